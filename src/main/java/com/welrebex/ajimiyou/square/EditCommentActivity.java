/*
 * Lets a logged-in user write a comment or reply of up to 150 characters, optionally with one
 * picked image, and posts it to one of several endpoints chosen by the commentType extra. Tapping
 * publish shows a loading dialog, and then publish() compresses each picked path with Luban.
 * uploadImg() posts each compressed file, and once every upload has returned a URL, last() builds
 * an EditPostBody and sends it; with no image, publish() goes straight to last(). Network results
 * reach mHandler as PUBLISHSUCCESS or PUBLISHFAILURE messages: success closes the activity with
 * result code 2, while failure only shows a toast so the user can try again.
 */
package com.welrebex.ajimiyou.square;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.base.BaseApplication;
import com.welrebex.ajimiyou.mine.LoginActivity;
import com.welrebex.ajimiyou.modle.EditPostBody;
import com.welrebex.ajimiyou.modle.UpdateImgBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 修改评论
 */

public class EditCommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for camera results. chooseImg() always starts the picker with
     * PHOTO_REQUEST_GALLERY, so picker results arrive under that code.
     */
    private static final int PHOTO_REQUEST_CAMERA = 0;
    private static final int PHOTO_REQUEST_GALLERY = 1;
    /**
     * Chooses the request branch in last(), where each value from 1 to 6 maps to one endpoint and
     * body shape; it stays 0 when the extra is absent, and no branch of last() handles 0.
     */
    private int commentType = 0; // 评论类型 1.根评论  2.父级回复
    private Context mContext;
    private TextView tv_title;
    private EditText et_edit;
    private RecyclerView rv_pic;
    private ImageView iv_edit;
    private Dialog dialog;
    private JSONRequest jsonRequest;
    /**
     * Message codes for mHandler: PUBLISHSUCCESS finishes the activity, while PUBLISHFAILURE only
     * shows a toast.
     */
    private final int PUBLISHSUCCESS = 0;
    private final int PUBLISHFAILURE = 1;
    /**
     * Local file paths of the picked images. The same list object is handed to each
     * EditPicAdapter, so deleting a picture in the grid also removes it from what publish()
     * uploads; onActivityResult leaves at most one entry in it.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Picture URLs collected by uploadImg(). publish() replaces it with an empty list before each
     * upload round, and last() sends whatever it holds, which is empty when no image was picked.
     */
    private ArrayList<EditPostBody.PicturesBean> picList = new ArrayList<>();
    private String gameId;
    /**
     * Used only as a path segment of the scomment URL by types 2 and 5.
     */
    private long commentId;//根评论id
    /**
     * Kept by the text watcher: it is false while the text is longer than 150 characters, and then
     * publish taps show a toast instead of sending.
     */
    private boolean isPublish = true;
    /**
     * Sent as replyId by type 5 and as the repliesUser id by type 6.
     */
    private long userId; // 回复评论用户ID

    @Override
    public void setContentView() {
        mContext = this;
        // Without a login this starts LoginActivity and calls finish(), but finish() does not stop
        // this method, so the layout below is still set before the activity closes.
        if (!BaseApplication.isLogin()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        }
        setContentView(R.layout.activity_editcomment);
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        TextView tv_content_balance = findViewById(R.id.tv_content_balance);
        TextView tv_publish = findViewById(R.id.tv_publish);
        tv_publish.setOnClickListener(this);
        tv_title.setText("评论");
        et_edit = findViewById(R.id.et_edit);
        rv_pic = findViewById(R.id.rv_pic);
        // Four tiles per row, so the adapter's maximum of six pictures wraps onto a second row.
        rv_pic.setLayoutManager(new GridLayoutManager(mContext, 4));
        iv_edit = findViewById(R.id.iv_edit);
        iv_edit.setOnClickListener(this);
        //设置字数限制
        et_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // String.length() counts UTF-16 units, so a character outside the basic plane
                // counts as two. Example: 151 characters set isPublish to false and show
                // "151/150", and deleting one character restores it.
                int balance = s.length();
                if (balance > 150) {
                    isPublish = false;
                } else {
                    isPublish = true;
                }
                tv_content_balance.setText(balance + "/150");
            }
        });

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to 0, or to null for gameId. Type 3 sends id as the post
            // id, types 4 and 6 send it as a comment id, and types 1, 2 and 5 build their URLs
            // from gameId (with commentId added for 2 and 5).
            commentType = intent.getIntExtra("commentType", 0);
            id = intent.getLongExtra("id", 0);
            userId = intent.getLongExtra("userId", 0);
            commentId = intent.getLongExtra("commentId", 0);
            gameId = intent.getStringExtra("gameId");

        }
        // Reply types get a title that names the replied user; types 1 and 3 keep the title set in
        // initView.
        if (6 == commentType || 5 == commentType || 4 == commentType || 2 == commentType) {
            tv_title.setText("回复" + intent.getStringExtra("replyName") + "的评论");
        }
        jsonRequest = new JSONRequest(mContext);
        // 设置 imagepicker 工具
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideUtils());
        imagePicker.setShowCamera(true);
        imagePicker.setSelectLimit(1);
        // 初始化 加载进度条
        dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
        // Touching outside does not close the loading dialog while a request is in flight. Only
        // the network callbacks, a failed compression and onDestroy dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

    }

    /**
     * 返回
     * @param view
     */
    public void back(View view) {
        // This is the same result code that a successful publish sets, so the caller cannot tell a
        // back press from a sent comment by the code alone.
        setResult(2);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_publish:
                // Only the length limit is checked here; empty text is not blocked.
                if (isPublish) {
                    // Shown before any compression or upload starts. Every last() callback
                    // dismisses it, as does a failed compression or upload.
                    dialog.show();
                    publish();
                }else {
                    ToastUtil.showToast(mContext,"字数已超限制");
                }
                break;
            case R.id.iv_edit:
                chooseImg();
                LogUtil.e("点击");
                break;
            default:
                break;
        }
    }

    /**
     * Taken from the "id" extra: type 3 sends it as postId, and types 4 and 6 send it as
     * commentId.
     */
    private long id = 0; // 1级回复id

    private void publish() {
        // With no picked image there is nothing to upload, so the comment is sent at once with the
        // empty picList.
        if (paths.size() == 0) {
            last();
        } else {
            // A fresh list for each round, so a retry after a failure does not keep URLs from the
            // earlier attempt; uploadImg() compares its size with paths to detect the final
            // upload.
            picList = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                // Each path is compressed asynchronously into the directory from getPath().
                // launch() returns at once, so the loop only starts the jobs, and the results
                // arrive through the listener.
                Luban.with(mContext)
                        .load(paths.get(i))                   //传人要压缩的图片路径
                        .ignoreBy(50)                                  //忽略不压缩图片的大小
                        .setTargetDir(getPath())
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                                LogUtil.e("启动压缩");
                            }

                            @Override
                            public void onSuccess(File file) {
                                LogUtil.e("压缩成功");
                                // Each compressed file is uploaded on its own.
                                uploadImg(file);
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.e("错误：" + e.toString());
                                // A failed compression ends the round: the dialog closes, and a
                                // failure message goes to mHandler.
                                dialog.dismiss();
                                mHandler.sendEmptyMessage(PUBLISHFAILURE);
                            }
                        }).launch();    //启动压缩
            }
        }
    }

    private String getPath() {
        // Builds the folder path on external storage and tries to create it. A false result from
        // mkdirs(), whether the folder already exists or cannot be made, is ignored, and the path
        // is returned anyway.
        String path = Environment.getExternalStorageDirectory()
                + "/maimai/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * 选择图片
     */
    private void chooseImg() {
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new adapter is built on every result and bound to the shared paths list, and its add
        // tile calls chooseImg() again. resultCode is not checked, so only a null data intent
        // skips the update.
        EditPicAdapter editPicAdapter = new EditPicAdapter(mContext, paths, new EditPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                chooseImg();
            }
        });
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                // Handled exactly like the gallery branch below.
                if (data != null) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images.size() > 0) {
                        iv_edit.setVisibility(View.GONE);
                    } else {
                        iv_edit.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < images.size(); i++) {
                        paths.clear();
                        paths.add(images.get(i).path);
                    }
                    editPicAdapter.notifyDataSetChanged();
                    rv_pic.setAdapter(editPicAdapter);
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null && requestCode == PHOTO_REQUEST_GALLERY) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // Once an image is chosen, the standalone image button is hidden and the
                    // grid's add tile takes over picking.
                    if (images.size() > 0) {
                        iv_edit.setVisibility(View.GONE);
                    } else {
                        iv_edit.setVisibility(View.VISIBLE);
                    }
                    // paths is cleared on each pass, so only the last returned image stays, and
                    // any earlier pick is replaced. Example: results [a, b] leave paths as [b].
                    for (int i = 0; i < images.size(); i++) {
                        paths.clear();
                        paths.add(images.get(i).path);
                    }
                    // notifyDataSetChanged runs before the adapter is attached; setAdapter then
                    // binds the rows from paths.
                    editPicAdapter.notifyDataSetChanged();
                    rv_pic.setAdapter(editPicAdapter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts one file. Only a successful upload adds to picList; a failed one closes the loading
     * dialog and reports the failure.
     */
    private void uploadImg(File file) {
        jsonRequest.postImg(TotalURLs.UPDATAIMG, file, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                dialog.dismiss();
                mHandler.sendEmptyMessage(PUBLISHFAILURE);
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                // The response's data field is used as the uploaded image's URL.
                UpdateImgBean updateImgBean = gson.fromJson(result, UpdateImgBean.class);
                EditPostBody.PicturesBean picturesBean = new EditPostBody.PicturesBean();
                picturesBean.setPicUrl(updateImgBean.getData());
                // The sequence is the number of URLs already collected, so pictures are numbered
                // 0, 1, and so on in the order their uploads finish, not in the order of paths.
                picturesBean.setSequence(picList.size());
                picList.add(picturesBean);
                // last() runs once the number of collected URLs equals the number of picked paths.
                // Example: with one path, the first success makes picList size 1, which equals 1,
                // so the comment is sent. A failed upload adds nothing, so the sizes never match,
                // and last() is not reached in that round.
                if (picList.size() == paths.size()) {
                    last();
                }
                LogUtil.e(result);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                dialog.dismiss();
                mHandler.sendEmptyMessage(PUBLISHFAILURE);
            }
        });
    }

    /**
     * Sends the comment text and the collected picture URLs. The body field that carries the
     * pictures, the ids used and the URL all depend on commentType. Every callback dismisses the
     * loading dialog and posts PUBLISHSUCCESS or PUBLISHFAILURE, and a commentType outside 1 to 6
     * matches no branch, so no request is sent.
     */
    private void last() {
        final EditPostBody authorCommentBody = new EditPostBody();
        authorCommentBody.setContent(et_edit.getText().toString());
        // 1.根评论
        if (1 == commentType) {
            // Root comment: the pictures go in the images field, posted to the game's comment
            // route.
            authorCommentBody.setImages(picList);
            String jsonStr = new Gson().toJson(authorCommentBody);
            jsonRequest.postJSON(TotalURLs.HOST + "/app/game/" + gameId + "/comment", jsonStr,
                    new JSONRequest.NetCallBack() {
                        @Override
                        public void onNetFailure() {
                            dialog.dismiss();
                            mHandler.sendEmptyMessage(PUBLISHFAILURE);
                        }

                        @Override
                        public void onSuccess(String result, Gson gson) {
                            mHandler.sendEmptyMessage(PUBLISHSUCCESS);
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(String result, String errorMessage, int code) {
                            dialog.dismiss();
                            LogUtil.e(result + errorMessage + code);
                            mHandler.sendEmptyMessage(PUBLISHFAILURE);
                        }
                    });
        }
        /*
         2.父级回复
         */
        else if (2 == commentType) {
            // Reply to a root comment: the pictures go in pics, and commentId is carried in the
            // URL rather than the body.
            authorCommentBody.setPics(picList);
            String jsonStr = new Gson().toJson(authorCommentBody);
            LogUtil.e(jsonStr);
            jsonRequest.postJSON(TotalURLs.HOST + "/app/game/" + gameId + "/comment/" + commentId + "/scomment", jsonStr,
                    new JSONRequest.NetCallBack() {
                        @Override
                        public void onNetFailure() {
                            dialog.dismiss();
                            mHandler.sendEmptyMessage(PUBLISHFAILURE);
                        }

                        @Override
                        public void onSuccess(String result, Gson gson) {
                            LogUtil.e(result);
                            mHandler.sendEmptyMessage(PUBLISHSUCCESS);
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(String result, String errorMessage, int code) {
                            dialog.dismiss();
                            LogUtil.e(result + errorMessage + code);
                            mHandler.sendEmptyMessage(PUBLISHFAILURE);
                        }
                    });
        }
        /*
        3.帖子评论
         */
        else if (3 == commentType) {
            // Post comment: the post id travels in the body, and the pictures go in pcitures.
            authorCommentBody.setPostId(id);
            authorCommentBody.setPcitures(picList);
            String jsonStr = new Gson().toJson(authorCommentBody);
            jsonRequest.postJSON(TotalURLs.HOST + "/app/firstComment", jsonStr,
                    new JSONRequest.NetCallBack() {
                        @Override
                        public void onNetFailure() {
                            dialog.dismiss();
                            mHandler.sendEmptyMessage(PUBLISHFAILURE);
                        }

                        @Override
                        public void onSuccess(String result, Gson gson) {
                            dialog.dismiss();
                            mHandler.sendEmptyMessage(PUBLISHSUCCESS);
                        }

                        @Override
                        public void onError(String result, String errorMessage, int code) {
                            dialog.dismiss();
                            mHandler.sendEmptyMessage(PUBLISHFAILURE);
                        }
                    });
        }
        /*
        4.根评论第二回复，回复二级评论,type为0
         */
        else if (4 == commentType) {
            // On the secondComment route, type 0 is sent without any reply user; type 6 uses the
            // same route with type 1.
            authorCommentBody.setCommentId(id);
            authorCommentBody.setType(0);
            authorCommentBody.setPcitures(picList);
            String jsonStr = new Gson().toJson(authorCommentBody);
            jsonRequest.postJSON(TotalURLs.HOST + "/app/secondComment", jsonStr,
                    new JSONRequest.NetCallBack() {
                        @Override
                        public void onNetFailure() {
                            dialog.dismiss();
                            mHandler.sendEmptyMessage(PUBLISHFAILURE);
                        }

                        @Override
                        public void onSuccess(String result, Gson gson) {
                            dialog.dismiss();
                            mHandler.sendEmptyMessage(PUBLISHSUCCESS);
                        }

                        @Override
                        public void onError(String result, String errorMessage, int code) {
                            dialog.dismiss();
                            mHandler.sendEmptyMessage(PUBLISHFAILURE);
                            LogUtil.e(result + errorMessage + code);
                        }
                    });
        }
        /*
        5.一级回复(根评论第一回复),回复用户
         */
        else if (5 == commentType) {
            // Same route as type 2, plus replyId set to userId.
            authorCommentBody.setPics(picList);
            authorCommentBody.setReplyId(userId);
            String jsonStr = new Gson().toJson(authorCommentBody);
            LogUtil.e(TotalURLs.HOST + "/app/game/" + gameId + "/comment/" + commentId + "/scomment");
            LogUtil.e(jsonStr);
            jsonRequest.postJSON(TotalURLs.HOST + "/app/game/" + gameId + "/comment/" + commentId + "/scomment", jsonStr, new JSONRequest.NetCallBack() {
                @Override
                public void onNetFailure() {
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(PUBLISHFAILURE);
                }

                @Override
                public void onSuccess(String result, Gson gson) {
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(PUBLISHSUCCESS);
                }

                @Override
                public void onError(String result, String errorMessage, int code) {
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(PUBLISHFAILURE);
                    LogUtil.e(TotalURLs.HOST + "/app/game/" + gameId + "/comment/" + commentId + "/scomment" + errorMessage + code);
                }
            });
        }
        /*
        6.二级回复(根评论的第二回复)
         */
        else if (6 == commentType) {
            // Same route as type 4, but with type 1 and a repliesUser object that holds only
            // userId.
            authorCommentBody.setCommentId(id);
            authorCommentBody.setPcitures(picList);
            EditPostBody.RepliesUserBean repliesUserBean = new EditPostBody.RepliesUserBean();
            repliesUserBean.setId(userId);
            authorCommentBody.setRepliesUser(repliesUserBean);
            authorCommentBody.setType(1);
            String jsonStr = new Gson().toJson(authorCommentBody);
            jsonRequest.postJSON(TotalURLs.HOST + "/app/secondComment", jsonStr, new JSONRequest.NetCallBack() {
                @Override
                public void onNetFailure() {
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(PUBLISHFAILURE);
                }

                @Override
                public void onSuccess(String result, Gson gson) {
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(PUBLISHSUCCESS);
                }

                @Override
                public void onError(String result, String errorMessage, int code) {
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(PUBLISHFAILURE);
                }
            });
        }
    }

    /**
     * 发布结果处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity, so it is bound to that thread's looper,
            // and the toast and finish() run there even when a callback posts from another thread.
            switch (msg.what) {
                case PUBLISHSUCCESS:
                    ToastUtil.showToast(mContext, "发布成功");
                    // On success, postTask is called with fixed arguments before the activity
                    // closes with result code 2.
                    jsonRequest.postTask("edit", "10", "");
                    setResult(2);
                    finish();
                    break;
                // On failure the activity stays open with its text and picked image intact, so
                // publish can be tapped again.
                case PUBLISHFAILURE:
                    ToastUtil.showToast(mContext, "发布失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is still showing when the activity is destroyed, for example
        // after a back press during a request.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
