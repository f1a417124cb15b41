/*
 * Prefix and region checks on String that can ignore case, forwarding to java.lang.String. For
 * example, "Hello".startsWith("he", true) compares two characters from offset 0, ignoring case,
 * which gives true.
 */
package unnamed

public fun String.startsWith(prefix: String, ignoreCase: Boolean = false): Boolean =
        if (ignoreCase)
            regionMatches(0, prefix, 0, prefix.length, ignoreCase)
        else
            (this as java.lang.String).startsWith(prefix)

internal fun String.regionMatches(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean =
        if (!ignoreCase)
            (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
        else
            (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)
