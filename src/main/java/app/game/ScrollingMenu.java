/*
 * Shows a sideways-scrolling row of Widget cells that the user moves through with keys or with a
 * pointer drag and fling, and runs the chosen cell's action after a countdown. setItems lays out
 * the row and resets the scroll state, drawItems paints it shifted by scrollPos, tick advances
 * momentum, easing, the vertical slide of baseY and the countdown once per frame, and handleInput
 * turns key triggers and pointer state into selection and scroll changes. scrollPos, scrollTarget,
 * maxScroll and bounceAmount are static, so every instance shares them. The static initializer
 * must build the constants table before any instance initializer or constructor reads it.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class ScrollingMenu implements Listener {

	/**
	 * Index into items of the highlighted cell; the value constants[8] marks that no cell is
	 * picked, which setItems sets in pointer mode and any drag movement restores.
	 */
	public int selectedIndex;

	/**
	 * Screen x of the first cell before the scroll shift: the row is centred, or starts at
	 * constants[2] when it is wider than the screen.
	 */
	private int originX;

	private int baseY;

	/**
	 * Drawn horizontal offset; a drag can push it past either end of 0..maxScroll, and tick eases
	 * it back towards scrollTarget.
	 */
	private static int scrollPos;

	/**
	 * Fixed-point remainder of the easing step, kept between frames through the constants[24] mask
	 * so slow approaches still creep forward.
	 */
	private int scrollAccum;

	/**
	 * Momentum left after a release, stored multiplied by constants[19]; tick adds it to
	 * scrollTarget and decays it.
	 */
	private int flingVelocity;

	private ObjectList items;

	/**
	 * Horizontal step between cells, also the width text is wrapped to, less constants[5].
	 */
	private int itemHeight;

	/**
	 * Height of the menu band, used both to centre the text lines and as the height of the pointer
	 * hit area.
	 */
	private int viewHeight;
	
	private boolean scrolling;

	/**
	 * Set when a press stops a running fling, so that release neither taps nor flings.
	 */
	private boolean selectionLocked;
	
	private int pointerX;

	/**
	 * Recent pointer x samples with the newest at index constants[0]; the release code derives
	 * fling speed from them.
	 */
	private int[] positionHistory;

	private static Image itemImage;

	private static Image cursorImage;

	private int scrollDelta;

	/**
	 * Exists only without a pointer; BaseScreen.isSelectable on it is one of the ways handleInput
	 * closes the menu.
	 */
	private Widget backItem;

	/**
	 * Its action, when positive, is sent to handleMessage on the left soft trigger.
	 */
	private Widget leftSoftItem = new Widget(Strings.title, constants[0]);

	/**
	 * Largest scroll offset, the row width minus the screen width; setItems replaces a negative
	 * result with constants[0].
	 */
	private static int maxScroll;

	private static int scrollTarget;

	/**
	 * Frames the pointer has stayed down during a drag; once past constants[11] with the pointer
	 * still, the cell under it is picked.
	 */
	private int holdTicks;

	/**
	 * Halved each tick until it stops; setItems starts it at constants[7].
	 */
	private static int bounceAmount;

	/**
	 * Resting y of the row and top edge of the pointer hit area; baseY moves towards it.
	 */
	private int bottomY;

	/**
	 * Width of the pointer hit area: the row width less constants[2], capped at the screen width
	 * less constants[6].
	 */
	private int scrollLimit;

	/**
	 * Counted down by handleInput; closing by a tap outside the menu waits until it reaches zero
	 * or below.
	 */
	public byte cooldown;

	/**
	 * Countdown to firing the selected item; tick fires it on the frame this reaches zero.
	 */
	private int delayTicks;
	
	/**
	 * While set, the back trigger and taps outside the menu do not close it.
	 */
	boolean inputBlocked;
	
	public boolean active;

	/**
	 * Select action offered for the current cell when its text matches a StringUtil option of type
	 * constants[6]; handleInput rebuilds it on every call.
	 */
	private Widget pendingItem;

	/**
	 * While set, closing through the back branch sends one Dispatcher message and then clears it.
	 */
	public boolean pendingSound;
	
	private static String cursorImagePath;

	private static String itemImagePath;
	
	private static String constantsEncoded;
	
	/**
	 * Int table that every constants[...] reference reads, filled once by initConstants during
	 * class initialization.
	 */
	private static int[] constants;
	
	static {
		// initConstants reads constantsEncoded, so the strings must be decoded first, and the
		// image loads need the decoded paths.
		initEncodedStrings();
		initConstants();
		itemImage = GameScreen.loadImage(itemImagePath);
		cursorImage = GameScreen.loadImage(cursorImagePath);
	}


	public ScrollingMenu() {
		// Pointer devices close the menu by tapping outside it, so only key devices get a close
		// widget, placed at the bottom right.
		backItem = GameScreen.hasPointer ? null : new Widget(
				Strings.closeLabel, constants[0],
				GameScreen.screenWidth - constants[1],
				GameScreen.screenHeight - BaseScreen.cellHeight + constants[2]);
		pendingItem = null;
		// The release code reads entries at indexes constants[0], constants[2] and constants[6],
		// so this length must exceed each of them.
		positionHistory = new int[constants[3]];
	}


	/**
	 * Any exception, for example items still null before setItems, ends drawing silently and skips
	 * the final translation reset.
	 */
	public final void drawItems(Graphics2 g) {
	    
		try {
		// Reset the translation, then shift by the scroll position
		g.translate(-g.getOriginX(), -g.getOriginY());
		
		// Moves everything left by scrollPos so cell i appears at originX + i * itemHeight -
		// scrollPos on screen.
		g.translate(-scrollPos, constants[0]);
		if (GameScreen.hasPointer) {
		for (int i = constants[0]; i < items.size(); i++) {
			// Draw selection cursor for selected item
			if (i == selectedIndex) {
				// The selected cell gets cursorImage instead of itemImage; both are anchored with
				// constants[0].
				g.drawImage(cursorImage, originX + i * itemHeight + constants[2],
						baseY + constants[2], constants[0]);
			} else {
				g.drawImage(itemImage, originX + i * itemHeight + constants[2],
						baseY + constants[2], constants[0]);
			}

			// Get item text or options
			String[] options = ((Widget) items.elementAt(i)).options;
			// Text that fit without wrapping is drawn as a one-line array.
			if (options == null) {
				options = new String[constants[2]];
				options[constants[0]] = ((Widget)items.elementAt(i)).text;
			}
			// Draw centered text for each option
			int textY = baseY + (viewHeight - options.length * constants[20]) / constants[6] + constants[2];
			for (int j = constants[0]; j < options.length; j++) {
				// Tagged options blink between the bold and the body font
				if (World.enabled && StringUtil.getInstance().hasTag(options[j])) {
                    // Bold is used while frameCounter modulo constants[17] is above constants[11],
                    // so a tagged option flashes with a period of constants[17] frames.
                    if (GameScreen.frameCounter % constants[17] > constants[11]) {
                        Fonts.BoldTextRenderer.drawText(g, options[j], originX + i
                                * itemHeight + itemHeight/constants[6]
                                - constants[6], textY + j * constants[20],
                                constants[6]);
                    } else {
                        Fonts.BodyFont.drawText(g, options[j], originX + i
                                * itemHeight + itemHeight/constants[6]
                                - constants[6], textY + j * constants[20],
                                constants[6]);
                    }
                } else {
                    Fonts.BodyFont.drawText(g, options[j], originX + i
                            * itemHeight + itemHeight/constants[6]
                            - constants[6], textY + j * constants[20],
                            constants[6]);
                }
			}
		}
		} else {
			// Same layout as the pointer branch, except that cells and text are lifted by
			// constants[21].
			for (int i = constants[0]; i < items.size(); i++) {
				// Draw selection cursor for selected item
				if (i == selectedIndex) {
					g.drawImage(cursorImage, originX + i * itemHeight + constants[2],
							baseY + constants[2] - constants[21], constants[0]);
				} else {
					g.drawImage(itemImage, originX + i * itemHeight + constants[2],
							baseY + constants[2] - constants[21], constants[0]);
				}

				// Get item text or options
				String[] options = ((Widget) items.elementAt(i)).options;
				if (options == null) {
					options = new String[constants[2]];
					options[constants[0]] = ((Widget)items.elementAt(i)).text;
				}
				// Draw centered text for each option
				int textY = baseY + (viewHeight - options.length * constants[20]) / constants[6] + constants[2] - constants[21];
				for (int j = constants[0]; j < options.length; j++) {
					// Tagged options blink between the bold and the body font
					if (World.enabled && StringUtil.getInstance().hasTag(options[j])) {
	                    if (GameScreen.frameCounter % constants[17] > constants[11]) {
	                        Fonts.BoldTextRenderer.drawText(g, options[j], originX + i
	                                * itemHeight + itemHeight/constants[6]
	                                - constants[6], textY + j * constants[20],
	                                constants[6]);
	                    } else {
	                        Fonts.BodyFont.drawText(g, options[j], originX + i
	                                * itemHeight + itemHeight/constants[6]
	                                - constants[6], textY + j * constants[20],
	                                constants[6]);
	                    }
	                } else {
	                    Fonts.BodyFont.drawText(g, options[j], originX + i
	                            * itemHeight + itemHeight/constants[6]
	                            - constants[6], textY + j * constants[20],
	                            constants[6]);
	                }
				}
			}
			}
		// Reset the translation
		g.translate(-g.getOriginX(), -g.getOriginY());
		
		} catch (Exception e) {
		    return;
		}
	}
	
	public final void setItems(ObjectList items) {
	    // These flags are cleared, the dialog dropped and sound stopped before the empty check, so
	    // an empty list still does all of this but keeps the old items and layout.
	    inputBlocked = constants[0] != 0;
	    pendingSound = constants[0] != 0;
        Dialog.activeDialog = null;
        Sound.stop();
	    if (items.size() == 0) {
	        return;
	    }
		this.items = items;
		itemHeight = constants[4];
		viewHeight = constants[4];
		
		for (int i = constants[0]; i < items.size(); i++) {
			Widget item = (Widget)items.elementAt(i);
			// Cells whose text is wider than itemHeight less constants[5] get wrapped lines in
			// options, which drawItems prefers over text.
			if (Fonts.BodyFont.getStringWidth(item.text) > itemHeight - constants[5]) {
			    item.options = Fonts.BodyFont.wrapTextLines(item.text, itemHeight - constants[5]);
			}
		}
					
		// Centres the row: for example, three cells on a screen five cells wide leave two cell
		// widths of margin, divided by constants[6].
		originX = (GameScreen.screenWidth - items.size() * itemHeight) / constants[6];
		if (originX <= 0) {
		    originX = constants[2];
		}
		// Rests the band above the bottom inset; on pointer devices it sits a further constants[3]
		// higher.
		bottomY = GameScreen.screenHeight - viewHeight - (Renderer2.bottomInset + constants[2]);
		if (GameScreen.hasPointer) {
			bottomY -= constants[3];
		}
		baseY = bottomY;
		active = constants[2] != 0;
		selectedIndex = constants[0];
		// For example, six cells on a screen four cells wide can scroll by two cell widths.
		maxScroll = this.items. size() *  itemHeight - GameScreen.screenWidth;
		if (maxScroll < 0) {
		    maxScroll = constants[0];
		}
		scrollTarget = constants[0];
		scrollPos = constants[0];
		bounceAmount = constants[7];
		scrollLimit = items.size() *  itemHeight - constants[2];
		if (scrollLimit > GameScreen.screenWidth - constants[6]) {
		    scrollLimit = GameScreen.screenWidth - constants[6];
		}
		if (GameScreen.hasPointer) {
		    // Pointer mode starts with the no-selection marker, so nothing is highlighted until a
		    // tap.
		    selectedIndex = constants[8];
		}
	}
	
	public final void tick() {
		// Momentum runs only while the pointer is not dragging; when scrollTarget is clamped at an
		// end, scrollPos is left for the easing step below.
		if (flingVelocity != 0 && !scrolling) {
			scrollTarget += flingVelocity / constants[19];
			if (scrollTarget < 0) {
			    scrollTarget = constants[0];
			} else if (scrollTarget > maxScroll) {
			    scrollTarget = maxScroll;
			} else {
		        scrollPos = scrollTarget;
			}
			// Decays the speed by constants[22] / constants[17] per frame and zeroes it once it
			// falls strictly between constants[23] and constants[19].
			flingVelocity = flingVelocity * constants[22]
					/ constants[17];
			if (flingVelocity < constants[19]
					&& flingVelocity > constants[23]) {
				flingVelocity = constants[0];
			}
		}
		// Ease the drawn position towards the target in fixed point
		if (scrollPos != scrollTarget && !scrolling) {
			// The gap is shifted up by constants[6] and added to the accumulator; the part above
			// constants[9] bits moves scrollPos and the masked rest carries into the next frame.
			scrollDelta = scrollTarget - scrollPos << constants[6];
			scrollAccum += scrollDelta;
			scrollPos += scrollAccum >> constants[9];
			scrollAccum &= constants[24];
		}
		if (baseY > bottomY) {
			// Closes a fraction of the gap each frame but at least constants[2], so baseY always
			// reaches bottomY.
			int jump = baseY - bottomY >> constants[2];
			if (jump <= 0) {
				jump = constants[2];
			}
			baseY -= jump;
		}
		// A right shift never brings a negative value to zero, since it stops at -1, so a negative
		// result is replaced with constants[0].
		if (bounceAmount != 0 && (bounceAmount >>= constants[2]) < 0) {
			bounceAmount = constants[0];
		}
		
		if (delayTicks > 0) {
			delayTicks -= constants[2];
			// World.enabled is cleared on every countdown frame; the frame that reaches zero also
			// deactivates the menu before firing.
			World.enabled = constants[0] != 0;
		    if (delayTicks == 0) {
			    active = constants[0] != 0;
			    Widget item;
			    // A negative index or a null element fires nothing.
			    if ((selectedIndex < 0) || (null == (item = (Widget)items.elementAt(selectedIndex)))) {
			        return;
			    }
				item.fireAction();
			}
		}
	}


	public final void selectFirst() {
		// Only pointer devices use this; it needs a non-empty list.
		if (!GameScreen.hasPointer) {
		    return;
		}
		if (items == null || items.size() <= 0) {
		    return;
		}
		selectedIndex = constants[0];

	}
	


	public final void handleInput() {
		// Only the first matching trigger in the chain below is handled per call.
		if (!active) {
			return;
		}
		if (cooldown > 0) {
			cooldown -= constants[2];
		}
		boolean moved = constants[0] != 0;

		if (GameScreen.triggerFlagsCopy[constants[6]] || GameScreen.triggerFlagsCopy[constants[9]]) {
			// Navigate up through menu options
			moved = constants[2] != 0;
			// Up wraps to the last cell and down wraps to the first: with four cells, index 0 up
			// gives 3, and index 3 down gives constants[0].
			selectedIndex -= constants[2];
			if (selectedIndex < 0) {
				selectedIndex = items.size() - constants[2];
			}
		} else if (GameScreen.triggerFlagsCopy[constants[5]] || GameScreen.triggerFlagsCopy[constants[10]]) {
			// Navigate down through menu options
			moved = constants[2] != 0;
			selectedIndex += constants[2];
			if (selectedIndex > items.size() - constants[2]) {
				selectedIndex = constants[0];
			}
		} else if (GameScreen.triggerFlagsCopy[constants[11]]) {
			// Handle selected / fired menu options
			if (pendingItem != null) {
			    // A pending select action goes to the current screen's showItem when that screen
			    // is its listener, otherwise to this menu's handleMessage; without one, tick fires
			    // the selected cell after constants[6] frames.
			    if (pendingItem.action > 0) {
			        if (pendingItem.listener == World.getCurrentScreen()) {
			            World.getCurrentScreen().showItem(pendingItem.action,pendingItem.data);
			        } else {
			            handleMessage(pendingItem.action, pendingItem.data);
			        }
			    }
			} else {
			    delayTicks = constants[6];
			}
		} else if (GameScreen.triggerFlagsCopy[constants[12]]) {
			// Handle left soft option
			if (leftSoftItem.action > 0) {
			    handleMessage(leftSoftItem.action, leftSoftItem.data);
			} else {
			    delayTicks = constants[6];
			}
		} else if (!inputBlocked && (GameScreen.triggerFlagsCopy[constants[13]]
				|| BaseScreen.isSelectable(backItem))) {
			// Handle back option
            active = constants[0] != 0;
            Sound.stop();
			
			if (pendingSound) {
			    // Sent at most once per opening because pendingSound is cleared straight after.
			    Dispatcher.getInstance().sendThreeBytes((byte) constants[2], Player.getCurrent().nearestUnit.stats.id,
			            constants[8], constants[0]);
			    pendingSound = constants[0] != 0;
			}
		} 
		pendingItem = null;
		if (World.enabled && !GameScreen.hasPointer) {
		    if (selectedIndex != constants[8]) {
		        Widget item = (Widget)items.elementAt(selectedIndex);
		        MenuItem option = StringUtil.getInstance().findOption(item.text);
		        if (option != null && option.type == constants[6]) {
		            // The action constants[14] is the type handleMessage handles, which removes
		            // this option from the list.
		            pendingItem = new Widget(Strings.selectLabel,this,constants[14],option);
		        }
		    }
		}
			if (moved) {
		// Update scroll position
		scrollTarget = selectedIndex * itemHeight + itemHeight
				- (GameScreen.screenWidth / constants[6]);
		if (scrollTarget > maxScroll) {
		    scrollTarget = maxScroll;
		}
		if (scrollTarget < 0) {
            scrollTarget = constants[0];
        }
		// At either end scrollPos jumps straight to the target, so wrapping from the last cell to
		// the first does not ease across the whole row.
		if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
	        scrollPos = scrollTarget;
		}
			}
		// This return skips resetIdle and clearTriggers, so triggers set in this frame are not
		// cleared by this call.
		if (cooldown <= 0 && !inputBlocked && GameScreen.pointerActive && !GameScreen.isTapped(originX, bottomY, scrollLimit,viewHeight) && !scrolling) {
			// A tap outside the menu closes it
			holdTicks = pointerX = constants[0];
			scrolling = constants[0] != 0;
			active = constants[0] != 0;
			GameScreen.pointerActive = constants[0] != 0;
			return;
		}
		
		// Handle active touch scrolling
		if (GameScreen.pointerDown) {
			if (!scrolling && GameScreen.isTapped(originX, bottomY, scrollLimit, viewHeight)) {
				// Filling the history with the press position makes the first frame's movement
				// zero.
				for (int i = constants[0]; i < positionHistory.length; i++) {
					positionHistory[i] = GameScreen.pointerX;
				}
				pointerX = GameScreen.pointerX;
				scrolling = constants[2] != 0;
				// if the list is still flinging, the next pointer release selects nothing
				selectionLocked = (flingVelocity != 0) ? (constants[2]&1) != 0 : (constants[0]&1) != 0;
				flingVelocity = constants[0];
			} else if (scrolling) {
				// Track active scrolling position
				holdTicks += constants[2];
				if (holdTicks > constants[11] && pointerX == GameScreen.pointerX && !selectionLocked) {
					pointerX = constants[15];
					// Picks the cell under the pointer: with scrollTarget 0 and the pointer two
					// and a half cells right of originX, the index is 2.
					selectedIndex = (scrollTarget + GameScreen.pointerX - originX) / itemHeight;
				}
				
				int deltaX = GameScreen.pointerX - positionHistory[constants[0]];
				// Any horizontal movement turns the gesture into a scroll and drops the selection.
				if (deltaX != 0 && selectedIndex != constants[8]) {
					selectedIndex = constants[8];
				}
				
				for (int i = positionHistory.length - constants[2]; i > 0; i--) {
			        positionHistory[i] = positionHistory[i - constants[2]];
			    }
				positionHistory[constants[0]] = GameScreen.pointerX;
					
				// scrollTarget is clamped, but scrollPos follows the full movement, divided by
				// constants[6] once it is past an end, so the row resists overscrolling until
				// release snaps it back.
				scrollTarget -= deltaX;
				if (scrollTarget < 0) {
				    scrollTarget = constants[0];
				}
				if (scrollTarget > maxScroll) {
				    scrollTarget = maxScroll;
				}
				if (scrollPos < 0 || scrollPos > maxScroll) {
				    deltaX /= constants[6];
				}
				scrollPos -= deltaX;
			}
		}
		
		// Handle pointer release events
		if (GameScreen.pointerActive && scrolling) {
			int deltaX = GameScreen.pointerX - positionHistory[constants[0]];
			GameScreen.pointerActive = constants[0] != 0;
			// A release close to both the newest sample and the press point counts as a tap: the
			// cell under the pointer is picked and fired after constants[17] frames.
			if (MathUtil.abs(deltaX) < constants[16]
					&& MathUtil.abs(GameScreen.pointerX - pointerX) < constants[16]
					&& !selectionLocked) {
				flingVelocity = constants[0];
				scrollTarget = scrollPos;
				pointerX = constants[15];
				selectedIndex = (scrollTarget + GameScreen.pointerX - originX) / itemHeight;
				holdTicks = constants[0];
				delayTicks = constants[17];
			} else if (selectedIndex != constants[8] && holdTicks > constants[11]) {
				holdTicks = constants[0];
				delayTicks = constants[2];
			} else if (selectedIndex == constants[8] && !selectionLocked) {
				if (scrollPos < 0) {
				    scrollTarget = constants[0];
				} else if (scrollPos > maxScroll) {
				    scrollTarget = maxScroll;
				} else {
				    // Calculate fling velocity for momentum scrolling
					int flingMagnitude = GameScreen.pointerX - positionHistory[constants[0]] + (positionHistory[constants[0]] - positionHistory[constants[2]]) +
							(positionHistory[constants[2]] - positionHistory[constants[6]]);
					// Values above constants[17] or below constants[18] are clamped to those
					// bounds; any value strictly between them becomes constants[0], so gentle
					// releases do not fling.
					if (flingMagnitude > constants[17]) {
					    flingMagnitude = constants[17];
					} else if (flingMagnitude < constants[18]) {
					    flingMagnitude = constants[18];
					} else {
					    flingMagnitude = constants[0];
				    }
					// The sign is reversed because scrolling moves the opposite way from the
					// pointer, as in the drag where scrollTarget -= deltaX.
					flingVelocity = -flingMagnitude * constants[19];
				}
			}
			scrolling = constants[0] != 0;
			holdTicks = constants[0];
			GameScreen.pointerActive = constants[0] != 0;
		}

		GameScreen.resetIdle();
		// Clears the triggers so each key press is handled by only one call.
		GameScreen.clearTriggers();
	}


	@Override
	public final void handleMessage(int type, Object param) {
		if (type == constants[14]) {
		    MenuItem item = (MenuItem)param;
		    // Empties the same list object that setItems stored, then refills it from the
		    // remaining StringUtil options plus a final back entry.
		    items.removeAllElements();
		    StringUtil.getInstance().removeTag(item.label);
		    StringUtil.getInstance().options.removeElement(item);
		    for (int i = constants[0]; i < StringUtil.getInstance().options.size(); i++) {
		        item = (MenuItem) StringUtil.getInstance().options .elementAt(i);
		        // Each rebuilt cell carries action constants[25] and its option index as data.
		        items.addElement( new Widget(item.label,null,constants[25],Integer.valueOf(i))) ;
		    }
		    items.addElement(new Widget(Strings.backLabel,null,constants[26],null));
		    // Rebuilt cells must be wrapped again, since the new widgets have no options.
		    for (int i = constants[0]; i < items.size(); i++) {
                Widget widget = (Widget) items.elementAt(i);
                if (Fonts.BodyFont.getStringWidth(widget.text) > itemHeight
                        - constants[5]) {
                    widget.options = Fonts.BodyFont
                            .wrapTextLines(widget.text, itemHeight - constants[5]);
                }
            }
		    // Unlike setItems, a negative result is kept here; the clamps below then settle
		    // scrollTarget at constants[0].
		    maxScroll = items. size() *  itemHeight - GameScreen.screenWidth;
		    scrollTarget = (( (selectedIndex * itemHeight + itemHeight)) - GameScreen.screenWidth / constants[6]);
		    if (scrollTarget > maxScroll) scrollTarget = maxScroll;
		    if (scrollTarget < 0) scrollTarget = constants[0];
		    if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
		        scrollPos = scrollTarget;
		    }
		}
        
    }
	
	// Decodes an obfuscated string; yields "" when the trailing checksum does not match
	private static String decodeString(byte[] s) {
		// The last two bytes of the input are a checksum, not payload.
		int len = s.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[] {
			(byte)0x62,(byte)0xb7,(byte)0x23,(byte)0x09,(byte)0xe7,(byte)0x33,(byte)0xdc,(byte)0xf4,
			(byte)0xd1,(byte)0xbe,(byte)0x55,(byte)0x1a,(byte)0x6f,(byte)0x00,(byte)0xf1,(byte)0x11
		};
		for (int i = 0; i < len; i++) {
			// Each byte is XORed with the low byte of i * 13 and a key byte chosen by (i * 7 + 3)
			// & 15, then has key[i & 15] subtracted.
			result[i] = (byte)(((s[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) -
					(key[i & 15] & 0xFF));
		}
		int expected = 0;
		for (int i = 0; i < len; i++) {
			// Rolling hash with multiplier 31, kept to 16 bits: bytes 0x41, 0x42 give 65, then 65
			// * 31 + 66 = 2081.
			expected = (expected * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}
		// The stored checksum is big-endian: the high byte comes first.
		int actual = ((s[len] & 0xFF) << 8) | (s[len+1] & 0xFF);
		if (expected != actual) return "";
		try {
			// Payload bytes are read as UTF-8; an encoding failure also yields an empty string.
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initEncodedStrings() {
		itemImagePath = decodeString(new byte[] {});
		cursorImagePath = decodeString(new byte[] {});
		// initConstants consumes these characters four at a time.
		constantsEncoded = decodeString(new byte[] {
			(byte)0x6b,(byte)0xef,(byte)0x8e,(byte)0xff,(byte)0xc2,(byte)0xae,(byte)0x92,(byte)0x87,
			(byte)0xa3,(byte)0xe8,(byte)0x69,(byte)0xf6,(byte)0x07,(byte)0x58,(byte)0x74,(byte)0xb8,
			(byte)0xbb,(byte)0x3f,(byte)0x7e,(byte)0x63,(byte)0xf2,(byte)0xfe,(byte)0xc2,(byte)0x30,
			(byte)0xf3,(byte)0xd8,(byte)0xb9,(byte)0x21,(byte)0xf7,(byte)0x88,(byte)0x44,(byte)0xbf,
			(byte)0x8c,(byte)0x8e,(byte)0xeb,(byte)0xde,(byte)0x6f,(byte)0xcf,(byte)0x71,(byte)0xaf,
			(byte)0xc3,(byte)0x88,(byte)0xc9,(byte)0x53,(byte)0xa7,(byte)0xb8,(byte)0x94,(byte)0x1b,
			(byte)0x1b,(byte)0x9f,(byte)0x1e,(byte)0x48,(byte)0x52,(byte)0x5e,(byte)0x62,(byte)0x2c,
			(byte)0x13,(byte)0x78,(byte)0x19,(byte)0xba,(byte)0x97,(byte)0xe8,(byte)0xe1,(byte)0x88,
			(byte)0x43,(byte)0x62,(byte)0x0f,(byte)0x7a,(byte)0xc3,(byte)0xab,(byte)0x16,(byte)0x70,
			(byte)0x63,(byte)0x28,(byte)0x29,(byte)0x83,(byte)0x47,(byte)0x18,(byte)0x34,(byte)0x77,
			(byte)0x3c,(byte)0x3e,(byte)0x7b,(byte)0x2e,(byte)0xff,(byte)0x7f,(byte)0xc1,(byte)0x26,
			(byte)0xb3,(byte)0x18,(byte)0x79,(byte)0x83,(byte)0x37,(byte)0x48,(byte)0x04,(byte)0xa3,
			(byte)0x8b,(byte)0x0f,(byte)0x6e,(byte)0xf6,(byte)0xe2,(byte)0xce,(byte)0xf2,(byte)0x21,
			(byte)0xc6,(byte)0x0b,(byte)0xc4,(byte)0xd4,(byte)0xba,(byte)0xc7,(byte)0x16,(byte)0x61,
			(byte)0xdb,(byte)0x5f,(byte)0x5e,(byte)0x1e,(byte)0x12,(byte)0x1e,(byte)0xf4,(byte)0x5b,
			(byte)0x70,(byte)0xb8,(byte)0xd9,(byte)0x15,(byte)0x8a,(byte)0x00,(byte)0x19,(byte)0xd5,
		});
	}
	
	private static void initConstants() {
		// decode constants, four chars per int
		String cs = constantsEncoded;
		// A length that is not a multiple of four drops the trailing one to three characters: ten
		// characters give two ints.
		int count = cs.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// Packs big-endian: characters 0, 0, 1, 2 give 1 << 8 | 2 = 258.
			constants[i] = (cs.charAt(i * 4) << 24) | (cs.charAt(i * 4 + 1) << 16) |
					(cs.charAt(i * 4 + 2) << 8) | cs.charAt(i * 4 + 3);
		}
	}

}
