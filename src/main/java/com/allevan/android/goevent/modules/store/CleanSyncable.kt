package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

/** Marks every syncable sub-state as sent to the server. */
class CleanSyncable : Action
