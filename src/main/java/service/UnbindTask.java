/*
 * Releases one user of the service connection under the manager's lock, and unbinds only when no
 * users remain.
 */
package service;

final class UnbindTask extends ServiceTask {
    final ServiceConnectionManager owner;

    UnbindTask(ServiceConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        synchronized (ServiceConnectionManager.getLock(owner)) {
            // With a count of 2 it drops to 1 and returns; with 1 it drops to 0 and continues;
            // with 0 or less it continues without decrementing.
            if (!(ServiceConnectionManager.getConnectionCount(owner).get() <= 0 ||
                    ServiceConnectionManager.getConnectionCount(owner).decrementAndGet() <= 0)) {
                ServiceConnectionManager.getLogger(owner).debug("Leaving the connection open for other ongoing calls.");
                return;
            }

            // Only a stored binder means there is a binding to undo; the bound flag, binder and
            // service are reset together.
            if (ServiceConnectionManager.getBinder(owner) != null) {
                ServiceConnectionManager.getLogger(owner).debug("Unbind from service.");
                ServiceConnectionManager.getContext(owner).unbindService(ServiceConnectionManager.getServiceConnection(owner));

                ServiceConnectionManager.setBound(owner, false);
                ServiceConnectionManager.setBinder(owner, null);
                ServiceConnectionManager.setService(owner, null);
            }

            // Reached whenever the count ends at zero or below, whether a binder existed or not.
            ServiceConnectionManager.onUnbindComplete(owner);
        }
    }
}
