/*
 * Holds an image with its last-access time and a creation timestamp taken at construction.
 */
package game19;

import javax.microedition.lcdui.Image;

public final class CachedImage
{
	public Image image;
	public long lastAccess;
	public long createdTime;

	public CachedImage()
	{
		this.image = null;
		this.lastAccess = 0L;
		this.createdTime = System.currentTimeMillis();
	}
}
