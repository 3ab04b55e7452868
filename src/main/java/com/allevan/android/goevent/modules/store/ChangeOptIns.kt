/*
 * A rekotlin action carrying a set of opt-in ids, duplicates dropped.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class ChangeOptIns(val ids: Set<Int>) : Action
