/*
 * Copy-then-mutate helpers that change a mutable copy and return it, so the receiver stays as it
 * was.
 */
package com.allevan.android.goevent.modules.store

/**
 * For example, setOf(1).copying { it.add(2) } returns {1, 2}.
 */
inline fun <E> Set<E>.copying(transform: (MutableSet<E>) -> Unit) = toMutableSet().also(transform)
inline fun <E> List<E>.copying(transform: (MutableList<E>) -> Unit) = toMutableList().also(transform)
inline fun <K, V> Map<K, V>.copying(transform: (MutableMap<K, V>) -> Unit) = toMutableMap().also(transform)
