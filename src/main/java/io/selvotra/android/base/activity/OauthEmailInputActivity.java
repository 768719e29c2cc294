/*
 * Collects an email address for an OAuth sign-in and hands it back to the calling activity as a
 * result. A text watcher re-checks the field after every edit and shows the register button and
 * hint only while the text passes the app's email check. Pressing register puts the email into the
 * launching intent and finishes with RESULT_OK.
 */
package io.selvotra.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.selvotra.android.base.LayoutIds;
import io.selvotra.android.base.ViewIds;
import app.util.UiUtils;
import io.selvotra.android.business.utils.AppUtils;

public class OauthEmailInputActivity extends BaseActivity {

    private EditText emailField;
    private TextView registerButton;
    private View hintView;

    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(LayoutIds.OAUTH_EMAIL_INPUT);

        this.emailField = UiUtils.findActivityView(this, ViewIds.EMAIL);
        this.registerButton = UiUtils.findActivityView(this, ViewIds.REGISTER);
        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.log("onRegister()");

                String email = emailField.getText().toString();

                // Reuses the launching intent as the result, so the caller gets back the extras it
                // passed in along with the email.
                Intent intent = getIntent();
                intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_OAUTH_EMAIL", email);
                intent.putExtras(getIntent());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Must be assigned before the update call below, which sets this view's visibility.
        this.hintView = UiUtils.findActivityView(this, ViewIds.HINT);

        this.emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterVisibility();
            }
        });
        // Sets the starting state, because the watcher only fires on later edits; with an empty
        // field both views start gone.
        updateRegisterVisibility();
    }

    private void updateRegisterVisibility() {
        // The length check short-circuits, so isValidEmail is never called on empty text; GONE
        // also frees the views' layout space.
        if (emailField.length() > 0 && AppUtils.isValidEmail(emailField.getText().toString())) {
            this.hintView.setVisibility(View.VISIBLE);
            this.registerButton.setVisibility(View.VISIBLE);
        } else {
            this.hintView.setVisibility(View.GONE);
            this.registerButton.setVisibility(View.GONE);
        }
    }
}
