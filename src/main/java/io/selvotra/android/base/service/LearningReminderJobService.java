/*
 * JobService that shows a learning reminder notification when a scheduled job fires. onStartJob
 * hands the work to a background thread and returns true to keep the job open. handleReminder then
 * reads the reminder id and type from the job extras, shows the notification and finishes the job.
 */
package io.selvotra.android.base.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.logging2.ErrorReporter;
import app.util.LearningReminderNotifier;

import io.selvotra.android.business.utils.ThreadDispatcher;

/**
 * Service class to handle learning reminder.
 */
public class LearningReminderJobService extends JobService {
    private static final String EXTRA_ID = "io.selvotra.android.base.service.LearningReminderJobService.EXTRA_ID";
    private static final String EXTRA_TYPE = "io.selvotra.android.base.service.LearningReminderJobService.EXTRA_TYPE";
    private ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());

    private void handleReminder(JobParameters jobParameters) {
        // A missing id or type extra reads as 0 through getInt.
        LearningReminderNotifier.getInstance(getApplicationContext()).showLearningNotification(
                jobParameters.getExtras().getInt(EXTRA_ID),
                jobParameters.getExtras().getInt(EXTRA_TYPE)
        );

        // Passing false tells the scheduler not to retry. This call is needed because onStartJob
        // returned true and left the job open.
        jobFinished(jobParameters, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.debug("onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.debug("onDestroy()");
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        logger.debug("onStartJob()");
        ThreadDispatcher.getInstance().postBackground(() -> handleReminder(jobParameters));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        logger.warning("onStopJob()");
        // Returning true asks the scheduler to reschedule the job if it is stopped before
        // jobFinished was called.
        return true;
    }
}
