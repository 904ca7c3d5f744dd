/*
 * Sends the app's HTTP calls through the shared OkHttp client from OkHttpClientInstance and turns
 * the answers into NetCallBack calls. Every method but postImg appends platform and device query
 * parameters plus the SDK value, and every one but getBehavior sends the stored token in a token
 * header. Responses of the methods that take a NetCallBack go through doResponse, which reads the
 * body, checks the HTTP status and then the code field of a JSON envelope, and posts onSuccess or
 * onError to mHandler; transport failures post onNetFailure. post, postJSON, get and delete also
 * show a loading dialog on mContext until the call ends, while postTask and getBehavior drop their
 * results.
 */
package com.welrebex.ajimiyou.net;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.BaseApplication;
import com.welrebex.ajimiyou.mine.LoginActivity;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.NetUtils;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JSONRequest {

    private final Gson mGson;
    /**
     * The context this instance was built with; doResponse and its dialogs use it.
     */
    private Context mContext;
    /**
     * Callbacks run on the looper of the thread that built this instance, so construct on the
     * main thread if callbacks touch views.
     */
    public Handler mHandler;
    /**
     * Set only in the constructor and sent unchanged as the token header, so a token stored after
     * this instance was built is seen only by a new JSONRequest.
     */
    private String mToken;

    /**
     * Keeps the context and a handler of this thread, then reads the token.
     */
    public JSONRequest(Context context) {
        mContext = context;
        mGson = new Gson();
        mHandler = new Handler();
        mToken = SpUtil.getString(context, "token", "");
    }

    /**
     * 把map转成json后post提交
     *
     * @param url
     * @param map
     * @param netCallBack
     */
    public void post(final String url, Map<String, String> map, final NetCallBack netCallBack) {//这个是post-普通
        final String urls;
        Gson gson = new Gson();
        // Gson writes the map as one flat JSON object of strings, e.g. a map of a to 1 becomes
        // {"a":"1"}.
        final String json = gson.toJson(map);
        // The query always opens with ?, so url must not carry its own query here; get,
        // getNoDialog and delete instead check for ? and join with &.
        urls = url + "?platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
        LogUtil.e(urls);
        // FormBody.create is the static RequestBody.create that FormBody inherits, so the body is
        // the JSON text typed application/json, not form-encoded fields.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkHttpClient okHttpClient = OkHttpClientInstance.getInstance();
        final Request request = new Request.Builder()
                .url(urls)

                .addHeader("token", mToken)
                .post(requestBody)
                .build();
        final Call call = okHttpClient.newCall(request);

        //弹出加载框
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);

        // Outside touches do not close the dialog, so it stays until one of the two callbacks
        // below dismisses it; if show throws, the request is still sent.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        try {
            dialog.show();
        } catch (Exception ex) {
            // 防止在activity被销毁之后显示加载框导致的报异常
        }


        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls onFailure on its own worker thread, so onNetFailure and then the
                // dismiss are posted to mHandler together, in that order.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onNetFailure();
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            // 防止在activity被销毁之后显示加载框导致的报异常

                        }

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.e(response.toString());
                // doResponse posts the result callback to mHandler and returns, and only then is
                // the dialog dismissed, so the dialog may already be gone when the callback runs.
                doResponse(response, netCallBack);
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    // 防止在activity被销毁之后显示加载框导致的报异常

                }
            }
        });


    }

    /**
     * 免弹框的patch
     */
    public void patchNoDialog(final String url, Map<String, String> map, final NetCallBack netCallBack) {
        final String urls;
        Gson gson = new Gson();
        final String json = gson.toJson(map);
        // Builds the same URL and JSON body as post but sends PATCH and shows no dialog; results
        // still arrive through doResponse and mHandler.
        urls = url + "?platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkHttpClient okHttpClient = OkHttpClientInstance.getInstance();
        final Request request = new Request.Builder()
                .url(urls)
                .addHeader("token", mToken)
                .patch(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onNetFailure();

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                doResponse(response, netCallBack);

            }
        });
    }

    /**
     * 直接json
     *
     * @param url
     * @param json
     * @param netCallBack
     */
    public void postJSON(final String url, String json, final NetCallBack netCallBack) {//这个是post-json专用
        String urls;
        urls = url + "?platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
        // json is sent exactly as the caller passes it; nothing here checks or re-encodes it,
        // unlike post, which builds it from a map.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkHttpClient okHttpClient = OkHttpClientInstance.getInstance();
        final Request request = new Request.Builder()
                .url(urls)
                .addHeader("token", mToken)
                .post(requestBody)
                .build();
        final Call call = okHttpClient.newCall(request);

        //弹出加载框
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        try {
            dialog.show();
        } catch (Exception ex) {
            //防止activity已经finish时显示dialog报的异常
        }


        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onNetFailure();
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            //防止activity已经finish时显示dialog报的异常
                        }

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                doResponse(response, netCallBack);
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    //防止activity已经finish时显示dialog报的异常
                }
            }
        });


    }


    /**
     * get的请求方式
     *
     * @param url
     * @param netCallBack
     */
    public void get(final String url, final NetCallBack netCallBack) {
        final String urls;
        // If url already has a query, the fixed parameters are joined with &, otherwise started
        // with ?; e.g. HOMEDATA + "?page=2" becomes HOMEDATA + "?page=2&platform=Android&device="
        // + device + "&os=" + sdk.
        if (url.contains("?")) {
            urls = url + "&platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
        } else {
            urls = url + "?platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
        }

        OkHttpClient okHttpClient = OkHttpClientInstance.getInstance();
        final Request request = new Request.Builder()
                .url(urls)
                .addHeader("token", mToken)

                .get()
                .build();
        //弹出加载框
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        try {
            dialog.show();
        } catch (Exception ex) {
            //防止activity已经finish时显示dialog报的异常
        }


        // The dialog is shown before the call is enqueued, so it is already on screen before
        // either callback can dismiss it.
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onNetFailure();
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            //防止activity已经finish时显示dialog报的异常
                        }

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                doResponse(response, netCallBack);
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    //防止activity已经finish时显示dialog报的异常
                }
            }
        });
    }

    /**
     * 免弹框的post
     */
    public void postNoDialog(final String url, Map<String, String> map, final NetCallBack netCallBack) {//这个是post-普通
        final String urls;
        Gson gson = new Gson();
        final String json = gson.toJson(map);
        // Same URL, JSON body and token as post, without the loading dialog; results reach
        // netCallBack just as in post.
        urls = url + "?platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkHttpClient okHttpClient = OkHttpClientInstance.getInstance();
        final Request request = new Request.Builder()
                .url(urls)
                .addHeader("token", mToken)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onNetFailure();

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                doResponse(response, netCallBack);

            }
        });
    }

    /**
     * 发送的任务，结果不回调
     *
     * @param type   任务的类型
     * @param energy 能量
     * @param time   上报的时间
     */
    public void postTask(final String type, String energy, final String time) {//这个是post-普通
        final String urls;
        // The body always holds the two keys energy and timeC; e.g. type X with energy 5 and time
        // T sends both as JSON strings to POSTTASK + X followed by the query.
        Map<String, String> map = new HashMap<>();
        map.put("energy", energy);
        map.put("timeC", time);
        Gson gson = new Gson();
        final String json = gson.toJson(map);
        urls = TotalURLs.POSTTASK + type + "?platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkHttpClient okHttpClient = OkHttpClientInstance.getInstance();
        final Request request = new Request.Builder()
                .url(urls)
                .addHeader("token", mToken)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // Both callbacks are empty: the body is never read, and neither success nor failure
        // reaches any caller.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


            }
        });
    }

    /**
     * 上传图片
     */
    public void postImg(String url, File file, final NetCallBack netCallBack) {

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        String filename = file.getName();
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", filename, requestFile)
                .build();
        OkHttpClient okHttpClient = OkHttpClientInstance.getInstance();

        // url is used exactly as given: no platform, device or os parameters are appended, unlike
        // every other method here.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", mToken)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // On network failure a log line is written and netCallBack is told.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("请求失败");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onNetFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // No dialog is involved; an HTTP error or a non-200 envelope code reaches onError
                // through doResponse, as for the other calls.
                doResponse(response, netCallBack);


            }
        });

    }

    /**
     * 免弹框执行GET任务
     */
    public void getNoDialog(final String url, final NetCallBack netCallBack) {
        final String urls;
        // Same ? or & choice as get, without the dialog.
        if (url.contains("?")) {
            urls = url + "&platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
        } else {
            urls = url + "?platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
        }
        OkHttpClient okHttpClient = OkHttpClientInstance.getInstance();
        final Request request = new Request.Builder()
                .url(urls)
                .addHeader("token", mToken)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onNetFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                doResponse(response, netCallBack);

            }
        });
    }


    /**
     * 行为分析用的，免弹框的get，用来各种行为上报，结果不回调
     */
    public void getBehavior(final String pos, final String page, final String act, final String extra, final String time) {
        // extra and time are appended straight after act with no separator, so each must bring its
        // own & and key; e.g. act A, extra "&x=1" and time "&t=2" end the URL with act=A&x=1&t=2.
        // The SDK value goes in a system parameter here rather than os, and uid, mac and imei come
        // from BaseApplication.
        final String urls = TotalURLs.BEHAVIOR + "?platform=Android&cc=doda&device=" + BaseApplication.device + "&system=" + BaseApplication.sdk +
                "&" + "uid=" + BaseApplication.getUID() + "&" + "mac=" + BaseApplication.getMac() + "&" + "imei=" + BaseApplication.getIMEI() + "&" +
                "pos=" + pos + "&" + "page=" + page + "&" + "act=" + act + extra + time;
        OkHttpClient okHttpClient = OkHttpClientInstance.getInstance();

        if (urls.contains(act)) {
            // Sends a User-Agent from getUserAgent instead of the token header; both callbacks are
            // empty, so the report gets no answer.
            Request request = new Request.Builder()
                    .url(urls)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", getUserAgent())
                    .get()
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                }
            });
        }
    }

    private String getUserAgent() {
        // NetUtils states 1 to 4 map to wifi, 2G, 3G and 4G, and any other value keeps the wifi
        // default; e.g. state 3 gives "Android/" + Build.BRAND + "/" + Build.MODEL + "/" +
        // Build.VERSION.RELEASE + "/3G".
        int networkState = NetUtils.getNetworkState(mContext);
        String network = "wifi";

        if (1 == networkState) {
            network = "wifi";
        } else if (2 == networkState) {
            network = "2G";
        } else if (3 == networkState) {
            network = "3G";
        } else if (4 == networkState) {
            network = "4G";
        }

        return "Android/" + Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + network;
    }

    /**
     * 删除
     *
     * @param url
     * @param netCallBack
     */
    public void delete(String url, final NetCallBack netCallBack) {
        //第一件事--链接后面的参数
        final String urls;
        // Same ? or & choice as get; the request carries no body, only the token header.
        if (url.contains("?")) {
            urls = url + "&platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
        } else {
            urls = url + "?platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
        }
        OkHttpClient okHttpClient = OkHttpClientInstance.getInstance();

        //第二件事--请求头
        final Request request = new Request.Builder()
                .url(urls)
                .addHeader("token", mToken)
                .delete()
                .build();
        //弹出加载框
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        try {
            dialog.show();
        } catch (Exception ex) {
            //防止activity已经finish时显示dialog报的异常
        }

        //最后一件事--call
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onNetFailure();
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            //防止activity已经finish时显示dialog报的异常
                        }

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                doResponse(response, netCallBack);
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    //防止activity已经finish时显示dialog报的异常
                }
            }
        });
    }

    /**
     * Gson target for the envelope that doResponse reads from each HTTP 200 body: code is the
     * server's own status, separate from the HTTP one, msg is its text and data may be any JSON
     * value. A body without a code field leaves code at 0, which doResponse sends to onError.
     */
    final class BaseBean {
        private int code;
        private String msg;
        private Object data;

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * 处理返回结果
     *
     * @param response
     * @param netCallBack
     * @throws IOException
     */
    private void doResponse(final Response response, final NetCallBack netCallBack) throws IOException {
        final String result;
        // Runs on OkHttp's callback thread; msg and code come from the HTTP status line and are
        // used for onError when the body gives no envelope.
        final String msg = response.message();
        final int code = response.code();

        // string() reads the whole body at once, and result is passed raw to every callback, so
        // callers parse it themselves.
        result = response.body().string();
        // The HTTP status is checked before the envelope: HTTP 200 with {"code":200} goes to
        // onSuccess, HTTP 200 with {"code":500,"msg":"m"} goes to onError(result, "m", 200), and
        // HTTP 404 or an empty body goes to onError with the HTTP message, without parsing.
        if (!TextUtils.isEmpty(result) && code == 200) {//返回的数据有，可以正常交互
            final Gson gson = new Gson();
            // A body that is not a JSON object, or a literal null, gives no envelope; it goes to
            // onError with the HTTP message and status.
            BaseBean parsed = null;
            try {
                parsed = gson.fromJson(result, BaseBean.class);
            } catch (JsonParseException e) {
            }
            final BaseBean baseBean = parsed;
            if (baseBean == null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onError(result, msg, code);
                    }
                });
            } else if (200 == baseBean.code) {//判断返回的code

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onSuccess(result, gson);
                    }
                });
            } else if (401 == baseBean.code) {//判断是不是登录过期
                //跳到登录页
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                // Envelope code 401 opens LoginActivity from mContext and calls no NetCallBack
                // method at all, so the caller is not told that the request ended.
                LogUtil.e("未登录");
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // msg here is the envelope's msg, which is null when the body lacks one,
                        // while code stays the HTTP status, 200 on this path.
                        netCallBack.onError(result, baseBean.msg, code);
                    }
                });

            }


        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    netCallBack.onError(result, msg, code);

                }
            });

        }


    }

    //---数据回调
    public interface NetCallBack {

        /**
         * result is the raw body, not the parsed envelope, and gson is the instance doResponse
         * used, so the receiver can parse result into its own type.
         */
        void onSuccess(String result, Gson gson);

        /**
         * result may be empty, and code is the HTTP status in every onError path.
         */
        void onError(String result, String msg, int code);

        /**
         * Called only from OkHttp's onFailure, on mHandler's thread; HTTP error statuses go to
         * onError instead.
         */
        void onNetFailure();

    }


}
