/*
 * Receives a Bundle or any object, each tagged with non-null target and wizardType strings.
 */
package app.listener;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface ValueListener {
    void onBundleReceived(@NonNull String target, @NonNull String wizardType, Bundle bundle);

    void onObjectReceived(@NonNull String target, @NonNull String wizardType, @NonNull Object value);
}
