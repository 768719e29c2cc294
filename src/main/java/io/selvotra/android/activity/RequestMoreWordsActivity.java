/*
 * Shows a wait screen while it asks the server for more cards for the active course, with the
 * number taken from the EXTRA_COUNT intent extra. The request is sent once from onCreate. Its
 * callback does not touch the views: on success it refreshes LessonManager and CourseStateManager,
 * then it posts either null or an error message to CourseDataSync. onResult takes an error string:
 * empty means success and opens LearnActivity, otherwise a toast shows the message, and the screen
 * finishes in both cases.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import io.selvotra.android.R;
import io.selvotra.android.api.model.CardRequestResponse;
import io.selvotra.android.api.model.MoreCardsRequest;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.model.Course;
import io.selvotra.android.network.AccountService;
import io.selvotra.android.sync.CourseDataSync;
import io.selvotra.android.utils.CourseStateManager;
import io.selvotra.android.utils.EventTracker2;
import io.selvotra.android.utils.LessonManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestMoreWordsActivity extends BaseActivity {
    private Course course;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_please_wait);

        this.course = DataManager.getInstance().getActiveCourse();
        int count = getIntent().getIntExtra("io.selvotra.android.activity.RequestMoreWordsActivity.EXTRA_COUNT", 0);
        // A missing extra defaults to 0, so an absent count and a missing course both end here,
        // and the screen closes before any request is made.
        if(this.course == null || count <= 0) {
            log.error(new IllegalArgumentException("no course or count"), true);
            finish();
            return;
        }

        // Runs only on first creation; a recreated activity gets a non-null bundle and skips this
        // block, so a rotation does not send the request a second time.
        if(savedInstanceState == null) {
            MoreCardsRequest body = new MoreCardsRequest();
            body.setCount(count);

            AccountService.getInstance().getApi().requestMoreCards(course.uuid, "0", body).enqueue(new Callback<CardRequestResponse>() {
                @Override
                public void onResponse(Call<CardRequestResponse> call, Response<CardRequestResponse> response) {
                    String err = null;
                    // A non-2xx response, or a body whose status is anything but OK, counts as
                    // failure; only a full success invalidates LessonManager and refreshes
                    // CourseStateManager.
                    if (!response.isSuccessful() || response.body().getStatus() != CardRequestResponse.ResponseStatus.OK) {
                        err = getString(R.string.more_cards_request_failed_general);
                    } else {
                        LessonManager.getInstance().invalidate();
                        CourseStateManager.getInstance().refresh();
                    }

                    CourseDataSync.getInstance().postMoreWordsResult(err);
                }

                @Override
                public void onFailure(Call<CardRequestResponse> call, Throwable t) {
                    // Transport failures post the same general message as a rejected request, so
                    // the user sees one wording either way.
                    CourseDataSync.getInstance().postMoreWordsResult(getString(R.string.more_cards_request_failed_general));
                }
            });
        }
    }

    // back is disabled while the request is running
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResult(String error) {
        super.onResult(error);

        // A null or empty error means success; CLEAR_TOP reuses a LearnActivity already in the
        // task and closes what is above it, and RESULT_OK is set for whoever started this screen.
        if(TextUtils.isEmpty(error)) {
            Intent intent = new Intent(this, LearnActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            setResult(RESULT_OK);

        } else {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }

        finish();
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();

        EventTracker2.getInstance().trackEvent("send-request", "request-questions", null);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }
}
