/*
 * A memberless class; instances carry no state or behaviour.
 */
package media

class BackgroundMediaController
