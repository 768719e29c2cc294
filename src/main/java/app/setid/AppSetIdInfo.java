/*
 * Immutable pair of an app set id string and an int scope, both set once by the constructor and
 * read through getters.
 */
package app.setid;

import androidx.annotation.NonNull;

public class AppSetIdInfo {
    @NonNull
    private final String id;
    private final int scope;

    public AppSetIdInfo(@NonNull String id, int scope) {
        this.id = id;
        this.scope = scope;
    }

    @NonNull
    public String getId() {
        return this.id;
    }

    public int getScope() {
        return this.scope;
    }
}
