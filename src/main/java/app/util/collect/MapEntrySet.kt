/*
 * Mutable entry-set base whose final contains and remove delegate to the abstract containsEntry
 * and removeEntry, which subclasses implement.
 */
package app.util.collect

import collections.MutableSetBase

abstract class MapEntrySet<E : Map.Entry<K, V>, K, V> : MutableSetBase<E>() {

    final override fun contains(element: E): Boolean = containsEntry(element)

    abstract fun containsEntry(element: Map.Entry<K, V>): Boolean

    abstract fun removeEntry(element: Map.Entry<*, *>): Boolean

    final override fun remove(element: E): Boolean = removeEntry(element)
}
