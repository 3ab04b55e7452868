/*
 * Loads vendors for each comma-separated Square key name in the configuration on a background
 * thread, mapping each key's locations, modifiers, images and catalog items into one map of
 * vendors. The result is posted to the main thread, where it is stored in the loader's live data
 * and then passed to the completion callback. The companion keeps one instance built from the
 * application context.
 */
package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorLoader
import java.io.IOException

/**
 * Loads the vendors from Square: for each key of the config `ordering_square_key_names`, the
 * locations become vendors and the catalog items (with their images and modifiers) their items.
 */
class SquareVendorsProvider private constructor(private val context: Context) : VendorLoader() {

    private val applicationKey: String = "SQUARE_APPLICATION_KEY_PLACEHOLDER"

    override fun load(completion: (vendors: HashMap<String, Vendor>, error: String?) -> Unit) {
        Thread {
            val vendors = HashMap<String, Vendor>()
            var error: String? = null
            val provider = SquareOrderingProvider(context, applicationKey)
            val mapper = SquareOrderMapper(context)
            val keyNames = ConfigManager.getInstance(context).getString("ordering_square_key_names")
                ?.split(",")?.filter { it.isNotBlank() }.orEmpty()
            try {
                for (keyName in keyNames) {
                    // A key without locations is skipped, while missing modifiers or images only
                    // fall back to empty maps.
                    val locations = provider.fetchLocations(keyName)?.let { mapper.mapLocations(it) } ?: continue
                    val modifiers = provider.fetchModifiers(keyName)?.let { mapper.mapModifiers(it) } ?: HashMap()
                    val images = provider.fetchImages(keyName)?.let { mapper.mapImages(it) } ?: HashMap()
                    // putAll lets a later key replace vendors that share an id with those from an
                    // earlier key.
                    provider.fetchItems(keyName)?.let { vendors.putAll(mapper.mapItems(it, images, locations, modifiers)) }
                }
            } catch (e: IOException) {
                // An IOException ends the loop at that key; vendors from earlier keys are still
                // delivered, together with the error message.
                error = e.localizedMessage
            }
            Handler(Looper.getMainLooper()).post {
                // The live data is set before completion runs, and both happen on the main thread.
                vendorsLiveData.value = Pair(vendors, error)
                completion(vendors, error)
            }
        }.start()
    }

    companion object : SingletonHolder<SquareVendorsProvider, Context>({ SquareVendorsProvider(it.applicationContext) })
}
