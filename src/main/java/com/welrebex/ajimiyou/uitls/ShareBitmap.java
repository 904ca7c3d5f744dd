package com.welrebex.ajimiyou.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * 分享海报: the image with the link written under it. Blocks while the image loads, so call it off
 * the main thread; it throws when the image cannot be loaded.
 */
public class ShareBitmap {

    public static Bitmap getBitmap(Context context, String img, String qrUrl) throws Exception {
        Bitmap image = Glide.with(context.getApplicationContext()).load(img).asBitmap()
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        int width = Math.max(image.getWidth(), 300);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(Math.max(14, width / 30));
        // 链接按宽度折行
        java.util.List<String> lines = new java.util.ArrayList<>();
        String rest = qrUrl == null ? "" : qrUrl;
        while (rest.length() > 0) {
            int n = paint.breakText(rest, true, width - 20, null);
            if (n <= 0) {
                n = 1;
            }
            lines.add(rest.substring(0, n));
            rest = rest.substring(n);
        }
        float lineHeight = paint.getTextSize() * 1.4f;
        int height = image.getHeight() + (int) (lineHeight * lines.size()) + 20;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(image, (width - image.getWidth()) / 2f, 0, null);
        float y = image.getHeight() + lineHeight;
        for (String line : lines) {
            canvas.drawText(line, 10, y, paint);
            y += lineHeight;
        }
        return bitmap;
    }
}
