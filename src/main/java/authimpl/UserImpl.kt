/*
 * Holds the app name it was created with, fixed at construction.
 */
package authimpl

class UserImpl(@JvmField val appName: String)
