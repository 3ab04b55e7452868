/*
 * Runs a two-page menu: a pager with a favorites page (or a shows variant) and a notifications
 * page, plus a two-tab bar kept in step with the pager, a settings button, an account header and
 * an optional cashless balance footer. onCreate adds a balance listener to WeezeventManager,
 * onViewCreated builds the views, adapter and tabs and registers two local broadcast receivers,
 * and onDestroy removes the listener and unregisters both receivers. Tab clicks and selectTab move
 * the pager and then refresh the tab highlight. The inner adapter records live page fragments so
 * OTA broadcasts and page selection can reach them.
 */
package com.allevan.android.goevent.root.mobile

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.derivation.weezevent.BalanceListener
import com.allevan.android.goevent.derivation.weezevent.WeezeventManager
import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable
import com.allevan.android.goevent.gcframework.util.SingleClickListener
import com.allevan.android.goevent.gcframework.widget.segmented.SegmentedItem
import com.allevan.android.goevent.goframework.BackgroundHelper
import com.allevan.android.goevent.goframework.ServiceHost
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.ReminderManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.metrics.ViewMetricsTracker as GOMetricsComponent
import com.allevan.android.goevent.goframework.metrics.ViewMetricSource as GOMetricsNameProvider
import com.allevan.android.goevent.goframework.widget.pager.RightMenuViewPager
import com.allevan.android.goevent.modules.base.settings.SettingsActivity
import com.allevan.android.goevent.modules.login.AccountView
import fm.golive.copenhellf6afdf3d.R
import java.util.Locale

class RightMenuFragment : Fragment(), ViewPager.OnPageChangeListener, DrawerLayout.DrawerListener {

	/**
	 * Holds the tabs at keys 0 and 1, filled by createTab. updateTabSelection reads both keys
	 * directly, so both tabs must exist before it runs.
	 */
	private val tabs = SparseArray<SegmentedItem>()

	private var metricsComponent : GOMetricsComponent? = null
	private var pagerAdapter : RightMenuPagerAdapter? = null

	private var isRightMenu : Boolean = false
	/**
	 * Stays true until selectTab first runs, so refreshAccount jumps to the favorites tab at most
	 * once.
	 */
	private var initialTabPending = true
	/**
	 * Stays null when the cashless flag is off or the footer is absent. Every write goes through a
	 * safe call, so those writes then do nothing.
	 */
	private var weezeventText : TextView? = null
	/**
	 * Kept so onDestroy can remove the same instance that onCreate added.
	 */
	private var balanceListener : BalanceListener? = null

	private var accountView : AccountView? = null

	/**
	 * A reminder delay of -1 selects the no-reminder text. Any other delay is formatted into the
	 * settings template with Locale.US.
	 */
	private fun buildFavoritesMessage() : String {
		val tm = TextManager.getInstance(activity)
		val rm = ReminderManager.getInstance(activity)
		return if ( rm.getReminderDelay() == -1L ) {
			// favorites_local_push_no_reminder
			tm.getString( 51804 )
		} else {
			// rightmenu_popup_favoritesSettings
			String.format( Locale.US, tm.getString( 100514 ), ReminderManager.formatDelayLabel( activity, ReminderManager.getInstance(activity).getReminderDelay() ) )
		}
	}

	/**
	 * On an OTA broadcast, refreshes pages 0 and 1 if they are instantiated and are
	 * RightMenuFragment2. A page not yet created gives null and is skipped by the safe cast.
	 */
	private val otaReceiver = object: BroadcastReceiver() {

		override fun onReceive( c: Context, i: Intent ) {
			pagerAdapter?.also { pa ->
				( 0 .. 1 ).forEach {
					( pa.getFragmentAt(it) as? RightMenuFragment2 )?.also {
						it.refreshAfterOTA()
					}
				}
			}
		}

	}

	override fun onCreate( savedInstanceState: Bundle? ) {

		super.onCreate(savedInstanceState)

		val args = arguments
		// Defaults to false when the fragment has no arguments.
		isRightMenu = args?.getBoolean("com.allevan.android.goevent.extras.EXTRA_IS_RIGHT_MENU", false) ?: false

		val balanceListener = object: BalanceListener {

			override fun onError( errorCode: Int ) {
				// Code 3 shows the same text the footer starts with. Code 2 and every other code
				// show 200005.
				when ( errorCode ) {
					2 -> weezeventText?.text = TextManager.getInstance(context).getString( 200005 )
					3 -> weezeventText?.text = TextManager.getInstance(context).getString( 200002 )
					else -> weezeventText?.text = TextManager.getInstance(context).getString( 200005 )
				}
			}

			override fun onBalanceUpdated(newBalance: Float) {
				// A balance update that arrives while the fragment is detached (context null) is
				// dropped.
				context?.also {
					updateBalance( it, newBalance )
				}
			}

		}

		// The listener is added only when a context exists. The local value shadows the field and
		// is then stored in it for removal.
		context?.also { WeezeventManager.instances[it].addListener( balanceListener ) }
		this.balanceListener = balanceListener

	}

