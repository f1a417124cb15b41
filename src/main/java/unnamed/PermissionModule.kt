/*
 * A mutable record of one permission's name, whether it is granted and whether a rationale should
 * be shown.
 */
package unnamed

data class PermissionModule (
    var name: String = "",
    var granted: Boolean = true,
    var shouldShowRequestPermissionRationale: Boolean = true
)
