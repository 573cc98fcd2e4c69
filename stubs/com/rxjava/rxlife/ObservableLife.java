// Stand-in for the lifecycle binding library com.rxjava.rxlife (not served): an Observable bound
// to an activity or fragment; what it runs is disposed when the owner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public void subscribe(Observer<? super T> observer) {
        upstream.doOnSubscribe(this::bind).subscribe(observer);
    }

    public void subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        upstream.doOnSubscribe(this::bind).subscribe(onNext, onError);
    }

    private void bind(Disposable d) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                d.dispose();
            }
        });
    }
}
