package io.selvotra.android.base.data;

import io.selvotra.android.business.data.PreferenceStore;

/**
 * Named flags set on the user's device, such as "ft_start" once fast tracking is chosen; each is
 * kept in the preference store under its own key.
 */
public final class UserFlags {
    private static final String KEY_PREFIX = "io.selvotra.android.data.PS.KEY_USER_FLAG_";

    private static UserFlags instance;

    private UserFlags() {
    }

    public static synchronized UserFlags getInstance() {
        if (instance == null) {
            instance = new UserFlags();
        }
        return instance;
    }

    public void setFlag(String name) {
        PreferenceStore.getInstance().putBoolean(KEY_PREFIX + name, true);
    }
}
