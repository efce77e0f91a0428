/*
 * Property delegate holding one value in a volatile field, so a write on one thread is seen by
 * later reads on others.
 */
package co.touchlab.crashkios.core

import kotlin.reflect.KProperty

class ThreadSafeVar<T>(target: T) {
    @Volatile
    private var target = target

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return target
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, target: T) {
        this.target = target
    }
}
