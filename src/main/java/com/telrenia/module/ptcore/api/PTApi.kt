package com.telrenia.module.ptcore.api

import java.util.concurrent.TimeUnit

private const val ATTENDEE_ID = "attendeeId"
private const val TAGS = "tags"
private const val JWT_TOKEN = "jwtToken"
private const val JWT_EXPIRATION = "jwtExpiration"
private const val QR = "qr_"
private const val DEVICE_ID = "deviceId"
private val CACHE_STALE = TimeUnit.DAYS.toSeconds(14L)
private val CACHE_AGE = TimeUnit.SECONDS.toSeconds(3L)
private val CONNECT_TIMEOUT = TimeUnit.SECONDS.toSeconds(30L)
