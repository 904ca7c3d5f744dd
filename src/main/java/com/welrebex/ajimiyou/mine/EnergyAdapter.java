/*
 * Binds each task row of the energy list: title, description, icon, and an action button whose
 * label, colour and background follow the task status. Tapping the button with status 0 claims the
 * reward with a POST, shows the result in an EnergyDialog and asks the host to reload through
 * CallBack.callback. Status 1 only shows a toast. Status 2 sends the user on by task type: to
 * recharge, to the host's share flow through CallBack.share, or to the main screen. GetEnergy is
 * the Gson model that the claim response is parsed into.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.dialog.EnergyDialog;
import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.modle.TaskList;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class EnergyAdapter extends CommonAdapter<TaskList.DataBean.TaskListBean> {

    /**
     * Supplied by the host screen. Its callback() must rebuild the list, because this adapter
     * never changes a task's status itself.
     */
    CallBack callBack;

    public EnergyAdapter(Context context, int layoutId, List<TaskList.DataBean.TaskListBean> datas, CallBack callBack) {
        super(context, layoutId, datas);
        this.callBack = callBack;
    }

    @Override
    protected void convert(ViewHolder holder, final TaskList.DataBean.TaskListBean taskListBean, int position) {
        holder.setText(R.id.tv_energy_title, taskListBean.getTaskName());
        holder.setText(R.id.tv_energy_content, taskListBean.getDes());
        TextView tv_get = holder.getView(R.id.tv_get);
        // Status 0 means claimable, 1 already claimed and 2 not yet done. Any other value matches
        // none of the branches, so a recycled row keeps the label and style it last showed, and a
        // tap does nothing.
        if (taskListBean.getStatus() == 0) {
            tv_get.setText("去领取");
            tv_get.setTextColor(Color.parseColor("#FF5F5F"));
            tv_get.setBackgroundResource(R.drawable.shape_pink_round_stoke);
        } else if (1 == taskListBean.getStatus()) {
            tv_get.setText("已领取");
            tv_get.setTextColor(Color.parseColor("#FF5F5F"));
            tv_get.setBackgroundResource(R.drawable.shape_white_red_round);
        } else if (2 == taskListBean.getStatus()) {
            tv_get.setText("去完成");
            tv_get.setTextColor(Color.parseColor("#ffffff"));
            tv_get.setBackgroundResource(R.drawable.shape_red_round);
        }
        // The listener reads the status of the bean bound to this row. That status stays as loaded
        // until the host reloads and binds new data.
        holder.setOnClickListener(R.id.tv_get, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (taskListBean.getStatus() == 0) {
                    // The task type becomes the last path segment; for example, type share posts
                    // to /app/task/energy/share under the host. The body is an empty map and no
                    // progress dialog is shown.
                    new JSONRequest(mContext).postNoDialog(TotalURLs.HOST + "/app/task/energy/" + taskListBean.getType(), new HashMap<>(), new JSONRequest.NetCallBack() {
                        @Override
                        public void onNetFailure() {
                        }

                        @Override
                        public void onSuccess(String result, Gson gson) {
                            LogUtil.e("领取:" + result);
                            GetEnergy energy = gson.fromJson(result, GetEnergy.class);
                            // Shows the granted energy, the message content and tipEnergy turned
                            // into text, with the two boolean flags passed as given. The host is
                            // then told to reload, so the row is rebound with the server's new
                            // status.
                            EnergyDialog energyDialog = new EnergyDialog(mContext, energy.data.log.energy, energy.data.log.content, energy.data.log.tipEnergy + "", false, true);
                            energyDialog.show();
                            callBack.callback();
                        }

                        @Override
                        public void onError(String result, String errorMessage, int code) {
                        }
                    });
                } else if (1 == taskListBean.getStatus()) {
                    // Already-claimed tasks send no request; the toast is the only effect.
                    ToastUtil.showToast(mContext, "该任务已完成,去做别任务吧^_^");
                } else if (2 == taskListBean.getStatus()) {
                    // The type string picks the next step. pay opens RechargeActivity, share hands
                    // off to the host's share board, and any other type opens MainActivity.
                    if ("pay".equals(taskListBean.getType())) {
                        mContext.startActivity(new Intent(mContext, RechargeActivity.class));
                    } else if("share".equals(taskListBean.getType())) {
                        callBack.share();
                    } else {
                        mContext.startActivity(new Intent(mContext, MainActivity.class));
                    }
                }
            }
        });
        // The icon is loaded last, after the text and click handler are bound, through GlideUtils
        // into iv_icon.
        GlideUtils.setImg(mContext, taskListBean.getIcon(), holder.getView(R.id.iv_icon));
    }

    /**
     * Gson target for the claim response. convert reads data.log.energy, content and tipEnergy
     * straight from the fields, without the getters.
     */
    class GetEnergy {

        private int code;
        private Object msg;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public Object getMsg() {
            return msg;
        }

        public void setMsg(Object msg) {
            this.msg = msg;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public class DataBean {

            private LogBean log;
            private UserWealthBean userWealth;

            public LogBean getLog() {
                return log;
            }

            public void setLog(LogBean log) {
                this.log = log;
            }

            public UserWealthBean getUserWealth() {
                return userWealth;
            }

            public void setUserWealth(UserWealthBean userWealth) {
                this.userWealth = userWealth;
            }

            /**
             * The claim record. energy and content go to the dialog as given, and tipEnergy is
             * passed to it as a string.
             */
            public class LogBean {

                private long id;
                private long userId;
                private int energy;
                private String type;
                private int receive;
                private int tipEnergy;
                private String content;
                private long time;

                public long getId() {
                    return id;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public long getUserId() {
                    return userId;
                }

                public void setUserId(long userId) {
                    this.userId = userId;
                }

                public int getEnergy() {
                    return energy;
                }

                public void setEnergy(int energy) {
                    this.energy = energy;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public int getReceive() {
                    return receive;
                }

                public void setReceive(int receive) {
                    this.receive = receive;
                }

                public int getTipEnergy() {
                    return tipEnergy;
                }

                public void setTipEnergy(int tipEnergy) {
                    this.tipEnergy = tipEnergy;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public long getTime() {
                    return time;
                }

                public void setTime(long time) {
                    this.time = time;
                }
            }

            /**
             * Balance figures returned with the claim. dodaCoin is parsed as a double; the other
             * amounts are ints.
             */
            public class UserWealthBean {

                private int id;
                private long userId;
                private double dodaCoin;
                private int yuanqiCoin;
                private int money;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public long getUserId() {
                    return userId;
                }

                public void setUserId(long userId) {
                    this.userId = userId;
                }

                public double getDodaCoin() {
                    return dodaCoin;
                }

                public void setDodaCoin(double dodaCoin) {
                    this.dodaCoin = dodaCoin;
                }

                public int getYuanqiCoin() {
                    return yuanqiCoin;
                }

                public void setYuanqiCoin(int yuanqiCoin) {
                    this.yuanqiCoin = yuanqiCoin;
                }

                public int getMoney() {
                    return money;
                }

                public void setMoney(int money) {
                    this.money = money;
                }
            }
        }
    }

    /**
     * Implemented by the host screen. callback() is called after a successful claim, and share()
     * when a pending share task is tapped.
     */
    public interface CallBack {
        void callback();

        void share();
    }
}
