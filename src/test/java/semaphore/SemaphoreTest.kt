/*
 * Checks that both segment creators build a PermitSegment from an Int id and a previous segment,
 * and reject a non-number id with ClassCastException.
 */
package semaphore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class SemaphoreTest {
    private val creators = listOf<(Any?, Any?) -> Any?>(SemaphoreSegmentCreator.createSegmentInstance, SemaphoreSegmentCreatorAlt.createSegmentInstance)
    private val previous = PermitSegment(0, null, 0)

    @Test
    fun creatorsLinkASegmentWithTheGivenNumberIdToThePreviousOne() {
        for (create in creators) {
            // The Int 3 is expected to become the Long id 3L.
            val segment = create(3, previous) as PermitSegment
            assertEquals(3L, segment.id)
            assertSame(previous, segment.prev)
            assertThrows(ClassCastException::class.java) { create("3", previous) }
        }
    }
}
