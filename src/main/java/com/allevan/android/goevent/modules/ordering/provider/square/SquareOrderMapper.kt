/*
 * Converts Square location, image, modifier and catalog responses into the app's vendors, items
 * and variations, and converts an app order back into a Square pickup order. mapImages and
 * mapModifiers produce lookup maps that mapItems takes as input, so they must run first.
 * mapLocations must also run first, because it builds the vendor map that mapItems fills with
 * items. Vendors come from Square locations matched against local Venues rows by ordering location
 * id. Items take price-based variations from createVariation plus copies of the modifier lists
 * they enable, and toLineItems reads those variation keys back when an order is sent.
 */
package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context
import android.database.Cursor
import com.allevan.android.goevent.gcframework.sqlite.CursorReader
import com.allevan.android.goevent.gcframework.sqlite.SqliteQueryHelper
import com.allevan.android.goevent.gcframework.util.DateUtils2
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager
import com.allevan.android.goevent.modules.ordering.model.Choice
import com.allevan.android.goevent.modules.ordering.model.ItemVariation
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.modules.ordering.provider.square.model.LineItem
import com.allevan.android.goevent.modules.ordering.provider.square.model.Modifier
import com.allevan.android.goevent.modules.ordering.provider.square.model.OrderFulfillment
import com.allevan.android.goevent.modules.ordering.provider.square.model.OrderFulfillmentPickupDetails
import com.allevan.android.goevent.modules.ordering.provider.square.model.OrderFulfillmentRecipient
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareImagesResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItem
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemChoice
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemModifier
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocation
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocationsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifier
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifierChoice
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifiersResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareMoney
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareOrder
import com.allevan.android.goevent.modules.ordering.provider.square.model.Tax
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The context is passed to the text, image and database managers, and toVendor builds photo URLs
 * only when it is non-null.
 */
class SquareOrderMapper(private val context: Context?) {

    /**
     * Expects the choices sorted by ascending amount. Each choice's price is stored as its
     * difference from the first one. For amounts 500 and 700, the first choice ends with no price
     * and the second gets 200.
     */
    private fun createVariation(list: List<SquareItemChoice>): ItemVariation {
        val choices = hashMapOf<String, Choice>()
        // Throws on an empty list; buildVariations calls this only when there is at least one
        // choice.
        val first = list[0]
        var id = "-1"
        list.forEach { choice ->
            val choiceId = choice.id
            val data = choice.choiceData
            val name = data?.name
            if (choiceId != null && data != null && name != null) {
                if (first == choice) {
                    choices[choiceId] = Choice(
                        choiceId,
                        "0",
                        name,
                        toMoney(data.money),
                    )
                } else {
                    // Other choices are priced relative to the first (cheapest) one
                    val firstPrice = first.choiceData?.money?.amount ?: 0
                    val dataPrice = data.money?.amount ?: 0
                    val price = dataPrice - firstPrice
                    // Only this choice's currency is kept; the first choice's currency is not
                    // compared.
                    val fixedMoney = SquareMoney(price, data.money?.currency)
                    choices[choiceId] = Choice(
                        choiceId,
                        "0",
                        name,
                        toMoney(fixedMoney),
                    )
                }
            }
            // The suffix is added once for every element, valid or not, so two choices give
            // "-1-variation-variation". toLineItems recognises this key by the "-variation" text.
            id += "-variation"
        }
        // The base choice is cleared so it adds nothing on top of the item's default price.
        choices[first.id]?.price = null
        // Passes 1 and 1 in the slots that toModifierVariation fills from a modifier list's
        // selection range.
        return ItemVariation(id, null, "", choices, 1, 1)
    }

