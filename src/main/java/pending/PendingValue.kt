/*
 * A CompletableFuture of any value, completed by whatever produces the value.
 */
package pending

import java.util.concurrent.CompletableFuture

class PendingValue : CompletableFuture<Any?>()
