/* Stand-in for the unserved Ximalaya open SDK (an audio platform not reachable here): an advertisement played before a sound. */
package com.ximalaya.ting.android.opensdk.model.advertis;

public class Advertis {
}
