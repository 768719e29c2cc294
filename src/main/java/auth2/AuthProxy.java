/*
 * Defines the proxy Api descriptor, joining a new client key with a ProxyClientBuilder, and one
 * shared ProxyApi; Auth re-exports both.
 */
package auth2;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.auth.api.proxy.ProxyApiImpl;
import com.google.android.gms.common.api.Api;

import androidx.annotation.NonNull;

public final class AuthProxy {
    @NonNull
    public static final Api.ClientKey PROXY_CLIENT_KEY = new Api.ClientKey();
    /**
     * Must stay above PROXY_API, which reads it during static initialization.
     */
    private static final Api.AbstractClientBuilder PROXY_BUILDER = new ProxyClientBuilder();
    @NonNull
    public static final Api<CredentialsOptions> PROXY_API = new Api<>("Auth.PROXY_API", PROXY_BUILDER, PROXY_CLIENT_KEY);
    @NonNull
    public static final ProxyApi PROXY_CLIENT = new ProxyApiImpl();

}
