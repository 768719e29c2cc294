/*
 * Lists notifications from the view model's LiveData. When the screen is launched with a
 * notification id extra, the matching notification is opened directly and this screen finishes.
 * Otherwise the first emission creates the adapter with a click handler that opens the item and
 * records an analytics event, and later emissions only replace its items. Opening a notification
 * passes the item's resource ids to the detail screen and reports the item to the view model.
 */
package io.selvotra.android.notificationhub

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics2.Analytics
import io.selvotra.android.base.ActivityHelper
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.notificationhub.databinding.NotificationsHubBinding

class NotificationsHubActivity : BaseActivity() {
    private val viewModel: NotificationsHubViewModel by viewModels()

    private lateinit var binding: NotificationsHubBinding

    override fun getScreenName(): String = "Notifications"

    override fun showsNavigationIcon(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NotificationsHubBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewModel.notifications.observe(this) { onNotificationsLoaded(it) }
    }

    private fun onNotificationsLoaded(items: List<NotificationsHubViewModel.NotificationUiModel>?) {
        val idu = intent.getStringExtra(ActivityHelper.EXTRA_NOTIFICATION_ID)
        // The !! throws if the LiveData ever emits null.
        val list = items!!.mapTo(ArrayList()) { NotificationAdapter.NotificationAdapterItem(it) }

        if (idu != null) {
            for (item in list) {
                if (item.notification.notification.type.id == idu) {
                    openNotification(item)
                    finish()
                    // Removing the extra prevents a later emission, arriving before the activity
                    // is destroyed, from opening the same notification again.
                    intent.removeExtra(ActivityHelper.EXTRA_NOTIFICATION_ID)
                    return
                }
            }
        }

        // The adapter is null only on the first emission. Reusing it afterward keeps the click
        // listener and avoids rebuilding the list.
        if (binding.recyclerView.adapter == null) {
            binding.recyclerView.adapter =
                NotificationAdapter(this, list,
                    object : NotificationAdapter.OnItemClickListener {
                        override fun onItemClick(item: NotificationAdapter.NotificationAdapterItem) {
                            log.addExtra("onItemClicked()")
                            openNotification(item)

                            Analytics.trackEvent("notification", "click", item.notification.notification.type.id)
                        }
                    })
        } else {
            val adapter = binding.recyclerView.adapter as NotificationAdapter
            adapter.setItems(list)
        }
    }

    private fun openNotification(item: NotificationAdapter.NotificationAdapterItem) {
        val intent = Intent(this, NotificationOpenedActivity::class.java)
        // actionRes becomes the detail title and buttonRes the body. A zero buttonRes makes the
        // detail screen close right away.
        intent.putExtra(NotificationOpenedActivity.EXTRA_TITLE, item.notification.actionRes)
        intent.putExtra(NotificationOpenedActivity.EXTRA_TEXT, item.notification.buttonRes)
        startActivity(intent)

        viewModel.onNotificationOpened(item.notification)
    }
}
