/*
 * Callback told of a list whose contents have changed.
 */
package updates

interface ListListener {
    fun onListChanged(list: List<*>)
}
