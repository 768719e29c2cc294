package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import io.selvotra.android.base.service.LearningReminderJobService;
import io.selvotra.android.business.data.ParameterStore;
import io.selvotra.android.business.utils.ThreadDispatcher;
import org.joda.time.LocalTime;
import start.SignedIn;
import start.AppDriver;
import start.StubApp;
import stubserver.StubServer;

/** Job: the daily reminder, scheduled when the app stops, posted by its job, cancelled on start. */
@RunWith(RobolectricTestRunner.class)
public class LearningReminderTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;

    @Before
    public void setUp() {
        server = stub.server();
    }

    /**
     * The notifier is one per process and keeps the context it was first made with; under
     * Robolectric that may be an earlier test's application, whose scheduler it then uses.
     */
    private static Context notifierContext() {
        return ReflectionHelpers.getField(LearningReminderNotifier.getInstance(AppDriver.context()), "context");
    }

    /** Waits until the app's background thread has run what the notifier or its job posted to it before. */
    private static void waitForBackground(AppDriver app) {
        AtomicBoolean reached = new AtomicBoolean();
        ThreadDispatcher.getInstance().postBackground(() -> reached.set(true));
        assertTrue(SignedIn.waitFor(app, reached::get));
    }

    @Test
    public void stoppedAppSchedulesTheReminderItsJobPostsItAndTheNextTierFollows() throws Exception {
        AppDriver app = stub.app();
        Context context = notifierContext();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);

        // Never signed in, no course: the reminder asks to start learning, a day after the stop.
        LearningReminderNotifier.getInstance(context).onAppStopped();
        waitForBackground(app);
        JobInfo job = scheduler.getPendingJob(1);
        assertEquals(LearningReminderJobService.class.getName(), job.getService().getClassName());
        assertEquals(DAY, job.getMinLatencyMillis(), 60_000);

        LearningReminderJobService service = Robolectric.buildService(LearningReminderJobService.class).create().get();
        service.onStartJob(new JobParameters(null, "", 1, job.getExtras(), null, null, 0, false, false, false, null, null, null));
        waitForBackground(app);

        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(5);
        assertEquals("learning_reminders_notifications_channel_01", posted.getChannelId());
        assertEquals(io.selvotra.android.hub.activity.HubActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // The next tier of the same type waits two days.
        assertEquals(2 * DAY, scheduler.getPendingJob(1).getMinLatencyMillis(), 60_000);

        LearningReminderNotifier.getInstance(context).onAppStarted();
        waitForBackground(app);
        assertNull(scheduler.getPendingJob(1));
    }

    /** With a course: the reminder waits for the stored time, tomorrow once it has passed; off means none. */
    @Test
    public void learnerReminderIsDueAtTheStoredTimeAndNotWhenOff() throws Exception {
        AppDriver app = stub.app();
        SignedIn.register(server, app, "remind@example.com");
        Context context = notifierContext();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        long hour = 60 * 60 * 1000L;

        ParameterStore.getInstance().putLocalTime(ParameterStore.LEARNING_REMINDER_TIME_KEY, LocalTime.now().plusHours(2));
        LearningReminderNotifier.getInstance(context).onAppStopped();
        waitForBackground(app);
        assertEquals(2 * hour, scheduler.getPendingJob(1).getMinLatencyMillis(), 120_000);

        ParameterStore.getInstance().putLocalTime(ParameterStore.LEARNING_REMINDER_TIME_KEY, LocalTime.now().minusHours(2));
        LearningReminderNotifier.getInstance(context).onAppStopped();
        waitForBackground(app);
        assertEquals(22 * hour, scheduler.getPendingJob(1).getMinLatencyMillis(), 120_000);

        scheduler.cancelAll();
        ParameterStore.getInstance().putBoolean(ParameterStore.LEARNING_REMINDERS_ENABLED_KEY, false);
        LearningReminderNotifier.getInstance(context).onAppStopped();
        waitForBackground(app);
        assertNull(scheduler.getPendingJob(1));
    }
}
