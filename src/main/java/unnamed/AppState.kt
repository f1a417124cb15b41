package unnamed

/** App-wide state: the printer family (1, 2 or 3) whose plain template a new label starts from. */
object AppState {
    var printerType = 1
}
