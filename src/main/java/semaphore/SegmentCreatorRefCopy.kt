package semaphore

/**
 * Ссылка на функцию createSegment: создаёт SemaphoreSegment
 * с заданным id и предыдущим сегментом, без указателей.
 */
internal object SegmentCreatorRefCopy : Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(
        id: Long,
        prev: SemaphoreSegment?
    ): SemaphoreSegment {
        // Builds the same segment as SegmentCreatorRef: zero pointers, with id and prev taken as
        // given.
        return SemaphoreSegment(
            id = id,
            prev = prev,
            pointers = 0
        )
    }
}
