/*
 * Holds an image and a long duration as public mutable fields.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class FrameData {
    public Image image;
    public long duration;
}
