/*
 * Deprecated value object for save settings: a force-save-dialog flag and a log session id, copied
 * from a SaveOptionsBuilder and written to a Bundle by toBundle. Package-private static getters
 * let SaveOptionsBuilder rebuild a builder from an instance. DEFAULT_OPTIONS comes from an
 * untouched builder, so its flag is false and its session id null.
 */
package auth2;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

@Deprecated
public final class SaveOptions implements Api.ApiOptions.Optional {
    public static final SaveOptions DEFAULT_OPTIONS;
    private final String consumerPackage = null;
    private final boolean forceSaveDialog;
    private final String logSessionId;

    static {
        SaveOptionsBuilder saveOptionsBuilder = new SaveOptionsBuilder();
        DEFAULT_OPTIONS = new SaveOptions(saveOptionsBuilder);
    }

    public SaveOptions(SaveOptionsBuilder saveOptionsBuilder) {
        // Unboxes the builder's Boolean, which starts as FALSE, so a default builder gives false.
        this.forceSaveDialog = saveOptionsBuilder.forceSaveDialog.booleanValue();
        this.logSessionId = saveOptionsBuilder.logSessionId;
    }

    static String getConsumerPackage(SaveOptions saveOptions) { return null; }

    static String getLogSessionId(SaveOptions saveOptions) {
        return saveOptions.logSessionId;
    }

    static boolean isForceSaveDialog(SaveOptions saveOptions) {
        return saveOptions.forceSaveDialog;
    }
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The consumer_package key is written with a null value, so the key is present in every
        // bundle.
        bundle.putString("consumer_package", null);
        bundle.putBoolean("force_save_dialog", this.forceSaveDialog);
        bundle.putString("log_session_id", this.logSessionId);
        return bundle;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SaveOptions)) {
            return false;
        }
        SaveOptions saveOptions = (SaveOptions) o;
        // Equality covers only the flag and session id, since the consumer package is null in
        // every instance; hashCode uses the same fields.
        return Objects.equal(null, null) && this.forceSaveDialog == saveOptions.forceSaveDialog && Objects.equal(this.logSessionId, saveOptions.logSessionId);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(null, this.forceSaveDialog, this.logSessionId);
    }
}
