// Stand-in for the Amazon ads SDK's screen size; nothing in the app calls it.
package com.amazon.device.ads;

class ScreenSize {
    private final int width;
    private final int height;

    ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