    /**
     * Each item's itemVariations maps a variation key to the choice ids that were selected. A key
     * holding "-variation" is the price variation built by createVariation, and its last selected
     * id becomes the catalog variation id. Every other key is a modifier list, and each of its
     * selected ids becomes a Modifier.
     */
    private fun toLineItems(order: Order): List<LineItem> {
        val lineItems = mutableListOf<LineItem>()
        order.itemsList.forEach { item ->
            val modifiers = mutableListOf<Modifier>()
            var variationId: String? = null
            item.itemVariations.forEach { (key, value) ->
                if (key.contains("-variation")) {
                    variationId = value.last()
                } else {
                    value.forEach { choiceId ->
                        modifiers.add(Modifier(choiceId))
                    }
                }
            }
            // A custom item is recognised when its title equals localized text 250061. It is then
            // sent with its own price and name and no catalog ids.
            val isItemCustom = item.title == GOTextManager.from(context).getString(250061)
            if (isItemCustom) {
                val lineItem = LineItem(
                    null,
                    null,
                    "${item.quantity}",
                    SquareMoney(item.price.amount, item.price.currency.currencyCode),
                    item.title
                )
                lineItems.add(lineItem)
            } else if (!isItemCustom) {
                // Catalog items send only the variation id, the modifiers and the quantity, with
                // no price or name.
                val lineItem = LineItem(
                    variationId,
                    modifiers,
                    "${item.quantity}",
                    null,
                    null
                )
                lineItems.add(lineItem)
            }
        }
        return lineItems
    }

    /**
     * Results are keyed by modifier list id for the enabled modifiers, plus one entry under the
     * generated "-variation" id when the item has price choices.
     */
    private fun buildVariations(item: SquareItem, modifiers: HashMap<String, ItemVariation>): HashMap<String, ItemVariation> {
        val variations = hashMapOf<String, ItemVariation>()
        // Modifiers that are disabled, have no id, or are missing from the modifiers map are
        // skipped.
        item.itemData?.itemModifiers?.forEach { itemChoice ->
            val id = itemChoice.id
            if (id != null && itemChoice.enabled == true) {
                val variation = applyModifierRange(modifiers, itemChoice)
                if (variation != null) {
                    variations[id] = variation
                }
            }
        }
        val choices = item.itemData?.itemVariation
        if ((choices?.size ?: 0) >= 1) {
            choices?.sortedWith(ItemChoiceComparator())?.apply {
                val variation = createVariation(this)
                variations[variation.id] = variation
            }
        }
        return variations
    }

    /**
     * Adds up the amounts found in allChoices for each choice id, counting only modifier lists
     * whose range starts above zero. mapItems adds the result to every item's default price.
     */
    private fun totalModifierPrice(modifiers: HashMap<String, ItemVariation>): Int {
        val allChoices = hashMapOf<String, SquareModifierChoice>()
        var total = 0
        modifiers.values.forEach { variation ->
            if (variation.getRange().first > 0) {
                variation.choices.forEach { (_, choice) ->
                    val modifier = allChoices[choice.id]
                    if (modifier != null) {
                        total += modifier.choiceData?.money?.amount ?: 0
                    }
                }
            }
        }
        return total
    }

    /**
     * Returns null when the item names a modifier list that mapModifiers did not produce. setRange
     * is applied to the copy, not to the instance held in the map.
     */
    private fun applyModifierRange(variations: HashMap<String, ItemVariation>, modifier: SquareItemModifier): ItemVariation? {
        val variation = variations[modifier.id] ?: return null
        val copy = variation.copy()
        // The item's own range is used only when it starts at 0 or more and ends above 0.
        // Otherwise the range becomes 0 up to the number of choices: a 0..0 range with three
        // choices turns into 0..3.
        if (modifier.getRange().first >= 0 && modifier.getRange().last > 0) {
            copy.setRange(modifier.getRange())
        } else {
            copy.setRange(IntRange(0, variation.choices.count()))
        }
        return copy
    }

    /**
     * Scans every remaining cursor row and keeps the values of the last row whose ordering id
     * matches. The cursor must sit before its first row, which mapLocations restores after each
     * call. Returns null when the location has no id or name.
     */
    private fun toVendor(location: SquareLocation, cursor: Cursor): Vendor? {
        val id = location.id
        var sceneId: Int? = null
        var subtitle: String? = null
        var photoUrl: String? = null
        var photo: String? = null
        var lat: Double? = null
        var lon: Double? = null
        if (id != null) {
            while (cursor.moveToNext()) {
                val orderingId = CursorReader.getString(cursor, "OrderingLocationId")
                if (orderingId != null && orderingId == id) {
                    lat = CursorReader.getDouble(cursor, "Latitude")
                    lon = CursorReader.getDouble(cursor, "Longitude")
                    photo = CursorReader.getString(cursor, "PhotoSuffix")
                    subtitle = CursorReader.getString(cursor, "Subtitle")
                    sceneId = CursorReader.getInt(cursor, "Id")
                    // The photo name is built only when the row has a photo suffix and a context
                    // exists.
                    if (photo != null && context != null) {
                        photoUrl = GoImageManager.obtain(context).buildPhotoName(GoImageManager.PhotoType.DETAIL_VIEW, 4, sceneId, GoImageManager.PhotoNumber.PHOTO_1, photo)
                    } else {
                        // Cleared so that a later matching row without a photo does not keep an
                        // earlier row's URL.
                        photoUrl = null
                    }
                }
            }
            val name = location.name
            if (name != null) {
                // With no matching row, sceneId stays null and the second argument becomes the
                // text "null". The vendor counts as open only when its status is exactly "ACTIVE".
                return Vendor(id, "$sceneId", name, subtitle, photoUrl, photo, lat, lon, hashMapOf(), location.status == "ACTIVE")
            }
        }
        return null
    }

