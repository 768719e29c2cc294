// Stand-in for Google sign-in (com.google.android.gms:play-services-auth), a sign-in service that is not rebuilt here: what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, null);

    private final boolean email;
    private final boolean id;
    private final String serverClientId;

    private GoogleSignInOptions(boolean email, boolean id, String serverClientId) {
        this.email = email;
        this.id = id;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private boolean email;
        private boolean id;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            id = options.id;
            serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, id, serverClientId);
        }
    }
}
