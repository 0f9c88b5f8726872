/*
 * Shows a result card for a child's check-in photo, makes the check-in count only once the user
 * picks a share target, and then shares a screenshot of the card. startme passes the child id, the
 * photo path and a text image resource. onCreate reads them, and init lays out the card, fills in
 * the child's details from ChildManager and, once the view is attached, asks ClockDataManager for
 * the day counts. When the counts arrive, the card is captured to a file, the share dialog opens,
 * and a child without an avatar is offered the photo as one. Picking a platform first commits the
 * check-in with clockAdd and only then shares. The flags, MyPlatFormActionListener and onRestart
 * decide when the success toast appears, and finish asks before leaving if the check-in was never
 * committed.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.bean.ChildClockReponse;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.UpdateChildAvatarResponse;
import com.tortelin.config.Config;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.http.GenCallback;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.ClockDataManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.Base64Utils;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.L;
import com.tortelin.util.PhotoUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.util.TypeFaceUtils;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.dialog.AlertDialog;
import com.tortelin.view.dialog.ShareDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

@Layout(R.layout.clock_done_activity)
public class ClockDoneActivity extends BaseActivity {

    /**
     * Intent extra keys written by startme and read back in onCreate, so both must use the same
     * keys.
     */
    private static final String CLOCK_CHILD = "CHILD";
    private static final String CLOCK_PICPATH = "CLOCK_PICPATH";
    private static final String CLOCK_IMAGERES = "CLOCK_IMAGERES";
    //开始本页面到方法，需传孩子id,图片的本地路径，图片对应文字的资源id
    public static void startme(Activity activity, int child_id, String picPath, int img_res_id) {
        // With a null activity, startme does nothing.
        if (activity == null)
            return;
        Intent intent = new Intent(activity, ClockDoneActivity.class);
        intent.putExtra(CLOCK_CHILD, child_id);
        intent.putExtra(CLOCK_PICPATH, picPath);
        intent.putExtra(CLOCK_IMAGERES, img_res_id);
        activity.startActivity(intent);
    }

    private int child_id;
    /**
     * head_path, school_name and child_name stay empty unless init finds child_id in
     * ChildManager's list. An empty head_path later triggers the avatar prompt.
     */
    private String head_path = "";
    private String school_name = "";
    private String child_name = "";
    private int image_res;  //这个是传过来的资源id
    private String pic_path; //这个是传过来的路径
    private int clockCount = 0;  //打卡天数
    @Bind(R.id.ll_clock_done)
    LinearLayout ll_clock_done;
    @Bind(R.id.rl_container)
    View rl_container;
    @Bind(R.id.image_me_head)
    ImageView imageMeHead;
    @Bind(R.id.iv_clock_done_pic)
    ImageView iv_clock_done_pic;
    @Bind(R.id.tv_clock_done_time)
    TextView tv_time;
    @Bind(R.id.tv_clock_done_name)
    TextView tv_name;
    @Bind(R.id.tv_clock_done_school)
    TextView tv_school;
    @Bind(R.id.tv_clock_done_text)
    TextView tv_text;
    @Bind(R.id.iv_clock_done_pic_text)
    ImageView iv_done_pic_text;
    @Bind(R.id.iv_clock_done_add_one)
    ImageView iv_add_one;
    @Bind(R.id.tv_clock_all_day)
    TextView tv_all_day;
    @Bind(R.id.tv_clock_continuous_day)
    TextView tv_continuous_day;
    private int width;  //屏幕宽
    private String currentTimeStr = ""; // 显示的现在的时间
    private ShareDialog shareDialog = null;
    /**
     * Set when sharing starts, and cleared by any listener callback or by onRestart. It lets
     * onRestart tell a return from sharing apart from other restarts.
     */
    private boolean isDoingShare = false; // 判断是否正在进行分享的操作
    /**
     * Opens a one-second window after returning from a share flagged isShareWX. A listener
     * callback inside that window clears it, which stops onRestart from also reporting success.
     */
    private boolean isWaiting = false; // 微信操作未返回前
    private boolean isShareWX = false; // 判断是否是微信分享
    /**
     * Gates both sharing and leaving: once true, later shares skip clockAdd and finish no longer
     * asks.
     */
    private boolean isClockSuccess = false; // 打卡是否已提交成功
    private boolean isCommiting = false;  // 打卡正在提交中，防止重复提交
    /**
     * Set before the upload starts, so the screenshot is sent at most once per activity, even when
     * several shares begin.
     */
    private boolean isUploadedBitmap = false; // 截图是否已上传


    /**
     * Filled by getViewPic and read by requestsubmitPic.
     */
    private Bitmap viewCaptureBitmap;  // 用于分享的截图
    /**
     * Null if the file at pic_path could not be decoded.
     */
    private Bitmap clockBitmap;   //传过来的打卡图片bitmap

    /**
     * Set only by getViewPic and read by showShareDialog, so the capture must run before the
     * dialog is built.
     */
    private String picname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives child_id 0 and image_res 0.
        child_id = getIntent().getIntExtra(CLOCK_CHILD, 0);
        image_res = getIntent().getIntExtra(CLOCK_IMAGERES, 0);
        pic_path = getIntent().getStringExtra(CLOCK_PICPATH);
        // The date on the card is fixed when the activity is created.
        currentTimeStr = TimeUtils.getCurrentTimeStr(TimeUtils.TimeFormat.YYYY_MM_DD);
        width = DeviceUtils.getScreenWidth();
        init();
    }

    @Override
    protected void initState() {
        ImmersionBar.with(this).statusBarColor("#bdbdbd").init();
    }

    private void init() {
        int padding = DensityUtils.dp2px(20);

        // The photo and its text overlay share one LayoutParams object, each a square as wide as
        // the screen less 20dp. For a 1080px screen at density 3, the padding is 60px and both
        // views become 1020 by 1020.
        ViewGroup.LayoutParams params = iv_clock_done_pic.getLayoutParams();
        params.width = width - padding;
        params.height = width - padding;
        iv_clock_done_pic.setLayoutParams(params);
        iv_done_pic_text.setLayoutParams(params);
        Random mrandom = new Random();
        // nextInt(95) yields 0 to 94, so Textarr must keep at least 95 entries or this throws
        // ArrayIndexOutOfBoundsException.
        String text = Textarr[mrandom.nextInt(95)];
        tv_text.setText(text);
        iv_done_pic_text.setImageResource(image_res);
        // With the pivot at the top centre (x 540 on a 1080px screen), the 0.64 scale shrinks the
        // card toward the top middle.
        ll_clock_done.setPivotY(0);
        ll_clock_done.setPivotX(width / 2);

        ll_clock_done.setScaleX(0.64f);
        ll_clock_done.setScaleY(0.64f);
        ScrollView scrollview = (ScrollView) findViewById(R.id.scroll_view); //禁止scrollview 滑动
        // Returning true consumes every touch, so the scroll view never scrolls.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ChildListResponse response = ChildManager.get().getChildList(); //查看选择的孩子的信息
        // When the list or its data is null, the time, name, school and avatar are never filled
        // in.
        if(response!=null) {
            List<ChildListResponse.Child> childList = response.data;
            if (childList != null) {
                // Stops at the first child whose id matches. If none matches, the labels below get
                // the empty defaults.
                for (int i = 0; i < childList.size(); i++) {
                    ChildListResponse.Child child = childList.get(i);
                    if (child != null && child.id == child_id) {
                        head_path = child.coverUrl;
                        school_name = child.orgName;
                        child_name = child.fullName;
                        break;
                    }
                }
                tv_time.setText(currentTimeStr);
                ImageLoader.load(ClockDoneActivity.this, head_path, imageMeHead);      //加载头像
                tv_name.setText(child_name);
                tv_school.setText(school_name);
            }
        }

        // decodeFile returns null for a missing or unreadable file. The image view then stays
        // empty, and the avatar prompt is skipped later.
        clockBitmap = BitmapFactory.decodeFile(pic_path);
        iv_clock_done_pic.setImageBitmap(clockBitmap);      //加载图片

        // View.post runs the request only after the card is attached, so the card has a size by
        // the time it is captured.
        ll_clock_done.post(new Runnable() {    //要在view 加载完成后
            @Override
            public void run() {
                requestChildClock();        //请求服务器，获取打卡数据（次数，连续次数）
            }
        });
    }


    /**
     * 上传打卡图片
     * 只需上传一次
     */
    private void requestsubmitPic() {
        // The flag flips before sending, so a second share during a pending upload does not upload
        // again. The capture is sent as a JPEG data URI.
        if (viewCaptureBitmap != null && !isUploadedBitmap) {
            isUploadedBitmap = true;
            String base64 = Base64Utils.bitmapToBase64(viewCaptureBitmap);
            base64 ="data:image/jpeg;base64," + base64;
            RemoteModel.instance().uploadClockPic (base64).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The subscription is handed to job. Results and errors are ignored.
                    job(d);
                }

                @Override
                public void onNext(Object response) {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }


    /**
     * 请求打卡信息
     */
    private void requestChildClock() {
        // Dismissed first thing in the callback, whether or not data came back.
        loadDialog.show();
        ClockDataManager.requestChildClockInfo(child_id, new ClockDataManager.OnClockInfoResponse() {
            @Override
            public void onResponse(@Nullable ChildClockReponse.ClockBean clockinfo) {
                loadDialog.dismiss();
                if (clockinfo != null) {
                    clockCount = clockinfo.clockCount;
                    tv_all_day.setTypeface(TypeFaceUtils.getTypeFace("Impact.ttf"), Typeface.NORMAL);
                    // The concatenation runs left to right, so the two ints add first. clockCount
                    // 5 shows 6天 when clockToday is false and 5天 when it is true; the continuous
                    // count follows the same rule.
                    tv_all_day.setText(clockCount + (!(clockinfo.clockToday) ? 1 : 0) + "天");
                    tv_continuous_day.setTypeface(TypeFaceUtils.getTypeFace("Impact.ttf"), Typeface.NORMAL);
                    tv_continuous_day.setText(clockinfo.readingClockCnt + (!(clockinfo.clockToday) ? 1 : 0) + "天");
                    // getViewPic must come before showShareDialog, because it sets picname and
                    // writes the file the dialog points to.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            getViewPic();
                            showShareDialog(); // 显示分享弹框
                            // Prompts when the avatar URL is empty or ends with
                            // default-student.jpg, and only if the photo decoded.
                            if (StringUtils.isEmpty(head_path) || head_path.endsWith("default-student.jpg")) {
                                if (clockBitmap != null) { // 默认头像时提示用打卡照片作头像
                                    AlertDialog dialog = new AlertDialog(ClockDoneActivity.this);
                                    dialog.setMsg(child_name + "还没有头像，用这张照片好吗？")
                                            .setPositiveButton("好", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    requestUpdateChildAvatar();
                                                }
                                            })
                                            .setNegativeButton("下次再说", null)
                                            .show();
                                }
                            }
                        }
                    });
                }
                else {
                    To.s(R.string.request_data_error);
                }
            }
        });
    }
    /**
     * Sends clockBitmap as the child's new avatar. On success, the card's avatar is reloaded from
     * the returned URL.
     */
    private void requestUpdateChildAvatar() {
        loadDialog.show();
        ChildManager.get().updateChildAvatar(this, child_id, clockBitmap,  new GenCallback<UpdateChildAvatarResponse>() {
            @Override
            public void onResponse(UpdateChildAvatarResponse response, int id) throws Exception {
                loadDialog.dismiss();
                // Success needs code 100 and a non-empty URL; anything else throws instead of
                // updating the avatar.
                if(response.code==100&&!StringUtils.isEmpty(response.data)) {
                    To.s("头像更新成功");
                    head_path = response.data;  //请求成功，头像保留
                    ImageLoader.load(ClockDoneActivity.this, head_path, imageMeHead);
                }else {
                    throw new Exception("code != 100 or data is empty");
                }
            }
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                loadDialog.dismiss();
                AlertDialog dialog=new AlertDialog(ClockDoneActivity.this);
                // Each retry calls this method again, with no limit on the number of retries.
                dialog.setMsg("请求失败，是否重试？")
                        .setPositiveButton("重试",new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                requestUpdateChildAvatar();
                            }
                        })
                        .setNegativeButton("取消",null)
                        .show();
            }
        });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // A restart with isDoingShare set means the user came back from a share. Clearing it stops
        // a later restart from being taken as another share return.
        if (isDoingShare) {
            isDoingShare = false;
            if (isShareWX) {
                isWaiting = true;
                // If no listener callback clears isWaiting within 1000 ms, the share counts as
                // done. commitClockSuccess(true) marks the toast as due, and showSuccessToast then
                // clears that mark and schedules the toast.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isWaiting){
                            isWaiting = false;
                            commitClockSuccess(true);
                            showSuccessToast();
                        }
                    }
                }, 1000); // 微信分享返回后延迟判断
            }
        }
        // A toast still marked due by an earlier commitClockSuccess(true) is shown on this
        // restart.
        if (isScheduleShowSuccess) {
            showSuccessToast();
        }
    }

    private void showShareDialog() {
        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
        // Ids 0 and 1 are the ones onStartShare flags with isShareWX.
        shareInfo.sharePlatforms = new int[]{0, 2, 1};
        // Points at the file that getViewPic wrote under Config.FILE_PATH plus photo/.
        shareInfo.imagePath = Config.FILE_PATH + "photo/" + picname;
        shareDialog = new ShareDialog(ClockDoneActivity.this, shareInfo, false, new MyPlatFormActionListener(ClockDoneActivity.this));
        shareDialog.setCanTouchOutsideCancel(false).setTitle("分享才算成功哦!").setOnStartShareCallback(new ShareDialog.OnStartShareCallback() {
                    @Override
                    public boolean onPreStartShare(final int platform) {
                        // Once the check-in is committed, returns true straight away. Before that,
                        // it starts at most one clockAdd, returns false, and calls doShare with
                        // the same platform only if clockAdd succeeds.
                        if (isClockSuccess) {
                            return true;
                        }
                        // isCommiting blocks a second clockAdd while one is pending; taps in that
                        // time just return false.
                        if (!isCommiting) {
                            isCommiting = true;
                            loadDialog.show();
                            ClockDataManager.clockAdd(child_id, new ClockDataManager.OnClockAddResponse() {
                                @Override
                                public void onResponse(boolean isSuccess) {
                                    // Cleared on both outcomes, so the user can tap again after a
                                    // failure.
                                    isCommiting = false;
                                    loadDialog.dismiss();
                                    if (isSuccess) {
                                        isClockSuccess = true;
                                        if (shareDialog != null) {
                                            shareDialog.doShare(platform);  //打卡提交成功后再调用分享平台
                                        }
                                    }else {
                                        To.s(R.string.request_data_error);
                                    }
                                }
                            });
                        }
                        return false;
                    }

                    @Override
                    public void onStartShare(int platform) {
                        // These flags let onRestart recognise the return from sharing.
                        ClockDoneActivity.this.isDoingShare = true;
                        ClockDoneActivity.this.isShareWX = platform == 0 || platform == 1;

                        requestsubmitPic(); // 上传打卡截图
                    }
                }).setAutoDismiss(false)
                .show();
    }




    /**
     * 打卡完成后显示成功提示
     */
    private void  commitClockSuccess(boolean isDoPlan){
        // With isDoPlan true, the toast is only marked as due; with false, it is scheduled at
        // once.
        loadDialog.dismiss();
        if (isDoPlan) {
            isScheduleShowSuccess = true;
        } else {
            showSuccessToast();
        }
    }

    /**
     * 获取要分享的图片的视图
     */
    private void getViewPic() {
        // The cache bitmap is copied with createBitmap before the cache is disabled, because
        // disabling the cache destroys it.
        rl_container.setDrawingCacheEnabled(true);
        rl_container.buildDrawingCache();
        Bitmap cacheBitmap = rl_container.getDrawingCache();
        if (cacheBitmap != null) {
            viewCaptureBitmap = Bitmap.createBitmap(cacheBitmap);
        } else { // 如果为获取到截图，就要重新尝试获取
            viewCaptureBitmap = ViewUtils.loadBitmapFromView(rl_container);
            if (viewCaptureBitmap == null) {
                // The last fallback sizes the capture from the screen: width less 36dp; height
                // less 20dp, the status bar and the navigation bar. On a 1080x1920 screen at
                // density 3, with a 72px status bar and a 144px navigation bar, this gives 972 by
                // 1644.
                viewCaptureBitmap = ViewUtils.loadBitmapFromView(rl_container,
                        DeviceUtils.getScreenWidth() - DensityUtils.dp2px(36),
                        DeviceUtils.getScreenHeight() - DensityUtils.dp2px(20) - DeviceUtils.getStatusBarHeight() - DeviceUtils.getNavigationHeight());
            }
        }
        rl_container.setDrawingCacheEnabled(false);
        // The fixed name means each capture overwrites the previous file.
        picname = "clockShare.jpg";
        PhotoUtils.savePhotoToSDCard(viewCaptureBitmap, Config.FILE_PATH + "photo/", picname);
    }
    /**
     * Set by commitClockSuccess(true) and cleared by showSuccessToast, so a due toast shows at
     * most once.
     */
    boolean isScheduleShowSuccess = false; // 提交后是否显示打卡成功的提示
    private void showSuccessToast() {
        this.isScheduleShowSuccess = false;
        // Removing any pending showToastRunable before scheduling it again means repeated calls
        // within a second still give one toast.
        h.removeCallbacks(showToastRunable);
        h.postDelayed(showToastRunable, 1000); // 1秒后弹出打卡成功提示
    }

    Runnable showToastRunable = new Runnable() {
        @Override
        public void run() {
            // Building the custom toast can throw; the exception is caught, and no toast appears.
            try{
                Toast toast = new Toast(ClockDoneActivity.this);
                toast.setView(LayoutInflater.from(ClockDoneActivity.this).inflate(R.layout.view_clock_toast, null));
                toast.setDuration(Toast.LENGTH_SHORT);
                int yoffset = 0;
                toast.setGravity(Gravity.CENTER, 0, yoffset);
                toast.show();
            }catch (Exception e){

            }
        }
    };

    @Override
    public void finish() {
        // Leaving before the check-in is committed asks first; only the 退出 button reaches the real
        // finish.
        if (isClockSuccess) {
            super.finish();
        } else {
            AlertDialog dialog = new AlertDialog(ClockDoneActivity.this);
            dialog.setMsg("还没完成打卡，现在就退出吗？")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling calls contentViewScrollToLeft on swipeBackFrameLayout
                            // when it exists, and the screen stays open.
                            if (swipeBackFrameLayout != null) {
                                swipeBackFrameLayout.contentViewScrollToLeft();
                            }
                        }
                    }).setPositiveButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClockDoneActivity.super.finish();
                }
            }).show();

        }
    }


    /**
     * Quotes shown under the card, one picked at random in init. The array must stay at least as
     * long as the bound used there.
     */
    private String[] Textarr = new String[]{
            "黑发不知勤学早，白首方悔读书迟。——颜真卿",
            "鸟欲高飞先振翅，人求上进先读书。——李苦禅",
            "业精于勤，荒于嬉；行成于思，毁于随。——韩愈",
            "莫等闲，白了少年头，空悲切。——岳飞",
            "立身以立学为先，立学以读书为本。——欧阳修",
            "少壮不努力，老大徒伤悲。——《汉乐府·长歌行》",
            "非学无以广才，非志无以成学。——诸葛亮",
            "读书破万卷，下笔如有神。——杜甫",
            "要知天下事，须读古人书。——冯梦龙",
            "读书之法，在循序而渐进，熟读而精思。——朱熹",
            "书读百遍，其义自见。——陈寿",
            "读书如行路，历险毋惶恐。——《清诗铎·读书》",
            "劳于读书，逸于作文。——程端礼",
            "外物之味，久则可厌；读书之味，愈久愈深。——程颐",
            "学而不思则罔，思而不学则殆。——孔子",
            "敏而好学，不耻下问。——孔子",
            "知之者不如好之者，好之者不如乐之者。——孔子",
            "三人行，必有我师也。择其善者而从之，其不善者而改之。——孔子",
            "读万卷书，行万里路。——刘彝",
            "书卷多情似故人，晨昏忧乐每相亲。——于谦",
            "书犹药也，善读之可以医愚。——刘向",
            "三日不读，口生荆棘；三日不弹，手生荆棘。——清·朱舜水《答野节问》",
            "读书有三到：谓心到，眼到，口到。——朱熹",
            "发奋识遍天下字，立志读尽人间书。——苏轼",
            "立志宜思真品格，读书须尽苦功夫。——阮元",
            "熟读唐诗三百首，不会作诗也会吟。——孙洙《唐诗三百首序》",
            "书到用时方恨少，事非经过不知难。——陆游",
            "旧书不厌百回读，熟读精思子自知。——苏轼",
            "书痴者文必工，艺痴者技必良。——蒲松龄",
            "读书之乐乐陶陶，起并明月霜天高。——朱熹",
            "好读书，不求甚解。每有会意，便欣然忘食。——陶渊明",
            "读书好，多读书，读好书。——冰心",
            "读书是易事，思索是难事，但两者缺一，便全无用处。——（美国）富兰克林",
            "读书使人充实，思考使人深邃，交谈使人清醒。——（美国）富兰克林",
            "读书志在圣贤，为官心存君国。——朱用纯",
            "读书时，我愿在每一个美好思想的面前停留，就像在每一条真理面前停留一样。——爱默生",
            "光明给我们经验，读书给我们知识。——奥斯特洛夫斯基",
            "读书是我惟一的娱乐，我不把时间浪费于酒店、赌博或任何一种恶劣的游戏。——（美国）富兰克林",
            "读书以过目成诵为能，最是不济事。——郑板桥",
            "不读书的人，思想就会停止。——狄德罗",
            "早知今日读书是，悔作从前任侠非。——李欣",
            "求学将以致用，读书先在虚心。——佚名",
            "盛年不重来，一日难再晨。及时当勉励，岁月不待人。——陶渊明",
            "我们读书越多，就越发现我们是无知的。——雪莱",
            "读书如饭，善吃饭者长精神，不善吃者生疾病。——章学诚",
            "读书也像开矿一样“沙里淘金”。——赵树理",
            "与有肝胆人共事，从无字句处读书。——周恩来",
            "素食则气不浊；独宿则神不浊；默坐则心不浊；读书则口不浊。——曾国藩",
            "读书无疑者，须教有疑，有疑者，却要无疑，到这里方是长进。——朱熹",
            "读书忌死读，死读钻牛角。——叶圣陶",
            "凿壁偷光，聚萤作囊；忍贫读书，车胤匡衡。——许名奎",
            "水滴集多成大海，读书集多成学问。——佚名",
            "索取，只有在一个场合才能越多越好，那就是读书。——佚名",
            "吃饭不嚼不知味，读书不想不知意。——佚名",
            "造烛求明，读书求理。——佚名",
            "读书对于智慧，就像体操对于身体一样。——（英国）谚语",
            "交一个读书破万卷的邪士，不如交一个不识一字的端人。——《格言联璧》",
            "读书不趁早，后来徒悔懊。——《清诗铎·趁早歌》",
            "磋砣莫遗韶光老，人生惟有读书好。——《宋诗纪要》",
            "至乐莫如读书，至要莫如教子。——\u00a0《增广贤文》",
            "读书对于智慧，也像体操对于身体一样。——爱迪生",
            "读书时，我愿在每一个美好思想的面前停留，就像在每一条真理面前停留一样。——爱默生",
            "读书而不思考，等于吃饭而不消化。——波尔克",
            "外物之味，久则可厌；读书之味，愈久愈深。——程颢",
            "不读书的人，思想就会停止。——狄德罗",
            "读书，这个我们习以为常的平凡过程，实际上是人们心灵和上下古今一切民族的伟大智慧相结合的过程。——高尔基",
            "读书贵神解，无事守章句。——徐洪钧",
            "经验丰富的人读书用两只眼睛，一只眼睛看到纸面上的话，另一眼睛看到纸的背面。——歌德",
            "风声、雨声、读书声、声声入耳；家事、国事、天下事、事事关心。——顾宪成",
            "不读书就没有真正的学问，没有也不可能有欣赏能力、文采和广博的学问。——赫尔岑",
            "无目的读书是散步而不是学习。——胡适",
            "读书欲精不欲博，用心欲专不欲杂。——黄庭坚",
            "他整日忧心，青年学子不再读书，他的忧愁，后来证明没有白费他们都习惯，抬头四十五度，仰望天际想你的时候，你会不会也刚好正在想我。——几米",
            "千里之行，始于足下。——老子",
            "读书数万卷，胸中无适主，便如暴。——列子选自：关于读书的名言",
            "读书读得太多，反而会造成一些自以为是的无知之徒。——卢梭",
            "聪明在于勤奋，天才在于积累。——华罗庚",
            "读书是在别人思想的帮助下，建立起自己的思想。——鲁巴金",
            "生存的小品文，必须是匕首，是投枪，能和读书一同杀出一条生存的血路来的东西。——鲁迅",
            "从来没有人读书，只有人在书中读自己，发现自己或检查自己。——罗曼·罗兰",
            "任何时候，我也不会满足，越是多读书，就越是深刻地感到不满足，越感到自己知识贫乏。科学是奥妙无穷的。——马克思",
            "贫寒更须读书，富贵不忘稼穑。——王永彬",
            "书是人类进步的阶梯。——高尔基",
            "读书志在圣贤，为官心存君国。——朱用纯",
            "读书谓已多，抚事知不足。——王安石",
            "我从未知道过有什么苦恼是不能为一小时的读书所排遣的。——孟德斯鸠",
            "喜爱读书，就等于把生活中寂寞无聊的时光换成巨大享受的时刻。——孟德斯鸠",
            "读书，始读，未知有疑；其次，则渐渐有疑；中则节节是疑。过了这一番，疑渐渐释，以至融会贯通，都无所疑，方始是学。——朱熹",
            "喜欢读书，就等于把成活中寂寞的时光换成巨大享受的时刻。——莫泊桑",
            "有时间读书，有时间又有书读，这是幸福；没有时间读书，有时间又没书读，这是苦恼。——莫耶",
            "读书是最好的学习。追随伟大人物的思想，是最富有趣味的一门科学。——普希金",
            "读书不知要领，劳而无功。——张之洞",
            "读书人不一定有知识，真正的常识是懂得知识，会思想，能工作。——徐特立",
            "读书能获得知识，但更有用的知识对世界的认识却只能通过研究各种各样的人才能获得。——切斯特菲尔德",
            "没有再比读书更廉价的娱乐，更持久的满足了。——蒙台居"
    };

    /**
     * Holds the activity only through a weak reference, so a pending share callback does not keep
     * a finished activity from being collected. Each callback returns early once the activity is
     * gone.
     */
    private static class MyPlatFormActionListener implements PlatformActionListener {
        private WeakReference<ClockDoneActivity> ref = null;

        public MyPlatFormActionListener(ClockDoneActivity mActivity) {
            this.ref = new WeakReference<>(mActivity);
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (ref == null || ref.get() == null) {
                return;
            }
            ClockDoneActivity mActivity = ref.get();
            if (mActivity == null) {
                return;
            }

            L.i("see", "onComplete");
            // Clearing isDoingShare and isWaiting stops the delayed check in onRestart from
            // reporting success a second time. commitClockSuccess(false) schedules the toast at
            // once.
            mActivity.isDoingShare = false;
            mActivity.isWaiting = false;
            mActivity.commitClockSuccess(false);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            if (ref == null || ref.get() == null) {
                return;
            }
            ClockDoneActivity mActivity = ref.get();
            if (mActivity == null) {
                return;
            }

            L.i("see", "onError");
            // Clears the same flags as onComplete but commits nothing, so onRestart reports no
            // success either.
            mActivity.isDoingShare = false;
            mActivity.isWaiting = false;
            To.s("分享操作错误");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (ref == null || ref.get() == null) {
                return;
            }
            ClockDoneActivity mActivity = ref.get();
            if (mActivity == null) {
                return;
            }

            L.i("see", "onCancel");
            // Same handling as onError, with a different message.
            mActivity.isDoingShare = false;
            mActivity.isWaiting = false;
            To.s("分享已取消");
        }
    }
}
