package com.tortelin.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortelin.R;

/**
 * Title bar of most screens (id title_view): a back arrow on the left, the title in the middle, an
 * optional text or image action on the right with an unread-count bubble, and a divider below.
 * <p>
 * The parts are public so screens can restyle them. The setters return this so calls chain.
 * While the window draws under the status bar, the bar pads its top by the status bar height
 * unless {@link #noTranslucentStatus()} was called.
 */
public class TitleView extends LinearLayout {

    /** Holds back arrow, title, right action and bubble; its background is the bar colour. */
    public RelativeLayout container;
    public ImageView iv_back;
    public TextView tv_title;
    public TextView tv_right;
    public ImageView iv_right;
    /** Count bubble at the top right corner, over the right action. */
    public TextView bubble_count_right_second;
    public View diviver_bottom;

    private boolean translucentStatus = true;
    /** Top padding this view added for the status bar, so it can be taken back. */
    private int statusBarPadding = 0;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        container = (RelativeLayout) findViewById(R.id.rl_title_container);
        iv_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_title_right);
        iv_right = (ImageView) findViewById(R.id.iv_title_right);
        bubble_count_right_second = (TextView) findViewById(R.id.tv_title_bubble);
        diviver_bottom = findViewById(R.id.v_title_divider);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
            String title = a.getString(R.styleable.TitleView_title_text);
            String right = a.getString(R.styleable.TitleView_title_right_text);
            a.recycle();
            if (title != null) {
                tv_title.setText(title);
            }
            if (right != null) {
                setRightText(right);
            }
        }
    }

    public TitleView setTitle(CharSequence title) {
        tv_title.setText(title);
        return this;
    }

    public void setBackClickListener(OnClickListener listener) {
        iv_back.setOnClickListener(listener);
    }

    /**
     * Shows the text action on the right. An empty text leaves an empty, still clickable slot.
     */
    public TitleView setRightText(CharSequence text) {
        tv_right.setText(text);
        tv_right.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Shows the image action on the right.
     */
    public TitleView setRightImage(@DrawableRes int resId) {
        iv_right.setImageResource(resId);
        iv_right.setVisibility(VISIBLE);
        return this;
    }

    /**
     * One listener for both right actions, the text and the image.
     */
    public TitleView setRightClickListener(OnClickListener listener) {
        tv_right.setOnClickListener(listener);
        iv_right.setOnClickListener(listener);
        return this;
    }

    /**
     * Shows count in the bubble; 0 or less hides it, more than 99 shows "99+".
     */
    public TitleView setRightCountBubble(int count) {
        if (count <= 0) {
            bubble_count_right_second.setVisibility(GONE);
        } else {
            bubble_count_right_second.setText(count > 99 ? "99+" : String.valueOf(count));
            bubble_count_right_second.setVisibility(VISIBLE);
        }
        return this;
    }

    public TitleView bottomDividerVisiable() {
        diviver_bottom.setVisibility(VISIBLE);
        return this;
    }

    /**
     * For screens whose content starts below the status bar: the bar no longer pads its top for
     * it.
     */
    public TitleView noTranslucentStatus() {
        translucentStatus = false;
        if (statusBarPadding > 0) {
            setPadding(getPaddingLeft(), getPaddingTop() - statusBarPadding, getPaddingRight(), getPaddingBottom());
            statusBarPadding = 0;
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The top padding is added once, and only while nothing else (e.g. an immersion helper)
        // has padded the bar already.
        if (translucentStatus && statusBarPadding == 0 && getPaddingTop() == 0 && drawsUnderStatusBar()) {
            int height = getStatusBarHeight();
            if (height > 0) {
                statusBarPadding = height;
                setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
            }
        }
    }

    /**
     * True when the hosting window lays its content out behind the status bar.
     */
    private boolean drawsUnderStatusBar() {
        Activity activity = findActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        Window window = activity.getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return false;
        }
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return true;
        }
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
