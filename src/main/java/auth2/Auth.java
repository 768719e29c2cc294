package auth2;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Each API is paired with its own builder and key instance; API definitions that share a key would
 * not be told apart.
 */
public final class Auth {

    @NonNull
    public static final Z1.a_2.g_2 CREDENTIALS_CLIENT_KEY = new Z1.a_2.g_2();
    @NonNull
    public static final Z1.a_2.g_2 GOOGLE_SIGN_IN_CLIENT_KEY = new Z1.a_2.g_2();
    private static final Z1.a_2.a_3 CREDENTIALS_BUILDER = new CredentialsClientBuilder();
    private static final Z1.a_2.a_3 GOOGLE_SIGN_IN_BUILDER = new GoogleSignInClientBuilder();

    /**
     * Same instance as AuthProxy.PROXY_API.
     */
    @Deprecated
    @NonNull
    public static final Z1.a_2<CredentialsOptions> PROXY_API = AuthProxy.PROXY_API;

    static {
        // The credentials API is built but not kept
        new Z1.a_2<>("Auth.CREDENTIALS_API", CREDENTIALS_BUILDER, CREDENTIALS_CLIENT_KEY);
    }

    /**
     * Static initialisers run in textual order, so the keys and builders above must stay declared
     * before this line.
     */
    @NonNull
    public static final Z1.a_2<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Z1.a_2<>("Auth.GOOGLE_SIGN_IN_API", GOOGLE_SIGN_IN_BUILDER, GOOGLE_SIGN_IN_CLIENT_KEY);

    @Deprecated
    @NonNull
    public static final U1.a_2 PROXY_CLIENT = AuthProxy.PROXY_CLIENT;

    @NonNull
    public static final V1.a_2 CREDENTIALS_API = new W1.f_2();

}
