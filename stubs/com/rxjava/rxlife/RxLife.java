// Stand-in for the lifecycle binding library com.rxjava.rxlife (not served): turns an Observable
// into one that delivers on the main thread and is disposed when its owner is destroyed.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class RxLife {
    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream
                .observeOn(Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command))), owner);
    }
}
