package com.allevan.android.goevent.goframework

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import com.allevan.android.goevent.derivation.DeepLinkRouter
import com.allevan.android.goevent.gcframework.util.BackgroundBlur
import com.allevan.android.goevent.gcframework.widget.segmented.SegmentedBar
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.FlushableManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.LocationTracker
import com.allevan.android.goevent.goframework.manager.UpdateManager
import com.allevan.android.goevent.goframework.manager.rate.RatingManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.metrics.ViewMetricSource
import com.allevan.android.goevent.goframework.metrics.ViewMetricsTracker
import com.allevan.android.goevent.goframework.util.AppInfo
import com.allevan.android.goevent.goframework.util.TabFragmentUtils
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.android.goevent.root.mobile.menubar.MenuBar
import com.allevan.android.goevent.root.mobile.menubar.MenuBarProvider
import fm.golive.copenhellf6afdf3d.R
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.InvocationTargetException

/**
 * A base fragment providing an abstraction over Google's Support Library Fragment.
 */
abstract class BaseFragment : androidx.fragment.app.DialogFragment(), ViewMetricSource {

    /**
     * Activates the fragment if it isn't active yet
     */
    fun activateFragmentIfInactive() {
        if(!isActive) {
            this.onFragmentActive()
        }
    }

    /**
     * Only onFragmentActive and onFragmentInactive change this.
     */
    protected var isActive = false
        private set

    // Metrics component
    protected lateinit var metricsComponent : ViewMetricsTracker

    // Segmented control attached to the inflated view, if enabled
    private var segmentedView: SegmentedBar? = null

    // True when you want to display the event logo on standard pages
    protected var displayDefaultLogoInMenubar = true

    /**
     * Must be set to false to avoid sending the screen view metrics automatically
     */
    open var sendScreenViewAtStartup = true

    /**
     * Convenience method to retrieve a service using its reference name
     * @param name reference name of the service to retrieve
     * @return service if exists, else null when the activity or the service can't be cast
     */
    fun getGoeventService(name: String): FlushableManager? {
        val serviceResult : FlushableManager?

        try {
            // A host that is not a ServiceHost, or a service that is not a FlushableManager, both
            // end up in the catch and yield null.
            serviceResult = (activity as? ServiceHost ?: throw ClassCastException()).getGoeventService(name) as FlushableManager
        } catch (classCastEx : ClassCastException) {
            classCastEx.printStackTrace()
            return null
        }

        return serviceResult
    }

    protected val menuBar: MenuBar?
        get() {
            val activity = activity
            if (activity != null && activity is MenuBarProvider) {
                return activity.menuBar
            }
            return null
        }

    /**
     * This override specifies that this fragment should be tracked as an analytics screen view.
     * @return A metric corresponding to a fragment "screen_view" event, carrying the screen name
     */
    override fun getViewMetric(): MetricsEvent {
        val params = HashMap<String, String>()

        // The runtime subclass name is used, so a subclass FooFragment reports screen_name
        // "FooFragment".
        val screenName = javaClass.simpleName
        params["screen_name"] = screenName

        return MetricsEvent(MetricsEvent.Feature.Fragment, "screen_view", params)
    }

    /**
     * Inflate the given layout and attach the segmented control when it is enabled by the arguments
     */
    protected open fun inflate(inflater: LayoutInflater, resource: Int, root: ViewGroup?): View {
        // The view is not attached to root here; the caller adds it.
        val view = inflater.inflate(resource, root, false)

        if (TabFragmentUtils.isTabEnabled(arguments)) {
            segmentedView = TabFragmentUtils.createSegmentedControl(activity, arguments)
            segmentedView?.attachTo(view)
        }

        return view
    }

