/*
 * Implements a scene with three soft-key slots (upItem, leftItem, rightItem) shown along a bottom
 * bar. show() makes it GameScreen's current scene after notifying the outgoing one; paint() draws
 * the bar icons, taking them from a pending dialog, from SlotState in slot mode, or from its own
 * slots, plus map labels when the current scene is a World; handleInput() turns cached key flags
 * or pointer taps found by isSelectable into dispatchAction calls. Layout numbers and flag values
 * come from keyTable, built in the static initializer from a decoded string, and bar geometry and
 * focusMode are static state shared by all instances.
 */
package game12;

import java.util.Random;

public class MenuScreen2 {
	public MenuItem leftItem;

	private static String initData;
	// never assigned; the checks on it have no effect
	private static int guard;
	/**
	 * Glyph height of the symbol font plus a table offset, set once in the static initializer.
	 */
	public static int menuLeft;
	/**
	 * Width of each bar touch zone in device pixels: a table value times Canvas2D.scale, read here
	 * after Canvas2D's own initialization has set it.
	 */
	public static int barWidth;
	public static int menuMargin;
	/**
	 * Which bar zone is highlighted; written by isSelectable whenever the pointer is over a zone
	 * and reset by handleInput when a key fires.
	 */
	public static int focusMode;
	private static int[] keyTable;
	private static String labelTitle;
	public MenuItem rightItem;
	private static String labelPage;
	public MenuItem upItem;
	/**
	 * Height of the bar zones; starts from keyTable[14] and is replaced by updateBarHeight
	 * depending on touch support.
	 */
	public static int barHeight;
	private static String labelCount;

	static {
		// initLabels must come first because it fills initData, which initKeys packs into
		// keyTable; every later line here reads keyTable.
		initLabels();
		initKeys();
		Random r0 = new Random ( ) ;
		MenuScreen2.menuMargin = keyTable[4];
		int i0 = BitmapFont . symbolFont . getGlyphHeight ( ) ;
		int i1 = i0 + keyTable[12];
		MenuScreen2.menuLeft = i1;
		int i2 = keyTable[13];
		int i3 =  Canvas2D.scale ;
		int i4 =  i2 * i3 ;
		MenuScreen2.barWidth = i4;
		int i5 = keyTable[14];
		MenuScreen2.barHeight = i5;
		MenuScreen2.focusMode = keyTable[5];
	}

	public MenuScreen2() {
	}

	public void show() {
				if(guard != MenuScreen2.guard) MenuScreen2.guard = MenuScreen2.guard;
		// State is reset and the outgoing scene gets onHide before currentScene is replaced, so
		// the old scene is notified while it is still the current one.
		GameScreen . resetVisibility ( ) ;
		GameScreen . resetFlags ( ) ;
		if(GameScreen.currentScene != null) {
			GameScreen . currentScene . onHide ( ) ;
		}
		GameScreen.currentScene = this;
		MainMidlet.canvas.setFullScreenMode(keyTable[0] != 0);
	}

	/**
	 * Called by show() on the outgoing scene; this scene has nothing to release.
	 */
	public void onHide() {
				if(guard != MenuScreen2.guard) MenuScreen2.guard = MenuScreen2.guard;
	}

	public void update() {
				if(guard != MenuScreen2.guard) MenuScreen2.guard = MenuScreen2.guard;
	}

	public void onKey(int i0) {
				if(guard != MenuScreen2.guard) MenuScreen2.guard = MenuScreen2.guard;
	}

	private static void initKeys() {
				if(guard != MenuScreen2.guard) MenuScreen2.guard = MenuScreen2.guard;
		String s0=MenuScreen2.initData;
		int c=s0.length();
		int[] j0=MenuScreen2.keyTable=new int[c/4];
		for(int i=0;i<j0.length;i++){
			// Same packing as in Canvas2D: four chars per int, big-endian, trailing extra chars
			// ignored.
			j0[i]=(((int)s0.charAt(i*4))<<24)|(((int)s0.charAt(i*4+1))<<16)|(((int)s0.charAt(i*4+2))<<8)|((int)s0.charAt(i*4+3));
		}
	}

	public static void updateBarHeight() {
				if(guard != MenuScreen2.guard) MenuScreen2.guard = MenuScreen2.guard;
		// Touch devices and key devices get different bar heights, which changes the zones
		// isSelectable tests.
		if(GameScreen . hasTouch ) {
			int i0 = keyTable[1];
			MenuScreen2.barHeight = i0;
		} else {
			int i1 = keyTable[2];
			MenuScreen2.barHeight = i1;
		}
	}

