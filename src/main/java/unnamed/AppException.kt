/*
 * Unchecked exception that can be created with a message or without one.
 */
package unnamed

class AppException : RuntimeException {
    constructor(message: String?) : super(message)
    constructor() : super()
}
