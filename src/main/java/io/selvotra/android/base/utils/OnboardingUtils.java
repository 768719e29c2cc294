package io.selvotra.android.base.utils;

import io.selvotra.android.business.data.PreferenceStore;

/**
 * Marks the first-run questions as answered once the user leaves them for the hub.
 */
public final class OnboardingUtils {
    public static final String KEY_ONBOARDING_FINISHED = "io.selvotra.android.data.PS.KEY_ONBOARDING_FINISHED";

    private static OnboardingUtils instance;

    private OnboardingUtils() {
    }

    public static synchronized OnboardingUtils getInstance() {
        if (instance == null) {
            instance = new OnboardingUtils();
        }
        return instance;
    }

    public void onFinished() {
        PreferenceStore.getInstance().putBoolean(KEY_ONBOARDING_FINISHED, true);
    }
}