	private static String decodeString(byte[] b0) {
				if(guard != MenuScreen2.guard) MenuScreen2.guard = MenuScreen2.guard;
		// Same layout as Canvas2D.decodeString: the last two bytes of b0 are a big-endian 16-bit
		// checksum of the decoded payload, and a mismatch or UTF-8 failure yields an empty string.
		int i0 = b0 . length - 2 ;
		byte[] b1 = new byte[ i0];
		byte[] b2 = new byte[ 0] ;
		int i1 = 0;
		while(i1 < i0) {
			{
				int i2 =   b0[i1]  & 255 ^  i1 * 13 & 255;
				int i3 =   b2[ i1 * 7 + 3 & 15] & 255;
				int i4 = i2 ^ i3;
				int i5 =   b2[  i1  & 15] & 255;
				int i6 = i4 - i5 & 255;
				b1[ i1]  = (byte)i6 ;
			}
			i1 =  i1  + 1 ;
		}
		int i7 = 0;
		int i8 = 0;
		while(i8 < i0) {
			i7 =  31 * i7 +  ( b1[ i8]  & 255) & 65535 ;
			i8 =  i8  + 1 ;
		}
		int i9 =  b0[  i0 ]  & 255;
		int i10 = i9 << 8 ;
		int i11 =  b0[  i0  + 1]  & 255;
		int i12 = i10 | i11;
		if(i7 != i12) {
			return "";
		}
		try {
			String s0 = new String ( b1 , 0 , i0 , "UTF-8" ) ;
			return s0;
		}
		catch(Exception exception0) {
			return "";
		}
	}

	private static void initLabels() {
				if(guard != MenuScreen2.guard) MenuScreen2.guard = MenuScreen2.guard;
		byte[] b0 = new byte[ 0] ;
		MenuScreen2.labelTitle = decodeString ( b0 ) ;
		byte[] b1 = new byte[ 0] ;
		MenuScreen2.labelCount = decodeString ( b1 ) ;
		byte[] b2 = new byte[ 0] ;
		MenuScreen2.labelPage = decodeString ( b2 ) ;
		byte[] b3 = new byte[ 0] ;
		// initData is decoded last here but must exist before initKeys runs, which the static
		// initializer ensures by calling this method first.
		MenuScreen2.initData = decodeString ( b3 ) ;
	}

	public void paint(Canvas2D canvas2d0) {
				if(guard != MenuScreen2.guard) MenuScreen2.guard = MenuScreen2.guard;
		int i0 =  canvas2d0 . getOffsetX ( ) ;
		int i1 =  canvas2d0 . getOffsetY ( ) ;
		// Undoes the current translation so the bar is drawn in screen coordinates. Offsets are
		// read in logical units, so a raw offset of 10 at scale 2 reads as 5 and translate(-5)
		// moves back by 10; an odd raw offset leaves a one-pixel residue from truncation.
		int i2 = - i0;
		int i3 = - i1;
		canvas2d0 . translate ( i2 , i3 ) ;
		int i4 = keyTable[4];
		int i5 = keyTable[4];
		int i6 =  GameScreen . screenWidth ;
		int i7 =  GameScreen . screenHeight ;
		int i8 = keyTable[0];
		int i9 = i7 + i8;
		// The clip spans the screen width and the screen height plus keyTable[0]; setClip scales
		// these as logical units.
		canvas2d0 . setClip ( i4 , i5 , i6 , i9 ) ;
		Painter2 . drawTopBorder ( canvas2d0 ) ;
		// Icon sources in priority order: a pending dialog fills only the second position, slot
		// mode supplies its three items, and otherwise the scene's own items are drawn unless a
		// dialog is open or the list panel shows no images. Positions match the keys in
		// handleInput, so slotRight and the dialog item sit where leftItem does.
		if(Session.pendingDialog != null) {
			MenuItem menuitem0 = Session.pendingDialog.item;
			Painter2.drawSlotIcons(canvas2d0,null,menuitem0,null);
		} else if(SlotState.state().slotMode) {
			MenuItem menuitem1 = SlotState.state().slotLeft;
			MenuItem menuitem2 = SlotState.state().slotRight;
			MenuItem menuitem3 = SlotState.state().slotCenter;
			Painter2.drawSlotIcons(canvas2d0,menuitem1,menuitem2,menuitem3);
		} else if(GameScreen . activeDialog == null && !GameScreen . listPanel . noImages) {
			Painter2.drawSlotIcons(canvas2d0,upItem,leftItem,rightItem);
		}
		// Map labels are stacked at three vertical offsets from TileMap.labelTop: title, profile
		// id, and the scene manager's position as posX/posY.
		if(GameScreen.currentScene instanceof World) {
			String s0 = MenuScreen2.labelTitle + TileMap.mapTitle;
			BitmapFont . accentFont . drawTextShadowed ( canvas2d0 , s0 , TileMap . labelLeft + keyTable[3] , TileMap . labelTop + keyTable[3] , keyTable[4] , BitmapFont . hintFont ) ;
			String s1 = MenuScreen2.labelCount + TileMap.profileId;
			BitmapFont . accentFont . drawTextShadowed ( canvas2d0 , s1 , TileMap . labelLeft + keyTable[3] , TileMap . labelTop + keyTable[10] , keyTable[4] , BitmapFont . hintFont ) ;
			String s2 = MenuScreen2.labelPage + SceneManager2.getInstance().posX + "/" + SceneManager2.getInstance().posY;
			BitmapFont . accentFont . drawTextShadowed ( canvas2d0 , s2 , TileMap . labelLeft + keyTable[3] , TileMap . labelTop + keyTable[11] , keyTable[4] , BitmapFont . hintFont ) ;
		}
	}

