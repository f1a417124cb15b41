package unnamed

import kotlinx.coroutines.Job

internal interface ScopeHandler : Job {
    /**
     * A Job that can also be fed ScopeEvent values.
     */
    fun handleEvent(event: ScopeEvent)
}
