/*
 * Reacts to module broadcasts: after the base receiver has handled the intent, a sign-out event
 * whose data extra is non-empty is passed to AuthHelper.signOut with the context. Any other event,
 * or a sign-out with no data, gets no further handling here.
 */
package io.selvotra.android.registration;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.selvotra.android.base.listener.ModuleReceiver;
import io.selvotra.android.base.utils.AuthHelper;

public class RegistrationReceiver extends ModuleReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (intent.hasExtra("io.selvotra.android.base.listener.ModuleReceiver.EXTRA_EVENT")
                && "io.selvotra.android.base.listener.ModuleReceiver.EVENT_SIGN_OUT"
                .equals(intent.getStringExtra("io.selvotra.android.base.listener.ModuleReceiver.EXTRA_EVENT"))) {
            String extra = intent.getStringExtra("io.selvotra.android.base.listener.ModuleReceiver.EXTRA_DATA");

            if (!TextUtils.isEmpty(extra)) {
                AuthHelper.signOut(context, extra);
            }
        }
    }
}
