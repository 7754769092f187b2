/*
 * Splits a generational work id into its spec id and generation for the DAO's two-argument lookup
 * and removal queries.
 */
package androidx.work.impl.model

fun SystemIdInfoDao.lookupSystemIdInfo(id: WorkGenerationalId): SystemIdInfo? =
    getSystemIdInfo(id.workSpecId, id.generation)

fun SystemIdInfoDao.deleteSystemIdInfo(id: WorkGenerationalId) =
    removeSystemIdInfo(id.workSpecId, id.generation)
