/*
 * Shows a family's total book-stack height. requestData fetches the data through RemoteModel, and
 * updateUi fills in the last-added book, animates the height number and picks an animal image and
 * comparison line from height thresholds. updateUi also runs when a refresh action delivers Data
 * under EXTRA_DATA, in which case no request is made. The static refreshOnResume flag makes
 * onResume fetch once after onCreate. newBookHeight keeps the last height text so that later
 * resumes replay its animation. The add-book button asks for storage and camera permissions
 * through PermissionGen before opening the capture screen, and the click zone opens the book list.
 */
package com.tortelin.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.bean.FamilyBookResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.fragment.FamilyLibraryBookListFragment;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.util.TypeFaceUtils;
import com.tortelin.view.dialog.AlertDialog;
import com.tortelin.view.htextview.EvaporateTextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

@Layout(R.layout.activity_family_library)
public class FamilyLibraryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action that onReceive is registered for. Its Intent must carry a Serializable Data under
     * EXTRA_DATA, or nothing is redrawn.
     */
    public static final String ACTION_REFRESH_DATA = "ACTION_REFRESH_DATA";
    public static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Static, so it is shared by every instance. onCreate sets it true, and onResume clears it
     * after one requestData, so resumes fetch again only once it is set true again.
     */
    public static boolean refreshOnResume = true;
    @Bind(R.id.tv_book_height)
    EvaporateTextView tv_book_height;
    private final int REQUEST_CODE_PERMISSION = 120;
    /**
     * Serves both as the length of the first-show slide and fade and as the delay before updateUi
     * animates the height, so the number changes once the slide-in has run.
     */
    private final long animationDuration = 750;
    // Height thresholds: the first one above the total height picks the animal and text at the same index
    private final Float[] animalPoints = new Float[]{
            0.1f,
            3f,
            14f,
            30f,
            50f,
            100f,
            220f,
            500f,
            1000f};

    /**
     * Has one more entry than animalPoints. Index 0 is used for totals below the first threshold,
     * and the last entry for totals of 1000 or more, which no threshold exceeds.
     */
    private final int[] animalDrawableIds = new int[]{
            R.drawable.family_lib_no_anima,//0
            R.drawable.beetle,
            R.drawable.frog,
            R.drawable.chinchilla,
            R.drawable.cat,
            R.drawable.husky,
            R.drawable.lion,
            R.drawable.elephant,
            R.drawable.giraffe,
            R.drawable.dinosaur
    };

    /**
     * Indexed in step with animalDrawableIds. Entry 0 is empty and pairs with the no-animal image.
     */
    private final String[] compareTexts = new String[]{
            "",
            "超过甲壳虫~不过~也没有~啥~好骄傲的~哈哈",
            "超过青蛙，我问它有啥感想，它说：呱~",
            "龙猫不是猫，接下来我要超过一只小猫！",
            "超过小猫！这萌主的天敌是…？",
            "超过哈士奇，看到它更觉得呆萌了~",
            "超过狮子！如果它不是站着的话，嘻嘻",
            "大象，辣~么高，我超过啦！",
            "超过地球上最高的动物，欧也！",
            "超过地球上曾经最高的动物，呼呼~"
    };
    @Bind(R.id.tv_question)
    TextView tv_question;
    @Bind(R.id.iv_book_cover)
    ImageView iv_book_cover;
    @Bind(R.id.tv_book_name)
    TextView tv_book_name;
    @Bind(R.id.tv_history_book_height)
    TextView tv_history_book_height;
    @Bind(R.id.tv_book_list)
    TextView tv_book_list;
    @Bind(R.id.tv_bottom)
    TextView tv_bottom;
    @Bind(R.id.view_book_list_click_zone)
    View view_book_list_click_zone;
    @Bind(R.id.tv_last_add)
    TextView tv_last_add;
    @Bind(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @Bind(R.id.btn_add_book)
    TextView btn_add_book;
    @Bind(R.id.iv_animal)
    ImageView iv_animal;
    @Bind(R.id.tv_book_stack)
    View tv_book_stack;
    @Bind(R.id.tv_cm)
    View tv_cm;
    /**
     * Set in onResume and cleared in onPause. updateUi schedules the height animation only while
     * it is true.
     */
    private boolean isOnResume = false;
    private FamilyBookResponse.Data data;
    /**
     * Empty until the first updateUi call, so onResume skips the replay before any data has
     * arrived.
     */
    private String newBookHeight = "";
    /**
     * Limits startFirstShowAnim to the first updateUi call, so later refreshes only update
     * content.
     */
    private boolean isFirstShow = true;
    /**
     * The Impact typeface is loaded once, and only after a positive total arrives.
     */
    private boolean isTypefaceSet = false;
    /**
     * The history height view's compound drawables, saved the first time an unknown book strips
     * them, so that a later known book can put them back.
     */
    private Drawable[] historyHeightDrawables;

    @Override
    protected void initState() {
        ImmersionBar.with(this)
                .statusBarColor("#292929")
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshOnResume = true;
        titleView.iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.btn_back_title_selector));
        titleView.diviver_bottom.setVisibility(View.GONE);
        // Posted so it runs after the first layout pass. Measured heights read directly in
        // onCreate would still be zero.
        rl_bottom.post(new Runnable() {
            @Override
            public void run() {
                measureRlBottomHeight();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;
        if (refreshOnResume) {
            requestData();
            refreshOnResume = false;
        }
        // Replays the evaporate animation with the last height, after 500 ms, whenever the screen
        // comes back into view.
        if (!StringUtils.isEmpty(newBookHeight)) {

            tv_book_height.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_book_height.animateText(newBookHeight);
                }
            }, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnResume = false;
    }

    /**
     * Shows the loading dialog and hands the Disposable to job. A code other than 100, or missing
     * data, goes through the same onError path as a failed request, so the dialog is dismissed and
     * the retry dialog shown.
     */
    private void requestData() {
        loadDialog.show();
        RemoteModel.instance().getFamilyBookData().subscribe(new Observer<FamilyBookResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(FamilyBookResponse response) {
                loadDialog.dismiss();
                if (response.code == 100 && response.data != null) {
                    FamilyLibraryActivity.this.updateUi(response.data);
                } else {
                    onError(new Exception("code error or data = null"));
                }

            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                showErrorDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Called both for the network response and from onReceive. The data is applied to the bottom
     * book section, the height text, and the animal and comparison line, in that order.
     */
    private void updateUi(@NonNull final FamilyBookResponse.Data data) {
        this.data = data;
        if (getWindow().getDecorView() == null) {
            return;
        }

        // Visibility is set first, so the book section is hidden when there is no last-added book
        // and filled below only when one exists.
        setBottonHistoryBook(data.familyBookCaseDetail != null);

        if (data.familyBookCaseDetail != null) {
            // A detail with an empty book name counts as an unknown book: it gets a placeholder
            // cover and name, "--" for thickness, and its icons removed.
            if (!StringUtils.isEmpty(data.familyBookCaseDetail.jdBookName)) {
                ImageLoader.load(this, data.familyBookCaseDetail.jdBookImg, iv_book_cover);
                tv_book_name.setText(data.familyBookCaseDetail.jdBookName);

                tv_history_book_height.setText(data.familyBookCaseDetail.thickSize + "厘米");
                // Restores the icons only if an earlier unknown book saved them. Otherwise the
                // view still has its own icons.
                if (historyHeightDrawables != null) {
                    tv_history_book_height.setCompoundDrawables(historyHeightDrawables[0], historyHeightDrawables[1], historyHeightDrawables[2], historyHeightDrawables[3]);
                }
            } else {
                ImageLoader.load(R.drawable.family_lib_book_unknow, iv_book_cover);
                tv_book_name.setText("未知的书");
                tv_history_book_height.setText("--");
                // Saves only once, before the first clear. A second save would capture the empty
                // set left by the clear below.
                if (historyHeightDrawables == null) {
                    historyHeightDrawables = tv_history_book_height.getCompoundDrawables();
                }
                tv_history_book_height.setCompoundDrawables(null, null, null, null);
            }

        }

        // A zero total shows as "???" rather than 0. A total of 12, for example, gives "12".
        newBookHeight = data.totalThickSize == 0 ? "???" : "" + data.totalThickSize;

        if (data.totalThickSize > 0 && !isTypefaceSet) {//只在有数据时加载字体
            isTypefaceSet = true;
            tv_book_height.setTypeface(TypeFaceUtils.getTypeFace("Impact.ttf"), Typeface.NORMAL);
        }

        // While paused, nothing is scheduled here, and onResume replays newBookHeight instead.
        if (isOnResume) {

            tv_book_height.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_book_height.animateText(data.totalThickSize == 0 ? "???" : "" + data.totalThickSize);
                }
            }, animationDuration);
        }

        // These defaults are the last entries, which are kept when no threshold exceeds the total.
        String compareText = compareTexts[compareTexts.length - 1];
        int animalDrawableResId = animalDrawableIds[animalDrawableIds.length - 1];
        int i = 0;
        // Picks the first threshold strictly greater than the total. A total of 20 passes 0.1, 3
        // and 14 and stops at 30 with i = 3. A total of 0 stops at 0.1 with i = 0. A total of 1000
        // or more never breaks and keeps the defaults.
        for (float point : animalPoints) {

            if (data.totalThickSize < point) {
                compareText = compareTexts[i];
                animalDrawableResId = animalDrawableIds[i];
                break;
            }
            i++;
        }


        if (isFirstShow) {
            isFirstShow = false;
            startFirstShowAnim();
        }
        iv_animal.setImageDrawable(ResourceUtils.getDrawable(animalDrawableResId));
        // With a zero total the question line is hidden, so its empty index-0 text never shows.
        tv_question.setVisibility(data.totalThickSize == 0 ? View.GONE : View.VISIBLE);
        tv_question.setText(compareText);


    }

    /**
     * Fades the animal in, makes the stack, unit and height views visible, then slides those three
     * plus the question text in from 160 dp to the right. All four slides start together, last
     * animationDuration, and overshoot their place slightly before settling back.
     */
    private void startFirstShowAnim() {


        ObjectAnimator.ofFloat(iv_animal,"alpha",0,1).setDuration(animationDuration).start();
        tv_book_stack.setVisibility(View.VISIBLE);
        tv_cm.setVisibility(View.VISIBLE);
        tv_book_height.setVisibility(View.VISIBLE);
        OvershootInterpolator interpolator = new OvershootInterpolator();

        //启动动画
        int width = DensityUtils.dp2px(160);
        ObjectAnimator bookAnim = ObjectAnimator.ofFloat(tv_book_stack, "translationX", width, 0);
        bookAnim.setDuration(animationDuration);
        bookAnim.setInterpolator(interpolator);

        ObjectAnimator cmAnim = ObjectAnimator.ofFloat(tv_cm, "translationX", width, 0);
        cmAnim.setInterpolator(interpolator);
        cmAnim.setDuration(animationDuration);

        ObjectAnimator heightAnim = ObjectAnimator.ofFloat(tv_book_height, "translationX", width, 0);
        heightAnim.setInterpolator(interpolator);
        heightAnim.setDuration(animationDuration);

        ObjectAnimator questionAni = ObjectAnimator.ofFloat(tv_question, "translationX", width, 0);
        questionAni.setInterpolator(interpolator);
        questionAni.setDuration(animationDuration);


        bookAnim.start();
        cmAnim.start();
        heightAnim.start();
        questionAni.start();
    }

    /**
     * Sizes the bottom panel as the measured heights of the last-added label, the cover and the
     * add button plus 70 dp. For example, 20 + 300 + 120 px plus 210 px at density 3 gives 650 px.
     * It runs once, from onCreate's post.
     */
    private void measureRlBottomHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_bottom.getLayoutParams();
        params.height = tv_last_add.getMeasuredHeight() + iv_book_cover.getMeasuredHeight() + btn_add_book.getMeasuredHeight() + DensityUtils.dp2px(70);
        rl_bottom.setLayoutParams(params);
    }

    /**
     * The two branches are mirror images. With a book, the cover, name, thickness, list link,
     * click zone and last-added label are shown and tv_bottom is hidden. Without a book, it is the
     * reverse.
     */
    private void setBottonHistoryBook(boolean hasBook) {
        if (hasBook) {
            iv_book_cover.setVisibility(View.VISIBLE);
            tv_book_name.setVisibility(View.VISIBLE);
            tv_history_book_height.setVisibility(View.VISIBLE);
            tv_book_list.setVisibility(View.VISIBLE);
            view_book_list_click_zone.setVisibility(View.VISIBLE);

            tv_bottom.setVisibility(View.GONE);
            tv_last_add.setVisibility(View.VISIBLE);
        } else {
            iv_book_cover.setVisibility(View.GONE);
            tv_book_name.setVisibility(View.GONE);
            tv_history_book_height.setVisibility(View.GONE);
            tv_book_list.setVisibility(View.GONE);
            view_book_list_click_zone.setVisibility(View.GONE);

            tv_bottom.setVisibility(View.VISIBLE);
            tv_last_add.setVisibility(View.GONE);
        }
    }

    /**
     * Not cancelable, so the user must either retry, which calls requestData and shows the loading
     * dialog again, or leave the screen. The message depends on NetworkUtils.isNetBreak.
     */
    private void showErrorDialog() {
        new AlertDialog(this)
                .setCancelable(false)
                .setMsg(NetworkUtils.isNetBreak() ? ResourceUtils.getString(R.string.network_break) : "抱歉，请求失败了")
                .setPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData();
                    }
                })
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Bound by the generated binder for both ids. The add button only starts the permission
     * request here, and the capture screen opens in requestPermissionSuccess.
     */
    @OnClick({R.id.btn_add_book, R.id.view_book_list_click_zone})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_add_book://添加
                PermissionGen.needPermission(this, REQUEST_CODE_PERMISSION,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        }
                );


                break;
            case R.id.view_book_list_click_zone:
                //点击图书列表
                FamilyLibraryBookListFragment.startAct(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to PermissionGen so that it can call the success or fail method
        // tagged with this request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQUEST_CODE_PERMISSION)
    public void requestPermissionSuccess() {
        startActivity(new Intent(this, MipcaActivityCapture.class));
    }

    @PermissionFail(requestCode = REQUEST_CODE_PERMISSION)
    public void requestPermissionFail() {
        To.s("请授权相机权限哦");
    }

    @OnReceive(ACTION_REFRESH_DATA)
    public void onReceive(Intent intent) {
        // Redraws from the Data carried in the Intent without a network request. A missing extra
        // leaves the screen unchanged.
        FamilyBookResponse.Data data = (FamilyBookResponse.Data) intent.getSerializableExtra(EXTRA_DATA);
        if (data != null) {
            updateUi(data);
        }
    }
}
