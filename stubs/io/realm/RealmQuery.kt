// Stand-in for Realm's queries (see Realm.kt), over the objects read from the store.
package io.realm

class RealmQuery<E> internal constructor(private val clazz: Class<E>, private val objects: List<E>) {

    fun equalTo(fieldName: String, value: String): RealmQuery<E> {
        val field = clazz.getDeclaredField(fieldName)
        field.isAccessible = true
        return RealmQuery(clazz, objects.filter { field.get(it) == value })
    }

    /**
     * A plain snapshot list, not live RealmResults that follow later writes.
     */
    fun findAll(): List<E> = objects

    fun findFirst(): E? = objects.firstOrNull()
}
