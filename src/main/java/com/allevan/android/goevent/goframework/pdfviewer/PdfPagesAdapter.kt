/*
 * Shows page image files in a RecyclerView, one file per item, loaded by Glide into each item's
 * ImageView. Every created item gets a touch listener that stops the parent from taking the
 * gesture during a pinch or while the page can scroll both ways.
 */
package com.allevan.android.goevent.goframework.pdfviewer

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fm.golive.copenhellf6afdf3d.R
import java.io.File

class PdfPagesAdapter(private val content: Array<File>) : RecyclerView.Adapter<PdfPagesAdapter.PageViewHolder>() {

	class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		/**
		 * The pdf_item layout must contain imageContent, or creating a holder fails here.
		 */
		val imageView: ImageView = view.findViewById(R.id.imageContent)!!
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfPagesAdapter.PageViewHolder {
		val view: View = LayoutInflater.from(parent.context).inflate(R.layout.pdf_item, parent, false)

		view.setOnTouchListener { nestedScrollView, motionEvent ->
			var handled = true
			// while pinching or while the page can scroll both ways, the parent must not intercept the touch
			if((motionEvent.pointerCount >= 2) || (nestedScrollView.canScrollVertically(1) && view.canScrollVertically(-1))) {
				when (motionEvent.action) {
					// Lifting the finger lets the parent intercept again.
					MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(false)
					MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
						view.parent.requestDisallowInterceptTouchEvent(true)
						// Returning false lets the view's own handling still receive down and move
						// events.
						handled = false
					}
				}
			}
			// Outside the pinch or two-way-scroll case, handled stays true and the event is
			// consumed here.
			handled
		}

		return PageViewHolder(view)
	}

	override fun onBindViewHolder(holder: PdfPagesAdapter.PageViewHolder, position: Int) {
		// Item positions match array indexes because the count is the array size.
		Glide
				.with(holder.imageView.context)
				.load(content[position])
				.into(holder.imageView)
	}

	override fun getItemCount(): Int {
		return content.size
	}
}
