/*
 * Hosts three gallery pages in a ViewPager2 with matching tabs: position 0 shows all photos, 1
 * shows on-site photos and 2 shows the user's own. The directory and overlay provider are read in
 * onCreate, and the view model is fetched in onViewCreated before the pager adapter is attached.
 * Each page is built from these when the pager first asks for it. A toggle button switches between
 * list and grid, and setGalleryStyle forwards the choice to the other gallery fragments it finds
 * instead of changing this one.
 */
package com.telrenia.module.fancammodule.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.module.fancammodule.FanCamIds
import com.telrenia.module.fancammodule.FanCamLayouts
import com.telrenia.module.fancammodule.StringResources
import com.telrenia.module.fancammodule.createGalleryFragment
import com.telrenia.module.fancammodule.gallery.support.PhotoGalleryViewModel
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.GalleryMode
import com.telrenia.module.fancammodule.types.GalleryStyle
import com.telrenia.module.ptcore.PTCore
import java.io.File

class PTGalleryPagerFragment : BaseGalleryFragment() {

    private lateinit var viewModel: PhotoGalleryViewModel
    private lateinit var dir: File
    private lateinit var overlayProvider: PTOverlayProvider

    /**
     * Walks both this fragment's manager and the parent's manager, skipping itself so the call
     * does not recurse; fragments in neither list keep their style.
     */
    override fun setGalleryStyle(galleryStyle: GalleryStyle) {
        // Update known fragments using fragment manager
        fragmentManager?.fragments?.forEach {
            if (it is BaseGalleryFragment && it != this) {
                it.setGalleryStyle(galleryStyle)
            }
        }

        parentFragment?.fragmentManager?.fragments?.forEach {
            if (it is BaseGalleryFragment && it != this) {
                it.setGalleryStyle(galleryStyle)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are read in onCreate, so they are set before the pager can create a page; a
        // missing argument makes requireNotNull throw.
        dir = requireNotNull(arguments?.getSerializable("dir")) as File
        overlayProvider = requireNotNull(arguments?.getParcelable<PTOverlayProvider>("overlayProvider"))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(FanCamLayouts.fragment_gallery_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null factory is passed here, unlike the per-page view model, and its templateFetcher
        // is shared by all three pages.
        viewModel = getConfiguredViewModel(
            PhotoGalleryViewModel::class.java,
            null
        )

        requireView().findViewById<ViewPager2>(FanCamIds.gallery_pager)!!.adapter = GalleryPagerAdapter(requireActivity())
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(FanCamIds.tab_layout)!!,
            requireView().findViewById<ViewPager2>(FanCamIds.gallery_pager)!!
        ) { tab, position ->
            tab.text = when (position) {
                1 -> getString(StringResources.on_site)
                2 -> getString(StringResources.taken_by_me)
                else -> getString(StringResources.all)
            }
        }.attach()

        requireView().findViewById<ImageButton>(FanCamIds.btn_gallery_style)!!.setOnClickListener {
            // The activated flag holds the current choice: on means GRID and off means LIST, so
            // the first tap moves pages out of their initial LIST style.
            it.isActivated = !it.isActivated
            if (it.isActivated) {
                setGalleryStyle(GalleryStyle.GRID)
            } else {
                setGalleryStyle(GalleryStyle.LIST)
            }
        }
    }

    private inner class GalleryPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        override fun createFragment(position: Int): BaseGalleryFragment {
            return when (position) {
                1 -> createGalleryFragment(PTCore.hub(), GalleryMode.ONSITE, dir, viewModel.templateFetcher, overlayProvider)
                2 -> createGalleryFragment(PTCore.hub(), GalleryMode.MINE, dir, viewModel.templateFetcher, overlayProvider)
                else -> createGalleryFragment(PTCore.hub(), GalleryMode.ALL, dir, viewModel.templateFetcher, overlayProvider)
            }
        }

        /**
         * Must stay in step with the three positions handled in createFragment and the tab labels.
         */
        override fun getItemCount() = 3
    }
}
