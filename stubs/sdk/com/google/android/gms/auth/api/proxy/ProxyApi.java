// Stand-in for the Play services auth proxy API (com.google.android.gms:play-services-auth, not
// served), a sign-in service that is not rebuilt here. auth2.Auth and auth2.AuthProxy only hold it.
package com.google.android.gms.auth.api.proxy;

public interface ProxyApi {
}
