/*
 * Shows a centered exit prompt whose buttons depend on isCollect, and reports the chosen action
 * through Callback before the dialog dismisses. The constructor sizes the window from the display
 * width, inflates the layout and calls initView, which wires all four text views to onClick and
 * picks which set of buttons is visible. isCollect is set before initView runs, because it drives
 * both the visible views and the tv_top branch in onClick.
 */
package com.welrebex.ajimiyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.uitls.UIUtils;

//普通dialog的格式
public class GameExitDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives the user's choice from tv_bottom, tv_left, and tv_top when isCollect is false, so
     * it must not be null when those are tapped.
     */
    private Callback callback;
    private boolean isCollect;
    private Context mContext;

    public GameExitDialog(@NonNull Context context, boolean isCollect, Callback callback) {
        super(context, R.style.MyDialog);
        mContext = context;
        this.callback = callback;
        this.isCollect = isCollect;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        /*
         * 取得窗口属性
         */
        // 窗口的宽度
        int screenWidth = display.getWidth();
        // Leaves a 40 dp margin, split between both sides because the window is centered; if
        // dip2px(40) gives 120 on a 1080-pixel-wide display, the content is 960 pixels wide.
        // Height stays fixed at 290 dp whatever the screen size.
        int width = screenWidth - UIUtils.dip2px(40);
        int height = UIUtils.dip2px(290);
		/*
		 * 获取对话框当前的参数值
		 */
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        // These params size the inflated view when it is attached in setContentView below.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        //将自定义的视图转换为view类型，主要方便后面为控件添加点击事件等
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局
        View view = inflater.inflate(R.layout.dialog_game_exit, null);
        initView(view);
        setContentView(view, params);//赋值
    }


    private void initView(View view) {
        LinearLayout ll_bottom = view.findViewById(R.id.ll_bottom);
        TextView tv_top = view.findViewById(R.id.tv_top);
        TextView tv_left = view.findViewById(R.id.tv_left);
        TextView tv_right = view.findViewById(R.id.tv_right);
        TextView tv_bottom = view.findViewById(R.id.tv_bottom);
        tv_bottom.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_top.setOnClickListener(this);
        // With isCollect true, the single tv_bottom button shows and ll_bottom is hidden;
        // otherwise the two-button ll_bottom row shows instead. tv_top's label changes to match
        // the meaning onClick gives it in each mode.
        if (isCollect) {
            ll_bottom.setVisibility(View.GONE);
            tv_bottom.setVisibility(View.VISIBLE);
            tv_top.setText("再想一想");
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            tv_bottom.setVisibility(View.GONE);
            tv_top.setText("收藏并退出");
        }
    }

    public interface Callback {
        void collectClose();

        void close();
    }

    @Override
    public void onClick(View view) {
        // tv_top depends on the mode: with isCollect true it only dismisses, otherwise
        // collectClose runs first. tv_bottom and tv_left both call close; tv_right only dismisses.
        // In each case the callback runs before dismiss.
        switch (view.getId()) {
            case R.id.tv_top:
                if (isCollect) {
                    this.dismiss();
                } else {
                    callback.collectClose();
                    this.dismiss();
                }

                break;
            case R.id.tv_bottom:
                callback.close();
                this.dismiss();
                break;
            case R.id.tv_left:
                callback.close();
                this.dismiss();
                break;
            case R.id.tv_right:
                this.dismiss();
                break;
        }
    }
}
