/*
 * Lets the user edit nickname, gender, birthday, location and avatar, and posts them to the
 * profile setting endpoint. initData fills the fields from the UserIfonBean passed in the
 * "userinfo" extra and sets up ImagePicker for a single circular crop. Tapping the avatar opens a
 * sheet that starts ImageGridActivity for the camera or the gallery. onActivityResult compresses
 * the chosen image with Luban into getPath's directory, and uploadImg posts it and keeps the
 * returned address in img. save() then sends img, or the old avatar if nothing was uploaded, along
 * with the text fields.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.dialog.ActionSheetDialog;
import com.welrebex.ajimiyou.modle.UpdateImgBean;
import com.welrebex.ajimiyou.modle.UserIfonBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 编辑用户信息
 */

public class EditUserInfoActivity extends BaseActivity {

    private Context mContext;
    private ImageView iv_head;
    private EditText et_nickname;
    private EditText et_sex;
    private EditText et_birthday;
    private EditText et_address;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * the camera flow from the gallery flow.
     */
    private static final int PHOTO_REQUEST_CAMERA = 0;
    private static final int PHOTO_REQUEST_GALLERY = 1;
    private TextView tv_title;
    private JSONRequest jsonRequest;
    /**
     * Profile passed in by the caller. It is null when the "userinfo" extra is missing, and in
     * that case the fields start as the layout leaves them.
     */
    private UserIfonBean.DataBean userIfonBean;
    private ImagePicker imagePicker;
    /**
     * Address returned by the avatar upload. It stays null until an upload succeeds, and save()
     * uses it to choose which avatar to send.
     */
    private String img;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_edituser);
        mContext = this;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        iv_head = findViewById(R.id.iv_head);
        et_nickname = findViewById(R.id.et_nickname);
        // Returning true for the Enter key-down consumes it before the EditText handles it, while
        // key-up and every other key fall through with false. The same listener is repeated for
        // the sex, birthday and address fields.
        et_nickname.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // If the event is a key-down event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                        (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    return true;
                }
                return false;
            }
        });
        et_sex = findViewById(R.id.et_sex);
        et_sex.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // If the event is a key-down event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                        (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    return true;
                }
                return false;
            }
        });
        et_birthday = findViewById(R.id.et_birthday);
        et_birthday.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // If the event is a key-down event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                        (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    return true;
                }
                return false;
            }
        });
        et_address = findViewById(R.id.et_address);
        et_address.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // If the event is a key-down event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                        (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    return true;
                }
                return false;
            }
        });
        Button bt_save = findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImg();
            }
        });
    }

    /**
     * Nickname is the only required field: when it is empty, a toast appears and nothing is sent.
     * Otherwise the map always carries nickname, avatar, gender, location and birthday.
     */
    private void save() {
        Map<String,String>map=new HashMap<>();
        if (TextUtils.isEmpty(et_nickname.getText().toString())){
            ToastUtil.showToast(mContext,"请填写完整信息");
        }else {
            map.put("nickname",et_nickname.getText().toString());
            // With no new upload, the old avatar from the passed profile is sent again. If img is
            // empty and there is no profile, img itself is put, so avatar carries null or an empty
            // string.
            if (TextUtils.isEmpty(img)&&userIfonBean!=null&&userIfonBean.getUserinfo()!=null){
                map.put("avatar",userIfonBean.getUserinfo().getAvatar() );
            }else {
                map.put("avatar",img);
            }
            String gender = et_sex.getText().toString();
            // Gender is matched by a character inside the text, not by the whole string: "男" gives
            // "1", "女" gives "0", and anything else, such as 保密, gives "2". Text that holds both
            // characters gives "1", because 男 is checked first.
            if (gender.contains("男")){
                map.put("gender","1");
            }else if (gender.contains("女")){
                map.put("gender","0");
            }else {
                map.put("gender","2");

            }
            // et_address was filled from the location field in initData and is sent back here.
            map.put("location",et_address.getText().toString());
            map.put("birthday",et_birthday.getText().toString());
            // Success only logs the response and shows a toast, and the fields and userIfonBean
            // are not refreshed. A network failure shows nothing.
            jsonRequest.post(TotalURLs.HOST + "/app/profile/setting", map, new JSONRequest.NetCallBack() {
                @Override
                public void onNetFailure() {

                }

                @Override
                public void onSuccess(String result, Gson gson) {
                    LogUtil.e(result);
                    ToastUtil.showToast(mContext,"信息修改成功");

                }

                @Override
                public void onError(String result, String errorMessage, int code) {
                    ToastUtil.showToast(mContext,errorMessage);
                }
            });
        }
    }


    /**
     * Needs initView to have run, since it writes to the views found there. jsonRequest is created
     * here, so save() and uploadImg() depend on initData having run first.
     */
    @Override
    public void initData() {
        jsonRequest = new JSONRequest(mContext);
        userIfonBean = getIntent().getParcelableExtra("userinfo");
        if (userIfonBean!=null){
            // A bean passed in is expected to carry userinfo, which every line in this block
            // reads.
            GlideUtils.setImg_Circle(mContext, userIfonBean.getUserinfo().getAvatar(), R.mipmap.error_head, iv_head);
            et_nickname.setText(userIfonBean.getUserinfo().getNickname());
            // The title bar shows the current nickname rather than a fixed caption.
            tv_title.setText(userIfonBean.getUserinfo().getNickname());
            // Gender "1" shows 男 and "0" shows 女, as save() and the login send them. Any other
            // value, including null, shows 保密.
            if ("1".equals(userIfonBean.getUserinfo().getGender())) {
                et_sex.setText("男");

            } else if ("0".equals(userIfonBean.getUserinfo().getGender())) {
                et_sex.setText("女");
            }else {
                et_sex.setText("保密");

            }
            // Location and birthday are shown as stored and sent back unchanged unless edited.
            // Birthday gets no format check here.
            et_address.setText(userIfonBean.getUserinfo().getLocation());
            et_birthday.setText(userIfonBean.getUserinfo().getBirthday());
        }
        // These settings go on the instance returned by getInstance and are applied again on every
        // initData.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideUtils());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        // Single mode means the result list holds just the one chosen image, which
        // onActivityResult reads at index 0.
        imagePicker.setMultiMode(false);
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
    }

    public void back(View view) {
        finish();
    }

    /**
     * Both branches take the first ImageItem from the picker's result, compress it with Luban into
     * getPath(), and pass the compressed file to uploadImg, whose success updates img and the
     * avatar view. A null data intent ends the branch with no change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                if (data!=null){
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    ImageItem image = images.get(0);
                    LogUtil.e("拍照的路径："+image.path);
                    // ignoreBy(50) sets Luban's 50 KB threshold, below which a file is passed on
                    // uncompressed. The result arrives through the listener, not as a return
                    // value.
                    Luban.with(mContext)
                            .load(image.path)
                            .ignoreBy(50)
                            .setTargetDir(getPath())
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                    LogUtil.e("启动压缩");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    LogUtil.e("压缩之后的大小："+file.length());
                                    LogUtil.e(file.getName());
                                    uploadImg(file);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A compression error is only logged, so the avatar view and
                                    // img keep their earlier values.
                                    LogUtil.e("错误："+e.toString());

                                }
                            }).launch();
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    if (requestCode == PHOTO_REQUEST_GALLERY) {

                        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                        ImageItem image = images.get(0);
                        LogUtil.e("相册的路径："+image.path);
                        Luban.with(mContext)
                                .load(image.path)
                                .ignoreBy(50)
                                .setTargetDir(getPath())
                                .setCompressListener(new OnCompressListener() { //设置回调
                                    @Override
                                    public void onStart() {
                                        LogUtil.e("启动压缩");
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        LogUtil.e("压缩之后的大小："+file.length());
                                        LogUtil.e(file.getName());
                                        uploadImg(file);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtil.e("错误："+e.toString());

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
     * Posts the file to TotalURLs.UPDATAIMG and parses the reply as UpdateImgBean. Its data field
     * becomes img and shows at once in the circular head view, but the profile itself changes only
     * when save() sends it.
     */
    private void uploadImg(File file) {
            jsonRequest.postImg(TotalURLs.UPDATAIMG, file, new JSONRequest.NetCallBack() {
                @Override
                public void onNetFailure() {

                }

                @Override
                public void onSuccess(String result, Gson gson) {
                    UpdateImgBean updateImgBean = gson.fromJson(result, UpdateImgBean.class);
                    img = updateImgBean.getData();
                    GlideUtils.setImg_Circle(mContext, img, R.mipmap.error_head, iv_head);
                }

                @Override
                public void onError(String result, String errorMessage, int code) {
                    // An upload error is only logged, and img keeps any earlier upload's address.
                    LogUtil.e(result + errorMessage);
                }
            });
    }
    /**
     * Builds the directory path under external storage for compressed images. mkdirs returns false
     * when the directory already exists or cannot be made, and that result is ignored, so the same
     * path is returned either way.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/maimai/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }
    private void chooseImg() {
        // Cancelling the sheet, by back or by a touch outside, starts no picker.
        new ActionSheetDialog(mContext).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("用相机拍摄", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(mContext, ImageGridActivity.class);
                        // The "TAKE" extra asks ImageGridActivity to start with the camera. The
                        // result still comes back under PHOTO_REQUEST_CAMERA.
                        intent.putExtra("TAKE",true);
                        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);

                    }
                })
                .addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(mContext, ImageGridActivity.class);
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

                    }
                })
                .show();
    }
}
