/*
 * Plain holder pairing an Image with a long named length, with no behaviour of its own.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class FrameData {
    public Image image;
    public long length;
}
