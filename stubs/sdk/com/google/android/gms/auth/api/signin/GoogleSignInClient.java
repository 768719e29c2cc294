// Stand-in for Google sign-in (com.google.android.gms:play-services-auth), a sign-in service that is not rebuilt here: the client that starts a sign-in. No account is signed in here.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    /** An intent that no activity here answers; its result comes back as cancelled. */
    public Intent getSignInIntent() {
        return new Intent(context.getPackageName() + ".GOOGLE_SIGN_IN");
    }
}
