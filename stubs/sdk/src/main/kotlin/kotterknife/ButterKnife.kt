// Stand-in for Kotter Knife (kotterknife): `by bindView(id)` finds the view on first use and keeps it.
package kotterknife

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = Lazy { t, p -> t.findViewById<V>(id) ?: missing(id, p) }

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = Lazy { t, p -> t.findViewById<V>(id) ?: missing(id, p) }

/**
 * Without a fragment view this throws missing's IllegalStateException; Kotter Knife's view!!
 * throws a null pointer exception.
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = Lazy { t, p -> t.view?.findViewById<V>(id) ?: missing(id, p) }

private fun missing(id: Int, p: KProperty<*>): Nothing = throw IllegalStateException("View ID $id for '${p.name}' not found.")

private class Lazy<in T, out V>(private val find: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    private object Empty
    private var value: Any? = Empty

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == Empty) value = find(thisRef, property)
        return value as V
    }
}
