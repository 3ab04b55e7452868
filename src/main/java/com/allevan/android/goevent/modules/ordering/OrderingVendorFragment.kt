/*
 * Displays the list of ordering vendors and switches the screen between a shimmer placeholder, the
 * vendor list and an error view. onCreateView inflates the layout, starts the loading state,
 * builds the adapter and registers a network callback, and onViewCreated then starts the first
 * load. Each load result is posted to the provider's live data and reaches onVendorsResult, which
 * picks the error or loaded state, builds the view model from the vendor map, binds the list and
 * passes the map to the cart. When the network returns, vendors are loaded again, and when it is
 * lost the error view is shown. Taps on a vendor are routed through the navigator.
 */
package com.allevan.android.goevent.modules.ordering

import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.allevan.android.goevent.databinding.OrderingListBinding
import com.allevan.android.goevent.gcframework.util.NetworkUtils
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.modules.ordering.adapter.VendorAdapter
import com.allevan.android.goevent.modules.ordering.listener.VendorListener
import com.allevan.android.goevent.modules.ordering.listener.VendorTapListener
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorsViewData
import com.allevan.android.goevent.modules.ordering.model.viewmodel.OrderingVendorsViewModel
import com.allevan.android.goevent.modules.ordering.navigation.VendorNavigator
import fm.golive.copenhellf6afdf3d.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Shows the list of Ordering vendors, with a shimmer displayed as loading state.
 */
class OrderingVendorFragment : OrderingFooterFragment() {

    /**
     * Assigned from the binding in onCreateView; applyState changes its visibility through safe
     * calls, so a missing list view is simply skipped.
     */
    private var recyclerView: RecyclerView? = null
    private var vendorAdapter: VendorAdapter? = null
    /**
     * Built only when a load result contains a vendor map.
     */
    private var viewModel: OrderingVendorsViewModel? = null

    /**
     * These lateinit views are set in onCreateView, so applyState must not run before that.
     */
    private lateinit var dataBinding: OrderingListBinding
    private lateinit var statefulView: StatefulView
    private lateinit var shimmerViewContainer: ShimmerFrameLayout

    /**
     * Set in onCreate, so both listeners below work only after onCreate has run.
     */
    private lateinit var coordinator: VendorNavigator

    /**
     * Replaced on every onCreateView; any earlier instance is unregistered before it is replaced.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    /**
     * The three display modes that applyState handles; each carries a lowercase string form.
     */
    enum class ViewState(val value: String) {
        LOADING("loading"),
        LOADED("loaded"),
        ERROR("error")
    }

    /**
     * Choosing a vendor opens that vendor's item list and passes this fragment to the navigator.
     */
    private val vendorListener: VendorListener = object : VendorListener() {
        override fun onVendorSelected(vendor: Vendor) {
            coordinator.openVendorItems(this@OrderingVendorFragment, vendor)
        }
    }
    private val itemListener: VendorTapListener = object : VendorTapListener() {
        override fun onVendorTapped(vendor: Vendor) {
            coordinator.openVendorLocation(vendor)
        }
    }

    override fun getViewMetric(): MetricsEvent =
        MetricsEvent.OrderingMetrics.createVendorListScreenView()

    /**
     * Loads the Ordering Vendors and observes the result.
     */
    private fun loadVendors() {
        // Does nothing while the fragment is detached. Because the result is posted to live data,
        // onVendorsResult always runs on the main thread, whatever thread load calls back on.
        context?.let { ctx ->
            val vendorsProvider = Ordering.getVendorsProvider(ctx)
            vendorsProvider.vendorsLiveData.observe(this) { onVendorsResult(it) }
            vendorsProvider.load { vendors, error ->
                vendorsProvider.vendorsLiveData.postValue(Pair(vendors, error))
            }
        }
    }

