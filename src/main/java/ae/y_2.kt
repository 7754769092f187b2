package ae

/**
 * A collection function of the Kotlin standard library under the short name by which the
 * welcome form calls it: the first element of a list, which must not be empty.
 */
object y_2 {
    @JvmStatic
    fun <T> V(list: List<T>): T = list.first()
}
