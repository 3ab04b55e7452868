/*
 * Shows the photos of one gallery mode from a directory as a list or a three-column grid, with an
 * empty view when there are none. Arguments read in onViewCreated build the view model and the
 * capture intent. onResume runs after that: it asks the view model for photos on the main
 * dispatcher and passes them to the adapter and the empty-state toggle. setGalleryStyle writes to
 * both the view and the view model, so it needs both to exist.
 */
package com.telrenia.module.fancammodule.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.fancammodule.FanCamIds
import com.telrenia.module.fancammodule.FanCamLayouts
import com.telrenia.module.fancammodule.createOverlayListIntent
import com.telrenia.module.fancammodule.createPhotoReviewIntent
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.GalleryMode
import com.telrenia.module.fancammodule.types.GalleryStyle
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.TEMPLATE_FETCHER
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class PTGalleryFragment : BaseGalleryFragment() {
    private lateinit var adapter: PhotoGridAdapter
    private lateinit var viewModel: PTGalleryViewModel
    private lateinit var dir: File
    private lateinit var galleryMode: GalleryMode
    /**
     * Unlike the other arguments this one is optional, and it is passed to the capture intent as
     * is, null included.
     */
    private var templateFetcher: IJsonConfigFetcher? = null
    private lateinit var overlayProvider: PTOverlayProvider

    override fun setGalleryStyle(galleryStyle: GalleryStyle) {
        viewModel.setStyle(galleryStyle)
        requireView().findViewById<RecyclerView>(FanCamIds.recycler_view)!!.apply {
            // Records the style in the view model, then swaps the layout manager: GRID uses three
            // columns and LIST uses a single vertical column.
            layoutManager = when (galleryStyle) {
                GalleryStyle.GRID -> GridLayoutManager(context, 3)
                GalleryStyle.LIST -> LinearLayoutManager(context)
            }
            (adapter as? PhotoGridAdapter)?.setListMode(galleryStyle == GalleryStyle.LIST)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(FanCamLayouts.fragment_gallery, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so photos reload when the user comes back, for example from
        // capture or review; viewModel is already set by onViewCreated.
        lifecycleScope.launch(Dispatchers.Main) {
            val photos = viewModel.loadPhotos()
            showPhotos(photos)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireNotNull throws if dir, galleryMode or overlayProvider is missing, so the fragment
        // must be created with these arguments.
        dir = requireNotNull(arguments?.getSerializable("dir")) as File
        galleryMode = requireNotNull(arguments?.getParcelable<GalleryMode>("galleryMode"))
        templateFetcher = arguments?.getParcelable(TEMPLATE_FETCHER)
        overlayProvider = requireNotNull(arguments?.getParcelable<PTOverlayProvider>("overlayProvider"))

        // Shows the empty view until the first load in onResume replaces it.
        updateEmptyState(true)

        viewModel = getConfiguredViewModel(
            PTGalleryViewModel::class.java,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T = PTGalleryViewModel(
                    galleryMode,
                    dir
                ) as T
            }
        )

        requireView().findViewById<ImageButton>(FanCamIds.btn_camera)!!.setOnClickListener {
            launchCapture()
        }

        adapter = PhotoGridAdapter(
            onPhotoClick = { photo -> openPhotoDetail(photo) }
        )


        requireView().findViewById<RecyclerView>(FanCamIds.recycler_view)!!.adapter = adapter
        // Called after the adapter is attached so that list mode reaches it; each gallery starts
        // as LIST.
        setGalleryStyle(GalleryStyle.LIST)
    }

    private fun launchCapture() {
        val hub = PTCore.hub()
        // Uses request code 1 and passes the directory, fetcher and overlay provider read from the
        // arguments.
        startActivityForResult(
            createOverlayListIntent(hub, false, dir, templateFetcher, overlayProvider),
            1
        )
    }

    private fun openPhotoDetail(photo: PTPhoto) {
        startActivity(createPhotoReviewIntent(PTCore.hub(), photo))
    }

    private fun showPhotos(
        photos: List<PTPhoto>,
    ) {
        adapter.setPhotos(photos)
        updateEmptyState(photos.isEmpty())
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's layout space; after each call exactly one
     * of the two views is visible.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            requireView().findViewById<LinearLayout>(FanCamIds.empty_view)!!.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(FanCamIds.recycler_view)!!.visibility = View.INVISIBLE
        } else {
            requireView().findViewById<LinearLayout>(FanCamIds.empty_view)!!.visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(FanCamIds.recycler_view)!!.visibility = View.VISIBLE
        }
    }
}
