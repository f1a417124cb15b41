package unnamed

/**
 * Job state with no listener list; active only chooses between "Active" and "New".
 */
internal class EmptyState(private val active: Boolean) : JobState {
    override val isActive: Boolean get() = active
    override val list: NodeList? get() = null
    override fun toString(): String = "Empty{${if (isActive) "Active" else "New"}}"
}
