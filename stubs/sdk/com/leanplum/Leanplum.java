// Stand-in for the Leanplum marketing SDK (not served by Maven Central): its message inbox only.
// There is no Leanplum server here, so the inbox holds no messages.
package com.leanplum;

public class Leanplum {
    private static final LeanplumInbox inbox = new LeanplumInbox();

    public static LeanplumInbox getInbox() {
        return inbox;
    }
}
