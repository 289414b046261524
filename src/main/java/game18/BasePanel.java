/*
 * Base for screens that carry up to three Buttons. Each tick fires a button's action when its key
 * slot in GameCanvas.keyPressed is set or TouchInput reports a tap on it. Before the action runs,
 * that key and the shared pointer state are cleared, so the same press is not handled again.
 * handleKey maps device key codes onto the shared keyHeld and keyPressed slots, and paint draws
 * the top bar and the button slots through Renderer2.
 */
package game18;

public abstract class BasePanel {
	public void tick() {
		int guardValue = guard;
		// The buttons are tested in a fixed order, first, second, third, so more than one can fire
		// in a single tick. Clearing the input before performAction keeps an action that switches
		// screens from seeing this press.
		if (this.first != null && (GameCanvas.keyPressed[constants[6]] || TouchInput.isTapped(this.first))) {
			GameCanvas.keyPressed[constants[6]] = constants[0] != 0;
			GameCanvas.pointerPressed = constants[0] != 0;
			TouchInput.pressState = constants[7];
			GameCanvas.pointerReleased = constants[0] != 0;
			if (this.first != null) {
				this.first.performAction();
			}
			// Set again after the action, so the tick leaves pressState at constants[7] whatever
			// the action assigned.
			TouchInput.pressState = constants[7];
		}

		// The second button is bound to key slot constants[5].
		if (this.second != null && (GameCanvas.keyPressed[constants[5]] || TouchInput.isTapped(this.second))) {
			GameCanvas.keyPressed[constants[5]] = constants[0] != 0;
			GameCanvas.pointerPressed = constants[0] != 0;
			TouchInput.pressState = constants[7];
			GameCanvas.pointerReleased = constants[0] != 0;
			if (this.second != null) {
				this.second.performAction();
			}
			TouchInput.pressState = constants[7];
		}

		// The third button uses key slot constants[4]. It clears the same state as the other two,
		// only in a different order, and ends in the same state.
		if (this.third != null && (GameCanvas.keyPressed[constants[4]] || TouchInput.isTapped(this.third))) {
			GameCanvas.keyPressed[constants[4]] = constants[0] != 0;
			GameCanvas.pointerPressed = constants[0] != 0;
			GameCanvas.pointerReleased = constants[0] != 0;
			TouchInput.pressState = constants[7];
			if (this.third != null) {
				this.third.performAction();
			}
			TouchInput.pressState = constants[7];
		}

		// All keys and the pointer are reset at the end of every tick, whether or not any button
		// fired.
		GameCanvas.resetKeys();
		GameCanvas.resetPointer();
	}

	/**
	 * Each case pairs two key codes that share one slot and sets both its held and pressed flags.
	 * Codes -5 and 10 feed slot constants[6], which tick reads for the first button. Other codes
	 * are ignored, and nothing here clears keyHeld.
	 */
	public void handleKey(int keyCode) {
		int guardValue = guard;
		switch (keyCode) {
		case -39:
		case -2:
			GameCanvas.keyHeld[constants[1]] = constants[2] != 0;
			GameCanvas.keyPressed[constants[1]] = constants[2] != 0;
			return;
		case -38:
		case -1:
			GameCanvas.keyHeld[constants[3]] = constants[2] != 0;
			GameCanvas.keyPressed[constants[3]] = constants[2] != 0;
			return;
		case -22:
		case -7:
			GameCanvas.keyHeld[constants[4]] = constants[2] != 0;
			GameCanvas.keyPressed[constants[4]] = constants[2] != 0;
			return;
		case -21:
		case -6:
			GameCanvas.keyHeld[constants[5]] = constants[2] != 0;
			GameCanvas.keyPressed[constants[5]] = constants[2] != 0;
			return;
		case -5:
		case 10:
			GameCanvas.keyHeld[constants[6]] = constants[2] != 0;
			GameCanvas.keyPressed[constants[6]] = constants[2] != 0;
			return;
		default:
			return;
		}
	}

	/**
	 * Translating by the negative of the current offset brings the origin back to zero, so the
	 * clip and the bars are placed in screen coordinates. Note that the buttons are passed in the
	 * order second, first, third.
	 */
	public void paint(ScaledGraphics graphics) {
		int guardValue = guard;
		graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
		graphics.setClip(constants[0], constants[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
		Renderer2.drawTopBar(graphics);
		Renderer2.drawItemSlots(graphics, this.second, this.first, this.third);
	}

	/**
	 * Same decoding and checksum test as the other classes.
	 */
	private static final String decode(byte[] data) {
		int guardValue = guard;
		int length = data.length - 2;
		byte[] output = new byte[length];
		byte[] key = {};

		int counter;
		for(counter = 0; counter < length; ++counter) {
			output[counter] = (byte)((data[counter] & 255 ^ counter * 13 & 255 ^ key[counter * 7 + 3 & 15] & 255) - (key[counter & 15] & 255) & 255);
		}

		counter = 0;

		for(int i = 0; i < length; ++i) {
			counter = counter * 31 + (output[i] & 255) & '\uffff';
		}

		// the last two bytes carry a checksum of the decoded text
		if (counter != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
			return "";
		} else {
			try {
				return new String(output, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	static {
		initStrings();
		initConstants();
	}

	private static final void initConstants() {
		int guardValue = guard;
		String source = constantData;
		int count = source.length() / 4;
		constants = new int[count];

		for(int i = 0; i < count; ++i) {
			constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}

	}

	private static final void initStrings() {
		int guardValue = guard;
		constantData = decode(new byte[]{});
	}

	/**
	 * A null field means that button is absent, and tick skips it.
	 */
	Button first;
	Button second;
	Button third;
	private static int[] constants;
	private static String constantData;
	private static int guard;
}
