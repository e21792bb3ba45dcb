/*
 * Wraps a two-argument function reference that turns a numeric id and a previous PermitSegment
 * into a new PermitSegment with 0 as its third argument. The shared createSegmentInstance reports
 * itself as SemaphoreFunctions.createSegment with arity 2.
 */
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
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any Number works as the id; other types, or a p2 that is not a PermitSegment, throw
        // ClassCastException.
        val id = (p1 as Number).toLong()
        val prev = p2 as PermitSegment
        // Builds the next segment with id linked to prev.
        return PermitSegment(id, prev, 0)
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
