/*
 * Job entry point for the periodic inbox check that NotificationUtils.triggerAutoUpdate schedules.
 * onStartJob posts a JobFinishRunnable to a background thread and returns true, so the system
 * treats the job as running until jobFinished is called.
 */
package io.selvotra.android.base.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.logging2.ErrorReporter;
import io.selvotra.android.business.utils.ThreadDispatcher;

public class NotificationJobService extends JobService {

    ErrorReporter logger = new ErrorReporter(NotificationJobService.class.getSimpleName());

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
        ThreadDispatcher.getInstance().postBackground(new JobFinishRunnable(this, params));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        logger.warning("onStopJob()");
        // Returning true asks the system to reschedule the interrupted job.
        return true;
    }
}
