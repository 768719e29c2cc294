/*
 * Records one sentence-feedback event in the local event store, pairing the snackbar's text,
 * source and word with the current lesson's id and language. It runs on a background thread and
 * reads the lesson from the activity's data fragment at run time, so that lesson must still be
 * set.
 */
package io.selvotra.android.bribevo.activity;

import core.Prefs;

import events.EventRecord;
import events.EventStore;
import events.JsonUtils;

import org.joda.time.DateTime;

import feedback.FeedbackEvent;

import models.Lesson;

class SendFeedbackTask implements Runnable {
    final DateTime time;
    final FeedbackSnackbarCallback callback;

    SendFeedbackTask(FeedbackSnackbarCallback callback, DateTime time) {
        this.callback = callback;
        this.time = time;
    }

    @Override
    public void run() {
        Lesson lesson = callback.activity.getDataFragment().getLesson();

        FeedbackEvent e = new FeedbackEvent(lesson.getId(), lesson.getLanguage().getCode(),
                callback.text, callback.source, callback.word);
        EventRecord event = new EventRecord();
        // Joda's DateTime.toString gives an ISO 8601 timestamp with the zone offset.
        event.timestamp = time.toString();
        event.userId = Prefs.getInstance().getUserId();
        event.clientId = Prefs.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
        event.version = 1L;
        event.schema = "urn:selvotra:schemas:events:course_wizard_feedback:context:1.0";
        event.data = JsonUtils.toJson(e);
        event.language = lesson.getLanguage().getCode();

        EventStore.getInstance().insert(event);
    }
}
