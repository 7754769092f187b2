/*
 * Looks up Throwable's suppression methods once by reflection, the first time the nested holder
 * object is used. It calls addSuppressed only when the lookup found that method.
 */
package util.suppress

import randomsource.RandomSource
import randomsource.ThreadLocalRandomSource

import java.lang.reflect.Method

open class SuppressionHelper {
    private object SuppressedMethods {
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }

        val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
    }

    open fun createDefaultReporter(): RandomSource {
        return ThreadLocalRandomSource()
    }

    /**
     * Does nothing when the lookup found no matching addSuppressed method.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }
}
