// Stand-in for the EasingInterpolator library, written from this app's callers (the served shine-button classes); an animation interpolator following an Ease curve.
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float t) {
        switch (ease) {
            case QUART_OUT:
            default:
                float u = 1f - t;
                return 1f - u * u * u * u;
        }
    }
}
