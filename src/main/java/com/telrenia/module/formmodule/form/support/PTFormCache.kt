/*
 * Stores form answers in a cache provider scoped to the namespace and keyed by item id, and
 * restores them into a form's items. cacheForm stores each answer string from form.answers.
 * fillFromCache reads back the string for every item that has an id and parses it by item type. It
 * expects dates as month/day/year with a 1-based month, and multi-choice answers as a JSON array
 * of strings.
 */
package com.telrenia.module.formmodule.form.support

import com.google.gson.JsonParser
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.error
import java.util.LinkedHashSet

class PTFormCache(private val namespace: String) {
    private val cache = PTCore.core.cacheFactory.getCacheProvider(namespace)
    private val jsonParser = JsonParser()

    /**
     * A LinkedHashSet keeps the stored answer order. JSON that is not an array is logged and
     * yields an empty set, but text that is not JSON at all makes Gson's parse throw.
     */
    private fun parseMultiAnswer(jsonString: String): LinkedHashSet<String> {
        val serialized = jsonParser.parse(jsonString)
        if (serialized.isJsonArray) {
            return serialized.asJsonArray.mapTo(LinkedHashSet()) { it.asString }
        } else {
            this.error("Serialized Multi Answer is invalid: '$jsonString'")
        }
        return LinkedHashSet()
    }

    suspend fun cacheForm(form: PTForm): PTForm {
        form.answers.forEach { (id, ans) -> cache.storeString(id, ans) }
        return form
    }

    suspend fun fillFromCache(form: PTForm): PTForm {
        form.formItems.forEach {
            // Items without an id are skipped, since there is no key to look them up under.
            val id = it.id ?: return@forEach
            if (cache.has(id)) {
                val value = cache.getString(id)
                when (it) {
                    is PTFormItem.Text -> it.formItemValue.answer = value
                    is PTFormItem.Date -> {
                        // Stored as the item's value: month (from 1)/day/year
                        val dateSegments = value.split('/')
                        // A value without exactly three segments throws IllegalArgumentException,
                        // and a non-numeric segment throws NumberFormatException. Either one stops
                        // the filling of the rest of the form.
                        require(dateSegments.size == 3)
                        it.formItemValue.year = dateSegments[2].toInt()
                        // Converts to a 0-based month, so a stored month segment of 3 becomes
                        // month 2.
                        it.formItemValue.month = dateSegments[0].toInt() - 1
                        it.formItemValue.day = dateSegments[1].toInt()
                    }
                    is PTFormItem.Multi -> it.formItemValue.answers = parseMultiAnswer(value)
                    is PTFormItem.Dropdown -> it.formItemValue.answer = value
                    is PTFormItem.Scale -> it.formItemValue.scale = value.toInt()
                    is PTFormItem.Section -> {}
                }
            }
        }
        return form
    }
}
