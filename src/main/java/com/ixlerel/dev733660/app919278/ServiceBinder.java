/*
 * Wraps a service in a Binder so a bound client can reach the service object.
 */
package com.ixlerel.dev733660.app919278;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Returned by a service's onBind. The reference is weak so a binder kept by the system does not
 * keep the destroyed service alive.
 */
public class ServiceBinder<T> extends Binder {
    /**
     * Clients call get() and must handle null, which it returns once the service has been
     * collected.
     */
    public final WeakReference<T> serviceReference;

    public ServiceBinder(T service) {
        serviceReference = new WeakReference<>(service);
    }
}
