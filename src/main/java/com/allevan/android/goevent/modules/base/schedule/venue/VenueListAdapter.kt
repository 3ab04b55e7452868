/*
 * Adapts ListCellAdapter for rows that use the venue name as the title and show a date and time
 * header. When EventTypeConstants.artistEventType is not Disabled, each cell is a favorite-star
 * view, and getView sets that star's object id and type for the row's position. getView casts the
 * cell to FavoriteStarView under the same mode check that createCell uses to build one.
 */
package com.allevan.android.goevent.modules.base.schedule.venue

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.derivation.DerivationTypes
import com.allevan.android.goevent.derivation.EventTypeConstants
import com.allevan.android.goevent.goframework.format.DateColumnsFormatter
import com.allevan.android.goevent.goframework.model.TypedRecord
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.widget.FavoriteStarView
import com.allevan.android.goevent.goframework.widget.ListCell
import com.allevan.android.goevent.goframework.widget.adapter.ListCellAdapter

/**
 * Modifier of the ListCellAdapter to replace the cell style
 *
 * @property objects List of PreferenceKeys.IdProvider
 */
class VenueListAdapter(
    context: Context, objects: List<PreferenceKeys.IdProvider>,
    handler: Handler
) : ListCellAdapter<PreferenceKeys.IdProvider>(context, objects, handler) {

    /**
     * Feeds this column-name array to DateColumnsFormatter and writes the formatted text for the
     * record into a new StringBuilder; ShowDateStart appears three times in the array.
     */
    override fun getHeader(databaseHashMap: TypedRecord): String {
        return DateColumnsFormatter(
            arrayOf(
                "ShowDateStart", "ShowTimeStart", "ShowDateStart",
                "ShowTimeEnd", "ShowDateStart"
            )
        ).format(getContext(), StringBuilder(), databaseHashMap)
            .toString()
    }

    /**
     * The title is the VenueTitle column, not the show's Title.
     */
    override fun getTitle(databaseHashMap: TypedRecord): String {
        return databaseHashMap.getString("VenueTitle")
    }

    override fun createCell(context: Context, viewType: Int): ListCell? {
        val mode = EventTypeConstants.artistEventType
        return if (mode != DerivationTypes.DerivationMode.Disabled) FavoriteStarView(context) else ListCell(
            context
        )
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        if (view is ListCell) {
            //Modification of ListCellAdapter to enable the Favorite star management
            //Displayed is based on DerivationMode
            val mode = EventTypeConstants.artistEventType
            if (mode != DerivationTypes.DerivationMode.Disabled) {
                // The cast depends on artistEventType giving the same mode here as it did when
                // createCell built the cell.
                val starView = view as FavoriteStarView
                // When the item is null, the star keeps whatever object info it already had.
                val item = getItem(position) as TypedRecord?
                if (item != null) {
                    // In Show mode the star uses the row's Id with type 1; in any other enabled
                    // mode it uses ObjectId and ObjectType. For example, a row with Id 7, ObjectId
                    // 42 and ObjectType 3 is registered as (7, 1) in Show mode and as (42, 3)
                    // otherwise.
                    if (mode == DerivationTypes.DerivationMode.Show) {
                        starView.setObjectInfo(
                            item.getString("Title"),
                            item.getInt("Id"),
                            1,
                            position
                        )
                    } else {
                        starView.setObjectInfo(
                            item.getString("Title"),
                            item.getInt("ObjectId"),
                            item.getInt("ObjectType"),
                            position
                        )
                    }
                }
            }
        }
        return view
    }
}
