/*
 * Decides whether sentence feedback is sent once its snackbar goes away. Pressing the undo action
 * drops it. Any other dismissal queues a SendFeedbackTask on the background executor.
 */
package io.selvotra.android.bribevo.activity;

import com.google.android.material.snackbar.Snackbar;

import org.joda.time.DateTime;

import models.LessonWord;

import executor.BackgroundExecutor;

class FeedbackSnackbarCallback extends Snackbar.Callback {
    final String text;
    final String source;
    final LessonWord word;
    final BribeVoActivity activity;

    FeedbackSnackbarCallback(BribeVoActivity activity, String text, String source, LessonWord word) {
        this.activity = activity;
        this.text = text;
        this.source = source;
        this.word = word;
    }
    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        activity.LOG.d("onDismissed(): " + event);
        switch (event) {
            case DISMISS_EVENT_ACTION:
                // clicked 'undo'
                break;
            default:
                // The time is taken at dismissal, not when the task runs, so the event records
                // when the snackbar closed.
                DateTime time = new DateTime();
                BackgroundExecutor.getInstance().execute(new SendFeedbackTask(this, time));
                break;
        }
    }
}
