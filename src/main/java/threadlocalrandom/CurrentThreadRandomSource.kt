/*
 * Backs RandomBase with the calling thread's own ThreadLocalRandom generator.
 */
package threadlocalrandom

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import randomsource.RandomBase

class CurrentThreadRandomSource : RandomBase() {
    override val random: Random
        get() = ThreadLocalRandom.current()
}
