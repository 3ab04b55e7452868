/*
 * Turns a raw FormTemplate config into the PTFormStyle the form module uses, by overriding
 * toInternalType of the generic conversion loader that is built with the JSON config fetcher. Each
 * item type's raw selection block is mapped by its own private helper. Each helper returns null
 * when its block is absent, so a missing block leaves that item's template null instead of filling
 * it with defaults. Top-level fields are converted directly with the toPTImage, toPTTextStyle and
 * toPTButton extensions.
 */
package com.telrenia.module.formmodule.form.support

import fm.golive.copenhellf6afdf3d.R
import com.telrenia.module.formmodule.form.types.FormTemplate
import com.telrenia.module.formmodule.form.types.PTDatePickerTemplate
import com.telrenia.module.formmodule.form.types.PTDropdownItemTemplate
import com.telrenia.module.formmodule.form.types.PTFormStyle
import com.telrenia.module.formmodule.form.types.PTMultiItemTemplate
import com.telrenia.module.formmodule.form.types.PTScaleItemTemplate
import com.telrenia.module.formmodule.form.types.PTTextItemTemplate
import com.telrenia.module.ptcore.api.templates.PTTemplateConversionLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.api.types.raw.DateSelection
import com.telrenia.module.ptcore.api.types.raw.DropdownSelection
import com.telrenia.module.ptcore.api.types.raw.MultiSelection
import com.telrenia.module.ptcore.api.types.raw.ScalarSelection
import com.telrenia.module.ptcore.api.types.raw.TextInput
import com.telrenia.module.ptcore.api.types.raw.toColor
import com.telrenia.module.ptcore.models.PTText

class FormStyleLoader(fetcher: IJsonConfigFetcher) : PTTemplateConversionLoader<FormTemplate, PTFormStyle>(FormTemplate::class.java, fetcher) {

    /**
     * Only the background survives into the date picker template, and it is null when the raw
     * block has none.
     */
    private fun toDatePickerTemplate(selection: DateSelection?): PTDatePickerTemplate? {
        return if (selection == null) null
        else PTDatePickerTemplate(selection.background?.toPTImage())
    }

    /**
     * The first argument falls back to the default_prompt string resource when promptText or its
     * text is missing. The promptText style is also passed on its own, and selectionFont is passed
     * as a separate style.
     */
    private fun toDropdownTemplate(selection: DropdownSelection?): PTDropdownItemTemplate? {
        return if (selection == null) null
        else PTDropdownItemTemplate(
                selection.promptText?.toPTTextStyle()?.text ?: PTText.Res(R.string.default_prompt),
                selection.selectionFont?.toPTTextStyle(),
                selection.promptText?.toPTTextStyle(),
                selection.background?.toPTImage()
        )
    }

    /**
     * Either asset may come out null on its own here. The multi-choice view only sets a button
     * drawable when both are present, and it logs a warning when only one is.
     */
    private fun toMultiTemplate(selection: MultiSelection?): PTMultiItemTemplate? {
        return if (selection == null) null
        else PTMultiItemTemplate(
                selection.selectedAsset?.toPTImage(),
                selection.unselectedAsset?.toPTImage(),
                selection.promptText?.toPTTextStyle(),
                null
        )
    }

    /**
     * color comes from the prompt font, so it is null whenever promptText, its font or the font
     * color is missing. The second argument is always null.
     */
    private fun toScaleTemplate(selection: ScalarSelection?): PTScaleItemTemplate? {
        return if (selection == null) null
        else PTScaleItemTemplate(
                selection.promptText?.toPTTextStyle(),
                null,
                color = selection.promptText?.font?.color?.toColor()
        )
    }

    /**
     * A text template is created whenever the input block exists, even if all four fields inside
     * it are null.
     */
    private fun toTextTemplate(input: TextInput?): PTTextItemTemplate? {
        return if (input == null) null
        else PTTextItemTemplate(
                input.inputText?.toPTTextStyle(),
                input.promptText?.toPTTextStyle(),
                input.cursorColor?.toColor(),
                input.background?.toPTImage()
        )
    }

    /**
     * The arguments are positional, so reordering them could silently swap values of the same
     * kind, such as the header title and error text styles.
     */
    override fun toInternalType(raw: FormTemplate): PTFormStyle = with(raw) {
        PTFormStyle(
                background?.toPTImage(),
                headerTitle?.toPTTextStyle(),
                submitBtn?.toPTButton(),
                toTextTemplate(textInputTemplate),
                toDatePickerTemplate(datePickerTemplate),
                toDropdownTemplate(dropdownTemplate),
                toMultiTemplate(multiSelectTemplate),
                toScaleTemplate(scaleTemplate),
                errorTemplate?.toPTTextStyle()
        )
    }

}
