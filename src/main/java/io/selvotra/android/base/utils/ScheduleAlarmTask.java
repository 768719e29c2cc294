/*
 * Background task that fetches the current course's repeat summary with a blocking network call
 * and sets one wake-up alarm for the reminder Receiver. It chooses a repeat reminder at the
 * summary's first time when enough repeats are due soon; otherwise it chooses a new-words reminder
 * at noon tomorrow. Any failure logs a warning and retries a minute later through
 * RescheduleRetryTask.
 */
package io.selvotra.android.base.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import api.client.rest.data.model.RepeatSummary;

import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.utils.ThreadDispatcher;
import network.Api;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;

class ScheduleAlarmTask implements Runnable {
    final NotificationUtils utils;
    final Context context;

    ScheduleAlarmTask(NotificationUtils utils, Context context) {
        this.utils = utils;
        this.context = context;
    }

    @Override
    public void run() {
        String courseUuid = AccountManager.getInstance().getCourse().uuid;
        Call<RepeatSummary> call = Api.getCourses().getRepeatSummary(courseUuid, "0", 20);

        try {
            // execute() blocks until the response arrives, which is why scheduleNotification runs
            // this task on a background thread.
            Response<RepeatSummary> response = call.execute();

            if (response.isSuccessful()) {
                RepeatSummary summary = response.body();
                if (summary != null) {
                    Integer repeatsAll = summary.getRepeatsAll();
                    DateTime firstTime = summary.getFirstTime();
                    int type;

                    DateTime nowTime = AppUtils.toUserZone(new DateTime());
                    // Default alarm time is tomorrow at 12:00:00.000 in the user's zone.
                    DateTime alarmTime = nowTime.plusDays(1).withTime(12, 0, 0, 0);
                    // A repeat reminder (type 1) is chosen only when both fields are known, at
                    // least 20 repeats exist, and firstTime is no later than tomorrow noon. For
                    // example, at 18:00 with 25 repeats first due at 09:00 the next day, type 1
                    // fires at 09:00; with 15 repeats, type 2 fires at noon.
                    if (firstTime == null || repeatsAll == null || repeatsAll < 20 || firstTime.isAfter(alarmTime)) {
                        type = 2;
                    } else {
                        type = 1;
                        alarmTime = firstTime;
                    }

                    utils.logger.log("setting alarm to trigger at: " + alarmTime.toString());

                    HashMap<String, String> words = SessionManager.getInstance().getWordLimits();
                    Intent intent = new Intent(context, NotificationUtils.Receiver.class);
                    intent.putExtra("io.selvotra.android.base.utils.NotificationUtils.EXTRA_NOTIFICATION", type);
                    intent.putExtra("io.selvotra.android.base.utils.NotificationUtils.EXTRA_COURSE_UUID", courseUuid);
                    if (words != null && !words.isEmpty()) {
                        // Only one value from the map is sent; when the map has several entries,
                        // HashMap does not specify which one comes first.
                        intent.putExtra("io.selvotra.android.base.utils.NotificationUtils.EXTRA_NEW_WORD_LIMIT", words.values().iterator().next());
                    }
                    // Matches the threshold of 20 above, and Receiver never shows fewer repeats
                    // than this.
                    intent.putExtra("io.selvotra.android.base.utils.NotificationUtils.EXTRA_REPEATS_TARGET", 20);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Each run
                    // therefore replaces the earlier alarm and its extras, and cancelNotification
                    // can find it.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) utils.app.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getMillis(), pendingIntent);
                    return;
                }
            }
        } catch (IOException e) {
            utils.logger.logError(e);
        }

        utils.logger.warning("schedule failed");
        // An unsuccessful response, an empty body or an IOException all end here. 60,000 ms later,
        // scheduleNotification runs the whole task again.
        ThreadDispatcher.getInstance().postBackgroundDelayed(new RescheduleRetryTask(this), 60 * 1000);
    }
}
