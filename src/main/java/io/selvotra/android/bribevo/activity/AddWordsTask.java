/*
 * Sends one add-words request for a lesson and wires its reply to AddWordsCallback, which applies
 * the result and then runs onDone. BribeVoActivity runs it directly or only after the lesson's
 * existing words were removed on the server.
 */
package io.selvotra.android.bribevo.activity;

import http.ApiCall;

import models.NewWordRequest;
import models.AddWordsResponse;
import models.Lesson;

import api.ApiClient;

class AddWordsTask implements Runnable {
    final BribeVoActivity activity;
    final String text;
    final int size;
    final String source;
    final Lesson lesson;
    final Runnable onDone;

    AddWordsTask(BribeVoActivity activity, String text, int size, String source, Lesson lesson, Runnable onDone) {
        this.activity = activity;
        this.text = text;
        this.size = size;
        this.source = source;
        this.lesson = lesson;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        NewWordRequest request = new NewWordRequest();
        request.setText(text);
        request.setLimit(size);
        request.setSource(source);
        // autoSelect is true here, unlike the single manual word add in BribeVoActivity, which
        // sets it false and marks the request manual.
        request.setAutoSelect(true);

        final ApiCall<AddWordsResponse> call = ApiClient.getInstance().getService().addWords("0", lesson.getId(), request);
        call.enqueue(new AddWordsCallback(this));
        activity.showProgress(new AddWordsCancelListener(this, call));
    }
}
