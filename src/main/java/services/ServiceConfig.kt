/*
 * An empty configuration class that ServiceHandle instances refer to.
 */
package services

class ServiceConfig
