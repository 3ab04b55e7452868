package com.allevan.android.goevent.goframework.util

import java.security.SecureRandom

/**
 * Random strings of letters and digits, e.g. one-time passwords.
 */
class RandomStringGenerator(private val alphabet: String = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789") {

    private val random = SecureRandom()

    fun generate(length: Int): String = String(CharArray(length) { alphabet[random.nextInt(alphabet.length)] })
}
