// Stand-in for the Leanplum marketing SDK's message inbox. With no Leanplum server it holds no
// messages; a download finishes at once and tells the synced handlers so.
package com.leanplum;

import com.leanplum.callbacks.InboxSyncedCallback;

import java.util.ArrayList;
import java.util.List;

public class LeanplumInbox {
    private final List<InboxSyncedCallback> handlers = new ArrayList<>();
    private final List<LeanplumInboxMessage> messages = new ArrayList<>();

    public synchronized void addSyncedHandler(InboxSyncedCallback handler) {
        handlers.add(handler);
    }

    public synchronized void removeSyncedHandler(InboxSyncedCallback handler) {
        handlers.remove(handler);
    }

    public synchronized List<LeanplumInboxMessage> unreadMessages() {
        List<LeanplumInboxMessage> unread = new ArrayList<>();
        for (LeanplumInboxMessage m : messages) {
            if (!m.isRead()) {
                unread.add(m);
            }
        }
        return unread;
    }

    public synchronized LeanplumInboxMessage getMessage(String messageId) {
        for (LeanplumInboxMessage m : messages) {
            if (m.getMessageId().equals(messageId)) {
                return m;
            }
        }
        return null;
    }

    synchronized void remove(LeanplumInboxMessage message) {
        messages.remove(message);
    }

    /** Fetches the inbox; each handler hears the result (handlers may remove themselves). */
    public void downloadMessages() {
        List<InboxSyncedCallback> current;
        synchronized (this) {
            current = new ArrayList<>(handlers);
        }
        for (InboxSyncedCallback handler : current) {
            handler.onForceContentUpdate(true);
        }
    }
}
