package at.evterel.atlibrary.utils.blur;

/**
 * Settings of one blur: the blur radius, the factor the view is scaled down by before blurring,
 * and the size of the view in pixels.
 */
public class BlurOptions {
    public int radius = 25;
    public int downsampleRate = 1;
    /**
     * Left at 0, drawView makes a 1x1 bitmap; set these to the view's size.
     */
    public int width = 0;
    public int height = 0;
}
