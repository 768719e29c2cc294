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
import io.selvotra.android.base.utils.ViewUtils;

public class OauthEmailInputActivity extends BaseActivity {

    private EditText emailField;
    private TextView registerButton;
    private View hintView;

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(LayoutIds.OAUTH_EMAIL_INPUT);

        this.emailField = ViewUtils.findView(this, ViewIds.EMAIL);
        this.registerButton = ViewUtils.findView(this, ViewIds.REGISTER);
        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.log("onRegister()");

                String email = emailField.getText().toString();

                // The result reuses the launching intent, so every extra the caller passed comes
                // back along with the email.
                Intent intent = getIntent();
                intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_OAUTH_EMAIL", email);
                intent.putExtras(getIntent());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        this.hintView = ViewUtils.findView(this, ViewIds.HINT);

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
        // Sets the starting state before any typing, so an empty field begins with the hint and
        // register button hidden.
        updateRegisterVisibility();
    }

    /**
     * The hint and register button always change together, and both show only for a valid email,
     * so register can't be tapped otherwise.
     */
    private void updateRegisterVisibility() {
        // An empty field skips the email check.
        if (emailField.length() > 0 && ViewUtils.isValidEmail(emailField.getText().toString())) {
            this.hintView.setVisibility(View.VISIBLE);
            this.registerButton.setVisibility(View.VISIBLE);
        } else {
            this.hintView.setVisibility(View.GONE);
            this.registerButton.setVisibility(View.GONE);
        }
    }
}
