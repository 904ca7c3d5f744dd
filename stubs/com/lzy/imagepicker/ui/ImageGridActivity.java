// Stand-in for the lzy image picker library, written from this app's callers; lists the device's image files (or takes a photo) and returns the picked ones as ImageItems.
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageGridActivity extends Activity {
    /** Boolean extra: open the camera at once instead of the grid. */
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    private static final int REQ_CAMERA = 1001;
    private static final int REQ_STORAGE = 1002;
    private final ImagePicker picker = ImagePicker.getInstance();
    private final List<String> paths = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private File photo;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        if (state != null && state.getString("photo") != null) photo = new File(state.getString("photo"));
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            if (state == null) takePicture();
            return;
        }
        buildGrid();
        String read = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(read) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{read}, REQ_STORAGE);
        } else {
            loadImages();
        }
    }

    @Override
    protected void onDestroy() {
        picker.getImageLoader().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        if (photo != null) out.putString("photo", photo.getAbsolutePath());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Images load here whether the permission was granted or refused, while the library shows
        // a message when it is refused.
        if (requestCode == REQ_STORAGE) loadImages();
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    /**
     * The screen here is only a title bar and the grid, with no folder list or preview button,
     * both of which the library's picker shows.
     */
    private void buildGrid() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#303030"));
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setPadding(dp(16), dp(12), dp(16), dp(12));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(back);
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextColor(Color.WHITE);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) finishWith(new ArrayList<>(selected));
            }
        });
        done.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        bar.addView(done);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(dp(2));
        grid.setVerticalSpacing(dp(2));
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDone();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + picker.getSelectLimit() + ")");
        done.setEnabled(!selected.isEmpty());
    }

    /**
     * When the media index gives no usable file, this stub walks external storage up to four
     * folders deep and sorts the files newest first, while the library lists only what the media
     * index returns.
     */
    private void loadImages() {
        paths.clear();
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String p = c.getString(0);
                if (p != null && new File(p).isFile()) paths.add(p);
            }
        } catch (RuntimeException e) {
            // no media index readable here: the storage walk below finds the files
        } finally {
            if (c != null) c.close();
        }
        if (paths.isEmpty()) {
            List<File> found = new ArrayList<>();
            scan(Environment.getExternalStorageDirectory(), 4, found);
            Collections.sort(found, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File f : found) paths.add(f.getAbsolutePath());
        }
        adapter.notifyDataSetChanged();
    }

    private static void scan(File dir, int depth, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                if (depth > 0 && !name.startsWith(".") && !name.equals("android")) scan(f, depth - 1, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp")) {
                out.add(f);
            }
        }
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = getFilesDir();
        dir.mkdirs();
        photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (RuntimeException e) {
            // the provider does not share this folder: the camera answers with a small bitmap instead
            photo = null;
        }
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) finish();
            return;
        }
        // This stub never asks for the camera permission and only reports a refused start, while
        // the library requests the permission before it opens the camera.
        try {
            startActivityForResult(intent, REQ_CAMERA);
        } catch (SecurityException e) {
            // the app declares the camera permission and it is not granted
            Toast.makeText(this, "没有相机权限", Toast.LENGTH_SHORT).show();
            if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_CAMERA) return;
        String path = null;
        if (resultCode == RESULT_OK) {
            if (photo != null && photo.length() > 0) {
                path = photo.getAbsolutePath();
            } else if (data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                path = save((Bitmap) data.getParcelableExtra("data"), false);
            }
        }
        if (path != null) {
            List<String> one = new ArrayList<>();
            one.add(path);
            finishWith(one);
        } else if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            finish();
        }
    }

    /**
     * In multi mode a tap toggles the selection right in the grid here, while the library opens a
     * preview on a tap and selects through a check box.
     */
    private void onPick(String path) {
        if (!picker.isMultiMode()) {
            List<String> one = new ArrayList<>();
            one.add(path);
            finishWith(one);
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private void finishWith(List<String> picked) {
        boolean crop = picker.isCrop() && !picker.isMultiMode() && picked.size() == 1;
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String p : picked) {
            String out = crop ? crop(p) : null;
            items.add(new ImageItem(out != null ? out : p));
        }
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        finish();
    }

    /** Cuts the largest centred area of the crop shape's proportions, scaled down to the crop size. */
    private String crop(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return null;
        boolean circle = picker.getStyle() == CropImageView.Style.CIRCLE;
        int fw = Math.max(1, picker.getFocusWidth()), fh = Math.max(1, picker.getFocusHeight());
        if (circle) fw = fh = Math.min(fw, fh);
        float ratio = fw / (float) fh;
        int cw = o.outWidth, ch = Math.round(cw / ratio);
        if (ch > o.outHeight) {
            ch = o.outHeight;
            cw = Math.round(ch * ratio);
        }
        int outW = Math.max(1, Math.min(fw, cw)), outH = Math.max(1, Math.round(outW / ratio));
        int sample = 1;
        while (cw / (sample * 2) >= outW) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(path, o);
        if (src == null) return null;
        int sw = cw / sample, sh = ch / sample, left = (src.getWidth() - sw) / 2, top = (src.getHeight() - sh) / 2;
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        boolean roundOnly = circle && !picker.isSaveRectangle();
        if (roundOnly) {
            Path p = new Path();
            p.addCircle(outW / 2f, outH / 2f, outW / 2f, Path.Direction.CW);
            canvas.clipPath(p);
        }
        canvas.drawBitmap(src, new Rect(left, top, left + sw, top + sh), new Rect(0, 0, outW, outH), new Paint(Paint.FILTER_BITMAP_FLAG));
        src.recycle();
        return save(out, roundOnly);
    }

    private String save(Bitmap bitmap, boolean png) {
        File dir = new File(getCacheDir(), "picker");
        dir.mkdirs();
        File f = new File(dir, "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (OutputStream os = new FileOutputStream(f)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
            return f.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private class GridAdapter extends BaseAdapter {
        private int offset() {
            return picker.isShowCamera() ? 1 : 0;
        }

        @Override
        public int getCount() {
            return paths.size() + offset();
        }

        @Override
        public Object getItem(int position) {
            return position < offset() ? null : paths.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = new FrameLayout(ImageGridActivity.this) {
                @Override
                protected void onMeasure(int widthSpec, int heightSpec) {
                    super.onMeasure(widthSpec, widthSpec);
                }
            };
            cell.setBackgroundColor(Color.parseColor("#E0E0E0"));
            final String path = (String) getItem(position);
            if (path == null) {
                TextView camera = new TextView(ImageGridActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                cell.addView(camera, new FrameLayout.LayoutParams(-1, -1));
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePicture();
                    }
                });
                return cell;
            }
            ImageView iv = new ImageView(ImageGridActivity.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(iv, new FrameLayout.LayoutParams(-1, -1));
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : dp(120);
            picker.getImageLoader().displayImage(ImageGridActivity.this, path, iv, size, size);
            if (selected.contains(path)) {
                TextView mark = new TextView(ImageGridActivity.this);
                mark.setText(String.valueOf(selected.indexOf(path) + 1));
                mark.setTextColor(Color.WHITE);
                mark.setGravity(Gravity.CENTER);
                mark.setBackgroundColor(Color.parseColor("#FF5F5F"));
                cell.addView(mark, new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END));
                cell.setForeground(new android.graphics.drawable.ColorDrawable(0x55000000));
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPick(path);
                }
            });
            return cell;
        }
    }
}
