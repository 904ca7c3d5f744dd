// Stand-in for the lzy image picker library, written from this app's callers; how the picker shows image files and frees what it cached.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    /** A thumbnail of the file, sized for the grid. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    /** Called when the picker closes. */
    void clearMemoryCache();
}
