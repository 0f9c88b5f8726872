/*
 * Shows a two-item bottom sheet that lets the user pick an image from storage or take one with the
 * camera, then hands the result to a callback as a Bitmap (compressed through PhotoUtils.zipPhoto)
 * or as a Uri. The host Activity or support Fragment given to a constructor is kept in aOrF, and
 * its type decides which request codes are used. On API 23 and later, missing storage or camera
 * permissions are requested before anything starts. The host must forward its
 * onRequestPermissionsResult and onActivityResult calls here so the deferred pick or capture can
 * start and its result can be delivered.
 */
package com.tortelin.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.tortelin.R;
import com.tortelin.config.Config;
import com.tortelin.framework.dialog.IOSBottomDialog;
import com.tortelin.ui.fragment.SelectMultiPhotoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.internal.Utils;

public class RequestPhoto {
    private static final String TAG = "RequestPhoto";
    /**
     * The sheet shown by requestPhoto; stays null until that call succeeds.
     */
    public IOSBottomDialog dialog;
    /**
     * Camera output always targets this fixed directory and file name, and onActivityResult
     * rebuilds the same path to read the photo back.
     */
    public static final String TAKE_PHOTO_FILE_PATH = Config.FILE_PATH + "photo/";
    public static String TAKE_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Result codes are 14xx for the pick and capture activities and 13xx for permission requests;
     * the getters below choose the ACT variant for an Activity host and the FGM variant for a
     * Fragment host.
     */
    private final int REQUEST_CODE_ACT_PICK_PHOTO = 1401;
    private final int REQUEST_CODE_ACT_TAKE_PHOTO = 1402;
    private final int REQUEST_CODE_FGM_PICK_PHOTO = 1403;
    private final int REQUEST_CODE_FGM_TAKE_PHOTO = 1404;
    protected final int REQUEST_CODE_ACT_PERMISSION_PICK_PHOTO = 1301;
    protected final int REQUEST_CODE_ACT_PERMISSION_TAKE_PHOTO = 1302;
    protected final int REQUEST_CODE_FGM_PERMISSION_PICK_PHOTO = 1303;
    protected final int REQUEST_CODE_FGM_PERMISSION_TAKE_PHOTO = 1304;

    private RequestPhotoCallback requestPhotoCallback;
    private RequestMultiPhotoCallback requestMultiPhotoCallback;

    /**
     * The host Activity or support Fragment; it stays null if the constructor got any other
     * object, and then the sheet items do nothing.
     */
    private Object aOrF;

    /**
     * Set only by the multi-image constructor; it makes the sheet start SelectMultiPhotoFragment
     * instead of the single picker and sends results to requestMultiPhotoCallback.
     */
    private boolean isRequestMultePhoto = false;
    /**
     * Upper bound on the images the multi picker allows; it is 5 unless the multi constructor sets
     * another value.
     */
    private int multeMaxCount = 5;

    /**
     * True only when aOrF is an Activity; it stays false for a Fragment and for a rejected host.
     */
    private boolean isActivity;


