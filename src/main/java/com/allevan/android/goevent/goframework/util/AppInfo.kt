package com.allevan.android.goevent.goframework.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import com.allevan.android.goevent.goframework.manager.map.MapManager
import com.allevan.android.goevent.goframework.ota.GOUpdateService
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import fm.golive.copenhellf6afdf3d.R

/**
 * What the app knows about itself: name, version, store page, content versions, and whether
 * location can be used.
 */
object AppInfo {

    @JvmField
    val instance: AppInfo = this

    @JvmField
    val permissions = Permissions

    @JvmField
    val features = Features

    object Permissions {
        fun hasLocationPermission(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    object Features {
        fun isLocationAvailable(context: Context): Boolean =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION) && Permissions.hasLocationPermission(context)
    }

    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @JvmStatic
    fun appName(context: Context): String = getAppName(context)

    @JvmStatic
    fun getName(context: Context): String = getAppName(context)

    @JvmStatic
    fun getDisplayName(context: Context): String = getAppName(context)

    @JvmStatic
    fun getProjectName(context: Context): String = MultiProjectManager.currentProjectTag

    private fun packageInfo(context: Context) = context.packageManager.getPackageInfo(context.packageName, 0)

    @JvmStatic
    fun appVersion(context: Context): String = packageInfo(context).versionName ?: ""

    @JvmStatic
    fun getApplicationVersion(context: Context): String = appVersion(context)

    @JvmStatic
    fun buildNumber(context: Context): String = getVersionCode(context, 0).toString()

    /**
     * @return the version name, followed by the version code in brackets when [withBuildNumber]
     */
    @JvmStatic
    fun getVersion(context: Context, withBuildNumber: Boolean): String =
        if (withBuildNumber) "${appVersion(context)} (${buildNumber(context)})" else appVersion(context)

    /**
     * @return the version code of the installed app, or [defaultValue] when it can't be read
     */
    @JvmStatic
    fun getVersionCode(context: Context, defaultValue: Int): Int = try {
        PackageInfoCompat.getLongVersionCode(packageInfo(context)).toInt()
    } catch (e: PackageManager.NameNotFoundException) {
        defaultValue
    }

    @JvmStatic
    fun deviceModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    @JvmStatic
    fun getGoeventVersion(): String = GOUpdateService.OTA_VERSION_CODE.toString()

    @JvmStatic
    fun getScheduleVersion(context: Context): Int = GOUpdateService.getDatabaseVersion(context)

    @JvmStatic
    fun getImageVersion(context: Context): Int = GOUpdateService.getImageVersion(context)

    @JvmStatic
    fun getMapVersion(context: Context): String = MapManager.getInstance(context).getMapNames()

    /** The content versions for a support e-mail, as HTML lines; the caller appends the user id */
    @JvmStatic
    fun getAdditionalInfo(context: Context): String =
        "Project: ${getProjectName(context)}<br />Schedule: ${getScheduleVersion(context)}<br />Images: ${getImageVersion(context)}<br />Maps: ${getMapVersion(context)}<br />UserId: "

    /** The app's store page, to share */
    @JvmStatic
    fun getAppUrl(context: Context): String = context.getString(R.string.goevent_store_url_format, context.packageName)

    /** The app's page in the store app, to rate it */
    @JvmStatic
    fun getRateAppUrl(context: Context): String = AppUtils.getStoreUrl(context)
}
