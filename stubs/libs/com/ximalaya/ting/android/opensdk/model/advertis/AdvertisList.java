/* Stand-in for the unserved Ximalaya open SDK (its audio platform is played by the backend stand-in): the advertisements fetched for a sound. */
package com.ximalaya.ting.android.opensdk.model.advertis;

public class AdvertisList {
}
