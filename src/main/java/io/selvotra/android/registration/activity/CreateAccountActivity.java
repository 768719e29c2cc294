/*
 * Hosts a RegistrationFragment on its own, with an optional description and title taken from
 * intent extras, and returns RESULT_OK to the caller once registration completes.
 */
package io.selvotra.android.registration.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import modules.android.lib.base.model.CourseLevel;
import modules.android.lib.registration.R;
import modules.android.lib.registration.databinding.ActivityCreateAccountBinding;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.utils.Analytics;
import io.selvotra.android.base.view.TitleFormatter;
import io.selvotra.android.registration.fragment.LoginFragment;
import io.selvotra.android.registration.fragment.RegistrationFragment;

public class CreateAccountActivity extends BaseActivity implements RegistrationFragment.Callbacks {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCreateAccountBinding binding = ActivityCreateAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A string description takes precedence; the resource id is read only when no string
            // is given.
            if (extras.containsKey("io.selvotra.android.base.ActivityHelper.EXTRA_DESCRIPTION")) {
                binding.description.setXml(extras.getString("io.selvotra.android.base.ActivityHelper.EXTRA_DESCRIPTION"));
            } else if (extras.containsKey("io.selvotra.android.base.ActivityHelper.EXTRA_DESCRIPTION_RES")) {
                binding.description.setXml(extras.getInt("io.selvotra.android.base.ActivityHelper.EXTRA_DESCRIPTION_RES"));
            }
        }

        // The fragment is created only on first launch, so recreation does not add a second one.
        if (savedInstanceState == null) {
            FragmentTransaction t = H1().a();
            t.o(R.id.fragmentContainer, new RegistrationFragment());
            t.g();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The title is formatted for the toolbar after the base onPostCreate has run, while
        // getScreenTitle returns the same extra unformatted.
        if (getIntent().hasExtra("io.selvotra.android.base.ActivityHelper.EXTRA_TITLE")) {
            TitleFormatter formatter = new TitleFormatter(this);
            toolbar.setTitle(formatter.format(getIntent().getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_TITLE")));
        }
    }

    @Override
    public void onRegistrationComplete(LoginFragment.Result result) {
        // Passes back the starting intent itself, so the caller receives the extras it sent.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public String getCourseTitle() {
        // There is no course on this screen, so the fragment gets no title and no level.
        return null;
    }

    @Override
    public CourseLevel.Level getSelectedLevel() {
        return null;
    }

    @Override
    public String getScreenTitle() {
        return getIntent().getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_TITLE");
    }

    @Override
    protected boolean isHomeButtonShown() {
        return true;
    }

    @Override
    protected void onScreenOpened() {
        // Logs an open action under RegisterAccount each time the base class reports the screen as
        // opened.
        Analytics.trackAction("RegisterAccount", "open", null);
    }
}
