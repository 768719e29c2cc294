/*
 * Supplies default screen settings that registration fragments override as needed, such as
 * navigation shown, no kept state, back allowed and no backdrop, plus typed access to the host
 * activity.
 */
package app.login;

import auth.AuthActivity;

public class BaseRegistrationFragment<T extends AuthActivity> extends io.selvotra.android.base.fragment.BaseFragment {

    public boolean showsNavigation() {
        return true;
    }

    public boolean keepsState() {
        return false;
    }

    public boolean isBackPressAllowed() {
        return true;
    }

    public boolean blocksBackNavigation() {
        return false;
    }

    public boolean hasBackdrop() {
        return false;
    }

    public int getTitleResId() {
        return 0;
    }

    /**
     * Casts the inherited activity field to T, so the host must be a T.
     */
    protected T getRegistrationActivity() {
        return (T) activity;
    }
}
