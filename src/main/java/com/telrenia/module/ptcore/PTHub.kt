package com.telrenia.module.ptcore

import android.content.Context

/**
 * Entry point for building the PT module screens (fragments and intents); each module adds its own factory
 * functions as extensions of this class.
 */
class PTHub(val context: Context)
