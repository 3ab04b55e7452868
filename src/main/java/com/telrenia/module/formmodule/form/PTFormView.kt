/*
 * Wraps a RecyclerView in a FrameLayout and drives it with a PTFormController. setFormData and
 * setFormError only forward to the controller. The controller's adapter is attached to the
 * recycler in init, and the controller is given a Handler on a background thread shared by all
 * instances.
 */
package com.telrenia.module.formmodule.form

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.formmodule.form.types.PTFormStyle
import com.telrenia.module.ptcore.models.PTText

class PTFormView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    fun setFormError(formItem: PTFormItem, error: PTText?) {
        controller.setError(formItem, error)
    }

    fun setFormData(form: PTForm?, style: PTFormStyle?) {
        controller.setData(form, style)
    }

    /**
     * The controller is assigned in init, so these members work only after construction finishes.
     */
    val form: PTForm? get() = controller.data

    private val recycler: RecyclerView
    private val controller: PTFormController

    init {
        recycler = RecyclerView(context)
        val thread = workerThread
        // The handler runs on the shared worker thread rather than the main thread.
        val handler = Handler(thread.looper)
        controller = PTFormController(context, handler)
        addView(recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = controller.adapter
    }

    companion object {
        /**
         * Created and started on first access, then reused by every PTFormView in the process.
         */
        private val workerThread: HandlerThread by lazy { HandlerThread("worker").apply { start() } }
    }
}
