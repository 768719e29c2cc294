package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.selvotra.android.base.service.LearningReminderJobService;
import start.AppDriver;
import stubserver.StubServer;

/** Job: the daily reminder, scheduled when the app stops, posted by its job, cancelled on start. */
@RunWith(RobolectricTestRunner.class)
public class LearningReminderTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitForBackground(AppDriver app) throws InterruptedException {
        Thread.sleep(1000);
        app.settle();
    }

    @Test
    public void stoppedAppSchedulesTheReminderItsJobPostsItAndTheNextTierFollows() throws Exception {
        AppDriver app = new AppDriver();
        Context context = AppDriver.context();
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
}
