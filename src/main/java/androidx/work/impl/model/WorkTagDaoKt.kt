/*
 * Inserts one tag row per set element, each linked to the given work id; an empty set inserts
 * nothing.
 */
package androidx.work.impl.model

fun WorkTagDao.insertWorkTags(id: String, tags: Set<String>) {
    tags.forEach { tag ->
        insert(WorkTag(tag, id))
    }
}
