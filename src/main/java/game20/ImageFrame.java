/*
 * Pairs an image with a long timestamp in two public fields.
 */
package game20;

import javax.microedition.lcdui.Image;

public final class ImageFrame {
   public Image image;
   public long timestamp;
}
