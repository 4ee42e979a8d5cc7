/*
 * Wraps every observer so that it fires only when the shared pending flag was set by setValue, and
 * clears the flag as it fires. Because the flag is shared, only the first of several observers to
 * run gets the value. A value sent with postValue also sets the flag, because it reaches this
 * setValue on the main thread.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A LiveData whose observer gets each value once. A new observer, such as the activity that a
 * recreate brings, is not handed the last value again.
 */
public class ObservableValue<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T value) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(value);
                }
            }
        });
    }

    @Override
    public void setValue(T value) {
        pending.set(true);
        super.setValue(value);
    }

    /**
     * Signals the observer without a value, for the Void events.
     */
    public void trigger() {
        setValue(null);
    }
}
