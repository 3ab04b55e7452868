package com.allevan.android.goevent.modules.ordering.provider.square.model

/**
 * A page of a Square list endpoint: its elements and the cursor of the next page (null on the last one).
 */
abstract class SquareResponse {
    abstract val elements: List<Any>?
    abstract val cursor: String?
}
