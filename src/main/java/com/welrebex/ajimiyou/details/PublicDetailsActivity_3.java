package com.welrebex.ajimiyou.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.modle.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 游戏详情(图片版): the details and comments tabs (FragmentPicBottom) of the game in extra "id".
 * Pictures chosen for a comment go to the comment tab as a MessageEvent.
 */
public class PublicDetailsActivity_3 extends BaseActivity {
    private static final int PHOTO_REQUEST_GALLERY = 1;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_details_3);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        FragmentPicBottom fragmentPicBottom = new FragmentPicBottom();
        Bundle bundle = new Bundle();
        bundle.putString("gId", getIntent().getStringExtra("id"));
        fragmentPicBottom.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_pic, fragmentPicBottom).commit();
    }

    public void back(View view) {
        finish();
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
