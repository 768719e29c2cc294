// Stand-in for the Play services credentials API (com.google.android.gms:play-services-auth, not
// served), a sign-in service that is not rebuilt here. auth2.Auth only holds it.
package com.google.android.gms.auth.api.credentials;

public interface CredentialsApi {
}
