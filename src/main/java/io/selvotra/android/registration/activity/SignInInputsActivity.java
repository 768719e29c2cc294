package io.selvotra.android.registration.activity;

import android.os.Bundle;

/**
 * The e-mail sign-in form that the older sign-in screens open: LoginActivity on its e-mail inputs
 * (LoginByEmailFragment), filled in with EXTRA_EMAIL when the caller passes one.
 */
public class SignInInputsActivity extends LoginActivity {

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // After recreation the fragment manager restores the form.
        if (b == null) {
            openSignInInputs(getIntent().getStringExtra("io.selvotra.android.registration.activity.SignInInputsActivity.EXTRA_EMAIL"), false);
        }
    }
}
