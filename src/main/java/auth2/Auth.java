/*
 * Publishes shared static handles for the credentials, Google sign-in and proxy APIs, each Api
 * descriptor pairing a client key with the builder that creates its client. The proxy fields are
 * the same objects as AuthProxy's, so reading them first initializes AuthProxy.
 */
package auth2;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.internal.CredentialsApiImpl;
import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.common.api.Api;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class Auth {

    @NonNull
    public static final Api.ClientKey CREDENTIALS_CLIENT_KEY = new Api.ClientKey();
    @NonNull
    public static final Api.ClientKey GOOGLE_SIGN_IN_CLIENT_KEY = new Api.ClientKey();
    /**
     * Static fields initialize in textual order, so these builders and keys must stay above the
     * static block and GOOGLE_SIGN_IN_API, which would otherwise read null.
     */
    private static final Api.AbstractClientBuilder CREDENTIALS_BUILDER = new CredentialsClientBuilder();
    private static final Api.AbstractClientBuilder GOOGLE_SIGN_IN_BUILDER = new GoogleSignInClientBuilder();

    @Deprecated
    @NonNull
    public static final Api<CredentialsOptions> PROXY_API = AuthProxy.PROXY_API;

    static {
        // The credentials API is built but not kept
        new Api<>("Auth.CREDENTIALS_API", CREDENTIALS_BUILDER, CREDENTIALS_CLIENT_KEY);
    }

    @NonNull
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API", GOOGLE_SIGN_IN_BUILDER, GOOGLE_SIGN_IN_CLIENT_KEY);

    @Deprecated
    @NonNull
    public static final ProxyApi PROXY_CLIENT = AuthProxy.PROXY_CLIENT;

    @NonNull
    public static final CredentialsApi CREDENTIALS_API = new CredentialsApiImpl();

}
