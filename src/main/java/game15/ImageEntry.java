/*
 * Holds a loaded image with its creation time, captured at construction, and a last-access time
 * that starts at zero.
 */
package game15;

import javax.microedition.lcdui.Image;

public final class ImageEntry
{

	public ImageEntry()
	{
		this.lastAccess = 0L;
		this.createdAt = System.currentTimeMillis();
	}

	public long createdAt;
	public long lastAccess;
	public Image image = null;
}
