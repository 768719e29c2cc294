package service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The connection that WordRepository binds with: a connected service hands its binder on to the
 * pending tasks; a disconnected one leaves the repository without a binder.
 */
final class CardSyncManager implements ServiceConnection {
    final WordRepository repository;

    CardSyncManager(WordRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        WordRepository.getLogger(repository).debug("onServiceConnected(" + name + ")");
        new ServiceConnectedTask(this, service).run();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        WordRepository.getLogger(repository).debug("onServiceDisconnected(" + name + ")");
        synchronized (WordRepository.getLock(repository)) {
            WordRepository.setBinder(repository, null);
            WordRepository.setBound(repository, false);
        }
    }
}
