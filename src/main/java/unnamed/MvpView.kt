/*
 * Adds no members to BaseView; only bounds V by ErrorCallback.
 */
package unnamed

interface MvpView<V : ErrorCallback> : BaseView
