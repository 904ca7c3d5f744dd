// Stand-in for the OkGo HTTP library, written from this app's callers; a GET built up with tag and query parameters, run by OkHttp, answered on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Runs the GET on the shared OkHttpClient and posts a single onSuccess or onError, carrying the
 * body as text, to the main thread. OkGo also calls onStart and onFinish; only onSuccess and
 * onError are called here, and an unparseable URL goes straight to onError.
 */
public class GetRequest<T> {
    private final HttpUrl.Builder url;
    private Object tag;

    public GetRequest(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        this.url = parsed == null ? null : parsed.newBuilder();
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest<T> params(String key, String value) {
        if (url != null) url.addQueryParameter(key, value);
        return this;
    }

    public void execute(final StringCallback callback) {
        if (url == null) {
            deliver(callback, new Response<String>(null), false);
            return;
        }
        Request request = new Request.Builder().url(url.build()).tag(tag).get().build();
        OkGo.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<String>(null), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response r) {
                try {
                    String body = r.body() == null ? null : r.body().string();
                    deliver(callback, new Response<>(body), r.isSuccessful());
                } catch (IOException e) {
                    deliver(callback, new Response<String>(null), false);
                } finally {
                    r.close();
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response, final boolean ok) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) callback.onSuccess(response);
                else callback.onError(response);
            }
        });
    }
}
