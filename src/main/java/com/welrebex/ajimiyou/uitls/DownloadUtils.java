/*
 * Downloads a URL with OkHttp and writes the body to a file named after the last URL segment, in a
 * folder under external storage, reporting through OnDownloadListener. get() hands out one lazily
 * made instance, so downloads share a single OkHttpClient. download enqueues the request;
 * onResponse gets the folder from isExistDir, streams the body in 2048-byte chunks, reports
 * percent progress after each chunk, then reports success with the file or failure on any
 * exception. The listener is called on OkHttp's callback thread, not the main thread.
 */
package com.welrebex.ajimiyou.uitls;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载工具类
 */

public class DownloadUtils {

    private static DownloadUtils downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * Creates the instance on first call and returns that same one afterwards.
     */
    public static DownloadUtils get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtils();
        }
        return downloadUtil;
    }

    private DownloadUtils() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的SDCard目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            // Reached when the call cannot complete, for example on a network error; an HTTP error
            // status arrives in onResponse instead.
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = isExistDir(saveDir);
                try {
                    try {
                        is = response.body().byteStream();
                        // An error status such as 404 or 500 fails; its body is not saved.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        long total = response.body().contentLength();
                        File file = new File(savePath, getNameFromUrl(url));
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Percent of bytes read so far, computed as a float and then
                            // truncated. For example, 512 of 2048 bytes gives 25.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onDownloading(progress);
                        }
                        fos.flush();
                        // Success is reported once the whole body is read and flushed, whether or
                        // not the length was known.
                        LogUtil.e("下载完成:" + sum);
                        // 下载完成
                        listener.onDownloadSuccess(file);
                    } catch (Exception e) {
                        // Any exception from the status check, opening the file or copying the
                        // body is reported as failure rather than thrown to OkHttp.
                        listener.onDownloadFailed();
                    }

                } finally {
                    // Both streams are closed whether the download succeeded or failed; errors
                    // while closing are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    /**
     * 判断下载目录是否存在
     */
    private String isExistDir(String saveDir) {
        // Returns the absolute path of saveDir under external storage, trying mkdirs to create it,
        // or null when storage is not mounted.
        String savePath = null;
        // 下载位置
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File download = new File(Environment.getExternalStorageDirectory(), saveDir);
            LogUtil.e("文件:" + download.mkdirs());
            if (!download.mkdirs()) {
                try {
                    download.createNewFile();
                } catch (Exception e) {
                    LogUtil.e("savePath" + e);
                }
            }

            savePath = download.getAbsolutePath();
        }
        return savePath;
    }

    /**
     * @return 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载失败
         */
        void onDownloadFailed();

        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);
    }
}
