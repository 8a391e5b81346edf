/*
 * Wraps a ServiceConfig reference, fixed at construction.
 */
package registry

import services.ServiceConfig

class ServiceHandle(@JvmField val config: ServiceConfig)
