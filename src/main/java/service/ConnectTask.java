package service;

import com.google.android.gms.tasks.TaskCompletionSource;

final class ConnectTask extends ServiceTask {
    final TaskCompletionSource completion;
    final ServiceTask next;
    final WordRepository owner;

    ConnectTask(WordRepository owner,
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
        // This lock is the same one UnbindTask takes, so the connection count and the stored
        // completion and next task always change together.
        synchronized (WordRepository.getLock(owner)) {
            // This is set on every call, so it replaces any completion stored by an earlier
            // connect.
            WordRepository.setCompletion(owner, completion);

            // A count above zero before the increment means an earlier caller already holds the
            // connection.
            if (WordRepository.getConnectionCount(owner).getAndIncrement() > 0) {
                WordRepository.getLogger(owner).debug("Already connected to the service.");
            }

            WordRepository.setNextTask(owner, next);
        }
    }
}
