/*
 * Receives a deep-link network response: its status, any failure and the body bytes.
 */
package core

interface NetworkCallback {
    fun onDeepLinkResponse(status: Int, e: Throwable?, body: ByteArray?)
}
