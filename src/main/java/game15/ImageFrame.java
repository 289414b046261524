package game15;

import javax.microedition.lcdui.Image;

/**
 * An image paired with a timestamp.
 */
public final class ImageFrame{
	/**
	 * The time value associated with the image.
	 */
	public long timestamp;

	/**
	 * The image instance.
	 */
	public Image image;
}
