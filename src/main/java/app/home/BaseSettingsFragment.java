/*
 * Base for settings screens, which by default report no up navigation.
 */
package app.home;

import io.selvotra.android.base.fragment.BaseFragment;

public abstract class BaseSettingsFragment extends BaseFragment {
    public boolean hasUpNavigation() {
        return false;
    }
}
