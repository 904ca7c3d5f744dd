/*
 * A bottom-anchored comment input dialog hosted by one of two detail activities. onCreateDialog
 * builds a full-width dialog, wires the click handlers, shows the keyboard once layout allows and
 * sets the shared image picker to one picture. Choosing an image is handed to the host's
 * chooseImg; the chosen paths come back through setCommentImg for a preview, and uploadImg sends a
 * file and appends the returned URL to picList.
 */
package com.welrebex.ajimiyou.details;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.EditPostBody;
import com.welrebex.ajimiyou.modle.UpdateImgBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;

/**
 * 评论界面
 */
@SuppressLint("ValidFragment")
public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Only one of these two hosts is set, by whichever constructor was used; the other stays null.
     * Both stay null in a dialog that the system recreates with the no-argument constructor.
     */
    private PublicDetailsActivity_3 publicDetailsActivity_3;
    private GameCommentDetailsActiivty gameCommentDetailsActiivty;
    private EditText commentEditText;
    private InputMethodManager inputMethodManager;
    private ImageView iv_content;
    private RelativeLayout rl_iv;
    /**
     * Uploaded pictures in upload order; each entry's sequence is the list size at the moment it
     * was added. Only setCommentImg resets it.
     */
    private ArrayList<EditPostBody.PicturesBean> picList = new ArrayList<>();
    /**
     * Local paths from the last pick; only the first is previewed, and the delete button replaces
     * it with an empty list.
     */
    private ArrayList<String> paths;

    public CommentDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public CommentDialogFragment(GameCommentDetailsActiivty gameCommentDetailsActiivty) {
        this.gameCommentDetailsActiivty = gameCommentDetailsActiivty;
    }

    public CommentDialogFragment(PublicDetailsActivity_3 publicDetailsActivity_3) {
        this.publicDetailsActivity_3 = publicDetailsActivity_3;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content layout must contain every id looked up below, or the later calls on those
        // views fail.
        Dialog mDialog = new Dialog(getActivity(), R.style.CommentDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_game_comment);
        mDialog.setCanceledOnTouchOutside(true); // 外部点击取消

        // 设置宽度为屏宽, 靠近屏幕底部。
        final Window window = mDialog.getWindow();
        // getWindow may return null, and then the dialog keeps its default size and position.
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
        }

        commentEditText = mDialog.findViewById(R.id.edit_comment);
        final ImageView iv_comment = mDialog.findViewById(R.id.iv_comment);
        iv_comment.setOnClickListener(this);
        ImageView iv_praise = mDialog.findViewById(R.id.iv_praise);
        iv_content = mDialog.findViewById(R.id.iv_content);
        ImageView iv_delete = mDialog.findViewById(R.id.iv_delete);
        iv_praise.setOnClickListener(this);
        iv_content.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        rl_iv = mDialog.findViewById(R.id.rl_iv);

        // 展示键盘
        setSoftKeyboard();
        // The watcher field is initialised when the fragment is constructed, so it already exists
        // here.
        commentEditText.addTextChangedListener(mTextWatcher);

        // 图片选择
        ImagePicker imagePicker = ImagePicker.getInstance();
        // ImagePicker is a process-wide singleton, so the Glide loader, camera button and
        // one-image limit also apply to any other use of the picker until changed.
        imagePicker.setImageLoader(new GlideUtils());   //设置图片加载器
        imagePicker.setShowCamera(true);                  //显示拍照按钮
        imagePicker.setSelectLimit(1);              //选中数量限制

        return mDialog;
    }

    // 输入框获取焦点, 布局完成后弹出输入法
    private void setSoftKeyboard() {
        commentEditText.setFocusable(true); // 设置输入框可聚集
        commentEditText.setFocusableInTouchMode(true);// 设置触摸聚焦
        commentEditText.requestFocus(); // 请求焦点
        // The keyboard is requested from a layout callback rather than at once, and the listener
        // retries on each layout pass until showSoftInput returns true, then removes itself.
        commentEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // removeOnGlobalLayoutListener exists only from API 16, hence the annotation.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen;
                if (inputMethodManager != null) {
                    isOpen = inputMethodManager.showSoftInput(commentEditText, 0);// 显示输入法
                    if (isOpen)
                        commentEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Only records the text before each change in temp; the other two callbacks do nothing.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_praise:
                break;
            case R.id.iv_comment:
                // Image choice goes to whichever host was set; with neither set the tap does
                // nothing.
                if (publicDetailsActivity_3 != null) {
                    publicDetailsActivity_3.chooseImg();
                }else if (gameCommentDetailsActiivty != null){
                    gameCommentDetailsActiivty.chooseImg();
                }

                break;
            case R.id.iv_content:

                break;
            case R.id.iv_delete:
                // Clearing paths and hiding the preview leaves picList as it is, so already
                // uploaded URLs stay in it.
                paths = new ArrayList<>();
                rl_iv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Must run after onCreateDialog, since it uses rl_iv and iv_content, and with at least one
     * path, since it previews paths.get(0); it also starts a fresh picList.
     */
    public void setCommentImg(ArrayList<String> paths) {
        this.paths = paths;
        rl_iv.setVisibility(View.VISIBLE);
        picList = new ArrayList<>();
        if (publicDetailsActivity_3 != null) {
            // The host activity is the Glide context, so loading follows that activity's
            // lifecycle.
            GlideUtils.setImg(publicDetailsActivity_3, paths.get(0), iv_content);
        } else if (gameCommentDetailsActiivty != null) {
            GlideUtils.setImg(gameCommentDetailsActiivty, paths.get(0), iv_content);
        }
    }

    /**
     * A host must be set, as it is the only source of the JSONRequest context; the file is posted
     * to TotalURLs.UPDATAIMG.
     */
    public void uploadImg(File file) {
        JSONRequest jsonRequest = null;
        if (publicDetailsActivity_3 != null) {
            jsonRequest = new JSONRequest(publicDetailsActivity_3);
        } else if (gameCommentDetailsActiivty != null) {
            jsonRequest = new JSONRequest(gameCommentDetailsActiivty);
        }
        jsonRequest.postImg(TotalURLs.UPDATAIMG, file, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                // The response's data field becomes the picture URL, and its sequence is the list
                // size before adding, so the first upload gets 0 and the next 1.
                UpdateImgBean updateImgBean = gson.fromJson(result, UpdateImgBean.class);
                EditPostBody.PicturesBean picturesBean = new EditPostBody.PicturesBean();
                picturesBean.setPicUrl(updateImgBean.getData());
                picturesBean.setSequence(picList.size());
                picList.add(picturesBean);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }

    /**
     * Returns the directory path under external storage with a trailing slash; mkdirs' result is
     * ignored, so the same string comes back whether the folder was created or not.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/maimai/image/";
        File file = new File(path);
        if (file.mkdirs()) {

        }
        return path;
    }

}
