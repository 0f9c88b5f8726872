/* Stand-in for the unserved ShareSDK / OnekeyShare (a share service not reachable here): the platforms
 * by name. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /**
     * Nothing to set up without the service.
     */
    public static void initSDK(Context context) {
    }

    /**
     * @return the platform with this name, or null for an unknown name
     */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (WechatMoments.NAME.equals(name)) return new WechatMoments();
        if (QQ.NAME.equals(name)) return new QQ();
        return null;
    }
}
