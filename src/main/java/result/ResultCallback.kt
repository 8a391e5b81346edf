/*
 * A callback that receives the outcome of a permission request as an untyped value.
 */
package result

interface ResultCallback {
    fun onPermissionResult(o: Any?)
}
