/*
 * Wraps MutableLiveData for broadcasts and also keeps the last posted broadcast in its own field.
 * getValue therefore returns a broadcast at once, before LiveData delivers it on the main thread.
 * observe wraps observers in ObserverWrapper, optionally with a Handler. observeForever and
 * removeObserver pass observers through unwrapped.
 */
package com.pelnotia.farmwork.broadcasts;

import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class LiveEvent<T extends Broadcast> {
    private final MutableLiveData<T> liveData;
    private T value;

    public LiveEvent() {
        this.liveData = new MutableLiveData<>();
        // The LiveData starts with a pending null value, so observers can receive null before any
        // real broadcast.
        this.liveData.postValue(null);
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // LiveData stores the wrapper rather than the observer passed in, so removeObserver with
        // the original reference does not detach it. It is removed when the owner's lifecycle is
        // destroyed.
        liveData.observe(owner, new ObserverWrapper<T>((Observer<T>) observer));
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer, Handler handler) {
        liveData.observe(owner, new ObserverWrapper<T>((Observer<T>) observer, handler));
    }

    public boolean hasObservers() {
        return liveData.hasObservers();
    }

    public void post(T broadcast) {
        // value is set at once, but postValue delivers later on the main thread. If several posts
        // arrive before that delivery, observers see only the last one.
        value = broadcast;
        liveData.postValue(broadcast);
    }

    public T getValue() {
        return value;
    }

    public void observeForever(Observer<T> changeReceiver) {
        liveData.observeForever(changeReceiver);
    }

    public void removeObserver(Observer<T> changeReceiver) {
        liveData.removeObserver(changeReceiver);
    }
}
