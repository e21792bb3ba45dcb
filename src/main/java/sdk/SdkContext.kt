package sdk

import android.content.Context

object SdkContext {
    @Volatile
    private var context: Context? = null

    /**
     * Run once by the app before the SDK is used; the application context is kept.
     */
    @JvmStatic
    fun initialize(context: Context) {
        // The application context is kept, so no activity outlives its life here.
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = context ?: throw IllegalStateException("SdkContext.initialize was not called")
}
