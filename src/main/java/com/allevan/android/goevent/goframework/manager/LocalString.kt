/*
 * Extension that passes the receiving Int to TextManager.getLocalString and returns its string.
 */
package com.allevan.android.goevent.goframework.manager

fun Int.getLocalString2(): String {
    return TextManager.getLocalString(this)
}
