/*
 * Pairs an Image with a long timestamp in two public mutable fields.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class FrameData {

    public long timestamp;

    public Image image;
}
