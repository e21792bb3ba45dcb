/*
 * Callback that receives one activity result of type O.
 */
package activity

interface ResultCallback<O> {
    fun onActivityResult(result: O)
}
