/*
 * Holds the optional visual pieces of a form: background, header title, submit button, one
 * template per input kind and an error label. Every property defaults to null, so a caller can
 * build it with any subset of parts.
 */
package com.telrenia.module.formmodule.form.types

import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.api.types.raw.Button
import com.telrenia.module.ptcore.api.types.raw.DateSelection
import com.telrenia.module.ptcore.api.types.raw.DropdownSelection
import com.telrenia.module.ptcore.api.types.raw.Label
import com.telrenia.module.ptcore.api.types.raw.MultiSelection
import com.telrenia.module.ptcore.api.types.raw.ScalarSelection
import com.telrenia.module.ptcore.api.types.raw.TextInput

/**
 * As a data class it gets equals and copy, so a variant can differ in just one template.
 */
data class FormTemplate(
    val background: Asset? = null,
    val headerTitle: Label? = null,
    val submitBtn: Button? = null,

    val textInputTemplate: TextInput? = null,
    val datePickerTemplate: DateSelection? = null,
    val dropdownTemplate: DropdownSelection? = null,
    val multiSelectTemplate: MultiSelection? = null,
    val scaleTemplate: ScalarSelection? = null,

    val errorTemplate: Label? = null,
)
