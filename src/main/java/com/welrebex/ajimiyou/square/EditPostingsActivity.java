/*
 * Lets the user write a post with a title, '#'-tagged content and up to six pictures, then
 * publishes it. Typing a '#' at the end of the content opens TopicActivity, and the topic it
 * returns is appended to the content. Picked image paths collect in paths and show in a grid.
 * Publishing runs in a chain: onClick checks the input and the token and shows the loading dialog,
 * publish() compresses each picture, uploadImg() uploads it and records a PicturesBean, and once
 * all pictures are back last() posts the JSON body. Results reach mHandler after 500 ms, which
 * closes the screen on success.
 */
package com.welrebex.ajimiyou.square;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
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
import com.welrebex.ajimiyou.mine.LoginActivity;
import com.welrebex.ajimiyou.modle.EditPostBody;
import com.welrebex.ajimiyou.modle.UpdateImgBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.widget.TagEditText;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EditPostingsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_pic;
    private EditText et_title;
    private TagEditText et_content;
    private ImageView iv_edit;
    private Context mContext;
    private JSONRequest jsonRequest;
    /**
     * Request code for TopicActivity; it differs from PHOTO_REQUEST_CAMERA (0) and
     * PHOTO_REQUEST_GALLERY (1), so onActivityResult can tell the three results apart.
     */
    private final int POSTINGS = 11;
    private ImagePicker imagePicker;
    /**
     * Local paths of the chosen pictures in grid order; each path's index becomes that picture's
     * sequence when it is uploaded.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Keeps the '#' trigger from opening TopicActivity twice: it is cleared when the topic screen
     * is launched and set again only when the POSTINGS result comes back.
     */
    private boolean isPostings = true;
    /**
     * Filled by the upload callbacks; last() sends it as the post's picture list.
     */
    private ArrayList<EditPostBody.PicturesBean> picList = new ArrayList<>();//帖子中需要的参数
    private Dialog dialog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_editpostings);
    }

    @Override
    public void initView() {
        et_content = findViewById(R.id.et_edit);
        // Text between a pair of '#' marks is treated as a tag and colored; getTagList() later
        // supplies those tags for the topic limit and the post body.
        et_content.tag("#","#").tagColor(Color.parseColor("#1989FA"));
        et_title = findViewById(R.id.ed_title);
        iv_edit = findViewById(R.id.iv_edit);
        TextView tv_update = findViewById(R.id.tv_update);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_balance = findViewById(R.id.tv_title_balance);
        TextView tv_content_balance = findViewById(R.id.tv_content_balance);
        rv_pic = findViewById(R.id.rv_pic);
        // Four pictures per row.
        rv_pic.setLayoutManager(new GridLayoutManager(mContext,4));
        tv_title.setText("编辑帖子");

        tv_update.setOnClickListener(this);
        iv_edit.setOnClickListener(this);

        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the character count against 25, e.g. "hello" shows "5/25"; the text itself
                // is not cut here.
                int balance = editable.toString().length();
                tv_balance.setText(balance + "/25");
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                int balance = s.length();
                tv_content_balance.setText(balance + "/3000");
                // afterTextChanged sees the whole text, so this fires whenever the content ends in
                // '#', whether it was just typed or left at the end by a deletion. For example,
                // "nice #" with fewer than five tags opens TopicActivity; with five tags it only
                // shows the limit toast.
                if (!TextUtils.isEmpty(s) && "#".equals(s.substring(s.length() - 1, s.length())) && isPostings) {
                    LogUtil.e("话题数量:" + et_content.getTagList().size());
                    if (et_content.getTagList().size() < 5) {
                        isPostings = false;
                        startActivityForResult(new Intent(mContext, TopicActivity.class), POSTINGS);
                    } else {
                        ToastUtil.showToast(mContext, "最多添加五个话题哦");
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        mContext = this;
        jsonRequest = new JSONRequest(mContext);
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideUtils());   //设置图片加载器
        imagePicker.setShowCamera(true);                  //显示拍照按钮
        // ImagePicker is a shared instance; these settings apply to the ImageGridActivity that
        // chooseImg starts, allowing up to 6 pictures per pick.
        imagePicker.setSelectLimit(6);              //选中数量限制

        // Loading dialog shown in onClick before publish(). Touching outside it does not close it;
        // last() dismisses it in every network callback, as does a failed compression or
        // upload.
        dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // Inflated without a parent because the dialog's own window hosts the loading layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading,null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
    }

    public void back(View view){
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_edit:
                chooseImg();
                break;
            case R.id.tv_update:
                // A post is refused only when it has neither pictures nor content, so a title
                // alone is not enough. A missing token opens login and closes this screen,
                // dropping the draft.
                if (paths.size() == 0 && TextUtils.isEmpty(et_content.getText().toString())){
                    ToastUtil.showToast(mContext,"请补充内容或图片,只发标题的灌水帖不是好灌水帖哦~");
                }else if(TextUtils.isEmpty(SpUtil.getString(mContext, "token", ""))){
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }else {
                    dialog.show();
                    publish();
                }
                break;
        }
    }

    /**
     * 帖子发布
     */
    private void publish() {
        // With no pictures, the post goes straight to last() without any upload.
        if (paths.size() == 0){
                last();
        }else {
            // Starts a fresh list, so picList.size() counts only this attempt's uploads when
            // uploadImg compares it with paths.size().
            picList = new ArrayList<>();
            for (int i = 0; i <paths.size() ; i++) {
                final int pos = i;
                // Each path is compressed on its own; files under the ignoreBy threshold are left
                // as they are, and the output goes into the directory from getPath().
                Luban.with(mContext)
                        .load(paths.get(i))
                        .ignoreBy(50)
                        .setTargetDir(getPath())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                LogUtil.e("启动压缩");
                            }

                            @Override
                            public void onSuccess(File files) {
                                LogUtil.e("压缩成功");
                                // Compressions and uploads run independently, so they may finish
                                // in any order; each keeps its index in paths.
                                uploadImg(files, pos);
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.e("错误："+e.toString());
                                dialog.dismiss();
                                // Hides the loading dialog, then shows the failure toast 500 ms
                                // later through mHandler.
                                mHandler.sendEmptyMessageDelayed(PUBLISHFAILURE,500);
                            }
                        }).launch();    //启动压缩
            }
        }
    }

    private String getPath() {
        // Directory under the external storage root; it is created if missing, and the path is
        // returned whether or not mkdirs created anything.
        String path = Environment.getExternalStorageDirectory() + "/maimai/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * 选择晒图
     */
    private void chooseImg(){
        Intent intent = new Intent(mContext,ImageGridActivity.class);
        // The picked images come back to onActivityResult under PHOTO_REQUEST_GALLERY.
        startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
    }
    private static final int PHOTO_REQUEST_CAMERA = 0;
    private static final int PHOTO_REQUEST_GALLERY = 1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new adapter is built on every result and bound to the grid after paths changes;
        // tapping its add item opens the picker again through chooseImg.
        final EditPicAdapter editPicAdapter = new EditPicAdapter(mContext, paths, new EditPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                chooseImg();
            }
        });

        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                if (data != null) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // The add-picture icon is hidden once any picture has been returned.
                    if (images.size() > 0) {
                        iv_edit.setVisibility(View.GONE);
                    } else {
                        iv_edit.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < images.size(); i++) {
                        paths.add(images.get(i).path);
                    }
                    editPicAdapter.notifyDataSetChanged();
                    rv_pic.setAdapter(editPicAdapter);
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null && requestCode == PHOTO_REQUEST_GALLERY) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images.size() > 0) {
                        iv_edit.setVisibility(View.GONE);
                    } else {
                        iv_edit.setVisibility(View.VISIBLE);
                    }
                    // New picks are added after the ones already kept; e.g. 4 kept plus 4 new
                    // gives 8, and the trim below leaves the newest 6.
                    for (int i = 0; i < images.size(); i++) {
                        paths.add(images.get(i).path);
                    }
                    // Removes entries from the front, so earlier picks make way for newer ones,
                    // until 6 are left.
                    while (paths.size() > 6) {
                        paths.remove(0);
                    }
                    editPicAdapter.notifyDataSetChanged();
                    rv_pic.setAdapter(editPicAdapter);
                }
                break;
            case POSTINGS:
                if (data != null) {
                    // The topic name returned by TopicActivity is appended to the content.
                    et_content.appendText(data.getStringExtra("postings"));
                }
                // Re-arms the '#' trigger even if TopicActivity returned no data.
                isPostings = true;
                break;

        }
    }

    private final int PUBLISHSUCCESS = 0;
    private final int PUBLISHFAILURE = 1;
    /**
     * Delayed messages from the network and compression callbacks land here: success closes the
     * screen and then toasts, failure only toasts and leaves the draft in place.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PUBLISHSUCCESS:
                    finish();
                    ToastUtil.showToast(mContext,"发布成功");
                    break;
                case PUBLISHFAILURE:
                    ToastUtil.showToast(mContext,"发布失败");
                    break;
            }
        }
    };

    /**
     * sequence is the picture's index in paths, so the server gets the grid order even when
     * uploads finish out of order.
     */
    private void uploadImg(File files, final int sequence) {
        jsonRequest.postImg(TotalURLs.UPDATAIMG, files, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                dialog.dismiss();
                mHandler.sendEmptyMessageDelayed(PUBLISHFAILURE,500);
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                // The uploaded picture's URL is read from the response's data field.
                UpdateImgBean updateImgBean = gson.fromJson(result, UpdateImgBean.class);
                EditPostBody.PicturesBean picturesBean = new EditPostBody.PicturesBean();
                picturesBean.setPicUrl(updateImgBean.getData());
                picturesBean.setSequence(sequence);
                picList.add(picturesBean);
                // last() runs when the count of collected pictures reaches paths.size(); e.g. with
                // 3 paths, whichever upload succeeds third starts the post.
                if (picList.size() == paths.size()){
                    last();
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                dialog.dismiss();
                mHandler.sendEmptyMessageDelayed(PUBLISHFAILURE,500);
            }
        });
    }

    /**
     * 最后一步
     */
    private void last() {
        EditPostBody editPostBody = new EditPostBody();
        // The body carries the tag list as topic names, the uploaded pictures, the title and the
        // full content text, '#' tags included.
        editPostBody.setTopicNames(et_content.getTagList());
        editPostBody.setPcitures(picList);
        editPostBody.setTitle(et_title.getEditableText().toString());
        String topic = "";
        for (int i = 0; i < et_content.getTagList().size(); i++) {
            topic = topic + et_content.getTagList().get(i);
        }
        editPostBody.setContent(et_content.getText().toString());
        String jsonStr = new Gson().toJson(editPostBody);
        LogUtil.e(jsonStr);
        // Posted to HOST + "/app/post"; each of the three outcomes dismisses the dialog and
        // reports to mHandler after 500 ms.
        jsonRequest.postJSON(TotalURLs.HOST + "/app/post", jsonStr, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                dialog.dismiss();
                mHandler.sendEmptyMessageDelayed(PUBLISHFAILURE,500);
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                dialog.dismiss();
                mHandler.sendEmptyMessageDelayed(PUBLISHSUCCESS,500);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                dialog.dismiss();
                mHandler.sendEmptyMessageDelayed(PUBLISHFAILURE,500);
            }
        });

        //内部打点
        try {
            // The "Posting" analytics event is sent right after the request is started, without
            // waiting for its result; Upload_pictures is true when at least one picture was
            // collected.
            JSONObject properties = new JSONObject();
            properties.put("Input_heading", editPostBody.getTitle());
            properties.put("Input_text", editPostBody.getContent());
            properties.put("Add_topics", editPostBody.getTopicNames());
            properties.put("Upload_pictures", picList.size() != 0);
            SensorsDataAPI.sharedInstance()
                    .track("Posting", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
