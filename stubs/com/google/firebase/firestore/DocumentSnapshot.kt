// Stand-in for Firestore's documents (see FirebaseFirestore.kt).
package com.google.firebase.firestore

open class DocumentSnapshot internal constructor(val data: Map<String, Any>?)

class QueryDocumentSnapshot internal constructor(data: Map<String, Any>) : DocumentSnapshot(data) {

    /**
     * Makes the class with its no-argument constructor and fills it through its setters, each under
     * its @PropertyName or else under its property's name.
     */
    fun <T> toObject(valueType: Class<T>): T {
        val obj = valueType.getDeclaredConstructor().newInstance()
        // Only one-argument setters are filled and only Int is converted; Firestore's mapper also
        // fills public fields and converts other number types.
        valueType.methods.filter { it.name.startsWith("set") && it.parameterTypes.size == 1 }.forEach { setter ->
            val name = setter.getAnnotation(PropertyName::class.java)?.value
                ?: setter.name.removePrefix("set").replaceFirstChar { it.lowercase() }
            val value = data!![name] ?: return@forEach
            setter.invoke(obj, when (setter.parameterTypes[0]) {
                Int::class.java -> (value as Number).toInt()
                else -> value
            })
        }
        return obj
    }
}

class QuerySnapshot internal constructor(documents: List<QueryDocumentSnapshot>) :
    Iterable<QueryDocumentSnapshot> by documents

@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class PropertyName(val value: String)
