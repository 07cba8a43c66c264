/*
 * Gson-based JSON helpers: any object to a string, and a file-private typed parse back.
 */
package company.it.amazingeffects.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

fun Any.toJson(): String {
    // Writes NaN and infinities instead of throwing.
    val gson = GsonBuilder()
        .serializeSpecialFloatingPointValues()
        .create()

    return gson.toJson(this)
}

private inline fun <reified T> String.fromJson(): T {
    val gson = Gson()
    return gson.fromJson(this, object: TypeToken<T>() {}.type)
}
