package semaphore

import kotlin.jvm.internal.FunctionReferenceImpl

class SemaphoreSegmentCreatorAlt(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(
        arity,
        owner,
        name,
        signature,
        flags
    ),
    (Any?, Any?) -> Any? {
    /**
     * Same contract as SemaphoreSegmentCreator: p1 must be a Number, p2 a PermitSegment, or the
     * casts throw.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val p1l = (p1 as Number).toLong()
        val p2s = p2 as PermitSegment
        val segmentSize = SemaphoreFunctions.segmentSize
        // Builds the next segment with id p1l linked to p2s; segmentSize is read but not passed
        // on.
        return PermitSegment(p1l, p2s, 0)
    }

    companion object {
        @JvmField
        val createSegmentInstance = SemaphoreSegmentCreatorAlt(
            2,
            SemaphoreFunctions::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1
        )
    }
}
