/*
 * Wraps a two-argument function reference that builds a PermitSegment from a numeric id and a
 * previous segment. The shared createSegmentInstance names it as SemaphoreFunctions.createSegment
 * with arity 2.
 */
package semaphore

import kotlin.jvm.internal.FunctionReferenceImpl

class SemaphoreSegmentCreator(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any Number is converted to Long, so both Int and Long ids work; a non-number throws
        // ClassCastException.
        val id = (p1 as Number).toLong()
        val prev = p2 as PermitSegment
        // The third argument is always 0 here.
        return PermitSegment(id, prev, 0)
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
