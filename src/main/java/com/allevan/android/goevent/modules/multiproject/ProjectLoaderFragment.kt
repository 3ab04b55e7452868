/*
 * Progress screen that applies a project chosen elsewhere. On view creation it registers
 * otaFinishedReceiver for local OTA broadcasts and reads a project id from the hosting activity's
 * EXTRA_ARGS bundle. An unchanged project closes the selection flow at once. A different one goes
 * through MultiProjectManager.switchProject, and the screen waits for an OTA broadcast flagged as
 * a finished sub-project, then broadcasts a project reload and finishes the activity. The receiver
 * is unregistered in onDestroyView.
 */
package com.allevan.android.goevent.modules.multiproject

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.databinding.SingleTextBinding
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.GOBlurModalActivity
import com.allevan.android.goevent.goframework.manager.TextManager
import fm.golive.copenhellf6afdf3d.R

class ProjectLoaderFragment : BaseFragment() {

	/**
	 * Reload default app configuration in case the receiver catches a completed OTA sub event of
	 * project selection call
	 */
	private val otaFinishedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			// OTA broadcasts without this flag are ignored, so the loader keeps showing.
			if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.EXTRA_OTA_FINISHED_SUBPROJECT", false)) {
				val intent = Intent("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_RELOAD")
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
				activity?.finish()
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val binding = DataBindingUtil.inflate<SingleTextBinding>(inflater, R.layout.progressbar, container, false)
		binding.text = TextManager.getInstance(context).getText(110)

		(activity as? GOBlurModalActivity)?.setBlurColor(Color.BLACK)

		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(otaFinishedReceiver)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Registered before loadProjectFromArgs starts the switch.
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(otaFinishedReceiver, IntentFilter("com.allevan.android.goevent.gcframework.action.OTA"))

		loadProjectFromArgs()
	}

	private fun loadProjectFromArgs() {
		val extras = activity?.intent?.extras
		val args = extras?.get("com.allevan.android.goevent.activity.EXTRA_ARGS") as Bundle
		val project = args.getString("project") ?: ""
		val projectPair = MultiProjectManager.findProjectPair(project)

		context?.let { context ->
			if (projectPair.first != MultiProjectManager.currentProjectTag) {
				MultiProjectManager.switchProject(context, projectPair.first, projectPair.second)
			} else {
				// Reaches ProjectSelectionFragment's finishReceiver to close the selection screen,
				// then this activity ends too.
				LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_SELECTION_CLOSE"))
				activity?.finish()
			}
		}
	}
}
