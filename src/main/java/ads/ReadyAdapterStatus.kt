/*
 * An empty class whose instances are the values in InitializationReport's status map.
 */
package ads

class ReadyAdapterStatus
