/*
 * Lets a user publish a tour post that pairs an anime name and picture with a place name and
 * real-scene photo. The two labels are filled through a bottom-pinned text dialog, but only when a
 * token is stored; otherwise the login screen opens instead. Each image view opens a
 * camera-or-album sheet, and the picked file is compressed and uploaded. The returned address is
 * stored for the top or bottom slot according to imageSlot. publish checks both texts and both
 * addresses in a fixed order, then posts them with the current time and closes on success.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.dialog.ActionSheetDialog;
import com.welrebex.ajimiyou.dialog.CommentDialog;
import com.welrebex.ajimiyou.mine.LoginActivity;
import com.welrebex.ajimiyou.modle.UpdateImgBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PublishTourActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_bottom;
    private TextView tv_bottom;
    private Context mContext;
    private TextView tv_top;
    private ImageView iv_top;
    /**
     * Both request codes come back through onActivityResult carrying the same item-list extra; the
     * camera code only differs in that chooseImg adds the TAKE flag to its intent.
     */
    private static final int PHOTO_REQUEST_CAMERA = 0;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
    private ImagePicker imagePicker;
    private JSONRequest jsonRequest;
    /**
     * Address from the latest successful upload, copied into topImg or bottomImg right after it
     * arrives.
     */
    private String img;
    /**
     * Chooses which slot an upload answer fills: 0 is the top picture, 1 the bottom photo; it is
     * read when the upload answers, so a tap on the other image meanwhile redirects the result.
     */
    private int imageSlot = 0;
    /**
     * Server addresses for the two slots; publish sends nothing until both are non-empty.
     */
    private String topImg;
    private String bottomImg;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_publishtour);
        // initData builds its JSONRequest from mContext, so it needs this assignment to have run
        // first.
        mContext = this;
    }

    @Override
    public void initView() {
        tv_bottom = findViewById(R.id.tv_bottom);
        tv_top = findViewById(R.id.tv_top);
        iv_top = findViewById(R.id.iv_top);
        iv_bottom = findViewById(R.id.iv_bottom);

        iv_bottom.setOnClickListener(this);
        iv_top.setOnClickListener(this);
        tv_bottom.setOnClickListener(this);
        tv_top.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Used for image uploads only; publish creates its own JSONRequest.
        jsonRequest = new JSONRequest(mContext);
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideUtils());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // Multi mode with a limit of 1 keeps the result a list holding one item, which
        // onActivityResult reads at index 0.
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(1);
    }

    /**
     * Closes the screen; nothing entered or uploaded is kept.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Checks run in order anime name, place name, top image, bottom image, and the first failure
     * shows its toast and stops; e.g. both labels filled but no top upload yet gives the image
     * toast and sends no request.
     */
    public void publish(View view) {
        Map<String, String> map = new HashMap<>();
        String top = tv_top.getText().toString();
        String bottom = tv_bottom.getText().toString();
        // A label still showing the fixed prompt text counts as empty, the same as a blank one;
        // the bottom label is compared with that same prompt.
        if (!TextUtils.isEmpty(top)&&!"记录这一刻，输入所属动漫名……".equals(top)) {
            if (!TextUtils.isEmpty(bottom)&&!"记录这一刻，输入所属动漫名……".equals(bottom)) {
                if (TextUtils.isEmpty(topImg)){
                    ToastUtil.showToast(mContext,"请上传图片");
                }else {
                    if (TextUtils.isEmpty(bottomImg)){
                        ToastUtil.showToast(mContext,"请上传真实场景");
                    }else {
                        map.put("cartoonName",top);
                        map.put("photoName",bottom);
                        map.put("cartoonImage",topImg);
                        map.put("photoImage",bottomImg);
                        // photoTime is the publish moment in milliseconds since the epoch, not the
                        // time the photo was taken.
                        map.put("photoTime",String.valueOf(System.currentTimeMillis()));
                        JSONRequest jsonRequest = new JSONRequest(mContext);
                        // Only onSuccess acts; on failure or error the screen stays open with no
                        // message.
                        jsonRequest.post(TotalURLs.HOST + "/web/tour/add", map, new JSONRequest.NetCallBack() {

                            @Override
                            public void onNetFailure() {

                            }

                            @Override
                            public void onSuccess(String result, Gson gson) {
                                ToastUtil.showToast(mContext,"发布成功");
                                finish();
                            }

                            @Override
                            public void onError(String result, String errorMessage, int code) {

                            }
                        });
                    }
                }
            }else {
                ToastUtil.showToast(mContext,"请输入地点");
            }
        }else {
            ToastUtil.showToast(mContext,"请输入动漫名");
        }

    }

    @Override
    public void onClick(View view) {
        // Image views set the target slot before opening the picker sheet; text views open the
        // input dialog only for a logged-in user.
        switch (view.getId()) {
            case R.id.iv_top:
                imageSlot = 0;
                chooseImg();
                break;
            case R.id.tv_top:
                // An empty stored token, including the empty default when none was saved, sends
                // the user to login and no dialog is shown.
                if (TextUtils.isEmpty(SpUtil.getString(mContext, "token", ""))) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    final CommentDialog commentDialog = new CommentDialog(mContext, new CommentDialog.Callback() {
                        @Override
                        public void callback(String text) {
                            // The dialog's text replaces the label, which publish later reads back
                            // as the anime name.
                            tv_top.setText(text);
                        }
                    });
                    Window dialogWindow = commentDialog.getWindow();
                    // A full-width dialog pinned to the bottom.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    commentDialog.show();
                    // The key listener is attached after show, so it acts only on keys pressed
                    // while the dialog is open.
                    commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            // Only the first back event dismisses, so held-key repeats are
                            // ignored; returning false leaves the event unconsumed for the
                            // dialog's own handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                                commentDialog.dismiss();
                            }
                            return false;
                        }
                    });
                }
                break;
            case R.id.iv_bottom:
                imageSlot = 1;
                chooseImg();
                break;
            case R.id.tv_bottom:
                if (TextUtils.isEmpty(SpUtil.getString(mContext, "token", ""))) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    final CommentDialog commentDialog = new CommentDialog(mContext, new CommentDialog.Callback() {
                        @Override
                        public void callback(String text) {
                            // This label's text is sent as photoName.
                            tv_bottom.setText(text);
                        }
                    });
                    Window dialogWindow = commentDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    commentDialog.show();
                    commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                                commentDialog.dismiss();
                            }
                            return false;
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both branches take the first picked item, compress it into getPath's directory and upload
     * it; with no data nothing happens and the slot keeps its earlier address.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                if (data != null) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    ImageItem imageItem = images.get(0);
                    LogUtil.e("拍照的路径：" + imageItem.path);
                    // ignoreBy(50) makes Luban leave files under 50 KB uncompressed; the file
                    // given to onSuccess is what gets uploaded.
                    Luban.with(mContext).load(imageItem.path).ignoreBy(50).load(getPath()).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            LogUtil.e("启动压缩");
                        }

                        @Override
                        public void onSuccess(File file) {
                            LogUtil.e("压缩之后的大小：" + file.length());
                            LogUtil.e(file.getName());
                            uploadImg(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression error is only logged: no upload runs and the user sees
                            // nothing.
                            LogUtil.e("错误：" + e.toString());
                        }
                    }).launch();
                }
                break;

            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    if (requestCode == PHOTO_REQUEST_GALLERY) {
                        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                        ImageItem imageItem = images.get(0);
                        LogUtil.e("相册的路径：" + imageItem.path);
                        Luban.with(mContext).load(imageItem.path).ignoreBy(50).load(getPath()).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                LogUtil.e("启动压缩");
                            }

                            @Override
                            public void onSuccess(File files) {
                                LogUtil.e("压缩之后的大小：" + files.length());
                                LogUtil.e(files.getName());
                                uploadImg(files);

                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.e("错误：" + e.toString());
                            }
                        }).launch();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads one compressed image. On success the response's data field becomes the image address
     * for the slot chosen by imageSlot and is shown in that ImageView. Network failure shows a
     * toast; server errors are only logged.
     */
    private void uploadImg(File files) {
        // Posts the compressed file; the answer is handled asynchronously, so imageSlot may have
        // changed since the pick.
        jsonRequest.postImg(TotalURLs.UPDATAIMG, files, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                ToastUtil.showToast(mContext, "上传失败");

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                // The response's data field holds the stored image address used both for display
                // and for publish.
                UpdateImgBean updateImgBean = gson.fromJson(result, UpdateImgBean.class);
                img = updateImgBean.getData();
                if (imageSlot == 0) {
                    topImg = img;
                    GlideUtils.setImg_Error(mContext, img, R.mipmap.error_square, iv_top);
                } else {
                    bottomImg = img;
                    GlideUtils.setImg_Error(mContext, img, R.mipmap.error_square, iv_bottom);
                }
                LogUtil.e(result);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e(result + errorMessage);
            }
        });
    }

    private String getPath() {
        // Directory under the external storage root; mkdirs is false both when it already exists
        // and when creation fails, and the path is returned either way.
        String path = Environment.getExternalStorageDirectory() + "/maimai/image/";
        File file = new File(path);
        if (file.mkdirs()) {

        }
        return path;
    }

    /**
     * Both sheet items open ImageGridActivity; the request code passed decides which branch of
     * onActivityResult handles the result.
     */
    private void chooseImg() {
        new ActionSheetDialog(mContext)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("用相机拍摄", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(mContext, ImageGridActivity.class);
                                // TAKE set to true opens the picker in camera mode; the album item
                                // omits it.
                                intent.putExtra("TAKE", true);
                                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                            }
                        })
                .addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(mContext, ImageGridActivity.class);
                                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

                            }
                        }).show();
    }
}
