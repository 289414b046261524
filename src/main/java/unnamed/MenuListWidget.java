/*
 * Runs a menu laid out as one row of Button items: each is drawn as an icon with its label wrapped
 * to fit, and the row scrolls along the x axis. The static initialiser decodes the icon paths and
 * a packed table of integer constants that the rest of the code indexes. setItems lays out a new
 * item list. update is called each tick to handle keys, taps, drags and releases. updateScroll
 * then moves the displayed scroll toward its target, slows a fling and counts down to firing the
 * selected item. paint draws the row at the current scroll. The scroll fields and maxScroll are
 * static, so every instance shares them.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuListWidget implements Handler2 {
  /**
   * Scroll position that paint actually draws at. updateScroll moves it toward scrollOffset, and
   * dragging moves it directly.
   */
  private static int displayScroll;
  /**
   * Target scroll position, kept within 0..maxScroll by every branch that sets it.
   */
  private static int scrollOffset;
  /**
   * Pointer Y history with the newest sample at index 0. The drag delta and the fling speed are
   * measured against it.
   */
  private int[] recentPositions;
  private boolean isDragging;
  private static int maxScroll;
  /**
   * Height used to centre a label's lines and as the height of the strip's pointer hit box.
   */
  private int visibleRowHeight;
  private int contentWidth;
  private int listX;
  private int holdTicks;
  /**
   * Records that a drag began while a fling was still moving. Such a touch only stops the list; it
   * does not select.
   */
  private boolean flickPending;
  private Button leftSoftKey;
  private SyncVector items;
  private int bottomY;
  /**
   * Pointer Y when the drag began, or numericConstants[15] once a press has become a selection.
   */
  private int dragState;
  private int listY;
  private int itemHeight;
  /**
   * Fixed-point accumulator. Its masked low bits carry fractional scroll motion over from one tick
   * to the next.
   */
  private int scrollAccel;
  private int scrollDelta;
  /**
   * Detail button that update builds for the selected entry. While it exists, the fire key
   * dispatches it instead of starting the select countdown.
   */
  private Button pendingItem;
  private Button rightSoftKey = new Button(StringConstants.titleLabel, MenuListWidget.numericConstants[0]);
  public boolean active;
  public boolean needsRefresh;
  public int selectedIndex;
  /**
   * Countdown. When it reaches zero in updateScroll, the selected button's action is dispatched.
   */
  private int animTicks;
  /**
   * Fling speed, scaled by numericConstants[19] and applied only while no drag is in progress.
   */
  private int scrollVelocity;
  boolean inputLocked;
  private static Image normalIcon;
  private static Image selectedIcon;
  private static String normalIconPath;
  private static String selectedIconPath;
  private static String packedTableData;
  private static int[] numericConstants;
  /**
   * Ticks during which a press outside the strip does not close the menu.
   */
  public byte cooldown;
  private static int fadeTimer;
  
  private static int opaqueGuard = -1;

static {
    initStrings();
    initNumericConstants();
    normalIcon = Clock.loadImage(normalIconPath);
    selectedIcon = Clock.loadImage(selectedIconPath);
}

public MenuListWidget() {
    // Compact layout has no left soft key, so update then passes null to
    // PaintableScreen.isTargetable.
    this.leftSoftKey = Clock.compactLayout ? null : new Button(StringConstants.returnLabel, numericConstants[0], Clock.screenWidth - numericConstants[1], Clock.screenHeight - PaintableScreen.bottomOffset + numericConstants[2]);
    this.pendingItem = null;
    // The history must exist before update's drag code fills and shifts it.
    recentPositions = new int[numericConstants[3]];
}

/**
 * Clears any translation left from earlier drawing, then shifts by -displayScroll, so item i
 * placed at listX + i*itemHeight is drawn scrolled. Both branches differ only in that the
 * non-compact one raises icons and text by numericConstants[21]. Any exception is swallowed,
 * leaving the frame part-drawn.
 */
