// Stand-in for the Leanplum marketing SDK: told when an inbox download has finished.
package com.leanplum.callbacks;

public abstract class InboxSyncedCallback {
    public abstract void onForceContentUpdate(boolean success);
}