    /**
     * Choices without an id or a name are skipped. Returns null when the list data, its name or
     * the modifier id is missing. The min and max come from the list's selection range.
     */
    private fun toModifierVariation(modifier: SquareModifier): ItemVariation? {
        val choices = hashMapOf<String, Choice>()
        val modifiers = modifier.modifierListData?.choices
        modifiers?.sortedWith(ModifierChoiceComparator())?.forEach { choice ->
            val choiceData = choice.choiceData
            val id = choice.id
            if (choiceData != null && choiceData.name != null && id != null) {
                choices[id] = Choice(
                    id,
                    null,
                    choiceData.name,
                    toMoney(choiceData.money),
                )
            }
        }
        val listData = modifier.modifierListData
        val name = listData?.name
        val id = modifier.id
        var variation: ItemVariation? = null
        if (listData != null && name != null && id != null) {
            variation = ItemVariation(id, null, name, choices, listData.getSelectionRange().first, listData.getSelectionRange().last)
        }
        return variation
    }

    /**
     * With addToAll true, the item goes to every vendor. Otherwise it goes only to listed location
     * ids found in the map. Vendors with a null items map are skipped, and an item with the same
     * id replaces the earlier one.
     */
    private fun addItemToVendors(addToAll: Boolean?, locations: List<String>?, item: VendorItem, vendors: HashMap<String, Vendor>): HashMap<String, Vendor> {
        when (addToAll == true) {
            true -> vendors.values.toList().forEach { vendor ->
                vendor.items?.set(item.id, item)
            }
            false -> locations?.forEach { locationId ->
                vendors[locationId]?.items?.set(item.id, item)
            }
        }
        return vendors
    }

    /**
     * Returns null without an id, item data or name. The price is the default amount plus
     * extraPrice, for example 450 + 0 = 450. It becomes Money only when the default price has a
     * currency.
     */
    private fun toVendorItem(item: SquareItem, images: HashMap<String, String>, modifiers: HashMap<String, ItemVariation>, extraPrice: Int): VendorItem? {
        var vendorItem: VendorItem? = null
        val id = item.id
        val data = item.itemData
        if (id != null && data != null && data.name != null) {
            // Left null when the item has no image id or the id is missing from the images map.
            val imageUrl = item.imageID?.let { images[it] }
            val defaultPrice = data.getDefaultPrice()
            val price = (defaultPrice?.amount ?: 0) + extraPrice
            val variations = buildVariations(item, modifiers)
            vendorItem = VendorItem(
                id,
                null,
                data.name,
                data.description,
                imageUrl,
                null,
                defaultPrice?.currency?.let { Money(price, it) },
                variations
            )
        }
        return vendorItem
    }

    /**
     * Returns null unless both amount and currency are present.
     */
    private fun toMoney(money: SquareMoney?): Money? {
        val amount = money?.amount
        val currency = money?.currency
        var gcMoney: Money? = null
        if (amount != null && currency != null) {
            gcMoney = Money(amount, currency)
        }
        return gcMoney
    }

    /**
     * Each call creates a new random order id and sends an empty tax list. There is a single
     * PICKUP fulfillment whose recipient carries the app order's id.
     */
    fun toSquareOrder(gcOrder: Order): SquareOrder {
        val lineItems = toLineItems(gcOrder)
        val taxes = mutableListOf<Tax>()
        val orderId = UUID.randomUUID().toString()
        val fulfillments = mutableListOf<OrderFulfillment>()
        val pickupDelayString = GOTextManager.from(context).getString(250074)
        // The delay comes from localized text 250074 and falls back to 1 when that text is not an
        // integer.
        val pickupDelay = pickupDelayString.toIntOrNull() ?: 1
        val date = DateUtils2.addToDate(Date(), pickupDelay, 10)
        // The time is formatted as UTC with a literal Z suffix; Locale.US keeps the digits ASCII.
        val pickupTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(date)
        val fulfillment = OrderFulfillment(
            "PICKUP",
            OrderFulfillmentPickupDetails(
                OrderFulfillmentRecipient(gcOrder.orderId),
                pickupTime,
                "ASAP"
            )
        )
        fulfillments.add(fulfillment)
        return SquareOrder(orderId, lineItems, taxes, fulfillments)
    }

