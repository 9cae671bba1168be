/* Stand-in for com.daasuu.ei (not served by any registry here): written from what the served ShineButton 1.0.0 calls. */
package com.daasuu.ei;

import android.view.animation.Interpolator;

/**
 * An Interpolator computing the given Ease curve (QUART_OUT, the one constant Ease has here).
 */
public class EasingInterpolator implements Interpolator {
    /** @param ease the curve; QUART_OUT is the only one. */
    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float input) {
        // Ease.QUART_OUT: 1 - (1 - t)^4.
        float remaining = 1f - input;
        return 1f - remaining * remaining * remaining * remaining;
    }
}
