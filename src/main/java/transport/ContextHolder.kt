/*
 * Wraps an Android Context so it can be passed as one value.
 */
package transport

import android.content.Context

class ContextHolder(val value: Context)
