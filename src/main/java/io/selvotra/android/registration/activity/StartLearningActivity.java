/*
 * Shows the registration flow's entry screen, which can open without sign-in, and routes its two
 * buttons to other screens. The login button counts rows in the local accounts table and opens a
 * welcome-back screen when there is at least one, otherwise a sign-in screen. The get-started
 * button always opens first-course selection. Each target screen is named by a fully qualified
 * class string passed to IntentFactory.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import registration.res.Ids;
import registration.res.Layouts;

import io.selvotra.android.base.activity.BaseActivity;
import app.data.AppDatabase;
import app.util.UiUtils;
import common.IntentFactory;

public class StartLearningActivity extends BaseActivity {

    @Override
    public boolean requiresSignIn() {
        // Returning false lets this screen open before any account has signed in.
        return false;
    }

    protected boolean isRegistrationFlow() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the lookups below, or no views would be found.
        setContentView(Layouts.activity_start_learning);

        View loginButton = (View) UiUtils.findActivityView(this, Ids.loginButton);
        View getStartedButton = (View) UiUtils.findActivityView(this, Ids.getStartedButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored accounts exist: offer to continue with one of them
                if (AppDatabase.getInstance().count("accounts", null, null) > 0) {
                    Intent intent = IntentFactory.create(StartLearningActivity.this, "io.selvotra.android.registration.activity.WelcomeBackActivity");
                    StartLearningActivity.this.startActivity(intent);
                } else {
                    // Reached when the accounts count is zero.
                    Intent intent = IntentFactory.create(StartLearningActivity.this, "io.selvotra.android.registration.activity.SignInActivity");
                    StartLearningActivity.this.startActivity(intent);
                }
            }
        });

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = IntentFactory.create(StartLearningActivity.this, "io.selvotra.android.registration.activity.SelectFirstCourseActivity");
                StartLearningActivity.this.startActivity(intent);
            }
        });
    }
}
