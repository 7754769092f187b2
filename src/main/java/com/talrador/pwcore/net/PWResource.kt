/*
 * Wraps an optional result and an optional error message; isSuccess holds only when data is
 * non-null and no error message is set.
 */
package com.talrador.pwcore.net

class PWResource<out T>(val data: T?, val errorMessage: String?) {
    var code: String? = null

    companion object {
        @JvmStatic
        fun <T> success(data: T?): PWResource<T> { return PWResource(data, null) }
        @JvmStatic
        fun <T> error(errorMessage: String): PWResource<T> { return PWResource(null, errorMessage) }
    }

    val isSuccess: Boolean
        get() = data != null && errorMessage == null
}
