// Stand-in for Firebase Auth: sign-in is done locally and reaches no service.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import core.AppHandle
import java.util.concurrent.ConcurrentHashMap
import model.SignInCallback

class FirebaseAuth private constructor(@JvmField val app: AppHandle) {
    /**
     * The tenant, null for none.
     */
    @JvmField
    var tenantId: String? = null

    @JvmField
    val api = AuthApi()

    companion object {
        private val instances = ConcurrentHashMap<AppHandle, FirebaseAuth>()

        @JvmStatic
        fun getInstance(app: AppHandle): FirebaseAuth = instances.computeIfAbsent(app, ::FirebaseAuth)
    }
}

class AuthApi {
    /**
     * Returns an already completed task, whereas Firebase sign-in completes only after the service
     * answers.
     */
    fun zza(app: AppHandle, callback: SignInCallback?, token: String?): Task<AuthResult> =
        Tasks.forResult(AuthResult(app, callback?.tenantId, token))
}

data class AuthResult(val app: AppHandle, val tenantId: String?, val token: String?)
