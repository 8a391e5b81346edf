// Stand-in for the ads SDK's value of a paid event.
package com.google.android.gms.ads

/**
 * Empty, unlike the SDK's AdValue, which carries value, currency and precision.
 */
class AdValue
