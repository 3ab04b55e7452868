/*
 * Abstract account widget that mirrors login state and a favorites count. Authentication callbacks
 * map service connect and disconnect to the two ConnectionState values passed to setState.
 * favoritesCountReceiver turns a broadcast count into pluralised text and hands it to
 * updateFavoriteText, and subclasses supply both render methods. The view is also a CoroutineScope
 * on the main dispatcher, bound to the single Job it holds.
 */
package com.allevan.android.goevent.modules.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationProviderInterface
import com.allevan.android.goevent.goframework.manager.TextManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class AccountView : ConstraintLayout, CoroutineScope, AuthenticationProviderInterface.OnLogin {

	/**
	 * Root [Job] for the Coroutine Scope
	 */
	private var job: Job = Job()

	/**
	 * Defines the dispatchers and the [Job] to be used as the [CoroutineContext]
	 */
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main + job

	/**
	 * Registration is left to callers; once registered, each favorites broadcast ends in a call to
	 * the subclass through updateFavoriteText.
	 */
	var favoritesCountReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			// A missing extra is read as a count of 0.
			val favoriteCount = intent.getIntExtra("com.allevan.android.goevent.extras.BROADCAST_FAV_COUNT_KEY", 0)
			var countString = TextManager.getInstance(context).formatPlural(100500, favoriteCount, favoriteCount)
			val favoriteCountString = favoriteCount.toString()

			if (countString.contains(favoriteCountString)) {
				countString = countString.replace(favoriteCountString, "$favoriteCountString")
			}
			// The text is parsed as HTML, so any markup in the plural text becomes styling spans
			// in the Spanned.
			updateFavoriteText(Html.fromHtml(countString))
		}
	}

	constructor(context: Context) : super(context)

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

	abstract fun updateFavoriteText(text: Spanned)

	abstract fun setState(state: ConnectionState)

	override fun onServiceConnected() {
		setState(ConnectionState.LOGGED_IN)
	}

	override fun onServiceDisconnected() {
		setState(ConnectionState.LOGGED_OUT)
	}

	/**
	 * Enum to differentiate account view state
	 */
	enum class ConnectionState {

		/**
		 * When user is logged in
		 */
		LOGGED_IN,

		/**
		 * When user is logged out
		 */
		LOGGED_OUT
	}
}
