package auth2;

import androidx.annotation.NonNull;

/**
 * PROXY_BUILDER and PROXY_CLIENT_KEY must stay above PROXY_API, because statics initialise in
 * textual order.
 */
public final class AuthProxy {
    @NonNull
    public static final Z1.a_2.g_2 PROXY_CLIENT_KEY = new Z1.a_2.g_2();
    private static final Z1.a_2.a_3 PROXY_BUILDER = new ProxyClientBuilder();
    @NonNull
    public static final Z1.a_2<CredentialsOptions> PROXY_API = new Z1.a_2<>("Auth.PROXY_API", PROXY_BUILDER, PROXY_CLIENT_KEY);
    @NonNull
    public static final U1.a_2 PROXY_CLIENT = new l2.d_2();

}
