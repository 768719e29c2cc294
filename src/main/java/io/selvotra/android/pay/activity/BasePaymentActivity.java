package io.selvotra.android.pay.activity;

import io.selvotra.android.base.activity.BaseActivity;

/**
 * The screens that follow a payment: each leaves through its own buttons.
 */
public abstract class BasePaymentActivity extends BaseActivity {
}
