package ae

/**
 * A collection function of the Kotlin standard library under the short name by which the strategy
 * screens call it: the first element of a list, or null when it is empty.
 */
object y {
    @JvmStatic
    fun <T> W(list: List<T>): T? = list.firstOrNull()
}
