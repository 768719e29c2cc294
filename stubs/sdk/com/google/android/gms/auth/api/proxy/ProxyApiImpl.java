// Stand-in for the Play services auth proxy API (com.google.android.gms:play-services-auth, not
// served): the instance auth2.AuthProxy.PROXY_CLIENT holds. No Play services here.
package com.google.android.gms.auth.api.proxy;

public final class ProxyApiImpl implements ProxyApi {
}
