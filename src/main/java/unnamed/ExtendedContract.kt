/*
 * Marker interface that extends BaseContract without declaring members of its own.
 */
package unnamed

interface ExtendedContract : BaseContract
