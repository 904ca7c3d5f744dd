package com.welrebex.ajimiyou.details;

import android.content.Intent;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.modle.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Host that FragmentPicComment and CommentDialogFragment expect: chooseImg() opens the picture
 * picker, and the pictures chosen go to the comment tab as a MessageEvent.
 */
public class PublicDetailsActivity_3 extends BaseActivity {
    private static final int PHOTO_REQUEST_GALLERY = 1;

    @Override
    public void setContentView() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    public void chooseImg() {
        startActivityForResult(new Intent(this, ImageGridActivity.class), PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images != null && images.size() > 0) {
                ArrayList<String> paths = new ArrayList<>();
                for (ImageItem image : images) {
                    paths.add(image.path);
                }
                EventBus.getDefault().post(new MessageEvent(paths));
            }
        }
    }
}
