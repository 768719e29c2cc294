/*
 * Cancels the in-flight add-words call when the user dismisses the loading indicator that
 * AddWordsTask shows for it.
 */
package io.selvotra.android.bribevo.activity;

import http.ApiCall;

import dialogs.LoadingHelper;

class AddWordsCancelListener implements LoadingHelper.OnCancelListener {
    final AddWordsTask task;
    final ApiCall<?> call;

    AddWordsCancelListener(AddWordsTask task, ApiCall<?> call) {
        this.task = task;
        this.call = call;
    }

    @Override
    public void onCancel() {
        call.cancel();
    }
}
