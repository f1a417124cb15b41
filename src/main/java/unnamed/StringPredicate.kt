/*
 * Single-method test that decides whether a given string matches.
 */
package unnamed

interface StringPredicate {
    fun matches(content: String): Boolean
}
