/*
 * Declares no members; only requires T to be comparable with itself.
 */
package unnamed

interface Sortable<T : Comparable<T>>
