package randomsource

import java.util.Random

/**
 * A [RandomBase] implementation whose [random] comes from a per-thread [Random] instance.
 */
class ThreadLocalRandomSource : RandomBase() {
    /**
     * Read through threadLocal on every access, so each caller gets the instance belonging to its
     * own thread rather than one shared across threads.
     */
    @JvmField
    val threadLocal = RandomThreadLocal()

    override val random: Random
        get() = threadLocal.get()

}
