/*
 * Builds and manages a custom toolbar layout: a left button slot, a centre area and a right button
 * slot inside one RelativeLayout, which is attached to the activity's Toolbar. The constructor
 * wires everything once. It installs the toolbar as the support action bar, places the given side
 * buttons, sets a themed background, prepares a hidden favourite-star overlay on the window's
 * decor view, and may add a link button on the right. After that, callers swap views in the slots:
 * a temporary left button that puts the original back after one click, custom left and right
 * buttons placed next to the main ones, and a centre view that holds either a logo or text. Views
 * are matched by their R.id values, so the left and right button ids must stay consistent with the
 * layout rules that point to them.
 */
package com.allevan.android.goevent.root.mobile.menubar

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable
import com.allevan.android.goevent.gcframework.util.StatusBarUtils
import com.allevan.android.goevent.gcframework.view.animation.AnimationAdapter
import com.allevan.android.goevent.gcframework.widget.PopupManager
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.util.LinkHandler
import com.allevan.android.goevent.goframework.widget.CoverBitmapDrawable
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import fm.golive.copenhellf6afdf3d.R
import java.util.Locale

class MenuBar(private val activity: AppCompatActivity, leftButton: ImageView?, rightButton: ImageView?, showCustomRightButton: Boolean) {

    /**
     * The layout must contain a Toolbar with this id; otherwise the non-null assertion throws
     * during construction.
     */
    private val toolbar: Toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
    private var leftMenuIcon: ButtonDrawable = ButtonDrawable(activity, "menubar_button_leftmenu", "menubar_global")
    private var leftArrowIcon: ButtonDrawable = ButtonDrawable(activity, "menubar_button_leftarrow", "menubar_global")
    private var whatsOnButton: ImageView? = null
    private var customLeftButton: View? = null
    private var customRightButton: ImageView? = null
    /**
     * Holds the original left button while a temporary one is shown; it is null whenever no
     * temporary button is active.
     */
    private var savedLeftButton: View? = null
    private var tempLeftButton: View? = null
    private var leftButton: View? = null
    private var rightButton: View? = null
    private val centerViewLayout: LinearLayout
    /**
     * Extra horizontal spacing in pixels, added to each side margin of the centre view.
     */
    private val contentInset = 10
    private val rootLayout: RelativeLayout
    private var favoriteStarView: ImageView? = null
    private var defaultRightButton: ImageView? = null

    init {
        centerViewLayout = LinearLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            id = R.id.menubar_center_view
            orientation = LinearLayout.HORIZONTAL
        }
        rootLayout = RelativeLayout(activity).apply {
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        }

        activity.setSupportActionBar(toolbar)

