// Stand-in for the parts of Anko that the app calls (Anko is not served): a send chooser, a mailto
// intent and an AlertDialog, made with the framework.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

fun Context.share(text: String, subject: String = "") {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, text)
    // A missing activity throws, where Anko's share catches it and returns false.
    startActivity(Intent.createChooser(send, null))
}

fun Context.email(email: String, subject: String = "") {
    // With no mail app this throws; Anko's email checks first and returns false.
    startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")).putExtra(Intent.EXTRA_SUBJECT, subject))
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: AlertBuilder.() -> Unit) =
    AlertBuilder(this).apply {
        builder.setMessage(message).setTitle(title)
        init()
    }

class AlertBuilder(context: Context) {
    internal val builder = AlertDialog.Builder(context)

    var isCancelable = true
        set(value) {
            field = value
            builder.setCancelable(value)
        }

    fun positiveButton(buttonText: String, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonText: String, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}
