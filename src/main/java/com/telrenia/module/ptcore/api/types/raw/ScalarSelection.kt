/*
 * Wraps only an optional prompt label; no conversion logic is defined here.
 */
package com.telrenia.module.ptcore.api.types.raw

data class ScalarSelection(val promptText: Label? = null)
