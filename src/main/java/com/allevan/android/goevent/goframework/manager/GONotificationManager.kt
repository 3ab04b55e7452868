/*
 * Collects in-app notifications from a server and from local handlers, and stores them in
 * encrypted preferences. It shows each one as a system notification or as a dialog, depending on
 * whether an activity is in front. On construction it starts fetching the server list and restores
 * stored notifications into notificationsById, and the persistent ones into pendingNotifications.
 * The server list drives one detail request per unseen id, and each parsed detail goes through
 * saveNotification, which persists it and tells listeners. Activity lifecycle callbacks keep
 * inBackground and currentActivity current, and these decide how scheduleNotification and
 * openNotification reach the user.
 */
package com.allevan.android.goevent.goframework.manager

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.allevan.android.goevent.derivation.DeepLinkRouter
import com.allevan.android.goevent.gcframework.util.NetworkUtils
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.notification.NotificationAdapter
import com.allevan.android.goevent.goframework.notification.NotificationHandler
import com.allevan.android.goevent.goframework.notification.NotificationListener
import com.allevan.android.goevent.goframework.notification.NotificationUrls
import com.allevan.android.goevent.goframework.notification.ReminderNotification
import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification
import com.allevan.android.goevent.goframework.notification.model.payload.NotificationInfo
import com.allevan.android.goevent.goframework.notification.model.payload.Payload
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.ApiUrls
import com.allevan.android.goevent.goframework.util.AuthTokens
import com.allevan.android.goevent.goframework.util.InternalLinkUtils
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.allevan.android.goevent.goframework.util.UrlUtils
import com.allevan.android.goevent.modules.richpush.RichPushFragment
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import fm.golive.copenhellf6afdf3d.R
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.Request
import android.util.Log
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.goframework.notification.model.notification.GCAdvancedNotification
import com.allevan.android.goevent.goframework.notification.model.notification.ManagerNotification
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * It is necessary to register Application.ActivityLifecycleCallbacks in order to know if the app is in background
 *
 */
