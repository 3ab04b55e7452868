/*
 * Shows a document, given by a url argument, as pages in a snapping list. The layout is inflated
 * through data binding. Once the view exists, a PdfViewerViewModel is bound, the state view gets
 * its loading text and text colour, and the view model loads the url. On success the returned
 * files fill a PdfPagesAdapter; on failure the state view is switched.
 */
package com.allevan.android.goevent.goframework.pdfviewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.databinding.PdfViewerBinding
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import fm.golive.copenhellf6afdf3d.R

class PdfViewerFragment: BaseFragment() {

	private var binding: PdfViewerBinding? = null
	private var viewModel: PdfViewerViewModel? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = DataBindingUtil
				.inflate(inflater, R.layout.fragment_pdf_viewer, container, false)

		return binding?.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Nothing is set up while the fragment has no context.
		context?.let { context ->
			viewModel = ViewModelProvider(this).get(PdfViewerViewModel::class.java)
			binding?.setPdfViewerData(viewModel)

			this.view?.findViewById<StatefulView>(ViewIds.stateView)?.let {
				it.setLoadingText(TextManager.getInstance(context).getText(110))
				it.progressLabel?.textView?.setTextColor(ThemeDrawables.getInstance(context).getColorValue("text"))
			}

			// Without a url argument no load starts and the state view keeps its state.
			arguments?.getString("url")?.let {
				// Set to 669 before loading begins.
				this.view?.findViewById<StatefulView>(ViewIds.stateView)?.state = 669

				// The first callback receives the page files as an Array<File>, shadowing the url
				// name. The second callback sets the state view to 666.
				viewModel?.load(context, it, {
					this.view?.findViewById<RecyclerView>(ViewIds.pages)?.adapter = PdfPagesAdapter(
							content = it
					)

					// Snapping makes each fling stop on one whole page.
					val snapHelper: SnapHelper = PagerSnapHelper()
					snapHelper.attachToRecyclerView(this.view?.findViewById(ViewIds.pages))
				}, {
					this.view?.findViewById<StatefulView>(ViewIds.stateView)?.state = 666
				})
			}
		}
	}
}
