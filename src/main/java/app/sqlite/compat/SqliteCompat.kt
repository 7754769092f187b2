/*
 * Reports no feature support for any database, null included, and execute throws
 * UnsupportedOperationException on every call without using its arguments.
 */
package app.sqlite.compat

import androidx.sqlite.db.SupportSQLiteDatabase

object SqliteCompat {
    @JvmStatic
    fun hasFeature(database: SupportSQLiteDatabase?): Boolean {
        return false
    }

    @JvmStatic
    fun execute(database: SupportSQLiteDatabase?, sql: String, args: Array<Any?>?) {
        throw UnsupportedOperationException()
    }
}