    /**
     *
     * @return True if the fragment is being presented through the modal presentation style
     */
    fun isFragmentModal(): Boolean {
        // False when there is no activity or the extra is absent.
        return activity?.intent?.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false) ?: false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new tracker is created on each attach, and this fragment registers itself as its view
        // metric source.
        metricsComponent = ViewMetricsTracker(context)
        metricsComponent.addMetric(this)
    }

    open fun isFastBackgroundDrawingRequested(): Boolean {
        return true
    }

    /**
     * Handles the back press for segmented fragments.
     * @return True if the back press was handled, false otherwise
     */
    open fun onBackPressed(): Boolean {
        // A non-null segmentedView means inflate attached a segmented control; only then is the
        // back press consumed.
        if (segmentedView == null) {
            return false
        }

        val activity = activity

        if (activity != null) {
            // With more than one back-stack entry the activity pops normally; otherwise this
            // segmented page is the last one, so the activity is closed.
            if (activity.supportFragmentManager.backStackEntryCount > 1) {
                activity.onBackPressed()
            } else {
                activity.finish()
            }
        }

        return true
    }

    /**
     * Called when the fragment becomes active
     */
    open fun onFragmentActive() {
        isActive = true

        // The activity check short-circuits before metricsComponent is read, so calling this
        // before onAttach, as replaceFragment does, leaves the lateinit untouched and sends no
        // metrics.
        if (activity != null && sendScreenViewAtStartup) {
            metricsComponent.reportAll()
        }
    }

    /**
     * Called when the fragment becomes inactive
     */
    open fun onFragmentInactive() {
        isActive = false
    }

    override fun onResume() {
        super.onResume()

        val context = context
        // The screen view is tracked on every resume, not just the first one.
        if (context != null && sendScreenViewAtStartup) {
            GOAnalyticsManager.AnalyticsProvider.from(context).trackMetrics(getViewMetric())
        }

        activity?.invalidateOptionsMenu()

        if (activity is ServiceHost) {
            (getGoeventService("update") as? UpdateManager)?.requestSync()

            // The location refresh needs the location permission and is skipped without it.
            if (AppInfo.permissions.hasLocationPermission(requireActivity())) {
                (getGoeventService("location") as LocationTracker).refresh()
            }

            (getGoeventService("account") as FavoritesManager).syncNow(false)
            RatingManager.getInstance(activity).refreshIfStale()

            //Apply default logo in the centre of the menubar if that feature is activated.

            val parent : ViewGroup? = view?.parent as? ViewGroup
            // When there is no view or parent, 0 is used, and it matches neither container id.
            val viewId: Int = parent?.id ?: 0

            if (this.displayDefaultLogoInMenubar) {
                // The logo is shown only when this fragment is the one in R.id.fragment and its
                // view sits directly in content_frame or fragment.
                if (fragmentManager?.findFragmentById(R.id.fragment) == this) {
                    if (viewId == R.id.content_frame || viewId == R.id.fragment) {
                        menuBar?.setCenteredHeaderLogo()
                    }
                }
            }
        }
    }

    /**
     * Reports the metrics again when the fragment is already active.
     */
    override fun onStart() {
        super.onStart()

        // A fragment that is already active reports its metrics again each time it starts.
        if (isActive)
            metricsComponent.reportAll()

    }

    override fun onStop() {
        super.onStop()

        if (activity is ServiceHost) {
            (getGoeventService("account") as FavoritesManager).stopSync()
        }

        // The subject is shared by every BaseFragment, so each stop of any fragment emits true to
        // all subscribers, whether or not the fragment is being removed.
        fragmentClosedSubject.onNext(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(isFastBackgroundDrawingRequested()) {
            BackgroundHelper.applyFragmentBackground(this)
        }
    }

    /**
     * Starts the given fragment class relative to this fragment's context:
     * in a new activity when presented modally, otherwise pushed onto the main activity.
     */
    protected fun startFragment(fg: BaseFragment, clazz: Class<out BaseFragment>) {
        startFragment(fg, clazz, null)
    }

    fun startFragment(fg: BaseFragment, clazz: Class<out BaseFragment>, bundle: Bundle?) {
        if(isFragmentModal()) {
            // Start in a new activity
            val startFragmentIntent = DeepLinkRouter.createFragmentIntentWithArgs(activity, clazz, bundle)
            startActivity(startFragmentIntent)
        } else {
            (activity as MainMobileActivity).pushFragment(fg, clazz, bundle)
        }
    }

    fun replaceFragment(fg: BaseFragment, clazz: Class<out BaseFragment>, args: Bundle) {
        // If the host is neither activity type, nothing is replaced.
        if(activity is MainMobileActivity) {
            (activity as MainMobileActivity).replaceFragment(fg, clazz, args)
        } else if (activity is GOOneFragmentActivity) {
            (activity as GOOneFragmentActivity).replaceFragment(clazz, args)
        }
    }

    fun replaceFragment(clazz: Class<out BaseFragment>, args: Bundle) {
        if(activity is MainMobileActivity) {
            (activity as MainMobileActivity).replaceFragment(clazz, args)
        } else if (activity is GOOneFragmentActivity) {
            (activity as GOOneFragmentActivity).replaceFragment(clazz, args)
        }
    }

    /**
     * Replace the content of the given container with a new instance of the desired target class.
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun replaceFragment(fragmentClass: Class<out BaseFragment>, args: Bundle, contentFrameId: Int): BaseFragment{

        // The class needs a public no-argument constructor; otherwise one of the declared
        // reflection exceptions is thrown.
        val instance : BaseFragment = fragmentClass.getConstructor().newInstance()
        instance.setHasOptionsMenu(false)
        instance.arguments = args
        // The instance is marked active before it is attached, so its activity is still null here
        // and no screen view is reported by this call; onStart reports it later because isActive
        // is already true.
        instance.onFragmentActive()

        val fragmentManager = fragmentManager
        // Without a fragment manager the instance is still returned but is never added to
        // contentFrameId.
        if (fragmentManager != null) {
            val transaction : FragmentTransaction = fragmentManager.beginTransaction()
            transaction.replace(contentFrameId, instance)
            transaction.commit()
        }

        return instance
    }

    /**
     * Selects the given segment when this fragment has a segmented control.
     */
    fun selectSegmentIfSegmented(id: Int) {
        segmentedView?.notifySelected(id)
    }

    override fun startActivity(intent: Intent?) {
        // Both flags are read from the outgoing intent, and each defaults to false when the extra
        // is absent.
        if(intent?.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false) == true) {
            activity?.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed)
        }

        activity?.startActivity(intent)

        if(intent?.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false) == true) {
            BackgroundBlur.captureBackground(activity)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)) {
            activity?.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed)
        }

        if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false)) {
            BackgroundBlur.captureBackground(activity)
        }
    }

    /**
     * Called after an OTA update; does nothing by default.
     */
    open fun refreshAfterOTA() {

    }

    /**
     * Override as needed.
     */
    open fun onSearchRequested(): Boolean {
        return false
    }

    companion object {

        const val ARGS_NO_TRANSITION_ANIMATION = "com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION"

        private val LOG_TAG = BaseFragment::class.java.simpleName

        /**
         * The fragment closed singleton subject
         */
        private val fragmentClosedSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

        /**
         * Observers can retrieve this reference in order to signal an action when a fragment is stopped
         */
        @JvmStatic
        val fragmentClosedObservable: io.reactivex.Observable<Boolean>
            get() = fragmentClosedSubject
    }
}
