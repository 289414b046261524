package game13;

import javax.microedition.lcdui.Image;

/**
 * Object that holds an image and a time value.
 */
public final class Frame {

	/**
	 * The frame image.
	 */
	public Image icon;

	/**
	 * Frame time.
	 */
	public long time;
}
