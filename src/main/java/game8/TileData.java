/*
 * Mutable pair of an image and a long timestamp.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class TileData {

	public Image image;

	public long timestamp;

}
