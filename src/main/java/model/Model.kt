/*
 * Plain holders: a token result, a sign-in callback with a tenant, and a report controller.
 */
package model

import hooks.SignInHook

class TokenResult(val token: String?)

class SignInCallback(val hook: SignInHook) {
    var tenantId: String? = null
}

class CrashlyticsTaskHolder(val controller: Any?)
