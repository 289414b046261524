/*
 * Pairs an image with a long timestamp in public mutable fields and has no behavior.
 */
package game19;

import javax.microedition.lcdui.Image;

public final class TimedImage {
 public long timestamp;
 public Image image;
}
