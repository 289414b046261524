/*
 * Result popup screen. activate sizes and centers a box from the screen dimensions, resets
 * scrolling and picks the next background. render draws the background, the box, the title and an
 * option row with its highlight, and handleInput turns key presses and pointer taps into a
 * selection. A tap inside the row calls accept, which for action 1000 clears cached resources,
 * saves the chosen option under selectionKey and exits the program. All text and numbers come from
 * static fields filled by the static initializer, which finishes before any instance field
 * initializer reads constants.
 */
package game8;

public final class ResultScreen extends GameScreen implements ResultCallback {

	/** 메시지 */
	private static String titleText;

	/** 선택 항목 */
	private int selectedIndex = ResultScreen.constants[0];
	private static String emptyLabel;
	private static String firstItemLabel;
	private static String secondItemLabel;

	/** 팝업 너비 */
	private int itemWidth;

	/** 팝업 높이 */
	private int itemHeight;

	/** 팝업 X 좌표 */
	private int originX;

	/** 팝업 Y 좌표 */
	private int originY;

	// 버튼 라벨
	private static String labelZero;
	private static String labelOne;
	private static String labelTwo;

	private static int guard;

	private static int[] constants;
	private static String selectionKey;
	private static String encodedConstants;

	// 암호화된 바이트 배열을 문자열로 복호화하고 끝 2바이트의 체크섬을 검증한다
	private static String decodeString(final byte[] encoded) {
		if (ResultScreen.guard != ResultScreen.guard) {
			int unused = ResultScreen.guard;
		}

		final int length = encoded.length - 2;
		final byte[] decoded = new byte[length];
		final byte[] key = {};

		int index;
		int value;
		for (index = 0; index < length; ++index) {
			value = (encoded[index] & 255) ^ index * 13 & 255;
			final int mixIndex = index * 7 + 3 & 15;
			final int subIndex = index & 15;
			decoded[index] = (byte) ((value ^ (key[mixIndex] & 255)) - (key[subIndex] & 255) & 255);
		}

		value = 0;

		for (index = 0; index < length; ++index) {
			value = value * 31 + (decoded[index] & 255) & '\uffff';
		}

		// The checksum is read big-endian from the two bytes after the payload.
		int checksum = ((encoded[length] & 255) << 8) | (encoded[length + 1] & 255);
		if (value != checksum) {
			return "";
		} else {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}
	static {
		ResultScreen.initStrings();
		ResultScreen.initConstants();
	}
	// 4문자씩 묶어 하나의 정수 상수로 변환한다
	private static void initConstants() {
		if (ResultScreen.guard != ResultScreen.guard) {
			int unused = ResultScreen.guard;
		}

		final String source = ResultScreen.encodedConstants;
		final int count;
		// count is length/4, so one to three trailing chars are dropped.
		ResultScreen.constants = new int[count = source.length() / 4];

		for (int index = 0; index < count; ++index) {
			ResultScreen.constants[index] = (source.charAt(index * 4) << 24) | (source.charAt(index * 4 + 1) << 16) | (source.charAt(index * 4 + 2) << 8) | source.charAt(index * 4 + 3);
		}

	}
	private static void initStrings() {
		if (ResultScreen.guard != ResultScreen.guard) {
			int unused = ResultScreen.guard;
		}

		// Each call decodes independently, and any one that fails its checksum leaves its field as
		// "".
		ResultScreen.firstItemLabel = decodeString(new byte[]{});
		ResultScreen.secondItemLabel = decodeString(new byte[]{});
		ResultScreen.titleText = decodeString(new byte[]{-127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68});
		ResultScreen.labelZero = decodeString(new byte[]{});
		ResultScreen.labelTwo = decodeString(new byte[]{});
		ResultScreen.labelOne = decodeString(new byte[]{});
		ResultScreen.emptyLabel = decodeString(new byte[]{});
		ResultScreen.selectionKey = decodeString(new byte[]{});
		ResultScreen.encodedConstants = decodeString(new byte[]{});
	}
	@Override
	public final void render(final ScaledCanvas canvas) {
		if (ResultScreen.guard != ResultScreen.guard) {
			int unused = ResultScreen.guard;
		}

		canvas.setColor(ResultScreen.constants[2]);
		// The clip left over from the row drawing is replaced here by one covering the full screen
		// size before the background is drawn.
		canvas.setClip(ResultScreen.constants[2], ResultScreen.constants[2], Clock.screenWidth, Clock.screenHeight);
		Clock.drawBackground(canvas);
		PanelDrawer.drawButton(this.originX, this.originY, this.itemWidth, this.itemHeight, canvas);
		String title = titleText;
		canvas.setColor(PanelDrawer.fillColor);
		// The title box starts constants[18] left of centerX minus the measured width divided by
		// constants[1], and it is constants[20] wider than the title. The fill and the border that
		// follows use identical geometry.
		canvas.fillRoundRect(Clock.centerX - Fonts.fontSymbol.measureWidth(title) / ResultScreen.constants[1] - ResultScreen.constants[18], this.originY + ResultScreen.constants[19], Fonts.fontSymbol.measureWidth(title) + ResultScreen.constants[20], ResultScreen.constants[21], ResultScreen.constants[4], ResultScreen.constants[4]);
		canvas.setColor(PanelDrawer.borderColor);
		canvas.drawRoundRect(Clock.centerX - Fonts.fontSymbol.measureWidth(title) / ResultScreen.constants[1] - ResultScreen.constants[18], this.originY + ResultScreen.constants[19], Fonts.fontSymbol.measureWidth(title) + ResultScreen.constants[20], ResultScreen.constants[21], ResultScreen.constants[4], ResultScreen.constants[4]);
		Fonts.fontSymbol.drawString(canvas, title, Clock.centerX, this.originY + ResultScreen.constants[18], ResultScreen.constants[1]);
		String fallback = emptyLabel;
		String[] labels = new String[ResultScreen.constants[22]];
		labels[ResultScreen.constants[2]] = labelZero;
		labels[ResultScreen.constants[6]] = labelTwo;
		labels[ResultScreen.constants[1]] = labelOne;
		int[] indices = new int[ResultScreen.constants[6]];
		indices[ResultScreen.constants[2]] = ResultScreen.constants[2];
		int rowY = this.originY + ResultScreen.constants[23];

		for (int row = ResultScreen.constants[2]; row < indices.length; ++row) {
			String label;
			// An index outside labels falls back to emptyLabel instead of throwing.
			if ((indices[ResultScreen.constants[2]] >= 0) && (indices[ResultScreen.constants[2]] < labels.length)) {
				label = labels[indices[ResultScreen.constants[2]]];
			} else {
				label = fallback;
			}

			canvas.setColor(PanelDrawer.fillColor);
			canvas.setClip(this.originX + ResultScreen.constants[15], rowY, this.itemWidth - ResultScreen.constants[24], ResultScreen.constants[25]);
			canvas.setColor(ResultScreen.constants[26]);
			canvas.fillRect(this.originX + ResultScreen.constants[15], rowY, this.itemWidth - ResultScreen.constants[24], ResultScreen.constants[25]);
			// The highlight covers the same rectangle as the row background and is drawn only
			// while selectedIndex is 0.
			if (this.selectedIndex == 0) {
				canvas.setColor(PanelDrawer.borderColor);
				canvas.setClip(this.originX + ResultScreen.constants[15], rowY, this.itemWidth - ResultScreen.constants[24], ResultScreen.constants[25]);
				canvas.setColor(ResultScreen.constants[27]);
				canvas.fillRect(this.originX + ResultScreen.constants[15], rowY, this.itemWidth - ResultScreen.constants[24], ResultScreen.constants[25]);
			}

			Fonts.fontCompact.drawString(canvas, label, this.originX + this.itemWidth / ResultScreen.constants[1], rowY + ResultScreen.constants[28], ResultScreen.constants[1]);
		}

		// super.render runs after the popup, and the soft keys are drawn last so they stay above
		// everything else.
		super.render(canvas);

		PanelDrawer.drawSoftKeys(canvas, super.unitA, super.unitB, super.unitC);
	}
	@Override
	public final void activate() {
		if (ResultScreen.guard != ResultScreen.guard) {
			int unused = ResultScreen.guard;
		}

		ServerDownloadTask.scrollX = Clock.screenHeight;
		// The background type applied here is the one stored by an earlier activation; the value
		// picked below is not used in this call.
		if (Clock.screenMode == ResultScreen.constants[1]) {
			Clock.setBackgroundType(ResultScreen.constants[2]);
		} else {
			Clock.setBackgroundType(World2.backgroundType);
		}

		super.activate();
		if (ServerDownloadTask.wallpaper != null) {
			ServerDownloadTask.wallpaper = null;
		}

		// currentTimeMillis is non-negative, so the remainder is 0..8; for 1234567 ms it is 1. The
		// values constants[3] and constants[4] are replaced by constants[5].
		World2.backgroundType = (byte) (System.currentTimeMillis() % 9L);
		if ((World2.backgroundType == ResultScreen.constants[3]) || (World2.backgroundType == ResultScreen.constants[4])) {
			World2.backgroundType = (byte) ResultScreen.constants[5];
		}

		ServerDownloadTask.setAnimating(ResultScreen.constants[6] != 0);
		ServerDownloadTask.scrollOffset = ResultScreen.constants[7];
		this.itemWidth = ResultScreen.constants[8];
		this.itemHeight = ResultScreen.constants[9];
		// Narrow or short screens switch to the second width and height pair before the origin is
		// computed from them.
		if ((Clock.screenWidth == ResultScreen.constants[10]) || (Clock.screenHeight <= ResultScreen.constants[11])) {
			this.itemWidth = ResultScreen.constants[12];
			this.itemHeight = ResultScreen.constants[13];
		}

		// The origin depends on itemWidth and itemHeight, so it must follow the size choice above;
		// screens up to constants[14] tall move the box up by constants[15].
		this.originX = Clock.screenWidth / ResultScreen.constants[1] - this.itemWidth / ResultScreen.constants[1];
		this.originY = Clock.screenHeight / ResultScreen.constants[1] - this.itemHeight / ResultScreen.constants[1];
		if (Clock.screenHeight <= ResultScreen.constants[14]) {
			this.originY -= ResultScreen.constants[15];
		}

		// The menu items are rebuilt on every activation with action codes constants[16] and
		// constants[17], passing Clock.instance.
		super.unitA = new MenuItem(firstItemLabel, Clock.instance, ResultScreen.constants[16], null);
		super.unitC = new MenuItem(secondItemLabel, Clock.instance, ResultScreen.constants[17], null);
		this.selectedIndex = ResultScreen.constants[0];
		// Without touch, the selection starts at constants[2] instead of constants[0].
		if (!Clock.touchEnabled) {
			this.selectedIndex = ResultScreen.constants[2];
		}

	}
	@Override
	public final void accept(final int action, final Object data) {
		if (ResultScreen.guard != ResultScreen.guard) {
			int unused = ResultScreen.guard;
		}

		// Only action 1000 does anything; other codes are ignored.
		switch (action) {
			case 1000: {
				int[] options = new int[ResultScreen.constants[6]];
				options[ResultScreen.constants[2]] = ResultScreen.constants[2];
				// The cache is dropped, stored resources are deleted and the option is saved only
				// for an in-range selection. System.exit does not return, so the break is reached
				// only when the index is out of range.
				if ((this.selectedIndex >= 0) && (this.selectedIndex < options.length)) {
					int option = options[this.selectedIndex];
					Clock.resourceCache = null;
					RMS.deleteAllResInNso();
					RMS.saveInt(selectionKey, option);
					System.exit(ResultScreen.constants[0]);
				}
				break;
			}
			default:
				break;
		}

	}
	@Override
	public final void onUpdate() {
		if (ResultScreen.guard != ResultScreen.guard) {
			int unused = ResultScreen.guard;
		}

		ServerDownloadTask.scrollOffset += ResultScreen.constants[6];
		// The offset wraps once it passes screenWidth*constants[22]+constants[7], restarting at
		// constants[7], the same base that activate sets.
		if (ServerDownloadTask.scrollOffset > Clock.screenWidth * ResultScreen.constants[22] + ResultScreen.constants[7]) {
			ServerDownloadTask.scrollOffset = ResultScreen.constants[7];
		}

		super.onUpdate();
	}
	@Override
	public final void handleInput() {
		if (ResultScreen.guard != ResultScreen.guard) {
			int unused = ResultScreen.guard;
		}

		int[] options = new int[ResultScreen.constants[6]];
		options[ResultScreen.constants[2]] = ResultScreen.constants[2];
		int optionCount = options.length;
		// Any of these four keys resets the selection to constants[2].
		if (Clock.keyPressed[ResultScreen.constants[1]] || Clock.keyPressed[ResultScreen.constants[5]] || Clock.keyPressed[ResultScreen.constants[4]] || Clock.keyPressed[ResultScreen.constants[28]]) {
			int previousIndex = this.selectedIndex;
			this.selectedIndex = ResultScreen.constants[2];
		}

		int offsetY;
		// A tap needs both pointerDown and pointerReleased in the same update.
		if (Clock.pointerDown && Clock.pointerReleased) {
			offsetY = Clock.pointerY - (this.originY + ResultScreen.constants[29]);
			if ((offsetY >= 0) && (offsetY < ResultScreen.constants[30])) {
				// Because 0 <= offsetY < constants[30], the quotient is always 0, so a tap on the
				// row selects index 0 before accept runs with constants[31].
				this.selectedIndex = offsetY / ResultScreen.constants[30];
				this.accept(ResultScreen.constants[31], null);
			}
		}

		super.handleInput();
	}
}
