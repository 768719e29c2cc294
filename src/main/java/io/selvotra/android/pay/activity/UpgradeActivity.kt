/*
 * Like SubscriptionActivity, this activity adds no members and relies entirely on BaseActivity.
 */
package io.selvotra.android.pay.activity

import io.selvotra.android.base.activity.BaseActivity

class UpgradeActivity : BaseActivity() {

}