    /**
     * Fills and returns the same standaloneVendors map it is given. Items that toVendorItem
     * rejects are dropped.
     */
    fun mapItems(response: SquareItemsResponse, images: HashMap<String, String>, standaloneVendors: HashMap<String, Vendor>, modifiers: HashMap<String, ItemVariation>): HashMap<String, Vendor> {
        val extraPrice = totalModifierPrice(modifiers)
        response.elements?.forEach { item ->
            toVendorItem(item, images, modifiers, extraPrice)?.apply {
                addItemToVendors(item.presentAtAllLocation, item.presentAtLocations, this, standaloneVendors)
            }
        }
        return standaloneVendors
    }

    /**
     * Images without an id or a URL are skipped; for duplicate ids, the last one wins.
     */
    fun mapImages(squareImages: SquareImagesResponse): HashMap<String, String> {
        val mappedImages = hashMapOf<String, String>()
        squareImages.elements?.forEach { image ->
            val url = image.imageData?.url
            val id = image.id
            if (url != null && id != null) {
                mappedImages[id] = url
            }
        }
        return mappedImages
    }

    /**
     * Runs one query over all Venues and reuses its cursor for every Square location. Work
     * therefore grows with locations times venue rows.
     */
    fun mapLocations(squareLocationsResponse: SquareLocationsResponse): HashMap<String, Vendor> {
        val venues = hashMapOf<String, Vendor>()
        val database = SqliteDatabaseManager.getInstance(context).database
        val query = String.format(
            Locale.US,
            "SELECT Venues._id                 AS Id," +
                    " Venues.title             AS Title," +
                    " Venues.subtitle         AS Subtitle," +
                    " Venues.photo_suffix AS PhotoSuffix," +
                    " Venues.gps_latitude     AS Latitude," +
                    " Venues.gps_longitude    AS Longitude," +
                    " Venues.ordering_location_id AS OrderingLocationId" +
                    " FROM Venues"
        )
        val cursor = SqliteQueryHelper.rawQuery(database, query)
        // Locations with a blank name or id are dropped before matching, so toVendor never sees
        // them.
        squareLocationsResponse.elements?.filter { !it.name.isNullOrBlank() && !it.id.isNullOrBlank() }?.forEach { location ->
            location.id?.let {
                val vendor = toVendor(location, cursor)
                if (vendor != null) {
                    venues[it] = vendor
                }
                // Rewind so the next location scans every row again
                cursor.moveToPosition(-1)
            }
        }
        // Closed only after every location has been matched.
        cursor.close()
        return venues
    }

    /**
     * Modifier lists that toModifierVariation rejects, or that have no id, are left out of the
     * map.
     */
    fun mapModifiers(squareModifiers: SquareModifiersResponse): HashMap<String, ItemVariation> {
        val modifiers = hashMapOf<String, ItemVariation>()
        squareModifiers.elements?.forEach { modifier ->
            toModifierVariation(modifier)?.let {
                modifier.id?.let { modifierId ->
                     modifiers[modifierId] = it
                }
            }
        }
        return modifiers
    }

    /**
     * Sorts by amount. compareValues puts null before any value, so a choice with no price comes
     * first and becomes the base in createVariation.
     */
    class ItemChoiceComparator : Comparator<SquareItemChoice> {
        override fun compare(o1: SquareItemChoice, o2: SquareItemChoice): Int {
            return compareValues(o1.choiceData?.money?.amount, o2.choiceData?.money?.amount)
        }
    }

    /**
     * Applies the same ordering to modifier choices before toModifierVariation adds them to its
     * map.
     */
    class ModifierChoiceComparator : Comparator<SquareModifierChoice> {
        override fun compare(o1: SquareModifierChoice, o2: SquareModifierChoice): Int {
            return compareValues(o1.choiceData?.money?.amount, o2.choiceData?.money?.amount)
        }
    }
}
