/*
 * Retries alarm setup by calling scheduleNotification again with the failed task's utils and
 * context.
 */
package io.selvotra.android.base.utils;

class RescheduleRetryTask implements Runnable {
    final ScheduleAlarmTask parent;

    RescheduleRetryTask(ScheduleAlarmTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.utils.scheduleNotification(parent.context);
    }
}
