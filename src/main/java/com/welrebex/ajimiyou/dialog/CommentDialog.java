package com.welrebex.ajimiyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部输入框. With an id and type 1 the text is posted as a comment of that tour, and the callback
 * gets it once the server took it; without, the callback just gets the text typed.
 */
public class CommentDialog extends Dialog {
    private Context mContext;
    private String id;
    private int type;
    private Callback callback;
    private EditText et_dialog_comment;

    public CommentDialog(@NonNull Context context, Callback callback) {
        this(context, null, 0, callback);
    }

    public CommentDialog(@NonNull Context context, String id, int type, Callback callback) {
        super(context, R.style.CommentDialog);
        mContext = context;
        this.id = id;
        this.type = type;
        this.callback = callback;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        et_dialog_comment = view.findViewById(R.id.et_dialog_comment);
        TextView tv_send = view.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        setContentView(view);
    }

    private void send() {
        final String content = et_dialog_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mContext, "请输入内容");
            return;
        }
        if (type != 1) {
            callback.callback(content);
            dismiss();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("tourId", id);
        map.put("content", content);
        new JSONRequest(mContext).post(TotalURLs.PUTTOURCOMMMENT, map, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                ToastUtil.showToast(mContext, "网络异常");
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                ToastUtil.showToast(mContext, "评论成功");
                callback.callback(content);
                dismiss();
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                ToastUtil.showToast(mContext, errorMessage);
            }
        });
    }

    public interface Callback {
        void callback(String s);
    }
}
