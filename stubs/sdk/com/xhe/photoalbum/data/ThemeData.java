// Stand-in for xhe PhotoAlbum (com.xhe.photoalbum, GitHub hexiang1993/PhotoAlbum, bintray only, served by no registry):
// the album screen's colours, set once for the app. The stand-in picker draws no screen, so they are only
// kept. Only the members the app calls.
package com.xhe.photoalbum.data;

public class ThemeData {

    private static ThemeData themeData;

    private final int titleBarColor;
    private final int titleTextColor;
    private final int countTextColor;

    private ThemeData(Builder builder) {
        titleBarColor = builder.titleBarColor;
        titleTextColor = builder.titleTextColor;
        countTextColor = builder.countTextColor;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void init(ThemeData data) {
        themeData = data;
    }

    public static class Builder {

        private int titleBarColor;
        private int titleTextColor;
        private int countTextColor;

        public Builder setTitleBarColor(int color) {
            titleBarColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder setCountTextColor(int color) {
            countTextColor = color;
            return this;
        }

        public ThemeData build() {
            return new ThemeData(this);
        }
    }
}
