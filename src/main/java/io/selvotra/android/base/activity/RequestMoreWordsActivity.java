/*
 * Shows a transparent please-wait screen that sends one request for more words for the account's
 * course, then either returns to the hub activity or shows the error as a toast, and closes.
 * onCreate reads the course and the count extra, gives up if either is missing, records itself in
 * current and enqueues the request only on first creation. onRequestResult hands the result to
 * current when another instance is on show. onDestroy clears current only while it still points at
 * this instance.
 */
package io.selvotra.android.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import api.client.rest.generated.model.WordsRequest;

import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.base.R;
import io.selvotra.android.business.data.AccountManager;
import app.data.Course;
import network.Api;
import app.analytics2.Analytics;

public class RequestMoreWordsActivity extends BaseActivity {

    Course course;

    // The screen on show. A recreated screen sends no request of its own, so the instance that
    // sent it hands the result on to the current one.
    static RequestMoreWordsActivity current;

    public void onRequestResult(String error) {
        // After a rotation the callback still holds the instance that sent the request, but
        // current is the recreated one, so the result is passed to that screen.
        if (current != null && current != this) {
            current.onRequestResult(error);
            return;
        }
        log.debug("onRequestResult(): " + error);
        // A null or empty error means success.
        if (TextUtils.isEmpty(error)) {
            Intent intent = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
            // CLEAR_TOP brings back a hub already in the task and clears what lies above it,
            // instead of stacking another hub.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            setResult(Activity.RESULT_OK);
        } else {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
        // Finishes in both branches, so the screen never outlives the result.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_please_wait);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        course = AccountManager.getInstance().getCourse();

        int count = getIntent().getIntExtra("io.selvotra.android.activity.RequestMoreWordsActivity.EXTRA_COUNT", 0);

        // A missing extra reads as 0, so a caller that forgets the count lands here too.
        if (course == null || count <= 0) {
            log.reportError(new IllegalArgumentException("no course or count"), true);
            finish();
            return;
        }

        current = this;

        // A recreated screen skips the request and relies on the forwarding in onRequestResult.
        if (savedInstanceState == null) {
            WordsRequest requestWords = new WordsRequest();
            requestWords.setCount(count);

            Api.getCourses().requestWords(course.uuid, "0", requestWords)
                    .enqueue(new RequestWordsCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An old instance destroyed after its replacement has started must not clear the newer
        // reference.
        if (current == this) {
            current = null;
        }
    }

    protected boolean shouldShowProgress() {
        return false;
    }

    @Override
    public void trackScreenView() {
        super.trackScreenView();

        Analytics.trackEvent("send-request", "request-questions", null);
    }

    /**
     * The empty body keeps the user on this screen until the result arrives.
     */
    @Override
    public void onBackPressed() {

    }
}