public final void paint(ScaledGraphics g) {
	if(opaqueGuard != -1) opaqueGuard = -1;
    try {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-displayScroll, numericConstants[0]);
        if (Clock.compactLayout) {
            for (int i = numericConstants[0]; i < items.size(); i++) {
                if (i == selectedIndex) {
                    g.drawImage(selectedIcon, listX + i * itemHeight + numericConstants[2], listY + numericConstants[2],
                                numericConstants[0]);
                } else
                    g.drawImage(normalIcon, listX + i * itemHeight + numericConstants[2], listY + numericConstants[2],
                                numericConstants[0]);
                String[]  labels;
                // A button without wrapped lines gets a fresh array with its text in the first
                // slot, so both cases share the drawing loop below.
                if ((labels = ((Button) items.elementAt(i)).labels) == null) {
                    labels = new String[numericConstants[2]];
                    labels[numericConstants[0]] = ((Button) items.elementAt(i)).text;
                }
                // Centres the block of label lines in visibleRowHeight. It subtracts the block
                // height (line count times numericConstants[20]) and splits the remainder by
                // numericConstants[6].
                int y = listY + (visibleRowHeight - labels.length * numericConstants[20]) / numericConstants[6] + numericConstants[2];
                for (int j = numericConstants[0]; j < labels.length; j++) {
                    // Labels that MenuController flags blink between the bold and body fonts,
                    // driven by frameCounter modulo numericConstants[17]. This happens only while
                    // pointer input is enabled.
                    if (World.pointerEnabled)
                        if (MenuController.getInstance().hasFlag(labels[j])) {
                            if (Clock.frameCounter % numericConstants[17] > numericConstants[11])
                                BitmapFont.boldTextRenderer.drawText(g, labels[j],
                                                                     listX + i * itemHeight + itemHeight / numericConstants[6] - numericConstants[6],
                                                                     y + j * numericConstants[20], numericConstants[6]);
                            else
                                BitmapFont.bodyFont.drawText(g, labels[j], listX + i * itemHeight + itemHeight / numericConstants[6] - numericConstants[6],
                                                             y + j * numericConstants[20], numericConstants[6]);
                        } else
                            BitmapFont.bodyFont.drawText(g, labels[j], listX + i * itemHeight + itemHeight / numericConstants[6] - numericConstants[6],
                                                         y + j * numericConstants[20], numericConstants[6]);
                    else
                        BitmapFont.bodyFont.drawText(g, labels[j], listX + i * itemHeight + itemHeight / numericConstants[6] - numericConstants[6],
                                                     y + j * numericConstants[20], numericConstants[6]);
                }
            }
        } else {
            for (int i = numericConstants[0]; i < items.size(); i++) {
                if (i == selectedIndex) {
                    g.drawImage(selectedIcon, listX + i * itemHeight + numericConstants[2], listY + numericConstants[2] - numericConstants[21],
                                numericConstants[0]);
                } else
                    g.drawImage(normalIcon, listX + i * itemHeight + numericConstants[2], listY + numericConstants[2] - numericConstants[21],
                                numericConstants[0]);
                String[]  labels;
                if ((labels = ((Button) items.elementAt(i)).labels) == null) {
                    labels = new String[numericConstants[2]];
                    labels[numericConstants[0]] = ((Button) items.elementAt(i)).text;
                }
                // Same centring as the compact branch, raised by numericConstants[21] to match the
                // icons.
                int y = listY + (visibleRowHeight - labels.length * numericConstants[20]) / numericConstants[6] + numericConstants[2] -numericConstants[21];
                for (int j = numericConstants[0]; j < labels.length; j++) {
                    if (World.pointerEnabled)
                        if (MenuController.getInstance().hasFlag(labels[j])) {
                            if (Clock.frameCounter % numericConstants[17] > numericConstants[11])
                                BitmapFont.boldTextRenderer.drawText(g, labels[j],
                                                                     listX + i * itemHeight + itemHeight / numericConstants[6] -numericConstants[6],
                                                                     y + j * numericConstants[20], numericConstants[6]);
                            else
                                BitmapFont.bodyFont.drawText(g, labels[j], listX + i * itemHeight + itemHeight / numericConstants[6] - numericConstants[6],
                                                             y + j * numericConstants[20], numericConstants[6]);
                        } else
                            BitmapFont.bodyFont.drawText(g, labels[j], listX + i * itemHeight + itemHeight / numericConstants[6] - numericConstants[6],
                                                         y + j * numericConstants[20], numericConstants[6]);
                    else
                        BitmapFont.bodyFont.drawText(g, labels[j], listX + i * itemHeight + itemHeight / numericConstants[6] - numericConstants[6],
                                                     y + j * numericConstants[20], numericConstants[6]);
                }
            }
        }
        // Puts the origin back so that drawing done after this widget is not scrolled.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    } catch (Exception ex) {
    }
  }
  
  // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
  private static String decodeChecked(byte[] data) {
	  if(opaqueGuard != -1) opaqueGuard = -1;
      // The last two bytes carry a big-endian 16-bit checksum, and only the bytes before them are
      // decoded.
      int len = data.length - 2;
      byte[] plain = new byte[len];
      byte[] key = {98, -73, 35, 9, -25, 51, -36, -12, -47, -66, 85, 26, 111, 0, -15, 17};
      for (int i = 0; i < len; i++)
          plain[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
      int cs = 0;
      // Rolling hash over the decoded bytes, times 31 each step and kept to 16 bits. For example,
      // bytes 1 then 2 give 1, then 31+2 = 33.
      for (int i = 0; i < len; i++)
          cs = cs * 31 + (plain[i] & 0xFF) & 0xFFFF;
      // On a mismatch the decoded bytes are thrown away.
      if (cs != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF)))
          return "";
      try {
          return new String(plain, 0, len, "UTF-8");
      } catch (Exception e) {
          return "";
      }
  }
  
  /**
   * Has to run before initNumericConstants, which parses packedTableData.
   */
  private static void initStrings() {
	  if(opaqueGuard != -1) opaqueGuard = -1;
      normalIconPath = decodeChecked(new byte[]{});
      selectedIconPath = decodeChecked(new byte[]{});
      packedTableData = decodeChecked(new byte[]{107, -17, -114, -1, -62, -82, -110, -121, -93, -24, 105, -10, 7, 88, 116, -72, -69, 63, 126, 99, -14, -2, -62, 48, -13, -40, -71, 33, -9, -120, 68, -65, -116, -114, -21, -34, 111, -49, 113, -81, -61, -120, -55, 83, -89, -72, -108, 27, 27, -97, 30, 72, 82, 94, 98, 44, 19, 120, 25, -70, -105, -24, -31, -120, 67, 98, 15, 122, -61, -85, 22, 112, 99, 40, 41, -125, 71, 24, 52, 119, 60, 62, 123, 46, -1, 127, -63, 38, -77, 24, 121, -125, 55, 72, 4, -93, -117, 15, 110, -10, -30, -50, -14, 33, -58, 11, -60, -44, -70, -57, 22, 97, -37, 95, 94, 30, 18, 30, -12, 91, 112, -72, -39, 21, -118, 0, 25, -43});
  }
  
  // Unpacks the constant table: every four chars form one big-endian int.
  private static void initNumericConstants() {
	  if(opaqueGuard != -1) opaqueGuard = -1;

      String s = packedTableData;
      // Characters left over after the last full group of four are ignored.
      int count = (s.length() / 4);
      numericConstants = new int[count];
      // For example, the chars with codes 0, 0, 1, 2 yield (1<<8)|2 = 258.
      for (int i = 0; i < count; i++)
          numericConstants[i] = (s.charAt(i * 4) << 24) |
              (s.charAt(i * 4 + 1) << 16) |
              (s.charAt(i * 4 + 2) << 8) |
              (s.charAt(i * 4 + 3));
  }
  
  /**
   * Advances the animations once per tick: the fling, easing the displayed scroll, sliding the
   * list into place, the fade and the select countdown.
   */
  public final void updateScroll() { 
	  if(opaqueGuard != -1) opaqueGuard = -1;
	  int tmp;

    // A fling moves the target by velocity/numericConstants[19]. At either end the target is
    // clamped and displayScroll is left to ease toward it below; inside the range the display
    // jumps straight to it.
    if ((scrollVelocity != 0) && !isDragging) {
      scrollOffset +=  scrollVelocity/numericConstants[19];
      if (scrollOffset< 0)
        scrollOffset= numericConstants[0];
      else
      if (scrollOffset> maxScroll)
        scrollOffset = maxScroll;
      else
        displayScroll = scrollOffset;
      // Velocity decays by the ratio numericConstants[22]/numericConstants[17]. It is zeroed once
      // it falls strictly between numericConstants[23] and numericConstants[19], so the fling ends
      // instead of creeping.
      scrollVelocity = scrollVelocity * numericConstants[22] / numericConstants[17];
      if (scrollVelocity < numericConstants[19] && scrollVelocity > numericConstants[23]) scrollVelocity = numericConstants[0];
    }
    if ((displayScroll != scrollOffset) && !isDragging) {
      // Scales the gap into fixed point and adds it to the accumulator. The whole part moves
      // displayScroll, and the mask keeps the fraction for the next tick, so motion is smooth even
      // for small gaps.
      scrollDelta = (scrollOffset - displayScroll) << numericConstants[6];
      scrollAccel += scrollDelta;
      displayScroll += scrollAccel >> numericConstants[9];
      scrollAccel = scrollAccel & numericConstants[24];
    }
    // Slides listY toward bottomY by a shifted fraction of the gap. When that rounds to zero it
    // uses a minimum step, so the slide always finishes.
    if (listY > bottomY) {
      if ((tmp = (listY - bottomY) >> numericConstants[2]) <= 0) tmp = numericConstants[2];
      listY -= tmp;
    }
    if (fadeTimer != 0)
      if ((fadeTimer >>= numericConstants[2]) < 0) {
        fadeTimer = numericConstants[0];
      }
    // While the countdown runs, World.pointerEnabled is reassigned every tick. When it hits zero,
    // active is reassigned and the selected button, if selectedIndex is non-negative, dispatches
    // its action.
    if (animTicks > 0) {
      animTicks -= numericConstants[2];
      World.pointerEnabled = numericConstants[0] != 0;
      if (animTicks == 0) {
        active = numericConstants[0] != 0;
          Button selected;
          if ((selectedIndex >= 0) && ((selected = (Button) items.elementAt(selectedIndex)) != null)) {
            selected.dispatchAction();
          }
      }
    }
  }
  
  public final void resetSelection() {
	  if(opaqueGuard != -1) opaqueGuard = -1;
    // Acts only in compact layout with a non-empty list.
    if (Clock.compactLayout && (items != null) && (items.size() > 0)) selectedIndex = numericConstants[0];
  }
  
  @Override
