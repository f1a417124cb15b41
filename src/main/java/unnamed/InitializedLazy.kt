/*
 * A Lazy that holds a value computed in advance and always reports itself initialized.
 */
package unnamed

import java.io.Serializable

class InitializedLazy<out T>(override val value: T) : Lazy<T>, Serializable
{
    override fun isInitialized(): Boolean = true
    override fun toString(): String = value.toString()
}
