package unnamed

/**
 * Marker wrapping a node that has been removed.
 */
class RemovedNode(val ref: Node) {
    /**
     * The output embeds ref's own toString.
     */
    override fun toString(): String = "Removed[$ref]"
}