class GONotificationManager private constructor(private val context: Context) : FlushableManager, Application
.ActivityLifecycleCallbacks {
    // Listeners get onRefresh after each server list entry is processed, and
    // onNotificationsUpdated with the sorted list after every save.
    private val listeners = ArrayList<OnNotificationsChangedListener>()
    // Set on start and resume, and cleared on pause. Dialogs and opened links need it and do
    // nothing while it is null.
    private var currentActivity: Activity? = null
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main
    // Shared by the launches on the Main dispatcher; as a SupervisorJob, a failing child does not
    // cancel the others.
    private var job: Job = SupervisorJob()

    // Created notifications
    private val notificationsById = hashMapOf<String, BaseNotification>()
    // Holds the last server list, whose entries carry the ids and timestamps used to update stored
    // notifications.
    private var notificationPayloads: List<NotificationInfo>? = null
    // Persistent notifications
    private val pendingNotifications = mutableListOf<BaseNotification>()

    // Gson
    private val baseGson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
    // Reads and writes any BaseNotification subclass through NotificationAdapter, which is given
    // baseGson with its date format.
    private val notificationGson = GsonBuilder()
            .registerTypeHierarchyAdapter(BaseNotification::class.java,
                    NotificationAdapter(baseGson))
            .create()

    // Holds the user settings read here: sound, notifications on or off, and the reminder delay.
    private val preferences: SharedPreferences = EncryptedSharedPreferences("goevent", context)
    // Maps each notification id to its JSON, so saving the same id again overwrites the earlier
    // entry.
    private val notificationPreferences: SharedPreferences =
            EncryptedSharedPreferences("notifications_725ce8f5071276699ec1be75ceb21f44", context)

    //Stores the background app state
    private var inBackground = true

    // Starts the network fetch, then rebuilds the in-memory state from every stored entry.
    init {
        this.fetchNotifications()

        // Restore the stored notifications
        for (entry in notificationPreferences.all.entries) {
            // Null values are skipped. A non-null value is cast to String, which is the type
            // saveNotification writes.
            val value = entry.value ?: continue
            val notification = notificationGson.fromJson(value as String, BaseNotification::class.java) ?: continue
            notificationsById[entry.key] = notification
            // Only persistent notifications enter pendingNotifications, which is the list
            // getSortedNotifications reads.
            if (notification.isPersistent() && !pendingNotifications.contains(notification)) {
                pendingNotifications.add(notification)
            }
        }
    }

    // Synchronized because it is called both from IO coroutines and from the main thread while
    // changing the shared map and list. The contains check keeps a notification from being listed
    // twice, as far as BaseNotification's equality allows. Serializing with the runtime class
    // writes the subclass fields, which NotificationAdapter reads back on restore.
    @Synchronized
    private fun saveNotification(notification: BaseNotification) {
        notificationsById[notification.id] = notification
        if (notification.isPersistent() && !pendingNotifications.contains(notification)) {
            pendingNotifications.add(notification)
        }
        // Persist in the preferences
        notificationPreferences
                .edit()
                .putString(
                        notification.id,
                        notificationGson.toJson(
                                notification,
                                notification::class.java
                        )
                )
                .apply()

        notifyListeners()
    }

    // Records a received-metrics event with the notification's id and provider; the listener calls
    // it only for persistent notifications.
    private fun trackNotificationReceived(notification: BaseNotification) {
        GOAnalyticsManager.from(context).trackMetrics(
                MetricsEvent.NotificationMetrics.createReceivedEvent(
                        notification.id,
                        notification.provider
                )
        )
    }

    // For each listed id not yet in notificationsById, builds a detail URL in the current language
    // and requests it off the main thread; the detail is saved later by
    // setNotificationList(request). Ids that are already known only have their timestamp updated.
    private fun setNotificationList(json: String) {
        notificationPayloads = Gson().fromJson(json, Payload::class.java).notifications


        notificationPayloads?.forEach { notificationInfo: NotificationInfo ->
            // Open a new notification only when it has not been opened yet
            if (!notificationsById.containsKey(notificationInfo.notificationId.toString())){
                val url = NotificationUrls.buildUrl(
                    GOLocaleManager.getInstance(context).languageIndex,
                    notificationInfo.notificationId.toString()
                )

                val request = Request
                    .Builder()
                    .url(url)
                    .build()

                // Fire the request on another thread!
                GlobalScope.launch(dispatcher + job) {
                    async(Dispatchers.IO) {
                        setNotificationList(request)
                    }.await()
                }
            }

            // Update the timestamp to the actual one
            getSortedNotifications().forEach { fullNotification: BaseNotification ->
                if (fullNotification.id.toInt() == notificationInfo.notificationId) {
                    notificationInfo.timestamp?.let {
                        // The server timestamp is in seconds and is stored in milliseconds: 60
                        // becomes 60000.
                        fullNotification.timestamp = it.toLong() * 1000
                    }
                }
            }
            getSortedNotifications().sortedWith(Comparator { first, second ->
                second.timestamp.compareTo(first.timestamp)
            }).toList()
            // Listeners are told on the Main dispatcher, once per list entry.
            GlobalScope.launch(dispatcher + job) {
                listeners.forEach { listener ->
                    listener.onRefresh()
                }
            }
        }
    }

    // Shown only when an activity is in front, on that activity's UI thread. The dialog cannot be
    // cancelled from outside; the negative button just closes it.
    private fun showNotificationDialog(notification: BaseNotification) {
        currentActivity?.apply {
            runOnUiThread {
                AlertDialog.Builder(currentActivity).create().apply {
                    setTitle(notification.title)
                    setCancelable(false)

                    setButton(
                            DialogInterface.BUTTON_NEGATIVE,
                            getLocalizedStrings().getText(105)
                    ) { _, _ -> }

                    // No positive option if there is no url or extra message
                    if (notification.extraMessage.isNullOrEmpty() && notification.url.isNullOrEmpty()) {
                        // Nothing to do!
                        // Single button
                    } else {
                        // Opens with showInfo false, so the right menu is not opened first.
                        setButton(
                                DialogInterface.BUTTON_POSITIVE,
                                getLocalizedStrings().getText(120)
                        ) { _, _ ->
                            //Open the details of the notification
                            openNotification(notification.id, showInfo = false)
                        }
                    }
                    show()
                }
            }
        }
    }

    private fun showSystemNotification(notification: BaseNotification) {
        // The extras let the activity find the notification by id when the user taps it. CLEAR_TOP
        // closes any activities above an existing MainMobileActivity in the task.
        val notIntent = Intent(context, MainMobileActivity::class.java).apply {
            putExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_ID", notification.id)
            putExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_SENT", true)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // A random id serves as both the request code and the notification id. Each notification
        // therefore gets its own tray entry and PendingIntent, instead of replacing an earlier
        // one.
        val id = UUID.randomUUID().hashCode()

        val contentIntent: PendingIntent =
                PendingIntent.getActivity(
                        context, id, notIntent,
                        PendingIntent.FLAG_MUTABLE
                )
        val alarmSound: Uri?
        val soundEnabled = preferences.getBoolean(PreferenceKeys.soundKey(), true)

        // Sound is on by default; when the setting is off, a null sound is set.
        alarmSound = if (soundEnabled) Uri.parse(
            "android.resource://${context.packageName}/${R.raw.reminder}"
            )
        else null

        val notificationBuilder = NotificationCompat
                .Builder(context, notification.getChannelId(context))
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_bar)
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setAutoCancel(true)
        // Vibrates at once, four times for 600 ms each, with 400 ms pauses between.
        val vibrate = longArrayOf(0, 600, 400, 600, 400, 600, 400, 600)
        notificationBuilder.setVibrate(vibrate)

        notificationBuilder.setSound(alarmSound)
        // The title is the app name; the notification's own title goes into the body text and the
        // ticker.
        notificationBuilder.setContentTitle(context.getString(com.telrenia.module.ptcore.R.string.app_name))
        notificationBuilder.setContentText(notification.title)
        notificationBuilder.setTicker(notification.title)
        notificationBuilder.setContentIntent(contentIntent)

        val mNotification = notificationBuilder.build()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        notificationManager.notify(id, mNotification)
    }

    // A missing token gives an empty Authorization header rather than no header.
    private fun buildAuthorizedRequest(): Request {
        // Token
        return Request
                .Builder()
                .header("Authorization", AuthTokens.getToken(context, "a705ebd225951a9184d42e423add7ab3fa90c4a1cc65331ad14264cb0c8e2253") ?: "")
                .header("Accept", "application/json")
                .url(ApiUrls.notificationsUrl())
                .build()
    }

    // Skipped entirely when offline or when notifications are turned off; nothing in this class
    // retries the fetch later.
    private fun fetchNotifications() {
        if (NetworkUtils.isConnected(context) && isNotificationsEnabled()) {
            val request = buildAuthorizedRequest()
            GlobalScope.launch(dispatcher + job) {
                notifications(request)
            }
        }
    }

    private fun getLocalizedStrings(): TextManager {
        return TextManager.from(context)
    }

    // Each listener receives its own fresh sorted copy.
    private fun notifyListeners() {
        listeners.forEach { it.onNotificationsUpdated(getSortedNotifications()) }
    }

    interface OnNotificationsChangedListener {
        fun onRefresh()
        fun onNotificationsUpdated(notifications: ArrayList<BaseNotification>)
    }

    // Null listeners are ignored. A listener added twice is called twice, and each remove drops
    // one occurrence.
    fun addListener(listener: OnNotificationsChangedListener?) {
        if (listener != null) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: OnNotificationsChangedListener?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    // Defaults to enabled when the key has never been stored.
    fun isNotificationsEnabled() = EncryptedSharedPreferences("goevent", context).getBoolean(PreferenceKeys.notificationKey(), true)

    // Sorts newest first by timestamp and includes only persistent notifications. It returns a new
    // list, so callers cannot change the internal one.
    @Synchronized
    fun getSortedNotifications(): ArrayList<BaseNotification> {
        return ArrayList(pendingNotifications.sortedWith(Comparator { first, second ->
            second.timestamp.compareTo(first.timestamp)
        }).toList())
    }

    override fun flush(context: Context) {
        // Nothing yet
    }

    // Between one activity pausing and the next one resuming, the app counts as in the background,
    // so a notification arriving then goes to the system tray.
    override fun onActivityPaused(activity: Activity) {
        inBackground = true
        currentActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        inBackground = false
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        inBackground = false
        currentActivity = activity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    // Reminders depend on the reminder-delay setting; every other notification depends on the
    // general notifications setting.
    fun scheduleNotification(
            notificationBuilder: NotificationHandler<*>
    ) {
        val configManager = ConfigManager.getInstance(context)

        // A missing or non-numeric config value gives -1, which counts as disabled. For example, a
        // config value of "900000" with nothing saved enables reminders, while a saved -1 disables
        // them whatever the config says.
        val delayMillisString: Long = if (configManager.getString("feature_fav_reminder_default_delay") != null) {
            val reminderDelayString: String = configManager.getString("feature_fav_reminder_default_delay")
            reminderDelayString.toLongOrNull() ?: -1
        } else -1

        //The value saved has precedence over the config. The value saved is -1 when disabled
        val isReminderEnabled = preferences.getLong(PreferenceKeys.alertTimeBeforeKey(), delayMillisString) != -1L

        if ((notificationBuilder !is ReminderNotification && isNotificationsEnabled()) || (notificationBuilder is ReminderNotification && isReminderEnabled)) {

            // We listen to the deliver/schedule depending on background
            val notificationListener = object : NotificationListener {
                // inBackground is read when the notification arrives, not when it was scheduled.
                override fun onNotification(notification: BaseNotification) {
                    saveNotification(notification)

                    if (notification.isPersistent()) {
                        trackNotificationReceived(notification)
                    }

                    // Inform any UI
                    if (inBackground) {
                        showSystemNotification(notification)
                    } else if (!inBackground) {
                        showNotificationDialog(notification)
                    }
                }

                override fun onError(exception: NotificationListener.NotificationException) {
                    // Ignore for now
                }
            }

            when {
                // Background uses deliver and foreground uses schedule; both report back through
                // the same listener.
                inBackground -> notificationBuilder.deliver(context, notificationListener)
                !inBackground -> notificationBuilder.schedule(context, notificationListener)
            }
        }
        // If disabled, do nothing.
    }

    // An unknown id leaves notification null. No branch below opens anything then, but a click
    // event with a null id and provider is still tracked. A known notification is marked read and
    // saved, which persists the change and refreshes listeners.
    fun openNotification(notificationId: String, showInfo: Boolean) {

        val notification = notificationsById[notificationId]

        if (notification != null) {
            notification.markRead()
            saveNotification(notification)
        }

        val richTextBody = notification?.extraMessage

        //If in the notification there is no text and there is url and we want to open immediately,
        //we need to delay the opening of the side menu so the fragment is already added to the backstack
        if ((richTextBody.isNullOrEmpty() && !notification?.url.isNullOrEmpty() && showInfo)) {
            // Opens segment 1 of the right menu, then shows the menu again after 1000 ms.
            val mainActivity = currentActivity as? MainMobileActivity

            mainActivity?.apply {
                setRightMenuActiveSegment(1)
                showRightMenu()
                // Show the menu again after a delay
                Handler().postDelayed({
                    showRightMenu()
                }, 1000)
            }
        }

        // No details, yet URL
        if (richTextBody.isNullOrEmpty() && !notification?.url.isNullOrEmpty()) {
            // An internal link is preferred; otherwise the URL opens in a web fragment.
            val intent = InternalLinkUtils.resolveInternalLink(context, notification?.url)
                    ?: UrlUtils.createWebFragment(context, notification?.url, true)?.let {
                        DeepLinkRouter.createFragmentIntentWithArgs(context, it.targetClass, it.arguments)
                    }
            // Start activity
            currentActivity?.startActivity(intent)
            GOAnalyticsManager.from(context).trackMetrics(
                    MetricsEvent.NotificationMetrics.createClickEvent(
                            notification?.id,
                            notification?.provider
                    )
            )
            // Returning here keeps the click from being tracked a second time below.
            return
        }

        // Details
        if (!richTextBody.isNullOrEmpty()) {
            // A missing timestamp or type is sent as -1.
            val arguments = Bundle().apply {
                putString("com.allevan.android.goevent.extra.GCM_ID", notification?.id)
                putString("com.allevan.android.goevent.extra.EXTRA_MESSAGE", notification?.title)
                putString("com.allevan.android.goevent.extra.EXTRA_BODY", notification?.extraMessage)
                putString("com.allevan.android.goevent.extra.EXTRA_BUTTON_URL", notification?.url)
                putString("com.allevan.android.goevent.extra.EXTRA_BUTTON_LABEL", notification?.buttonLabel)
                putLong("com.allevan.android.goevent.extra.DATE", (notification?.timestamp) ?: -1)
                putInt("com.allevan.android.goevent.extra.GCM_TYPE", notification?.type ?: -1)
                putString("com.allevan.android.goevent.extra.PROVIDER", notification?.provider)
            }
            currentActivity?.startActivity(DeepLinkRouter.createFragmentIntentWithArgs(
                    context, RichPushFragment::class.java, arguments))
        }

        GOAnalyticsManager.from(context).trackMetrics(
                MetricsEvent.NotificationMetrics.createClickEvent(
                        notification?.id,
                        notification?.provider
                )
        )
    }

    // Runs in its own scope on Default, with the blocking call on IO, so the caller never waits.
    // Any failure, including one while processing the list, is caught and only logged; connection
    // failures get their own message.
    fun notifications(request: Request) {
        CoroutineScope(Dispatchers.Default).launch {
            val notifJob = async(Dispatchers.IO) {
                try {
                    // Uses a new OkHttpClient for each call. A null body leaves the list
                    // unprocessed.
                    OkHttpClient().newCall(request).execute().body?.string()?.let {
                        setNotificationList(it)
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

    // Fetches one notification's detail through the shared sync HTTP client. A null body or a JSON
    // null gives no object, so listOfNotNull leaves nothing to save.
    fun setNotificationList(request: Request) {
        CoroutineScope(Dispatchers.Default).launch {
            val notifJob = async(Dispatchers.IO) {
                try {
                    val s: String? = GCSyncService.getHttpClient(context).newCall(request).execute().body?.string()

                    // The notification class itself is passed as the target type
                    val lst = listOfNotNull(baseGson.fromJson(s, GCAdvancedNotification::class.java))
                    lst.forEach {
                        // The date is converted to epoch milliseconds to match the timestamps used
                        // for sorting.
                        saveNotification(ManagerNotification(it.primaryKey, it.message, it.date.time, it, true))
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

    // The private constructor is passed to SingletonHolder as the factory that builds the instance
    // from a Context.
    companion object : SingletonHolder<GONotificationManager, Context>(::GONotificationManager)
}
