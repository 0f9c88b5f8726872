package common.photoview;

/**
 *  <p>仿照{@link android.util.Log}实现的一个打日志类。有一定差别。
 *
 *  <p>@ Function: 日志操作
 */
public interface Logger {
    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    /**
     * Send a warning log message.
     */
    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);
    
    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    /**
     * Send an error log message.
     */
    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);

}
