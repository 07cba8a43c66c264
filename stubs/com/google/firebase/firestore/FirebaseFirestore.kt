// Stand-in for Cloud Firestore, which is not served here. A small local document store: it reads
// its collections of documents from a JSON file, stubs/firestore.json unless the system property
// firestore.file names another, and get() answers with a real Play services Task that fails when
// the file can't be read.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class FirebaseFirestore private constructor() {

    fun collection(collectionPath: String) = CollectionReference(collectionPath)

    companion object {
        private val instance = FirebaseFirestore()

        fun getInstance() = instance
    }
}

class CollectionReference internal constructor(private val path: String) {

    fun document(documentPath: String) = DocumentReference(path, documentPath)

    fun get(): Task<QuerySnapshot> = read(path) { documents ->
        QuerySnapshot(documents.values.map { QueryDocumentSnapshot(it) })
    }
}

class DocumentReference internal constructor(private val collection: String, private val id: String) {

    fun get(): Task<DocumentSnapshot> = read(collection) { DocumentSnapshot(it[id]) }
}

/**
 * Reads the file on the calling thread and returns an already finished Task; Firestore's get()
 * finishes later, from its server or cache.
 */
private fun <T> read(collection: String, answer: (Map<String, Map<String, Any>>) -> T): Task<T> = try {
    val file = File(System.getProperty("firestore.file", "stubs/firestore.json"))
    val type = object : TypeToken<Map<String, Map<String, Map<String, Any>>>>() {}.type
    val collections: Map<String, Map<String, Map<String, Any>>> = Gson().fromJson(file.readText(), type)
    Tasks.forResult(answer(collections[collection].orEmpty()))
} catch (e: Exception) {
    Tasks.forException(e)
}
