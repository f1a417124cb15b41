/*
 * Callback interface that delivers one integer result through onResult.
 */
package unnamed

interface ResultCallback {
    fun onResult(result: Int)
}
