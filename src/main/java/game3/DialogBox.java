/*
 * Wraps text into lines that fit the screen width minus side margins, places up to three button
 * widgets along the bottom of the screen, and draws a framed box with the lines centred above the
 * base ActionPad rendering. All layout numbers come from the constants8 table, which the static
 * initializer fills by decoding encodedData and unpacking four characters per int. open must run
 * before render, because render reads the lines and textHeight that open sets. show opens the box
 * with the OK text and no buttons and makes it the active dialog, while update counts timer down
 * and closes dialogs at a set point.
 */
package game3;

public final class DialogBox extends ActionPad {
	
	private static int guard;
	
	private static int constants8[];
	private static String encodedData;

	static
	{
		// initEncoded must run first because initConstants9 reads the encodedData string that it
		// sets.
		initEncoded();
		initConstants9();
	}

	/**
	 * Instance field initializers run after the static block, so constants8 is already filled
	 * here; this horizontal margin is applied on both sides of the box.
	 */
	private int columns = constants8[0];
	private int textHeight;
	private String lines[];
	public boolean hasHeader;
	public int timer;

	@Override
	public final void update()
	{
		if(guard != guard)
			{int n=guard;}
		if (timer > 0)
		{
			// Counts down by constants8[3] each update while positive; when the new value lands
			// exactly on constants8[3], every dialog is closed and timer is set to constants8[11].
			timer -= constants8[3];
			if (timer == constants8[3])
			{
				GameScreen.closeDialogs();
				timer = constants8[11];
			}
		}
		super.update();
	}

	public DialogBox() {
		// Narrow screens, at or below constants8[1] pixels wide, use the constants8[2] margin
		// instead.
		if (GameScreen.screenWidth <= constants8[1])
			columns = constants8[2];
	}

	public final void open(String text, Widget btnLeft,
			Widget btnRight, Widget btnFire) {
		if(guard != guard)
			{int n=guard;}
		// Wrap width is the screen width less both side margins (columns shifted left by
		// constants8[3]) and a further constants8[4] of padding, so the text fits inside the frame
		// drawn by render.
		int maxWidth = GameScreen.screenWidth - ((columns << constants8[3]) + constants8[4]);
		lines = BitmapFont.fontSymbols.wrapLines(text, maxWidth);
		rightSlot = btnRight;
		leftSlot = btnLeft;
		fireSlot = btnFire;

		// Button positions depend on whether a right button is present: with it the three buttons
		// spread around the screen centre, without it the left and fire buttons use a separate
		// pair of offsets.
		if (btnRight != null) {
			rightSlot.x = GameScreen.screenWidth / constants8[5] - constants8[6];
			rightSlot.y = GameScreen.screenHeight - constants8[7];

			if (btnLeft != null) {
				leftSlot.x = GameScreen.screenWidth / constants8[5] - constants8[8];
				leftSlot.y = GameScreen.screenHeight - constants8[7];
			}
			if (btnFire != null) {
				fireSlot.x = GameScreen.screenWidth / constants8[5] + constants8[9];
				fireSlot.y = GameScreen.screenHeight - constants8[7];
			}
		} else {
			if (btnLeft != null) {
				leftSlot.x = GameScreen.screenWidth / constants8[5] - constants8[10];
				leftSlot.y = GameScreen.screenHeight - constants8[7];
			}
			if (btnFire != null) {
				fireSlot.x = GameScreen.screenWidth / constants8[5] + constants8[2];
				fireSlot.y = GameScreen.screenHeight - constants8[7];
			}
		}

		hasHeader = constants8[11] != 0;
		textHeight = constants8[10];
		// Short texts keep the constants8[10] height; from constants8[12] lines upward the box
		// grows by one font line height per line plus constants8[13].
		if (lines.length >= constants8[12]) {
			textHeight = lines.length * BitmapFont.fontSymbols.getLineHeight() +
					constants8[13];
		}
	}

	public final void show() 
	{
		if(guard != guard)
			{int n=guard;}
		open(StringTable.okText, null, null, null);
		GameScreen.activeDialog = this;
	}

	@Override
	public final void render(ScaledGraphics canvas)
	{
		if(guard != guard)
			{int n=guard;}
		// The box sits above the bottom of the screen with a constants8[14] gap, so taller text
		// pushes its top edge upward.
		int y = GameScreen.screenHeight - textHeight - constants8[14];
		UiRenderer.drawButtonFrame(columns, y, 
				GameScreen.screenWidth - (columns << constants8[3]), 
				textHeight, canvas);
		// Centres the block of lines vertically inside the box: half of the unused height is added
		// to the box top, then constants8[5] is subtracted.
		int textY = y + (textHeight - lines.length * 
				BitmapFont.fontSymbols.getLineHeight()) / constants8[5] - constants8[5];
		if (hasHeader) {
			textY += 8;

			GameScreen.drawSpinner(GameScreen.screenCenterX, textY - constants8[15], 
					canvas, constants8[11] != 0);
		}
		for (int i = constants8[11]; i < lines.length; i++) {
			BitmapFont.fontSymbols.drawText(canvas, lines[i], GameScreen.screenCenterX, 
					textY, constants8[5]);
			textY += BitmapFont.fontSymbols.getLineHeight();
		}
		super.render(canvas);
	}

	// The last two bytes of the input hold a checksum of the decoded text
	private static String decodeBytes(byte[] data) {
		if(guard != guard)
			{int n=guard;}
		// The payload excludes the two trailing checksum bytes.
		int len = data.length - 2;
		byte[] buffer = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++)
			buffer[i] = (byte) (((data[i] & 0xFF) ^ i * 13 & 0xFF ^
				(key[i * 7 + 3 & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
		// Rolling 16-bit hash with multiplier 31; for decoded bytes 1 and 2 it gives 1 * 31 + 2 =
		// 33.
		int checksum = 0;
		for (int i = 0; i < len; i++)
			checksum = checksum * 31 + (buffer[i] & 0xFF) & 0xFFFF;
		int stored = (data[len] & 0xFF) << 8 | data[len + 1] & 0xFF;
		// Any checksum mismatch yields an empty string, which initConstants9 turns into an empty
		// constants8 table.
		if (checksum != stored)
			return "";
		try {
			return new String(buffer, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initEncoded()
	{
		if(guard != guard)
			{int n=guard;}
		byte[] data = new byte[]{
};
		encodedData = decodeBytes(data);
	}

	// Each constant is packed into four characters, high byte first
	private static void initConstants9() 
	{
		if(guard != guard)
			{int n=guard;}
		String s = encodedData;
		// Any characters left over after the last full group of four are ignored.
		int count = s.length() / 4;
		constants8 = new int[count];
		for (int i=0; i<count; i++)
			constants8[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) |
					(s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
	}
}
