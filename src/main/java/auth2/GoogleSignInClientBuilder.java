package auth2;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

final class GoogleSignInClientBuilder extends Z1.a_2.a_3 {
    GoogleSignInClientBuilder() {
    }

    @Override
    public final Z1.a_2.f_2 a(Context context, Looper looper, b2.c_2 clientSettings, Object object, Z1.g_2.a_2 connectionCallbacks, Z1.g_2.b_2 connectionFailedListener) {
        // object must be a GoogleSignInOptions or null; any other type throws ClassCastException
        // here.
        object = (GoogleSignInOptions)object;
        return new W1.g_2(context, looper, clientSettings, (GoogleSignInOptions)object, connectionCallbacks, connectionFailedListener);
    }
}
