/*
 * Runs in the background when the inbox job starts. It asks NotificationUtils to sync and post new
 * inbox messages, and passes a JobFinishedRunnable so the job is ended once the check completes.
 */
package io.selvotra.android.base.service;

import android.app.job.JobParameters;

import io.selvotra.android.base.utils.NotificationUtils;

class JobFinishRunnable implements Runnable {
    final NotificationJobService service;
    final JobParameters parameters;

    JobFinishRunnable(NotificationJobService service, JobParameters parameters) {
        this.service = service;
        this.parameters = parameters;
    }

    @Override
    public void run() {
        NotificationUtils.getInstance().checkNewMessages(new JobFinishedRunnable(this));
    }
}