	public void handleInput() {
				if(guard != MenuScreen2.guard) MenuScreen2.guard = MenuScreen2.guard;
		// Each of the three blocks fires on a cached key flag or on a tap found by isSelectable.
		// Before dispatching it writes the keyTable[4] test into the flag and into
		// GameScreen.loadTiles and resets focusMode; isSelectable only reports a tap while
		// loadTiles is set, so this write also governs whether a later block in the same call can
		// fire from a tap.
		if(GameScreen . visibleCache [ keyTable[3]] || MenuScreen2 . isSelectable ( ((MenuScreen2)GameScreen.currentScene).leftItem ) ) {
			GameScreen . visibleCache [ keyTable[3]]  = keyTable[4] != 0;
			MenuScreen2.focusMode = keyTable[5];
			GameScreen . loadTiles  = keyTable[4] != 0;
			// Only this block consults a pending dialog, whose item takes priority over slot mode
			// and over leftItem.
			if(Session.pendingDialog != null) {
				if(Session.pendingDialog.item != null) {
					Session.pendingDialog.item.dispatchAction();
				}
			} else if(SlotState . state ( ) . slotMode) {
				if(SlotState . state ( ) . slotRight != null) {
					SlotState . state ( ) . slotRight . dispatchAction ( ) ;
				}
			} else if(leftItem != null) {
				leftItem . dispatchAction ( ) ;
			}
		}
		// Maps to slotLeft in slot mode, matching the position upItem occupies in paint.
		if(GameScreen . visibleCache [ keyTable[6]] || MenuScreen2 . isSelectable ( GameScreen.currentScene.upItem ) ) {
			GameScreen . visibleCache [ keyTable[6]]  = keyTable[4] != 0;
			MenuScreen2.focusMode = keyTable[5];
			GameScreen . loadTiles  = keyTable[4] != 0;
			if(SlotState . state ( ) . slotMode) {
				if(SlotState . state ( ) . slotLeft != null) {
					SlotState . state ( ) . slotLeft . dispatchAction ( ) ;
				}
			} else if(upItem != null) {
				upItem . dispatchAction ( ) ;
			}
		}
		if(GameScreen . visibleCache [ keyTable[7]] || MenuScreen2 . isSelectable ( ((MenuScreen2)GameScreen.currentScene).rightItem ) ) {
			GameScreen . visibleCache [ keyTable[7]]  = keyTable[4] != 0;
			MenuScreen2.focusMode = keyTable[5];
			GameScreen . loadTiles  = keyTable[4] != 0;
			// Maps to slotCenter in slot mode; dispatching it ends handleInput.
			if(SlotState . state ( ) . slotMode) {
				if(SlotState . state ( ) . slotCenter != null) {
					SlotState . state ( ) . slotCenter . dispatchAction ( ) ;
					return;
				}
			} else if(rightItem != null) {
				rightItem . dispatchAction ( ) ;
			}
		}
	}

