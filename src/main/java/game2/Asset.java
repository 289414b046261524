package game2;

import javax.microedition.lcdui.Image;

public final class Asset
{
	public Image image;
	public long id;
}
