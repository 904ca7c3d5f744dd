/*
 * Collects free-text feedback and a contact field and posts both as a form map to the feedback
 * endpoint on TotalURLs.HOST. The send button's handler builds the request. Its callback turns
 * success into a thank-you toast and an error into a toast of the returned message.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */

public class AdviceActiivty extends BaseActivity {
    private Context mContext;
    private EditText et_advice;
    private EditText et_contact;

    @Override
    public void setContentView() {
        setContentView(R.layout.advice_activty);
        mContext = this;
    }

    @Override
    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("意见反馈");
        et_advice = findViewById(R.id.et_advice);
        et_contact = findViewById(R.id.et_contact);
        Button bt_send = findViewById(R.id.bt_send);
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds and sends a new request, so tapping twice posts the feedback
                // twice.
                JSONRequest jsonRequest = new JSONRequest(mContext);
                Map<String,String>map=new HashMap<>();
                // Both fields are sent as typed with no local check, so an empty field goes out as
                // an empty string.
                map.put("content",et_advice.getText().toString());
                map.put("contact",et_contact.getText().toString());
                jsonRequest.post(TotalURLs.HOST + "/app/feedback", map, new JSONRequest.NetCallBack() {
                    // A network failure shows nothing and leaves the typed text in place.
                    @Override
                    public void onNetFailure() {

                    }

                    @Override
                    public void onSuccess(String result, Gson gson) {
                        // The fields are not cleared after a successful send.
                        ToastUtil.showToast(mContext,"感谢您的反馈,哆哒因您更美好.");

                    }

                    // A server error shows the server's message, e.g. for empty feedback.
                    @Override
                    public void onError(String result, String errorMessage, int code) {
                        ToastUtil.showToast(mContext,errorMessage);

                    }
                });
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
