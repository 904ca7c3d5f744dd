// Stand-in for the UMeng share SDK (no social clients on this device), written from this app's callers; a share board and shares, recorded here and answered as a platform would.
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Records each share in a process-wide list and reports it as done without reaching any platform,
 * unlike the UMeng SDK, which hands the share to the platform's app. The board is a plain dialog
 * of text buttons.
 */
public class ShareAction {
    /** One share that was sent. */
    public static final class Shared {
        public final SHARE_MEDIA platform;
        public final String text;
        public final List<BaseMediaObject> media;

        Shared(SHARE_MEDIA platform, String text, List<BaseMediaObject> media) {
            this.platform = platform;
            this.text = text;
            this.media = Collections.unmodifiableList(media);
        }
    }

    private static final List<Shared> SHARED = Collections.synchronizedList(new ArrayList<Shared>());
    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>(Arrays.asList(SHARE_MEDIA.values()));
    private final List<SnsPlatform> customButtons = new ArrayList<>();
    private final List<BaseMediaObject> media = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMShareListener callback;
    private String text;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** Every share sent so far, oldest first. */
    public static List<Shared> shared() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.clear();
        displayList.addAll(Arrays.asList(list));
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        // The gray icon is ignored in this stub.
        customButtons.add(new SnsPlatform(keyword, showWord, icon, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener l) {
        boardListener = l;
        return this;
    }

    public ShareAction setCallback(UMShareListener l) {
        callback = l;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject m) {
        media.add(m);
        return this;
    }

    public ShareAction withMedias(UMImage... images) {
        media.addAll(Arrays.asList(images));
        return this;
    }

    public ShareAction withText(String t) {
        text = t;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA p) {
        platform = p;
        return this;
    }

    public void share() {
        final SHARE_MEDIA p = platform;
        final UMShareListener l = callback;
        if (p != null) {
            SHARED.add(new Shared(p, text, new ArrayList<>(media)));
            Log.i("ShareAction", "shared to " + p + ": text=" + text + " media=" + media.size());
        }
        if (l == null) return;
        // A share with a platform is always answered with onStart and then onResult, never with
        // onCancel or a platform's refusal. A share with no platform chosen gives onError with a
        // null platform.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (p == null) {
                    l.onError(null, new IllegalStateException("no platform chosen"));
                    return;
                }
                l.onStart(p);
                l.onResult(p);
            }
        });
    }

    /** Shows the board: one button per platform, then the custom buttons. */
    public void open() {
        final Dialog board = new Dialog(activity);
        board.setTitle("分享到");
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        List<SnsPlatform> buttons = new ArrayList<>();
        for (SHARE_MEDIA m : displayList) buttons.add(new SnsPlatform(m.name(), m.getLabel(), null, m));
        buttons.addAll(customButtons);
        int pad = Math.round(14 * activity.getResources().getDisplayMetrics().density);
        for (final SnsPlatform sns : buttons) {
            TextView b = new TextView(activity);
            b.setText(sns.mShowWord);
            b.setPadding(pad, pad, pad, pad);
            b.setCompoundDrawablePadding(pad);
            int icon = sns.mIcon == null ? 0
                    : activity.getResources().getIdentifier(sns.mIcon, "drawable", activity.getPackageName());
            if (icon != 0) b.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    board.dismiss();
                    if (boardListener != null) boardListener.onclick(sns, sns.mPlatform);
                    else if (sns.mPlatform != null) setPlatform(sns.mPlatform).share();
                }
            });
            list.addView(b);
        }
        board.setContentView(list);
        board.show();
    }
}
