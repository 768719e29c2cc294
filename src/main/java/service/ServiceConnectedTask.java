/*
 * Runs once the service binder arrives: wraps it as a SubscriptionProfile, stores it on the
 * repository, calls notifyConnected, then runs each queued pending task.
 */
package service;

import android.os.IBinder;

import java.util.List;

final class ServiceConnectedTask extends ServiceTask {
    final ServiceConnectionImpl owner;
    final IBinder binder;

    ServiceConnectedTask(ServiceConnectionImpl owner, IBinder binder) {
        this.owner = owner;
        this.binder = binder;
    }

    @Override
    public final void execute() {
        ServiceConnectionManager.setBinder(owner.repository, SubscriptionProfile.fromBinder(binder));

        ServiceConnectionManager.notifyConnected(owner.repository);

        ServiceConnectionManager.setBound(owner.repository, false);

        // Pending tasks run after the binder is stored so they can use it; the list is cleared
        // only after the loop, not while iterating.
        for(Runnable pending : (List<Runnable>) ServiceConnectionManager.getPendingTasks(owner.repository)) {
            pending.run();
        }

        ServiceConnectionManager.getPendingTasks(owner.repository).clear();
    }
}
