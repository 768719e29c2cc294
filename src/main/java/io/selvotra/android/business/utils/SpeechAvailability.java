/*
 * Decides once whether speech recognition can be used and caches the answer for the life of the
 * process.
 */
package io.selvotra.android.business.utils;

import android.content.Context;
import android.os.Build;
import android.speech.SpeechRecognizer;

public class SpeechAvailability {
    private static SpeechAvailability instance;

    /**
     * Null until the first check; after that, the first caller's context decides the answer for
     * every later call.
     */
    private Boolean available;

    private SpeechAvailability() {
    }

    public static SpeechAvailability getInstance() {
        if (instance == null) {
            instance = new SpeechAvailability();
        }

        return instance;
    }

    public boolean isAvailable(Context context) {
        if (available == null) {
            // On one manufacturer's devices without the store app, recognition counts as
            // unavailable and the platform is not asked.
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && !SubscriptionsUtilCompat.isPlayStoreInstalled(context)) {
                available = false;
            } else {
                available = SpeechRecognizer.isRecognitionAvailable(context);
            }
        }

        return available;
    }
}
