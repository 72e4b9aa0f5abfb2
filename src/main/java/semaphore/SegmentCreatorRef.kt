package semaphore

/**
 * Ссылка на функцию createSegment: создаёт SemaphoreSegment
 * с заданным id и предыдущим сегментом, без указателей.
 */
internal object SegmentCreatorRef : Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(
        id: Long,
        prev: SemaphoreSegment?
    ): SemaphoreSegment {
        // A new segment always starts with zero pointers; id and prev are passed through
        // unchanged, including a null prev.
        return SemaphoreSegment(
            id = id,
            prev = prev,
            pointers = 0
        )
    }
}
