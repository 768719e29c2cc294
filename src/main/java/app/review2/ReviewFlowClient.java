/*
 * Asynchronous in-app review steps: requestReviewInfo yields the ReviewInfo that launchReview then
 * needs, together with an Activity.
 */
package app.review2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

public interface ReviewFlowClient {

  @NonNull
  Task<Void> launchReview(@NonNull Activity activity, @NonNull ReviewInfo reviewInfo);

  @NonNull
  Task<ReviewInfo> requestReviewInfo();
}
