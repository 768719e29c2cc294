package app.event;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;


/**
 * Delivery is gated per observer id: each id gets a value at most once, until setValue re-arms every
 * flag.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    // Delivers the value only once per observer id, resetting the pending flag.
    private void dispatchIfPending(int id, Observer<? super T> observer, T t) {
        AtomicBoolean b = pending.get(id);
        Objects.requireNonNull(b);
        if (b.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }
    private final HashMap<Integer, AtomicBoolean> pending = new HashMap<>();

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // All plain observe calls share id 0 and therefore one flag, so only the first of them to
        // dispatch receives each value.
        observeById(0, owner, observer);
    }

    @Override
    public void setValue(T value) {
        // Flags are raised before super.setValue, so any dispatch it triggers finds them set.
        for (AtomicBoolean b: pending.values()) {
            b.set(true);
        }
        super.setValue(value);
    }

    public void clearValue() {
        setValue(null);
    }

    public void observeById(final int id, LifecycleOwner owner, final Observer<? super T> observer) {
        if (!pending.containsKey(id)) {
            // A new id starts armed. An id already present keeps its current flag, so registering
            // it again does not re-arm it.
            pending.put(id, new AtomicBoolean(true));
        }
        super.observe(owner, t -> dispatchIfPending(id, observer, t));
    }
}
