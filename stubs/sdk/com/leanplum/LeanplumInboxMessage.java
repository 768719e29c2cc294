// Stand-in for the Leanplum marketing SDK's inbox message.
package com.leanplum;

import java.util.Date;

public class LeanplumInboxMessage {
    private final LeanplumInbox inbox;
    private final String messageId;
    private final String title;
    private final String subtitle;
    private final Date deliveryTimestamp;
    private boolean read;

    LeanplumInboxMessage(LeanplumInbox inbox, String messageId, String title, String subtitle, Date deliveryTimestamp) {
        this.inbox = inbox;
        this.messageId = messageId;
        this.title = title;
        this.subtitle = subtitle;
        this.deliveryTimestamp = deliveryTimestamp;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Date getDeliveryTimestamp() {
        return deliveryTimestamp;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Only sets the read flag here; in the Leanplum SDK, read() also runs the message's open
     * action.
     */
    public void read() {
        read = true;
    }

    public void remove() {
        inbox.remove(this);
    }
}