	/**
	 * The cast throws ClassCastException if the root of right_menu is not a RelativeLayout.
	 */
	override fun onCreateView( inflater: LayoutInflater, vg: ViewGroup?, bundle: Bundle? ) : View =
		inflater.inflate( R.layout.right_menu, null ) as RelativeLayout

	override fun onViewCreated( view: View, bundle: Bundle? ) {

		super.onViewCreated( view, bundle )

		// Apply drawables
		view.findViewById<ConstraintLayout>(ViewIds.top_bar_layout)!!.also {
			it.background = GoImageManager.obtain(it.context).loadBundledDrawable("rightmenu_userinfozone_background")
			// Forces the top bar to toolbar_height, but only when the bar already has layout
			// params.
			if (it.layoutParams != null) {
				it.layoutParams.height = it.resources.getDimensionPixelSize(R.dimen.toolbar_height)
			}
		}

		context?.also { ctx ->

			view.findViewById<LinearLayout>(R.id.weezevent_footer)?.also {

				if (ConfigManager.getInstance(ctx).getBoolean("weezevent_enabled")) {

					it.background = GoImageManager.obtain(ctx).loadBundledDrawable("rightmenu_cashless_button", true)
					it.contentDescription = TextManager.getInstance(ctx).getString(200001)

					it.setOnClickListener( object: SingleClickListener() {

						override fun onSingleClick(v: View) {
							// Shows 200006 right away, before the login activity opens;
							// onDrawerOpened sets the same text.
							weezeventText?.text = TextManager.getInstance(ctx).getString( 200006 )
							startActivity( WeezeventManager.instances[ctx].buildLoginIntent() )
						}

					} )

					weezeventText = view.findViewById( R.id.weezevent_text )

					weezeventText?.also { wt ->

						wt.text = TextManager.getInstance(ctx).getString( 200002 )
						// The disabled-aware color list is applied only when the theme returns
						// one.
						ThemeDrawables.getInstance(ctx).createDisabledColorStateList("barcontainer_text")?.also { wt.setTextColor(it) }

					}

				} else {

					it.visibility = View.GONE

				}

			}

			metricsComponent = GOMetricsComponent( ctx )
			ConfigManager.getInstance( activity ).getString( "cashless_provider_info" )
			val supportFragmentManager = childFragmentManager
			// Builds the adapter on childFragmentManager, so this fragment owns the page
			// fragments.
			pagerAdapter = RightMenuPagerAdapter( supportFragmentManager, metricsComponent as GOMetricsComponent )

			with ( view.findViewById<RightMenuViewPager>(ViewIds.pager)!! ) {
				addOnPageChangeListener(this@RightMenuFragment)
				adapter = pagerAdapter
			}

			BackgroundHelper.applyBackground( view.findViewById(ViewIds.pager), ctx )

			val tabbar : LinearLayout = view.findViewById<LinearLayout>(ViewIds.tabbar)!!
			// Width 0 with weight 1 splits the tab bar evenly between the two tabs.
			val tabParams = LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.MATCH_PARENT, 1f )
			tabParams.gravity = Gravity.CENTER

			tabbar.apply {
				addView( createTab(0), tabParams )
				addView( createTab(1), tabParams )
			}

			// Paired with the unregister call in onDestroy.
			LocalBroadcastManager.getInstance(ctx).registerReceiver( otaReceiver, IntentFilter("com.allevan.android.goevent.gcframework.action.OTA") )

		}

		view.findViewById<ImageView>(ViewIds.settings)!!.also {

			it.setImageDrawable( ButtonDrawable( it.context, "rightmenu_userinfozone_button_settings", "menubar_global" ) )
			it.setOnClickListener(settingsClickListener)
			it.contentDescription = TextManager.getInstance(activity).getString( 100513 )

		}

