package io.selvotra.android.base.utils;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumInbox;
import com.leanplum.LeanplumInboxMessage;

/**
 * The marketing message inbox: fetching it and dismissing a message the user swiped away.
 */
final class SentryHelper {
    private static SentryHelper instance;

    private SentryHelper() {
    }

    static synchronized SentryHelper getInstance() {
        if (instance == null) {
            instance = new SentryHelper();
        }
        return instance;
    }

    LeanplumInbox getInbox() {
        return Leanplum.getInbox();
    }

    /** Fetches the inbox; the synced handlers hear the result. */
    void sync() {
        getInbox().downloadMessages();
    }

    /** Marks the message read, or removes it from the inbox when remove is set. */
    void dismissMessage(String messageId, boolean remove) {
        LeanplumInboxMessage message = getInbox().getMessage(messageId);
        if (message == null) {
            return;
        }
        if (remove) {
            message.remove();
        } else {
            message.read();
        }
    }
}
