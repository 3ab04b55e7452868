/*
 * Shows a two-tab ordering screen, with a segmented control switching between the vendor list and
 * the order history. Each segment's position is also its OrderTab ordinal and its fragment cache
 * key. onSegmentSelected stores the index and calls reloadFragment, and getCurrentFragment lazily
 * creates and caches the fragment for that index. The menu title is re-added when the view is
 * created, on resume and when the fragment becomes active.
 */
package com.allevan.android.goevent.modules.ordering

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.gcframework.GCFragment
import com.allevan.android.goevent.gcframework.widget.segmented.GCCompactSegmentedView
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.web.WebContentFragment
import fm.golive.copenhellf6afdf3d.R
import java.util.Locale

class OrderingTabsFragment : GCFragment(), GCCompactSegmentedView.OnSegmentSelectedListener {

    override val containerId: Int = R.id.sub_fragment_switcher

    private var segmentView: GCCompactSegmentedView? = null
    /**
     * Starts at 0, the Vendor tab, which is also the key getCurrentFragment looks up first.
     */
    private var selectedIndex = 0
    private val fragmentCache = SparseArray<BaseFragment?>()

    /**
     * Does nothing while menuBar is null. The TextView overload without a context is used from API
     * 23 up, and the deprecated one below that.
     */
    private fun addMenuTitle() {
        menuBar?.let { menuBar ->
            TextView(context).apply {
                text = TextManager.getInstance(context).getText(250025)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setTextAppearance(R.style.FontTextReading_Bold)
                } else {
                    @Suppress("DEPRECATION")
                    setTextAppearance(context, R.style.FontTextReading_Bold)
                }

                setTextColor(ThemeDrawables.getInstance(context).getColorValue("button_text"))

                menuBar.setCenterView(this)
            }
        }
    }

    /**
     * Declaration order sets the segment order: Vendor is index 0 and Order is index 1, and
     * titleId is the text key for each button label.
     */
    enum class OrderTab(val titleId: Int, private val classFragment: Class<out BaseFragment>) {
        Vendor(titleId = 250011, classFragment = OrderingVendorFragment::class.java),
        Order(titleId = 250012, classFragment = OrderingHistoryFragment::class.java);

        companion object {
            /**
             * Any index other than 0 or 1 yields null.
             */
            fun createFragment(index: Int, context: Context): BaseFragment? {
                return when (index) {
                    0 -> {
                        // When the kill switch text mentions "android", an editorial page replaces the vendor list
                        val killSwitch = TextManager.getInstance(context).getText(250065)
                        // The kill switch text is lowercased with the default locale, so "Android"
                        // or "ANDROID" also match.
                        if (killSwitch.lowercase(Locale.getDefault()).contains("android"))
                            WebContentFragment().apply {
                                val textId = TextManager.getInstance(context).getText(250068)

                                arguments = Bundle().apply {
                                    // The text under key 250068 must parse as an Int, or toInt
                                    // throws NumberFormatException.
                                    putInt("com.allevan.android.goevent.extra.ID", textId.toInt())
                                }
                            }
                        else
                            Vendor.classFragment.newInstance()
                    }
                    1 -> {
                        Order.classFragment.newInstance()
                    }
                    else -> null
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        addMenuTitle()
        val view = inflate(inflater, R.layout.ordering_vendor_order_view, container)
        segmentView = view.findViewById(R.id.segment_view)
        return view
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        addMenuTitle()
    }

    override fun onResume() {
        super.onResume()
        addMenuTitle()
    }

    fun selectNextTab() {
        // Wraps around: with two tabs lastIndex is 1, so index 1 goes to 0 and index 0 goes to 1.
        val newIndex = if (selectedIndex == OrderTab.values().lastIndex) 0 else selectedIndex + 1
        onSegmentSelected(newIndex)
        // The fragment is switched by the direct call above, and checking the button keeps the
        // segmented control in step with it.
        segmentView?.radioButtons?.get(newIndex)?.isChecked = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView()?.findViewById<GCCompactSegmentedView>(ViewIds.segment_view)?.let {
            // Labels follow enum order, so button i corresponds to segment index i.
            val labels = OrderTab.values().toList().map { TextManager.getInstance(context).getText(it.titleId) }

            it.setupButtons(ArrayList<String>().apply {
                addAll(labels)
            })
            it.listener = this
        }
    }

    override fun onSegmentSelected(index: Int) {
        // Reselecting the current segment does not reload the fragment.
        if (selectedIndex != index) {
            selectedIndex = index
            reloadFragment()
        }
    }

    // Tab fragments are created lazily and cached by tab index
    override fun getCurrentFragment(): BaseFragment? {
        // SparseArray keeps its keys sorted, so valueAt matches the tab index once the lower tabs
        // are cached. For example, with only tab 0 cached, size 1 <= 1 creates tab 1. A cached
        // null is retried on the next call, and without a context get returns whatever is already
        // stored.
        if ((fragmentCache.size() <= selectedIndex || fragmentCache.valueAt(selectedIndex) == null) && context != null)
            fragmentCache.put(selectedIndex, OrderTab.createFragment(selectedIndex, context as Context))
        return fragmentCache.get(selectedIndex)
    }
}
