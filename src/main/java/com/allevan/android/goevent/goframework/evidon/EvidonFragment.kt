/*
 * Shows the vendor consent list, lets the user toggle optional vendors and submits the result
 * through ConsentProvider. onAttach must run before onViewCreated, since the adapter is built from
 * the provider's stored set. That same mutable set is what submit sends. Submitting hides the list
 * behind a progress view and finishes the activity once the request completes.
 */
package com.allevan.android.goevent.goframework.evidon

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.goframework.manager.TextManager
import fm.golive.copenhellf6afdf3d.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class EvidonFragment: Fragment() {
    private lateinit var consentProvider: ConsentProvider
    private lateinit var adapter: VendorAdapter

    private lateinit var progressView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var submitBtn: Button

    /**
     * Either the progress view or the content (list plus button) is visible, never both.
     */
    private fun updateLoadingState(loading: Boolean) {
        if (loading) {
            progressView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            submitBtn.visibility = View.GONE
        } else {
            progressView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            submitBtn.visibility = View.VISIBLE
        }
    }

    private fun updateVendors() {
        updateLoadingState(true)

        // coroutineScope suspends until the IO child started by updateVendors ends, so finish runs
        // only after the request. A thrown network error leaves coroutineScope and lands in the
        // catch, which brings the list back for another try.
        lifecycleScope.launch(Dispatchers.Main) {
            @Suppress("TooGenericExceptionCaught")
            try {
                coroutineScope {
                    consentProvider.updateVendors(
                        adapter.getCheckedVendors(),
                        this
                    )
                }
                activity?.finish()
            } catch (ex: Exception) {
                updateLoadingState(false)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        consentProvider = ConsentProvider.from(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.evidon_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are bound here, after inflation, and the !! fails fast if the layout lacks one of
        // these ids.
        progressView = view.findViewById(R.id.progress_view)!!
        recyclerView = view.findViewById(R.id.recycler_view)!!
        submitBtn = view.findViewById(R.id.submit_button)!!

        updateLoadingState(false)

        val textManager = TextManager.getInstance(view.context)
        val vendors = consentProvider.getAllVendors()
        val checkedVendors = consentProvider.getActiveVendors()

        // The adapter receives the provider's set itself, so toggles edit the set that submit
        // later passes on.
        adapter = VendorAdapter(textManager, vendors, checkedVendors)

        recyclerView.adapter = adapter

        submitBtn.text = TextManager.getInstance(view.context).getText(501611)
        submitBtn.setOnClickListener {
            updateVendors()
        }
    }
}
