package com.telrenia.module.ptcore.logging

import com.telrenia.module.ptcore.PTCore

/**
 * Logger that writes nothing; debug, info and verbose only query the [PTCore] debug mode.
 */
class PatronLogger: ILogger {

    /**
     * @return True if we are in debug mode.
     */
    private val isDebug: Boolean get() = PTCore.core.isDebug

    /**
     * isDebug is read on every call, not cached, so a change to the core's debug mode applies to
     * the next message.
     */
    override fun debug(tag: String, msg: String) {
        if (isDebug) {
        }
    }

    override fun info(tag: String, msg: String) {
        if (isDebug) {
        }
    }

    override fun verbose(tag: String, msg: String) {
        if (isDebug) {
        }
    }

    /**
     * error and warn never check debug mode.
     */
    override fun error(tag: String, msg: String, e: Throwable?) {
    }

    override fun warn(tag: String, msg: String, e: Throwable?) {
    }

}
