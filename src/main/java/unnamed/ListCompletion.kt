package unnamed

public class ListCompletion(
    override val list: NodeList
) : JobState {
    /**
     * Always inactive.
     */
    override val isActive: Boolean get() = false
    /**
     * The list is described with "New" only when Debug() is true.
     */
    public override fun toString(): String = if (Debug()) list.describe("New") else super.toString()
}
