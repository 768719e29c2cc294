// Stand-in for the Play services credentials API (com.google.android.gms:play-services-auth, not
// served): the instance auth2.Auth.CREDENTIALS_API holds. No Play services here.
package com.google.android.gms.auth.api.credentials.internal;

import com.google.android.gms.auth.api.credentials.CredentialsApi;

public final class CredentialsApiImpl implements CredentialsApi {
}
