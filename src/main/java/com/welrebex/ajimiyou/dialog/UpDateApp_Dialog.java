/*
 * Presents an update prompt and, when the user accepts, installs a package already downloaded to
 * external storage. Both buttons first copy the stored versionnet number into versionlocal. Close
 * then dismisses, while update calls install, which finds the file named by the downpath
 * preference, checks with isSignedAsThisApp that it has this app's package name and signatures,
 * and starts the system installer. With force set, the close icon is hidden and update is the only
 * control left.
 */
package com.welrebex.ajimiyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SpUtil;

import java.io.File;
import java.util.Arrays;

public class UpDateApp_Dialog extends Dialog {

    private final Context mContext;

    public UpDateApp_Dialog(Context context, boolean force, String updateMsg, String version) {
        super(context, R.style.MyDialog);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局
        View view = inflater.inflate(R.layout.dialog_updateapp, null);
        initView(view, force, updateMsg, version);
        setContentView(view);
    }

    private void initView(View view, boolean force, String updateMsg, String version) {
        TextView tv_update = view.findViewById(R.id.tv_update);
        TextView up_datemsg = view.findViewById(R.id.up_datemsg);
        TextView tv_version = view.findViewById(R.id.tv_version);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        up_datemsg.setText(updateMsg);
        tv_version.setText("发现新版本" + version);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses 0 when versionnet has never been stored; the update button makes the same
                // copy.
                int versionCode = SpUtil.getInt(mContext, "versionnet", 0);
                SpUtil.putInt(mContext, "versionlocal", versionCode);
                UpDateApp_Dialog.this.dismiss();
            }
        });
        if (force) {
            iv_close.setVisibility(View.GONE);
        }
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int versionCode = SpUtil.getInt(mContext, "versionnet", 0);
                SpUtil.putInt(mContext, "versionlocal", versionCode);
                // The dialog is not dismissed here, so it stays open behind the installer.
                install();
            }
        });
    }

    /**
     * 安装
     */
    private void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // When external storage is not mounted, nothing happens: no file check and no installer.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File downloadFile = new File(Environment.getExternalStorageDirectory(), "ajimiyou/download");
            if (!downloadFile.mkdirs()) {
                try {
                    downloadFile.createNewFile();
                } catch (Exception e) {

                }
            }
            // The package file is looked up by the name in the downpath preference, inside
            // ajimiyou/download on external storage.
            File file = new File(downloadFile.getAbsoluteFile(), SpUtil.getString(mContext, "downpath", ""));
            LogUtil.e("文件地址:" + file.getAbsolutePath());
            // A package that fails the name or signature check is logged and never handed to the
            // installer.
            if (!isSignedAsThisApp(file)) {
                LogUtil.e("安装包签名不一致:" + file.getAbsolutePath());
                return;
            }
            Uri uri;
            // From Android 7.0, file URIs cannot be passed to other apps, so a content URI from
            // FileProvider is used, with temporary read and write grants. Its authority, package
            // name plus .fileProvider, must match a provider declared under that name. Older
            // versions pass the file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果大于等于7.0使用FileProvider
                uri = FileProvider.getUriForFile(mContext,
                        mContext.getPackageName() + ".fileProvider", file);
                //给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {//7.0以下
                uri = Uri.fromFile(file);
            }
            // The APK MIME type routes the intent to the system package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedAsThisApp(File file) {
        PackageManager pm = mContext.getPackageManager();
        try {
            // getPackageArchiveInfo returns null when the file is missing or cannot be parsed;
            // that fails the check just as a different package name does.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // An archive with no signatures fails. Otherwise Arrays.equals needs the same count
            // and an equal Signature at each position, so a reordered or extra signature also
            // fails.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when this app's own package cannot be found by name; treated as a mismatch.
            return false;
        }
    }


}
