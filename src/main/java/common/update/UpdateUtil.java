/*
 * Checks a server for a newer web-content package and installs it, reporting back to a WebView
 * page. update() reads version.txt as JSON and compares its "ver" with the caller's version. When
 * they differ, it picks an incremental or full zip URL, shows a progress dialog and starts a
 * download thread. That thread streams the zip into the external storage download folder and
 * extracts it into UpdateManager.sdcard. Progress, finish and error codes go to mHandler, which
 * updates the dialog and calls the page's JavaScript callback function; the static URL fields and
 * the progress fields are the state these three steps share.
 */
package common.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {
	/**
	 * Static, so shared by every UpdateUtil instance: update() sets them before starting the
	 * thread, and the thread reads them.
	 */
	static String zipurl1 = "";
	static String zipurl2 = "";
	static String zipfile = "";
	
	/**
	 * Message codes handled by mHandler.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_ERROR = 3;
	private static final int NO_UPDATE = 4;
	private ProgressBar mProgress;
	private TextView labmsg;

	/**
	 * Percent 0–100 plus megabytes total and downloaded; written by the download thread and read
	 * by mHandler.
	 */
	private int progress;
	private double size_sum=0;
	private double size_down=0;
	AlertDialog mDownloadDialog;

	Context context = null;
	Activity act = null;
	WebView webview = null;
	/**
	 * Name passed as the first argument of the page's JavaScript callback; replaced on each
	 * update() call.
	 */
	String callback = "";
	String updateurl = "";
	View softupdate_progress = null;
	UpdateListener listener = null;

	public UpdateUtil(Activity act, WebView webview, String updateurl,UpdateListener listener) {
		this.act = act;
		this.webview = webview;
		this.updateurl = updateurl;
		// The base context is used only to inflate the dialog layout.
		this.context = act.getBaseContext();
		this.listener = listener;
	}

	/**
	 * WebView calls JavaScript interface methods off the UI thread, so the UI work below is posted
	 * with runOnUiThread; it returns "" except when the versions match.
	 */
	@JavascriptInterface
	public String update(String dir, String var_cur, String callback) {
		this.callback = callback;
		try {
			// A timestamp query parameter makes each request URL unique, so a cached version.txt
			// is not reused.
			long dt = new Date().getTime();
			String json = SDCardUtil.getFileText(updateurl+"/"+dir+"/version.txt?t="+dt);
			if (json == null || json.equals("")) {
				System.out.println("未找到升级地址：" + updateurl+"/"+dir+"/version.txt");
				mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				return "";
			}
			JSONObject obj = new JSONObject(json);
			// A missing "ver" key throws JSONException, which is reported as DOWNLOAD_ERROR.
			String var_ser = obj.getString("ver");
			if (var_cur.equals(var_ser)) {
				mHandler.sendEmptyMessage(NO_UPDATE);
				return "版本一致：" + var_ser;
			}
			
			// An empty current version means a full install: both URLs name the full package, e.g.
			// dir "app", ver "2" gives ".../app/2/app2.zip".
			if(var_cur.equals("")) {
				zipurl1 = updateurl+"/"+dir+"/" + var_ser + "/"+dir+var_ser+".zip";
				zipurl2 = updateurl+"/"+dir+"/" + var_ser + "/"+dir+var_ser+".zip";
				zipfile = dir+var_ser+".zip";
				
			}
			else {
			// E.g. dir "app", current "1.0", server "1.1": the incremental
			// ".../app/1.1/app_1.0_1.1.zip" is tried first, then ".../app/1.1/app1.1.zip".
			zipurl1 = updateurl+"/"+dir+"/" + var_ser + "/"+dir+"_"+var_cur+"_"+var_ser+".zip";
			zipurl2 = updateurl+"/"+dir+"/" + var_ser + "/"+dir+var_ser+".zip";
			zipfile = dir+"_"+var_cur+"_"+var_ser+".zip";
			}
			
			System.out.println("更新地址：" + zipurl1);
			Log.v("update", "更新地址：" + zipurl1);
			// The dialog is shown before the thread starts, so mProgress, labmsg and
			// mDownloadDialog exist when messages arrive.
			act.runOnUiThread(new Runnable() {
				public void run() {
					showDownloadDialog();
					downloadHtml();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
		}
		return "";
	}

	private AlertDialog showDownloadDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("软件更新");

		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(listener.softupdate_progress_id(), null);
		mProgress = (ProgressBar) v.findViewById(listener.update_progress_id());
		labmsg = (TextView) v.findViewById(listener.labmsg_id());

		builder.setView(v);

		mDownloadDialog = builder.create();
		// Touching outside the dialog does not close it; only the download thread dismisses it.
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.show();

		return mDownloadDialog;
	}

	private void downloadHtml() {
		new downloadApkThread().start();
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// Downloads only when external storage is mounted; otherwise it reports an error.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					String mSavePath = sdpath + "download";
					URL url = null;
					HttpURLConnection conn =null;
					InputStream is = null;
					// falls back to the full package when the incremental one cannot be fetched
					try{
						url = new URL(zipurl1);
						conn = (HttpURLConnection)url.openConnection();
						conn.connect();
						is = conn.getInputStream();
					}catch(Exception e)
					{
						// Any exception from the first URL switches to zipurl2, including a 404,
						// which getInputStream raises; a failure here propagates as an
						// IOException.
						url = new URL(zipurl2);
						conn = (HttpURLConnection)url.openConnection();
						conn.connect();
						is = conn.getInputStream();
					}
					int length = conn.getContentLength();
					// Bytes to megabytes, e.g. 3145728 gives 3.00.
					size_sum=length / 1024.0 / 1024.0;
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, zipfile);
					FileOutputStream fos = new FileOutputStream(apkFile);
					try {
					int count = 0;
					byte[] buf = new byte[1024];
					while (true) {
						int numread = is.read(buf);
						// read returns -1 at end of stream, so clamping keeps the final count
						// equal to the bytes received.
						count += Math.max(numread, 0);
						// E.g. 512000 of 1024000 bytes gives 50; one DOWNLOAD message is sent per
						// 1 KB read.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						size_down=count / 1024.0 / 1024.0;
						System.out.print("下载进度：" + progress);
						mHandler.sendEmptyMessage(DOWNLOAD);
						// At end of stream the zip is extracted; a rethrown ZipException or
						// IOException reaches the outer IOException catch as DOWNLOAD_ERROR,
						// skipping DOWNLOAD_FINISH.
						if (numread <= 0) {
							try {
								SDCardUtil.upZipFile(mSavePath + "/" + zipfile,
										UpdateManager.sdcard);
							} catch (ZipException e) {
								e.printStackTrace();
								throw e;
							} catch (IOException e) {
								e.printStackTrace();
								throw e;
							}
							// 下载完成
							
							fos.close();
							is.close();
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					}
					} finally {
						// Runs on every exit, including the success path that has already closed
						// both streams.
						fos.close();
						is.close();
						conn.disconnect();
					}
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
			} catch (IOException e) {
				mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				e.printStackTrace();
			}
			// Reached after success and after the caught errors alike.
			mDownloadDialog.dismiss();
		}
	}

	/**
	 * This Handler is bound to the Looper of the thread that constructs UpdateUtil, so
	 * construction must happen on the UI thread for the view updates below.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DOWNLOAD: 
				// The label shows downloaded and total sizes with two decimals, e.g.
				// "1.25M/3.00M".
				mProgress.setProgress(progress);
				labmsg.post(new Runnable() {
					public void run() {
						DecimalFormat df = new DecimalFormat("0.00");
						labmsg.setText( df.format(size_down)+"M/"+ df.format(size_sum)+"M");
					}
				});
				break;

			case DOWNLOAD_FINISH: 
				webview.post(new Runnable() {

					public void run() {
						// Calls callback(name, 100, 'OK') in the page.
						webview.loadUrl("javascript:callback('" + callback
								+ "',100,'OK');");
					}
				});

				break;

			case DOWNLOAD_ERROR: 
				webview.post(new Runnable() {
					public void run() {
						// The page receives this 500 call and then the 200 call from the NO_UPDATE
						// case.
						webview.loadUrl("javascript:callback('" + callback
								+ "',500,'Error');");
					}
				});
				// falls through: the error callback is followed by the no-update callback
				case NO_UPDATE: 
					webview.post(new Runnable() {
						public void run() {
							webview.loadUrl("javascript:callback('" + callback
									+ "',200,'OK');");

						}
					});
					break;
			default:

				return;
			}
		}
	};

}
