/*
 * Shows a check-in screen whose image, background, title and subtitle come from
 * PTCheckInViewModel.load, run through onUI. The view model is built for the module id read from
 * the arguments, which must contain module_id. Taps and the optional timer notify CheckInCallback
 * receivers: the hosting activity first, then fragments of its fragment manager through
 * checkFragments. The timer starts only after content arrives and is cleared when the view is
 * destroyed.
 */
package com.telrenia.module.ptcheckin

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.media.PTMediaTarget
import fm.golive.copenhellf6afdf3d.R

class PTCheckInFragment : PTBaseFragment() {

  /**
   * Handler() binds to the looper of the thread that creates the fragment, so dismissAction runs
   * on that thread.
   */
  private val handler = Handler()
  /**
   * Sends onCancel to the activity if it implements CheckInCallback, then to fragments through
   * checkFragments.
   */
  private val dismissAction = Runnable {
    val cancel: (CheckInCallback) -> Unit = { it.onCancel() }
    val parent = this.activity
    if (parent is CheckInCallback) {
      cancel(parent)
    }
    this.activity?.supportFragmentManager?.fragments?.let {
      checkFragments(cancel, it, CheckInCallback::class.java)
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_checkin, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val args = arguments!!
    val moduleId = args.getString("module_id")!!
    val dur = args.getLong("dur")
    val tap2Dismiss = args.getBoolean("tap2Dismiss", false)

    val viewModel = this.getConfiguredViewModel(
        PTCheckInViewModel::class.java,
        ViewModelFactory(moduleId)
    )

    view.setOnClickListener {
      // notify the activity first, then the callback fragments
      val confirm: (CheckInCallback) -> Unit = { it.onConfirm() }
      val parent = this.activity
      if (parent is CheckInCallback) {
        confirm(parent)
      }

      this.activity?.supportFragmentManager?.fragments?.let {
        checkFragments(confirm, it, CheckInCallback::class.java)
      }

      // With tap2Dismiss, one tap sends onConfirm and then onCancel to the same receivers, in that
      // order.
      if (tap2Dismiss) {
        val cancel: (CheckInCallback) -> Unit = { it.onCancel() }
        this.activity?.let {
          if (it is CheckInCallback) {
            cancel(it)
          }
        }
        this.activity?.supportFragmentManager?.fragments?.let {
          checkFragments(cancel, it, CheckInCallback::class.java)
        }
      }
    }

    this.onUI(viewModel::load, { model ->
      model.aqImg?.img?.let {
        ml().load(it, PTMediaTarget.Into(requireView().findViewById<ImageView>(R.id.img)!!))
            .asDrawable()
      }

      model.bg?.img?.let {
        ml().load(
            it,
            PTMediaTarget.Into(requireView().findViewById<ImageView>(R.id.bg)!!)
        ).asDrawable()
      }

      model.title?.let {
        it.applyTo(requireView().findViewById<TextView>(R.id.title)!!)
      }

      model.subtitle?.let {
        it.applyTo(requireView().findViewById<TextView>(R.id.subtitle)!!)
      }

      // Auto dismiss after a specify duration (if this feature enabled)
      handler.removeCallbacks(dismissAction)
      // Clearing first leaves at most one pending timer if content is delivered again. A dur of
      // zero or less turns auto dismiss off, while 3000 cancels after three seconds.
      if (dur > 0) {
        handler.postDelayed(dismissAction, dur)
      }
    })
  }

  /**
   * Stops dismissAction from firing after the view is gone.
   */
  override fun onDestroyView() {
    handler.removeCallbacks(dismissAction)
    super.onDestroyView()
  }

  class ViewModelFactory(private val moduleId: String) :
      ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      @Suppress("UNCHECKED_CAST")
      return PTCheckInViewModel(
          moduleId
      ) as T
    }
  }
}
