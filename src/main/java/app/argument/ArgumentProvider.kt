/*
 * Kotlin calls provideDelegate once per delegated property, getting a new ArgumentDelegate for the
 * stored key.
 */
package app.argument

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ArgumentProvider<U, T>(private val key: String) {
    operator fun provideDelegate(
        thisRef: U,
        prop: KProperty<*>
    ): ReadOnlyProperty<U, T> = ArgumentDelegate(key)
}
