package com.telrenia.module.formmodule.form

import com.telrenia.module.formmodule.form.types.PTForm

/** An activity or fragment that wants the form once it is submitted without errors. */
interface FormListener {
    fun onFormSubmitted(form: PTForm)
}
