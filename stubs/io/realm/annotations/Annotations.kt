// Stand-ins for Realm's model annotations (see ../Realm.kt).
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey

@Target(AnnotationTarget.CLASS)
annotation class RealmClass