		// The account view goes in at index 0 of the top bar. Its favorites-count receiver is
		// unregistered in onDestroy.
		activity?.also { a ->

			accountView = FavoritesManager.getInstance(a).getAccountView( a )
			view.findViewById<ConstraintLayout>(ViewIds.top_bar_layout)!!.addView( accountView, 0 )

			accountView?.also { av ->

				LocalBroadcastManager.getInstance(a).registerReceiver( av.favoritesCountReceiver, IntentFilter("com.allevan.android.goevent.extras.BROADCAST_FAV_COUNT") )

			}

		}

	}

	/**
	 * Position 0 (favorites) starts selected and position 1 (notifications) does not. The view id
	 * is set to the position, and onTabClicked uses that id as the pager index.
	 */
	private fun createTab( position: Int ) : SegmentedItem =
		SegmentedItem(context).apply {
			when (position) {
				0 -> {
					val favoritesText = TextManager.getInstance(context).getString(100501)
					setText(favoritesText)
					contentDescription = favoritesText
					isSelected = true
				}

				1 -> {
					val notificationsText = TextManager.getInstance(context).getString( 106801 )
					setText(notificationsText)
					contentDescription = notificationsText
					isSelected = false
				}

			}

			setTextColor(ThemeDrawables.getInstance(context).createSingleColorStateList("barcontainer_text"))
			id = position
			setOnClickListener(this@RightMenuFragment::onTabClicked)
			gravity = Gravity.CENTER
			setTextSize(resources.getDimensionPixelSize(R.dimen.text_small_alt))

			tabs.put( position, this )

		}

	/**
	 * Jumps the pager without animation. The tab highlight is updated even if the view is gone.
	 */
	private fun onTabClicked( v: View ) {
		view?.findViewById<RightMenuViewPager>(ViewIds.pager)?.also { pager ->
			pager.setCurrentItem( v.id, false )
		}
		updateTabSelection( v.id )
	}

	/**
	 * Clears both tabs, then marks one. For example, position 1 leaves tab 0 off and tab 1 on. A
	 * position other than 0 or 1 makes tabs[position] null and throws.
	 */
	private fun updateTabSelection( position: Int ) {
		tabs[0].isSelected = false
		tabs[1].isSelected = false
		tabs[position].isSelected = true
	}

	/**
	 * getService casts the activity to ServiceHost, so a host that does not implement it throws
	 * ClassCastException. Tab 0 is chosen only if no tab has been selected yet.
	 */
	fun refreshAccount() {
		(getService("account") as FavoritesManager).syncNow(true)
		if (initialTabPending) {
			selectTab(0)
		}
	}

	/**
	 * Forces the favorites tab, then gives the list a one-shot fade-in; its listener clears itself
	 * when the fade ends.
	 */
	fun animateFavoritesList() {
		selectTab(0)

		view?.also { v ->

			( v.findViewById<ListView>(R.id.fav_list) )?.also { fl ->

				fl.layoutAnimation = LayoutAnimationController( AnimationUtils.loadAnimation( activity, R.anim.fade_in ) )
				fl.setLayoutAnimationListener( FavoritesAnimationListener( fl, this ) )

			}

		}

	}

	fun selectTab( position: Int ) {
		// Cleared even when the view is null, so a later refreshAccount will no longer select tab
		// 0. Unlike onTabClicked, the highlight here changes only when the pager is found.
		initialTabPending = false
		view?.findViewById<RightMenuViewPager>(ViewIds.pager)?.also { pager ->
			pager.setCurrentItem( position, false )
			updateTabSelection( position )
		}
	}

	override fun onDrawerStateChanged( newState: Int ) {
	}

	override fun onDrawerSlide( drawerView: View, slideOffset: Float ) {
	}

	override fun onDrawerClosed( drawerView: View ) {
	}

	/**
	 * Each drawer open shows 200006 and asks the manager to refresh the session.
	 */
	override fun onDrawerOpened( drawerView: View ) {

		context?.apply {
			weezeventText?.text = TextManager.getInstance(this).getString( 200006 )
			WeezeventManager.instances[this].onSessionChanged()
		}

	}

	/**
	 * Undoes the registrations from onCreate and onViewCreated. If context is already null, all of
	 * this is skipped.
	 */
	override fun onDestroy() {

		super.onDestroy()

		context?.also {

			balanceListener?.also { l -> WeezeventManager.instances[it].listeners.remove( l ) }

			accountView?.also { av ->

				LocalBroadcastManager.getInstance(it).unregisterReceiver( av.favoritesCountReceiver )

			}

			LocalBroadcastManager.getInstance(it).unregisterReceiver( otaReceiver )

		}

	}

	override fun onResume() {

		super.onResume()

		activity?.also {

			val weezevent = WeezeventManager.instances[ it ]

			// The session is refreshed only when a URL is configured.
			if (weezevent.getWeezeventUrl() != null) {
				weezevent.onSessionChanged()
			}

		}

	}

	override fun onStop() {
		super.onStop()
		// Stops the manager's jobs every time the fragment stops.
		context?.also { WeezeventManager.instances[it].cancelJobs() }
	}

	class FavoritesAnimationListener internal constructor(
			private val listView: ListView,
			private val fragment: RightMenuFragment
	) : Animation.AnimationListener {

		override fun onAnimationStart(animation: Animation) {
		}

		override fun onAnimationRepeat(animation: Animation) {
		}

		/**
		 * Listener and animation are cleared first so later layout passes do not replay the fade.
		 */
		override fun onAnimationEnd(animation: Animation) {
			listView.setLayoutAnimationListener(null)
			listView.layoutAnimation = null
			// The dialog shows only when reminders are available and the delay is positive. A
			// delay of 0 or -1 shows nothing, so buildFavoritesMessage always takes its formatted
			// branch here.
			if (ReminderManager.getInstance(listView.context).isAvailable && ReminderManager.getInstance(listView.context).getReminderDelay() > 0) {
				AlertDialog.Builder(fragment.activity)
						.setMessage( fragment.buildFavoritesMessage() )
						.setPositiveButton(TextManager.getInstance(fragment.activity).getString(100), null)
						.create()
						.show()
			}
		}
	}

	/**
	 * An inner class, so getItem can read the outer fragment's arguments.
	 */
	inner class RightMenuPagerAdapter( manager: FragmentManager, private val metrics: GOMetricsComponent ) : androidx.fragment.app.FragmentPagerAdapter( manager ) {

		/**
		 * Maps position to the page fragment currently instantiated. Entries are removed in
		 * destroyItem.
		 */
		private val fragments = SparseArray<Fragment>(2)

		override fun destroyItem( container: ViewGroup, position: Int, obj: Any ) {
			// The forced cast throws if a page fragment is not a GOMetricsNameProvider, so every
			// page type returned by getItem has to implement it.
			metrics.removeMetric( fragments[position] as GOMetricsNameProvider )
			fragments.delete(position)
			super.destroyItem(container, position, obj)
		}

		override fun instantiateItem( container: ViewGroup, position: Int ) : Any =
			( super.instantiateItem( container, position ) as Fragment ).apply {
				fragments.append( position, this )
				metrics.addMetric( this as GOMetricsNameProvider )
			}

		/**
		 * Page 0 is FavoriteShowsFragment when EXTRA_IS_SHOW_MODE is true, otherwise
		 * GOFavoritesFragment. Only page 0 gets EXTRA_IS_RIGHT_MENU; every other position gets an
		 * empty bundle.
		 */
		override fun getItem( i: Int ) : Fragment {

			var fragment : Fragment
			val args = Bundle()

			when ( i ) {

				0 -> {

					val isShowMode = arguments?.getBoolean("com.allevan.android.goevent.extras.EXTRA_IS_SHOW_MODE", false) ?: false

					fragment = when {
						isShowMode -> FavoriteShowsFragment()
						else -> GOFavoritesFragment()
					}

					args.putBoolean( "com.allevan.android.goevent.extras.EXTRA_IS_RIGHT_MENU", true )

				}

				1 -> fragment = NotificationListFragment()

				else -> fragment = NotificationListFragment()

			}

			fragment.arguments = args

			return fragment

		}

		fun getFragmentAt( i: Int ): Fragment? {
			return fragments[i]
		}

		override fun getCount(): Int {
			return 2
		}

	}

	private val settingsClickListener = object: SingleClickListener() {

		override fun onSingleClick(v: View) {

			val intent = Intent(activity, SettingsActivity::class.java)
			intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true)
			startActivity(intent)

		}

	}

	fun updateBalance( context: Context, balance: Float ) {
		val balanceLabel = TextManager.getInstance(context).getString( 200004 )
		// Label 200004 is used as the format string, with "%.2f €" as the fallback when it is
		// empty.
		val formatString = when {
			balanceLabel.isNullOrEmpty() -> "%.2f €"
			else -> balanceLabel
		}
		// Balances under 10 get two spaces and text 200003 appended. For example, with the
		// fallback, 7.5 gives "7.50 €  " plus that text, and 12 gives "12.00 €".
		val balanceText = String.format( Locale.US, formatString, balance ) + if (balance < 10) {
			"  " + TextManager.getInstance(context).getString( 200003 )
		} else {
			""
		}
		weezeventText?.text = balanceText
	}

	/**
	 * Throws ClassCastException if the activity is not a ServiceHost.
	 */
	private fun getService( id: String ) : Any = (activity as ServiceHost).getGoeventService( id )

	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
	}

	override fun onPageSelected(position: Int) {

		// Nothing happens if the selected page is not yet instantiated. Only RightMenuFragment2
		// pages react: metrics are reported if the page is also a name provider, then onAfterSetup
		// runs.
		pagerAdapter?.getFragmentAt( position )?.also { cf ->

			( cf as? RightMenuFragment2 )?.also {

				if ( cf is GOMetricsNameProvider ) {
					metricsComponent?.reportMetric( cf )
				}

				it.onAfterSetup()

			}

		}

	}

	override fun onPageScrollStateChanged(state: Int) {
	}

	fun resetView() {}

}
