/*
 * Runs when an alarm broadcast arrives and posts a reminder notification for the current day of a
 * reading plan. It opens the bundled database, reads the Bible_plans row for today's day number
 * and stores that passage text in the progress store. It then reads the stored text back and
 * parses it in putPassageExtras into a book index and a position, which go as extras on an intent
 * for the Book screen. The notification shows the stored text and opens that intent, under its
 * parent back stack, when tapped.
 */
package com.BelriTro.AudioBibleArV2.BroadcastReceivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.format.DateFormat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.BelriTro.AudioBibleArV2.App;
import com.BelriTro.AudioBibleArV2.Book;
import com.BelriTro.AudioBibleArV2.MainActivity;
import com.BelriTro.AudioBibleArV2.R;
import com.BelriTro.AudioBibleArV2.storage.DatabaseHelper;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Created in onReceive before putPassageExtras runs, because that method writes its extras
     * straight into this intent.
     */
    private Intent bookIntent;
    /**
     * Loaded from the Books_Array resource when the receiver is built; a book's place in this
     * array is the index sent to Book.
     */
    String[] books = App.getAppContext().getResources().getStringArray(R.array.Books_Array);
    /**
     * Id given to notify; posting with an id that is still shown replaces that notification, which
     * is why it is raised after each post.
     */
    private int notificationId = 99;


    @Override
    public void onReceive(Context context, Intent intent) {

        String todayDate = DateFormat.format("dd/M/yyyy", Calendar.getInstance().getTime()).toString();

        DatabaseHelper db = new DatabaseHelper(App.getAppContext());
        db.openDefaultDatabase();

        Cursor c;
        // Plan rows are numbered from 1, so a day count of 0 asks for id 1 and a count of 6 asks
        // for id 7.
        c = db.runQuery("Select * from Bible_plans Where id =" + (MainActivity.daysSinceStart(todayDate) + 1L));
        if (c != null && c.moveToFirst()) {
            // Columns 3 and 4 are joined with a space into the passage text that is both shown and
            // parsed below; when no row matches, the text already held in the progress store is
            // used instead.
            String todays_passage = c.getString(3) + " " + c.getString(4);
            App.getProgressStore().setTodayNotif(todays_passage);

        }
        c.close();
        db.close();

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);


        // Create intent
        bookIntent = new Intent(context, Book.class);
        // Each word keeps only its text before a "-", so "A-B 1-4" picks book A and position 1.
        // Without a "-" the whole stored string is used.
        String todayPassage = App.getProgressStore().getTodayNotif().replaceAll("-[^ ]*", "");
        putPassageExtras(todayPassage);

        // setFlags replaces every flag, so it must run before addFlags or CLEAR_TOP would be
        // wiped.
        bookIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        bookIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getAppContext());
        // The declared parent of Book is pushed first, so Back from the opened Book screen goes to
        // that parent.
        stackBuilder.addParentStack(Book.class);
        stackBuilder.addNextIntent(bookIntent);

        // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent is reused with
        // its extras replaced, so an older notification also opens the newest passage.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(App.getAppContext().getResources(),R.drawable.daniel);

        // The vibration array starts with a delay and then alternates vibrate and pause lengths in
        // milliseconds; auto-cancel removes the notification once tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notif)
                .setContentTitle(App.getAppContext().getString(R.string.Bible_Notification_Title))
                .setLargeIcon(icon)
                .setContentText(App.getAppContext().getString(R.string.Notification_line2) + " " + App.getProgressStore().getTodayNotif())
                .setSound(notificationSound)
                .setAutoCancel(true)
                .setWhen(when)
                .setContentIntent(resultPendingIntent)
                .setVibrate(new long[]{500, 500, 500, 500, 500});

        notificationManager.notify(notificationId, mBuilder.build());

        notificationId++;
    }

    /**
     * Splits the passage into a book name (every word but the last) and a number (the last word);
     * the text must have at least two words and end in digits, or substring or Integer.valueOf
     * throws.
     */
    private void putPassageExtras(String todayPassage) {

        // Only the part before the first colon is kept, so "A B 3:1" becomes "A B 3".
        if(todayPassage.contains(":")){todayPassage = todayPassage.split(":")[0];}
        // Double quotes are removed and everything from the literal separator word onward is
        // dropped; a result such as "A 1 " keeps its trailing space, which split then ignores.
        if(todayPassage.contains("إلى")){todayPassage = todayPassage.replace("\"","").split("إلى")[0];}


        // For "A B 3" this gives ["A", "B", "3"]; trailing empty strings are dropped by split.
        String[] passageArray = todayPassage.split(" ");

        String bookName = "";
        for (int i = 0; i < passageArray.length-1; i++) {
            bookName += " " + passageArray[i];
        }
        // Drops the leading space the loop adds, turning " A B" into "A B".
        bookName = bookName.substring(1);

        int bookIndex = -1;

        // The loop does not stop early, so the last equal entry wins; with no match the index
        // stays -1 and 0 is sent.
        for (int i = 0; i < books.length; i++) {
            if(books[i].equals(bookName)){bookIndex = i;}
        }

        // This exact literal, including its trailing space, forces index 55, so 56 is sent
        // whatever the array search found.
        if (todayPassage.equals("\ufe97\ufef4\ufec4\ufeb2 1 ")){bookIndex = 55;}

        bookIntent.putExtra("index", bookIndex+1); //extra[0] -> to open the selected book
        // The last word is parsed as a decimal integer; "3" sends position 3.
        bookIntent.putExtra("position", Integer.valueOf(passageArray[passageArray.length-1])); //extra[1] -> to scroll to this position

    }
}
