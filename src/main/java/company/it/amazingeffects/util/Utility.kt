/*
 * Reads the "firead" entry of deep-link JSON as a boolean that is true unless that value reads
 * false.
 */
package company.it.amazingeffects.util

import org.json.JSONObject

object Utility {

    fun getFireAD(deeplinkObj: JSONObject?): Boolean {
        var parseFireAD = true
        try {
            if (deeplinkObj != null && deeplinkObj.has("firead")) {
                // toString() lets boolean false and "FALSE" both yield false; null JSON or a
                // missing key keep true.
                val fireAD = deeplinkObj.get("firead").toString()
                if (fireAD.equals("false", ignoreCase = true)) {
                    parseFireAD = false
                }
            }
        } catch (e: Exception) {
            parseFireAD = true
        }

        return parseFireAD
    }
}
