package unnamed

// Creates a new loop bound to the calling thread.
public fun mainDispatcher(): kq0 = ro0(Thread.currentThread())
