/*
 * Image holder stamped with its creation time; lastUsed starts at zero.
 */
package game11;

import javax.microedition.lcdui.Image;

public final class TimedImage {
	public long lastUsed;
	public Image image = null;
	public long createdAt;

	public TimedImage() {
		lastUsed = 0L;
		createdAt = System.currentTimeMillis();
	}
}
