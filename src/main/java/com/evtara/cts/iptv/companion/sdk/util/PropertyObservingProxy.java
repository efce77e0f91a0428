package com.evtara.cts.iptv.companion.sdk.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Java dynamic proxy for auto-triggering value changes. Only objects that implement
 * PropertyObservable can have this functionality
 */
public final class PropertyObservingProxy implements InvocationHandler {

    private final PropertyObservable object;

    private PropertyObservingProxy(Object object) {
        this.object = (PropertyObservable) object;
    }

    /**
     * Creates a java dynamic proxy object of this interface to update the valueChange method
     *
     * @param object The observable the calls are forwarded to
     * @param iface  Needs to be an interface of a PropertyObservable
     */
    @SuppressWarnings("unchecked")
    public static <T extends PropertyObservable> T propertyObserve(T object, Class<T> iface) {
        // The interface must be visible from the class loader of PropertyObservable, or proxy
        // creation fails.
        return (T) Proxy.newProxyInstance(
                PropertyObservable.class.getClassLoader(), new Class<?>[]{iface},
                new PropertyObservingProxy(object)
        );
    }

    @Override
    public Object invoke(Object _p, Method m, Object[] args) throws Throwable {
        final int argsLen = args == null ? 0 : args.length;

        Object returnValue;

        try {
            // Only single-argument methods starting with "set" count as property setters;
            // everything else is forwarded untouched.
            if (m.getName().startsWith("set") && argsLen == 1) {
                Object newValue = args[0];
                // A null value is not a Boolean, so it always uses the "get" prefix.
                String type = newValue instanceof Boolean ? "is" : "get";
                Object oldValue = null;

                String property = m.getName().replaceFirst("set", "");

                try {
                    // getMethod finds public getters only; if none exists, oldValue stays null.
                    Method getter = object.getClass().getMethod(type + property);
                    oldValue = getter.invoke(object);
                } catch (Exception _e) {
                    // ignore all since we will fail it in the set
                }

                returnValue = m.invoke(object, args);

                // Notifies only when the values differ by equals; null to null is silent, and null
                // to a value fires.
                if (oldValue != null && !oldValue.equals(newValue) || newValue != null && !newValue.equals(oldValue)) {
                    object.valueChanged(property, oldValue, newValue);
                }
            } else {
                returnValue = m.invoke(object, args);
            }
        } catch (InvocationTargetException e) {
            // Unwraps so callers see the setter's own exception rather than a reflection wrapper.
            throw e.getTargetException();
        } catch (Exception e) {
            throw new RuntimeException("unexpected invocation exception", e);
        }

        return returnValue;
    }
}
