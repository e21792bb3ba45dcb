/*
 * Routes many unrelated callback interfaces through one class that holds a kind code and a
 * delegate object. Each callback casts the delegate to the type that callback needs, so calling it
 * on an instance built with a different delegate throws ClassCastException. The constructors
 * decide the delegate: a given object, a media controller, an AtomicBoolean flag, or, from the
 * kind alone, a Bundle, a StateHolder or a HashMap. The HashMap-backed methods share that map
 * under this instance's monitor, and getOrCreateState is the only one that adds entries. The
 * StateHolder-backed methods read and compare-and-set one atomic slot, where StateSymbols.NULL
 * stands for a stored null.
 */
package app.multiplex

import activity.ResultCallback

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.util.Log

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManagerImpl

import appevents.AccessTokenAppKey
import appevents.LoggedEvent
import appevents.PersistedEventBatch
import appevents.SessionEventBuffer

import attribution.AttributionLookup

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth

import core.AppHandle

import crypto.EngineLookup
import crypto.ProviderEngine

import defaults.DefaultValues

import factory.InstanceFactory

import hooks.SignInHook

import inject.CachedProvider
import inject.ValueProvider

import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.util.concurrent.atomic.AtomicBoolean

import javax.crypto.NoSuchPaddingException

import media.BackgroundMediaController

import menu.CascadingPopup
import menu.MenuCallback
import menu.MenuItemModel
import menu.MenuModel
import menu.SubMenuModel
import menu.SubMenuShowTask

import model.CrashlyticsTaskHolder
import model.SignInCallback
import model.TokenResult

import plugin.PluginHost
import plugin.SessionCallback
import plugin.SessionHandle

import reports.ReportController

import sdk.SdkContext

import sessions.SessionComponent

import settings.AppSettings

import shield.CrashGuard

import state.StateHolder

import status.EmptyStatus
import status.FinalStatus
import status.InactiveStatus
import status.RankedStatus
import status.Status
import status.StatusEvent
import status.StatusObserver

import storage.EventStoreOpenHelper

import support.DeviceIds
import support.FirstFrameNotifier

import symbols.StateSymbols

import tasks.DeferredTask

import text.TextHelpers

import tokens.TokenProvider

import transport.ContextHolder

import updates.ListListener

import widget.ActionMenuListener
import widget.ActionPresenter
import widget.MenuItemHoverCallback
import widget.MenuPresenterHook
import widget.ToolbarMenuListener

/**
 * Shared callback implementation; which callbacks are meaningful depends on [kind] and the type of [delegate].
 */
