/*
 * Builds the badge grid screen. Once the activity exists, it creates a view model keyed by the
 * "data.badgeId" argument and routes taps on badgeView to a detail dialog. It then loads badges
 * and their style template through onUIChannel. On success it caches the result in activeBadges,
 * which the tap handler reads, and applies the template's colours and images. It also sets the
 * column count and installs a new BadgeListAdapter. Every step looks up views through
 * requireView(), so onCreateView must already have inflated the layout.
 */
package com.telrenia.module.ptbadges.ui.ptbadge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fm.golive.copenhellf6afdf3d.R
import com.telrenia.module.ptbadges.types.PTBadge
import com.telrenia.module.ptbadges.types.PTBadgeTemplate
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.ptcore.media.PTMediaTarget

/**
 * A fragment that shows a list of badges.
 */
class PTBadgeFragment : PTBaseFragment() {

    private lateinit var viewModel: PTBadgeViewModel
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var root: View
    private lateinit var adapter: BadgeListAdapter
    /**
     * Holds the loaded badges with their optional template. It stays null until the first load
     * succeeds, so taps made before then do nothing.
     */
    private var activeBadges: Pair<List<PTBadge>, PTBadgeTemplate?>? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = getConfiguredViewModel(
            PTBadgeViewModel::class.java,
            object : ViewModelProvider.Factory {
                // Builds the model from the "data.badgeId" argument. requireNotNull throws if the
                // arguments or that key are missing.
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return (PTBadgeViewModel(
                        requireNotNull(
                            requireNotNull(arguments).getString("data.badgeId")
                        )) as T)
                }
            })

        requireView().findViewById<RecyclerView>(R.id.badgeView)!!
            .addOnItemTouchListener(
                RecyclerItemClickListener(
                    activity,
                    object : RecyclerItemClickListener.OnItemClickListener {
                        // position indexes the same list the adapter was given, so
                        // badges[position] is the tapped cell's badge. Every styling value is
                        // passed as null when there is no template.
                        override fun onItemClick(view: View, position: Int, x: Float, y: Float) {
                            activeBadges?.let {
                                val badges = it.first
                                val template = it.second
                                BadgeDetailDialog().showDialog(
                                    activity,
                                    ml(),
                                    badges[position],
                                    template?.nameColor,
                                    template?.descColor,
                                    template?.bgColor,
                                    template?.closeBtnBgColor,
                                    template?.closeBtnTextColor,
                                    template?.closeBtn
                                )
                            }
                        }
                    })
            )
        // Starts with 3 columns. This is replaced by the template's column count once badges load.
        layoutManager = GridLayoutManager(
            activity, 3
        )
        requireView().findViewById<RecyclerView>(R.id.badgeView)!!
            .layoutManager = layoutManager

        onUIChannel({ viewModel.loadBadges() }, { result ->
            this.activeBadges = result
            val (badgeList, template) = result
            verbose("Badges:\n$activeBadges")

            // Falls back to 2 columns when there is no template or it sets no column count.
            val columnCount = template?.columns ?: 2

            layoutManager.spanCount = columnCount
            // The header image is loaded only when the template supplies one.
            if(template?.header != null)  ml().load(
                template.header,
                PTMediaTarget.Into(requireView().findViewById(R.id.hdrImageView)!!)
            ).asDrawable()

            // Background color
            template?.bgColor?.let {
                // The stored colour is converted with toInt() because setBackgroundColor takes an
                // ARGB int.
                requireView().findViewById<RelativeLayout>(R.id.bgLayout)!!.setBackgroundColor(it.toInt())
            }

            // Background image
            template?.bg?.let {
                ml().load(it, PTMediaTarget.Into(requireView().findViewById(R.id.bgimageView)!!)).asDrawable()
            }

            // A fresh adapter is built on every successful load with the current list and column
            // count.
            adapter = BadgeListAdapter(
                activity!!,
                ml(),
                badgeList,
                columnCount
            )

            // The decoration is added only while the grid has no adapter, which is before the
            // first adapter is set. Later loads therefore do not stack extra spacing.
            if (requireView().findViewById<RecyclerView>(R.id.badgeView)!!.adapter == null) {
                requireView().findViewById<RecyclerView>(R.id.badgeView)!!.invalidateItemDecorations()
                requireView().findViewById<RecyclerView>(R.id.badgeView)!!.addItemDecoration(BadgeListItemDecoration(10))
            }

            requireView().findViewById<RecyclerView>(R.id.badgeView)!!.adapter = adapter
        }, { exception ->
            error(exception, "Error while loading badges")
        })
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.ptbadge_fragment, container, false)
        // Keeps the inflated layout in the root field.
        root?.let { this.root = it }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
