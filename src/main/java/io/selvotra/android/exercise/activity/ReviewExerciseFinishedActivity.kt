/*
 * Shows a completion screen whose hint text is the variation name passed by the review screen,
 * with a fixed finished message and one button that closes the activity.
 */
package io.selvotra.android.exercise.activity

import android.os.Bundle
import databinding.ActivityReviewExerciseFinishedBinding
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.view.DoorslamView
import strings.StringIds

class ReviewExerciseFinishedActivity : BaseActivity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val binding = ActivityReviewExerciseFinishedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // getStringExtra returns null when the name extra is absent.
        binding.doorslam.setHintText(intent.getStringExtra("io.selvotra.android.exercise.activity.Extras.VARIATION_NAME"), null)
        binding.doorslam.setPrimaryText(StringIds.reviewFinishedText, null)
        binding.doorslam.addSecondaryButton(StringIds.reviewFinishedButtonText, DoorslamView.ButtonStyle.PRIMARY, null) { finish() }
    }
}
