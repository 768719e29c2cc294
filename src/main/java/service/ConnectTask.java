/*
 * Records a caller's completion source and the task to run next on a ServiceConnectionManager, and
 * counts one more user of the connection, all under the manager's lock.
 */
package service;

import com.google.android.gms.tasks.TaskCompletionSource;

final class ConnectTask extends ServiceTask {
    final TaskCompletionSource completion;
    final ServiceTask next;
    final ServiceConnectionManager owner;

    ConnectTask(ServiceConnectionManager owner,
            TaskCompletionSource completionSource,
            TaskCompletionSource completion,
            ServiceTask next) {
        super(completionSource);

        this.owner = owner;
        this.completion = completion;
        this.next = next;
    }

    @Override
    public final void execute() {
        synchronized (ServiceConnectionManager.getLock(owner)) {
            ServiceConnectionManager.setCompletion(owner, completion);

            // getAndIncrement returns the count before adding, so a value above 0 means another
            // call already holds the connection; the count rises in both cases.
            if (ServiceConnectionManager.getConnectionCount(owner).getAndIncrement() > 0) {
                ServiceConnectionManager.getLogger(owner).debug("Already connected to the service.");
            }

            ServiceConnectionManager.setNextTask(owner, next);
        }
    }
}
