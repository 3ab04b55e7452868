/*
 * Shows the provider's overlays in a three-column grid so the user can pick one before the camera
 * opens. The fragment arguments supply a config directory, an optional template fetcher and the
 * overlay provider. If the provider has no overlays, the grid is never built and the camera
 * activity starts at once with no overlay. Otherwise a spinner shows while the view model loads
 * the style and overlays, and then the adapter, header and background are set up. A tap goes first
 * to the host activity, then to its fragments, and the camera opens only when none of them handles
 * it.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fm.golive.copenhellf6afdf3d.R
import com.telrenia.module.fancammodule.createCameraIntent
import com.telrenia.module.fancammodule.support.ImageRequestBinder
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.media.PTMediaTarget
import java.io.File

class OverlayListFragment : PTBaseFragment() {

    private lateinit var viewModel: PTOverlayListViewModel
    private lateinit var overlayProvider: PTOverlayProvider

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_overlay_list, container, false)
    }

    /**
     * onViewCreated runs before this and sets overlayProvider. With an empty list the camera was
     * already launched from there, so the host activity is closed instead of showing an empty
     * grid.
     */
    override fun onResume() {
        super.onResume()
        if (overlayProvider.getOverlayList().isEmpty()) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This argument is required: a missing value throws here, and the cast fails if it is not
        // a File.
        val cfDir = requireNotNull(arguments?.getSerializable("dir")) as File
        // The template fetcher is optional and is only passed on to the camera intent.
        val templateFetcher: IJsonConfigFetcher? = arguments?.getParcelable("template")
        overlayProvider = requireNotNull(arguments?.getParcelable<PTOverlayProvider>("overlayProvider"))

        // On this path viewModel stays uninitialized, so no later code in this fragment may read
        // it.
        if (overlayProvider.getOverlayList().isEmpty()) {
            launchOverlayActivity(cfDir, null, templateFetcher, overlayProvider)
            return
        }
        // A custom factory is needed because the view model takes the provider as a constructor
        // argument.
        viewModel = getConfiguredViewModel(PTOverlayListViewModel::class.java, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return PTOverlayListViewModel(overlayProvider) as T
            }
        })

        val overlayList = requireView().findViewById<RecyclerView>(R.id.overlayList)!!
        overlayList.layoutManager = GridLayoutManager(view.context, 3)
        // The list stays hidden and the progress bar visible until r below receives the loaded
        // data.
        setLoadingState(true)

        // onUI calls f and passes its result to r. r unwraps the result with !!, so a null result
        // throws before the loading state is cleared.
        onUI(
                f = {
                    viewModel.getStyleWithOverlays()
                },
                r = {
                    val (style, overlays) = it!!
                    setLoadingState(false)

                    overlayList.adapter = OverlayListAdapter(ImageRequestBinder(context),
                            overlays = overlays,
                            placeholderImage = style?.overlaysStyle?.itemBg,
                            onItemClick = { overlay ->
                                // The hosting activity or one of its fragments may handle the selection; otherwise open the camera
                                if (!(activity is OverlaySelectListener && (activity as OverlaySelectListener).onOverlaySelected(overlay))
                                        && !(activity?.supportFragmentManager?.fragments?.let { fragments ->
                                            checkFragmentsFlow({ f: OverlaySelectListener ->
                                                f.onOverlaySelected(overlay)
                                            }, fragments, OverlaySelectListener::class.java)
                                        } ?: false)
                                ) {
                                    // Because && short-circuits, the fragments are asked only when
                                    // the activity is not a listener or its listener returns
                                    // false.
                                    launchOverlayActivity(cfDir, overlay, templateFetcher, overlayProvider)
                                }
                            })
                    style?.overlaysStyle?.header?.let { ml().load(it, PTMediaTarget.Into(requireView().findViewById<ImageView>(R.id.header)!!)).asDrawable() }
                    style?.overlaysStyle?.bg?.let {
                        // The header image goes straight into its ImageView. The background is
                        // loaded at the list's size and applied in the callback.
                        ml().load(it, PTMediaTarget.MatchView(requireView().findViewById<RecyclerView>(R.id.overlayList)!!)).asDrawable().get({ d ->
                            overlayList.background = d
                        })
                    }
                })
    }

    /**
     * The overlay is null when this is called from the empty-list path in onViewCreated.
     */
    private fun launchOverlayActivity(cfDir: File, overlay: PTOverlay?, templateFetcher: IJsonConfigFetcher?, overlayProvider: PTOverlayProvider) {
        startActivity(createCameraIntent(PTCore.hub(), overlay, cfDir, templateFetcher, overlayProvider))
    }

    /**
     * Toggles the two views so that exactly one of the progress bar and the list is visible.
     */
    private fun setLoadingState(isLoading: Boolean) {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progress_view)!!
        val overlayList = requireView().findViewById<RecyclerView>(R.id.overlayList)!!

        if (isLoading) {
            progressBar.visibility = View.VISIBLE
            overlayList.visibility = View.GONE
        } else {
            progressBar.visibility = View.GONE
            overlayList.visibility = View.VISIBLE
        }
    }

}
