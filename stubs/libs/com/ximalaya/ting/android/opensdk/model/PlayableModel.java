/* Stand-in for the unserved Ximalaya open SDK (its audio platform is played by the backend stand-in): anything the player can play. */
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
}
