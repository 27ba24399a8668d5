// Stand-in for the 3D framework (renderer), which cannot be had here: 2D int vector.
package com.samsung.android.sdk.sgi.base;

public class SGVector2i {
    private int mX, mY;

    public SGVector2i() {}
    public SGVector2i(int x, int y) { mX = x; mY = y; }
    public SGVector2i(int[] data) { this(data[0], data[1]); }

    public int getX() { return mX; }
    public int getY() { return mY; }
    public void setX(int x) { mX = x; }
    public void setY(int y) { mY = y; }
    public void set(int x, int y) { mX = x; mY = y; }

    @Override public String toString() { return "(" + mX + ", " + mY + ")"; }
}
