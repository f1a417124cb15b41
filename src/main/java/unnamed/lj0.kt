/*
 * Singleton object whose only behavior is returning its name from toString.
 */
package unnamed

object lj0 {
    override fun toString(): String = "lj0"
}
