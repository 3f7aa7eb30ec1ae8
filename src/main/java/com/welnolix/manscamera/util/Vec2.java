/*
 * A mutable 2-D float vector; its arithmetic methods return new instances and leave this one
 * unchanged.
 */
package com.welnolix.manscamera.util;

/**
 * A 2-D point or vector.
 */
public class Vec2 {
    public float x, y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The squared distance skips the square root, which is enough when comparing against a squared
     * radius.
     */
    public float distanceSQ(float x, float y) {
        float dx = this.x - x, dy = this.y - y;
        return dx * dx + dy * dy;
    }

    public float distanceSQ(Vec2 other) {
        return distanceSQ(other.x, other.y);
    }

    public float distance(Vec2 other) {
        return (float) Math.sqrt(distanceSQ(other));
    }

    public Vec2 plus(float dx, float dy) {
        return new Vec2(x + dx, y + dy);
    }

    public Vec2 sub(Vec2 other) {
        return new Vec2(x - other.x, y - other.y);
    }

    public float mod() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The signed angle in radians that turns other onto this one.
     */
    public double getInAngle(Vec2 other) {
        // atan2 of the cross and dot products gives an angle between -pi and pi. With other at
        // (1,0) and this at (0,1) the result is pi/2, which is clockwise on a screen where y
        // points down.
        return Math.atan2(other.x * y - other.y * x, other.x * x + other.y * y);
    }
}
