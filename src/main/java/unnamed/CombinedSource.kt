package unnamed

/**
 * This type only combines pn0, ln0 and on0 and adds no members.
 */
interface CombinedSource<T> : pn0, ln0, on0 {
}
