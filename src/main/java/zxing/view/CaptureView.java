/*
 * Contract a capture screen implements so decoding code can get its scan area, handler and decode
 * type, redraw the viewfinder and receive decoded results.
 */
package zxing.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.Result;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import zxing.decoding.CaptureActivityHandler;

public interface CaptureView {
    Rect getScanRect();
    CaptureActivityHandler getHandler();
    void drawViewfinder();
    void handleDecode(Result result, Bitmap barcode);

    /**
     * Source retention drops this annotation at compile time; the constants remain plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DecodeType {
        int ISBN = 0;
        int QRCODE = 1;
        int ALL = 2;
    }

    int getDecodeType();
}
