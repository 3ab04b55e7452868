/*
 * Holds token strings keyed by string in a mutable hash map.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import java.util.HashMap

data class TokenBag(val tokens: HashMap<String, String>)
