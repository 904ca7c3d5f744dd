/*
 * Builds a WeChat mini-program share from four text fields and opens the Umeng share board. The
 * share button calls share(), which shows five platforms and routes the user's tap to
 * shareBoardlistener. Only the WeChat branch builds a UMMin from the title, description, path and
 * cover image fields and sends it; the other branches do nothing. shareListener shows a toast when
 * a share is cancelled and logs errors. initData stores the boolean flag egg as true in
 * preferences each time it runs.
 */
package com.welrebex.ajimiyou.mine;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.PermissionUtils;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class InnerActivity extends BaseActivity {

    private Context mContext;
    private EditText et_title;
    private EditText et_text;
    private EditText et_path;
    private EditText et_coverImg;

    @Override
    public void setContentView() {
        // mContext is set before the layout so that the toast in initView can use it.
        mContext = this;
        setContentView(R.layout.activity_innner);
    }

    @Override
    public void initView() {
        ToastUtil.showToast(mContext, "来了老弟,整两串大腰子啊~");
        ((TextView) findViewById(R.id.tv_title)).setText("渠道分享生成(内部使用)");
        et_text = findViewById(R.id.et_text);
        et_title = findViewById(R.id.et_title);
        et_path = findViewById(R.id.et_path);
        et_coverImg = findViewById(R.id.et_coverImg);
        Button bt_share = findViewById(R.id.bt_share);
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    @Override
    public void initData() {
        SpUtil.putBoolean(mContext, "egg", true);
    }

    //返回事件
    public void back(View view) {
        finish();
    }

    //分享方法
    private void share() {
        // The board only offers these platforms. Picking one does not share by itself, because the
        // board callback below decides what to send.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

        new ShareAction(((Activity) mContext)).setDisplayList(displaylist)
                .setShareboardclickCallback(shareBoardlistener)
                .setCallback(shareListener).open();
    }

    //分享回调
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Failures are only logged, so the user sees no message, unlike a cancel.
            LogUtil.e(throwable.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showToast(mContext, "取消分享");
        }
    };

    //分享面板的点击回调
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
                // The cover field's text is used directly as the thumbnail source.
                UMImage umImage = new UMImage(mContext, et_coverImg.getText().toString());
                UMMin umMin = new UMMin("https://m.service.example/tg/?home");
                umMin.setThumb(umImage);  //缩略图
                umMin.setTitle(et_title.getText().toString());
                umMin.setDescription(et_text.getText().toString());
                // Fields are read at tap time, so edits made after the board opens are included.
                umMin.setPath(et_path.getText().toString());
                umMin.setUserName("YOUR_WECHAT_MINI_PROGRAM_ID");
                // A second ShareAction sends straight to WeChat with the same result listener, so
                // its outcome reaches shareListener just as a board share would.
                new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(umMin).setPlatform(share_media).share();

            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            } else if (share_media == SHARE_MEDIA.QQ) {
            } else if (share_media == SHARE_MEDIA.SINA) {
            }
        }
    };

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only request code 7 leads to share(); other codes are ignored.
            switch (requestCode) {
                case 7:
                    share();
                    break;
                default:
                    break;
            }
        }
    };
}
