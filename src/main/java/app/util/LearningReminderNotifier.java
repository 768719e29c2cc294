/*
 * Schedules and posts learning reminders, and the audio player's foreground notification, through
 * one lazily created instance. onAppStopped runs scheduleNext in the background, which picks a
 * reminder type and id and books JobScheduler job 1 with them as extras and a delay from
 * computeDelayMillis. onAppStarted cancels that job and the shown reminder.
 * showLearningNotification takes such an id and type, posts the reminder and books the next id, so
 * reminders chain until Tier.find returns null. For type 1 the last shown id is persisted, so a
 * later scheduleNext resumes after it.
 */
package app.util;

import app.data.Course;
import app.model.DailyGoalProgress;
import app.model.HistoryDay;
import app.progress.Tier;
import app.guessinput.MarkupParser;
import app.logging2.ErrorReporter;
import app.resources.Colors;
import app.resources.DrawableIds;

import common.IntentFactory;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Spannable;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import io.selvotra.android.base.service.LearningReminderJobService;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.AwardUtilsCompat;
import io.selvotra.android.business.data.LearningTotalsCompat;
import io.selvotra.android.business.data.ParameterStore;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.model.PermissionUtils;
import io.selvotra.android.business.utils.MiscUtils;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;
import io.selvotra.android.business.utils.ThreadDispatcher;

