/* Stand-in for the unserved Ximalaya open SDK (an audio platform not reachable here): anything the player can play. */
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
}
