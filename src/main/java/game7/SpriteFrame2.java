/*
 * Pairs an image with a long timestamp in two public fields.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class SpriteFrame2 {
   public Image image;
   public long timestamp;
}
