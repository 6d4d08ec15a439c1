/*
 * Exercises MainActivity's reading-plan features under Robolectric. These are the week dialog with
 * its marks, starting a plan, opening a week's reading in Book, the reminder's time picker and
 * daily alarm, and the alarm's notification, whose content intent opens that day's chapter. Each
 * test gets a fresh MainActivity built after Launch.offline(). It puts plan progress into
 * App.getProgressStore() before tapping drawer items, so the values in that store decide what the
 * dialogs, toasts and alarm show.
 */
package com.BelriTro.AudioBibleArV2;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {
    private MainActivity main;

    @Before
    public void start() {
        // Called before Launch.main() so that it is already in effect when the activity is
        // created.
        Launch.offline();
        main = Launch.main().get();
    }

    /**
     * Gives the date a number of days before today in the "dd/M/yyyy" pattern used by the progress
     * store's start date. Zero gives today, and Calendar.add carries the change across month and
     * year boundaries.
     */
    private static String daysAgo(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -days);
        return DateFormat.format("dd/M/yyyy", date.getTime()).toString();
    }

    /**
     * Finds the row of week number n by its label, which is the week string, a space and the
     * number. It returns the label's parent so that the row's md_button can be looked up or the
     * row clicked.
     */
    private View week(View dialog, int number) {
        return (View) Launch.text(dialog, main.getString(R.string.week) + " " + number).getParent();
    }

    @Test
    public void planDialogShowsTheWeeksWithTheirMarksAndStartsThePlan() {
        // Builds 365 comma-separated values: days 0 to 6 and day 364 get 0, and every other day
        // gets 4. At seven days a week, days 0 to 6 are week 1, days 7 to 13 are week 2, and day
        // 364 stands alone in week 53 (364 / 7 = 52, plus one). So weeks 1 and 53 are the weeks
        // holding a 0, and their button is the one expected to be visible.
        StringBuilder days = new StringBuilder();
        for (int day = 0; day < 365; day++) {
            days.append(day < 7 || day == 364 ? 0 : 4).append(",");
        }
        App.getProgressStore().setDaysCompleted(days.toString());
        Launch.tapDrawerItem(main, R.id.Reading_plan);
        View plan = Launch.dialogView();
        assertEquals(View.VISIBLE, week(plan, 1).findViewById(R.id.md_button).getVisibility());
        assertEquals(View.INVISIBLE, week(plan, 2).findViewById(R.id.md_button).getVisibility());
        assertEquals(View.VISIBLE, week(plan, 53).findViewById(R.id.md_button).getVisibility());

        // Starting the plan stores today's date as the start date, and the toast shows the
        // message, a space, then that same date.
        Launch.text(plan, main.getString(R.string.Bible_plan_start_button)).performClick();
        assertEquals(daysAgo(0), App.getProgressStore().getPlanStartDate());
        assertEquals(main.getString(R.string.Started_Reading_Plan_Toast) + " " + daysAgo(0), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeeksReadingOpensThatChapter() {
        Launch.tapDrawerItem(main, R.id.Reading_plan);
        week(Launch.dialogView(), 2).performClick();
        View readings = Launch.dialogView();
        Launch.text(readings, "التكوين 27-29");
        ((View) Launch.text(readings, "التكوين 30-32").getParent()).performClick();
        // Clicking the row of the 30-32 reading starts Book at book index 1 and chapter 30. The
        // chapter is the first of the range, and both numbers count from 1.
        Book book = Launch.startBook(shadowOf(main).getNextStartedActivity());
        assertEquals(1, book.bookIndex);
        assertEquals(30, book.chapterIndex);

        Launch.tapDrawerItem(main, R.id.Reading_plan);
        week(Launch.dialogView(), 53).performClick();
        ((View) Launch.text(Launch.dialogView(), "الرؤيا 20-22").getParent()).performClick();
        // The last week, 53, holds the final reading, Revelation 20-22, which opens book 66 at
        // chapter 20.
        book = Launch.startBook(shadowOf(main).getNextStartedActivity());
        assertEquals(66, book.bookIndex);
        assertEquals(20, book.chapterIndex);
    }

    @Test
    public void reminderNeedsAStartedPlanThenSetsADailyAlarm() {
        // With no start date stored, the reminder item shows only a toast asking for the plan to
        // be started, and no picker.
        Launch.tapDrawerItem(main, R.id.time_sw);
        assertEquals(main.getString(R.string.start_readingPlan_First), ShadowToast.getTextOfLatestToast());

        // The reminder is set twice with different start dates and times. Only the second time,
        // 23:59, must remain stored, and only one alarm must remain scheduled.
        App.getProgressStore().setPlanStartDate(daysAgo(4));
        setReminder(7, 0);
        App.getProgressStore().setPlanStartDate(daysAgo(5));
        setReminder(23, 59);
        assertEquals("23:59", main.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", 0).getString("time", null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.Alarm_settoDate_Toast)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats every INTERVAL_DAY, and its first trigger, read back in local time, is
        // at the chosen hour and minute.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, at.get(Calendar.MINUTE));
    }

    /**
     * Opens the time picker through the drawer item, sets the time and confirms it with the
     * positive button, as a user would. A start date must already be stored, or only the toast
     * appears and the cast of the latest dialog fails.
     */
    private void setReminder(int hour, int minute) {
        Launch.tapDrawerItem(main, R.id.time_sw);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theAlarmPostsTodaysReadingWhichOpensIt() throws Exception {
        // A start date nine days back makes today day 10 of the plan, whose reading is Genesis
        // 33-35. Firing the scheduled alarm and idling the main looper lets the posted work run,
        // which stores that reading and posts notification 99.
        App.getProgressStore().setPlanStartDate(daysAgo(9));
        App.scheduleDailyAlarm(7, 0, 0);
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals("التكوين 33-35", App.getProgressStore().getTodayNotif());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reading = shadowOf(notifications).getNotification(99);
        assertEquals(main.getString(R.string.Notification_line2) + " التكوين 33-35", reading.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The content intent starts Book from the application context, so the started activity is
        // read from the application's shadow, not from the activity's.
        reading.contentIntent.send();
        Book book = Launch.startBook(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, book.bookIndex);
        assertEquals(33, book.chapterIndex);

        // Obadiah and Jonah share the reading of day 267.
        App.getProgressStore().setPlanStartDate(daysAgo(266));
        // For day 267 the same notification id 99 is read again, so the second notification takes
        // the place of the first one under that id.
        App.scheduleDailyAlarm(7, 0, 0);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals("عوبديا-يونان 1-4", App.getProgressStore().getTodayNotif());
        shadowOf(notifications).getNotification(99).contentIntent.send();
        book = Launch.startBook(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A reading shared by two books opens the first book of the pair, index 31, at chapter 1.
        assertEquals(31, book.bookIndex);
        assertEquals(1, book.chapterIndex);
    }
}
