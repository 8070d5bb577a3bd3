/*
 * Animation interpolator giving a damped cosine: output starts at 0 and oscillates around 1, with
 * swings that shrink as time grows.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes;

import android.view.animation.Interpolator;

public class loku_AppsBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public loku_AppsBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    /**
     * A larger amplitude slows the decay; a larger frequency adds more swings.
     */
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
