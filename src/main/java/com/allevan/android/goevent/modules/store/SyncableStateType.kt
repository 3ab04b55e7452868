package com.allevan.android.goevent.modules.store

import kotlin.reflect.full.memberProperties

fun RootState.clean()
{
    syncableStates.forEach { it.isDirty = false }
}

val RootState.syncableStates: List<SyncableStateType>
    get()
    {
        val mirror = RootState::class.memberProperties
        return mirror.map { it.get(this) }.filterIsInstance<SyncableStateType>()
    }

fun RootState.isDirty(): Boolean
{
    return syncableStates.any { it.isDirty }
}
