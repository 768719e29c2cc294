/*
 * Shows the available sign-in methods in a fixed-height list and acts on the one the user taps.
 * Email sign-in opens SignInInputsActivity; every other type is handed to SocialSignInHelper,
 * which also receives activity results. Whatever method finishes reports through onSignInResult:
 * an empty message opens SelvotraActivity and clears this task, and any other message is shown in
 * an AlertDialog.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import io.selvotra.android.R;
import io.selvotra.android.adapter.LoginOptionsAdapter;
import io.selvotra.android.dialog.AlertDialog;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.SocialSignInHelper;
import io.selvotra.android.utils.ViewUtils;

public class SignInActivity extends BaseActivity implements LoginOptionsAdapter.SignInOptionsListener {

    /**
     * Created in onCreate and needed by onActivityResult, which forwards every result to it.
     */
    private SocialSignInHelper signInHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signin);

        signInHelper = new SocialSignInHelper(this.appContext, this);

        RecyclerView recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recyclerView);
        LoginOptionsAdapter adapter = new LoginOptionsAdapter(this, this, false);
        // Vertical scrolling is turned off and auto-measure is on, so the list measures to its
        // full content height and never scrolls by itself.
        LinearLayoutManager llm = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        llm.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(llm);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered after the base class has seen it.
        signInHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSignInResult(String message) {
        super.onSignInResult(message);

        logger.debug("onSignInResult(): " + message);

        showProgress(false);

        // An empty or null message means success; any other text is shown as the failure reason.
        if (TextUtils.isEmpty(message)) {
            Intent intent = new Intent(this, SelvotraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);

            // finishAffinity closes this activity and those below it in the task, so back cannot
            // return to sign-in.
            this.finishAffinity();
        } else {
            AlertDialog alert = new AlertDialog();
            Bundle args = new Bundle();
            args.putString("io.selvotra.android.dialog.AlertDialog.EXTRA_MESSAGE", message);
            alert.setArguments(args);
            alert.show(getSupportFragmentManager(), "login_failed_dialog");
        }
    }

    @Override
    protected boolean isNavigationEnabled() {
        return true;
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();
        Analytics.trackScreen("signin");
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onLogin(LoginOptionsAdapter.LoginOption option) {
        logger.debug("onLogin(): " + option.getType());
        // Taps are ignored while a progress indicator is shown, so a second sign-in cannot start
        // over one in flight.
        if (isProgressShown()) return;
        // Type 1 opens the email form, types 2 to 5 go to the helper's provider methods, and any
        // other value is ignored.
        switch (option.getType()) {
            case 1:
                startActivity(new Intent(this, SignInInputsActivity.class));
                break;
            case 2:
                signInHelper.signInWithGoogle();
                break;
            case 3:
                signInHelper.signInWithFacebook();
                break;
            case 4: {
                // The helper receives the button's display string as the service name.
                String service = getString(R.string.btn_log_in_with_rakuten);
                signInHelper.signInWithRakuten(service);
                break;
            }
            case 5: {
                String service = getString(R.string.btn_log_in_with_weibo);
                signInHelper.signInWithWeibo(service);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Options are never hidden on this screen, so the callback does nothing.
     */
    @Override
    public void onHideOptions(boolean hide) {

    }
}
