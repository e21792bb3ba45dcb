/*
 * Models logged events keyed by access token and application id, and a per-session buffer that
 * collects events under its own lock.
 */
package appevents

import attribution.AttributionLookup

data class AccessTokenAppKey(val accessToken: String?, val applicationId: String)

class LoggedEvent(val name: String)

class PersistedEventBatch(val events: Map<AccessTokenAppKey, List<LoggedEvent>>)

class SessionEventBuffer(val attributionIds: AttributionLookup, val anonymousId: String) {
    val pendingEvents = ArrayList<LoggedEvent>()

    @Synchronized
    fun addEvent(event: LoggedEvent) {
        pendingEvents.add(event)
    }
}
