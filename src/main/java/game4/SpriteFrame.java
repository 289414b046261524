/*
 * Pairs an image with a start time; both are public mutable fields.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class SpriteFrame {
	public long startTime;
	public Image image;
}
