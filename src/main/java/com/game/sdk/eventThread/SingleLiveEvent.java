/*
 * A LiveData that hands each value set through setValue to at most one observer callback. setValue
 * raises a shared pending flag. Every observer is wrapped so that it forwards a value only if it
 * can atomically clear that flag, so the first wrapper to run takes the value and the rest skip
 * it. Forever observers are kept in a map from the caller's observer to its wrapper, so that
 * removeObserver can find the wrapper.
 */
package com.game.sdk.eventThread;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * Raised by setValue and cleared by whichever wrapper forwards first; compareAndSet makes this
     * hand-off happen once even when several observers are registered.
     */
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    /**
     * Keyed by the caller's observer, so a repeated observeForever is ignored and removeObserver
     * can swap the caller's observer for the wrapper registered with LiveData.
     */
    private final Map<Observer<? super T>, Observer<T>> mForeverWrappers = new HashMap<>();

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {

        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // 判断是否处理过这个事件
                if (mPending.compareAndSet(true, false)) {
                    // 处理一次
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        // Like LiveData, an observer that is already registered is not added again.
        if (mForeverWrappers.containsKey(observer)) return;
        Observer<T> wrapper = new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // 判断是否处理过这个事件
                if (mPending.compareAndSet(true, false)) {
                    // 处理一次
                    observer.onChanged(t);
                }
            }
        };
        mForeverWrappers.put(observer, wrapper);
        super.observeForever(wrapper);
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        // If no forever wrapper is stored for this observer, the observer itself is passed through
        // unchanged.
        Observer<T> wrapper = mForeverWrappers.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    public void setValue(T t) {
        // 设置数据
        mPending.set(true);
        // The flag must be raised before super.setValue dispatches, because dispatch runs the
        // wrappers that test it.
        super.setValue(t);
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    public void call() {
        setValue(null);
    }
}
