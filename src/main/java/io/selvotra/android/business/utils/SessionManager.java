/*
 * Holds the current session response in a lazily created singleton and reads the accessor values
 * from it. Signing out clears the session through a listener that is registered when the instance
 * is first created.
 */
package io.selvotra.android.business.utils;

import app.audio.CardsRepository;
import app.model.UserSyncResponseTermsAndConditions;
import io.selvotra.android.business.data.AccountManager;

public class SessionManager {
    private static SessionManager instance;

    private UserSyncResponseTermsAndConditions session;

    /**
     * Lets the sign-out listener reach the instance that is stored when the event fires.
     */
    static SessionManager getCurrentInstance() {
        return instance;
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();

            AccountManager.getInstance().addListener(new AccountManager.AccountListener() {
                @Override
                public void onSignOut(boolean fullLogout) {
                    getCurrentInstance().setSession(null);
                }
            });
        }

        return instance;
    }

    /**
     * Each accessor returns null while no session is set; this one returns the response's changes
     * URL.
     */
    public String getToken() {
        if (session != null) {
            return session.getChangesUrl();
        }

        return null;
    }

    public String getSecret() {
        if (session != null) {
            return session.getCurrentPpVersion();
        }

        return null;
    }

    public String getRefreshToken() {
        if (session != null) {
            return session.getCurrentTosVersion();
        }

        return null;
    }

    public boolean isActive() {
        return session != null;
    }

    /**
     * Unlike the sign-out path, which only sets the session to null, clear also calls
     * CardsRepository.onTosUpdated.
     */
    public void clear() {
        session = null;

        CardsRepository.onTosUpdated();
    }

    public void setSession(UserSyncResponseTermsAndConditions session) {
        this.session = session;
    }
}
