/*
 * Robolectric tests of the chapter screen, run offline against the database that the launcher
 * installs on its first run. Each test opens a chapter through Launch.openBook, acts on the
 * screen's views and dialogs, and checks the rendered text, spans and drawables. Where a test
 * needs stored state, it reads or edits the shared "b" database directly, or reads
 * App.getProgressStore(). The database changes are made before the chapter opens, because the
 * screen reads them only while it loads a chapter.
 */
package com.BelriTro.AudioBibleArV2;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookTest {
    private MainActivity main;

    @Before
    public void start() {
        // The device goes offline before the launcher starts, so ad requests cannot fill their
        // slots during these tests.
        Launch.offline();
        main = Launch.main().get();
    }

    /**
     * Opens the installed "b" database for writing. Callers close it with try-with-resources
     * before opening a chapter, so the screen always sees the committed rows.
     */
    private static SQLiteDatabase database() {
        return SQLiteDatabase.openDatabase(App.getAppContext().getDatabasePath("b").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    private static String text(Book book) {
        return book.bibleTextView.getText().toString();
    }

    /**
     * Fires the click of a verse's ClickableSpan. This relies on the text holding one span per
     * verse, in verse order, so verse 2 is the span at index 1.
     */
    private static void tapVerse(Book book, int verse) {
        Spanned text = (Spanned) book.bibleTextView.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[verse - 1].onClick(book.bibleTextView);
    }

    /**
     * Returns the resource id that the bottom slide image's drawable was created from, so a test
     * can compare it with R.drawable values.
     */
    private static int image(Book book) {
        return shadowOf(((android.widget.ImageView) book.findViewById(R.id.img_bottom_slidetwo)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns every background-colour span in the chapter text, which is how saved highlights are
     * drawn.
     */
    private static BackgroundColorSpan[] highlights(Book book) {
        Spanned text = (Spanned) book.bibleTextView.getText();
        return text.getSpans(0, text.length(), BackgroundColorSpan.class);
    }

    @Test
    public void aChapterShowsItsTitlesVersesAndHighlights() {
        try (SQLiteDatabase db = database()) {
            // The colour is stored as the decimal string of the int colour. Verse 2 of chapter 2
            // of book 8 is the verse that should come back highlighted.
            db.execSQL("UPDATE Bible SET color = ? WHERE Book = 8 AND Chapter = 2 AND Verse = 2", new Object[]{String.valueOf(Color.YELLOW)});
        }
        Book book = Launch.openBook(main, "راعوث", 2);
        assertEquals("راعوث", book.bookNameTitle.getText().toString());
        assertEquals("راعوث", book.chapterLabel.getText().toString());
        assertEquals(book.getString(R.string.Chapter) + " 2", book.chapterTitle.getText().toString());
        // The chapter label must sit to the right of the book name, not overlap it.
        assertTrue(book.chapterTitle.getLeft() > book.bookNameTitle.getRight());
        assertEquals(R.drawable.ruth, image(book));
        String verses = text(book);
        assertTrue(verses.contains("1   نص تجريبي من سفر راعوث الآية الأولى"));
        assertTrue(verses.contains("3   نص تجريبي من سفر راعوث الآية الثالثة"));
        assertEquals(1, highlights(book).length);
        assertEquals(Color.YELLOW, highlights(book)[0].getBackgroundColor());
        assertEquals(View.VISIBLE, book.findViewById(R.id.fab).getVisibility());

        try (SQLiteDatabase db = database()) {
            // Marking only verse 1 as done is enough for the reopened chapter to count as read and
            // hide the mark-read button.
            db.execSQL("UPDATE Bible SET done = 1 WHERE Book = 8 AND Chapter = 2 AND Verse = 1");
        }
        assertEquals(View.INVISIBLE, Launch.openBook(main, "راعوث", 2).findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void beforePlaybackTheSidesMoveWithinTheBook() {
        Book book = Launch.openBook(main, "راعوث", 3);
        // From chapter 3 one step right reaches chapter 4. A second step stays on chapter 4,
        // because it is the last chapter this book has.
        book.findViewById(R.id.vright).performClick();
        assertEquals(4, book.chapterIndex);
        assertEquals(book.getString(R.string.Chapter) + " 4", book.chapterTitle.getText().toString());
        book.findViewById(R.id.vright).performClick();
        assertEquals(4, book.chapterIndex);
        // Five steps left from chapter 4 stop at chapter 1 and keep bookIndex at 8. The side
        // buttons never cross into the previous book.
        for (int i = 0; i < 5; i++) {
            book.findViewById(R.id.vleft).performClick();
        }
        assertEquals(1, book.chapterIndex);
        assertEquals(8, book.bookIndex);
        assertTrue(text(book).contains("راعوث"));
    }

    @Test
    public void jumpDialogOpensTheChosenChapter() {
        Book book = Launch.openBook(main, "راعوث", 1);
        book.findViewById(R.id.bottombar_img_Favorite).performClick();
        MaterialDialog jump = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Spinner positions are zero-based. The test expects positions 1, 3 and 1 in the three
        // spinners to open book 43, chapter 2.
        select(jump.getCustomView().findViewById(R.id.spinner), 1);
        select(jump.getCustomView().findViewById(R.id.spinner1), 3);
        select(jump.getCustomView().findViewById(R.id.spinner2), 1);
        jump.getActionButton(DialogAction.POSITIVE).performClick();
        Launch.waitFor(() -> book.bookIndex == 43);
        assertEquals(2, book.chapterIndex);
        assertEquals("يوحنا", book.bookNameTitle.getText().toString());
        assertEquals(R.drawable.gospels, image(book));
        assertTrue(text(book).contains("نص تجريبي من سفر يوحنا"));

        book.findViewById(R.id.bottombar_img_Favorite).performClick();
        jump = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The first spinner is left at its default here. Position 18 gives book 19 and position
        // 149 gives chapter 150, which is each position plus one.
        select(jump.getCustomView().findViewById(R.id.spinner1), 18);
        select(jump.getCustomView().findViewById(R.id.spinner2), 149);
        jump.getActionButton(DialogAction.POSITIVE).performClick();
        Launch.waitFor(() -> book.bookIndex == 19);
        assertEquals(150, book.chapterIndex);
        assertEquals("المزامير", book.chapterLabel.getText().toString());
        assertEquals(book.getString(R.string.Chapter) + " 150", book.chapterTitle.getText().toString());
    }

    /**
     * Idles the looper before selecting, so that anything posted after the previous selection has
     * run. Idling afterwards lets the selection listener run. The assertion fails if the position
     * is beyond the adapter's items.
     */
    private static void select(Spinner spinner, int position) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(position, spinner.getSelectedItemPosition());
    }

    @Test
    public void searchFindsVersesAndOpensTheTappedOne() {
        Book book = Launch.openBook(main, "التكوين", 1);
        MaterialDialog search = openSearch(book);
        View go = search.getActionButton(DialogAction.POSITIVE);
        // With an empty query the positive button stays disabled. Typing any text enables it.
        assertFalse(go.isEnabled());
        ((EditText) search.getCustomView().findViewById(R.id.edit)).setText("سفر يوحنا الآية");
        assertTrue(go.isEnabled());
        go.performClick();
        // Pressing search without picking a scope radio button shows only a toast and opens no
        // results.
        assertEquals("برجاء اختيار مجال البحث اولا", ShadowToast.getTextOfLatestToast());

        search = openSearch(book);
        ((EditText) search.getCustomView().findViewById(R.id.edit)).setText("سفر يوحنا الآية");
        ((RadioButton) search.getCustomView().findViewById(R.id.r1)).setChecked(true);
        search.getActionButton(DialogAction.POSITIVE).performClick();
        View results = Launch.dialogView();
        // Each result row reads "book (chapter : verse) text". The helper fails unless a row
        // matches exactly, and tapping that row opens its chapter on this same screen.
        TextView hit = Launch.text(results, "يوحنا (3 : 2) نص تجريبي من سفر يوحنا الآية الثانية");
        hit.performClick();
        Launch.waitFor(() -> book.bookIndex == 43 && book.chapterIndex == 3);
        assertEquals("يوحنا", book.bookNameTitle.getText().toString());

        search = openSearch(book);
        ((EditText) search.getCustomView().findViewById(R.id.edit)).setText("سفر راعوث الآية");
        ((RadioButton) search.getCustomView().findViewById(R.id.r1)).setChecked(true);
        search.getActionButton(DialogAction.POSITIVE).performClick();
        Launch.text(Launch.dialogView(), "راعوث (3 : 2) نص تجريبي من سفر راعوث الآية الثانية").performClick();
        Launch.waitFor(() -> book.bookIndex == 8 && book.chapterIndex == 3);
        assertEquals(book.getString(R.string.Chapter) + " 3", book.chapterTitle.getText().toString());

        search = openSearch(book);
        ((EditText) search.getCustomView().findViewById(R.id.edit)).setText("سفر التكوين");
        ((RadioButton) search.getCustomView().findViewById(R.id.r0)).setChecked(true);
        // With scope r0 chosen while book 8, chapter 3 is open, the Genesis phrase gives only the
        // no-result row. Tapping that row leaves the open chapter at 3.
        search.getActionButton(DialogAction.POSITIVE).performClick();
        Launch.text(Launch.dialogView(), book.getString(R.string.noResultFound)).performClick();
        assertEquals(3, book.chapterIndex);
    }

    /**
     * Opens the search dialog from the bottom bar and returns it, so a test can fill it in before
     * pressing search.
     */
    private static MaterialDialog openSearch(Book book) {
        book.findViewById(R.id.bottombar_moreicon).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void verseOptionsHighlightEraseResizeAndShare() {
        Book book = Launch.openBook(main, "راعوث", 2);
        tapVerse(book, 2);
        Launch.dialogView().findViewById(R.id.highlighter).performClick();
        // The colour swatches are found by a tag that equals their int colour.
        View swatch = Launch.dialogView().findViewWithTag(Color.parseColor("#F44336"));
        swatch.performClick();
        assertEquals(1, highlights(book).length);
        assertEquals(Color.parseColor("#F44336"), highlights(book)[0].getBackgroundColor());
        Spanned verses = (Spanned) book.bibleTextView.getText();
        // The highlight span must start at the verse's own number, so it covers verse 2 and no
        // other verse.
        assertTrue(verses.subSequence(verses.getSpanStart(highlights(book)[0]), verses.getSpanEnd(highlights(book)[0])).toString().startsWith("2 "));

        tapVerse(book, 2);
        Launch.dialogView().findViewById(R.id.eraser).performClick();
        assertEquals(0, highlights(book).length);

        int size = App.getProgressStore().getTextSize();
        tapVerse(book, 1);
        Launch.dialogView().findViewById(R.id.zoomin).performClick();
        // Zooming changes the stored size by 2 in each direction. The text view applies the stored
        // size in sp, so its pixel size is size times scaledDensity.
        assertEquals(size + 2, App.getProgressStore().getTextSize());
        Launch.dialogView().findViewById(R.id.zoomout).performClick();
        assertEquals(size, App.getProgressStore().getTextSize());
        assertEquals(size * book.getResources().getDisplayMetrics().scaledDensity, book.bibleTextView.getTextSize(), 0.01);

        // The options dialog stays open after zooming. Share sends the verse tapped last, verse 1,
        // inside a chooser intent.
        Launch.dialogView().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(book).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("راعوث 2:1   نص تجريبي من سفر راعوث الآية الأولى"));
    }

    @Test
    public void markingChaptersReadCountsThemInTheReadingPlan() {
        Book book = Launch.openBook(main, "راعوث", 2);
        book.findViewById(R.id.fab).performClick();
        // Marking the chapter read hides the button and sends the restart broadcast.
        assertEquals(View.INVISIBLE, book.findViewById(R.id.fab).getVisibility());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("COM_NEXT_LEVEL_BIBLE_AUDIO.Restart", broadcasts.get(broadcasts.size() - 1).getAction());
        String[] days = App.getProgressStore().getDaysCompleted().split(",");
        // The plan's completion record is a comma list with 365 entries. After chapter 2 of book 8
        // is marked, entry 69 holds "4".
        assertEquals(365, days.length);
        assertEquals("4", days[69]);

        Launch.openBook(main, "راعوث", 1).findViewById(R.id.fab).performClick();
        days = App.getProgressStore().getDaysCompleted().split(",");
        // Marking chapter 1 of the same book moves the "4" from entry 69 to entry 70.
        assertEquals("0", days[69]);
        assertEquals("4", days[70]);
        // Obadiah and Jonah share one plan row.
        Launch.openBook(main, "عوبديا", 1).findViewById(R.id.fab).performClick();
        Launch.openBook(main, "يونان", 4).findViewById(R.id.fab).performClick();
        try (SQLiteDatabase db = database();
             Cursor marks = db.rawQuery("SELECT (SELECT COUNT(*) FROM Bible WHERE done = 1), (SELECT done FROM bible_plans WHERE id = 70), (SELECT done FROM bible_plans WHERE id = 267)", null)) {
            marks.moveToFirst();
            // Four chapters were marked, and each mark sets done on exactly one Bible row. Both
            // plan rows, 70 and 267, end with done = 2.
            assertEquals(4, marks.getInt(0));
            assertEquals(2, marks.getInt(1));
            assertEquals(2, marks.getInt(2));
        }
    }

    @Test
    public void speedTipShowsOnTheFirstFourVisits() {
        // On each of the first four visits, both tips are dismissed by tapping the parent of their
        // text. After a visit the stored tutorial step equals that visit's zero-based number.
        for (int visit = 0; visit < 4; visit++) {
            Book book = Launch.openBook(main, "راعوث", 1);
            ViewGroup screen = (ViewGroup) book.getWindow().getDecorView();
            ((View) Launch.text(screen, "التنقل السريع\nاضغط هنا للذهاب للاصحاح القادم").getParent()).performClick();
            ((View) Launch.text(screen, "التنقل السريع\nاضغط هنا للذهاب للاصحاح السابق").getParent()).performClick();
            assertEquals(visit, App.getProgressStore().getTutorialStep());
        }
        // On the fifth visit no tip text appears anywhere in the window.
        Book book = Launch.openBook(main, "راعوث", 1);
        assertTrue(Launch.views(book.getWindow().getDecorView(), TextView.class).stream()
                .noneMatch(view -> view.getText().toString().startsWith("التنقل السريع")));
    }

    @Test
    public void unfilledAdSlotsDoNotStopTheScreen() {
        Book book = Launch.openBook(main, "التكوين", 1);
        ViewGroup adContainer = book.findViewById(R.id.adcontainer);
        assertTrue(adContainer.getChildAt(0) instanceof AdView);
        // Offline, the banner AdView is added but stays empty. The following loop checks that
        // chapter navigation still works with it in place.
        assertEquals(0, ((ViewGroup) adContainer.getChildAt(0)).getChildCount());
        // Twelve right steps from chapter 1 reach chapter 13.
        for (int i = 0; i < 12; i++) {
            book.findViewById(R.id.vright).performClick();
        }
        assertEquals(13, book.chapterIndex);
        assertTrue(text(book).contains("نص تجريبي من سفر التكوين"));
    }
}
