package ae

/**
 * A collection function of the Kotlin standard library under the short name by which the strategy
 * screens call it: a read-only list of one element.
 */
object q {
    @JvmStatic
    fun <T> q(element: T): List<T> = listOf(element)
}
