/*
 * Holds an Image paired with a long timeMs value, both public and mutable.
 */
package game17;

import javax.microedition.lcdui.Image;

public final class FrameData {
    public Image image;
    public long   timeMs;
}
