package com.telrenia.module.ptcore.logging

/**
 * Interface to implement for a custom Logging solution.
 */
interface ILogger {

    /**
     * Log a debug message.
     *
     * @param msg E.g. an interesting value or some useful info that might be helpful in a debugging
     * session.
     */
    fun debug(tag: String, msg: String)

    /**
     * Log an info message.
     *
     * @param msg E.g. information about the main steps of a process.
     */
    fun info(tag: String, msg: String)

    /**
     * Log a verbose message.
     *
     * @param msg E.g. some details of a step of a process. This may be information that is typically
     * not interesting.
     */
    fun verbose(tag: String, msg: String)

    /**
     * Log an error message.
     *
     * Use this for failures that affect the app's current behavior.
     *
     * @param e Some stacktrace if applicable for this error or null if no stacktrace was thrown.
     * @param msg Some message to describe the error.
     */
    fun error(tag: String, msg: String, e: Throwable? = null)

    /**
     * Log a warning message.
     *
     * Use this for unwanted behavior or errors that the app can recover from.
     *
     * @param e Some stacktrace if applicable for this warning or null if no stacktrace was thrown.
     * @param msg Some message to describe the warning.
     */
    fun warn(tag: String, msg: String, e: Throwable? = null)

}
