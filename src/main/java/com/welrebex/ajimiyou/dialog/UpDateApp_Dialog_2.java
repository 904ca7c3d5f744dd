/*
 * Presents the same update prompt layout as the install-based dialog, but hands the update to
 * whatever app opens the downLoad link. Closing copies versionnet into versionlocal and dismisses.
 * force hides the close icon, leaving only the update button, which does not dismiss the dialog.
 */
package com.welrebex.ajimiyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.uitls.SpUtil;

public class UpDateApp_Dialog_2 extends Dialog {

    private final Context mContext;

    public UpDateApp_Dialog_2(Context context, boolean force, String updateMsg, String version, final String downLoad) {
        super(context, R.style.MyDialog);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局
        View view = inflater.inflate(R.layout.dialog_updateapp, null);
        initView(view, force, updateMsg, version, downLoad);
        setContentView(view);
    }

    private void initView(View view, boolean force, String updateMsg, String version, final String downLoad) {
        TextView tv_update = view.findViewById(R.id.tv_update);
        TextView up_datemsg = view.findViewById(R.id.up_datemsg);
        TextView tv_version = view.findViewById(R.id.tv_version);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        up_datemsg.setText(updateMsg);
        tv_version.setText("发现新版本" + version);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses 0 when versionnet has never been stored.
                int versionCode = SpUtil.getInt(mContext, "versionnet", 0);
                SpUtil.putInt(mContext, "versionlocal", versionCode);
                UpDateApp_Dialog_2.this.dismiss();
            }
        });
        if (force) {
            iv_close.setVisibility(View.GONE);
        }
        tv_update.setOnClickListener(new View.OnClickListener() {//打开下载地址
            @Override
            public void onClick(View v) {
                // The link is parsed as given and opened with ACTION_VIEW, so any installed
                // handler for its scheme downloads the package. This path leaves the stored
                // version numbers untouched.
                Uri uri = Uri.parse(downLoad);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(it);
            }
        });
    }
}
