/*
 * Builds a new AppSetIdClientImpl from the given context on every call, returned as an
 * AppSetIdClient.
 */
package app.setid;

import android.content.Context;

import androidx.annotation.NonNull;

import appset.AppSetIdClientImpl;

public final class AppSetIdClientFactory {
    @NonNull
    public static AppSetIdClient createClient(@NonNull Context context) {
        return new AppSetIdClientImpl(context);
    }
}
