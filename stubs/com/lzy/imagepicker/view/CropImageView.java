// Stand-in for the lzy image picker library, written from this app's callers; holds the shapes of the crop area.
package com.lzy.imagepicker.view;

public final class CropImageView {
    public enum Style { RECTANGLE, CIRCLE }

    private CropImageView() {
    }
}
