// Stand-in for Jay-Goo RangeSeekBar: the (left) thumb of a RangeSeekBar and its progress 0-100.
package com.jaygoo.widget;

public class SeekBar {
    private float progress;

    public float getProgress() {
        return progress;
    }

    void setProgress(float progress) {
        this.progress = progress;
    }
}