        //Left
        if (leftButton != null) {
            // This has to be stored before the centre view is laid out below, because the centre
            // margins are computed from this.leftButton.
            setLeftButtonView(leftButton)

            val layout = getLeftButtonView()
            layout.apply {
                this?.id = R.id.leftmenu_button
                this?.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                }
            }
            rootLayout.addView(layout)
        }

        //Center
        centerViewLayout.apply {
            this.layoutParams = (RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)).apply {
                this@MenuBar.leftButton?.let { lButton ->
                    (lButton as? ImageView)?.let {
                        // Each side margin is 1.5 times the bitmap width of the left button plus
                        // contentInset. For example, a 40 px bitmap gives 60 + 10 = 70 px on both
                        // sides, which keeps the centre symmetric. A left button that is not a
                        // BitmapDrawable gives a margin of only 10.
                        val realWidth = (it.drawable as? BitmapDrawable)?.bitmap?.width ?: 0
                        val correctWidth = (realWidth * 1.5).toInt()

                        setMargins(correctWidth + contentInset, 0, correctWidth + contentInset, 0)
                    }
                }

                // The RIGHT_OF and LEFT_OF rules refer to the button ids. If a button is missing,
                // RelativeLayout ignores that rule and the margin and MATCH_PARENT width decide
                // the placement.
                addRule(RelativeLayout.RIGHT_OF, R.id.leftmenu_button)
                addRule(RelativeLayout.LEFT_OF, R.id.rightmenu_button)
            }

            /* By default, don't show the center view */
            this.visibility = View.INVISIBLE
            this.gravity = Gravity.CENTER
        }
        rootLayout.addView(centerViewLayout)

        //Right
        if (rightButton != null) {
            setRightButtonView(rightButton)

            val rView = getRightButtonView()
            // rightButton and the stored rView are the same object, so setting the id and params
            // on the parameter also configures the view that gets added.
            rightButton.id = R.id.rightmenu_button
            rightButton.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            }
            rootLayout.addView(rView)
        }

        toolbar.addView(rootLayout)

        //Background image
        activity.supportActionBar?.setBackgroundDrawable(CoverBitmapDrawable(GoImageManager.obtain(activity).loadBitmap("menubar_background"),
                activity.resources.getDimensionPixelSize(R.dimen.ios_status_bar_size)))

        /*
         * Favorite star animation
         */
        if (favoriteStarView == null) {
            // The view is inflated against the decor view so that it gets FrameLayout params, but
            // it is not attached at that point. The cast on the next lines depends on those params
            // being FrameLayout.LayoutParams. It is then added directly to the decor view, above
            // the whole activity content.
            favoriteStarView = LayoutInflater.from(activity).inflate(R.layout.menubar_favorite_star,
                    activity.window.decorView as ViewGroup, false) as ImageView
            favoriteStarView?.let {
                it.setImageDrawable(GoImageManager.obtain(activity).createAutocolorDrawable(
                        "menubar_button_rightmenu_star", "menubar_global", "menubar_global"))
                it.visibility = View.GONE
                val params = it.layoutParams as FrameLayout.LayoutParams
                // Shifts the star down by the status bar height so that it is not drawn underneath
                // the status bar.
                params.topMargin += StatusBarUtils.getStatusBarHeight(activity)
                (activity.window.decorView as ViewGroup).addView(it)
            }
        }

        //Custom Right
        val url = TextManager.getInstance(activity).getText(100203)
        // The link button is added only when text id 100203 returns a non-empty string and the
        // caller asked for it. Clicking it opens that string through LinkHandler.
        if (!url.isEmpty() && showCustomRightButton) {
            val v = ImageView(activity).apply{
                setImageDrawable(ButtonDrawable(activity, "menubar_button_header_right", "menubar_global"))
                setOnClickListener { _ ->
                    LinkHandler().launchUrl(this@MenuBar.activity, url)
                }
            }
            setCustomRightButton(v)
        }
    }

    /**
     * Shows the overlay star, plays the R.anim.menu_favorite_star animation and hides the star
     * again once it finishes. If the star view is null, nothing is shown.
     */
    fun playFavoriteStarAnimation() {
        favoriteStarView?.bringToFront()
        favoriteStarView?.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(activity, R.anim.menu_favorite_star)
        animation.setAnimationListener(object : AnimationAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                favoriteStarView?.visibility = View.GONE
            }
        })
        favoriteStarView?.startAnimation(animation)
    }

    /**
     * Installs a temporary left button whose single click forwards to the original left button's
     * click listener. Afterwards the original button comes back through setTemporaryLeftButton's
     * listener.
     */
    fun overrideLeftButtonForClick(tempLeftButton: View) {
        setTemporaryLeftButton(tempLeftButton) { leftButtonCallOnClick() }
    }

    fun setTemporaryLeftButton(mTempLeftButton: View, onClicked: () -> Unit) {
        // savedLeftButton is kept when it is already set. Because of this, several temporary
        // buttons in a row still restore the very first original, and each call removes only
        // whichever button is currently shown.
        if (savedLeftButton != mTempLeftButton) {
            savedLeftButton = savedLeftButton ?: leftButton
            tempLeftButton = mTempLeftButton
            tempLeftButton?.apply {
                id = R.id.leftmenu_button
                layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                }
            }
            rootLayout.removeView(leftButton)
            rootLayout.addView(tempLeftButton)
            leftButton = tempLeftButton
            // The callback runs first, then restoreLeftButton. So each temporary button handles
            // exactly one click.
            tempLeftButton?.setOnClickListener { _ ->
                onClicked()
                restoreLeftButton()
            }
        }
    }

    private fun leftButtonCallOnClick() {
        // Calls the original left button's listener. It has to run before restoreLeftButton clears
        // savedLeftButton, and the click listener above keeps that order.
        savedLeftButton?.callOnClick()
    }

    fun restoreLeftButton() {
        // Does nothing unless a temporary button is active, so calling it more than once is
        // harmless.
        if (savedLeftButton != null && tempLeftButton != null) {
            leftButton = savedLeftButton
            rootLayout.removeView(tempLeftButton)
            tempLeftButton = null
            rootLayout.addView(savedLeftButton)
            savedLeftButton = null
        }
    }

    /**
     * Puts a view in the custom left slot. It sits just right of the main left button, or at the
     * parent's left edge when there is none. Passing the current view, or null, only updates the
     * field; null does not remove an existing view.
     */
    fun setCustomLeftButton(m: View?) {
        if (m !== customLeftButton) {
            m?.id = R.id.menubar_left_button
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            if (leftButton == null) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, R.id.leftmenu_button)
            }

            if (m != null) {
                replaceButton(m, R.id.menubar_left_button, params)
            }

            customLeftButton = m
        }
    }

    fun setCustomRightButton(n: ImageView?) {
        if (n !== customRightButton) {
            n?.id = R.id.menubar_right_button

            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            if (rightButton == null) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            } else {
                params.addRule(RelativeLayout.LEFT_OF, R.id.rightmenu_button)
            }

            if (n != null) {
                replaceButton(n, R.id.menubar_right_button, params)
            }

            customRightButton = n
        }
    }

    /**
     * When the view is not yet a child, it takes over the position of whatever child currently has
     * the given id, so the drawing order stays the same. If there is no such child, the index is
     * -1 and addView appends it at the end. A view that is already a child only gets its new
     * layout params.
     */
    private fun replaceButton(view: View, id: Int, params: RelativeLayout.LayoutParams) {
        view.layoutParams = params
        val index = rootLayout.indexOfChild(view)

        if (index == -1) {
            val g = indexOfButtonById(id)

            if (g != -1) {
                rootLayout.removeViewAt(g)
            }
            rootLayout.addView(view, g)
        }
    }

    private fun indexOfButtonById(id: Int): Int {
        // The lookup happens after the new view was given this id, but the new view is not
        // attached yet, so the search returns the old attached view that carries the id.
        val b = toolbar.findViewById<View>(id)
        return rootLayout.indexOfChild(b)
    }

    /**
     * Only stores the reference and does not touch the layout. Outside the constructor, the caller
     * has to add or remove the view.
     */
    fun setLeftButtonView(v: View?) {
        leftButton = v
    }

    fun setRightButtonView(v: View?) {
        rightButton = v
    }

    /**
     * Returns the child set by setCenterView; the centre layout only ever holds one child at a
     * time.
     */
    fun getCenterView(): View {
        return centerViewLayout.getChildAt(0)
    }

    fun getCustomLeftButton(): View? {
        return customLeftButton
    }

    fun getLeftButtonView(): View? {
        return leftButton
    }

    fun getRightButtonView(): View? {
        return rightButton
    }

    fun getWhatsOnButton(): ImageView? {
        return whatsOnButton
    }

    /**
     * Creates the "what's on" button, keeps it as the default for the custom left slot that
     * resetToDefaults restores, and installs it there.
     */
    fun setupWhatsOnButton(popupDisplayHelper: PopupManager, streamingPopupZone: View) {
        val v = ImageView(activity).apply {
            setImageDrawable(ButtonDrawable(activity, "menubar_button_whatson", "menubar_global"))
            setOnClickListener { v ->
                if (this@MenuBar.activity is MainMobileActivity) {
                    // The popup is anchored at the horizontal centre of the button. For example,
                    // left = 0 and width = 48 gives x = 24. Nothing happens when the host activity
                    // is not a MainMobileActivity.
                    popupDisplayHelper.showPopup(R.id.popup_whatson, v.left + v.width / 2)
                    streamingPopupZone.visibility = View.INVISIBLE
                }
            }
            contentDescription = TextManager.getInstance(activity).getText(100102)
        }
        whatsOnButton = v
        setCustomLeftButton(v)
    }

    /**
     * Hides the centre view and puts the default custom buttons back in place. A null default
     * leaves the current button in its slot.
     */
    fun resetToDefaults() {
        val center = getCenterView()

        center.visibility = View.INVISIBLE
        if (customRightButton !== defaultRightButton && defaultRightButton != null) {
            setCustomRightButton(defaultRightButton)
        }
        if (customLeftButton !== whatsOnButton && whatsOnButton != null) {
            setCustomLeftButton(whatsOnButton)
        }
    }

    /**
     * Reloads the themed icons, for example after a theme change. updateLeftButtonIcon then
     * applies the fresh menu or arrow drawable.
     */
    fun refreshIcons() {
        whatsOnButton?.setImageDrawable(ButtonDrawable(activity, "menubar_button_whatson", "menubar_global"))
        leftMenuIcon = ButtonDrawable(activity, "menubar_button_leftmenu", "menubar_global")
        leftArrowIcon = ButtonDrawable(activity, "menubar_button_leftarrow", "menubar_global")
        updateLeftButtonIcon()
        ButtonDrawable(activity, "menubar_button_audioplayer_playing", "menubar_global")
        ButtonDrawable(activity, "menubar_button_audioplayer_idle", "menubar_global")
    }

    /**
     * Chooses the left icon from the fragment back stack. When the stack is empty it shows the
     * menu icon with no padding; when it has entries it shows the back arrow with side padding
     * from menubar_leftmenu_button_inset. It has to be called again whenever the back stack
     * changes.
     */
    fun updateLeftButtonIcon() {
        val backButton = leftButton
        if (backButton != null) {
            if (backButton is ImageView) {
                if (activity.supportFragmentManager.backStackEntryCount == 0) {
                    backButton.setImageDrawable(leftMenuIcon)
                    backButton.setPadding(0, 0, 0, 0)
                    backButton.contentDescription = TextManager.getInstance(activity).getText(100100)
                } else {
                    val inset = activity.resources.getDimensionPixelSize(R.dimen.menubar_leftmenu_button_inset)
                    backButton.setImageDrawable(leftArrowIcon)
                    backButton.setPadding(inset, 0, inset, 0)
                    backButton.contentDescription = TextManager.getInstance(activity).getText(100101)
                }
            }
        }
    }

    fun setCenteredHeaderLogo() {
        val imgv = ImageView(activity).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            // The logo resource name depends on the current language code, for example a code of
            // "fr" becomes menubar_centeredheader_fr. Locale.US keeps the formatting independent
            // of the device locale.
            setImageDrawable(GoImageManager.obtain(activity).loadBundledDrawable(String.format(Locale.US, "menubar_centeredheader_%s", GOLocaleManager.getInstance(activity).languageCode), false) as? BitmapDrawable)
            scaleType = ImageView.ScaleType.FIT_END
        }

        setCenterView(imgv)
    }

    fun setCenteredHeaderText(context: Context, textCentered: String) {
        val centerText = TextView(context).apply {
            text = textCentered
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            // setTextAppearance(int) exists only from API 23 onward, so older devices use the
            // overload that takes a Context.
            if (Build.VERSION.SDK_INT >= 23) {
                setTextAppearance(R.style.FontTextReading_Bold)
            } else {
                setTextAppearance(context, R.style.FontTextReading_Bold)
            }
            setTextColor(ThemeDrawables.getInstance(context).getColorValue("button_text"))
        }

        setCenterView(centerText)
    }

    /**
     * Replaces whatever is in the centre and makes the area visible, which overrides the hidden
     * state set at construction or by resetToDefaults.
     */
    fun setCenterView(centerView: View) {
        centerViewLayout.removeAllViews()
        centerViewLayout.addView(centerView)
        centerViewLayout.visibility = View.VISIBLE
    }
}
