/*
 * Marks itself as shown in the parameter store as soon as it opens, then offers two ways on.
 * Opening learning closes this screen. Opening the notifications hub at the how-to entry leaves
 * this screen beneath it.
 */
package io.selvotra.android.learn.activity

import android.os.Bundle
import common.IntentFactory
import app.databinding.FollowingDayBinding
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.repository.HubNotificationsRepository

class FollowingDayDoorslamActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = FollowingDayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ParameterStore.getInstance().putBoolean(ParameterStore.GUESS_REPEAT_STACK_DOORSLAM_SHOWN_KEY, true)

        binding.openLearnButton.setOnClickListener {
            startActivity(IntentFactory.create(this, "io.selvotra.android.learn.activity.LearnActivity"))
            finish()
        }

        binding.openNotificationsButton.setOnClickListener {
            val intent = IntentFactory.create(this, "io.selvotra.android.notificationhub.NotificationsHubActivity")
            // The notification type's id selects which hub entry is opened.
            intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_NOTIFICATION_ID", HubNotificationsRepository.NotificationType.HOW_TO_USE.id)
            startActivity(intent)
        }
    }
}
