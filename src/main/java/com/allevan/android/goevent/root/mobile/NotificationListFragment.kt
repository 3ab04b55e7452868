/*
 * Shows the notification inbox as a list built from GONotificationManager's sorted notifications,
 * and swaps it with a stateful placeholder view when the list is empty. onViewCreated wires
 * everything up: it sets up the placeholder, creates the adapter, and registers as a listener on
 * the manager and on the encrypted messaging preferences, which onDestroy unregisters. Manager
 * updates reach onNotificationsUpdated and are applied to the adapter on the UI thread. A change
 * to the notification preference key only refreshes the placeholder. Tapping a row that has text
 * opens it through the manager.
 */
package com.allevan.android.goevent.root.mobile

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.format.DateUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import androidx.core.content.res.ResourcesCompat
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.goframework.manager.GONotificationManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.metrics.ViewMetricSource
import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.widget.ListCell
import com.allevan.android.goevent.goframework.widget.StyledListCell
import com.allevan.android.goevent.modules.base.settings.SettingsActivity
import fm.golive.copenhellf6afdf3d.R

class NotificationListFragment : RightMenuFragment2(), GONotificationManager.OnNotificationsChangedListener, AdapterView.OnItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener, ViewMetricSource {

    /**
     * Null until onViewCreated runs with a context, and replaced with a new instance by onRefresh;
     * updateEmptyState treats null as empty.
     */
    private var adapter: ArrayAdapter<BaseNotification>? = null
    private var listView: ListView? = null

