/*
 * Shows the app version and the stored user ID, and opens InnerActivity after repeated taps on the
 * version text. The tap count lives only in this activity instance, while the "egg" flag read
 * through SpUtil persists across launches.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.SpUtil;

public class AboutActivity extends BaseActivity {

    private Context mContext;
    private JSONRequest jsonRequest;
    private int egg = 0;

    @Override
    public void setContentView() {
        mContext = this;
        jsonRequest = new JSONRequest(mContext);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        TextView tv_version = findViewById(R.id.tv_version);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_uid = findViewById(R.id.tv_uid);
        // With no stored uid, the default empty string leaves only the label showing.
        tv_uid.setText("用户ID:"+ SpUtil.getString(this,"uid",""));
        tv_title.setText("关于哆哒");
        try {
            // If the package lookup throws, the version view keeps whatever text the layout gave
            // it.
            tv_version.setText(getPackageManager().getPackageInfo(getPackageName(),0).versionName);
        } catch (Exception e) {
        }
        tv_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Once the flag is set, every tap opens InnerActivity. Without it, taps 1 to 20
                // only add to the count, and the 21st and each later tap open it, because egg must
                // exceed 20.
                if (SpUtil.getBoolean(mContext,"egg",false)){
                    startActivity(new Intent(mContext,InnerActivity.class));
                }
                egg++;
                if (egg>20&&!SpUtil.getBoolean(mContext,"egg",false)){
                    startActivity(new Intent(mContext,InnerActivity.class));
                }
            }
        });
    }

    @Override
    public void initData() {

    }
    public void back(View view) {
        finish();
    }
}
