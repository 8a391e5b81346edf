package ads

/**
 * The started ads state; getAdapterStatusMap requires one.
 */
class MobileAdsState
