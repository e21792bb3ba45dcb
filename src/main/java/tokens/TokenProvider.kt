/*
 * Holds an app name and nothing else.
 */
package tokens

class TokenProvider(val appName: String)
