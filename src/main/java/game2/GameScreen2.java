/*
 * Runs a map screen with two views: a scrollable overview map with labelled slots, and a mini-map
 * that plots the world's sprites, items, units and regions. Static initialization decodes text and
 * a packed integer table, and the class takes most of its numeric settings and both
 * slot-coordinate arrays from that table, so the table must exist before any instance is made.
 * activate loads images and lays out the view. updateTurn moves the cursor and eases the scroll
 * position toward a target each frame, and draw renders whichever view miniMapMode selects. onExit
 * frees the images and reloads what activate released, and the selection state is static and
 * shared through the single instance from getInstance.
 */
package game2;

import javax.microedition.lcdui.Image;

/**
 * Each Button it creates gets this object as its listener, so the screen both owns the buttons and
 * receives their messages through onMessage.
 */
public final class GameScreen2 extends GameScreen4 implements Listener {
    /**
     * True while a drag may scroll the map: set when a press lands in the map area, cleared when
     * the pointer is released; read only after static initialization has filled constants.
     */
    private boolean canScroll = constants[0] != 0;
    /**
     * Pointer position from the previous frame of a drag, so each frame scrolls by the distance
     * moved since then rather than since the press.
     */
    private int lastScrollX;
    private int lastTouchY;
    private static Image markerImage;
    private static String cursorImageName;
    private static String markerImageName;
    /**
     * Screen position of the mini-map image's top-left corner, computed in layoutView and added to
     * every scaled world position when plotting.
     */
    private int drawX;
    private int drawY;
    /**
     * Chooses the view: true draws the mini-map and hides the opponent button, false draws the
     * overview map with slot labels.
     */
    private boolean miniMapMode;
    private static Image cursorImage;
    private static String backgroundImageName;
    private static String selectedPrefix;
    private static String opponentText;
    /**
     * Selection from the previous call of selectNearestSprite, used to detect that the same slot
     * was chosen twice in a row.
     */
    private static int lastSelected;
    private static Image backgroundImage;
    private static int mapHeight;
    private static GameScreen2 instance;
    private static int guard;
    private static int cursorX;
    private static int cursorY;
    /**
     * Screen offset of the overview map; nonzero only when the screen is larger than the
     * background image, so the map can be centred.
     */
    private static int originX;
    private static int offsetY;
    /**
     * Per-slot map coordinates, indexed by the same index as Player.names; a slot whose x and y
     * both equal constants[17] is treated as having no position and gets no marker.
     */
    private static int[] spriteXs;
    private static int[] spriteYs;
    private static String constantData;
    private static int[] constants;
    /**
     * Slot under the cursor, or constants[4] when none; negative values mean no selection in draw.
     */
    private static int selectedSprite;
    /**
     * Result of World.findNearestSprite, refreshed every turn; draw treats a negative value as
     * none.
     */
    private static int nearestSprite;
    /**
     * Target scroll x; the current x is viewOffsetX, which updateTurn eases toward this value. The
     * y pair is reversed in naming: targetY is the target, viewY the current value.
     */
    private static int viewX;
    private static int viewY;
    private static int targetY;
    private static int viewOffsetX;
    /**
     * Fixed-point remainders of the scroll easing; only the bits kept by the mask carry into the
     * next frame.
     */
    private static int scrollAccX;
    private static int scrollAccY;
    private static int scrollVelX;
    private static int scrollVelY;
    /**
     * Width and height of the loaded background image, used to decide whether the map is centred
     * on each axis.
     */
    private static int mapLimitX;
    private static int frameCounter;
    /**
     * Largest cursor position allowed, set in layoutView from the map size and lowered by
     * constants[13] so the cursor stays inside the map.
     */
    private int maxCursorX;
    private int maxCursorY;
    /**
     * Largest allowed scroll position per axis, never below zero, so a map smaller than the screen
     * cannot scroll at all.
     */
    private static int scrollMaxX;
    private static int scrollMaxY;

    /**
     * Builds the three bottom buttons with their message ids from constants[1] to constants[3];
     * activate builds them again, so these are replaced on each entry.
     */
    public GameScreen2() {
        partner = new Button(StringTable.partnerLabel, this, constants[1], null);
        fighter = new Button(StringTable.fighterLabel, this, constants[2], null);
        opponent = new Button(opponentText, this, constants[3], null);
        lastSelected = constants[4];
    }

    /**
     * Creates the screen on the first call and returns that same object on every call after, so
     * the instance fields such as miniMapMode persist between visits.
     */
    public static GameScreen2 getInstance() {
        if (guard != guard) {
            int unused = guard;
        }
        if (instance == null) {
            instance = new GameScreen2();
        }
        return instance;
    }

