/*
 * Clears the pending-retry flag on a ParameterStore, then schedules a fresh parameter flush.
 */
package io.selvotra.android.business.data;

class RetryTask implements Runnable {
    final ParameterStore store;

    RetryTask(ParameterStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        ParameterStore.setSaving(store, false);
        store.scheduleSave();
    }
}