import java.util.HashMap;
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class LearningReminderNotifier {

    /**
     * Set once by getInstance and never cleared, so every later call uses the context passed on
     * the first call.
     */
    private static LearningReminderNotifier instance;
    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());
    /**
     * Same id as the literals in the constructor, isLearningChannelEnabled and
     * showLearningNotification; a change must be made in all of them.
     */
    private final String learningChannelId = "learning_reminders_notifications_channel_01";
    /**
     * Same id as the literals in the constructor and showAudioNotification.
     */
    private final String wordListChannelId = "word_list_notifications_channel_01";
    private final int reminderTypeNone = 0;
    /**
     * Returned by computeReminderType when isGuessEnabled holds for the course; computeDelayMillis
     * tests the same value as the literal 1.
     */
    private final int reminderTypeLearning = 1;
    /**
     * Shared by showLearningNotification and cancelReminders, so each new reminder replaces the
     * last one and starting the app removes it.
     */
    private final int learningNotificationId = 5;
    /**
     * Id of the notification that startForeground posts and stopForeground with
     * STOP_FOREGROUND_REMOVE takes down.
     */
    private final int audioNotificationId = 15;
    private Context context;

    private LearningReminderNotifier(Context context) {
        this.context = context;
        // Channels exist only from API 26. Creating a channel that already exists does not reset
        // the importance or sound the user has changed.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel("learning_reminders_notifications_channel_01", "Learning reminders", NotificationManager.IMPORTANCE_DEFAULT));
            NotificationChannel channel = new NotificationChannel("word_list_notifications_channel_01", "Word list", NotificationManager.IMPORTANCE_DEFAULT);
            // The word list channel, used by the audio player, gets no sound, no badge and no
            // vibration pattern.
            channel.setSound(null, null);
            channel.setShowBadge(false);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Steps forward a day at a time until listWords() contains the day of the week; a date that already
     * matches is returned as is.
     */
    private DateTime nextValidDay(DateTime dateTime) {
        // Joda numbers the days 1 (Monday) to 7 (Sunday). With listWords() holding "1" to "5", a
        // Saturday (6) steps to Sunday, then to Monday, and Monday is returned. listWords() must
        // hold at least one of these strings, or the recursion never stops.
        return MiscUtils.listWords().contains(String.valueOf(dateTime.getDayOfWeek())) ? dateTime : nextValidDay(dateTime.plusDays(1));
    }

    /**
     * Picks the night accent when the masked uiMode bits equal UI_MODE_NIGHT_YES, else the day
     * accent.
     */
    public static int getAccentColor(Context context) {
        Resources resources = context.getResources();
        if ((resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            return resources.getColor(Colors.notificationAccentNight);
        }
        return resources.getColor(Colors.notificationAccentDay);
    }

    /**
     * Creates the instance on the first call only; the context passed on any later call is
     * ignored.
     */
    public static LearningReminderNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new LearningReminderNotifier(context);
        }
        return instance;
    }

    /**
     * Type 1 aims at the stored reminder time, 20:00 when none is stored, moved on a day when
     * it has passed or today's goal is reached. Other types use the tier's count.
     */
    private long computeDelayMillis(Tier tier, int type) {
        DateTime now = new DateTime();
        DateTime reminderTime;
        if (type == 1) {
            LocalTime localTime = ParameterStore.getInstance().getLocalTime(ParameterStore.LEARNING_REMINDER_TIME_KEY);
            if (localTime == null) {
                localTime = new LocalTime(20, 0);
            }
            DateTime todayReminder = localTime.toDateTimeToday();
            // Example: stored time 08:30 and now 21:00. Today's 08:30 has passed, so the reminder
            // moves to tomorrow at 08:30; if listWords() allows that day, the delay is 11.5 h, or
            // 41,400,000 ms. Reaching today's goal before 08:30 also skips today's reminder.
            if (now.isAfter(todayReminder) || isDailyGoalReached()) {
                todayReminder = todayReminder.plusDays(1);
            }
            reminderTime = nextValidDay(todayReminder);
        } else {
            // Only type 1 is aligned to a time of day. Here the delay is whole days from now: a
            // count of 3 gives 259,200,000 ms when no clock change falls in between.
            reminderTime = now.plusDays(tier.getCount());
        }
        // Difference of the millisecond instants, used as the job's minimum latency in milliseconds.
        return reminderTime.getMillis() - now.getMillis();
    }

    private int countNoLearningDays(Course course) {
        int days = 0;
        // Walks the history in the order getHistory returns it and stops at the first day whose
        // count is non-null and zero or more. The result is the number of whole days from that
        // day's date to today, e.g. 2 for a day two days back, and 0 when no day qualifies.
        Iterator<HistoryDay> it = LearningTotalsCompat.getHistory(course).iterator();
        while (true) {
            if (it.hasNext()) {
                HistoryDay next = it.next();
                DailyGoalProgress allUnits = next.getAllUnits();
                if (allUnits != null && allUnits.getCount() != null && allUnits.getCount().intValue() >= 0) {
                    days = Days.daysBetween(new LocalDate(next.getTs()), new LocalDate()).getDays();
                    break;
                }
            } else {
                break;
            }
        }
        this.logger.addExtra("getNoLearningDays(): " + days);
        return days;
    }

    /**
     * Returns 1 when a course is set, reminders are on and isGuessEnabled holds. Returns 2 when a
     * course is set, reminders are on, guessing is off and no subscription is active. Returns 3
     * when no course is set and the user has never signed in, and -1 otherwise.
     */
    private int computeReminderType() {
        Course course = AccountManager.getInstance().getCourse();
        if (course != null) {
            // Reminders count as enabled when this key has never been stored.
            if (!ParameterStore.getInstance().getBoolean3(ParameterStore.LEARNING_REMINDERS_ENABLED_KEY, true)) {
                return -1;
            }
            if (SubscriptionsUtilCompat.isGuessEnabled(course)) {
                return this.reminderTypeLearning;
            }
            if (!SubscriptionsUtilCompat.isSubscriptionActive()) {
                return 2;
            }
            return -1;
        } else if (!PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_HAS_BEEN_SIGNED_IN", false)) {
            return 3;
        } else {
            return -1;
        }
    }

    /**
     * Needs notifications enabled and notification permission; on API 26+ the channel must also exist with
     * nonzero importance.
     */
    private boolean isChannelEnabled(String channelId) {
        boolean enabled;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.context);
        if (notificationManager.areNotificationsEnabled() && PermissionUtils.hasPermission(this.context, PermissionUtils.Permission.NOTIFICATIONS)) {
            enabled = true;
        } else {
            enabled = false;
        }
        if (!enabled) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            // Importance 0 is IMPORTANCE_NONE, meaning the user has blocked the channel.
            if (channel == null || channel.getImportance() == 0) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * True only when a course is set and today's history day has an all-units count of at least
     * AwardUtilsCompat.getSetSize(); a missing day or count gives false.
     */
    private boolean isDailyGoalReached() {
        Course course = AccountManager.getInstance().getCourse();
        if (course != null) {
            HistoryDay historyDayForTime = LearningTotalsCompat.getHistoryDayForTime(course, new LocalDate());
            int setSize = AwardUtilsCompat.getSetSize();
            return historyDayForTime != null && historyDayForTime.getAllUnits() != null && historyDayForTime.getAllUnits().getCount() != null && historyDayForTime.getAllUnits().getCount().intValue() >= setSize;
        }
        return false;
    }

    /**
     * Job id 1 is the one scheduleLearningReminder uses, so this drops the pending reminder as
     * well as the reminder already on screen.
     */
    private void cancelReminders() {
        // "jobscheduler" is the value of Context.JOB_SCHEDULER_SERVICE; the null check skips the
        // cancel when the service is unavailable.
        JobScheduler jobScheduler = (JobScheduler) this.context.getSystemService("jobscheduler");
        if (jobScheduler != null) {
            jobScheduler.cancel(1);
        }
        NotificationManagerCompat.from(this.context).cancel(this.learningNotificationId);
    }

    private void scheduleNext() {
        int reminderId;
        int reminderType = computeReminderType();
        if (reminderType == this.reminderTypeLearning) {
            // Continues after the last shown type-1 id: a stored 4 gives 5, and nothing stored
            // gives -1 + 1 = 0. The long is narrowed to int before 1 is added.
            reminderId = (int) PreferenceStore.getInstance().getLong2("io.selvotra.android.data.PS.KEY_LAST_LEARNING_REMINDER_ID", -1L) + 1;
        } else {
            // Every other type, -1 included, restarts its chain at 0 each time the app stops.
            reminderId = 0;
        }
        scheduleLearningReminder(reminderId, reminderType);
    }

    private void scheduleLearningReminder(int reminderId, int reminderType) {
        // A null tier ends the chain, and no job is scheduled.
        Tier tier = Tier.find(reminderType, reminderId);
        if (tier != null) {
            this.logger.addExtra("scheduleNextLearningReminder(): " + reminderId);
            PersistableBundle persistableBundle = new PersistableBundle();
            persistableBundle.putInt("io.selvotra.android.base.service.LearningReminderJobService.EXTRA_ID", reminderId);
            persistableBundle.putInt("io.selvotra.android.base.service.LearningReminderJobService.EXTRA_TYPE", reminderType);
            JobScheduler jobScheduler = (JobScheduler) this.context.getSystemService("jobscheduler");
            if (jobScheduler != null) {
                // Job id 1 is fixed, so scheduling replaces any pending reminder job. setPersisted
                // keeps the job across reboots, and NETWORK_TYPE_NONE sets no network requirement.
                JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(this.context, LearningReminderJobService.class));
                // The extras carry the id and type with the job; the minimum latency is the delay
                // computed for this tier and type.
                builder.setPersisted(true).setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE).setExtras(persistableBundle).setMinimumLatency(computeDelayMillis(tier, reminderType));
                jobScheduler.schedule(builder.build());
            }
        }
    }

    public boolean isLearningChannelEnabled() {
        return isChannelEnabled("learning_reminders_notifications_channel_01");
    }

    public void showAudioNotification(MediaSessionCompat mediaSessionCompat, Service service, PendingIntent pendingIntent) {
        // Needs metadata on the session's controller; its title and subtitle fill the
        // notification.
        MediaDescriptionCompat description = mediaSessionCompat.getController().getMetadata().getDescription();
        this.logger.addExtra("notifyAudioPlayer(): " + description.getTitle());
        // The same pendingIntent serves as both the delete intent and the Stop action, and the
        // compact view shows action 0, the Stop button. setOnlyAlertOnce keeps repeat posts
        // silent.
        service.startForeground(this.audioNotificationId, new NotificationCompat.Builder(this.context, "word_list_notifications_channel_01").setContentTitle(description.getTitle()).setContentText(description.getSubtitle()).setContentIntent(mediaSessionCompat.getController().getSessionActivity()).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setSmallIcon(DrawableIds.notificationSmallIcon).setColor(getAccentColor(this.context)).setDeleteIntent(pendingIntent).setOnlyAlertOnce(true).setStyle(new MediaStyle().setMediaSession(mediaSessionCompat.getSessionToken()).setShowActionsInCompactView(0)).addAction(new NotificationCompat.Action(DrawableIds.stopIcon, "Stop", pendingIntent)).build());
    }

    public void showLearningNotification(int reminderId, int reminderType) {
        Course course = AccountManager.getInstance().getCourse();
        // A null tier posts nothing and schedules nothing.
        Tier tier = Tier.find(reminderType, reminderId);
        if (tier != null) {
            PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, IntentFactory.create(this.context, "io.selvotra.android.hub.activity.HubActivity"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            HashMap<String, String> variables = new HashMap<>();
            // target_language is filled only when a course is set, and no_learning_days only when
            // the tier code is 2.
            if (course != null) {
                variables.put("target_language", course.targetLanguage);
                if (tier.getCode() == 2) {
                    variables.put("no_learning_days", String.valueOf(countNoLearningDays(course)));
                }
            }
            MarkupParser markupParser = new MarkupParser(this.context);
            // The tier's title and description resources are parsed with the variables map built
            // above.
            Spannable title = markupParser.parseWithVariables(this.context.getText(tier.getTitleRes()), variables);
            Spannable description = markupParser.parseWithVariables(this.context.getText(tier.getDescRes()), variables);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "learning_reminders_notifications_channel_01");
            builder.setSmallIcon(DrawableIds.notificationSmallIcon).setColor(getAccentColor(this.context)).setContentText(description).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(description)).setAutoCancel(true).setContentIntent(contentIntent).setPriority(NotificationCompat.PRIORITY_DEFAULT);
            // Posting under the fixed id replaces any earlier learning reminder still on screen.
            NotificationManagerCompat.from(this.context).notify(this.learningNotificationId, builder.build());
            if (reminderType == this.reminderTypeLearning) {
                // Only type 1 stores the shown id, which scheduleNext reads so it can carry on
                // after it.
                PreferenceStore.getInstance().putLong2("io.selvotra.android.data.PS.KEY_LAST_LEARNING_REMINDER_ID", reminderId);
            }
            // Books the next id of the same type, so the chain runs until Tier.find has no tier
            // for that id.
            scheduleLearningReminder(reminderId + 1, reminderType);
        }
    }

    public void onAppStarted() {
        this.logger.addExtra("onAppStarted()");

        // Cancelling is posted to a ThreadDispatcher background thread instead of running on the
        // caller's thread.
        ThreadDispatcher.getInstance().postBackground(() -> this.cancelReminders());
    }

    public void onAppStopped() {
        this.logger.addExtra("onAppStopped()");

        // The type lookups and job scheduling are posted to the background, as cancelling is on
        // start.
        ThreadDispatcher.getInstance().postBackground(() -> this.scheduleNext());
    }

    public void removeAudioNotification(Service service) {
        this.logger.addExtra("removeAudioPlayer()");
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}
