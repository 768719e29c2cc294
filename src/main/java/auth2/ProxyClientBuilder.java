package auth2;

import android.content.Context;
import android.os.Looper;

final class ProxyClientBuilder extends Z1.a_2.a_3 {
    ProxyClientBuilder() {
    }

    @Override
    public final Z1.a_2.f_2 b(Context context, Looper looper, b2.c_2 clientSettings, Object object, a2.d_2 connectionCallbacks, a2.k_2 connectionFailedListener) {
        // object must be a CredentialsOptions or null, otherwise a ClassCastException is thrown.
        object = (CredentialsOptions)object;
        return new l2.b_2(context, looper, clientSettings, (CredentialsOptions) object, connectionCallbacks, connectionFailedListener);
    }
}
