package io.selvotra.android.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import api.client.rest.generated.model.WordsRequest;

import io.selvotra.android.base.ActivityLinks;
import io.selvotra.android.base.R;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.network.ApiClient;
import io.selvotra.android.base.utils.EventTracker;

/**
 * Transparent please-wait screen that requests more words for the active course, then closes
 * itself.
 */
public class RequestMoreWordsActivity extends BaseActivity {

    Course course;

    @Override
    public void onRequestResult(String error) {
        super.onRequestResult(error);
        // On success it opens home with CLEAR_TOP and returns RESULT_OK. On error it shows a
        // toast. It finishes in both cases.
        if (TextUtils.isEmpty(error)) {
            Intent intent = ActivityLinks.createIntent(this, ActivityLinks.HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            setResult(Activity.RESULT_OK);
        } else {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_please_wait);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        course = DataManager.getInstance().getActiveCourse();

        int count = getIntent().getIntExtra("io.selvotra.android.activity.RequestMoreWordsActivity.EXTRA_COUNT", 0);

        // The count must be positive. A missing extra defaults to 0 and ends the screen here.
        if (course == null || count <= 0) {
            log.error(new IllegalArgumentException("no course or count"), true);
            finish();
            return;
        }

        // Sent only on first creation, so recreating the activity does not send a second request.
        if (savedInstanceState == null) {
            WordsRequest requestWords = new WordsRequest();
            requestWords.setCount(count);

            ApiClient.getInstance().getApi().requestWords(course.uuid, "0", requestWords)
                    .enqueue(new RequestWordsCallback(this));
        }
    }

    @Override
    protected boolean shouldShowProgress() {
        return false;
    }

    @Override
    protected void onTrackScreen() {
        super.onTrackScreen();

        EventTracker.getInstance().trackEvent("send-request", "request-questions", null);
    }

    /**
     * Back is ignored, so only the request result closes this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
