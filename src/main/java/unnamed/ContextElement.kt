/*
 * Base for coroutine context elements that receive their key through the constructor.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

public abstract class ContextElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element
