/*
 * Process-wide event bus built on one eager singleton that holds a PublishSubject. post pushes an
 * event into it, and each subscribe call builds its own stream that passes only events whose
 * runtime class equals the acceptor's getTClass(). A subscriber gets only events posted after it
 * subscribes, and keeps receiving them until the returned Disposable is disposed.
 */
package com.tornerio.android.event;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class RxBus {

    private static RxBus instance = new RxBus();
    private PublishSubject<Object> mSubject;

    private RxBus() {
       mSubject = PublishSubject.create();
    }

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        mSubject.onNext(event);
    }

    /**
     * Delivers matching events to the acceptor on the Android main thread through observeOn.
     */
    public Disposable subscribe(final EventAcceptor onNext) {
        return mSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<Object>() {
            @Override
            public boolean test(@io.reactivex.annotations.NonNull Object o) throws Exception {
                // Compares classes exactly, so an event whose class is a subclass of the wanted
                // type is dropped rather than delivered.
                return o.getClass() == onNext.getTClass();
            }
        }).subscribe(onNext);
    }

    /**
     * Uses the same filter as subscribe, but the acceptor runs on an RxJava io thread instead of
     * the main thread.
     */
    public Disposable subscribeOnIOThread(final EventAcceptor onNext) {
        return mSubject.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).filter(new Predicate<Object>() {
            @Override
            public boolean test(@io.reactivex.annotations.NonNull Object o) throws Exception {
                return o.getClass() == onNext.getTClass();
            }
        }).subscribe(onNext);
    }


}
