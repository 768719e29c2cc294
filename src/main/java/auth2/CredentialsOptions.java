/*
 * Wraps a Bundle as optional API options, with equality over bundle contents; DEFAULT_OPTIONS
 * holds an empty bundle.
 */
package auth2;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class CredentialsOptions implements Api.ApiOptions.Optional {

    @NonNull
    public static final CredentialsOptions DEFAULT_OPTIONS;
    private final Bundle bundle;

    static {
        DEFAULT_OPTIONS = new CredentialsOptions(new Bundle(), null);
    }

    /**
     * The bundle is kept by reference, so later changes the caller makes to it show in these
     * options.
     */
    CredentialsOptions(Bundle bundle, ContentSource contentSource) {
        this.bundle = bundle;
    }

    @NonNull
    public final Bundle toBundle() {
        // Returns a copy, so editing the result leaves the stored bundle unchanged.
        return new Bundle(this.bundle);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CredentialsOptions)) {
            return false;
        }
        CredentialsOptions credentialsOptions = (CredentialsOptions) o;
        return Objects.checkBundlesEquality(this.bundle, credentialsOptions.bundle);
    }

    @Override
    public final int hashCode() {
        // Hashes only the key set, so options that differ only in values share a hash.
        return Objects.hashCode(this.bundle == null ? null : this.bundle.keySet());
    }
}
