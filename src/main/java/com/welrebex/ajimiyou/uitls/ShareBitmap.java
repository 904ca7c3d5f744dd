package com.welrebex.ajimiyou.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 分享海报: the image with the link's QR code under it. Blocks while the image loads, so call it off
 * the main thread; it throws when the image cannot be loaded.
 */
public class ShareBitmap {

    public static Bitmap getBitmap(Context context, String img, String qrUrl) throws Exception {
        Bitmap image = Glide.with(context.getApplicationContext()).load(img).asBitmap()
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        int width = Math.max(image.getWidth(), 300);
        int size = width / 2;
        BitMatrix qr = new QRCodeWriter().encode(qrUrl, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(width, image.getHeight() + size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(image, (width - image.getWidth()) / 2f, 0, null);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                bitmap.setPixel((width - size) / 2 + x, image.getHeight() + y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
