/*
 * Lets a user write a reading note for a book, check it and post it to the server, keeping any
 * unsent text as a draft in shared preferences. Callers open it with startMe for a result.
 * onCreate reads the ids from the intent, restores a draft stored under a key built from the user
 * id and book id, and sends the title bar's right button through validation to saveNote. On a
 * success code, saveNote clears the draft, updates flags and child info, shows a completion dialog
 * and broadcasts a page change. The overridden finish stores any text left in the field as the new
 * draft.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.NoPasteEditText;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@Layout(R.layout.activity_write_char_note)
public class ReadWriteCharNoteActivity extends com.tortelin.ui.BaseActivity {
    /**
     * Filled by ReadWriteCharNoteActivity$$ViewBinder when the activity is bound, and set to null
     * again on unbind.
     */
    @Bind(R.id.et_write_char_note)
    NoPasteEditText et_note;
    /**
     * Request code that startMe passes to startActivityForResult, so the caller can match the
     * result in onActivityResult.
     */
    public static final int REQUEST_CODE_WRITE_CHAR_NOTE = 0x65;
    /**
     * Result code that finish sets when it has just cached non-empty text as a draft.
     */
    public static final int RESPONSE_CODE_CACHE_NEW_NOTE = 0x1F5;
    /**
     * Result code set by the completion dialog's negative button after a successful post.
     */
    public static final int RESPONSE_CODE_COMMIT_CHAR_NOTE = 0x1F6;
    /**
     * Prefix of the draft key, which is the prefix plus userId plus book_id with no separator; for
     * example user 7 and book "12" give "SPKEY_STR_NOTE_712".
     */
    public static final String SPKEY_STR_NOTE = "SPKEY_STR_NOTE_";
    private static final String EXTRA_CHILD_ID = "EXTRA_CHILD_ID";
    private static final String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";
    private static final String EXTRA_READ_ID = "EXTRA_READ_ID";
    private static final String EXTRA_BOOK_PAGE = "EXTRA_BOOK_PAGE";
    /**
     * These empty defaults are replaced in onCreate by the intent extras, which are null when an
     * extra is absent. startMe only ensures that read_id and stu_id are non-empty.
     */
    private String read_id = "";
    private String stu_id = "";
    private String book_id = "";
    private String note_content = "";
    private String pageNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).init();
        stu_id = getIntent().getStringExtra(EXTRA_CHILD_ID);
        read_id = getIntent().getStringExtra(EXTRA_READ_ID);
        // book_id must be read before the draft is restored, because it is part of the draft key.
        book_id = getIntent().getStringExtra(EXTRA_BOOK_ID);
        pageNo = getIntent().getStringExtra(EXTRA_BOOK_PAGE);
        et_note.setNoPasteToast("请不要复制别人的见解哦~");
        titleView.bottomDividerVisiable();
        titleView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so spaces at either end do not count toward the minimum
                // length.
                note_content = et_note.getText().toString().trim();
                // A note of 9 characters or fewer after trimming is rejected, so 10 is the
                // shortest accepted; for example "  abcdefghi  " trims to 9 characters and gets
                // the toast.
                if (StringUtils.isEmpty(note_content) || note_content.length() <= 9) {
                    To.s("请最少输入10个字哦");
                } else {
                    // Text that fails StringUtils.checkUtf8Encode is never posted and only
                    // triggers a toast.
                    if (StringUtils.checkUtf8Encode(note_content)) {
                        saveNote();
                    } else {
                        To.s("请不要在笔记内容中包含特殊字符哦");
                    }
                }

            }
        });
        // A draft is restored only when a user is logged in, because the key needs the userId. The
        // cursor is then placed at the end of the restored text.
        LoginResponse.Data user = AcM.get().getUser();
        if (user != null) {
            String note_str = SpUtils.getString(SPKEY_STR_NOTE + user.appUserVo.userId + book_id, "");
            if (!StringUtils.isEmpty(note_str)) {
                et_note.setText(note_str);
                et_note.setSelection(note_str.length());
            }
        }
        showKeyboard();
    }

    private void saveNote() {
        // When the network is reported as broken, a dialog is shown instead of posting. Its retry
        // button calls saveNote again, so each tap checks the network afresh.
        if (!NetworkUtils.isNetBreak()) {
            // The loading dialog is dismissed in onNext or in onError.
            loadDialog.show();
            // Posts the note with empty strings as the first and last arguments, together with the
            // read, student and page ids taken from the intent.
            RemoteModel.instance().postNote("", note_content, read_id, stu_id, pageNo, "")
                    .subscribe(new Observer<ResponseBase>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Hands the subscription to job from the base activity.
                            job(d);
                        }

                        @Override
                        public void onNext(ResponseBase newReadBookResponse) {
                            loadDialog.dismiss();
                            if (newReadBookResponse != null) {
                                // Only code 100 counts as success, and any other code shows a
                                // failure toast. A null response only dismisses the loading
                                // dialog.
                                if (newReadBookResponse.code == 100) {
                                    LoginResponse.Data user = AcM.get().getUser();
                                    if (user != null) {
                                        //清除缓存笔记
                                        SpUtils.putString(SPKEY_STR_NOTE + user.appUserVo.userId + book_id, "");
                                    }
                                    // When this flag is set, the negative button reads differently
                                    // and a second button that leads to ClockTakeActivity is
                                    // added.
                                    boolean isFomTomato = SpUtils.getBoolean("is_from_tomato_choice_book", false);
                                    if (isFomTomato) {
                                        SpUtils.putBoolean("is_have_add_note_from_tomato_choice_book", true);
                                    }
                                    ChildManager.get().updateChildInfo();
                                    AlertDialog alertDialog = new AlertDialog(ReadWriteCharNoteActivity.this)
                                            .setTitle(StringUtils.isEmpty(newReadBookResponse.message) ? "保存成功啦" : newReadBookResponse.message)
                                            .setNegativeButton(isFomTomato ? "再写一条" : "完成", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Returns the launching intent, ids included, as the
                                                    // result data.
                                                    Intent data = getIntent();
                                                    setResult(RESPONSE_CODE_COMMIT_CHAR_NOTE, data);
                                                    finish();
                                                }
                                            });
                                    if (isFomTomato) {
                                        alertDialog.setPositiveButton("去打卡", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Clears the choice flag and stores the flags and
                                                // child id that ClockTakeActivity will read. It then
                                                // closes every activity except the main one before
                                                // starting that screen.
                                                SpUtils.putBoolean("is_from_tomato_choice_book", false);
                                                SpUtils.putBoolean("is_from_tomato_to_clock", true);
                                                SpUtils.putString("from_tomato_to_clock_choice_child", stu_id);
                                                ActivityManager.get().finishAllActivityButMain();
                                                Intent intent = new Intent(ReadWriteCharNoteActivity.this, ClockTakeActivity.class);
                                                ReadWriteCharNoteActivity.this.startActivity(intent);
                                                finish();
                                            }
                                        });
                                    }
                                    alertDialog.show();
                                    // Clearing the field means the overridden finish finds empty
                                    // text. It therefore neither caches the note just posted as a
                                    // draft nor replaces the commit result code.
                                    et_note.setText("");
                                    //广播通知刷新阅读任务
                                    Intent intent = new Intent("ACTION_PAGE_CHANGE");
                                    // read_id and pageNo are parsed as decimal integers for the
                                    // broadcast extras.
                                    intent.putExtra("EXTRA_TASK_ID", Integer.valueOf(read_id));
                                    intent.putExtra("EXTRA_NEW_PAGE", Integer.valueOf(pageNo));
                                    LocalBroadcastUtils.sendLocalBroadcase(intent);
                                } else {
                                    To.s("笔记保存失败，请重新尝试");
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            loadDialog.dismiss();
                            // Network or parse failures only dismiss the dialog and show a generic
                            // error, and the text stays in the field.
                            To.s(R.string.request_data_error);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            new AlertDialog(this).setTitle("遇到网络问题，请重试").setPositiveButton("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveNote();
                }
            }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Does nothing when read_id or stu_id is empty, while book_id and page_no are passed through
     * as given.
     */
    public static void startMe(Activity activity, String read_id, String stu_id, String book_id, String page_no) {
        if (StringUtils.isEmpty(read_id) || StringUtils.isEmpty(stu_id)) {
            return;
        }
        Intent intent = new Intent(activity, ReadWriteCharNoteActivity.class);
        intent.putExtra(EXTRA_READ_ID, read_id);
        intent.putExtra(EXTRA_CHILD_ID, stu_id);
        intent.putExtra(EXTRA_BOOK_ID, book_id);
        intent.putExtra(EXTRA_BOOK_PAGE, page_no);
        activity.startActivityForResult(intent, REQUEST_CODE_WRITE_CHAR_NOTE);
    }

    @Override
    public void finish() {
        // Runs on every finish call made here, including the two dialog buttons and the default
        // back handling.
        note_content = et_note.getText().toString().trim();
        LoginResponse.Data user = AcM.get().getUser();
        // An empty field leaves the stored draft untouched and sets no result. Without a logged-in
        // user, nothing is cached and no result is set either.
        if (!StringUtils.isEmpty(note_content)) {
            if (user != null) {
                SpUtils.putString(SPKEY_STR_NOTE + user.appUserVo.userId + book_id, note_content);
                Intent data = getIntent();
                setResult(RESPONSE_CODE_CACHE_NEW_NOTE, data);
            }
        }
        super.finish();
    }

    /**
     * Asks for the soft keyboard on et_note from a Runnable given to post, not directly inside
     * onCreate.
     */
    private void showKeyboard() {
        h.post(new Runnable() {
            @Override
            public void run() {
                SoftkeyUtils.edtRequestSoftKey(ReadWriteCharNoteActivity.this, et_note);
            }
        });
    }
}
