/*
 * Gives activities the shared core and its media loader, plus a way to run suspend work on the
 * main thread that stops with the activity. onCreate makes a SupervisorJob that parents every
 * coroutine onUI starts, and onDestroy cancels it. onUI therefore must not be called before
 * onCreate, because until then the lateinit job is unset.
 */
package com.telrenia.module.ptcore.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.debug
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.media.PTMediaLoader
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The activity counterpart of [PTBaseFragment]: core access and coroutines bound to the activity's life. */
open class PTBaseActivity : AppCompatActivity() {

    private lateinit var job: Job

    protected val core: PTCore = PTCore.core

    protected fun ml(): PTMediaLoader = core.mediaLoader()

    private val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        job = SupervisorJob()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    fun <T> onUI(
        f: suspend () -> T,
        r: ((T) -> Unit)? = null,
        err: ((Throwable) -> Unit)? = null
    ) {
        // Runs on the main dispatcher under the activity's job, so the result callback can touch
        // views and a failing task does not cancel the others.
        GlobalScope.launch(coroutineContext) {
            try {
                val result = f()
                r?.invoke(result)
            } catch (ce: CancellationException) {
                debug("Job was cancelled")
            } catch (th: Throwable) {
                err?.invoke(th) ?: error(th)
            }
        }
    }

    fun <T> onUI(f: suspend () -> T) = onUI(f, null, null)
}
