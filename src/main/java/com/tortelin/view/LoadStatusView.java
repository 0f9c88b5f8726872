package com.tortelin.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelin.R;

/**
 * Covers a screen's content (id load_status_view) or serves as a list's empty view, and shows
 * the state of loading: nothing yet, the network broke (with a reload button, id bt_reload), or
 * there is no data. {@link #gone()} hides it once content has loaded.
 */
public class LoadStatusView extends FrameLayout {

    public enum LoadStatue {
        /** Nothing has been reported yet; the view shows only its background. */
        NONE,
        NET_BREAK,
        NO_DATA,
        GONE
    }

    /**
     * Lets a screen draw a state itself. Returning true skips the default look of that state.
     */
    public interface OnStatusChangeListener {
        boolean onStatusChange(LoadStatusView loadStatusView, LoadStatue loadStatue);
    }

    public ImageView image;
    public TextView text_title;
    public TextView text_sub_title;
    public Button bt_reload;

    private LoadStatue loadStatue = LoadStatue.NONE;
    private OnStatusChangeListener onStatusChangeListener;
    private String noDataText = "暂无数据";
    private int noDataImage = 0;

    public LoadStatusView(Context context) {
        this(context, null);
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_load_status, this, true);
        image = (ImageView) findViewById(R.id.iv_load_status);
        text_title = (TextView) findViewById(R.id.tv_load_status_title);
        text_sub_title = (TextView) findViewById(R.id.tv_load_status_sub_title);
        bt_reload = (Button) findViewById(R.id.bt_reload);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.bg_default));
        }
        // Touches stop here instead of reaching the content underneath.
        setClickable(true);
    }

    /**
     * Shows the network-break state; the reload button keeps the listener it already has.
     */
    public void networkBreak() {
        changeStatus(LoadStatue.NET_BREAK);
    }

    /**
     * Shows the network-break state with reloadListener on the reload button.
     */
    public void networkBreak(OnClickListener reloadListener) {
        setReloadClickListener(reloadListener);
        changeStatus(LoadStatue.NET_BREAK);
    }

    public void noData() {
        changeStatus(LoadStatue.NO_DATA);
    }

    public void gone() {
        changeStatus(LoadStatue.GONE);
    }

    public LoadStatue getLoadStatue() {
        return loadStatue;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }

    public void setReloadClickListener(OnClickListener listener) {
        bt_reload.setOnClickListener(listener);
    }

    public void setRetryListener(OnClickListener listener) {
        setReloadClickListener(listener);
    }

    /**
     * Text of the no-data state; shown at once when that state is showing.
     */
    public void setNoDataText(String text) {
        noDataText = text;
        if (loadStatue == LoadStatue.NO_DATA) {
            text_title.setText(text);
        }
    }

    public void setEmptyText(String text) {
        setNoDataText(text);
    }

    /**
     * Picture of the no-data state; shown at once when that state is showing.
     */
    public void setNoDataImage(@DrawableRes int resId) {
        noDataImage = resId;
        if (loadStatue == LoadStatue.NO_DATA) {
            showImage(resId);
        }
    }

    public void setViewBackGroundColor(@ColorRes int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    private void changeStatus(LoadStatue status) {
        loadStatue = status;
        if (onStatusChangeListener != null && onStatusChangeListener.onStatusChange(this, status)) {
            return;
        }
        switch (status) {
            case NET_BREAK:
                showImage(R.drawable.net_is_erro);
                text_title.setText("网络开小差啦~");
                text_title.setVisibility(VISIBLE);
                text_sub_title.setText("请检查网络后点击“重新加载”");
                text_sub_title.setVisibility(VISIBLE);
                bt_reload.setText("重新加载");
                bt_reload.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                break;
            case NO_DATA:
                showImage(noDataImage);
                text_title.setText(noDataText);
                text_title.setVisibility(VISIBLE);
                text_sub_title.setVisibility(GONE);
                bt_reload.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case GONE:
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    private void showImage(@DrawableRes int resId) {
        if (resId == 0) {
            image.setImageDrawable(null);
            image.setVisibility(GONE);
        } else {
            image.setImageResource(resId);
            image.setVisibility(VISIBLE);
        }
    }
}
