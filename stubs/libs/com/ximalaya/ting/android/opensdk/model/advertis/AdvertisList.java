/* Stand-in for the unserved Ximalaya open SDK (an audio platform not reachable here): the advertisements fetched for a sound. */
package com.ximalaya.ting.android.opensdk.model.advertis;

public class AdvertisList {
}
