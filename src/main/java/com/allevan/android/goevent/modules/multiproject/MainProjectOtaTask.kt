/*
 * Image OTA task whose source directory is the event root path and whose install directory is the
 * temporary images path; everything else comes from ImageUpdateTask.
 */
package com.allevan.android.goevent.modules.multiproject

import android.content.Context
import com.allevan.android.goevent.goframework.ota.ImageUpdateTask
import com.allevan.android.goevent.goframework.util.FileUtils

class MainProjectOtaTask(
        context: Context,
        checkUrl: String,
        fetchUrl: String,
        key: String
) : ImageUpdateTask(context, checkUrl, fetchUrl, key) {

	override fun getSourceDir(): String {
		return FileUtils.getEventRootPath(mContext)
	}

	override fun getInstallDir(): String {
		return FileUtils.getEventTempImagesPath(mContext)
	}
}
