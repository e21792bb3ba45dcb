/*
 * Declares an empty object and a segment linked to its predecessor by prev.
 */
package semaphore

object SemaphoreFunctions

class PermitSegment(@JvmField val id: Long, @JvmField val prev: PermitSegment?, @JvmField val pointers: Int)
