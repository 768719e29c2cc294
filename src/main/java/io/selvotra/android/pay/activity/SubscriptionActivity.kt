/*
 * Declares an activity with an empty body, so all its behavior comes from BaseActivity.
 */
package io.selvotra.android.pay.activity

import io.selvotra.android.base.activity.BaseActivity

class SubscriptionActivity : BaseActivity() {

}
