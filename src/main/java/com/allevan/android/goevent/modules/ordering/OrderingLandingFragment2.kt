/*
 * Shows the ordering landing screen, puts a title in the menu bar's center, and wires the begin
 * button. The listener can arrive before or after the view exists. setBeginClickListener applies
 * it at once when it can and also stores it, and onViewCreated applies the stored one.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.databinding.DataBindingUtil

import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.databinding.OrderingLandingBinding
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables

import fm.golive.copenhellf6afdf3d.R

class OrderingLandingFragment2 : OrderingBaseFragment() {

    /**
     * Kept so a listener set before the view exists is attached once onViewCreated runs.
     */
    private var clickListener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Called before inflation as well as on resume and activation, so the title is set again
        // each time.
        addMenuTitle()
        return DataBindingUtil.inflate<OrderingLandingBinding>(
            inflater,
            R.layout.ordering_landing_view,
            null,
            false
        ).root
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        addMenuTitle()
    }

    override fun onResume() {
        super.onResume()
        addMenuTitle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clickListener?.let {
            this.view?.findViewById<AppCompatButton>(ViewIds.landing_button_begin)?.setOnClickListener(it)
        }
    }

    private fun addMenuTitle() {
        menuBar?.run {
            val vendorTitleTextView = TextView(this@OrderingLandingFragment2.context).apply {
                text = TextManager.getInstance(context).getText(250025)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setTextAppearance(R.style.FontTextReading_Bold)
                } else {
                    setTextAppearance(context, R.style.FontTextReading_Bold)
                }
                setTextColor(ThemeDrawables.getInstance(context).getColorValue("button_text"))
            }

            setCenterView(vendorTitleTextView)
        }
    }

    fun setBeginClickListener(clickListener: View.OnClickListener?) {
        // Does nothing while there is no view; the stored field covers that case.
        view?.findViewById<AppCompatButton>(ViewIds.landing_button_begin)?.setOnClickListener(clickListener)
        this.clickListener = clickListener
    }
}