    /**
     * Handles taps on the sheet: index 0 is the first item added in requestPhoto and index 1 the
     * second; any other index is ignored.
     */
    private IOSBottomDialog.OnDialogItemClickListener itemClick = new IOSBottomDialog.OnDialogItemClickListener() {
        @Override
        public void onClick(int index) {
            // This check comes first, so without external storage neither option starts, not even
            // the camera.
            if (!SDCardUtils.isSDCardAvailable()) {
                To.s(R.string.sd_card_unavailable);
                return;
            }
            if (aOrF == null) return;
            if (!(aOrF instanceof Activity || aOrF instanceof Fragment)) return;
            switch (index) {
                case 0://从图库选择
                {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Below API 23 the list stays null and the picker starts at once; on 23 and
                    // later only the permissions not yet granted are collected.
                    List<String> list = DeviceUtils.isOverSdkM()
                            ? Utils.findDeniedPermissions(getActivity(), permissions) : null;
                    // If any permission is missing, it is requested instead, and the picker start
                    // moves to onRequestPermissionsResult, which matches the same request code.
                    if (list != null && list.size() != 0) {
                        if (isActivity)
                            PermissionGen.needPermission((Activity) aOrF, getPickPhotoPermissionRequestCode(), permissions);
                        else
                            PermissionGen.needPermission((Fragment) aOrF, getPickPhotoPermissionRequestCode(), permissions);
                    } else {
                        if (isRequestMultePhoto)
                            SelectMultiPhotoFragment.startAct(aOrF, getPickPhotoRequestCode(), multeMaxCount);
                        else
                            PhotoUtils.startPickPhotoActivity(aOrF, getPickPhotoRequestCode());
                    }
                }
                break;
                case 1://调用相机拍照
                {
                    // The camera branch needs both storage permission, to write the photo file,
                    // and camera permission; if either is missing, the request is made.
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    };
                    List<String> list = DeviceUtils.isOverSdkM()
                            ? Utils.findDeniedPermissions(getActivity(), permissions) : null;
                    if (list != null && list.size() != 0) {
                        if (isActivity)
                            PermissionGen.needPermission((Activity) aOrF, getTakePhotoPermissionRequestCode(), permissions);
                        else
                            PermissionGen.needPermission((Fragment) aOrF, getTakePhotoPermissionRequestCode(), permissions);
                    } else {
                        PhotoUtils.startTakePhotoActivity(aOrF, TAKE_PHOTO_FILE_PATH, TAKE_PHOTO_FILE_NAME, getTakePhotoRequestCode());
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Accepts only an Activity or a support Fragment; any other object leaves aOrF null and
     * isActivity false.
     */
    private void init(@NonNull Object obj) {
        if (obj != null && (obj instanceof Activity || obj instanceof Fragment)) {
            this.aOrF = obj;
            if (obj instanceof Activity)
                this.isActivity = true;
        }
    }

    /**
     * Single-image mode: results reach the callback as one Bitmap or, after the callback's
     * requestUri, as one Uri.
     */
    public RequestPhoto(@NonNull Object obj, RequestPhotoCallback callback) {
        requestPhotoCallback = callback;
        init(obj);
    }

    /**
     * Multi-image mode: the picker allows up to multeMaxCount images, and results reach the
     * callback as a Bitmap list or, after requestUri, as a Uri array.
     */
    public RequestPhoto(@NonNull Object obj, int multeMaxCount, RequestMultiPhotoCallback callback) {
        requestMultiPhotoCallback = callback;
        isRequestMultePhoto = true;
        this.multeMaxCount = multeMaxCount;
        init(obj);
    }


    /**
     * Builds and shows the sheet; any exception while building or showing it is logged, this
     * instance is still returned, and dialog stays null if construction failed.
     */
    @Nullable
    public RequestPhoto requestPhoto() {
        try {
            dialog = new IOSBottomDialog(getActivity())
                    .setTitle("选择图片")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("相册", IOSBottomDialog.TextColor.Blue, itemClick)
                    .addSheetItem("拍照", IOSBottomDialog.TextColor.Blue, itemClick)
                    .show();
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return this;
    }

    /**
     * For a Fragment host the activity comes from the Fragment, which returns null when the
     * fragment is not attached.
     */
    private Activity getActivity() {
        return isActivity ? (Activity) aOrF : ((Fragment) aOrF).getActivity();
    }

    /**
     * Example: an Activity host gets 1401 and a Fragment host gets 1403; onActivityResult accepts
     * both codes.
     */
    public int getPickPhotoRequestCode() {
        return isActivity ? REQUEST_CODE_ACT_PICK_PHOTO : REQUEST_CODE_FGM_PICK_PHOTO;
    }

    public int getTakePhotoRequestCode() {
        return isActivity ? REQUEST_CODE_ACT_TAKE_PHOTO : REQUEST_CODE_FGM_TAKE_PHOTO;
    }

    public int getPickPhotoPermissionRequestCode() {
        return isActivity ? REQUEST_CODE_ACT_PERMISSION_PICK_PHOTO : REQUEST_CODE_FGM_PERMISSION_PICK_PHOTO;
    }

    public int getTakePhotoPermissionRequestCode() {
        return isActivity ? REQUEST_CODE_ACT_PERMISSION_TAKE_PHOTO : REQUEST_CODE_FGM_PERMISSION_TAKE_PHOTO;
    }

    /**
     * The host must call this with its permission results. If no permission was denied, the action
     * deferred from the sheet starts; otherwise a toast asks the user to authorize. Unknown
     * request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> list = new ArrayList<>();
        // Each grant result is matched to the permission at the same index; an empty grantResults
        // array leaves the list empty, which counts as all granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) list.add(permissions[i]);
        }
        switch (requestCode) {
            case REQUEST_CODE_ACT_PERMISSION_PICK_PHOTO://选择图库
            case REQUEST_CODE_FGM_PERMISSION_PICK_PHOTO: {
                if (list.size() == 0) {
                    if (isRequestMultePhoto)
                        SelectMultiPhotoFragment.startAct(aOrF, getPickPhotoRequestCode(), multeMaxCount);
                    else
                        PhotoUtils.startPickPhotoActivity(aOrF, getPickPhotoRequestCode());
                } else {
                    To.s(R.string.please_authorize);
                }
            }
            break;
            case REQUEST_CODE_ACT_PERMISSION_TAKE_PHOTO://拍照
            case REQUEST_CODE_FGM_PERMISSION_TAKE_PHOTO: {
                if (list.size() == 0) {
                    PhotoUtils.startTakePhotoActivity(aOrF, TAKE_PHOTO_FILE_PATH, TAKE_PHOTO_FILE_NAME, getTakePhotoRequestCode());
                } else {
                    To.s(R.string.please_authorize);
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * The host must call this with its activity results; any result other than RESULT_OK, such as
     * a cancel, is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_ACT_PICK_PHOTO:
            case REQUEST_CODE_FGM_PICK_PHOTO: {
                // A pick result needs the returned Intent, but the camera branch does not, because
                // it reads the fixed file path.
                if (data == null) return;
                if (isRequestMultePhoto) {
                    handlePickPhotoMulti(data);
                } else {
                    Uri uri = data.getData();
                    hanldePickPhoto(uri);
                }
            }
            break;
            case REQUEST_CODE_ACT_TAKE_PHOTO:
            case REQUEST_CODE_FGM_TAKE_PHOTO: {
                handleTakePhoto(TAKE_PHOTO_FILE_PATH + TAKE_PHOTO_FILE_NAME);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Reads the selected file paths from the EXTRA_RESULT_DATA extra; an absent or empty list
     * delivers nothing.
     */
    private void handlePickPhotoMulti(Intent data) {
        List<String> list = data.getStringArrayListExtra("EXTRA_RESULT_DATA");
        if (list == null || list.size() <= 0) return;
        if (requestMultiPhotoCallback != null) {
            if (requestMultiPhotoCallback.isRequestUri) {
                Uri[] uris = new Uri[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    // In Uri mode each path becomes a file Uri, in the same order.
                    uris[i] = Uri.fromFile(new File(list.get(i)));
                }
                requestMultiPhotoCallback.onPhotoBack(uris);
            } else {
                List<Bitmap> bitmapList = new ArrayList<>();
                for (String path : list) {
                    Bitmap bitmap = PhotoUtils.zipPhoto(path.replaceFirst("file://", ""));
                    if (bitmap != null) {
                        bitmapList.add(bitmap);
                    }
                }
                // If every image failed, a toast is shown, but the callback still receives the
                // empty list.
                if (bitmapList.size() == 0) {
                    To.s(R.string.image_error);
                }
                requestMultiPhotoCallback.onPhotoBack(bitmapList);
            }
        }
    }

    /**
     * Delivers the captured photo at cameraPath, checking in order: a single callback in Uri mode,
     * a multi callback in Uri mode (one-element array), then a compressed Bitmap for whichever
     * callback exists, wrapped in a one-element list for the multi callback. A null Bitmap or any
     * exception shows an error toast.
     */
    public void handleTakePhoto(String cameraPath) {
        try {
            if (requestPhotoCallback != null && requestPhotoCallback.isRequestUri) {
                Uri uri = Uri.fromFile(new File(cameraPath));
                requestPhotoCallback.onPhotoBack(uri);
                return;
            }
            if (requestMultiPhotoCallback != null && requestMultiPhotoCallback.isRequestUri) {
                Uri[] uris = {Uri.fromFile(new File(cameraPath))};
                requestMultiPhotoCallback.onPhotoBack(uris);
                return;
            }
            Bitmap bitmap = PhotoUtils.zipPhoto(cameraPath);
            if (bitmap != null) {
                if (requestPhotoCallback != null)
                    requestPhotoCallback.onPhotoBack(bitmap);
                else if (requestMultiPhotoCallback != null) {
                    List<Bitmap> bitmapList = new ArrayList<>();
                    bitmapList.add(bitmap);
                    requestMultiPhotoCallback.onPhotoBack(bitmapList);
                }
            } else {
                To.s(R.string.image_error);
            }
        } catch (Exception e) {
            To.s(R.string.image_error);
            L.e(TAG, "photo error", e);
        }
    }

    /**
     * For a single-image pick, the Uri is passed straight through in Uri mode; otherwise it is
     * compressed to a Bitmap. Nothing happens without a single-image callback, since multi-image
     * picks go through handlePickPhotoMulti.
     */
    public void hanldePickPhoto(Uri file) {
        try {
            if (requestPhotoCallback != null) {
                if (requestPhotoCallback.isRequestUri) {
                    requestPhotoCallback.onPhotoBack(file);
                    return;
                }
                Bitmap bitmap = PhotoUtils.zipPhoto(file);
                if (bitmap != null) {
                    requestPhotoCallback.onPhotoBack(bitmap);
                } else {
                    To.s(R.string.image_error);
                }
            }
        } catch (Exception e) {
            To.s(R.string.image_error);
            L.e(TAG, "photo error", e);
        }
    }

    /**
     * Subclass this and override the onPhotoBack overload that matches the mode: the Bitmap one by
     * default, or the Uri one after requestUri is called.
     */
    public static class RequestPhotoCallback {
        private boolean isRequestUri = false;

        /**
         * Switches to Uri delivery and returns this, so the call can be chained onto construction.
         */
        public RequestPhotoCallback requestUri() {
            isRequestUri = true;
            return this;
        }

        public void onPhotoBack(@NonNull Bitmap bitmap) {
        }

        public void onPhotoBack(@NonNull Uri uri) {
        }
    }

    /**
     * Works the same way for multi-image mode: a Bitmap list by default, or a Uri array after
     * requestUri.
     */
    public static class RequestMultiPhotoCallback {
        private boolean isRequestUri = false;

        public RequestMultiPhotoCallback requestUri() {
            isRequestUri = true;
            return this;
        }

        public void onPhotoBack(@NonNull List<Bitmap> bitmapList) {
        }

        public void onPhotoBack(@NonNull Uri[] uris) {
        }
    }
}
