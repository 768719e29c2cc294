package io.selvotra.android.base.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import io.selvotra.android.base.logging.Logger;
import io.selvotra.android.base.utils.TaskScheduler;

/**
 * Periodic job that checks the message inbox. The work runs on TaskScheduler and finishes through
 * JobFinishedRunnable.
 */
public class NotificationJobService extends JobService {

    Logger logger = new Logger(NotificationJobService.class.getSimpleName());

    @Override
    public void onCreate() {
        super.onCreate();
        logger.log("onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.log("onDestroy()");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        logger.log("onStartJob()");
        TaskScheduler.getInstance().post(new JobFinishRunnable(this, params));
        // Returning true keeps the job running after this returns, until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        logger.warn("onStopJob()");
        // Returning true asks the system to reschedule the job when it is stopped early.
        return true;
    }
}
