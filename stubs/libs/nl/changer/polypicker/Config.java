/*
 * Stand-in for poly-picker's picker settings (nl.changer.polypicker, not served by Maven Central):
 * the colours and the selection limit that callers set through the builder.
 */
package nl.changer.polypicker;

public class Config {

    private final int tabBackgroundColor, tabSelectionIndicatorColor, cameraButtonColor, selectionLimit;

    private Config(Builder b) {
        tabBackgroundColor = b.tabBackgroundColor;
        tabSelectionIndicatorColor = b.tabSelectionIndicatorColor;
        cameraButtonColor = b.cameraButtonColor;
        selectionLimit = b.selectionLimit;
    }

    public int getTabBackgroundColor() {
        return tabBackgroundColor;
    }

    public int getTabSelectionIndicatorColor() {
        return tabSelectionIndicatorColor;
    }

    public int getCameraButtonColor() {
        return cameraButtonColor;
    }

    public int getSelectionLimit() {
        return selectionLimit;
    }

    public static class Builder {
        private int tabBackgroundColor, tabSelectionIndicatorColor, cameraButtonColor, selectionLimit = Integer.MAX_VALUE;

        public Builder setTabBackgroundColor(int color) {
            tabBackgroundColor = color;
            return this;
        }

        public Builder setTabSelectionIndicatorColor(int color) {
            tabSelectionIndicatorColor = color;
            return this;
        }

        public Builder setCameraButtonColor(int color) {
            cameraButtonColor = color;
            return this;
        }

        public Builder setSelectionLimit(int limit) {
            selectionLimit = limit;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