public final void handle(int actionType, Object actionData) {
	  if(opaqueGuard != -1) opaqueGuard = -1;
      // Only action type numericConstants[14], whose data is a MenuItem, is handled. It removes
      // that item from MenuController and rebuilds the buttons from the controller's remaining
      // items, followed by a back button.
      if (actionType == numericConstants[14]) {
          MenuItem item = ((MenuItem) actionData);
          items.removeAllElements();
          MenuController.getInstance().removeFlag(item.name);
          MenuController.getInstance().items.removeElement(item);
          for (int i = numericConstants[0]; i < MenuController.getInstance().items.size(); i++) {
              MenuItem menuItem = (MenuItem) MenuController.getInstance().items.elementAt(i);
              items.addElement(new Button(menuItem.name, null, numericConstants[25], i));
          }
          items.addElement(new Button(StringConstants.backLabel, null, numericConstants[26], null));
          for (int k = numericConstants[0]; k < items.size(); k++) {
              Button btn = (Button) items.elementAt(k);
              // Labels wider than the item minus a margin are wrapped again, as setItems does.
              if (BitmapFont.bodyFont.measureText(btn.text) > itemHeight - numericConstants[5])
                  btn.labels = BitmapFont.bodyFont.wrapLines(btn.text, itemHeight - numericConstants[5]);
          }
          maxScroll = items.size() * itemHeight - Clock.screenWidth;
          // Places the target so the selected item's right edge, at (selectedIndex+1)*itemHeight,
          // lands at screen x = screenWidth / numericConstants[6].
          scrollOffset = selectedIndex * itemHeight + itemHeight - Clock.screenWidth / numericConstants[6];
          if (scrollOffset > maxScroll) scrollOffset = maxScroll;
          if (scrollOffset < 0)
              scrollOffset = numericConstants[0];
          // At the first or last item the display snaps to the target instead of easing.
          if (selectedIndex == items.size() - numericConstants[2] || selectedIndex == 0)
              displayScroll = scrollOffset;
      }
  }
  
  public final void setItems(SyncVector items) {
	  if(opaqueGuard != -1) opaqueGuard = -1;
      int index;

      // These resets run before the empty check, so an empty list still clears them but keeps the
      // old items.
      inputLocked = numericConstants[0] != 0;
      needsRefresh = numericConstants[0] != 0;
      DialogPrompter.current = null;
      Banner.clear();
      if (items.size() == 0) return;
      this.items = items;
      // The item width and the row height come from the same table entry.
      itemHeight = numericConstants[4];
      visibleRowHeight = numericConstants[4];
      for (index = numericConstants[0]; index < items.size(); index++) {
        Button menuItem = (Button) items.elementAt(index);
        if (BitmapFont.bodyFont.measureText(menuItem.text) > itemHeight - numericConstants[5])
          menuItem.labels = BitmapFont.bodyFont.wrapLines(menuItem.text, itemHeight - numericConstants[5]);
      }
      // Centres the row horizontally. If the row is wider than the screen, the centring goes
      // non-positive and listX falls back to a small fixed value.
      listX = (Clock.screenWidth - items.size() * itemHeight) / numericConstants[6];
      if (listX <= 0) listX = numericConstants[2];
      // Rests the row just above UiDrawer's bar; compact layout lifts it further.
      bottomY =
          (Clock.screenHeight -
           visibleRowHeight -
           (UiDrawer.barHeight + numericConstants[2]));
      if (Clock.compactLayout)
        bottomY -= numericConstants[3];
      // Starting at bottomY means updateScroll's slide has nothing to do until listY is raised.
      listY = bottomY;
      active = numericConstants[2] != 0;
      selectedIndex = numericConstants[0];
      maxScroll = this.items.size() * itemHeight - Clock.screenWidth;
      if (maxScroll < 0) maxScroll = numericConstants[0];
      scrollOffset = numericConstants[0];
      displayScroll = numericConstants[0];
      fadeTimer = numericConstants[7];
      contentWidth = items.size() * itemHeight - numericConstants[2];
      if (contentWidth > (Clock.screenWidth - numericConstants[6])) contentWidth = Clock.screenWidth - numericConstants[6];
      // numericConstants[8] is the value update treats as "no selection" when building pendingItem
      // and handling drags.
      if (Clock.compactLayout) selectedIndex = numericConstants[8];
  }
  
  /**
   * Per-tick input step. Keys move or fire the selection, pendingItem is rebuilt, and a press
   * outside the strip closes the menu. A drag inside the strip scrolls it, and its release becomes
   * a tap, a long press or a fling. Input is cleared at the end.
   */
  public final void update() {
	  if(opaqueGuard != -1) opaqueGuard = -1;
      boolean selectionChanged;

      if (!active) return;
      if (cooldown> 0) cooldown -= numericConstants[2];
      selectionChanged = numericConstants[0] != 0;
      // Moving back from the first item wraps to the last; moving forward past the last, below,
      // wraps to the first.
      if (Clock.keyStates[numericConstants[6]] || Clock.keyStates[numericConstants[9]]) {
      	selectionChanged = numericConstants[2] != 0;
  		selectedIndex -= numericConstants[2];
  		if (selectedIndex< 0)
            selectedIndex = items.size() - numericConstants[2];
      } else
      if (Clock.keyStates[numericConstants[5]] || Clock.keyStates[numericConstants[10]]) {
        	selectionChanged = numericConstants[2] != 0;
        	selectedIndex += numericConstants[2];
        	if (selectedIndex > items.size() - numericConstants[2])
                selectedIndex = numericConstants[0];
        }
      else
      if (Clock.keyStates[numericConstants[11]]) {
        if (pendingItem != null) {
          if (pendingItem.action > 0)
            if (pendingItem.listener == World.getAbilities()) {
              World.getAbilities().use(pendingItem.action, pendingItem.data);
            } else {
              handle(pendingItem.action, pendingItem.data);
            }
        } else {
          animTicks = numericConstants[6];
        }
      } else
      if (Clock.keyStates[numericConstants[12]]) {
        if (rightSoftKey.action> 0) {
          handle(rightSoftKey.action, rightSoftKey.data);
        } else {
          animTicks = numericConstants[6];
        }
      } else if (!inputLocked && (Clock.keyStates[numericConstants[13]] || PaintableScreen.isTargetable(leftSoftKey))) {
        active = numericConstants[0] != 0;
        Banner.clear();
        if (needsRefresh) {
          PacketSender.getInstance().sendQuad((byte) numericConstants[2],
                                              Creature.getInstance().binding.session.playerId,
                                              numericConstants[8], numericConstants[0]);
          needsRefresh = numericConstants[0] != 0;
        }
      }
      pendingItem = null;
      // pendingItem exists only for a selection whose text names a controller item of type
      // numericConstants[6]. It is shown only while the pointer is enabled outside compact layout.
      if (World.pointerEnabled && !Clock.compactLayout && (selectedIndex != numericConstants[8])) {
        MenuItem tmpDeal;
        Button itm = ((Button) items.elementAt(selectedIndex));
        if (((tmpDeal = MenuController.getInstance().findItem(itm.text)) != null) &&
            (tmpDeal.type == numericConstants[6])) {
          pendingItem =
              new Button(StringConstants.detailLabel,
                  this,
                              numericConstants[14], tmpDeal);
        }
      }
      // Same centring rule as in handle.
      if (selectionChanged) {
        scrollOffset = selectedIndex * itemHeight + itemHeight - Clock.screenWidth / numericConstants[6];
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0) scrollOffset = numericConstants[0];
        if (selectedIndex == items.size() - numericConstants[2] ||
            selectedIndex == 0)
          displayScroll = scrollOffset;
      }
      // Once the cooldown runs out, a press outside the strip with no drag in progress closes the
      // menu. It also consumes the press so that nothing else reacts to it.
      if (cooldown <= 0) {
        if (!inputLocked && Clock.pointerHeld &&
            !Clock.isPointerInside(listX, bottomY, contentWidth, visibleRowHeight) && !isDragging) {
          holdTicks = dragState = numericConstants[0];
          isDragging = numericConstants[0] != 0;
          active = numericConstants[0] != 0;
          Clock.pointerHeld = numericConstants[0] != 0;
          return;
        }
      }
      if (Clock.dragEnabled) {
        if (!isDragging && Clock.isPointerInside(listX, bottomY, contentWidth, visibleRowHeight)) {
          // Fills the history with the current Y so the first drag delta is zero. flickPending
          // records whether the list was still coasting.
          for (int i = numericConstants[0]; i < recentPositions.length; i++) recentPositions[i] = Clock.pointerY;
          dragState = Clock.pointerY;
          isDragging = numericConstants[2] != 0;
          flickPending = scrollVelocity != 0 ? (numericConstants[2] & 1) != 0 : (numericConstants[0] & 1) != 0;
          scrollVelocity = numericConstants[0];
        } else
        if (!isDragging) {} else {
          holdTicks+= numericConstants[2];
          // Holding still past numericConstants[11] ticks, unless the touch only stopped a fling,
          // selects the item under the pointer.
          if ((holdTicks > numericConstants[11]) && (dragState == Clock.pointerY) && !flickPending) {
              dragState = numericConstants[15];
            selectedIndex = (scrollOffset + Clock.pointerY - listX) / itemHeight;
          }
          int cnt = Clock.pointerY - recentPositions[numericConstants[0]];
            // Any movement drops the selection, so a drag never triggers an item.
            if ((cnt != 0) && ((selectedIndex != numericConstants[8]))) selectedIndex = numericConstants[8];
          for (int i = recentPositions.length - numericConstants[2]; i > 0; i--) recentPositions[i] = recentPositions[i -numericConstants[2]];
          recentPositions[numericConstants[0]] = Clock.pointerY;
          if ((scrollOffset -= cnt) < 0) {
            scrollOffset = numericConstants[0];
          }
          if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
          }
          // Past either end the display follows only 1/numericConstants[6] of the movement, while
          // the target stays clamped. This gives the edge a stretch that updateScroll later eases
          // back.
          if (displayScroll < 0 || displayScroll > maxScroll)
            cnt /= numericConstants[6];
          displayScroll-= cnt;
        }
      }
      // Ends the drag and picks one outcome. Small motion selects the item under the pointer and
      // starts the long countdown. A hold with a selection starts a one-tick countdown. Otherwise
      // the release becomes a fling or a snap-back.
      if (Clock.pointerHeld && isDragging) {
       	int delta = Clock.pointerY - recentPositions[numericConstants[0]];
       	Clock.pointerHeld = numericConstants[0] != 0;
          if ((((TrigTables.abs(delta) < numericConstants[16]) &&
                (TrigTables.abs(Clock.pointerY - dragState) < numericConstants[16])) &&
               !flickPending)) {
                   scrollVelocity = numericConstants[0];
                   scrollOffset = displayScroll;
                   
            dragState = numericConstants[15];
              selectedIndex = (scrollOffset + Clock.pointerY - listX) / itemHeight;
              holdTicks = numericConstants[0];
              animTicks = numericConstants[17];
          } else
          if ((selectedIndex != numericConstants[8]) && (holdTicks > numericConstants[11])) {
            holdTicks = numericConstants[0];
            animTicks = numericConstants[2];
          } else
          if ((selectedIndex == numericConstants[8]) && !flickPending) {
            if (displayScroll < 0) scrollOffset = numericConstants[0];
            else
            if (displayScroll > maxScroll) scrollOffset = maxScroll;
            else {
              int speed;
              int cnt;
              // The three differences telescope to pointerY minus
              // recentPositions[numericConstants[6]]. Only a value beyond numericConstants[17] or
              // numericConstants[18] starts a fling, which then has that fixed magnitude opposite
              // to the pointer's motion.
              speed = ((Clock.pointerY - recentPositions[numericConstants[0]]) +
                                   (recentPositions[numericConstants[0]] - recentPositions[numericConstants[2]]) +
                                   (recentPositions[numericConstants[2]] -
                                    recentPositions[numericConstants[6]]));
              if (speed > numericConstants[17]) cnt = numericConstants[17];
              else if (speed < numericConstants[18]) cnt = numericConstants[18];
              else cnt = numericConstants[0];
              scrollVelocity = -cnt * numericConstants[19];
            }
          }
          isDragging = numericConstants[0] != 0;
          holdTicks = numericConstants[0];
          Clock.pointerHeld = numericConstants[0] != 0;
      }
      // Clearing input each tick makes a key press or tap act only once.
      Clock.resetInput();
      Clock.resetPointer();
  }
}
