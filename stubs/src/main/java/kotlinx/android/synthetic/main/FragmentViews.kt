// Stand-in for Kotlin Android Extensions (kotlinx.android.synthetic), which is gone from Kotlin: finds a view of a
// fragment's layout by its id name. This module can't see the app's R class, so the id is looked up by name.
package kotlinx.android.synthetic.main

import android.view.View
import androidx.fragment.app.Fragment

internal fun <T : View> Fragment.viewByIdName(name: String): T {
    val root = requireView()
    val id = root.resources.getIdentifier(name, "id", root.context.packageName)
    return root.findViewById(id) ?: throw IllegalStateException("No view with id '$name' in the view of $this")
}
