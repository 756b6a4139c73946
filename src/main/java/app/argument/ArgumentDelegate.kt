/*
 * Resolves a delegated property by key from a fragment's arguments or an activity's intent extras,
 * then casts it unchecked to T.
 */
package app.argument

import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ArgumentDelegate<U, T>(private val key: String) : ReadOnlyProperty<U, T> {

    override fun getValue(thisRef: U, property: KProperty<*>): T {
        return when (thisRef) {
            is Fragment -> thisRef.arguments?.get(key)
            is android.app.Fragment -> thisRef.arguments?.get(key)
            else -> {
                // Any owner that is neither fragment type must be an Activity, or this cast
                // throws.
                thisRef as Activity
                thisRef.intent?.extras?.get(key)
            }
        } as T
    }
}
