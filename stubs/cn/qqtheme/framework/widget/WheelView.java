// Stand-in for AndroidPicker's (cn.qqtheme.framework) WheelView: only its DividerConfig, the style
// of the lines that frame the selected row, which TimePicker draws.
package cn.qqtheme.framework.widget;

public class WheelView {

    /**
     * Colour, transparency, thickness and length of the divider lines. The ratio is the share of
     * the picker's width left blank, half at each end of a line.
     */
    public static class DividerConfig {
        private int color = 0xFF83CDE6;
        private int alpha = 220;
        private float ratio = 0f;
        private float thick = 2f;

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }

        /**
         * The colour's RGB with the configured alpha (0..255) as its alpha channel.
         */
        public int getColor() {
            return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
        }

        public float getRatio() {
            return ratio;
        }

        public float getThick() {
            return thick;
        }
    }
}