	// true when the item's soft-key bar area was tapped and released
	public static boolean isSelectable(MenuItem menuitem0) {
				if(guard != MenuScreen2.guard) MenuScreen2.guard = MenuScreen2.guard;
		// A null item gets the keyTable[4] result without any pointer test.
		if(menuitem0 == null) {
			return keyTable[4] != 0;
		}
		// An item with its own nonzero size is hit-tested by its own hover check instead of the
		// bar zones.
		if(menuitem0 . width != 0 && menuitem0 . height != 0) {
			return menuitem0 . checkHover ( ) ;
		}
		if(GameScreen . activeDialog != null) {
			// Bar zones share a top of screenHeight - barHeight - keyTable[3] and a height of
			// barHeight + keyTable[8]; x is keyTable[4] for the left zone, screenWidth - barWidth
			// for the right one, and (screenWidth - barWidth) shifted right by keyTable[0] for the
			// shifted zone, e.g. width 240, bar 60 and a shift of 1 give x = 90. With a dialog
			// open, its primary item uses the shifted zone.
			if(GameScreen . activeDialog . primaryItem != null
					&& GameScreen.isPointerIn(GameScreen . screenWidth - barWidth >> keyTable[0], GameScreen . screenHeight - barHeight - keyTable[3], barWidth, barHeight + keyTable[8])) {
				// focusMode is set as soon as the pointer is over the zone, even without a click,
				// so the highlight tracks hovering; a hit also needs the item to match plus
				// clickedFlag and loadTiles.
				MenuScreen2.focusMode = keyTable[0];
				if(menuitem0 == GameScreen . activeDialog . primaryItem && GameScreen . clickedFlag && GameScreen . loadTiles) {
					return keyTable[0] != 0;
				}
			}
			if(GameScreen . activeDialog . secondaryItem != null
					&& GameScreen.isPointerIn(keyTable[4], GameScreen . screenHeight - barHeight - keyTable[3], barWidth, barHeight + keyTable[8])) {
				MenuScreen2.focusMode = keyTable[4];
				if(menuitem0 == GameScreen . activeDialog . secondaryItem && GameScreen . clickedFlag && GameScreen . loadTiles) {
					return keyTable[0] != 0;
				}
			}
			// The right zone accepts either the dialog's bottomPart or the slot-mode centre item.
			if(((Widget)GameScreen.activeDialog).bottomPart != null
					&& GameScreen.isPointerIn(GameScreen . screenWidth - barWidth, GameScreen . screenHeight - barHeight - keyTable[3], barWidth, barHeight + keyTable[8])) {
				MenuScreen2.focusMode = keyTable[9];
				if((menuitem0 == ((Widget)GameScreen.activeDialog).bottomPart || menuitem0 == SlotState . state ( ) . slotCenter)
						&& GameScreen . clickedFlag && GameScreen . loadTiles) {
					return keyTable[0] != 0;
				}
			}
		} else {
			// Without a dialog: upItem uses the left zone, rightItem the right zone, and leftItem
			// the shifted zone, which also accepts any item while a session dialog is pending.
			if(menuitem0 == GameScreen.currentScene.upItem
					&& GameScreen.isPointerIn(keyTable[4], GameScreen . screenHeight - barHeight - keyTable[3], barWidth, barHeight + keyTable[8])) {
				MenuScreen2.focusMode = keyTable[4];
				if(GameScreen . clickedFlag && GameScreen . loadTiles) {
					return keyTable[0] != 0;
				}
			}
			if(menuitem0 == ((MenuScreen2)GameScreen.currentScene).rightItem
					&& GameScreen.isPointerIn(GameScreen . screenWidth - barWidth, GameScreen . screenHeight - barHeight - keyTable[3], barWidth, barHeight + keyTable[8])) {
				MenuScreen2.focusMode = keyTable[9];
				if(GameScreen . clickedFlag && GameScreen . loadTiles) {
					return keyTable[0] != 0;
				}
			}
			if((menuitem0 == ((MenuScreen2)GameScreen.currentScene).leftItem || Session.pendingDialog != null)
					&& GameScreen.isPointerIn(GameScreen . screenWidth - barWidth >> keyTable[0], GameScreen . screenHeight - barHeight - keyTable[3], barWidth, barHeight + keyTable[8])) {
				MenuScreen2.focusMode = keyTable[0];
				if(GameScreen . clickedFlag && GameScreen . loadTiles) {
					return keyTable[0] != 0;
				}
			}
		}
		// No zone matched with a click, so the result is the keyTable[4] test, the same as for a
		// null item.
		return keyTable[4] != 0;
	}

}
