package semaphore

/** One segment of a semaphore's queue of waiters: its id, the segment before it, its pointer count. */
internal class SemaphoreSegment(val id: Long, val prev: SemaphoreSegment?, val pointers: Int)
