/*
 * Applies an add-words reply to the wizard state. Errors hide progress and show a generic error.
 * Success merges the words and pending items, then runs the task's follow-on.
 */
package io.selvotra.android.bribevo.activity;

import ui.ViewUtils;

import wizardres.Drawables;
import wizardres.Strings;

import models.AddWordsResponse;

import api.ApiCallback;

class AddWordsCallback extends ApiCallback<AddWordsResponse> {
    final AddWordsTask task;

    AddWordsCallback(AddWordsTask task) {
        this.task = task;
    }

    @Override
    public void onError(String err, int statusCode) {
        task.activity.hideProgress();
        ViewUtils.showError(task.activity, Drawables.errorIcon, Strings.errorDefault, null);
    }

    @Override
    public void onSuccess(AddWordsResponse r) {
        task.activity.hideProgress();

        task.activity.getDataFragment().getLessonWords().addAll(r.getWords());
        // Pending words are replaced, not merged, by the items the server ignored.
        task.activity.getDataFragment().getPendingWords().clear();
        task.activity.getDataFragment().getPendingWords().addAll(r.getIgnored());
        task.activity.getDataFragment().setSavedText(r.getSavedText());
        // Stores the requested text and limit. onTextInputDone compares this text to skip a repeat
        // add.
        task.lesson.setText(task.text);
        task.lesson.setSize(task.size);

        task.onDone.run();
    }
}
