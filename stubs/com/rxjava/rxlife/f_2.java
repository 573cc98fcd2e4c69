// Stand-in for the lifecycle binding library com.rxjava.rxlife (not served): runs a request on
// rxjava3's io scheduler, delivers on the main thread, and is disposed when its owner is destroyed.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class f_2<T> {
    private final Callable<T> work;
    private h_2 scope;

    public f_2(Callable<T> work) {
        this.work = work;
    }

    public f_2<T> g(h_2 scope) {
        this.scope = scope;
        return this;
    }

    public void c(Observer<? super T> observer) {
        observable().subscribe(observer);
    }

    public void a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        observable().subscribe(onNext, onError);
    }

    private Observable<T> observable() {
        Observable<T> o = Observable.fromCallable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command)));
        return scope == null ? o : o.doOnSubscribe(scope::bind);
    }
}
