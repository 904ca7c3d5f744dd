package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.modle.NoticeMsg;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Message hub with two rows: system notices and user messages. Each row has an unread badge read
 * from SpUtil.
 */
public class MsgActivity extends BaseActivity {
    private TextView tv_notice_title, tv_notice_content,
            tv_notice_sum, tv_user_sum, tv_notice_time, tv_user_content;
    private Context mContext;

    @Override
    public void setContentView() {
        mContext = this;
        setContentView(R.layout.activity_msg);
    }

    @Override
    public void initView() {
        tv_notice_title = findViewById(R.id.tv_notice_title);
        tv_notice_content = findViewById(R.id.tv_notice_content);
        tv_notice_sum = findViewById(R.id.tv_notice_sum);
        tv_user_sum = findViewById(R.id.tv_user_sum);
        tv_notice_time = findViewById(R.id.tv_notice_time);
        tv_user_content = findViewById(R.id.tv_user_content);
        ((TextView) findViewById(R.id.tv_title)).setText("消息");
        // One Intent is shared by both rows. Each click overwrites the "type" extra just before
        // starting, so 0 opens notices and 1 opens user messages in MsgListActivity.
        final Intent intent = new Intent(mContext, MsgListActivity.class);
        RelativeLayout rl_notice = findViewById(R.id.rl_notice);
        rl_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        RelativeLayout rl_user = findViewById(R.id.rl_user);
        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // onResume switches this text to the empty-state one while there are no user messages, and
        // back when there are.
        tv_user_content.setText("有新消息请查看");
    }

    @Override
    public void initData() {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        // Fetches the first page of system notices (pageSize 10, index 1, type 0). Only the newest
        // entry is displayed.
        jsonRequest.get(TotalURLs.HOST + "/app/notification/sys?pageSize=10&index=1&type=0", new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                NoticeMsg notice = gson.fromJson(result, NoticeMsg.class);
                // Null or empty data leaves the row with its layout defaults.
                if (notice.getData() != null && notice.getData().size() > 0) {
                    SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("MM-dd HH:mm");
                    // getTime() is read as epoch milliseconds and formatted in the device's
                    // default zone and locale, for example "03-07 14:05".
                    String times = simpleDateFormatDay.format(new Date(notice.getData().get(0).getTime()));
                    tv_notice_title.setText(notice.getData().get(0).getTitle()
                    );
                    tv_notice_content.setText(notice.getData().get(0).getContent()
                    );
                    tv_notice_time.setText(times);
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The badges are refreshed on every resume. Counts reset to 0 by MsgListActivity therefore
        // disappear when the user returns here.
        if (SpUtil.getInt(mContext, "notice_msg", 0) <= 0) {  //消息默认隐藏，有消息时以数字角标方式展示
            tv_notice_sum.setVisibility(View.GONE);
        } else {
            tv_notice_sum.setVisibility(View.VISIBLE);
            tv_notice_sum.setText(SpUtil.getInt(mContext, "notice_msg", 0) + "");
        }
        if (SpUtil.getInt(mContext, "user_msg", 0) <= 0) {  //消息默认隐藏，有消息时以数字角标方式展示
            tv_user_sum.setVisibility(View.GONE);
            tv_user_content.setText("暂无新消息");
        } else {
            tv_user_sum.setVisibility(View.VISIBLE);
            tv_user_sum.setText(SpUtil.getInt(mContext, "user_msg", 0) + "");
            tv_user_content.setText("有新消息请查看");
        }
        super.onResume();
    }
}
