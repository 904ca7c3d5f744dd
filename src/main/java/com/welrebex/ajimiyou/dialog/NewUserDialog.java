/*
 * Shows a full-screen prompt for new users with a claim button and a close icon. The constructor
 * sizes the content to the whole display and wires both controls in initView. The claim button
 * routes by login state and a stored gift flag, opening LoginActivity or MainActivity, and each
 * path dismisses the dialog.
 */
package com.welrebex.ajimiyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.BaseApplication;
import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.mine.LoginActivity;
import com.welrebex.ajimiyou.uitls.SpUtil;

//普通dialog的格式
public class NewUserDialog extends Dialog {
    private Context mContext;

    public NewUserDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        /*
         * 取得窗口属性
         */
        // 窗口的宽度
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
		/*
		 * 获取对话框当前的参数值
		 */
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        // Content takes the full default display size in pixels, unlike the inset exit dialog.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        //将自定义的视图转换为view类型，主要方便后面为控件添加点击事件等
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局
        View view = inflater.inflate(R.layout.dialog_new_user, null);
        initView(view);
        setContentView(view, params);//赋值
    }


    private void initView(View view) {
        TextView tv_get = view.findViewById(R.id.tv_get);
        tv_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to LoginActivity first; the gift flag is only read once the
                // user is logged in.
                if (!BaseApplication.isLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    NewUserDialog.this.dismiss();
                } else {
                    //防重复领取 SP
                    boolean received = SpUtil.getBoolean(mContext, "ISGETGIFT", true);
                    if (received) {
                        NewUserDialog.this.dismiss();
                    } else {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("isMine", true);
                        mContext.startActivity(intent);
                        NewUserDialog.this.dismiss();
                    }
                }
            }
        });
        // The close icon dismisses without touching login state or the gift flag.
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewUserDialog.this.dismiss();
            }
        });
    }
}
