/*
 * Fetches the guide media (an image, or a video whose URL ends in .mp4) from the server and keeps
 * one copy under Config.FILE_PATH in a media_guide/ folder. The server response, with the local
 * path added, is saved as JSON under the preference key "2.0_media_guide". An invalid response
 * clears that key and deletes the folder. A new file is downloaded under a .tmp name and renamed
 * when complete, and then every other file in the folder is deleted. checkShowMedia reads the
 * stored guide back through SpMethod.
 */
package com.tortelin.manager;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.tortelin.bean.MediaGuideResponse;
import com.tortelin.config.Config;
import com.tortelin.net.HttpUtils;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.FileUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.L;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import kr.co.namee.permissiongen.internal.Utils;

import okhttp3.Call;

/**
 * 媒体引导页管理类
 * 包括媒体文件的获取和存储
 */
public class MediaGuideManager {

    private static final String TAG = "MediaGuideManager";

    private static volatile MediaGuideManager instance;

    public static MediaGuideManager get() {
        if (instance == null) {
            synchronized (MediaGuideManager.class) {
                if (instance == null) {
                    instance = new MediaGuideManager();
                }
            }
        }
        return instance;
    }

    private MediaGuideManager() {
    }

    /**
     * Makes no network call; it returns whatever SpMethod.getMediaGuide yields from local storage.
     */
    public MediaGuideResponse checkShowMedia() {
        return SpMethod.getMediaGuide();
    }

    public void checkGuide(Activity activity) {
        if (activity == null) {
            return;
        }
        // On API 23 and above, checkGuide does nothing unless storage write permission has been
        // granted; on older versions the check is skipped.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Utils.findDeniedPermissions(activity, permissions).size() > 0) {
            return;
        }
        // No schedulers are set here, so the callbacks run wherever the Observable from
        // getGuideMedia delivers them.
        RemoteModel.instance()
                .getGuideMedia()
                .subscribe(new Observer<MediaGuideResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final MediaGuideResponse response) {
                        // Rejects the response when the code is not 100, data or fileUrl is
                        // missing, either period date is 0, or the type is neither image nor
                        // video. A video URL must also end in .mp4, so a video ending in .mov is
                        // rejected, while an image URL may have any ending.
                        if (response.code != 100 ||
                                response.data == null ||
                                StringUtils.isEmpty(response.data.fileUrl) ||
                                (response.data.fileType != MediaGuideResponse.MEDIA_TYPE_IMAGE && !(response.data.fileType == MediaGuideResponse.MEDIA_TYPE_VIDEO && response.data.fileUrl.endsWith(".mp4"))) ||
                                response.data.periodBeginDate == 0 ||
                                response.data.periodEndDate == 0) {
                            // A rejected response removes both the stored guide and every cached
                            // media file.
                            SpUtils.putString("2.0_media_guide", "");
                            FileUtils.deleteFile(new File(Config.FILE_PATH + "media_guide/"));
                            return;
                        }
                        // Takes the text after the last '/', so "a/b/guide.jpg" gives "guide.jpg";
                        // a URL with no '/' is used whole.
                        final String fileName = response.data.fileUrl.substring(response.data.fileUrl.lastIndexOf("/") + 1, response.data.fileUrl.length());
                        File saveFile = new File(Config.FILE_PATH + "media_guide/", fileName);
                        // A file that already exists under this name is reused without downloading
                        // again.
                        if (!saveFile.exists()) {
                            // Downloads under a .tmp name so the exists check above never sees a
                            // partial file under the final name.
                            HttpUtils.getInstance().doGet(null, response.data.fileUrl, new FileCallBack(Config.FILE_PATH + "media_guide/", fileName + ".tmp") {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    L.e(TAG, e);
                                }

                                @Override
                                public void onResponse(File response1, int id) throws Exception {
                                    File target = new File(Config.FILE_PATH + "media_guide/", fileName);
                                    // If the rename fails, the temp file is deleted and the
                                    // previously stored guide is left unchanged.
                                    if (!response1.renameTo(target)) {
                                        response1.delete();
                                        return;
                                    }
                                    response.data.fileSavePath = target.getAbsolutePath();
                                    SpUtils.putString("2.0_media_guide", GsonUtil.toJson(response));
                                    //移除旧的文件
                                    try {
                                        // Keeps only the current file; older media and leftover
                                        // .tmp files are deleted.
                                        File saveParent = new File(Config.FILE_PATH + "media_guide/");
                                        if (saveParent.exists()) {
                                            File[] files = saveParent.listFiles();
                                            for (int i = 0; i < files.length; ++i) {
                                                File file = files[i];
                                                if (!file.getName().equals(fileName)) {
                                                    file.delete();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        L.e(TAG, e);
                                    }
                                }
                            }, null);
                        } else {
                            response.data.fileSavePath = saveFile.getAbsolutePath();
                            SpUtils.putString("2.0_media_guide", GsonUtil.toJson(response));
                        }
                    }

                    // Request errors are ignored, so the stored guide and cached files stay as
                    // they were.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