    /**
     * Chooses the placeholder state from whether notifications are enabled (667 if enabled, 668 if
     * not), then shows exactly one of the placeholder and the list. For example, an adapter
     * holding 3 items hides the placeholder and shows the list, while an empty or null adapter
     * does the reverse.
     */
    private fun updateEmptyState() {
        // Does nothing while the fragment has no context.
        context?.also { context ->
            val enabled = GONotificationManager.from(context).isNotificationsEnabled()

            if (enabled) {
                statefulView.state = 667
            } else if (!enabled) {
                statefulView.state = 668
            }

            val visible = adapter?.isEmpty?.not() ?: false

            statefulView.visibility = if (visible) View.GONE else View.VISIBLE
            listView?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun loadContent() {}

    /**
     * Builds a new adapter from the current sorted notifications instead of updating the existing
     * one, and posts the list assignment to the UI thread.
     */
    override fun onRefresh() {
        context?.also { context ->
            adapter = NotificationAdapter(context, GONotificationManager.from(context).getSortedNotifications())
            activity?.runOnUiThread { listView?.adapter = adapter }
            adapter?.notifyDataSetChanged()
            return
        }
    }

    /**
     * Sets up the placeholder's empty look, used when notifications are enabled, and its error
     * look, used when they are disabled; the error subtitle links to settings.
     */
    override fun initViews(contentView: View, activity: Context?) {
        val textManager = TextManager.getInstance(activity)

        statefulView = contentView.findViewById(R.id.stateful_view)
        statefulView.apply {
            setEmptyImageResource("design_notification_empty_on")
            setEmptyTitle(textManager.getText(106802))
            setEmptySubtitle(textManager.getText(106803))
            setErrorImageResource("design_notification_empty_off")
            setErrorTitle(textManager.getText(106804))

            // The span covers the whole text, from 0 to its length, so the entire subtitle is
            // tappable.
            val subtext = SpannableString(textManager.getText(106805))
            subtext.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(this@NotificationListFragment.activity, SettingsActivity::class.java).apply {
                        putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true)
                    }

                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Set after super so the theme's "text" colour replaces the colour that super
                    // applied.
                    ds.color = ThemeDrawables.getInstance(activity).getColorValue("text")
                }
            }, 0, subtext.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setErrorSubtitle(subtext)
        }
    }

    override fun getViewMetric(): MetricsEvent {
        return MetricsEvent.NotificationMetrics.createInboxScreenView()
    }

    /**
     * Syncs visibility and redraws rows once the base setup has finished.
     */
    override fun onAfterSetup() {
        super.onAfterSetup()
        updateEmptyState()
        adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null root means the layout's root params are not resolved against the
        // container.
        return inflater.inflate(R.layout.notification_list, null)
    }

    /**
     * Undoes both registrations made in onViewCreated; it is skipped if the context is already
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        context?.also { ctx ->
            GONotificationManager.from(ctx).removeListener(this)
            EncryptedSharedPreferences(PreferenceKeys.getMessagingPrefs(), ctx).unregisterOnSharedPreferenceChangeListener(this)
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Rows without text do nothing; getView also disables their cells.
        adapter?.getItem(position)?.let { notification ->
            if (notification.hasText()) {
                val manager = GONotificationManager.from(view.context)
                manager.openNotification(notification.id, false)
            }
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // A null key ends handling here, since there is nothing to compare.
        var realKey = key ?: return

        if (sharedPreferences is EncryptedSharedPreferences) {
            // Encrypted stores report encrypted keys, so the key is decrypted before the
            // comparison; if decryption yields null, the raw key is used.
            sharedPreferences.decryptKey(key)?.let { realKey = it }
        }

        if (realKey == PreferenceKeys.notificationKey()) {
            updateEmptyState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After super, this.view is the same view that was passed in.
        listView = this.view?.findViewById(ViewIds.notifications_list)

        ThemeDrawables.getInstance(context).removeDivider(listView)

        // Must run before any adapter is created: NotificationAdapter's init calls
        // updateEmptyState, which reads statefulView, and initViews assigns it.
        initViews(view, activity)

        context?.also { context ->
            menuContainer = this.view?.findViewById(ViewIds.empty_or_one_frame)
            adapter = NotificationAdapter(context, GONotificationManager.from(context).getSortedNotifications())
            listView?.adapter = adapter
            listView?.onItemClickListener = this
            GONotificationManager.from(context).addListener(this)
            EncryptedSharedPreferences(PreferenceKeys.getMessagingPrefs(), context).registerOnSharedPreferenceChangeListener(this)
        }

        // Runs after the adapter is assigned, so visibility reflects the new adapter rather than
        // the null one seen during adapter init.
        updateEmptyState()
    }

    /**
     * The callback may arrive off the main thread, so the adapter is changed inside runOnUiThread.
     */
    override fun onNotificationsUpdated(notifications: ArrayList<BaseNotification>) {
        activity?.runOnUiThread(Runnable {
            adapter?.clear()
            // An empty update leaves the adapter cleared, so updateEmptyState shows the
            // placeholder.
            if (notifications.isNotEmpty()) {
                adapter?.addAll(notifications)
            }
            updateEmptyState()
        })
    }

    /**
     * Declared inner so it can call updateEmptyState. The layout id 0 is never inflated, because
     * getView builds its own cells.
     */
    private inner class NotificationAdapter(private val context: Context, objects: List<BaseNotification>) : ArrayAdapter<BaseNotification>(context, 0, objects) {

        init {
            // Runs before the new instance is assigned to the outer adapter field, so this check
            // sees the previous adapter, or null on first creation.
            updateEmptyState()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled cell only if it is a StyledListCell; otherwise it creates a fresh
            // one.
            val notificationCell = (convertView as? StyledListCell) ?: StyledListCell(context)
            val notification = getItem(position)

            notification?.also { notification ->

                notificationCell.setSubtitle(DateUtils.getRelativeTimeSpanString(notification.timestamp, System.currentTimeMillis(), 0, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME))
                notificationCell.setSubtitleColor(ThemeDrawables.getInstance(context).createSingleColorStateList("text_hint"))
                notificationCell.setSubtitle2(notification.title)
                notificationCell.setSubtitle2Color(ThemeDrawables.getInstance(context).createSingleColorStateList("text"))
                // Up to 5 lines of title, with the cell size adapting to fit.
                notificationCell.setSubtitle2LineCount(5)
                notificationCell.setSize(ListCell.CellSize.Adaptative)

                // New accessories are made on every bind, so a recycled cell never keeps the
                // visibility from its previous row.
                val rightAccessory = ImageView(context)
                rightAccessory.setImageDrawable(GoImageManager.obtain(context).createAutocolorDrawable("rightmenu_notification_more_infos", "text", "text"))
                rightAccessory.visibility = View.GONE

                notificationCell.setRightAccessoryView(rightAccessory)

                val leftAccessory = ImageView(context)
                leftAccessory.setImageDrawable(ResourcesCompat.getDrawable(leftAccessory.context.resources, R.drawable.unread_indicator, null))
                // INVISIBLE rather than GONE, so the indicator's space stays reserved and rows
                // keep their alignment.
                leftAccessory.visibility = View.INVISIBLE

                notificationCell.setLeftAccessoryView(leftAccessory)

                // Only rows with text show the right arrow, accept taps and get pressed feedback,
                // which matches the check in onItemClick.
                if (notification.hasText()) {
                    rightAccessory.visibility = View.VISIBLE
                    notificationCell.isEnabled = true

                    notificationCell.setBackgroundColor(ThemeDrawables.getInstance(context).createStateDrawableWithPressed("transparent", "list_cell_pressed"))
                } else {
                    notificationCell.isEnabled = false
                    notificationCell.setBackgroundColor(ThemeDrawables.getInstance(context).createStateDrawable("transparent"))
                }
            }

            return notificationCell
        }
    }
}
