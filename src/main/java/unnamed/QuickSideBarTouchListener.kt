package unnamed

/** What a letter side bar reports while it is touched. */
interface QuickSideBarTouchListener {
    /** The letter under the finger changed: the letter, its index in the bar and the touch's y in the bar. */
    fun onLetterChanged(letter: String?, position: Int, y: Float)

    /** Shown while the bar is touched, hidden when the finger leaves it. */
    fun setTipVisible(visible: Boolean)
}
