/*
 * Mutable RGBA color with simple channel arithmetic: plus adds another color in place and clamps
 * RGB, multi returns a scaled copy, and distance and getLightness compare colors by channel
 * averages. Alpha is copied along but never changed by any of these.
 */
package com.welnolix.manscamera.util;

public class Color4B {
    public Color4B(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public int r;
    public int g;
    public int b;
    public int a;

    /**
     * Alpha is not added. Clamping happens after all three sums, e.g. (200,10,0) plus (100,-20,5)
     * gives (255,0,5).
     */
    public void plus(Color4B color2) {
        this.r += color2.r;
        this.g += color2.g;
        this.b += color2.b;

        if (this.r < 0) this.r = 0;
        if (this.g < 0) this.g = 0;
        if (this.b < 0) this.b = 0;
        if (this.r > 255) this.r = 255;
        if (this.g > 255) this.g = 255;
        if (this.b > 255) this.b = 255;
    }

    /**
     * No clamping here, and the cast truncates toward zero, so k above 1 can give channels over
     * 255.
     */
    public Color4B multi(float k) {
        return new Color4B((int) (this.r * k), (int) (this.g * k), (int) (this.b * k), this.a);
    }

    public int distance(Color4B color2) {
        // Mean absolute channel difference with integer division, e.g. (10,20,30) against
        // (13,20,24) gives (3+0+6)/3 = 3.
        return (Math.abs(color2.r - this.r) + Math.abs(color2.g - this.g) + Math.abs(color2.b - this.b)) / 3;
    }

    public int getLightness() {
        return (r + g + b) / 3;
    }

    public boolean isLighter(Color4B color2) {
        return this.getLightness() < color2.getLightness();
    }


}
