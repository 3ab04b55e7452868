package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

/** Forgets every favourite. */
class ClearFavorite : Action
