/*
 * Shows a dialog with the MyDialog theme and the dialog_energy layout as its content. The
 * constructor inflates the layout and passes it to initView, so the view is ready before show is
 * called.
 */
package com.welrebex.ajimiyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.welrebex.ajimiyou.R;

/**
 * 体力值不足弹窗
 */
public class TipsDialog extends Dialog {
    private Context mContext;

    /**
     * 显示dialog
     *
     * @param context
     * @param content
     */
    public TipsDialog(@NonNull Context context, String content) {
        super(context, R.style.MyDialog);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局
        View view = inflater.inflate(R.layout.dialog_energy, null);
        initView(view, content);
        // No layout params are passed, so the view's size comes from its own layout and the theme.
        setContentView(view);
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view, String content) {

    }

}
