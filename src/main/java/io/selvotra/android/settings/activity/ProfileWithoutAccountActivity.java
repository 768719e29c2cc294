/*
 * Shows a toolbar screen whose single row opens the account deletion activity, resolved by class
 * name through IntentFactory, with the navigation icon enabled.
 */
package io.selvotra.android.settings.activity;

import android.os.Bundle;
import android.view.View;

import common.IntentFactory;
import app.ui.binding2.SimpleToolbarBinding;

import io.selvotra.android.base.activity.BaseActivity;

public class ProfileWithoutAccountActivity extends BaseActivity {
    private void onDeleteAccountClicked(View v) {
        startActivity(IntentFactory.createIntent(this, "io.selvotra.android.settings.activity.DeleteAccountActivity"));
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the toolbar-only layout, so the delete row is the only action offered.
        var binding = SimpleToolbarBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.rowOne.setOnClickListener(this::onDeleteAccountClicked);
    }
}
