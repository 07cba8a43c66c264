// Stand-in for Anko's support Fragment helpers (see ../../Anko.kt).
package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import org.jetbrains.anko.share

fun Fragment.share(text: String, subject: String = "") = requireContext().share(text, subject)
