/*
 * Declares one call returning a non-null Task that yields an AppSetIdInfo.
 */
package app.setid;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public interface AppSetIdClient {
    @NonNull
    Task<AppSetIdInfo> getAppSetIdInfo();
}
