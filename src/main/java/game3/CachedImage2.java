/*
 * Holds one image together with the time it was created and the time it was last used, both in
 * milliseconds.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class CachedImage2 {
	
	public Image image;
	public long lastUsed;
	public long createdAt;

	public CachedImage2() 
	{
		image = null;
		createdAt = System.currentTimeMillis();
		lastUsed = 0;
	}
}
