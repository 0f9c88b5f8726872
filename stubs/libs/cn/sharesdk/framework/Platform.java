/* Stand-in for the unserved ShareSDK / OnekeyShare (a share service not reachable here): a platform
 * content is shared to. */
package cn.sharesdk.framework;

public class Platform {
    /**
     * The action code a finished share reports.
     */
    public static final int ACTION_SHARE = 9;

    private final String name;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
