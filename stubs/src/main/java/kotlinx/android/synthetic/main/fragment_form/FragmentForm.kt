// Stand-in for Kotlin Android Extensions (kotlinx.android.synthetic), which is gone from Kotlin: the views of
// layout fragment_form, found by id in the fragment's view. (formView, a PTFormView, is an app class that this
// module can't name.)
package kotlinx.android.synthetic.main.fragment_form

import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.viewByIdName

val Fragment.progressView: View get() = viewByIdName("progressView")

val Fragment.layout: View get() = viewByIdName("layout")

val Fragment.submitBtn: Button get() = viewByIdName("submitBtn")
