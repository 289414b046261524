/*
 * Runs a sign-in and registration form screen. A static initializer decodes the string fields and
 * an int table from byte arrays, and the layout offsets, flags and command ids used afterwards are
 * read from that table. The constructor stacks four text fields and builds the soft-key widgets.
 * Per frame, onEnter advances field ticks, easing, bounce and a rotating hint, render draws the
 * form or the hint, and handleSelection moves focus by key or pointer. Widgets built with this
 * screen as listener call back into onCommand, which checks input, writes record-store values,
 * shows dialogs and starts sessions through startSession; extendedForm decides whether the confirm
 * and email fields take part.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class RegisterScreen extends GameScreen3 implements Listener {
	/**
	 * Set by each constructor call and returned by getInstance, so the most recently built screen
	 * is the one reachable statically.
	 */
	private static RegisterScreen instance;
	public static Image logo;
	public static String title;
	public static boolean enabled;
	/**
	 * Filled by initConstants from keyTable. Instance field initializers below index into it,
	 * which works because the static initializer has finished before any instance exists.
	 */
	private static int[] constants;

	private static String cacheKey;
	private static String sessionAction;
	private static String emailTitle;
	private static String emptyPrefix;
	private static String soundKey;
	private static String emailLabel;
	private static String requestUrl;
	private static String sessionKey;
	private static String exitYesLabel;
	private static String exitNoLabel;
	private static String registerText;
	private static String exitText;
	private static String titleText;
	private static String defaultTitle;
	private static String keyTable;

	static {
		// initStrings must run first: initConstants reads keyTable, and title copies defaultTitle
		// only after both are set.
		initStrings();
		initConstants();
		title = defaultTitle;
	}

	private int frameIndex = constants[6];
	/**
	 * bounceOffset, bounceSpeed and bounceRate form a small integrator stepped in onEnter: offset
	 * adds shakeStep times speed, and speed adds shakeStep times rate.
	 */
	private int bounceSpeed;
	private int bounceRate = constants[2];
	private int bounceOffset;
	private int shakeStep;
	/**
	 * Focused field in the range 0 to constants[21]. handleSelection maps 0 to the name field,
	 * constants[4] to password, constants[2] to confirm and constants[21] to email.
	 */
	private int selectedIndex;
	private boolean passwordVisible = constants[1] != 0;
	private int targetY;
	private int currentY;
	private int fieldY;
	private TextInputField nameField;
	private TextInputField passwordField;
	private TextInputField confirmField;
	private TextInputField emailField;
	private int fieldWidth;
	private boolean extendedForm = constants[1] != 0;
	/**
	 * Text taken from the number prompt under command 20041 and reused by commands 200421 and
	 * 200422.
	 */
	private String pendingText;

	private Widget primaryAction;
	private Widget secondaryAction;
	private Widget tertiaryAction;
	private Widget defaultAction;

	private static int opCounter;

	/**
	 * Hint text split to screen width in onEnter; render draws it only while
	 * GameScreen.pendingScreen is non-null.
	 */
	private String[] wrappedLines;

	public RegisterScreen() {
		bounceSpeed = constants[1];
		bounceOffset = constants[7];
		shakeStep = constants[4];
		pendingText = "";
		instance = this;
		extendedForm = constants[1] != 0;
		// The seed is the current time in milliseconds modulo 9, so 0 to 8 for a positive clock;
		// for example 1000003 ms gives 4. If it equals either of two table values it is replaced
		// by constants[10].
		TileMap.seed = (byte) (System.currentTimeMillis() % 9L);
		if (TileMap.seed == constants[8] || TileMap.seed == constants[9]) {
			TileMap.seed = (byte) constants[10];
		}
		Game.setFlag(constants[4] != 0);
		Game.ticks = constants[11];

		// The easing target depends on a height threshold; taller screens subtract constants[13]
		// from half the height, shorter ones constants[14].
		if (GameScreen.screenHeight > constants[12]) {
			targetY = GameScreen.halfHeight - constants[13];
		} else {
			targetY = GameScreen.halfHeight - constants[14];
		}
		currentY = constants[0];
		// The width is clamped to the range constants[16] to constants[17]. The upper check runs
		// last, so it wins if the bounds ever overlap.
		fieldWidth = GameScreen.screenWidth - constants[15];
		if (fieldWidth < constants[16]) {
			fieldWidth = constants[16];
		}
		if (fieldWidth > constants[17]) {
			fieldWidth = constants[17];
		}
		// The start row for the first field; short screens use the fixed value constants[19]
		// instead. Each later field is placed constants[22] below the previous one by adding to
		// fieldY before it is assigned.
		fieldY = GameScreen.halfHeight - GameScreen3.baseX - constants[8];
		if (GameScreen.screenHeight <= constants[18]) {
			fieldY = constants[19];
		}
		nameField = new TextInputField();
		nameField.title = StringTable.usernameLabel;
		nameField.x = GameScreen.halfWidth - constants[19] - constants[20];
		nameField.y = fieldY;
		nameField.width = fieldWidth;
		nameField.height = GameScreen3.baseX + constants[2];
		nameField.active = constants[4] != 0;
		nameField.setInputMode(constants[21]);
		// These are static, so they are shared by every TextInputField instance and are set here
		// once the first field exists.
		TextInputField.midlet = GameMidlet.instance;
		TextInputField.host = GameCanvas.instance;

		passwordField = new TextInputField();
		passwordField.title = StringTable.passwordLabel;
		passwordField.x = GameScreen.halfWidth - constants[19] - constants[20];
		fieldY += constants[22];
		passwordField.y = fieldY;
		passwordField.width = fieldWidth;
		passwordField.height = GameScreen3.baseX + constants[2];
		passwordField.active = constants[1] != 0;
		passwordField.setInputMode(constants[2]);

		confirmField = new TextInputField();
		confirmField.title = StringTable.confirmPasswordLabel;
		confirmField.x = GameScreen.halfWidth - constants[19] - constants[20];
		fieldY += constants[22];
		confirmField.y = fieldY;
		confirmField.width = fieldWidth;
		confirmField.height = GameScreen3.baseX + constants[2];
		confirmField.active = constants[1] != 0;
		confirmField.setInputMode(constants[2]);

		emailField = new TextInputField();
		emailField.title = emailTitle;
		emailField.x = GameScreen.halfWidth - constants[19] - constants[20];
		fieldY += constants[22];
		emailField.y = fieldY;
		emailField.width = fieldWidth;
		emailField.height = GameScreen3.baseX + constants[2];
		emailField.active = constants[1] != 0;
		emailField.setInputMode(constants[21]);

		// Overrides the value given by the field initializer.
		passwordVisible = constants[4] != 0;

		// Prefills the saved credentials: a saved name starting with emptyPrefix clears both
		// fields, any other name loads the name and savedExtra, and a null saved name leaves the
		// fields as built.
		if (MenuScreen2.savedName != null) {
			if (MenuScreen2.savedName.startsWith(emptyPrefix)) {
				nameField.setContent("");
				passwordField.setContent("");
			} else {
				nameField.setContent(MenuScreen2.savedName);
				passwordField.setContent(MenuScreen2.savedExtra);
			}
		}

		selectedIndex = constants[1];

		primaryAction = new Widget(StringTable.backLabel, this, constants[23],
				null);
		secondaryAction = new Widget(StringTable.toggleOffLabel, this,
				constants[24], null);
		tertiaryAction = new Widget(StringTable.tertiaryLabel, this,
				constants[25], null);
		Widget quaternaryAction = new Widget(StringTable.continueLabel, this,
				constants[26], null);

		// The default soft key depends on the form mode; its command id, constants[3] or
		// constants[5], is later delivered to onCommand.
		if (!extendedForm) {
			firstUnit = defaultAction = new Widget(StringTable.continueLabel, this,
					constants[3], null);
		} else {
			firstUnit = defaultAction = new Widget(StringTable.extendedLabel, this,
					constants[5], null);
		}

		// Wide pointer screens get no second soft key and show back on the third; otherwise back
		// is the second key and the third is the name field's menu.
		if (GameScreen.hasPointer && GameScreen.screenWidth >= constants[27]) {
			secondUnit = null;
			thirdUnit = primaryAction;
		} else {
			secondUnit = primaryAction;
			thirdUnit = nameField.menu;
		}
	}

	@Override
	public final void onEnter() {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		// Game.ticks advances by constants[4] per frame and wraps back to constants[11] once it
		// passes screenWidth times constants[21] plus constants[11].
		Game.ticks += constants[4];
		if (Game.ticks > GameScreen.screenWidth * constants[21] + constants[11]) {
			Game.ticks = constants[11];
		}
		// The confirm and email fields are ticked only in the extended form, matching what render
		// paints.
		nameField.tick();
		passwordField.tick();
		if (extendedForm) {
			confirmField.tick();
			emailField.tick();
		}
		// Moves currentY toward targetY by the gap shifted right by constants[4]; with a shift of
		// 1 and a gap of 40 the steps are 20, 10, 5, 2, 1.
		if (targetY != currentY) {
			currentY += (targetY - currentY) >> constants[4];
		}
		// Soft keys are reassigned every frame. Pointer devices show tertiary or back on the third
		// key. Key devices show tertiary in the extended form, the password toggle with a label
		// matching passwordVisible while the confirm index is focused, and back otherwise.
		if (GameScreen.hasPointer) {
			secondUnit = null;
			if (extendedForm) {
				thirdUnit = tertiaryAction;
			} else {
				thirdUnit = primaryAction;
			}
		} else {
			if (extendedForm) {
				secondUnit = tertiaryAction;
			} else if (selectedIndex == constants[2]) {
				secondUnit = secondaryAction;
				if (passwordVisible) {
					secondUnit.text = StringTable.toggleOnLabel;
				} else {
					secondUnit.text = StringTable.toggleOffLabel;
				}
			} else {
				secondUnit = primaryAction;
			}
		}
		// Stepping stops for good once bounceSpeed goes negative. The direction flips when the
		// speed reaches zero or below, and again when the offset turns positive, when the speed is
		// also reduced by constants[2] times the rate.
		if (bounceSpeed >= 0) {
			bounceOffset += shakeStep * bounceSpeed;
			bounceSpeed += shakeStep * bounceRate;
			if (bounceSpeed <= 0) {
				shakeStep = -shakeStep;
			}
			if (bounceOffset > 0) {
				shakeStep = -shakeStep;
				bounceSpeed -= constants[2] * bounceRate;
			}
		}
		// Every constants[11] frames the hint index advances, wrapping to constants[1] past the
		// end of StringTable.hints, and the new hint is re-wrapped to the screen width minus a
		// margin.
		if (frameIndex >= 0 && GameScreen.frameCounter % constants[11] == 0) {
			frameIndex += constants[4];
			if (frameIndex >= StringTable.hints.length) {
				frameIndex = constants[1];
			}
			wrappedLines = BitmapFont.hudFont.wrapTextLines(
					StringTable.hints[frameIndex], GameScreen.screenWidth - constants[28]);
		}
	}

	@Override
	public final void render(ScaledGraphics gfx) {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		// Clears the whole screen with colour constants[1] before anything else is drawn.
		gfx.setColor(constants[1]);
		gfx.fillRect(constants[1], constants[1], GameScreen.screenWidth,
				GameScreen.screenHeight);
		// The logo row is measured from the name field, with 5 extra pixels on short screens. The
		// logo is drawn only on screens taller than constants[18] and only if it is loaded.
		int labelY = nameField.y - constants[29];
		if (GameScreen.screenHeight <= constants[30]) {
			labelY += 5;
		}
		// The form is drawn only when no other screen is pending; otherwise the wrapped hint lines
		// take its place.
		if (GameScreen.pendingScreen == null) {
			// The frame height is constants[34] in the extended form and constants[35] otherwise,
			// so it covers two or four fields.
			if (extendedForm) {
				Painter2.drawSelectedFrame(
						GameScreen.halfWidth - constants[31], nameField.y
								- constants[32], constants[33], constants[34],
						gfx);
			} else {
				Painter2.drawSelectedFrame(
						GameScreen.halfWidth - constants[31], nameField.y
								- constants[32], constants[33], constants[35],
						gfx);
			}
			if (GameScreen.screenHeight > constants[18] && logo != null) {
				gfx.drawImage(logo, GameScreen.halfWidth, labelY - constants[2],
						constants[21]);
			}
			nameField.paint(gfx);
			passwordField.paint(gfx);
			if (extendedForm) {
				confirmField.paint(gfx);
				emailField.paint(gfx);
			}
			// Restores a full-screen clip before the placeholder text is drawn.
			gfx.setClip(constants[1], constants[1], GameScreen.screenWidth,
					GameScreen.screenHeight);
			// Wide screens draw each label inside its empty field, using labelFont for the active
			// field and captionFont for the others. Narrow screens draw short labels to the left
			// of the field in captionFont only.
			if (GameScreen.screenWidth > constants[12]) {
				if (nameField.getContent().equals("")) {
					if (!nameField.active) {
						BitmapFont.captionFont
								.drawText(gfx, StringTable.usernameLabel, nameField.x
										+ constants[8], nameField.y + constants[36],
										constants[1]);
					} else {
						BitmapFont.labelFont
								.drawText(gfx, StringTable.usernameLabel, nameField.x
										+ constants[8], nameField.y + constants[36],
										constants[1]);
					}
				}
				if (passwordField.getContent().equals("")) {
					if (!passwordField.active) {
						BitmapFont.captionFont
								.drawText(gfx, StringTable.passwordLabel, passwordField.x
										+ constants[8], passwordField.y + constants[36],
										constants[1]);
					} else {
						BitmapFont.labelFont
								.drawText(gfx, StringTable.passwordLabel, passwordField.x
										+ constants[8], passwordField.y + constants[36],
										constants[1]);
					}
				}
				if (extendedForm) {
					if (confirmField.getContent().equals("")) {
						if (!confirmField.active) {
							// The confirm placeholder is drawn in two pieces, the second shifted
							// right by constants[37].
							BitmapFont.captionFont
									.drawText(gfx, StringTable.confirmShortLabel,
											confirmField.x + constants[8], confirmField.y
													+ constants[36], constants[1]);
							BitmapFont.captionFont
									.drawText(gfx, StringTable.passwordLabel, confirmField.x
											+ constants[37], confirmField.y + constants[36],
											constants[1]);
						} else {
							BitmapFont.labelFont
									.drawText(gfx, StringTable.confirmShortLabel,
											confirmField.x + constants[8], confirmField.y
													+ constants[36], constants[1]);
							BitmapFont.labelFont
									.drawText(gfx, StringTable.passwordLabel, confirmField.x
											+ constants[37], confirmField.y + constants[36],
											constants[1]);
						}
					}
					if (emailField.getContent().equals("")) {
						if (!emailField.active) {
							BitmapFont.captionFont.drawText(gfx, emailLabel, emailField.x
									+ constants[8], emailField.y + constants[8],
									constants[1]);
						} else {
							BitmapFont.labelFont.drawText(gfx, emailLabel, emailField.x
									+ constants[8], emailField.y + constants[8],
									constants[1]);
						}
					}
				}
			} else {
				if (nameField.getContent().equals("")) {
					BitmapFont.captionFont.drawText(gfx,
							StringTable.usernameShortLabel, nameField.x
									- constants[22], nameField.y + constants[36],
							constants[1]);
				}
				if (passwordField.getContent().equals("")) {
					BitmapFont.captionFont.drawText(gfx,
							StringTable.passwordShortLabel, passwordField.x
									- constants[22], passwordField.y + constants[36],
							constants[1]);
				}
				// On narrow screens the confirm and email labels are drawn whether or not those
				// fields hold text.
				if (extendedForm) {
					BitmapFont.captionFont.drawText(gfx,
							StringTable.confirmShortLabelNarrow, confirmField.x
									- constants[22], confirmField.y - constants[4],
							constants[1]);
					BitmapFont.captionFont
							.drawText(gfx, StringTable.passwordShortLabel, confirmField.x
									- constants[22], confirmField.y + constants[38],
									constants[1]);
					BitmapFont.captionFont.drawText(gfx, emailLabel, emailField.x
							- constants[22], emailField.y + constants[8],
							constants[1]);
				}
			}
		} else if (wrappedLines != null) {
			// Lines are spaced constants[39] apart from just above the name field and centred on
			// screenWidth divided by constants[2].
			for (int index = constants[1]; index < wrappedLines.length; index++) {
				BitmapFont.hudFont.drawOutlined(
						gfx,
						wrappedLines[index],
						GameScreen.screenWidth / constants[2],
						nameField.y - constants[32] + index * constants[39],
						constants[2], BitmapFont.labelFont);
			}
		}
		// The base rendering runs last, after the form or hint.
		super.render(gfx);
	}

	@Override
	public final void handleSelection() {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		// The two trigger flags step the selection by constants[4]. Going below 0 wraps to
		// constants[21], and going above constants[21] wraps to constants[1].
		if (GameScreen.triggerFlagsCopy[constants[2]]) {
			selectedIndex -= constants[4];
			if (selectedIndex < 0) {
				selectedIndex = constants[21];
			}
		} else if (GameScreen.triggerFlagsCopy[constants[40]]) {
			selectedIndex += constants[4];
			if (selectedIndex > constants[21]) {
				selectedIndex = constants[1];
			}
		}
		// After a key step exactly one field is marked active and the third soft key shows its
		// menu. In the short form the confirm and email indices clear every field and leave
		// thirdUnit unchanged.
		if (GameScreen.triggerFlagsCopy[constants[2]]
				|| GameScreen.triggerFlagsCopy[constants[40]]) {
			GameScreen.resetIdle();
			if (selectedIndex == constants[4]) {
				nameField.active = constants[1] != 0;
				passwordField.active = constants[4] != 0;
				confirmField.active = constants[1] != 0;
				emailField.active = constants[1] != 0;
				thirdUnit = passwordField.menu;
			} else if (selectedIndex == 0) {
				nameField.active = constants[4] != 0;
				passwordField.active = constants[1] != 0;
				confirmField.active = constants[1] != 0;
				emailField.active = constants[1] != 0;
				thirdUnit = nameField.menu;
			} else {
				nameField.active = constants[1] != 0;
				passwordField.active = constants[1] != 0;
				if (extendedForm) {
					if (selectedIndex == constants[2]) {
						confirmField.active = constants[4] != 0;
						emailField.active = constants[1] != 0;
						thirdUnit = confirmField.menu;
					} else if (selectedIndex == constants[21]) {
						emailField.active = constants[4] != 0;
						confirmField.active = constants[1] != 0;
						thirdUnit = emailField.menu;
					}
				}
			}
		}
		// A pointer press only sets selectedIndex; the active flags change only on the key path
		// above.
		if (GameScreen.pointerActive) {
			if (GameScreen.isPressedIn(nameField.x, nameField.y, nameField.width,
					nameField.height)) {
				selectedIndex = constants[1];
			} else if (GameScreen.isPressedIn(passwordField.x, passwordField.y,
					passwordField.width, passwordField.height)) {
				selectedIndex = constants[4];
			} else {
				if (extendedForm) {
					if (GameScreen.isPressedIn(confirmField.x, confirmField.y,
							confirmField.width, confirmField.height)) {
						selectedIndex = constants[2];
					} else if (GameScreen.isPressedIn(emailField.x, emailField.y,
							emailField.width, emailField.height)) {
						selectedIndex = constants[21];
					}
				} else if (GameScreen.isPressedIn(nameField.x - constants[19],
						GameScreen.halfHeight + constants[28], constants[13],
						constants[19])) {
					passwordVisible = !passwordVisible ? (constants[4] & 1) != 0
							: (constants[1] & 1) != 0;
					selectedIndex = constants[2];
				}
			}
		}
		// The base handler runs before the idle timer is reset.
		super.handleSelection();
		GameScreen.resetIdle();
	}

	private static void initStrings() {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		// Every string comes from decodeString. keyTable has to be assigned here because
		// initConstants reads it immediately afterwards.
		cacheKey = decodeString(new byte[] {});
		sessionAction = decodeString(new byte[] {});
		emailTitle = decodeString(new byte[] {});
		emptyPrefix = decodeString(new byte[] {});
		soundKey = decodeString(new byte[] {});
		emailLabel = decodeString(new byte[] {});
		requestUrl = decodeString(new byte[] {});
		sessionKey = decodeString(new byte[] {117, -99, 14, 119, -30, 70, -74,
				105, -30, -65, 0, -12});
		exitYesLabel = decodeString(new byte[] {});
		exitNoLabel = decodeString(new byte[] {});
		registerText = decodeString(new byte[] {
				47, 47, 65, -47, -34, -123, -69, 105, -127, 104, 18, 100, -34, -29, 23, 7,
				100, 78, 23, -91, -17, 22, -19, 29, 120, -97, 66, 81, 11, 123, -92, 38,
				97, 106, -56, -15, -51, -82, 16, -56, 79, -104, 86, 115, 107, 0, 108, 44,
				14, 95, -46, 113, 0, -79, 77, 65, 55, -39, -30, -15, 19, 77, 1, 77,
				74, -25, 26, -72, -96, 69, 100, 86, 93, -71, 95, 36, -112, 40, 126, -14,
				104, 126, 3, 1, 90, 22, -83, -31, -2, -55, 123, -125, -24, -69, -3, 101,
				96, 48, -112, -123, -80, 56, -34, 14, 27, -107, 114, 110, 119, -41, -8, 42,
				48, 96, -92, 82, 64, -24, 14, -58, -19, 33, -106, -66, -108});
		exitText = decodeString(new byte[] {});
		titleText = decodeString(new byte[] {});
		defaultTitle = decodeString(new byte[] {});
		keyTable = decodeString(new byte[] {
				-82, -51, 90, -1, 53, -28, -37, 67, 91, -40, -79, 68, 108, 75, -8, -33,
				49, -34, 110, 35, 55, -11, 86, -127, 10, -24, 97, -30, -55, -42, 9, 64,
				2, 105, -26, 19, -47, 64, 103, 20, -8, 127, -48, 25, 36, -85, 24, 125,
				-100, 126, 23, -114, -26, 85, -10, 97, -9, 72, -63, 52, 88, -5, 104, 45,
				-18, -58, -57, 126, 48, -75, -58, 49, -101, 89, -15, 4, 44, -19, -72, 29,
				-15, -40, 46, 46, 0, -75, -44, 108, 75, 40, -95, -106, -68, 91, -120, -51,
				61, -18, 103, 30, -117, -59, 102, -111, 100, -8, 81, -92, -23, 107, -40, -76,
				30, 78, 87, -50, -87, 80, 37, -95, 43, -125, -60, 70, -68, -69, 33, -96,
				-35, -114, 7, -79, 48, 37, -122, 113, -93, 88, 49, -60, -97, -53, 120, 93,
				-2, -94, -9, 110, -64, -94, -42, 1, -117, 123, -31, 20, 28, 89, -2, 13,
				-63, 46, 121, -92, 16, -123, 38, 63, -69, 56, -111, 93, 76, 43, -104, -81,
				17, -2, -105, 125, 96, -43, 118, -33, 107, -56, 65, -116, 124, 123, -63, -62,
				33, -50, 62, -71, -80, -27, 63, 127, 27, -104, 116, 121, 94, -117, 56, -112,
				62, 79, 55, -82, -115, 119, 94, 65, -53, -89, -29, 31, -36, -37, 33, -6,
				-127, 110, -103, 80, -126, 69, -26, 32, 37, -40, -47, 36, 29, -87, -9, 61,
				-47, -116, -128, 78, 32, 75, -102, 33, -85, 46, 67, -69, 60, 54, -70, 32,
				76, 14, -102, 76, 53, 3, 123, 96});
	}

	@Override
	public final void onCommand(int command, Object data) {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		// Command ids come from the widgets this class builds. The default label sits mid-switch,
		// which does not change matching because Java switches select by value.
		switch (command) {
			case 200422:
				// Shows the welcome format joined with the text from the number prompt.
				GameScreen.showText(StringTable.joinWithHash(
						StringTable.welcomeFormat, pendingText));
				break;
			case 200421:
				GameScreen.dismissDialog();
				// Runs the connection sequence with the prompt text as the name; it reports key
				// constants[4], while startSession reports constants[21].
				String playerName = pendingText;
				GameMidlet.urlPrefix = GameMidlet.descriptions[constants[1]];
				GameScreen.showStatus(StringTable.connectingStatus);
				GameScreen.reportKey(constants[4]);
				GameScreen.showStatus(StringTable.connectedStatus);
				PacketSender.getInstance().sendTextI(playerName);
				break;
			case 20052:
				GameMidlet.openUrl(exitText);
				break;
			case 20051:
				Game.loader().load();
				break;
			case 20041:
				// The number prompt's text is read before the dialog is dismissed. Empty input
				// shows an error; anything else asks for confirmation with commands constants[55]
				// and constants[56].
				pendingText = GameScreen.numberField.input.getContent().toString();
				GameScreen.dismissDialog();
				if (pendingText.equals("")) {
					GameScreen.showText(StringTable.emptyError);
				} else {
					GameScreen.showMenu(StringTable.confirmMessage, new Widget(
							StringTable.confirmLabel, this, constants[55], null),
							new Widget(StringTable.cancelLabel, this, constants[56],
									null));
				}
				break;
			case 10061:
				GameScreen.dismissDialog();
				MenuScreen.storeSetting(constants[6]);
				GameMidlet.instance.notifyDestroyed();
				break;
			case 10041:
				// 10041 and 10042 store constants[1] or constants[4] under sessionKey; command
				// 1004 reads that value back to choose between the logout and login items.
				RecordStore2.writeInt(sessionKey, constants[1]);
				GameScreen.showWithData(StringTable.saveSettingsMessage,
						constants[54], null);
				break;
			case 10042:
				RecordStore2.writeInt(sessionKey, constants[4]);
				GameScreen.showWithData(StringTable.saveSettingsMessage,
						constants[54], null);
				break;
			case 10021:
				// Leaves the extended form and moves focus to the name field. The email field's
				// flag is not cleared here, unlike in command 1002.
				extendedForm = constants[1] != 0;
				confirmField.active = constants[1] != 0;
				passwordField.active = constants[1] != 0;
				nameField.active = constants[4] != 0;
				thirdUnit = nameField.menu;
				firstUnit = defaultAction;
				break;
			case 2005:
				GameScreen.showMenu(titleText, new Widget(
						StringTable.backLabel, this, constants[53], null), new Widget(
						StringTable.cancelLabel, GameScreen.instance, constants[49],
						null));
				break;
			case 2004:
				GameScreen.numberField.showNumberPrompt(StringTable.numberPrompt,
						new Widget(StringTable.backLabel, this, constants[52], null),
						constants[1]);
				break;
			case 1009:
				RecordStore2.clear();
				break;
			default:
				break;
			case 2003:
				GameMidlet.openUrl(exitText);
				break;
			case 2002:
				// Checks run in order and stop at the first failure: name not empty, every name
				// character printable, password not empty, confirm not empty, name length at least
				// constants[8], password equal to confirm.
				if (nameField.getContent().equals("")) {
					GameScreen.showText(StringTable.emptyError);
				} else {
					char[] nameChars = nameField.getContent().toCharArray();
					for (int index = constants[1]; index < nameChars.length; index++) {
						if (!TextInputField.isPrintable(nameChars[index])) {
							GameScreen.showText(StringTable.invalidCharError);
							return;
						}
					}
					if (passwordField.getContent().equals("")) {
						GameScreen.showText(StringTable.passwordRequiredError);
						return;
					}
					if (confirmField.getContent().equals("")) {
						GameScreen.showText(StringTable.confirmRequiredError);
						return;
					}
					confirmField.getContent().equals("");
					if (nameField.getContent().length() < constants[8]) {
						GameScreen.showText(StringTable.passwordTooShortError);
						return;
					}
					if (!passwordField.getContent().equals(
							confirmField.getContent())) {
						GameScreen.showText(StringTable.passwordMismatchError);
						return;
					}
					// A non-empty email leads to a named confirmation on screenStack, which is
					// also marked pending so render switches to the hint. An empty email shows
					// registerText instead.
					if (!emailField.getContent().equals("")) {
						GameScreen.screenStack.showMenuWithCancel(
								StringTable.playerLabels[constants[1]] + " "
										+ nameField.getContent() + ", "
										+ StringTable.playerLabels[constants[4]],
								new Widget(StringTable.okLabel, this, constants[50],
										null), null, new Widget(StringTable.cancelLabel,
										GameScreen.instance, constants[49], null));
						GameScreen.pendingScreen = GameScreen.screenStack;
					} else {
						GameScreen.showMenu(registerText, new Widget(
								StringTable.proceedLabel, this, constants[51], null),
								new Widget(StringTable.cancelLabel, GameScreen.instance,
										constants[49], null));
					}
				}
				break;
			case 2001:
				if (passwordVisible) {
					passwordVisible = constants[1] != 0;
				} else {
					passwordVisible = constants[4] != 0;
				}
				break;
			case 2000:
				// Credentials are handed to MenuScreen2 only when both name and password are
				// present, but the save manager runs in every case.
				if (!nameField.getContent().equals("")
						&& !passwordField.getContent().equals("")) {
					MenuScreen2.pendingName = nameField.getContent();
					MenuScreen2.pendingExtra = passwordField.getContent();
				}
				GameScreen.saveManager.save();
				break;
			case 1006:
				GameScreen.showMenu(StringTable.logoutPrompt, new Widget(
						StringTable.okLabel, this, constants[48], null), new Widget(
						StringTable.cancelLabel, GameScreen.getInstance(),
						constants[49], null));
				break;
			case 1005:
				GameScreen.showMenu(StringTable.exitPrompt,
						new Widget(exitYesLabel, this, constants[46], null),
						new Widget(exitNoLabel, this, constants[47], null));
				break;
			case 1004:
				// The login or logout item is offered only on key devices, and the profile item
				// only while this screen is current.
				SynchronizedVector menuItems = new SynchronizedVector();
				int authState = RecordStore2.readInt(sessionKey);
				if (!GameScreen.hasPointer) {
					if (authState == constants[4]) {
						menuItems.addElement(new Widget(StringTable.logoutLabel, this,
								constants[42], null));
					} else {
						menuItems.addElement(new Widget(StringTable.loginLabel, this,
								constants[43], null));
					}
				}
				menuItems.addElement(new Widget(StringTable.optionsLabel, this,
						constants[44], null));
				if (GameScreen.currentScreen == this) {
					menuItems.addElement(new Widget(StringTable.profileLabel, this,
							constants[45], null));
				}
				GameScreen.listScreen.setItems(menuItems);
				break;
			case 1003:
				// Any exception from the platform request is caught and ignored, so a failed
				// launch shows nothing.
				try {
					GameMidlet.instance.platformRequest(requestUrl);
				} catch (Exception exception) {
				}
				break;
			case 1002:
				// Enters the extended form, clears every field but the name field, focuses the
				// name field and replaces the default soft key with one sending constants[41].
				extendedForm = constants[4] != 0;
				confirmField.active = constants[1] != 0;
				emailField.active = constants[1] != 0;
				passwordField.active = constants[1] != 0;
				nameField.active = constants[4] != 0;
				thirdUnit = nameField.menu;
				firstUnit = new Widget(StringTable.extendedLabel, this,
						constants[41], null);
				break;
			case 4001:
				// Commands 4000 and 4001 both start a session with the current name.
				startSession(nameField.getContent());
				break;
			case 4000:
				startSession(nameField.getContent());
				break;
			case 3001:
				// Both sound commands store the choice and then dismiss the dialog.
				setSoundEnabled(constants[4] != 0);
				GameScreen.dismissDialog();
				break;
			case 3000:
				setSoundEnabled(constants[1] != 0);
				GameScreen.dismissDialog();
				break;
		}
	}

	@Override
	public final void activate() {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		// The cacheKey record is written only when absent, so the generated code is created once
		// and kept afterwards.
		if (RecordStore2.readRecord(cacheKey) == null) {
			RecordStore2.write(cacheKey, MenuScreen2.generateCode());
		}
		currentY = constants[0];
		extendedForm = constants[1] != 0;
		Game.screenHeight = GameScreen.screenHeight;
		// Picks level constants[1] when levelId equals constants[2], and otherwise uses the seed
		// chosen by the constructor.
		if (GameScreen.levelId == constants[2]) {
			GameScreen.setLevel(constants[1]);
		} else {
			GameScreen.setLevel(TileMap.seed);
		}
		super.activate();
		if (Game.activeOverlay != null) {
			Game.activeOverlay = null;
		}
		// The list screen is rebuilt only when one already exists.
		if (GameScreen.listScreen != null) {
			GameScreen.listScreen = new ScrollingMenu();
		}
		GameScreen.swapKeys = constants[1] != 0;
		// Resets the default soft key to continue, in line with extendedForm having just been
		// cleared.
		firstUnit = defaultAction = new Widget(StringTable.continueLabel, this,
				constants[3], null);
		// Drops any queued messages when the screen is entered.
		Game.pendingMessages.removeAllElements();
	}

	// Unpacks the decoded table into ints, four chars per value.
	private static void initConstants() {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		// Characters are taken in big-endian order. Because they are ORed after shifting, a char
		// above 0xFF would overlap the next byte. Chars 0, 0, 0x01 and 0x2C give 300, and a
		// remainder of one to three trailing chars is ignored.
		String table = keyTable;
		int count = table.length() / 4;
		constants = new int[count];
		for (int index = 0; index < count; index++) {
			constants[index] = table.charAt(index * 4) << 24
					| table.charAt(index * 4 + 1) << 16
					| table.charAt(index * 4 + 2) << 8
					| table.charAt(index * 4 + 3);
		}
	}

	private void startSession(String username) {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		// Shared login sequence: reports key constants[21], sends the login info, then sends name,
		// password and email together. The email is sent even when empty.
		GameMidlet.urlPrefix = GameMidlet.descriptions[constants[1]];
		GameScreen.showStatus(StringTable.connectingStatus);
		GameScreen.reportKey(constants[21]);
		GameScreen.showStatus(StringTable.loggingInStatus);
		PacketSender.getInstance().sendLoginInfo();
		PacketSender.getInstance().sendTripleText(username,
				passwordField.getContent(), emailField.getContent());
	}

	// The last two bytes hold a checksum of the decoded payload; a mismatch yields "".
	private static String decodeString(byte[] encoded) {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		int payloadLength = encoded.length - 2;
		byte[] buffer = new byte[payloadLength];
		byte[] keyBytes = new byte[0];
		// Each output byte XORs the input with the low byte of index times 13 and with one key
		// byte at (index*7+3)&15, then subtracts the key byte at index&15, all modulo 256.
		for (int index = 0; index < payloadLength; index++) {
			buffer[index] = (byte) ((((encoded[index] & 0xFF)
					^ ((index * 13) & 0xFF)
					^ (keyBytes[(index * 7 + 3) & 0x0F] & 0xFF))
					- (keyBytes[index & 0x0F] & 0xFF)) & 0xFF);
		}
		int checksum = 0;
		// A 16-bit rolling hash over the decoded bytes: bytes 1 and 2 give 1, then 1*31+2 = 33. It
		// is compared with the last two input bytes read big-endian.
		for (int index = 0; index < payloadLength; index++) {
			checksum = (checksum * 31 + (buffer[index] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[payloadLength] & 0xFF) << 8)
				| (encoded[payloadLength + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}
		// The payload is read as UTF-8, and an encoding failure also returns an empty string.
		try {
			return new String(buffer, 0, payloadLength, "UTF-8");
		} catch (Exception exception) {
			return "";
		}
	}

	public static RegisterScreen getInstance() {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		// Null until the first constructor call.
		return instance;
	}

	private static void setSoundEnabled(boolean value) {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		// True stores constants[4] and false stores constants[2] under soundKey. activate and
		// reopen clear swapKeys without writing that record.
		GameScreen.swapKeys = value;
		RecordStore2.writeInt(soundKey, value ? constants[4] : constants[2]);
	}

	public final void reopen(boolean flag) {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		// Like activate, but this enters the extended form. It skips the cacheKey check and the
		// message purge, and uses sessionAction for the default key with command constants[5].
		extendedForm = constants[4] != 0;
		currentY = constants[0];
		Game.screenHeight = GameScreen.screenHeight;
		if (GameScreen.levelId == constants[2]) {
			GameScreen.setLevel(constants[1]);
		} else {
			GameScreen.setLevel(TileMap.seed);
		}
		super.activate();
		if (Game.activeOverlay != null) {
			Game.activeOverlay = null;
		}
		if (GameScreen.listScreen != null) {
			GameScreen.listScreen = new ScrollingMenu();
		}
		GameScreen.swapKeys = constants[1] != 0;
		firstUnit = defaultAction = new Widget(sessionAction, this,
				constants[5], null);
	}

	@Override
	public final void onSelect(int key) {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		// A key goes to the first active field in the order name, password, confirm, email; the
		// last two qualify only in the extended form. The base handler always runs afterwards.
		if (nameField.active) {
			nameField.handleKey(key);
		} else if (passwordField.active) {
			passwordField.handleKey(key);
		} else if (extendedForm && confirmField.active) {
			confirmField.handleKey(key);
		} else if (extendedForm && emailField.active) {
			emailField.handleKey(key);
		}
		super.onSelect(key);
	}

	@Override
	public final void onExit() {
		if (opCounter != opCounter) {
			int copy = opCounter;
		}
		super.onExit();
	}
}
