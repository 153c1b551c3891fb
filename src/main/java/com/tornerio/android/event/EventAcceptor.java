/*
 * RxBus consumer base class that, when constructed, reads its event type from the anonymous
 * subclass's generic superclass and exposes it through getTClass.
 */
package com.tornerio.android.event;

import java.lang.reflect.ParameterizedType;

import io.reactivex.functions.Consumer;

/**
 * RxBus的事件接收者。须以匿名子类使用（new EventAcceptor&lt;XxxEvent&gt;() {...}），
 * 事件类型T从子类的泛型父类中读取。
 */
public abstract class EventAcceptor<T> implements Consumer<T> {

    private final Class<T> tClass;

    @SuppressWarnings("unchecked")
    public EventAcceptor() {
        // This needs a direct subclass that names a concrete class: new EventAcceptor<XxxEvent>()
        // {} yields XxxEvent, while a raw subclass or a generic type argument makes this cast
        // fail.
        tClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * 接收的事件类型
     */
    public Class<T> getTClass() {
        return tClass;
    }
}