    /**
     * Reverses a byte transform and checks its trailer: each of the first length-2 bytes is XORed
     * with the low byte of index times 13 and with a key byte, then a second key byte is
     * subtracted, keeping the low 8 bits. The last two bytes hold a big-endian 16-bit checksum of
     * the result, and any mismatch or failed UTF-8 conversion yields an empty string instead of an
     * exception.
     */
    private static String decodeBytes(byte[] input) {
        if (guard != guard) {
            int unused = guard;
        }
        // The final two bytes are the checksum, not content, so only the bytes before them are
        // decoded.
        int len = input.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int j = 0; j < len; j++) {
            // Key positions are masked with 0xF, so the key lookup index stays in 0 to 15 for any
            // length of input.
            decoded[j] = (byte) (((input[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[((j * 7) + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int p = 0; p < len; p++) {
            // Rolling hash: multiply by 31, add the unsigned byte, keep 16 bits. For decoded bytes
            // 1 then 2 this gives 31 × 1 + 2 = 33.
            checksum = (((checksum * 31) + (decoded[p] & 0xFF)) & 0xFFFF);
        }
        // Rebuilds the stored checksum from two unsigned bytes, high byte first; trailer bytes 0
        // and 33 give 33 and would match the example above.
        if (checksum != (((input[len] & 0xFF) << 8) | (input[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void onMessage(int msg, Object param) {
        if (guard != guard) {
            int unused = guard;
        }
        switch (msg) {
            case 1000:
                // When the player unit has no health left or is in the state held by
                // constants[37], the fighter button is swapped for the menu's own button and
                // health is reset before the menu is shown.
                if (Unit.getInstance().health <= 0 || Unit.getInstance().state == constants[37]) {
                    fighter = World.currentMenu().menuButton;
                    Unit.getInstance().health = constants[0];
                }
                World.currentMenu().activate();
                return;
            case 1001:
                // Switches the view: from true it takes the low bit of constants[0], from false
                // the low bit of constants[17], and the result is compared to zero.
                miniMapMode = (miniMapMode ? (constants[0] & 1) : (constants[17] & 1)) != 0;
                // The view switch changes the button set, the scroll limits and the cursor start,
                // so layout must be redone at once.
                layoutView();
                return;
            case 14004:
                // Runs the task on its own thread with the selection as it is now, so the frame
                // loop is not blocked while it works.
                new Thread(new CleanupTask(selectedSprite)).start();
                return;
            default:
                return;
        }
    }

    @Override
    public final void updateTurn() {
        if (guard != guard) {
            int unused = guard;
        }
        super.updateTurn();
        // Frame counter that wraps back to constants[0] once it passes constants[29].
        frameCounter += constants[17];
        if (frameCounter > constants[29]) {
            frameCounter = constants[0];
        }
        // The easing runs only while the current position differs from the target on either axis.
        if (!(viewOffsetX == viewX && viewY == targetY)) {
            // The speed is proportional to the remaining distance, shifted left for fixed-point
            // precision, so the view slows as it nears the target.
            scrollVelX = (viewX - viewOffsetX) << constants[17];
            scrollVelY = (targetY - viewY) << constants[17];
            scrollAccX += scrollVelX;
            // Whole steps are the accumulator shifted right by constants[30]; the mask then keeps
            // only the fractional bits, so a distance too small for a step on one frame still adds
            // up over later frames.
            viewOffsetX += scrollAccX >> constants[30];
            scrollAccX &= constants[31];
            scrollAccY += scrollVelY;
            viewY += scrollAccY >> constants[30];
            scrollAccY &= constants[31];
            // Clamp the current scroll to 0 to scrollMaxX and 0 to scrollMaxY after every step, so
            // the easing cannot show space beyond the map.
            if (viewOffsetX < 0) {
                viewOffsetX = constants[0];
            }
            if (viewOffsetX > scrollMaxX) {
                viewOffsetX = scrollMaxX;
            }
            if (viewY < 0) {
                viewY = constants[0];
            }
            if (viewY > scrollMaxY) {
                viewY = scrollMaxY;
            }
        }
        // Set if any direction key moved the cursor this frame; the cursor moves by constants[30]
        // per held key, and opposite keys held together cancel out.
        boolean cursorMoved = constants[0] != 0;
        if (GameCanvas.keyState[constants[5]]) {
            cursorY -= constants[30];
            // The lower bound sits constants[13] above the map origin, matching the margin taken
            // off maxCursorY in layoutView.
            if (cursorY < offsetY - constants[13]) {
                cursorY = offsetY - constants[13];
            }
            cursorMoved = constants[17] != 0;
        }
        if (GameCanvas.keyState[constants[19]]) {
            cursorY += constants[30];
            if (cursorY > maxCursorY) {
                cursorY = maxCursorY;
            }
            cursorMoved = constants[17] != 0;
        }
        if (GameCanvas.keyState[constants[30]]) {
            cursorX -= constants[30];
            if (cursorX < originX - constants[13]) {
                cursorX = originX - constants[13];
            }
            cursorMoved = constants[17] != 0;
        }
        if (GameCanvas.keyState[constants[32]]) {
            cursorX += constants[30];
            if (cursorX > maxCursorX) {
                cursorX = maxCursorX;
            }
            cursorMoved = constants[17] != 0;
        }
        if (cursorMoved) {
            // Keyboard movement re-aims the scroll target so the cursor sits at the screen centre,
            // and updates the selection under the new cursor position.
            viewX = cursorX - GameCanvas.centerX;
            targetY = cursorY - GameCanvas.centerY;
            selectNearestSprite();
        }
        World.currentMenu();
        // The World.currentMenu call before this keeps its return value unused; only the
        // World.findNearestSprite result is stored.
        nearestSprite = World.findNearestSprite();
        // A fresh press above the bottom strip of height lineOffset is consumed here and starts a
        // drag; presses in that strip are left for the buttons.
        if (GameCanvas.pressed && GameCanvas.pointerY < GameCanvas.screenHeight - lineOffset) {
            GameCanvas.pressed = constants[0] != 0;
            canScroll = constants[17] != 0;
            lastScrollX = GameCanvas.pointerX;
            lastTouchY = GameCanvas.pointerY;
        } else if (GameCanvas.pointerActive && canScroll) {
            // Dragging moves the view opposite to the finger by the same distance and sets both
            // current and target positions, so the map follows directly without easing.
            viewX -= GameCanvas.pointerX - lastScrollX;
            targetY -= GameCanvas.pointerY - lastTouchY;
            if (viewX < 0) {
                viewX = constants[0];
            }
            if (targetY < 0) {
                targetY = constants[0];
            }
            if (viewX > scrollMaxX) {
                viewX = scrollMaxX;
            }
            if (targetY > scrollMaxY) {
                targetY = scrollMaxY;
            }
            viewOffsetX = viewX;
            viewY = targetY;
            lastScrollX = GameCanvas.pointerX;
            lastTouchY = GameCanvas.pointerY;
        }
        // On release, a movement under constants[13] on both axes counts as a tap: the cursor
        // jumps to the tapped map point, adjusted by constants[19], and the selection is updated.
        // Any release ends the drag.
        if (GameCanvas.pointerHeld) {
            int dx = GameCanvas.pressX - GameCanvas.pointerX;
            int dy = GameCanvas.pressY - GameCanvas.pointerY;
            if (TrigTable.abs(dx) < constants[13] && TrigTable.abs(dy) < constants[13]) {
                // Screen coordinates are turned into map coordinates by adding the current scroll
                // offset.
                cursorX = ((GameCanvas.pressX + viewOffsetX) - constants[19]);
                cursorY = ((GameCanvas.pressY + viewY) - constants[19]);
                selectNearestSprite();
            }
            canScroll = constants[0] != 0;
            GameCanvas.pointerHeld = constants[0] != 0;
        }
        // Button layout is redone only when the canvas requests it and the screen is at least
        // constants[33] wide; the opponent button may be null in mini-map mode, so it is checked
        // first.
        if (GameCanvas.needsLayout && GameCanvas.screenWidth >= constants[33]) {
            if (opponent != null) {
                // Buttons are placed around the horizontal centre: opponent and fighter to its
                // left at different distances, partner to its right, all on one row constants[8]
                // above the bottom.
                opponent.x = (GameCanvas.screenWidth / constants[5]) - constants[34];
            }
            fighter.x = (GameCanvas.screenWidth / constants[5]) - constants[35];
            partner.x = (GameCanvas.screenWidth / constants[5]) + constants[36];
            Button opponentButton = opponent;
            Button fighterButton = fighter;
            Button partnerButton = partner;
            int buttonY = GameCanvas.screenHeight - constants[8];
            partnerButton.y = buttonY;
            fighterButton.y = buttonY;
            if (opponentButton != null) {
                opponentButton.y = buttonY;
            }
        }
    }

    @Override
    public final void draw(ScaledGraphics graphics) {
        if (guard != guard) {
            int unused = guard;
        }
        // Becomes true when the mini-map plots a unit or the overview shows a nearest-slot marker;
        // it then moves the selection label down and adds the help line.
        boolean drewIndicator = constants[0] != 0;
        graphics.setColor(constants[0]);
        graphics.fillRect(constants[0], constants[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The map is drawn with a fixed margin of constants[13] and offset by the current scroll,
        // so all map positions below are in unscrolled map coordinates.
        graphics.translate(constants[13], constants[13]);
        graphics.translate(-viewOffsetX, -viewY);
        if (miniMapMode) {
            graphics.drawImage(Player.mapImage, drawX, drawY, constants[0]);
            for (int i = constants[0]; i < World.sprites.size(); i++) {
                Sprite2 sprite = (Sprite2) World.sprites.elementAt(i);
                // World positions are divided by constants[9] to fit the mini-map, then offset by
                // drawX and drawY.
                int mx = sprite.posX / constants[9];
                int my = sprite.posY / constants[9];
                // Sprite colour depends on lane: more than constants[5] lanes below the player's
                // lane, more than constants[5] above, or within that band.
                if (sprite.lane < Unit.getInstance().lane - constants[5]) {
                    graphics.setColor(constants[14]);
                } else if (sprite.lane > Unit.getInstance().lane + constants[5]) {
                    graphics.setColor(constants[15]);
                } else {
                    graphics.setColor(constants[16]);
                }
                graphics.fillRect((drawX + mx) - constants[17], (drawY + my) - constants[17], constants[18], constants[18]);
            }
            for (int i = constants[0]; i < World.items.size(); i++) {
                ItemSlot item = (ItemSlot) World.items.elementAt(i);
                // Only items that target something other than the player are plotted, and they
                // blink: drawn only while the frame counter modulo constants[13] is below
                // constants[19].
                if (item.target != null && item.target != Unit.getInstance()) {
                    int mx = item.target.worldX / constants[9];
                    int my = item.target.worldY / constants[9];
                    if (GameCanvas.frameCounter % constants[13] < constants[19]) {
                        graphics.setColor(constants[20]);
                        graphics.fillRect((drawX + mx) - constants[5], (drawY + my) - constants[5], constants[21], constants[21]);
                        graphics.setColor(constants[22]);
                        graphics.fillRect((drawX + mx) - constants[17], (drawY + my) - constants[17], constants[18], constants[18]);
                    }
                }
            }
            World.currentMenu();
            // Units are sorted before plotting, so overlapping squares and markers are stacked in
            // that order.
            World.sortUnits();
            for (int i = constants[0]; i < World.units.size(); i++) {
                // Each element is cast to LevelTile and used through its Unit fields; an element
                // of any other type would throw a ClassCastException here.
                Unit mover = (LevelTile) World.units.elementAt(i);
                int mx = mover.worldX / constants[9];
                int my = mover.worldY / constants[9];
                graphics.setColor(constants[20]);
                graphics.fillRect((drawX + mx) - constants[5], (drawY + my) - constants[5], constants[21], constants[21]);
                graphics.setColor(constants[22]);
                graphics.fillRect((drawX + mx) - constants[17], (drawY + my) - constants[17], constants[18], constants[18]);
                graphics.drawImage(markerImage, drawX + mx, drawY + my, constants[18]);
                drewIndicator = constants[17] != 0;
            }
            for (int i = constants[0]; i < Player.regions.size(); i = (byte) (i + constants[17])) {
                Bounds2 region = (Bounds2) Player.regions.elementAt(i);
                // The region point is derived from the sums x + width and y + height, divided by
                // constants[5] and then by the mini-map scale.
                int mx = (region.x + region.width) / constants[5] / constants[9];
                int my = (region.y + region.height) / constants[5] / constants[9];
                if (GameCanvas.frameCounter % constants[13] < constants[19]) {
                    graphics.setColor(constants[0]);
                    graphics.fillRect((drawX + mx) - constants[5], (drawY + my) - constants[5], constants[21], constants[21]);
                    graphics.setColor(constants[20]);
                    graphics.fillRect((drawX + mx) - constants[17], (drawY + my) - constants[17], constants[18], constants[18]);
                }
            }
            // The player gets a square like the others, but its inner dot shows only while the
            // frame counter modulo constants[13] exceeds constants[21], so it blinks.
            int mx = Unit.getInstance().worldX / constants[9];
            int my = Unit.getInstance().worldY / constants[9];
            graphics.setColor(constants[20]);
            graphics.fillRect((drawX + mx) - constants[5], (drawY + my) - constants[5], constants[21], constants[21]);
            if (GameCanvas.frameCounter % constants[13] > constants[21]) {
                graphics.setColor(constants[23]);
                graphics.fillRect((drawX + mx) - constants[17], (drawY + my) - constants[17], constants[18], constants[18]);
            }
            graphics.drawImage(cursorImage, cursorX - constants[5], cursorY, constants[0]);
            super.draw(graphics);
            if (!drewIndicator) {
                // With no unit plotted, the profile name appears near the bottom edge instead of
                // the help text.
                BitmapFont.fontI.drawText(graphics, Player.profileName, constants[13], GameCanvas.screenHeight - constants[24], constants[0]);
            }
        } else {
            // The background is centred on each axis where the screen is larger than the image and
            // pinned to the top or left edge where it is not, picking one of four anchor choices.
            if (GameCanvas.screenWidth > mapLimitX && GameCanvas.screenHeight > mapHeight) {
                graphics.drawImage(backgroundImage, GameCanvas.centerX, GameCanvas.centerY, Anchors.baseValue);
            } else if (GameCanvas.screenWidth > mapLimitX) {
                graphics.drawImage(backgroundImage, GameCanvas.centerX, constants[0], Anchors.rowCount);
            } else if (GameCanvas.screenHeight > mapHeight) {
                graphics.drawImage(backgroundImage, constants[0], GameCanvas.centerY, Anchors.limitValue);
            } else {
                graphics.drawImage(backgroundImage, constants[0], constants[0], constants[0]);
            }
            // Slot labels are drawn only when the current index is a valid position in
            // Player.names.
            if (Player.currentIndex < Player.names.length && Player.currentIndex >= 0) {
                int align = constants[0];
                if (spriteXs[Player.currentIndex] != constants[17] || spriteYs[Player.currentIndex] != constants[17]) {
                    // Label alignment depends on the slot's x: left of constants[25] uses
                    // constants[0], right of constants[26] uses constants[17], otherwise
                    // constants[5], so labels near an edge do not run off the map.
                    align = spriteXs[Player.currentIndex] < constants[25] ? constants[0] : spriteXs[Player.currentIndex] > constants[26] ? constants[17] : constants[5];
                    GameCanvas.drawMarker(spriteXs[Player.currentIndex] + originX, spriteYs[Player.currentIndex] + offsetY, graphics, constants[0] != 0);
                }
                int nearestTextY = constants[0];
                // A nearest slot takes label priority and gets a marker; otherwise the current
                // slot's name is shown if it has a position. nearestTextY records where that label
                // went, for the overlap test below.
                if (nearestSprite >= 0) {
                    int nearestAlign = spriteXs[nearestSprite] < constants[25] ? constants[0] : spriteXs[nearestSprite] > constants[26] ? constants[17] : constants[5];
                    BitmapFont.fontI.drawTextOutlined(graphics, Player.names[nearestSprite], spriteXs[nearestSprite] + originX, (spriteYs[nearestSprite] + offsetY) - constants[6], nearestAlign, BitmapFont.fontK);
                    graphics.drawImage(markerImage, spriteXs[nearestSprite] + originX, spriteYs[nearestSprite] + offsetY, constants[18]);
                    drewIndicator = constants[17] != 0;
                    nearestTextY = spriteYs[nearestSprite] - constants[6];
                } else if (spriteXs[Player.currentIndex] != constants[17] || spriteYs[Player.currentIndex] != constants[17]) {
                    nearestTextY = spriteYs[Player.currentIndex] - constants[6];
                    BitmapFont.fontJ.drawTextOutlined(graphics, Player.names[Player.currentIndex], spriteXs[Player.currentIndex] + originX, (spriteYs[Player.currentIndex] + offsetY) - constants[6], align, BitmapFont.fontK);
                }
                for (int i = constants[0]; i < Unit.getInstance().animationSet.size(); i++) {
                    TileInfo visitedSprite = (TileInfo) Unit.getInstance().animationSet.elementAt(i);
                    // Each visited entry stores a slot index in its height field, and it is
                    // bounds-checked before use so that out-of-range values are skipped.
                    if (visitedSprite.height >= 0 && visitedSprite.height < spriteXs.length) {
                        graphics.drawImage(markerImage, spriteXs[visitedSprite.height] + originX, spriteYs[visitedSprite.height] + offsetY, constants[18]);
                    }
                }
                // The selected slot gets its own label only when it differs from the slot already
                // labelled above, nearest if any, otherwise current.
                if (selectedSprite >= 0 && ((nearestSprite < 0 && Player.currentIndex != selectedSprite) || (nearestSprite >= 0 && selectedSprite != nearestSprite))) {
                    int selectedAlign = spriteXs[selectedSprite] < constants[25] ? constants[0] : spriteXs[selectedSprite] > constants[26] ? constants[17] : constants[5];
                    int textX = spriteXs[selectedSprite];
                    int textY = spriteYs[selectedSprite] - constants[6];
                    // Overlap avoidance: a label just below the other one, closer than
                    // constants[27], is pushed down 40; one just above, closer than constants[6],
                    // is nudged up 5. For example, textY 110 against nearestTextY 100 becomes 150
                    // if constants[27] exceeds 10.
                    if (textY > nearestTextY && textY - nearestTextY < constants[27]) {
                        textY += 40;
                    }
                    if (textY < nearestTextY && nearestTextY - textY < constants[6]) {
                        textY -= 5;
                    }
                    BitmapFont.fontJ.drawTextOutlined(graphics, Player.names[selectedSprite], textX + originX, textY + offsetY, selectedAlign, BitmapFont.fontK);
                }
            }
            graphics.drawImage(cursorImage, cursorX - constants[5], cursorY, constants[0]);
            // The translation is undone by the graphics object's own offsets, so the superclass
            // overlay is drawn in screen coordinates.
            graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
            super.draw(graphics);
        }
        // The selection label is prefix plus index and is shown only for indices above zero, so
        // slot zero never gets one; it moves to row constants[28] when an indicator was drawn.
        if (selectedSprite > 0) {
            int labelY = drewIndicator ? constants[28] : constants[21];
            BitmapFont.fontJ.drawTextOutlined(graphics, new StringBuilder(selectedPrefix).append(selectedSprite).toString(), constants[21], labelY, constants[0], BitmapFont.fontK);
        }
        if (drewIndicator) {
            graphics.drawImage(markerImage, constants[13], constants[13], constants[18]);
            BitmapFont.fontI.drawText(graphics, StringTable.helpText, constants[6], constants[21], constants[0]);
        }
    }

    /**
     * Decodes every text value the screen uses, including the packed integer table that
     * initConstants reads; it must run first in static initialization, or initConstants finds no
     * data.
     */
    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        opponentText = decodeBytes(new byte[]{});
        backgroundImageName = decodeBytes(new byte[]{30, 18, 50, -18, 80, 125, -43, 48, 0});
        markerImageName = decodeBytes(new byte[]{});
        cursorImageName = decodeBytes(new byte[]{});
        selectedPrefix = decodeBytes(new byte[]{});
        constantData = decodeBytes(new byte[]{
                79, -87, -99, 56, -32, -61, 105, -52, -69, 80, -124, -89, -68, -45, -41, 42,
                -59, -73, -103, -85, 19, -48, 125, -68, 2, -93, -105, 116, -127, -70, -27, 122,
                -17, 9, 41, -40, 0, 99, 54, 43, 115, 48, 58, 4, -47, -118, 43, -118,
                63, -40, 89, -120, 112, 50, 64, 27, -93, -63, -50, -44, -31, -38, 93, -38,
                -55, 31, 31, 34, 102, 121, -82, 12, -110, -112, -60, -28, -4, 105, 82, -87,
                95, -71, -83, 40, -111, -45, 126, -69, 6, -96, -108, -76, 73, 122, 98, 121,
                106, -118, -72, 95, -64, -93, 14, -18, 51, 112, -93, -117, -111, 74, -9, 74,
                58, -38, 77, -56, 48, 98, -34, -37, 99, 108, 52, 20, -95, -35, -97, -102,
                -49, 41, 3, -72, 96, 67, -8, 11, -109, -1, 20, 36, -15, -22, 83, -86,
                31, -7, -4, 104, 80, 19, -92, 123, -61, -31, -108, -12, 1, 58, -91, -102,
                111, -119, -67, 123, -128, -29, 78, 3, -13, -80, -92, -6, 81, 10, -73, 53,
                56, 89, -115, 8, 54, -33, 30, -101, 35, -126, -8, 84, 97, 90, 5, 8,
                -113, 105, 93, -69, -92, -125, 46, -53, 22, -109, 68, 100, -79, 39, 23, 106,
                -33, 50, 45, -88, 16, 17, 106, 59, -125, 32, 29, 52, -63, -6, -27, -17,
                47, -55, -3, -37, -37, 35, -114, 107, -66, -16, -28, -60, -36, 85, 119, -54,
                127, 86, 83, 72, -80, -13, 67, 91, -29, -127, -68, -108, 33, 27, -86, 26,
                79, -88, -118, 56, -32, -61, 126, -117, 19, 81, -86, -92, 113, 107, -30, 42,
                -97, 120, 20, -24, -48, -109, 41, -5, 67, 97, 107, 116, -127, -70, -109, 122,
                -17, 9, 42, -40, 0, 99, 96, 43, 115, 48, 62, 4, -47, -118, 122, -118,
                63, -39, 20, -120, 112, 51, 125, 27, -93, -64, -20, -44, -31, -38, -126, -98,
                15, -23, -35, 81, -96, 3, -82, -128, -45, -112, -60, 85, 49, 42, -105, 13,
                95, -71, -83, -65, -112, -45, 126, 87, 3, -96, -108, -39, 65, 122, -89, 4,
                114, 73, 125, 24, 7, -56, 14, -21, 51, -77, -39, 68, -111, 74, -41, 74,
                -1, 24, 91, -56, 48, 115, 63, -37, 99, 1, 4, 20, -95, -102, 37, -102,
                -49, 41, 121, -72, 96, 66, 2, 11, -109, -48, 33, 36, -15, -21, 96, -86,
                31, -7, -117, 104, 80, 18, 68, 123, -61, -32, -1, -12, 1, 58, 41, -6,
                111, -119, -31, 88, -128, -29, -73, -85, -13, -80, -47, -124, 81, 10, -115, 10,
                -65, 89, 40, 8, -16, -77, -31, -101, 35, 64, -78, -46, 97, 90, -57, -114,
                -113, 105, 93, -70, -50, -125, 46, -53, 96, 16, 68, 100, 127, 25, 23, 106,
                -33, 75, 45, -88, 16, -84, -2, 59, -125, 28, 20, 52, -63, -54, 39, -70,
                47, -72, -3, -104, 64, -3, -114, 107, -77, -62, -28, -60, 17, -3, 119, -54,
                127, -57, -51, 72, -80, 65, 94, 91, -29, -67, -76, -108, 33, 92, 50, 26,
                79, -87, -21, 56, -32, -61, 40, -23, 19, 80, -124, 102, -61, 106, -41, 42,
                -57, 121, 109, -24, -103, -109, 62, -5, 6, -1, 84, 116, -127, 116, -25, 122,
                -24, 102, 61, -40, 0, 32, -72, 43, 115, 48, 24, 4, -47, -118, -11, -27,
                63, -39, 13, 77, 112, 51, -97, -58, -93, -64, -12, -109, -31, -38, 71, 25,
                15, -23, -35, -72, -96, 3, -82, -118, -45, -112, -60, 106, 49, 42, -105, 84,
                95, -71, -82, -7, -112, -45, 126, 124, 3, -96, -107, -38, 65, 122, -89, -122,
                -81, 73, 125, -27, -64, -93, 14, 81, 51, 112, 100, -4, -111, 74, -9, -13,
                -1, 25, 77, 50, 48, 115, -34, 100, 99, 0, 52, -88, -95, -102, 7, 47,
                -49, 41, 29, 79, 96, 67, -18, -69, -109, -48, 4, -105, -15, -22, 87, 6,
                31, -7, -19, -123, 80, 19, -66, -47, -61, -32, -44, 67, 1, 58, 103, 83,
                111, -119, -67, -77, -128, -29, 78, 6, -13, -80, -92, 42, 81, 10, -73, -87,
                -65, 89, -115, -24, -16, -77, 30, 58, 35, 64, 116, -10, 97, 90, -57, -57,
                -113, 105, 93, 102, 32, -125, 46, 80, 83, 16, 68, -4, -79, -86, 23, -13,
                -33, 57, 45, 50, 16, 83, -2, -92, -125, 32, 20, -88, -63, -6, 39, 47,
                47, -55, -3, 14, 64, 35, -114, -5, -77, -16, -28, 85, 17, -54, 119, 69,
                127, -103, -51, -58, -80, -13, 94, -48, -29, -128, -76, 28, 33, 26, -121, -109,
                79, -87, -99, -78, -32, -61, 110, 4, 19, 80, -124, 40, 113, 106, -41, -87,
                -97, 121, 109, -86, 80, -109, 62, -5, 5, -31, 84, 116, -127, -4, 101, 122,
                -17, 9, -1, 91, 0, 99, -50, 109, -9, 48, 36, 4, 31, 15, 55, -118,
                63, 23, -124, -120, 112, 51, -40, 99, -93, -64, -12, 22, 86, -38, 71, -38,
                -55, 127, -35, 120, -96, 65, 49, 75, -45, -112, 2, 25, 49, 42, -105, -44,
                -18, -71, -83, 40, 86, 67, 126, -69, 3, 98, 5, -76, 65, 122, 101, 84,
                -81, 73, 125, 90, 85, -93, 14, -21, 117, -18, 100, 68, -111, 12, 94, 74,
                -1, 25, -113, 96, 48, 115, -34, -99, -4, 0, 52, 20, 111, 53, 7, -102,
                -49, -25, -126, -72, 96, 67, -88, 104, -109, -48, 4, -26, 94, -22, 87, -86,
                -39, 23, -19, 104, 80, 81, -39, 123, -61, -32, 18, 16, 1, 58, 103, -60,
                -60, -119, -67, 88, 70, -123, 78, -85, -13, 114, 15, -124, 81, 10, 117, 82,
                -65, 89, -115, 74, 9, -77, 30, -101, 101, -22, 116, 84, 97, 28, 122, 90,
                -113, 105, -97, -84, 32, -125, 46, -115, -29, 16, 68, 100, 127, 27, 23, 106,
                -33, -9, -33, -88, 16, 83, -72, 111, -125, 32, 20, -10, 26, -6, 39, -70,
                -23, 51, -3, -104, 64, 97, -59, 107, -77, -16, 34, 12, 17, -54, 119, -12,
                -96, -103, -51, 72, 118, -71, 94, 91, -29, 66, 8, -108, 33, 26, 69, 95,
                79, -87, -99, 122, 34, -61, 110, -117, 85, -105, -124, -92, 113, 45, 87, 42,
                -97, 121, -88, 64, -48, -109, 62, -68, -5, 96, 84, 117, -74, -70, -25, 123,
                -37, 9, 61, -39, 4, 99, -50, 43, 54, -104, 36, 4, -47, -51, -85, -118,
                63, -39, -56, 56, 112, 51, -98, 92, 0, -64, -12, -44, 44, 118, 71, -38,
                15, 38, 70, 120, -96, 3, -23, 1, -45, -112, -60, 39, -19, 42, -105, -22,
                -102, 127, -83, 40, -111, -44, 126, -69, 4, -82, -108, -76, 65, 61, 20, 58,
                -81, 73, -72, 72, -64, -93, 14, -84, -72, 112, 100, 68, 92, -23, -9, 74,
                -1, -42, -68, -119, 8});
    }

    /**
     * Scans slots in index order and selects the first one whose position lies within
     * constants[13] of the cursor on both axes; this is the first match, not the closest. Choosing
     * the same slot on two calls in a row sends that slot's index and clears the selection.
     */
    private static void selectNearestSprite() {
        if (guard != guard) {
            int unused = guard;
        }
        lastSelected = selectedSprite;
        // The selection is cleared before the scan, so a cursor away from every slot leaves no
        // selection while the previous one stays in lastSelected.
        selectedSprite = constants[4];
        int idx = constants[0];
        while (idx < spriteXs.length) {
            if (TrigTable.abs(cursorX - (spriteXs[idx] + originX)) < constants[13] && TrigTable.abs(cursorY - (spriteYs[idx] + offsetY)) < constants[13]) {
                selectedSprite = idx;
                // A new slot, or one found when nothing was selected before, just stays selected;
                // only a repeat of the previous selection falls through to send.
                if (lastSelected == constants[4] || lastSelected != selectedSprite) {
                    return;
                }
                PacketSender.getInstance().sendDistanceByte(selectedSprite);
                // Both values are reset after sending, so a third call on the same slot selects it
                // again instead of sending a second time.
                lastSelected = constants[4];
                selectedSprite = constants[4];
                return;
            }
            idx++;
        }
    }

    /**
     * Unpacks the decoded text into integers, four characters per value with the first character
     * in the top byte; characters 0, 0, 1, 2 give 1 × 256 + 2 = 258. Characters left over after
     * the last full group of four are ignored.
     */
    private static void initConstants() {
        if (guard != guard) {
            int unused = guard;
        }
        String data = constantData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int n = 0; n < count; n++) {
            constants[n] = (data.charAt(n * 4) << 24) | (data.charAt((n * 4) + 1) << 16) | (data.charAt((n * 4) + 2) << 8) | data.charAt((n * 4) + 3);
        }
    }

    static {
        // The order matters: strings first, then the table, then every use of constants below,
        // including the two slot arrays built from it.
        initStrings();
        initConstants();
        backgroundImage = null;
        originX = constants[0];
        offsetY = constants[0];
        // Both arrays are sized by constants[38] and filled index by index from the table; when
        // two assignments share an index, the later one wins.
        int[] newSpriteXs = new int[constants[38]];
        newSpriteXs[constants[0]] = constants[17];
        newSpriteXs[constants[17]] = constants[39];
        newSpriteXs[constants[5]] = constants[40];
        newSpriteXs[constants[18]] = constants[41];
        newSpriteXs[constants[30]] = constants[42];
        newSpriteXs[constants[21]] = constants[43];
        newSpriteXs[constants[32]] = constants[44];
        newSpriteXs[constants[45]] = constants[46];
        newSpriteXs[constants[19]] = constants[39];
        newSpriteXs[constants[47]] = constants[48];
        newSpriteXs[constants[13]] = constants[49];
        newSpriteXs[constants[50]] = constants[51];
        newSpriteXs[constants[9]] = constants[52];
        newSpriteXs[constants[53]] = constants[54];
        newSpriteXs[constants[37]] = constants[55];
        newSpriteXs[constants[31]] = constants[56];
        newSpriteXs[constants[57]] = constants[58];
        newSpriteXs[constants[24]] = constants[59];
        newSpriteXs[constants[28]] = constants[60];
        newSpriteXs[constants[61]] = constants[62];
        newSpriteXs[constants[6]] = constants[63];
        newSpriteXs[constants[64]] = constants[65];
        newSpriteXs[constants[66]] = constants[67];
        newSpriteXs[constants[68]] = constants[69];
        newSpriteXs[constants[70]] = constants[71];
        newSpriteXs[constants[72]] = constants[73];
        newSpriteXs[constants[8]] = constants[74];
        newSpriteXs[constants[75]] = constants[76];
        newSpriteXs[constants[77]] = constants[46];
        newSpriteXs[constants[78]] = constants[79];
        newSpriteXs[constants[27]] = constants[80];
        newSpriteXs[constants[69]] = constants[81];
        newSpriteXs[constants[82]] = constants[83];
        newSpriteXs[constants[84]] = constants[85];
        newSpriteXs[constants[86]] = constants[60];
        newSpriteXs[constants[35]] = constants[12];
        newSpriteXs[constants[87]] = constants[88];
        newSpriteXs[constants[89]] = constants[90];
        newSpriteXs[constants[91]] = constants[92];
        newSpriteXs[constants[93]] = constants[94];
        newSpriteXs[constants[7]] = constants[95];
        newSpriteXs[constants[96]] = constants[97];
        newSpriteXs[constants[98]] = constants[99];
        newSpriteXs[constants[100]] = constants[101];
        newSpriteXs[constants[102]] = constants[103];
        newSpriteXs[constants[104]] = constants[105];
        newSpriteXs[constants[106]] = constants[86];
        newSpriteXs[constants[107]] = constants[108];
        newSpriteXs[constants[109]] = constants[7];
        newSpriteXs[constants[110]] = constants[111];
        newSpriteXs[constants[112]] = constants[67];
        newSpriteXs[constants[113]] = constants[114];
        newSpriteXs[constants[108]] = constants[115];
        newSpriteXs[constants[116]] = constants[117];
        newSpriteXs[constants[118]] = constants[119];
        newSpriteXs[constants[73]] = constants[120];
        // The long run of assignments that follows gives slots the value constants[17]; slots set
        // this way in both arrays are the ones draw treats as having no position.
        newSpriteXs[constants[121]] = constants[17];
        newSpriteXs[constants[122]] = constants[123];
        newSpriteXs[constants[124]] = constants[125];
        newSpriteXs[constants[67]] = constants[126];
        newSpriteXs[constants[127]] = constants[128];
        newSpriteXs[constants[129]] = constants[130];
        newSpriteXs[constants[94]] = constants[131];
        newSpriteXs[constants[132]] = constants[68];
        newSpriteXs[constants[133]] = constants[63];
        newSpriteXs[constants[134]] = constants[135];
        newSpriteXs[constants[136]] = constants[137];
        newSpriteXs[constants[138]] = constants[139];
        newSpriteXs[constants[140]] = constants[54];
        newSpriteXs[constants[141]] = constants[6];
        newSpriteXs[constants[142]] = constants[106];
        newSpriteXs[constants[131]] = constants[142];
        newSpriteXs[constants[143]] = constants[111];
        newSpriteXs[constants[144]] = constants[5];
        newSpriteXs[constants[145]] = constants[17];
        newSpriteXs[constants[146]] = constants[17];
        newSpriteXs[constants[147]] = constants[17];
        newSpriteXs[constants[148]] = constants[17];
        newSpriteXs[constants[111]] = constants[17];
        newSpriteXs[constants[149]] = constants[17];
        newSpriteXs[constants[150]] = constants[17];
        newSpriteXs[constants[74]] = constants[17];
        newSpriteXs[constants[114]] = constants[17];
        newSpriteXs[constants[151]] = constants[17];
        newSpriteXs[constants[152]] = constants[17];
        newSpriteXs[constants[153]] = constants[17];
        newSpriteXs[constants[154]] = constants[17];
        newSpriteXs[constants[155]] = constants[17];
        newSpriteXs[constants[36]] = constants[17];
        newSpriteXs[constants[156]] = constants[17];
        newSpriteXs[constants[65]] = constants[17];
        newSpriteXs[constants[157]] = constants[17];
        newSpriteXs[constants[95]] = constants[17];
        newSpriteXs[constants[158]] = constants[17];
        newSpriteXs[constants[159]] = constants[17];
        newSpriteXs[constants[160]] = constants[17];
        newSpriteXs[constants[161]] = constants[17];
        newSpriteXs[constants[162]] = constants[17];
        newSpriteXs[constants[163]] = constants[17];
        newSpriteXs[constants[99]] = constants[17];
        newSpriteXs[constants[25]] = constants[17];
        newSpriteXs[constants[164]] = constants[17];
        newSpriteXs[constants[165]] = constants[17];
        newSpriteXs[constants[166]] = constants[17];
        newSpriteXs[constants[167]] = constants[17];
        newSpriteXs[constants[168]] = constants[17];
        newSpriteXs[constants[169]] = constants[17];
        newSpriteXs[constants[170]] = constants[17];
        newSpriteXs[constants[171]] = constants[17];
        newSpriteXs[constants[172]] = constants[17];
        newSpriteXs[constants[173]] = constants[17];
        newSpriteXs[constants[76]] = constants[17];
        newSpriteXs[constants[174]] = constants[17];
        newSpriteXs[constants[175]] = constants[17];
        newSpriteXs[constants[115]] = constants[17];
        newSpriteXs[constants[176]] = constants[17];
        newSpriteXs[constants[63]] = constants[17];
        newSpriteXs[constants[97]] = constants[17];
        newSpriteXs[constants[177]] = constants[17];
        newSpriteXs[constants[178]] = constants[17];
        newSpriteXs[constants[179]] = constants[17];
        newSpriteXs[constants[180]] = constants[17];
        newSpriteXs[constants[181]] = constants[17];
        newSpriteXs[constants[182]] = constants[17];
        newSpriteXs[constants[183]] = constants[17];
        newSpriteXs[constants[44]] = constants[17];
        newSpriteXs[constants[135]] = constants[17];
        newSpriteXs[constants[184]] = constants[17];
        newSpriteXs[constants[185]] = constants[17];
        newSpriteXs[constants[186]] = constants[17];
        newSpriteXs[constants[187]] = constants[17];
        newSpriteXs[constants[188]] = constants[17];
        newSpriteXs[constants[189]] = constants[17];
        newSpriteXs[constants[190]] = constants[17];
        newSpriteXs[constants[101]] = constants[17];
        newSpriteXs[constants[191]] = constants[17];
        newSpriteXs[constants[192]] = constants[17];
        newSpriteXs[constants[193]] = constants[17];
        newSpriteXs[constants[194]] = constants[17];
        newSpriteXs[constants[195]] = constants[17];
        newSpriteXs[constants[40]] = constants[17];
        newSpriteXs[constants[196]] = constants[17];
        newSpriteXs[constants[120]] = constants[17];
        newSpriteXs[constants[197]] = constants[17];
        newSpriteXs[constants[198]] = constants[17];
        newSpriteXs[constants[199]] = constants[17];
        newSpriteXs[constants[200]] = constants[17];
        newSpriteXs[constants[128]] = constants[17];
        newSpriteXs[constants[46]] = constants[17];
        newSpriteXs[constants[201]] = constants[17];
        newSpriteXs[constants[202]] = constants[17];
        newSpriteXs[constants[203]] = constants[17];
        newSpriteXs[constants[204]] = constants[17];
        newSpriteXs[constants[205]] = constants[17];
        newSpriteXs[constants[103]] = constants[17];
        newSpriteXs[constants[206]] = constants[17];
        newSpriteXs[constants[39]] = constants[17];
        newSpriteXs[constants[207]] = constants[17];
        newSpriteXs[constants[119]] = constants[17];
        newSpriteXs[constants[208]] = constants[17];
        newSpriteXs[constants[34]] = constants[17];
        newSpriteXs[constants[209]] = constants[17];
        newSpriteXs[constants[210]] = constants[17];
        newSpriteXs[constants[211]] = constants[17];
        newSpriteXs[constants[212]] = constants[17];
        newSpriteXs[constants[213]] = constants[17];
        newSpriteXs[constants[214]] = constants[17];
        newSpriteXs[constants[215]] = constants[17];
        newSpriteXs[constants[216]] = constants[17];
        newSpriteXs[constants[217]] = constants[17];
        newSpriteXs[constants[218]] = constants[17];
        newSpriteXs[constants[219]] = constants[17];
        newSpriteXs[constants[220]] = constants[17];
        newSpriteXs[constants[48]] = constants[17];
        newSpriteXs[constants[41]] = constants[17];
        newSpriteXs[constants[105]] = constants[17];
        newSpriteXs[constants[221]] = constants[17];
        newSpriteXs[constants[222]] = constants[17];
        newSpriteXs[constants[223]] = constants[17];
        newSpriteXs[constants[117]] = constants[17];
        newSpriteXs[constants[224]] = constants[17];
        newSpriteXs[constants[225]] = constants[17];
        newSpriteXs[constants[226]] = constants[17];
        newSpriteXs[constants[227]] = constants[17];
        newSpriteXs[constants[228]] = constants[17];
        newSpriteXs[constants[229]] = constants[17];
        newSpriteXs[constants[230]] = constants[17];
        newSpriteXs[constants[79]] = constants[17];
        newSpriteXs[constants[231]] = constants[17];
        newSpriteXs[constants[232]] = constants[17];
        newSpriteXs[constants[233]] = constants[17];
        newSpriteXs[constants[234]] = constants[17];
        newSpriteXs[constants[235]] = constants[17];
        spriteXs = newSpriteXs;
        // The y array uses the same sequence of indices as the x array, so each slot's pair lines
        // up by index.
        int[] newSpriteYs = new int[constants[38]];
        newSpriteYs[constants[0]] = constants[17];
        newSpriteYs[constants[17]] = constants[140];
        newSpriteYs[constants[5]] = constants[146];
        newSpriteYs[constants[18]] = constants[36];
        newSpriteYs[constants[30]] = constants[150];
        newSpriteYs[constants[21]] = constants[170];
        newSpriteYs[constants[32]] = constants[155];
        newSpriteYs[constants[45]] = constants[115];
        newSpriteYs[constants[19]] = constants[192];
        newSpriteYs[constants[47]] = constants[34];
        newSpriteYs[constants[13]] = constants[216];
        newSpriteYs[constants[50]] = constants[42];
        newSpriteYs[constants[9]] = constants[236];
        newSpriteYs[constants[53]] = constants[80];
        newSpriteYs[constants[37]] = constants[237];
        newSpriteYs[constants[31]] = constants[238];
        newSpriteYs[constants[57]] = constants[239];
        newSpriteYs[constants[24]] = constants[240];
        newSpriteYs[constants[28]] = constants[241];
        newSpriteYs[constants[61]] = constants[242];
        newSpriteYs[constants[6]] = constants[76];
        newSpriteYs[constants[64]] = constants[114];
        newSpriteYs[constants[66]] = constants[149];
        newSpriteYs[constants[68]] = constants[67];
        newSpriteYs[constants[70]] = constants[216];
        newSpriteYs[constants[72]] = constants[84];
        newSpriteYs[constants[8]] = constants[77];
        newSpriteYs[constants[75]] = constants[86];
        newSpriteYs[constants[77]] = constants[104];
        newSpriteYs[constants[78]] = constants[6];
        newSpriteYs[constants[27]] = constants[118];
        newSpriteYs[constants[69]] = constants[102];
        newSpriteYs[constants[82]] = constants[61];
        newSpriteYs[constants[84]] = constants[7];
        newSpriteYs[constants[86]] = constants[127];
        newSpriteYs[constants[35]] = constants[25];
        newSpriteYs[constants[87]] = constants[105];
        newSpriteYs[constants[89]] = constants[213];
        newSpriteYs[constants[91]] = constants[101];
        newSpriteYs[constants[93]] = constants[225];
        newSpriteYs[constants[7]] = constants[49];
        newSpriteYs[constants[96]] = constants[243];
        newSpriteYs[constants[98]] = constants[244];
        newSpriteYs[constants[100]] = constants[245];
        newSpriteYs[constants[102]] = constants[80];
        newSpriteYs[constants[104]] = constants[244];
        newSpriteYs[constants[106]] = constants[43];
        newSpriteYs[constants[107]] = constants[246];
        newSpriteYs[constants[109]] = constants[247];
        newSpriteYs[constants[110]] = constants[248];
        newSpriteYs[constants[112]] = constants[249];
        newSpriteYs[constants[113]] = constants[250];
        newSpriteYs[constants[108]] = constants[251];
        newSpriteYs[constants[116]] = constants[252];
        newSpriteYs[constants[118]] = constants[71];
        newSpriteYs[constants[73]] = constants[248];
        newSpriteYs[constants[121]] = constants[5];
        newSpriteYs[constants[122]] = constants[253];
        newSpriteYs[constants[124]] = constants[254];
        newSpriteYs[constants[67]] = constants[195];
        newSpriteYs[constants[127]] = constants[57];
        newSpriteYs[constants[129]] = constants[28];
        newSpriteYs[constants[94]] = constants[243];
        newSpriteYs[constants[132]] = constants[255];
        newSpriteYs[constants[133]] = constants[256];
        newSpriteYs[constants[134]] = constants[230];
        newSpriteYs[constants[136]] = constants[179];
        newSpriteYs[constants[138]] = constants[178];
        newSpriteYs[constants[140]] = constants[191];
        newSpriteYs[constants[141]] = constants[170];
        newSpriteYs[constants[142]] = constants[44];
        newSpriteYs[constants[131]] = constants[135];
        newSpriteYs[constants[143]] = constants[46];
        newSpriteYs[constants[144]] = constants[18];
        newSpriteYs[constants[145]] = constants[17];
        newSpriteYs[constants[146]] = constants[17];
        newSpriteYs[constants[147]] = constants[17];
        newSpriteYs[constants[148]] = constants[17];
        newSpriteYs[constants[111]] = constants[17];
        newSpriteYs[constants[149]] = constants[17];
        newSpriteYs[constants[150]] = constants[17];
        newSpriteYs[constants[74]] = constants[17];
        newSpriteYs[constants[114]] = constants[17];
        newSpriteYs[constants[151]] = constants[17];
        newSpriteYs[constants[152]] = constants[17];
        newSpriteYs[constants[153]] = constants[17];
        newSpriteYs[constants[154]] = constants[17];
        newSpriteYs[constants[155]] = constants[17];
        newSpriteYs[constants[36]] = constants[17];
        newSpriteYs[constants[156]] = constants[17];
        newSpriteYs[constants[65]] = constants[17];
        newSpriteYs[constants[157]] = constants[17];
        newSpriteYs[constants[95]] = constants[17];
        newSpriteYs[constants[158]] = constants[17];
        newSpriteYs[constants[159]] = constants[17];
        newSpriteYs[constants[160]] = constants[17];
        newSpriteYs[constants[161]] = constants[17];
        newSpriteYs[constants[162]] = constants[17];
        newSpriteYs[constants[163]] = constants[17];
        newSpriteYs[constants[99]] = constants[17];
        newSpriteYs[constants[25]] = constants[17];
        newSpriteYs[constants[164]] = constants[17];
        newSpriteYs[constants[165]] = constants[17];
        newSpriteYs[constants[166]] = constants[17];
        newSpriteYs[constants[167]] = constants[17];
        newSpriteYs[constants[168]] = constants[17];
        newSpriteYs[constants[169]] = constants[17];
        newSpriteYs[constants[170]] = constants[17];
        newSpriteYs[constants[171]] = constants[17];
        newSpriteYs[constants[172]] = constants[17];
        newSpriteYs[constants[173]] = constants[17];
        newSpriteYs[constants[76]] = constants[17];
        newSpriteYs[constants[174]] = constants[17];
        newSpriteYs[constants[175]] = constants[17];
        newSpriteYs[constants[115]] = constants[17];
        newSpriteYs[constants[176]] = constants[17];
        newSpriteYs[constants[63]] = constants[17];
        newSpriteYs[constants[97]] = constants[17];
        newSpriteYs[constants[177]] = constants[17];
        newSpriteYs[constants[178]] = constants[17];
        newSpriteYs[constants[179]] = constants[17];
        newSpriteYs[constants[180]] = constants[17];
        newSpriteYs[constants[181]] = constants[17];
        newSpriteYs[constants[182]] = constants[17];
        newSpriteYs[constants[183]] = constants[17];
        newSpriteYs[constants[44]] = constants[17];
        newSpriteYs[constants[135]] = constants[17];
        newSpriteYs[constants[184]] = constants[17];
        newSpriteYs[constants[185]] = constants[17];
        newSpriteYs[constants[186]] = constants[17];
        newSpriteYs[constants[187]] = constants[17];
        newSpriteYs[constants[188]] = constants[17];
        newSpriteYs[constants[189]] = constants[17];
        newSpriteYs[constants[190]] = constants[17];
        newSpriteYs[constants[101]] = constants[17];
        newSpriteYs[constants[191]] = constants[17];
        newSpriteYs[constants[192]] = constants[17];
        newSpriteYs[constants[193]] = constants[17];
        newSpriteYs[constants[194]] = constants[17];
        newSpriteYs[constants[195]] = constants[17];
        newSpriteYs[constants[40]] = constants[17];
        newSpriteYs[constants[196]] = constants[17];
        newSpriteYs[constants[120]] = constants[17];
        newSpriteYs[constants[197]] = constants[17];
        newSpriteYs[constants[198]] = constants[17];
        newSpriteYs[constants[199]] = constants[17];
        newSpriteYs[constants[200]] = constants[17];
        newSpriteYs[constants[128]] = constants[17];
        newSpriteYs[constants[46]] = constants[17];
        newSpriteYs[constants[201]] = constants[17];
        newSpriteYs[constants[202]] = constants[17];
        newSpriteYs[constants[203]] = constants[17];
        newSpriteYs[constants[204]] = constants[17];
        newSpriteYs[constants[205]] = constants[17];
        newSpriteYs[constants[103]] = constants[17];
        newSpriteYs[constants[206]] = constants[17];
        newSpriteYs[constants[39]] = constants[17];
        newSpriteYs[constants[207]] = constants[17];
        newSpriteYs[constants[119]] = constants[17];
        newSpriteYs[constants[208]] = constants[17];
        newSpriteYs[constants[34]] = constants[17];
        newSpriteYs[constants[209]] = constants[17];
        newSpriteYs[constants[210]] = constants[17];
        newSpriteYs[constants[211]] = constants[17];
        newSpriteYs[constants[212]] = constants[17];
        newSpriteYs[constants[213]] = constants[17];
        newSpriteYs[constants[214]] = constants[17];
        newSpriteYs[constants[215]] = constants[17];
        newSpriteYs[constants[216]] = constants[17];
        newSpriteYs[constants[217]] = constants[17];
        newSpriteYs[constants[218]] = constants[17];
        newSpriteYs[constants[219]] = constants[17];
        newSpriteYs[constants[220]] = constants[17];
        newSpriteYs[constants[48]] = constants[17];
        newSpriteYs[constants[41]] = constants[17];
        newSpriteYs[constants[105]] = constants[17];
        newSpriteYs[constants[221]] = constants[17];
        newSpriteYs[constants[222]] = constants[17];
        newSpriteYs[constants[223]] = constants[17];
        newSpriteYs[constants[117]] = constants[17];
        newSpriteYs[constants[224]] = constants[17];
        newSpriteYs[constants[225]] = constants[17];
        newSpriteYs[constants[226]] = constants[17];
        newSpriteYs[constants[227]] = constants[17];
        newSpriteYs[constants[228]] = constants[17];
        newSpriteYs[constants[229]] = constants[17];
        newSpriteYs[constants[230]] = constants[17];
        newSpriteYs[constants[79]] = constants[17];
        newSpriteYs[constants[231]] = constants[17];
        newSpriteYs[constants[232]] = constants[17];
        newSpriteYs[constants[233]] = constants[17];
        newSpriteYs[constants[234]] = constants[17];
        newSpriteYs[constants[235]] = constants[17];
        spriteYs = newSpriteYs;
    }

    @Override
    public final void activate() {
        if (guard != guard) {
            int unused = guard;
        }
        super.activate();
        SpriteTable.unloadImages();
        Player.loadResources();
        partner = new Button(StringTable.partnerLabel, this, constants[1], null);
        fighter = new Button(StringTable.fighterLabel, this, constants[2], null);
        opponent = new Button(opponentText, this, constants[3], null);
        // The three images are loaded together only while the background is null; onExit nulls the
        // background, so the next activate loads all three again.
        if (backgroundImage == null) {
            backgroundImage = GameCanvas.loadImage(backgroundImageName);
            markerImage = GameCanvas.loadImage(markerImageName);
            cursorImage = GameCanvas.loadImage(cursorImageName);
            mapLimitX = ScaledGraphics.getImageWidth(backgroundImage);
            mapHeight = ScaledGraphics.getImageHeight(backgroundImage);
        }
        // When the screen is wider than the background, the map origin is centred and then shifted
        // left by constants[9]; on smaller screens it keeps its earlier value.
        if (GameCanvas.screenWidth > mapLimitX) {
            originX = (GameCanvas.centerX - (mapLimitX / constants[5])) - constants[9];
        }
        if (GameCanvas.screenHeight > mapHeight) {
            offsetY = GameCanvas.centerY - (mapHeight / constants[5]);
        }
        // Layout must follow the origin update, since the cursor start and limits are derived from
        // originX and offsetY.
        layoutView();
        selectNearestSprite();
        BitmapFont.fontR.releaseImage();
        BitmapFont.fontT.releaseImage();
        BitmapFont.fontQ.releaseImage();
        BitmapFont.fontS.releaseImage();
        BitmapFont.fontS.releaseImage();
        BitmapFont.fontP.releaseImage();
        BitmapFont.fontG.releaseImage();
        BitmapFont.fontM.releaseImage();
        BitmapFont.fontH.releaseImage();
        BitmapFont.fontN.releaseImage();
        BitmapFont.fontL.releaseImage();
        BitmapFont.fontB.releaseImage();
        BitmapFont.fontD.releaseImage();
        BitmapFont.fontC.releaseImage();
        BitmapFont.fontF.releaseImage();
        // The fonts released here are not needed by this screen; onExit loads the same list back.
        System.gc();
        // Clears the previous selection so the first choice after entry selects instead of
        // sending, and records the current index as previous.
        lastSelected = constants[4];
        Player.previousIndex = Player.currentIndex;
    }

    /**
     * Sets the view for the current mode: the opponent button is present only outside mini-map
     * mode, and the mini-map image is centred above a bottom strip of constants[6]. Scroll limits,
     * cursor bounds and cursor start come from the mode, and the view is reset.
     */
    private void layoutView() {
        if (guard != guard) {
            int unused = guard;
        }
        if (miniMapMode) {
            opponent = null;
        } else {
            opponent = new Button(opponentText, this, constants[3], null);
        }
        int imageWidth = ScaledGraphics.getImageWidth(Player.mapImage);
        drawX = (GameCanvas.screenWidth - imageWidth) / constants[5];
        drawY = ((GameCanvas.screenHeight - constants[6]) - ScaledGraphics.getImageHeight(Player.mapImage)) / constants[5];
        // On a screen smaller than the mini-map image the centring result goes negative, so the
        // image is pinned to the edge instead.
        if (drawX < 0) {
            drawX = constants[0];
        }
        if (drawY < 0) {
            drawY = constants[0];
        }
        if (miniMapMode) {
            // In mini-map mode the limits follow the image size plus margins, the cursor bounds
            // are never smaller than the visible area, and the cursor starts on the player's
            // scaled position.
            scrollMaxX = (imageWidth + constants[6]) - GameCanvas.screenWidth;
            scrollMaxY = (ScaledGraphics.getImageHeight(Player.mapImage) + constants[7]) - GameCanvas.screenHeight;
            maxCursorX = imageWidth + constants[6];
            maxCursorY = ScaledGraphics.getImageHeight(Player.mapImage) + constants[7];
            if (maxCursorY < GameCanvas.screenHeight - constants[8]) {
                maxCursorY = GameCanvas.screenHeight - constants[8];
            }
            if (maxCursorX < GameCanvas.screenWidth) {
                maxCursorX = GameCanvas.screenWidth;
            }
            cursorX = drawX + (Unit.getInstance().worldX / constants[9]);
            cursorY = drawY + (Unit.getInstance().worldY / constants[9]);
        } else {
            // On the overview map the scroll range and cursor bounds come from fixed table values,
            // and the cursor starts on the slot for the current index.
            scrollMaxX = constants[10] - GameCanvas.screenWidth;
            scrollMaxY = constants[10] - GameCanvas.screenHeight;
            cursorX = spriteXs[Player.currentIndex] + originX;
            cursorY = spriteYs[Player.currentIndex] + offsetY;
            maxCursorX = constants[11] + originX;
            maxCursorY = constants[12] + offsetY;
        }
        maxCursorX -= constants[13];
        maxCursorY -= constants[13];
        if (scrollMaxX < 0) {
            scrollMaxX = constants[0];
        }
        if (scrollMaxY < 0) {
            scrollMaxY = constants[0];
        }
        // The current and target positions are zeroed and the target is then set to centre the
        // cursor, so updateTurn eases the view from the top-left corner to the cursor over the
        // next frames.
        viewY = constants[0];
        viewOffsetX = constants[0];
        targetY = constants[0];
        viewX = constants[0];
        viewX = cursorX - GameCanvas.centerX;
        targetY = cursorY - GameCanvas.centerY;
    }

    @Override
    public final void onExit() {
        if (guard != guard) {
            int unused = guard;
        }
        super.onExit();
        // Nulling the background is what makes the next activate reload the images; the cursor
        // image reference is left in place.
        backgroundImage = null;
        markerImage = null;
        // Garbage collection runs after the references are dropped and before the sprite and font
        // images are loaded, so the freed memory is available for them.
        System.gc();
        Player.clearResources();
        SpriteTable.loadImages();
        BitmapFont.fontR.loadImage();
        BitmapFont.fontT.loadImage();
        BitmapFont.fontQ.loadImage();
        BitmapFont.fontS.loadImage();
        BitmapFont.fontS.loadImage();
        BitmapFont.fontP.loadImage();
        BitmapFont.fontG.loadImage();
        BitmapFont.fontM.loadImage();
        BitmapFont.fontH.loadImage();
        BitmapFont.fontN.loadImage();
        BitmapFont.fontL.loadImage();
        BitmapFont.fontB.loadImage();
        BitmapFont.fontD.loadImage();
        BitmapFont.fontC.loadImage();
        BitmapFont.fontF.loadImage();
    }
}
