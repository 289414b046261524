/*
 * Draws an image, found by id in the shared Collision.images cache, at pixel coordinates derived
 * once from grid coordinates using table constants. Those constants come from the static numbers
 * table, which is decoded before any constructor runs. The image is fetched again on every render
 * rather than stored.
 */
package game11;

import javax.microedition.lcdui.Image;

public final class Sprite
{
	public int	imgId;
	private int	drawX;
	private int	drawY;
    private static int opGuard;

    private static String textData;
    private static int[] numbers;

    // numeric constants are unpacked from an encoded string, four chars per int
    static {
        initText();
        initNumbers();
    }
    private static void initText() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        byte[] raw = new byte[]{

        };
        textData = decodeText(raw);
    }

    // the last two bytes hold a checksum of the decoded text
    private static String decodeText(byte[] obf) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        // The trailing two bytes are the checksum, so the payload is two bytes shorter than the
        // input.
        int length = obf.length - 2;
        byte[] dec = new byte[length];
        byte[] key = new byte[] {};
        for (int i = 0; i < length; i++) {
            int k = key[(i * 7 + 3) & 0x0F];
            dec[i] = (byte) ((((obf[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (k & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // The sum is kept to 16 bits so that it can be compared with the two-byte checksum.
            sum = (sum * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int chk = ((obf[length] & 0xFF) << 8) | (obf[length + 1] & 0xFF);
        if (sum != chk) {
            return "";
        }
        try {
            return new String(dec, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumbers() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        String res = textData;
        int count = res.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The table that the constructor and render read is indexed from 0 up to 3.
            numbers[i] = (res.charAt(i * 4) << 24) | (res.charAt(i * 4 + 1) << 16) | (res.charAt(i * 4 + 2) << 8) | res.charAt(i * 4 + 3);
        }
    }

	public Sprite(int _x, int _y)
	{
		// The grid x is scaled by numbers[0] and offset by numbers[1]. For y, one extra numbers[0]
		// is added, which shifts the sprite down by a further cell's worth.
		drawX= numbers[0]*_x + numbers[1];
		drawY= numbers[0]*_y + numbers[0] + numbers[2];
	}
	private Object loadImage()
	{
		Object obj;
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        // The cache is keyed by the decimal string of imgId, so for example an id of 7 is looked
        // up under "7".
        if ((obj = Collision.images.get(String.valueOf(imgId))) != null)
			return obj;

		return null;
	}


	public final void render(ScaledGraphics scg)
	{
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        // Nothing is drawn while GameCanvas.soundOff is set or while no image is cached for imgId.
        // The image is looked up twice, once for this check and once for the draw.
        if (!GameCanvas.soundOff && loadImage() != null)
			scg.drawImage((Image)loadImage(), drawX, drawY, numbers[3]);
	}
}
