// Stand-in for Realm's Android library, whose native library can't load on the JVM. A small
// object store: each class's objects are kept by their @PrimaryKey field, as JSON in a file in
// the files folder of the context that Realm.init gets, so they outlive a restart.
package io.realm

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.realm.annotations.PrimaryKey
import java.io.File

class Realm private constructor(private val file: File) {

    /**
     * Runs the lambda with no transaction, so writes made before an exception stay, unlike Realm,
     * which cancels the whole transaction.
     */
    fun executeTransaction(transaction: (Realm) -> Unit) {
        transaction(this)
    }

    fun <E : RealmModel> copyToRealmOrUpdate(obj: E): E {
        update(obj) { objects, key -> objects.add(key, gson.toJsonTree(obj)) }
        // Returns the object passed in, where Realm returns a managed copy.
        return obj
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> =
        RealmQuery(clazz, stored(clazz.name).entrySet().map { gson.fromJson(it.value, clazz) })

    fun <E : RealmModel> copyFromRealm(objects: Iterable<E>): List<E> = objects.toList()

    fun close() {
    }

    internal fun delete(obj: RealmModel) {
        update(obj) { objects, key -> objects.remove(key) }
    }

    private fun update(obj: RealmModel, change: (JsonObject, String) -> Unit) {
        val all = read()
        val objects = all.getAsJsonObject(obj.javaClass.name) ?: JsonObject().also { all.add(obj.javaClass.name, it) }
        val key = obj.javaClass.declaredFields.first { it.isAnnotationPresent(PrimaryKey::class.java) }
        key.isAccessible = true
        change(objects, key.get(obj).toString())
        file.writeText(all.toString())
    }

    private fun stored(className: String) = read().getAsJsonObject(className) ?: JsonObject()

    private fun read() = if (file.exists()) gson.fromJson(file.readText(), JsonObject::class.java) else JsonObject()

    companion object {
        private val gson = Gson()
        private var file: File? = null

        fun init(context: Context) {
            file = File(context.filesDir, "default.realm")
        }

        fun setDefaultConfiguration(configuration: RealmConfiguration) {
        }

        fun getDefaultInstance() = Realm(checkNotNull(file) { "Realm.init(context) was not called" })
    }
}
