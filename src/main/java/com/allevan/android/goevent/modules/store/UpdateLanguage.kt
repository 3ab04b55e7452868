/*
 * Action that carries the chosen language identifier.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class UpdateLanguage(val languageIdentifier: Int): Action
