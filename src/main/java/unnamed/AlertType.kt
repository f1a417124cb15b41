package unnamed

/**
 * The alerts the input panels show, each with the text key it shows: the first three ask yes or
 * no, the others go away by themselves.
 */
enum class AlertType(val text: String) {
    SPECS_ALERT("app00036"),
    COLIMNS_ALERT("app00037"),
    OUT_OF_RANGE_ALERT("app00038"),
    QUICK_EMPTY_ALERT("app00039"),
    TEXT_EXCEEDED_ALERT("app00040"),
    TEXTSIZE_CHANGE_ALERT("app00041")
}

/** Receives the alerts a print text raises while it is edited. */
interface AlertHandler {
    fun onAlert(type: AlertType)
}
