/*
 * Links fragment properties to a bundle key through ArgumentProvider, and keeps each view's last
 * click time in its tag under one fixed key. The property and the four function forms all read and
 * write that same tag, which reads as 0 when unset.
 */
package app.argument

import android.view.View
import androidx.fragment.app.Fragment

fun <U, T> Fragment.bindArgument(key: String): ArgumentProvider<U, T> {
    return ArgumentProvider<U, T>(key)
}

/**
 * Tag key under which the getter and the setter both store the Long.
 */
private const val VIEW_TAG_KEY: Int = 1766613352

/** 点击时间 */
var <T : View> T.lastClickTime: Long
    get() = getTag(VIEW_TAG_KEY) as? Long ?: 0
    set(value) = setTag(VIEW_TAG_KEY, value)

/** The function forms of [lastClickTime] that the click listeners call. */
@JvmName("lastClickTimeOf")
fun View.getLastClickTime(): Long = lastClickTime

@JvmName("updateLastClickTime")
fun View.setLastClickTime(time: Long) {
    lastClickTime = time
}

@JvmName("lastClickTimeOfView")
fun getLastClickTime(view: View): Long = view.lastClickTime

@JvmName("updateLastClickTimeOfView")
fun setLastClickTime(view: View, time: Long) {
    view.lastClickTime = time
}
