package service;

/**
 * Base class for the service connection related tasks. Provides a generic exception handling and
 * the capability to propagate exceptions to the completion source of the task.
 */
public abstract class ServiceTask implements Runnable {
    private final com.google.android.gms.tasks.TaskCompletionSource completionSource;

    /**
     * Leaves the completion source null, so fail does nothing for tasks built this way, and their
     * errors are not reported anywhere.
     */
    ServiceTask() {
        this.completionSource = null;
    }

    public ServiceTask(com.google.android.gms.tasks.TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    final com.google.android.gms.tasks.TaskCompletionSource getCompletionSource() {
        return completionSource;
    }

    /**
     * Fails the completion source of the task, if there is one.
     *
     * @param e The exception describing the failure.
     */
    public final void fail(Exception e) {
        if (completionSource != null)
            completionSource.setException(e);
    }

    protected abstract void execute();

    @Override
    public final void run() {
        // Only Exception is caught and passed to fail. An Error still propagates out of run.
        try {
            execute();
        } catch (Exception e) {
            fail(e);
        }
    }
}