class SwitchingDelegate : VideoSinkListener, EngineLookup, ResultCallback<Any?>, StatusObserver, SessionCallback,
    io.flutter.plugin.editing.a_2, MenuPresenterHook, ToolbarMenuListener, Continuation<Any?, Any?>,
    ValueProvider<Any?>, InstanceFactory<Any?>, MenuItemHoverCallback, MenuCallback, ActionMenuListener,
    SuccessContinuation<Any?, Any?>, ListListener {

    /**
     * Within this class only get() reads it: 19 builds a session component, and any other value
     * builds the event store helper; the constructors set 1 for a media controller and 12 for a
     * flag.
     */
    @JvmField
    val kind: Int

    /**
     * Every callback casts this to the type it expects, so a mismatched delegate fails at the
     * first call, not at construction.
     */
    @JvmField
    val delegate: Any?

    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * checkNotNull throws before the field is assigned, so no instance is created with a null
     * controller.
     */
    constructor(delegate: BackgroundMediaController) {
        kind = 1
        Preconditions.checkNotNull(delegate)
        this.delegate = delegate
    }

    /**
     * Kinds 4, 7 and 29 each get a new object; any other kind gets the shared
     * DefaultValues.fallback.
     */
    constructor(kind: Int) {
        this.kind = kind
        delegate = when (kind) {
            4 -> Bundle()
            7 -> StateHolder(EmptyStatus.INSTANCE)
            29 -> HashMap<Any?, Any?>()
            else -> DefaultValues.fallback
        }
    }

    /**
     * Wraps the flag in an AtomicBoolean; no method in this class reads it back.
     */
    constructor(initialValue: Boolean) {
        kind = 12
        delegate = AtomicBoolean(initialValue)
    }

    /**
     * Invalidates the channel, flushes pending lock work, then posts a DeferredTask to the main
     * handler, so the session is handled later on that handler's thread and not inside this call.
     */
    override fun onSessionReady(session: SessionHandle) {
        (delegate as PluginHost).connection.channel.invalidate()
        val lock = delegate.lock
        synchronized(lock) {
            // The pending flag is tested inside the lock, so for threads that also take this lock
            // it cannot change between the test and the flush.
            if (lock.pending) {
                lock.flush()
            }
        }
        delegate.mainHandler.post(DeferredTask(25, this, session))
    }

    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        // Closing from the root of a submenu's parent closes the whole open menu tree, not just
        // the submenu.
        if (menu is SubMenuModel) {
            menu.parentMenu.rootMenu().close(false)
        }
        val callback = (delegate as ActionPresenter).callback
        callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    override fun onFirstFrameRendered() {
        val renderer = delegate as VideoRenderer
        val surface = renderer.surface
        // The flag is set whenever a surface exists, even when no handler is available to receive
        // the timestamp.
        if (surface != null) {
            val eventDispatcher = renderer.eventDispatcher
            val handler = eventDispatcher.handler
            if (handler != null) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                handler.post(FirstFrameNotifier(eventDispatcher, surface, elapsedRealtime))
            }
            renderer.renderedFirstFrame = true
        }
    }

    override fun onItemHoverEnter(menu: MenuModel, item: MenuItemModel) {
        val popup = delegate as CascadingPopup
        val handler = popup.subMenuHoverHandler
        // A null token clears every pending callback, so only the most recent hover can schedule a
        // submenu.
        handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus
        val size = showingMenus.size
        var index = 0
        // Finds the hovered menu's position in showingMenus. With [A, B, C], hovering in B gives
        // index 1 and the next entry is C; hovering in C gives index 3, which is past the end, so
        // the next entry is null.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === showingMenus[index].menu) {
                break
            }
            index++
        }
        // The hovered menu is not among the showing menus, so nothing is scheduled.
        if (index == -1) {
            return
        }
        index++
        val nextEntry = if (index < showingMenus.size) showingMenus[index] else null
        val showRunnable = SubMenuShowTask(this, nextEntry, item, menu, 5)

        val uptimeMillis = SystemClock.uptimeMillis()
        val delay = 200L
        // Uses the menu as the token so onItemHoverExit can cancel just this menu's pending show.
        popup.subMenuHoverHandler.postAtTime(showRunnable, menu, uptimeMillis + delay)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(result: Any?) {
        val permissionResults = result as Map<String, Boolean>
        // Keys and values come from the same map, so the two arrays stay in matching order. For
        // example, {CAMERA: true, MIC: false} gives grantResults [PERMISSION_GRANTED,
        // PERMISSION_DENIED].
        val permissions = permissionResults.keys.toTypedArray()
        val grantedValues = ArrayList(permissionResults.values)
        val grantResults = IntArray(grantedValues.size)
        for (i in grantResults.indices) {
            grantResults[i] = if (grantedValues[i]) {
                PackageManager.PERMISSION_GRANTED
            } else {
                PackageManager.PERMISSION_DENIED
            }
        }

        val manager: FragmentManager = delegate as FragmentManagerImpl

        // Takes the oldest pending request, so results are matched to requests in first-in,
        // first-out order; the result is null when nothing is queued.
        val requestInfo = manager.mLaunchedFragments.pollFirst()
        if (requestInfo == null) {
            Log.w("FragmentManager", "No permissions were requested for $this")
        } else {
            val who = requestInfo.mWho
            val fragment = manager.mFragmentStore.findFragmentByWho(who)
            // The requesting fragment may no longer be in the store, in which case the result is
            // only logged.
            if (fragment == null) {
                Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
            } else {
                fragment.onRequestPermissionsResult(requestInfo.mRequestCode, permissions, grantResults)
            }
        }
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getInstance(algorithm: String): Any? {
        // Providers that are not installed are skipped; exceptions from installed ones are
        // swallowed so that the next one can be tried.
        val providerNames = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL")
        val providerCandidates = ArrayList<Provider>()
        for (i in providerNames.indices) {
            val provider = Security.getProvider(providerNames[i])
            if (provider != null) {
                providerCandidates.add(provider)
            }
        }
        val iterator = providerCandidates.iterator()
        var firstException: Exception? = null
        // Preferred providers first; the first one that succeeds wins.
        while (true) {
            val hasNext = iterator.hasNext()
            val engine = delegate as ProviderEngine
            if (!hasNext) {
                // When every named provider fails or none is installed, the engine is called
                // without a provider, and any exception from that call reaches the caller.
                return engine.getInstance(algorithm, null) // default provider chain
            }
            val provider = iterator.next()
            try {
                return engine.getInstance(algorithm, provider)
            } catch (e: Exception) {
                if (firstException == null) {
                    firstException = e
                }
            }
        }
    }

    override fun onFrameDropped() {
        val renderer = delegate as VideoRenderer
        // A dropped frame is counted only while a surface is attached.
        if (renderer.surface != null) {
            renderer.updateDroppedFrameCounters(0, 1)
        }
    }

    override fun get(): Any? {
        val target = delegate
        // Each call builds a new object, and neither branch caches it.
        when (kind) {
            19 -> {
                val app = (target as CachedProvider).get() as AppHandle
                return SessionComponent.create(app)
            }
            else -> {
                val context = (target as ContextHolder).value as Context
                val schemaVersion = EventStoreOpenHelper.schemaVersion
                // Passes the current schema version and a fixed database name to the helper.
                return EventStoreOpenHelper(schemaVersion, context, "com.google.android.datatransport.events")
            }
        }
    }

    /**
     * Uses the same monitor as getOrCreateState, which is reentrant here. Each key's events are
     * appended to its buffer, and events for keys with no obtainable buffer are dropped.
     */
    @Synchronized
    fun flushEvents(batch: PersistedEventBatch) {
        val isDisabled = CrashGuard.isDisabled(batch)
        var entries: Set<Map.Entry<*, *>>? = null
        if (!isDisabled) {
            try {
                entries = batch.events.entries
            } catch (e: Throwable) {
                CrashGuard.handle(e, batch)
            }
        }
        // When the guard disables the batch or reading fails, entries stays null and nothing is filed.
        for ((key, value) in entries ?: return) {
            val session = getOrCreateState(key as AccessTokenAppKey?)
            if (session != null) {
                for (appEvent in value as List<*>) {
                    session.addEvent(appEvent as LoggedEvent)
                }
            }
        }
    }

    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        val presenter = delegate as ActionPresenter
        val rootMenu = presenter.rootMenu
        // The root menu is never treated as a submenu; for any other menu the presenter's callback
        // decides, and the result is false when there is no callback.
        if (menu === rootMenu) {
            return false
        }
        val callback = presenter.callback
        return callback?.onOpenSubMenu(menu) ?: false
    }

    /**
     * Only looks up the buffer; it never creates one and returns null when the key is absent.
     */
    @Synchronized
    fun getSessionState(accessTokenAppIdPair: AccessTokenAppKey): SessionEventBuffer? {
        return (delegate as HashMap<*, *>)[accessTokenAppIdPair] as SessionEventBuffer?
    }

    fun currentState(): Status? {
        val holder = delegate as StateHolder
        val nullMarker = StateSymbols.NULL
        val value = StateHolder.stateUpdater.get(holder)
        // Maps the stored marker back to null.
        return (if (value === nullMarker) null else value) as Status?
    }

    @Suppress("UNCHECKED_CAST")
    override fun onStatusEvent(event: StatusEvent): Any? {
        // The delegate must be a one-argument function; its result is returned unchanged.
        return (delegate as (Any?) -> Any?).invoke(event)
    }

    /**
     * Sums the pending events of every buffer, locking each buffer while reading it. A disabled or
     * failing buffer counts as 0, so buffers holding 3 and 2 events plus one that fails give 5.
     */
    @Synchronized
    fun countPendingEvents(): Int {
        var count = 0
        for (sessionEvents in (delegate as HashMap<*, *>).values) {
            sessionEvents as SessionEventBuffer
            val eventsCount = synchronized(sessionEvents) {
                if (CrashGuard.isDisabled(sessionEvents)) {
                    0
                } else {
                    try {
                        sessionEvents.pendingEvents.size
                    } catch (e: Throwable) {
                        CrashGuard.handle(e, sessionEvents)
                        0
                    }
                }
            }
            count += eventsCount
        }
        return count
    }

    override fun onItemHoverExit(menu: MenuModel, item: MenuItemModel) {
        (delegate as CascadingPopup).subMenuHoverHandler.removeCallbacksAndMessages(menu)
    }

    /**
     * Reuses a cached buffer. Otherwise it builds one from the attribution ids and the anonymous
     * device id and stores it under the key, where a null key is allowed. It returns null without
     * storing anything when the attribution lookup gives null.
     */
    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun getOrCreateState(accessTokenAppIdPair: AccessTokenAppKey?): SessionEventBuffer? {
        val stateMap = delegate as HashMap<AccessTokenAppKey?, SessionEventBuffer>
        var state = stateMap[accessTokenAppIdPair]

        if (state == null) {
            val context = SdkContext.getContext()
            val attributionIds = AttributionLookup.forContext(context)
            if (attributionIds != null) {
                state = SessionEventBuffer(attributionIds, DeviceIds.anonymousId(context))
            }
        }

        if (state == null) {
            return null
        }

        stateMap[accessTokenAppIdPair] = state
        return state
    }

    /**
     * The lock covers only fetching the live key view; a caller that iterates it later does so
     * outside the lock.
     */
    val keys: Set<*>
        @Synchronized
        get() {
            return (delegate as HashMap<*, *>).keys
        }

    /**
     * Intentionally does nothing.
     */
    override fun onListChanged(list: List<*>) {
    }

    fun putString(key: String, value: String?) {
        val keyTypes = MediaMetadataCompat.METADATA_KEYS_TYPE
        // Keys missing from the type table are accepted; a listed key whose registered type is not
        // 1 is rejected.
        if (keyTypes.containsKey(key) && keyTypes.get(key) != 1) {
            throw IllegalArgumentException(TextHelpers.concat("The ", key, " key cannot be used to put a String"))
        }
        (delegate as Bundle).putCharSequence(key, value)
    }

    /**
     * Inactive or empty states are replaced by newState. A ranked state is replaced only by a
     * strictly higher rank, so rank 2 becomes 3 but stays 2 when the new rank is also 2. A final
     * state is kept, and a null or any other state throws. The compare-and-set repeats the whole
     * decision if another thread changed the slot in between.
     */
    fun updateState(newState: Status) {
        var holder: StateHolder
        var update: Any?
        var expected: Any?
        // Retries until the compare-and-set on the holder succeeds.
        do {
            holder = delegate as StateHolder
            update = StateSymbols.NULL
            expected = StateHolder.stateUpdater.get(holder)
            if (expected === update) {
                expected = null
            }
            var state = expected as Status?
            if (state !is InactiveStatus && state != EmptyStatus.INSTANCE) {
                if (state !is RankedStatus) {
                    if (state !is FinalStatus) {
                        throw NoWhenBranchMatchedException()
                    }
                } else {
                    val oldRank = state.rank
                    if (newState.rank > oldRank) {
                        state = newState
                    }
                }
            } else {
                state = newState
            }
            // Restores the marker so the compare-and-set matches the object actually stored.
            if (expected == null) {
                expected = update
            }
            if (state != null) {
                update = state
            }
        } while (!holder.compareAndSetState(expected, update))
    }

    override fun then(task: Task<Any?>): Any? {
        val result = task.result as TokenResult
        // Resolves the auth instance for the app named by the token provider.
        val instance = FirebaseAuth.getInstance(AppHandle.getInstance((delegate as TokenProvider).appName))
        val token = result.token
        Preconditions.checkNotNull(token)
        // A null or empty token throws here, before any sign-in call.
        Preconditions.checkNotEmpty(token)
        val tenant = instance.tenantId
        val callback: SignInCallback?
        if (tenant != null) {
            callback = SignInCallback(SignInHook())
            callback.tenantId = tenant
        } else {
            callback = null
        }
        return instance.api.zza(instance.app, callback, token)
    }

    /**
     * Both branches return a task already completed with null. Only non-null settings trigger
     * sending cached reports with the current session id and setting the result of
     * reportActionsTask.
     */
    override fun then(result: Any?): Task<Any?> {
        val task: Task<Any?>
        val previousSettings = result as AppSettings?
        if (previousSettings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            task = Tasks.forResult(null)
        } else {
            val holder = delegate as CrashlyticsTaskHolder
            ReportController.checkInitialized(holder.controller as ReportController)
            val controller = holder.controller as ReportController
            controller.reportManager.sendReports(null, controller.idManager.sessionId)
            controller.reportActionsTask.trySetResult(null)
            task = Tasks.forResult(null)
        }
        return task
    }
}
