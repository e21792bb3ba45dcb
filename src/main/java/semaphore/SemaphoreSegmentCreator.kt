package semaphore

import kotlin.jvm.internal.FunctionReferenceImpl

class SemaphoreSegmentCreator(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), (Any?, Any?) -> Any? {
    /**
     * Takes the segment id as any Number and the previous segment; both casts throw
     * ClassCastException on other types.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val p1l = (p1 as Number).toLong()
        val p2s = p2 as PermitSegment
        val segmentSize = SemaphoreFunctions.segmentSize
        // The third argument is always 0 here, and the segmentSize read is never used.
        return PermitSegment(p1l, p2s, 0)
    }

    companion object {
        @JvmField
        val createSegmentInstance = SemaphoreSegmentCreator(
            2,
            SemaphoreFunctions::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1
        )
    }
}
