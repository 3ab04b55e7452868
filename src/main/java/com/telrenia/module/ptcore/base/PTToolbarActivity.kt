/*
 * Activity base that styles the support action bar and can attach a slide-in list drawer that the
 * home button toggles. addDrawer fills a FrameLayout with a ListView and moves it off-screen.
 * onOptionsItemSelected and the list's item clicks then slide it in or out with 300 ms animations
 * and swap the home icon. The open flag and drawerLayout are the shared state; with no drawer,
 * home acts as back.
 */
package com.telrenia.module.ptcore.base

import android.animation.ObjectAnimator
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import fm.golive.copenhellf6afdf3d.R
import java.util.Collections

open class PTToolbarActivity : PTBaseActivity() {
    /**
     * Null until addDrawer runs; onOptionsItemSelected treats null as a signal to navigate back
     * instead of toggling.
     */
    private var drawerLayout: FrameLayout? = null
    /**
     * True while the drawer is slid in; each toggle and each item click updates it together with
     * the home icon.
     */
    private var open: Boolean = false

    fun addDrawer(contentViewId: Int, values: Array<out String>, bgColor: Int, fgColor: Int, drawerType: Int) {
        // contentViewId must name a FrameLayout in the current layout; if none is found, the
        // addView call below throws on the null.
        drawerLayout = findViewById<View>(contentViewId) as FrameLayout?
        val view = ListView(this@PTToolbarActivity)
        view.setBackgroundColor(bgColor)
        
        val list = mutableListOf<String>()
        Collections.addAll(list, *values)
        val ad = ArrayAdapter(
            this@PTToolbarActivity, //Context
            android.R.layout.simple_list_item_1, //Layout resource
            list //List
        )
        view.adapter = ad

        view.setOnItemClickListener { parent, convertView, position, id ->
            sideNavOptionSelected(position)

            // Resetting the flag and icon here keeps them in step with onOptionsItemSelected,
            // which would otherwise animate an already hidden drawer closed again on the next home
            // press.
            open = false
            var action = supportActionBar
            action!!.setHomeAsUpIndicator(R.drawable.hamburger)
            val animation1 = ObjectAnimator
                .ofFloat(drawerLayout, View.TRANSLATION_X, 0f, -drawerLayout!!.width.toFloat())
            animation1.duration = 300
            animation1.start()
        }

        drawerLayout!!.addView(view, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT))
        val display = getWindowManager().getDefaultDisplay()
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val width = outMetrics.widthPixels
        // Sets the frame's X to minus the screen width in a near-instant animation, so the drawer
        // starts hidden. Later toggles animate TRANSLATION_X between minus the frame's own width
        // and 0.
        val animation = ObjectAnimator
            .ofFloat(drawerLayout, View.X, -width.toFloat())
        animation.duration = 1

        animation.start()
    }

    fun sideNavOptionSelected(position: Int) {

    }

    fun addSideNav(contentViewId: Int, values: Array<out String>, bgColor: Int, fgColor: Int) {
        // Sets the hamburger icon before the drawer exists, so the closed state shows from the
        // start.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.hamburger)

        addDrawer(contentViewId, values, bgColor, fgColor, 1)
    }

    fun configureNavBar(title: String, bgColor: Int) {
        var actionBar = getSupportActionBar()

        // Creating a Custom Layout for the toolbar
        var customToolbarView = getLayoutInflater().inflate(R.layout.actionbarlayout, null)
        var params = ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        actionBar!!.setBackgroundDrawable(ColorDrawable(bgColor))
        customToolbarView.setBackgroundColor(bgColor)
        var title1 = customToolbarView.findViewById<TextView>(R.id.actionbar_textview)
        title1!!.text = title
        actionBar.setCustomView(customToolbarView, params)

        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)
        // Home-as-up makes the home button send android.R.id.home, which onOptionsItemSelected
        // handles.
        actionBar.setDisplayHomeAsUpEnabled(true)

        actionBar.setHomeButtonEnabled(true)

        actionBar.show()
    }

    fun configureNoNavBar() {
        supportActionBar?.hide()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Consumes the home press: it navigates back when there is no drawer and otherwise
            // toggles the drawer with a slide.
            if (drawerLayout == null) {
                onBackPressed()
            } else {

                var action = supportActionBar
                if (!open) {
                    val animation1 = ObjectAnimator
                        .ofFloat(drawerLayout, View.TRANSLATION_X, -drawerLayout!!.width.toFloat(), 0f)
                    animation1!!.duration = 300
                    animation1.start()

                    action!!.setHomeAsUpIndicator(R.drawable.openhamburger)
                    open = true
                } else {
                    val animation1 = ObjectAnimator
                        .ofFloat(drawerLayout, View.TRANSLATION_X, 0f, -drawerLayout!!.width.toFloat())
                    animation1.duration = 300
                    animation1.start()

                    action!!.setHomeAsUpIndicator(R.drawable.hamburger)
                    open = false
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
