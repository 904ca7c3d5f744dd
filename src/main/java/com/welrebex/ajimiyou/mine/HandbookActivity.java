/*
 * Shows the static handbook layout with its title set to 游戏手册. It loads no data, and back()
 * finishes the activity.
 */
package com.welrebex.ajimiyou.mine;

import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.BaseActivity;

public class HandbookActivity extends BaseActivity {
    @Override
    public void setContentView() {
        setContentView(R.layout.activty_handbook);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("游戏手册");

    }

    @Override
    public void initData() {
    }

    //返回
    public void back(View view) {
        finish();
    }
}
