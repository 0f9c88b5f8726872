/* Stand-in for the unserved channel reader: reads the distribution channel a packaging tool
 * writes into the APK. The APKs built here carry no channel, so there is never one to read and
 * the caller falls back to its default. */
package com.leon.channel.helper;

import android.content.Context;

public class ChannelReaderUtil {

    /**
     * @return the channel written into the APK, or null when the APK carries none
     */
    public static String getChannel(Context context) {
        return null;
    }
}
