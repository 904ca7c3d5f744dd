// Stand-in for the EasingInterpolator library, written from this app's callers (the served shine-button classes); the easing curves they use.
package com.daasuu.ei;

public enum Ease {
    /** Fast start, slowing to a stop: 1 - (1 - t)^4. */
    QUART_OUT
}
