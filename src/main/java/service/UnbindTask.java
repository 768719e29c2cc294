package service;

final class UnbindTask extends ServiceTask {
    final WordRepository owner;

    UnbindTask(WordRepository owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        synchronized (WordRepository.getLock(owner)) {
            // Decrements only while the count is positive, and returns while other callers remain.
            // Example: 2 becomes 1 and the connection stays open; 1 becomes 0 and unbinds; 0
            // unbinds without decrementing.
            if (!(WordRepository.getConnectionCount(owner).get() <= 0 ||
                    WordRepository.getConnectionCount(owner).decrementAndGet() <= 0)) {
                WordRepository.getLogger(owner).debug("Leaving the connection open for other ongoing calls.");
                return;
            }

            // With no binder the unbind call is skipped, but onUnbindComplete still runs.
            if (WordRepository.getBinder(owner) != null) {
                WordRepository.getLogger(owner).debug("Unbind from service.");
                WordRepository.getContext(owner).unbindService(WordRepository.getServiceConnection(owner));

                WordRepository.setBound(owner, false);
                WordRepository.setBinder(owner, null);
                WordRepository.setService(owner, null);
            }

            WordRepository.onUnbindComplete(owner);
        }
    }
}
