package collections

/**
 * List helpers under the name that their callers import.
 */
object ListUtils {
    @JvmStatic
    fun <T> asList(array: Array<T>): ArrayList<T> = ArrayList(array.asList())

    @JvmStatic
    fun <T> lastIndex(list: List<T>): Int = list.lastIndex
}
