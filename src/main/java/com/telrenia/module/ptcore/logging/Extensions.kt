/*
 * Extension functions let any object log through the core's logger, with the tag defaulting to the
 * receiver's simple class name. Every call looks up the logger again through getLogger, and when
 * none is returned the call is silently skipped.
 */
package com.telrenia.module.ptcore.logging

import com.telrenia.module.ptcore.PTCore

/**
 * Logging functions for all objects. The tag is the class name of the current object.
 */

fun Any.debug(message: String, tag: String = this::class.java.simpleName) {
    getLogger()?.debug(tag, message)
}

fun Any.error(message: String, tag: String = this::class.java.simpleName) {
    getLogger()?.error(tag, message)
}

/**
 * Returns null instead of failing when reading PTCore.core.logger throws
 * UnsupportedOperationException; any other exception still propagates to the caller.
 */
private fun getLogger(): ILogger? {
    var logger: ILogger? = null
    try {
        logger = PTCore.core.logger
    } catch (e: UnsupportedOperationException) {
    }
    return logger
}

fun Any.info(message: String, tag: String = this::class.java.simpleName) {
    getLogger()?.info(tag, message)
}

fun Any.verbose(message: String, tag: String = this::class.java.simpleName) {
    getLogger()?.verbose(tag, message)
}

fun Any.warn(message: String, tag: String = this::class.java.simpleName) {
    getLogger()?.warn(tag, message)
}

/**
 * The message defaults to empty, so a throwable alone can be logged.
 */
fun Any.error(t: Throwable, message: String = "", tag: String = this::class.java.simpleName) {
    getLogger()?.error(tag, message, t)
}

fun Any.warn(t: Throwable, message: String = "", tag: String = this::class.java.simpleName) {
    getLogger()?.warn(tag, message, t)
}

/**
 * These top-level forms take the source explicitly and tag with its class name.
 */
fun verbose(source: Any, message: String) {
    source.verbose(message)
}

fun warn(source: Any, t: Throwable, message: String) {
    source.warn(t, message)
}
