/*
 * Supplies ViewPager2 with one page per Ticket in the given list, each inflated from the same
 * layout. Binding fills in the event name and QR text, draws the QR image from the ticket's code,
 * and shows or hides the void banner.
 */
package com.allevan.android.goevent.goframework.ticketing

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.journeyapps.barcodescanner.BarcodeEncoder
import fm.golive.copenhellf6afdf3d.R

class TicketPagerAdapter(private val tickets: List<Ticket>) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	override fun getItemCount(): Int {
		return tickets.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// getOrNull skips binding for an out-of-range position instead of throwing, and a holder
		// of another type is left unbound.
		val ticket = tickets.getOrNull(position)
		if (holder is TicketViewHolder && ticket != null) {
			holder.bind(ticket)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.ticket_page, parent, false)
		return TicketViewHolder(view)
	}

	inner class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		fun bind(ticket: Ticket) {
			// The !! calls throw if the inflated layout lacks any of these ids.
			itemView.findViewById<TextView>(ViewIds.event_name)!!.apply {
				text = ticket.eventName
				setTextColor(ThemeDrawables.getInstance(context).getColorValue("text"))
			}

			itemView.findViewById<TextView>(ViewIds.qrcode_value)!!.apply {
				text = ticket.qrCode
				setTextColor(ThemeDrawables.getInstance(context).getColorValue("text"))
			}

			itemView.findViewById<ImageView>(ViewIds.qrcode_image)!!.apply {
				// A null code clears the image, while a non-null one is encoded again on every
				// bind.
				setImageBitmap(ticket.qrCode?.let { qrBitmapFor(it) })
			}

			itemView.findViewById<TextView>(ViewIds.void_banner)!!.apply {
				visibility = if (ticket.void) View.VISIBLE else View.GONE
			}
		}
	}

	private fun qrBitmapFor(text: String) : Bitmap? {
		val multiFormatWriter = MultiFormatWriter()
		try {
			// Renders an 800x800-pixel QR bitmap; content the encoder can't fit throws
			// WriterException, which yields null and an empty image.
			val bitMatrix = multiFormatWriter.encode(text, BarcodeFormat.QR_CODE, 800, 800)
			val barcodeEncoder = BarcodeEncoder()
			return barcodeEncoder.createBitmap(bitMatrix)
		} catch (e: WriterException) {
			e.printStackTrace()
			return null
		}
	}
}
