package auth2;

import android.content.Context;
import android.os.Looper;

final class CredentialsClientBuilder extends Z1.a_2.a_3 {

    CredentialsClientBuilder() {
    }

    @Override
    public final Z1.a_2.f_2 a(Context context, Looper looper, b2.c_2 clientSettings, Object object, Z1.g_2.a_2 connectionCallbacks, Z1.g_2.b_2 connectionFailedListener) {
        object = (SaveOptions)object;
        return new m2.e_2(context, looper, clientSettings, (SaveOptions)object, connectionCallbacks, connectionFailedListener);
    }
}
