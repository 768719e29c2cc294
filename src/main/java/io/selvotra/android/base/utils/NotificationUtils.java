/*
 * Posts two kinds of notifications and schedules the work behind them, through a lazily built
 * singleton that holds the application context, a logger and two channel ids. For inbox messages,
 * triggerAutoUpdate schedules a periodic job and runs checkNewMessages. That method syncs the
 * inbox, records each recent unread message in the database and posts it under a message-id tag.
 * For study reminders, scheduleNotification hands off to a background task that sets an alarm, and
 * Receiver handles that alarm by posting one untagged notification with id 1; cancelNotification
 * removes both the alarm and that notification. Dismissing an inbox notification reaches
 * NotificationMessageDismissedReceiver, which dismisses the message in the inbox.
 */
package io.selvotra.android.base.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.leanplum.LeanplumInbox;
import com.leanplum.LeanplumInboxMessage;
import com.leanplum.callbacks.InboxSyncedCallback;

import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.DataProvider;
import io.selvotra.android.business.data.SyncManager;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.selvotra.android.base.R;
import io.selvotra.android.base.data.DatabaseManager;

import io.selvotra.android.base.data.db.NotificationRecord;
import app.logging2.ErrorReporter;
import io.selvotra.android.base.service.NotificationJobService;
import app.guessinput.MarkupParser;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.ReadableInstant;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NotificationUtils {
    /**
     * Built on the first getInstance call and kept for the life of the process. The receivers also
     * call getInstance, so a broadcast that arrives in a fresh process builds the singleton and
     * its channels there.
     */
    private static NotificationUtils instance;
    ErrorReporter logger = new ErrorReporter(NotificationUtils.class.getSimpleName());
    SelvotraApplication app;
    /**
     * Channel for the reminders posted by Receiver. The platform keeps the user's channel settings
     * per id, so changing this string loses them.
     */
    private String requestedChannelId = "requested_notifications_channel_01";
    /**
     * Channel for inbox message notifications posted by checkNewMessages.
     */
    private String lpChannelId = "lp_inbox_messages_notifications_channel_01";

    private NotificationUtils() {
        app = (SelvotraApplication) DataProvider.getInstance().getContext();

        // Channels must exist on O+ before notifications can be posted on them. Both channels are
        // created when the singleton is first built, and that happens once per process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel reqd_channel = new NotificationChannel(requestedChannelId,
                    "User requested notifications", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(reqd_channel);

            NotificationChannel lpChannel = new NotificationChannel(lpChannelId,
                    "Universal", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(lpChannel);
        }
    }

    /**
     * The first call needs DataProvider to already hold the application context, because the
     * constructor casts that context to SelvotraApplication.
     */
    public static NotificationUtils getInstance() {
        if (instance == null) {
            instance = new NotificationUtils();
        }

        return instance;
    }

    /**
     * triggerAutoUpdate only schedules work while this returns true.
     */
    private boolean isAppInBackground() {
        return !AppUtils.isAppInForeground(app);
    }

    /**
     * Returns at once. The network request and alarm setup run in ScheduleAlarmTask on a
     * background thread, and that task retries itself when it fails.
     */
    public void scheduleNotification(Context context) {
        logger.log("scheduleNotification()");
        ThreadDispatcher.getInstance().postBackground(new ScheduleAlarmTask(this, context));
    }

    /**
     * Does nothing unless the user is signed in and the app is in the background. Otherwise it
     * schedules the periodic job and starts one inbox check right away.
     */
    public void triggerAutoUpdate() {
        if (!AccountManager.isSignedIn()) {
            return;
        }

        if (!isAppInBackground()) {
            return;
        }

        logger.log("triggerAutoUpdate()");

        // Job id 0 is fixed, so each call replaces the job scheduled by the previous call instead
        // of adding a second one.
        JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(app, NotificationJobService.class));
        builder.setPersisted(true);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // 3 × 60 × 60 × 1000 = 10,800,000 ms. The long literals keep the multiplication in long
        // arithmetic.
        builder.setPeriodic(3L * 60L * 60L * 1000L); // every 3 hours
        ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(builder.build());

        // The immediate check passes no callback because there is no job to finish here; runs
        // started by the job go through NotificationJobService.
        ThreadDispatcher.getInstance().postBackground(new Runnable() {
            @Override
            public void run() {
                checkNewMessages(null);
            }
        });
    }

    public void cancelNotification() {
        logger.log("cancelNotification()");
        SelvotraApplication app = this.app;
        // PendingIntent matching ignores extras. This intent therefore matches the one
        // ScheduleAlarmTask registered with the alarm under request code 0, and cancel removes
        // that alarm.
        Intent intent = new Intent(app, Receiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.app.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        // Id 1 with no tag is the reminder posted by Receiver. Tagged inbox notifications are left
        // in place.
        NotificationManagerCompat.from(getInstance().app).cancel(1);
    }

    /**
     * Registers a sync handler that runs once, then starts an inbox sync. The handler posts
     * notifications for recent unread messages and, if callback is not null, runs it at the end.
     */
    public void checkNewMessages(final Runnable callback) {
        logger.log("checkNewMessages()");
        // The handler is added before sync() is called, so it is already registered when that sync
        // completes.
        SentryHelper.getInstance().getInbox().addSyncedHandler(new InboxSyncedCallback() {
            @Override
            public void onForceContentUpdate(boolean success) {
                logger.log("onForceContentUpdate(): " + success);

                LeanplumInbox inbox = SentryHelper.getInstance().getInbox();
                // The handler removes itself on its first call. This keeps repeated checks from
                // piling up handlers that would each process the inbox again.
                inbox.removeSyncedHandler(this);

                // A failed sync posts nothing and does not run the callback.
                if (!success) {
                    return;
                }

                List<LeanplumInboxMessage> messages = inbox.unreadMessages();
                logger.log("messages size: " + messages.size());

                for (LeanplumInboxMessage m : messages) {
                    Date deliveryTimestamp = m.getDeliveryTimestamp();
                    // Messages with no delivery timestamp are never posted.
                    if (deliveryTimestamp != null) {
                        ReadableInstant timestamp = new DateTime(deliveryTimestamp);

                        // Days.daysBetween counts whole days. A message delivered 47 hours ago
                        // gives 1 and is posted, while one delivered 49 hours ago gives 2 and is
                        // skipped.
                        int diffDays = Days.daysBetween(timestamp, AppUtils.toUserZone(new DateTime())).getDays();

                        // don't show old messages - only within the last 2 days
                        if (diffDays < 2) {
                            logger.log("message: " + m.getTitle() + ", " + m.getSubtitle() + ", id: " + m.getMessageId() + ", ts: " + timestamp);
                            // The record is written before the notification is posted; this insert
                            // is what marks the message as handled.
                            NotificationRecord rec = new NotificationRecord();
                            rec.messageId = m.getMessageId();
                            rec.title = m.getTitle();
                            rec.subtitle = m.getSubtitle();
                            rec.timestamp = timestamp.toString();
                            rec.version = 1L;

                            try {
                                // The catch below treats a SQLiteException from this insert as a
                                // sign that the message was recorded on an earlier check, and
                                // moves to the next message without posting.
                                DatabaseManager.getInstance().insert(rec);

                                logger.log("show");
                                Intent intent = ActivityHelper.createIntent(app, "io.selvotra.android.hub.activity.SelvotraActivity");
                                // Carries the message id into SelvotraActivity when the
                                // notification is tapped.
                                intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_LP_MESSAGE_ID_TO_OPEN", m.getMessageId());
                                // Request codes come from the message id, and the notification is
                                // tagged with the message id, which keeps it clear of the untagged
                                // id 1 used for reminders.
                                PendingIntent pendingIntent = PendingIntent.getActivity(app, m.getMessageId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);


                                // Set below as the delete intent, so that when the user clears the
                                // notification, NotificationMessageDismissedReceiver receives the
                                // message id through this extra.
                                Intent dismissedIntent = new Intent(app, NotificationMessageDismissedReceiver.class);
                                dismissedIntent.putExtra(NotificationMessageDismissedReceiver.messageIdExtraKey, m.getMessageId());
                                PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(app, m.getMessageId().hashCode(), dismissedIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                // The channel exists because the constructor created it when the
                                // singleton was built.
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(app, NotificationUtils.getInstance().lpChannelId);

                                builder.setSmallIcon(R.drawable.ic_notification);
                                builder.setContentText(m.getSubtitle());
                                builder.setContentTitle(m.getTitle());
                                NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
                                textStyle.bigText(m.getSubtitle());
                                builder.setStyle(textStyle);
                                builder.setAutoCancel(true);
                                builder.setContentIntent(pendingIntent);
                                builder.setDeleteIntent(dismissPendingIntent);
                                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

                                // A notification is identified by its tag and id together. Every
                                // message uses id 10 with its own id as the tag, so posting the
                                // same message again replaces the earlier notification instead of
                                // adding a second one.
                                NotificationManagerCompat.from(NotificationUtils.getInstance().app).notify(m.getMessageId(), 10, builder.build());
                            } catch (SQLiteException se) {
                                logger.log("already shown");
                                continue;
                            }
                        }
                    }
                }

                // Runs after every message has been handled. When called from the job, this is the
                // JobFinishedRunnable that ends the job.
                if (callback != null) {
                    callback.run();
                }
            }
        });

        // Starts the sync whose completion fires the handler above. This method returns before any
        // notification is posted.
        SentryHelper.getInstance().sync();
    }

    /**
     * Target of the alarm set by ScheduleAlarmTask. It builds the reminder text from the intent's
     * extras and posts it as the single untagged notification with id 1.
     */
    public static class Receiver extends BroadcastReceiver {

        private ErrorReporter logger = new ErrorReporter(Receiver.class.getSimpleName());

        @Override
        public void onReceive(Context context, Intent intent) {
            logger.log("onReceive()");

            // Missing int extras default to 0. A type other than 1 or 2 leaves text null, and then
            // nothing is posted.
            int notification = intent.getIntExtra("io.selvotra.android.base.utils.NotificationUtils.EXTRA_NOTIFICATION", 0);
            int repeatsTarget = intent.getIntExtra("io.selvotra.android.base.utils.NotificationUtils.EXTRA_REPEATS_TARGET", 0);
            String newWordLimit = intent.getStringExtra("io.selvotra.android.base.utils.NotificationUtils.EXTRA_NEW_WORD_LIMIT");
            String courseUuid = intent.getStringExtra("io.selvotra.android.base.utils.NotificationUtils.EXTRA_COURSE_UUID");

            // Values handed to MarkupParser together with the resource text, keyed by variable
            // name.
            HashMap<String, String> vars = new HashMap<>();
            String text = null;

            if (notification == 1) {
                // Counts predicted questions for the course, passing the current time in the
                // user's zone as a string.
                int count = SyncManager.getInstance().countPredictedQuestions(courseUuid, null, AppUtils.toUserZone(new DateTime()).toString());
                // The shown count never drops below the target sent with the alarm. For example,
                // with 12 predicted questions and a target of 20, the text shows 20.
                count = Math.max(count, repeatsTarget);
                vars.put("repeat_words_available", String.valueOf(count));
                text = context.getString(R.string.hub_banner_request_notification_repeat_words_text);
            } else if (notification == 2) {
                text = context.getString(R.string.hub_banner_request_notification_new_words_text);
                // ScheduleAlarmTask sets this extra only when word limits exist; when it is
                // missing, the text shows "0".
                vars.put("new_words_available", newWordLimit != null ? newWordLimit : "0");
            }

            if (!TextUtils.isEmpty(text)) {
                MarkupParser tf = new MarkupParser(context);

                Intent hubIntent = ActivityHelper.createIntent(context, "io.selvotra.android.hub.activity.SelvotraActivity");
                // CLEAR_TOP closes the activities above an existing SelvotraActivity instead of
                // stacking another copy on top.
                hubIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, hubIntent, 0);
                // The same Spannable is used for both the collapsed text and the expanded big-text
                // style.
                Spannable textSpanned = tf.parseWithVariables(text, vars);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationUtils.getInstance().requestedChannelId);

                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setContentText(textSpanned);
                NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
                textStyle.bigText(textSpanned);
                builder.setStyle(textStyle);
                builder.setAutoCancel(true);
                builder.setContentIntent(pendingIntent);
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

                // Because the id is fixed and untagged, each reminder replaces the previous one,
                // and cancelNotification can remove it.
                NotificationManagerCompat.from(NotificationUtils.getInstance().app).notify(1, builder.build());
            }
        }
    }

    /**
     * Delete-intent target for inbox notifications. When one is cleared, the matching inbox
     * message is dismissed as well.
     */
    public static class NotificationMessageDismissedReceiver extends BroadcastReceiver {

        /**
         * checkNewMessages stores the message id under this same key, so both sides must keep the
         * same string.
         */
        private static String messageIdExtraKey = "io.selvotra.android.base.utils.NotificationUtils.NotificationMessageDismissedReceiver.EXTRA_MESSAGE_ID";
        private ErrorReporter logger = new ErrorReporter(NotificationMessageDismissedReceiver.class.getSimpleName());

        @Override
        public void onReceive(Context context, Intent intent) {
            String messageId = intent.getStringExtra(messageIdExtraKey);

            logger.log("onReceive(): " + messageId);

            // A broadcast without the extra dismisses nothing.
            if (messageId != null) {
                SentryHelper.getInstance().dismissMessage(messageId, false);
            }
        }
    }
}
