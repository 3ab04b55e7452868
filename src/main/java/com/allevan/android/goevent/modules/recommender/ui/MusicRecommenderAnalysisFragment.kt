/*
 * Shows an in-progress analysis screen while it fetches music recommendations, then swaps itself
 * for the results screen. onCreate reads provider ids from the arguments and starts
 * MusicRecommendationsBuilder in this fragment's own main-thread coroutine scope, with the
 * fragment as listener. Listener callbacks pass artist names to the names view. On success or
 * failure the fragment replaces itself with RecommendationsResultsFragment, holding a result back
 * so that at least five seconds pass after the view is created. A timer animates trailing dots
 * once a second, and cancelling the job in onDestroy stops the fetch and any delayed display.
 */
package com.allevan.android.goevent.modules.recommender.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.MusicPartner
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.gcframework.GCOneFragmentActivity
import com.allevan.android.goevent.modules.recommender.MusicRecommendations
import com.allevan.android.goevent.modules.recommender.MusicRecommendationsBuilder
import com.allevan.android.goevent.modules.recommender.RecommendationsListener
import com.allevan.android.goevent.modules.recommender.RecommenderSource
import com.allevan.android.goevent.modules.recommender.partner.PartnerView
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import fm.golive.copenhellf6afdf3d.R
import java.util.Timer
import java.util.TimerTask
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fragment displaying the analysis in progress to the user
 * This fragment is also responsible to create and wait for the recommendation fetch.
 */
class MusicRecommenderAnalysisFragment : BaseFragment(), CoroutineScope, RecommendationsListener {

    /**
     * Parent of every coroutine launched from this fragment, including the fetch and the delayed
     * display fallback; cancelling it in onDestroy cancels them all.
     */
    private val job = Job()
    private var timer: Timer? = null

    private var namesView: NamesAnimatedView? = null
    private var trailingDotsView: TextView? = null
    private var sponsorImageProvider: PartnerView? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Set in onViewCreated and stays 0 until then.
     */
    private var startTimeMillis: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let { context ->
            sponsorImageProvider = MusicPartner.recommenderConfiguration(context)
        }
        // When this list is absent, no fetch starts and the screen keeps showing the analysis
        // indefinitely.
        val providers = arguments?.getIntegerArrayList("com.allevan.android.goevent.extra.RECOMMENDATION_PROVIDERS")
        if (providers != null) {
            fetchRecommendations(providers)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A retained instance keeps the same fragment, and with it the job and running fetch,
        // across configuration changes, so onCreate and the fetch are not repeated.
        retainInstance = true
        val textManager = TextManager.getInstance(context)
        val fragmentView =  inflater.inflate(R.layout.music_recommender_analysis, container, false)

        fragmentView.findViewById<TextView>(R.id.title)?.run {
            text = textManager.getText(104500)
            setTextColor(ThemeDrawables.getInstance(this@MusicRecommenderAnalysisFragment.context).getColorValue("list_cell_title"))
        }
        with(fragmentView.findViewById<TextView>(R.id.trailing_dots)) {
            trailingDotsView = this
            trailingDotsView?.apply {
                setTextColor(ThemeDrawables.getInstance(context).getColorValue("list_cell_title"))
                text = ""
            }
        }
        // A timer is only created when none is held yet; the dots task then runs immediately and
        // every 1000 ms after that.
        timer ?: let {
            Timer().also {
                it.scheduleAtFixedRate(dotsTask, 0, 1000)
                timer = it
            }
        }
        namesView = fragmentView.findViewById(R.id.names_view)

        fragmentView.findViewById<ImageView>(R.id.music_recommender_sponsor_image)?.run {
            setImageDrawable(sponsorImageProvider?.getLogo())
            visibility = View.VISIBLE
        }
        return fragmentView
    }

    private val dotsTask = object : TimerTask() {
        override fun run() {
            val length = trailingDotsView?.text?.length ?: 0
            // Cycles the text through lengths 0, 1, 2, 3 and back to 0. For example, a length of 2
            // gives substring(0, 3), which is "...", and the next tick sees length 3 and clears
            // the text.
            val text = if (length == 0 || length == 1 || length == 2) "...".substring(0, length + 1) else ""
            // TimerTask runs on the timer's background thread, so the text change is posted to the
            // view's UI thread.
            trailingDotsView?.post { trailingDotsView?.text = text }
        }
    }

    override fun onStop() {
        super.onStop()
        timer?.cancel()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startTimeMillis = System.currentTimeMillis()
    }

    override fun onArtistsReady(names: List<String>) {
        namesView?.setSourceNames(names)
    }

    override fun onTitlesLoaded(artistNames: List<String>) {
        namesView?.setComparedNames(artistNames)
    }

    override fun onRecommendationsReceived(recommendations: MusicRecommendations) {
        val elapsed = System.currentTimeMillis() - startTimeMillis
        // Example: a result arriving 1200 ms after view creation is shown after a further 3800 ms,
        // so the total is 5000 ms; results arriving later are shown at once.
        if (elapsed <= TIME_BEFORE_INDICATOR_MILLIS) {
            val delay = TIME_BEFORE_INDICATOR_MILLIS - elapsed
            val view = view
            if (view != null) {
                view.postDelayed(
                    Runnable {
                        showRecommendations(
                            recommendations
                        )
                    }, delay
                )
            } else {
                // With no view to post to, the wait runs as a coroutine on the Main dispatcher and
                // is cancelled along with the job.
                launch {
                    delay(delay)
                    showRecommendations(recommendations)
                }
            }
        } else {
            showRecommendations(recommendations)
        }
    }

    override fun onRecommendationsFailed() {
        showRecommendations(null)
    }

    /**
     * A null argument means failure: IS_ERROR is true and no recommendations are put in the
     * bundle.
     */
    private fun showRecommendations(recommendations: MusicRecommendations?) {
        activity?.let {activity ->
            val b = bundleOf(
                "com.allevan.android.goevent.extra.ANIMATE_LIST" to false,
                "com.allevan.android.goevent.extra.IS_ERROR" to (recommendations == null)
            )
            recommendations?.let {
                b.putParcelable("com.allevan.android.goevent.result.RECOMMENDATIONS", it)
            }
            // The modal flag chooses which host activity type performs the replacement; if the
            // activity is neither type, nothing is shown.
            if (this.isFragmentModal()) {
                (activity as? GCOneFragmentActivity)?.replaceFragment(RecommendationsResultsFragment::class.java, b)
            } else {
                (activity as? MainMobileActivity)?.replaceFragment(RecommendationsResultsFragment::class.java, b)
            }
        }
    }

    private fun fetchRecommendations(recommendationProviders: List<Int>) {
        // The fragment acts as both the scope and the listener, so results come back through the
        // callbacks above on the main thread scope; unknown provider values are dropped by
        // mapNotNull.
        val fetcher = MusicRecommendationsBuilder(
            fragment = this,
            coroutineScope = this,
            providers = recommendationProviders.mapNotNull(RecommenderSource::fromValue),
            listener = this
        )
        launch {
            fetcher.fetchRecommendations()
        }
    }

    companion object {
        /**
         * Minimum time, in milliseconds, between the start of the analysis screen and the display of the result.
         */
        private const val TIME_BEFORE_INDICATOR_MILLIS: Long = 5000
    }
}
