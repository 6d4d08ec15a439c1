/*
 * Robolectric tests of per-book audio downloads from the book card's download dialog. A local
 * AudioServer serves files from a temporary folder, and serve() writes each file there with bytes
 * the test can check. The tests press the dialog's action button and then compare the files saved
 * under external storage with the served bytes. The server starts before MainActivity in every
 * test, and it is stopped after each one.
 */
package com.BelriTro.AudioBibleArV2;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.BelriTro.AudioBibleArV2.stub.AudioServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    private AudioServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The server runs on a fixed port 8089 and serves whatever serve() has written under the
        // temporary folder's root.
        server = AudioServer.start(8089, served.getRoot());
        main = Launch.main().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Writes a served file of size bytes, all equal to seed, and returns the same bytes for a
     * later comparison. A different seed per chapter means a file saved under the wrong name would
     * not match.
     */
    private byte[] serve(String path, int size, int seed) throws Exception {
        byte[] audio = new byte[size];
        Arrays.fill(audio, (byte) seed);
        File file = new File(served.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), audio);
        return audio;
    }

    /**
     * Builds the path where the app saves a download. A served path such as "NM/8/3.mp3" is
     * expected to be saved as "NM/8_3.mp3".
     */
    private static File downloaded(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/Android/Data/com.BelriTro.AudioBibleArV2/" + name);
    }

    /**
     * The card is the grandparent of the book-name text. The text lookup throws unless the dialog
     * shows the "download <book>" title, so this also checks that the right dialog opened.
     */
    private View openDownloadDialog(String bookName) {
        View card = (View) Launch.text(main.getWindow().getDecorView(), bookName).getParent().getParent();
        card.findViewById(R.id.btnMore).performClick();
        View dialog = Launch.dialogView();
        Launch.text(dialog, main.getString(R.string.download) + " " + bookName);
        return dialog;
    }

    @Test
    public void aBooksChaptersDownloadPauseAndFinish() throws Exception {
        byte[][] audio = new byte[4][];
        for (int chapter = 1; chapter <= 4; chapter++) {
            // Each chapter is 3 << 20 = 3,145,728 bytes, so the test can pause the download before
            // all four chapters finish.
            audio[chapter - 1] = serve("NM/8/" + chapter + ".mp3", 3 << 20, chapter);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View dialog = openDownloadDialog("راعوث");
        Button action = dialog.findViewById(R.id.action_btn);
        TextView status = dialog.findViewById(R.id.downloadtext);
        // Before any press, the status line names the 4 chapters this book will download.
        assertEquals(main.getString(R.string.start_Downloading) + " 4 " + main.getString(R.string.chapters_small), status.getText().toString());

        action.performClick();
        assertEquals(main.getString(R.string.pause), action.getText().toString());
        // A second press pauses the run. The status then settles on a "downloaded …" count while
        // chapter 4 is still absent.
        action.performClick();
        assertEquals(main.getString(R.string.start), action.getText().toString());
        Launch.waitFor(() -> status.getText().toString().startsWith(main.getString(R.string.downloaded) + " "));
        assertFalse(downloaded("NM/8_4.mp3").exists());

        // A third press resumes the run. When it finishes, the total text shows, the action button
        // is gone and the done image is visible.
        action.performClick();
        Launch.waitFor(() -> dialog.findViewById(R.id.Totaltext).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, action.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.image).getVisibility());
        for (int chapter = 1; chapter <= 4; chapter++) {
            assertArrayEquals(audio[chapter - 1], Files.readAllBytes(downloaded("NM/8_" + chapter + ".mp3").toPath()));
        }
    }

    @Test
    public void withoutPermissionOrWithAServerErrorTheUserIsTold() throws Exception {
        // With this setting at 0, files are served and saved without the NM folder that the other
        // test uses.
        App.getProgressStore().setMuteMusic(0);
        Launch.text(main.getWindow().getDecorView(), main.getString(R.string.new_testament)).performClick();
        View dialog = openDownloadDialog("يهوذا");
        // Opening the dialog asks for the storage permission. Until it is granted, a press shows
        // only the denied toast.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        dialog.findViewById(R.id.action_btn).performClick();
        assertEquals(main.getString(R.string.download_permission_denied_toast), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.action_btn).performClick();
        // Once the permission is granted, the press reaches the server, which has no file yet. The
        // result is the error toast and no saved file.
        Launch.waitFor(() -> main.getString(R.string.error_download_toast).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(downloaded("65_1.mp3").exists());

        byte[] audio = serve("65/1.mp3", 1000, 65);
        dialog = openDownloadDialog("يهوذا");
        // The adapter-wide flag still holds the failed run, so the first press only stops it.
        dialog.findViewById(R.id.action_btn).performClick();
        dialog.findViewById(R.id.action_btn).performClick();
        Launch.waitFor(() -> downloaded("65_1.mp3").exists());
        assertArrayEquals(audio, Files.readAllBytes(downloaded("65_1.mp3").toPath()));
        assertTrue(dialog.findViewById(R.id.image).isShown());
    }
}
