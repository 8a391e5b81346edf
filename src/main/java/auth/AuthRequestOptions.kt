/*
 * Holds one mutable configValue, which is null until set; the builder argument is not stored.
 */
package auth

class AuthRequestOptions(builder: AuthRequestBuilder) {
    @JvmField
    var configValue: String? = null
}
