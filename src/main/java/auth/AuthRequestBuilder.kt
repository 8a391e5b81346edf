/*
 * An empty class that is passed to the AuthRequestOptions constructor.
 */
package auth

class AuthRequestBuilder
