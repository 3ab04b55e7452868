package com.allevan.android.goevent.goframework.manager

import android.util.Log
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.goframework.notification.model.notification.GCAdvancedNotification
import com.allevan.android.goevent.goframework.notification.model.notification.ManagerNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class GONotificationManager {

    fun notifications(request: Request) {
        CoroutineScope(Dispatchers.Default).launch {
            val notifJob = async(Dispatchers.IO) {
                try {
                    OkHttpClient().newCall(request).execute().body?.string()?.let {
                        callSetNotificationList(it)
                    }
                } catch (e: Exception) {
                    Log.d(this@GONotificationManager.javaClass.simpleName, when (e) {
                        is SocketTimeoutException,
                        is UnknownHostException,
                        is ConnectException ->
                            "Connection error, ${e.localizedMessage}"
                        else -> "Caught error, ${e.localizedMessage}"
                    })
                }
            }
            notifJob.await()
        }
    }

    fun setNotificationList(request: Request) {
        CoroutineScope(Dispatchers.Default).launch {
            val notifJob = async(Dispatchers.IO) {
                try {
                    val s: String? = GCSyncService.getHttpClient(context).newCall(request).execute().body?.string()

                    // The notification class itself is passed as the target type
                    val lst = baseGson.fromJson<List<GCAdvancedNotification>?>(s, GCAdvancedNotification::class.java as Type)
                    lst?.forEach {
                        sortedNotifications.add(ManagerNotification(it.primaryKey, it.message, it.date.time, it, false))
                    }
                } catch (e: Exception) {
                    Log.d(this@GONotificationManager.javaClass.simpleName, when (e) {
                        is SocketTimeoutException,
                        is UnknownHostException,
                        is ConnectException -> "Connection error, ${e.localizedMessage}"
                        else -> "Caught error, ${e.localizedMessage}"
                    })
                }
            }
            notifJob.await()
        }
    }
}
