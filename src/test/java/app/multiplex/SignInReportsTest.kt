/*
 * Checks token sign-in through SwitchingDelegate, with and without a tenant and with an empty
 * token, and that cached reports go out only with settings and an initialized ReportController.
 */
package app.multiplex

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import core.AppHandle
import model.CrashlyticsTaskHolder
import model.TokenResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import reports.IdManager
import reports.ReportController
import reports.ReportManager
import settings.AppSettings
import tokens.TokenProvider

@RunWith(RobolectricTestRunner::class)
class SignInReportsTest {
    @Test
    fun tokenSignInPassesTheTenantWhenTheAppHasOne() {
        val signIn = SwitchingDelegate(TokenProvider("tenant-app"), 0)
        val app = AppHandle.getInstance("tenant-app")
        // then takes a finished task with the token result and returns a task holding the
        // AuthResult.
        fun signInWith(token: String) = (signIn.then(Tasks.forResult<Any?>(TokenResult(token))) as Task<*>).result
        // No tenant is set yet, so the expected result carries null.
        assertEquals(AuthResult(app, null, "t1"), signInWith("t1"))
        FirebaseAuth.getInstance(app).tenantId = "tenant-7"
        assertEquals(AuthResult(app, "tenant-7", "t2"), signInWith("t2"))
        // An empty token is expected to fail with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { signInWith("") }
    }

    @Test
    fun cachedReportsAreSentOnlyWithSettings() {
        val controller = ReportController()
        controller.reportManager = ReportManager()
        controller.reportManager.cachedReports["old"] = "crash A"
        controller.reportManager.cachedReports["now"] = "crash B"
        controller.idManager = IdManager("now")
        val reports = SwitchingDelegate(CrashlyticsTaskHolder(controller), 0)

        // With null settings the returned task still completes, yet nothing is sent, the
        // report-actions task stays open and one FirebaseCrashlytics log appears.
        assertTrue(reports.then(null).isComplete)
        assertTrue(controller.reportManager.sentReports.isEmpty())
        assertFalse(controller.reportActionsTask.task.isComplete)
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseCrashlytics").size)

        assertTrue(reports.then(AppSettings()).isComplete)
        // Only old's report is sent; now matches IdManager's session, so it stays cached.
        assertEquals(listOf("crash A"), controller.reportManager.sentReports)
        assertEquals(setOf("now"), controller.reportManager.cachedReports.keys)
        assertTrue(controller.reportActionsTask.task.isComplete)
    }

    @Test
    fun reportsNeedAnInitializedController() {
        val reports = SwitchingDelegate(CrashlyticsTaskHolder(ReportController()), 0)
        // The new controller has neither lateinit field set, so the check is expected to throw
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { reports.then(AppSettings()) }
    }
}