    /**
     * The pair holds a map of vendors keyed by string and an error message. For example, (map, "")
     * has an empty error and becomes LOADED, while (null, "timeout") becomes ERROR. A null result
     * or (null, null) also becomes LOADED but binds nothing.
     */
    private fun onVendorsResult(result: Pair<HashMap<String, Vendor>?, String?>?) {
        if (result?.second?.isNotEmpty() == true) {
            applyState(ViewState.ERROR)
        } else {
            applyState(ViewState.LOADED)
            result?.first?.let { vendors ->
                ViewModelProviders.of(
                    this,
                    object : ViewModelProvider.Factory {
                        // The cast is unchecked because this factory returns an
                        // OrderingVendorsViewModel whatever class is requested.
                        @Suppress("UNCHECKED_CAST")
                        override fun <T : ViewModel> create(modelClass: Class<T>): T {
                            return OrderingVendorsViewModel(vendors) as T
                        }
                    }
                ).get(OrderingVendorsViewModel::class.java).also {
                    viewModel = it
                }
                // Falls back to an empty list when the view model's live data has no value yet.
                showVendors(OrderingVendorsViewData(viewModel?.vendorsLiveData?.value?.values?.toList() ?: emptyList()))
                orderingCart.setVendors(vendors)
            }
        }
    }

    /**
     * Apply the state of the current View to reflect what's going on.
     * @param state the Shimmer/View [ViewState] value
     */
    private fun applyState(state: ViewState) {
        // LOADED hides the error view and the shimmer and shows the list. LOADING only hides the
        // error view and starts the shimmer, leaving the list's visibility unchanged. ERROR hides
        // the shimmer and the list and shows the error view.
        when (state) {
            ViewState.LOADED -> {
                statefulView.visibility = View.GONE
                shimmerViewContainer.stopShimmer()
                shimmerViewContainer.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
            }
            ViewState.LOADING -> {
                statefulView.visibility = View.GONE
                shimmerViewContainer.startShimmer()
            }
            ViewState.ERROR -> {
                shimmerViewContainer.stopShimmer()
                shimmerViewContainer.visibility = View.GONE
                // Error state of the stateful view
                statefulView.state = 668
                statefulView.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
            }
        }
    }

    /**
     * Binds the given vendors to the view and refreshes the list.
     * @param vendors the vendors to show on the screen
     */
    private fun showVendors(vendors: OrderingVendorsViewData) {
        dataBinding.setListViewData(vendors)
        // The adapter is told to redraw because the bound data was replaced as a whole.
        vendorAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows the right button and sets the localized title; it is skipped while the fragment is
     * detached.
     */
    private fun updateMenuBar() {
        context?.let {
            menuBar?.getRightButtonView()?.visibility  = View.VISIBLE
            menuBar?.setCenteredHeaderText(it, GOTextManager.from(context).getString(GOTextManager.StringKey.ordering_majority_ordering_title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coordinator = VendorNavigator(navigator)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The result of the superclass call is discarded; this fragment's own binding root is
        // returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with no parent; the root is attached later through setContent in onViewCreated.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.ordering_vendor_view, null, false)
        dataBinding.lifecycleOwner = activity
        shimmerViewContainer = dataBinding.shimmerContainer
        statefulView = dataBinding.statefulView
        val textManager = GOTextManager.from(context)
        statefulView.apply {
            setImageResources("ordering_no_internet_connection_icon")
            setErrorTitle(textManager.getString(50701))
            setErrorSubtitle(textManager.getString(250075))
        }
        // The screen starts in the shimmer state before any load is requested.
        applyState(ViewState.LOADING)
        // Creating adapter
        vendorAdapter = VendorAdapter(listener = vendorListener, secondaryListener = itemListener)
        recyclerView = dataBinding.recyclerView?.apply {
            adapter = vendorAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            setHasFixedSize(false)
            isNestedScrollingEnabled = false
        }

        updateMenuBar()

        // If the view is created again, the previous callback is unregistered first so that only
        // one stays registered.
        if (::networkCallback.isInitialized) {
            context?.let { NetworkUtils.unregisterNetworkCallback(it, networkCallback) }
        }
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Connectivity callbacks are not delivered on the main thread, so UI work is moved to
            // Main. SupervisorJob keeps one failed launch from cancelling the others.
            private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                scope.launch { loadVendors() }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                scope.launch { applyState(ViewState.ERROR) }
            }
        }

        context?.let {
            NetworkUtils.registerNetworkCallback(it, networkCallback)
        }

        return dataBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the callback and clears the shared ordering providers when the fragment is
        // destroyed.
        context?.let {
            NetworkUtils.unregisterNetworkCallback(it, networkCallback)
        }
        Ordering.resetProviders()
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        updateMenuBar()
    }

    override fun onResume() {
        super.onResume()
        updateMenuBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the first load, then hands the inflated root to the superclass layout.
        loadVendors()
        setContent(dataBinding.root)
    }

}
