package randomsource

import java.io.Serializable
import util.suppress.RandomSources

/**
 * A simple strategy to obtain random [Int] values.
 */
abstract class RandomSource {
    /** Returns a random [Int]. */
    abstract fun nextInt(): Int
    /** Returns a random [Int] bounded by [upperBound]. */
    abstract fun nextInt(upperBound: Int): Int


    /**
     * The companion is itself a RandomSource, so callers can use RandomSource.nextInt() directly,
     * and every call goes to the default source.
     */
    companion object Default : RandomSource(), Serializable {
        /**
         * Created once, when the companion is first initialized. Every later call reuses this same
         * source.
         */
        private val defaultSource: RandomSource = RandomSources.instance.createDefault()
        val default: RandomSource
            get() = defaultSource

        override fun nextInt(): Int = default.nextInt()

        override fun nextInt(upperBound: Int): Int = default.nextInt(upperBound)


        // Serialized as a stand-in that resolves back to [RandomSource.Default]
        private fun writeReplace(): Any = SerializedDefault

        // Stand-in for the serialized form of [RandomSource.Default]
        private object SerializedDefault : Serializable {
            /**
             * Fixed at 0 so the serialized form stays readable as long as this object keeps the
             * same shape.
             */
            private const val serialVersionUID = 0L
            /**
             * Returning the companion means deserialization always yields the one existing Default
             * instance, never a second copy.
             */
            private fun readResolve(): Any = RandomSource.Default
        }
    }
}
