/*
 * Shows one image full screen. initData chooses the view from the extras: the scroll view holding
 * iv_long when url is non-empty, otherwise iv_img loaded from the img extra. A click on either
 * image closes the screen.
 */
package com.welrebex.ajimiyou.square;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.uitls.GlideUtils;

/**
 * 查看大图：extra "url" 为长图（按宽度铺满、上下滚动），"img" 为普通图（居中完整显示）；点击关闭
 */
public class ViewPagerActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_view_pager);
    }

    @Override
    public void initView() {
        // Both images get the listener because only one of them is visible at a time.
        findViewById(R.id.iv_img).setOnClickListener(this);
        findViewById(R.id.iv_long).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        ImageView iv_img = findViewById(R.id.iv_img);
        View sv_long = findViewById(R.id.sv_long);
        // url wins when both extras are set; when url is null or empty, the img extra is passed on
        // even if it is null.
        if (!TextUtils.isEmpty(url)) {
            iv_img.setVisibility(View.GONE);
            sv_long.setVisibility(View.VISIBLE);
            GlideUtils.setImg(this, url, findViewById(R.id.iv_long));
        } else {
            sv_long.setVisibility(View.GONE);
            iv_img.setVisibility(View.VISIBLE);
            GlideUtils.setImg(this, intent.getStringExtra("img"), iv_img);
        }
    }

    @Override
    public void onClick(View view) {
        // Any click closes the screen, whichever image it came from.
        finish();
    }
}
