// Stand-in for the ads SDK's response info of a loaded ad.
package com.google.android.gms.ads

/**
 * Empty, unlike the SDK's ResponseInfo, which reports the response id.
 */
class ResponseInfo
