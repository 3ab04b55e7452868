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
            if (cache.has(it.id)) {
                val value = cache.getString(it.id)
                when (it) {
                    is PTFormItem.Text -> it.itemValue.setInput(value)
                    is PTFormItem.Date -> {
                        // Stored as year/month/day
                        val dateSegments = value.split('/')
                        require(dateSegments.size == 3)
                        it.itemValue.setYear(dateSegments[0].toInt())
                        it.itemValue.setMonth(dateSegments[1].toInt())
                        it.itemValue.setDay(dateSegments[2].toInt())
                    }
                    is PTFormItem.Multi -> it.itemValue.setMultiAnswer(parseMultiAnswer(value))
                    is PTFormItem.Dropdown -> it.itemValue.setCurrentItem(value)
                    is PTFormItem.Scale -> it.itemValue.setCurrentScaleValue(value.toInt())
                    is PTFormItem.Caption -> {}
                    is PTFormItem.SubmitBtn -> {}
                }
            }
        }
        return form
    }
}
