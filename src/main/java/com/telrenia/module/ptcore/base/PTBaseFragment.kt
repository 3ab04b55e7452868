/*
 * Base fragment that runs suspend work, channels and flows on the main thread under a per-fragment
 * supervisor job, and sends callbacks to the hosting activity and to other fragments in its tree
 * that implement a given interface. The job is created in onCreate and cancelled in onDestroy, so
 * the onUI helpers may only be used between those calls. onStart reports each screen view through
 * the listener walk, and getConfiguredViewModel passes a fetcher from the arguments to the view
 * model.
 */
package com.telrenia.module.ptcore.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.logging.debug
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.media.PTMediaLoader
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Argument key under which getConfiguredViewModel looks for a parcelable IJsonConfigFetcher.
 */
const val TEMPLATE_FETCHER = "TEMPLATE_FETCHER"

open class PTBaseFragment : Fragment() {

    /**
     * Cancelling it in onDestroy also cancels every coroutine launched with coroutineContext.
     */
    private lateinit var job: Job

    protected val core: PTCore = PTCore.core

    protected fun ml(): PTMediaLoader = core.mediaLoader()

    /**
     * Built on each access, so coroutines run on the UI thread as children of the fragment's job.
     */
    private val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A supervisor job lets one failing child leave its siblings and the job itself running.
        job = SupervisorJob()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // Sends the runtime class's simple name, so a subclass named HomeFragment reports
        // "HomeFragment".
        withAnyListener<IPTScreenEvents> { listener ->
            listener.onScreenViewed(this::class.java.simpleName)
        }
    }

    fun <T> onUI(
        f: suspend () -> T,
        r: ((T) -> Unit)? = null,
        err: ((Throwable) -> Unit)? = null
    ) {
        // Although this is GlobalScope, the job in the context makes the coroutine a child of the
        // fragment's job, so it is cancelled along with the fragment.
        GlobalScope.launch(coroutineContext) {
            try {
                val result = f()
                r?.invoke(result)
            } catch (ce: CancellationException) {
                debug("Job was cancelled")
            } catch (th: Throwable) {
                // With no err callback, the failure is only logged.
                err?.invoke(th) ?: error(th)
            }
        }
    }

    fun <T> onUI(f: suspend () -> T) = onUI(f, null, null)

    fun <T> onUIChannel(
        f: suspend () -> ReceiveChannel<T>,
        r: ((T) -> Unit)? = null,
        err: ((Throwable) -> Unit)? = null
    ) {
        GlobalScope.launch(coroutineContext) {
            try {
                // The loop ends only when the channel is closed, so an open channel keeps the
                // coroutine running until the fragment's job is cancelled.
                for (value in f()) {
                    r?.invoke(value)
                }
            } catch (ce: CancellationException) {
                debug("Job was cancelled")
            } catch (th: Throwable) {
                err?.invoke(th) ?: error(th)
            }
        }
    }

    fun <T> onUIFlow(
        f: suspend () -> Flow<T>,
        r: ((T) -> Unit)? = null,
        err: ((Throwable) -> Unit)? = null
    ) {
        GlobalScope.launch(coroutineContext) {
            try {
                // collect suspends until the flow completes, and each value reaches r on the main
                // thread.
                f().collect(collector = { value -> r?.invoke(value) })
            } catch (ce: CancellationException) {
                debug("Job was cancelled")
            } catch (th: Throwable) {
                err?.invoke(th) ?: error(th)
            }
        }
    }

    // Walks the fragment tree recursively and calls f on every fragment (except this one) implementing clazz.
    fun <Listener> checkFragments(
        f: (Listener) -> Unit,
        fs: List<Fragment>,
        clazz: Class<Listener>
    ) {
        for (frag in fs) {
            // Skips this fragment itself, but the walk still descends into its children.
            if (frag != this && clazz.isAssignableFrom(frag.javaClass)) {
                f(clazz.cast(frag)!!)
            }

            // Descends depth-first into child fragments whether or not the parent matched.
            checkFragments(f, frag.childFragmentManager.fragments, clazz)
        }
    }

    // Like checkFragments, but stops as soon as a listener returns true.
    fun <Listener> checkFragmentsFlow(
        f: (Listener) -> Boolean,
        fs: List<Fragment>,
        clazz: Class<Listener>
    ): Boolean {
        for (frag in fs) {
            if (frag != this && clazz.isAssignableFrom(frag.javaClass)) {
                if (f(clazz.cast(frag)!!)) {
                    return true
                }
            }

            // A true from any nested fragment ends the whole walk at once.
            if (checkFragmentsFlow(f, frag.childFragmentManager.fragments, clazz)) {
                return true
            }
        }

        return false
    }

    protected inline fun <reified Listener : Any> withAnyListener(noinline f: (Listener) -> Unit) {
        val currentActivity = activity
        // The activity is offered the call before any fragment.
        if (currentActivity is Listener) {
            f(currentActivity)
        }
        activity?.supportFragmentManager?.fragments?.let { fragments ->
            checkFragments(f, fragments, Listener::class.java)
        }
    }

    // Calls f on the activity and every fragment implementing Listener
    protected inline fun <reified Listener : Any> checkListener(noinline f: Listener.() -> Unit) = withAnyListener<Listener>(f)

    protected inline fun <reified Listener : Any> withAnyFlowListener(noinline f: (Listener) -> Boolean): Boolean {
        val currentActivity = activity
        // If the activity handles the event, no fragment is visited.
        if (currentActivity is Listener && f(currentActivity)) {
            return true
        }
        activity?.supportFragmentManager?.fragments?.let { fragments ->
            return checkFragmentsFlow(f, fragments, Listener::class.java)
        }

        // Reached when no activity is attached.
        return false
    }

    protected inline fun <reified T : PTBaseViewModel<*>> getConfiguredViewModel(
        factory: ViewModelProvider.Factory? = null
    ): T = getConfiguredViewModel(T::class.java, factory)

    fun <T : PTBaseViewModel<*>> getConfiguredViewModel(
        type: Class<T>,
        factory: ViewModelProvider.Factory? = null
    ): T {
        // This is null when there are no arguments or no fetcher under the key, and null is still
        // assigned.
        val fetcher: IJsonConfigFetcher? = arguments?.getParcelable(TEMPLATE_FETCHER)

        // The provider keeps one instance per fragment and type, so each call assigns the fetcher
        // to that same view model again.
        return ViewModelProviders
            .of(this, factory)[type]
            .also {
                it.templateFetcher = fetcher
            }
    }
}
