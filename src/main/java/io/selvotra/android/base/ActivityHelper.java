package io.selvotra.android.base;

import android.content.Context;
import android.content.Intent;

import common.IntentFactory;

/**
 * Intent extras shared between screens, and the start of a screen by its class name.
 */
public final class ActivityHelper {

    public static final String EXTRA_NOTIFICATION_ID = "io.selvotra.android.base.ActivityHelper.EXTRA_NOTIFICATION_ID";

    private ActivityHelper() {
    }

    public static Intent createIntent(Context context, String className) {
        return IntentFactory.create(context, className);
    }
}
