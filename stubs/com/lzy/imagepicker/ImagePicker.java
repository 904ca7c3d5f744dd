// Stand-in for the lzy image picker library, written from this app's callers; the shared settings that ImageGridActivity follows.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final int RESULT_CODE_ITEMS = 1004;
    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private boolean showCamera = true;
    private int selectLimit = 9;
    private boolean crop;
    private boolean multiMode = true;
    private boolean saveRectangle;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth = 800;
    private int focusHeight = 800;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader l) { imageLoader = l; }
    public ImageLoader getImageLoader() { return imageLoader; }
    public void setShowCamera(boolean b) { showCamera = b; }
    public boolean isShowCamera() { return showCamera; }
    public void setSelectLimit(int n) { selectLimit = n; }
    public int getSelectLimit() { return selectLimit; }
    /** Crop applies when one image is picked in single mode. */
    public void setCrop(boolean b) { crop = b; }
    public boolean isCrop() { return crop; }
    public void setMultiMode(boolean b) { multiMode = b; }
    public boolean isMultiMode() { return multiMode; }
    /** With a circle style: true keeps the square around the circle, false saves only the circle. */
    public void setSaveRectangle(boolean b) { saveRectangle = b; }
    public boolean isSaveRectangle() { return saveRectangle; }
    public void setStyle(CropImageView.Style s) { style = s; }
    public CropImageView.Style getStyle() { return style; }
    /** Crop area size in pixels; a circle uses the smaller of the two. */
    public void setFocusWidth(int w) { focusWidth = w; }
    public int getFocusWidth() { return focusWidth; }
    public void setFocusHeight(int h) { focusHeight = h; }
    public int getFocusHeight() { return focusHeight; }
}
