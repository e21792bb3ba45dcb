package semaphore

object SemaphoreFunctions {
    @JvmField
    val segmentSize = 16
}

class PermitSegment(@JvmField val id: Long, @JvmField val prev: PermitSegment?, @JvmField val pointers: Int)
