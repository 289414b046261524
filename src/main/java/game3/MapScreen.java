/*
 * Shows a scrollable map screen in one of two views: a region map with named locations read from
 * the `entityX`/`entityY` tables, or a mini-map of the current area with dots for sprites,
 * entities, other players, areas and the player. Before any instance exists, the static
 * initializer decodes a packed string into `lookupTable` and builds the location coordinate tables
 * from it. Every later step reads its constants from that table. `show()` frees other game images
 * and fonts, loads the map images and centres the view. `handleInput()` moves a cursor and an
 * eased camera from keys, drags and taps. Picking the same location on two consecutive selection
 * passes sends its index through `PacketSender`, and `onHide()` reloads what `show()` released.
 */
package game3;

import javax.microedition.lcdui.Image;

/**
 * Acts as its own command listener. Most of its state is static, so it outlives any single
 * instance and is shared through the singleton that `getInstance()` returns.
 */
public final class MapScreen extends PlayScreen implements Listener {
    /**
     * True while a pointer drag is scrolling the view. It is armed when the pointer is released
     * above the bottom command box, and cleared after each tap-or-drag pass in `handleInput()`.
     */
    private boolean dragging;
    /**
     * Chooses the view. When set, `render()` draws the mini-map, and `resetView()` drops the
     * middle command widget and switches to mini-map scroll limits.
     */
    private boolean miniMapMode;
    /**
     * Top-left screen position where the mini-map image is drawn. `resetView()` centres it and
     * never lets it go negative, and the mini-map dots and the player's starting cursor are placed
     * relative to it.
     */
    private int mapDrawX;
    private int mapDrawY;
    /**
     * Pointer position seen on the previous drag step. Each step scrolls by the difference from it
     * and then stores the current position, so the movement is never applied twice.
     */
    private int lastDragX;
    private int lastDragY;
    /**
     * Largest cursor coordinates the direction keys may reach, in map coordinates. `resetView()`
     * computes them for each view and then subtracts table entry 13.
     */
    private int scrollMaxX;
    private int scrollMaxY;
    /**
     * Upper clamp for the scroll and camera offsets. `resetView()` computes them as content extent
     * minus screen size and never leaves them negative.
     */
    private static int scrollRangeX;
    private static int scrollRangeY;
    /**
     * Lazily created single instance, returned by `getInstance()`.
     */
    private static MapScreen instance;
    /**
     * Scroll position the camera is heading for. It is set so that the cursor sits at screen
     * centre, or it is moved directly by dragging.
     */
    private static int scrollX;
    private static int scrollY;
    /**
     * Cursor position in map coordinates, before camera translation. Selection compares it against
     * each location's offset position.
     */
    private static int targetX;
    private static int targetY;
    /**
     * Camera offset actually used for drawing. It eases toward `scrollX`/`scrollY` in
     * `handleInput()`, and a drag copies the scroll position into it directly.
     */
    private static int cameraX;
    private static int cameraY;
    /**
     * Index of the location under the cursor, or the value of table entry 4 when none is picked.
     * `render()` labels it, and command 14004 hands it to `CleanupTask`.
     */
    private static int selectedIndex;
    /**
     * Selection found by the previous `updateSelection()` call, used to detect a second pick of
     * the same location. It is reset to table entry 4 on construction, after sending, and at the
     * end of `show()`.
     */
    private static int prevSelectedIndex;
    /**
     * Location index reported by `World.pointedMapIndex()` on each input pass. `render()` treats
     * any negative value as no pointed location.
     */
    private static int nearestIndex;
    /**
     * Counter advanced by table entry 17 on every input pass and wrapped back to table entry 0
     * once it exceeds table entry 29.
     */
    private static int animFrame;
    /**
     * Gap between the scroll target and the camera, shifted left by table entry 17 before it is
     * added to the velocity.
     */
    private static int scrollDeltaX;
    private static int scrollDeltaY;
    /**
     * Accumulated easing velocity. After each move only the bits kept by the mask in table entry
     * 31 remain, and they carry into the next pass.
     */
    private static int scrollVelX;
    private static int scrollVelY;
    /**
     * Shift that places the region map image on screen. `show()` sets it only on an axis where the
     * screen exceeds the image, and every location coordinate is drawn and compared with it added.
     */
    private static int mapOffsetX;
    private static int mapOffsetY;
    /**
     * Size of the background image in tiles. It is measured once when the image is loaded and
     * compared with the screen size to choose placement and offsets.
     */
    private static int mapImageWidth;
    private static int mapImageHeight;
    /**
     * Per-location map coordinates indexed by map index; `entityY` holds the matching Y values.
     * Both are built once in the static block, and `render()` and `updateSelection()` use them
     * plus `mapOffsetX`/`mapOffsetY`.
     */
    private static int[] entityX;
    private static int[] entityY;

    /**
     * Resource paths decoded in `initStrings()` and passed to `GameScreen.loadImage` by `show()`.
     */
    private static String backgroundImagePath;
    private static String markerImagePath;
    private static String cursorImagePath;
    private static String emptyString;
    /**
     * Text placed before the selected index in the label that `render()` draws when
     * `selectedIndex` is above zero.
     */
    private static String selectionLabelPrefix;
    /**
     * Packed constant data produced by `initStrings()`. It is read only by `initLookupTable()`, so
     * it must be decoded first.
     */
    private static String encodedData;
    /**
     * Integer constants unpacked from `encodedData`. Nearly every threshold, colour, size, key
     * index and command id in this class is read from it, so it must exist before any other member
     * runs.
     */
    private static int[] lookupTable;
    /**
     * Map images shared by all instances. A null `backgroundImage` tells `show()` to load all
     * three images again, and `onHide()` clears it together with `markerImage`.
     */
    private static Image backgroundImage;
    private static Image markerImage;
    private static Image cursorImage;
    private static int guard;

    /**
     * Runs only after the static block has filled `lookupTable`. It builds three command widgets
     * whose ids come from table entries 1–3, with this screen as their listener, and starts with
     * no previous selection.
     */
    public MapScreen() {
        this.dragging = lookupTable[0] != 0;
        this.thirdTarget = new Widget(StringTable.thirdCommandLabel, this, lookupTable[1], null);
        this.firstTarget = new Widget(StringTable.firstCommandLabel, this, lookupTable[2], null);
        this.secondTarget = new Widget(emptyString, this, lookupTable[3], null);
        prevSelectedIndex = lookupTable[4];
    }

    /**
     * Creates the screen on the first call and returns the same object afterwards. Because most
     * fields are static, the map state survives as long as the class does.
     */
    public static MapScreen getInstance() {
        if (guard != guard) { int g = guard; }
        if (instance == null) {
            instance = new MapScreen();
        }
        return instance;
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match
    private static String decodeString(byte[] data) {
        if (guard != guard) { int g = guard; }
        // The last two bytes of `data` are a big-endian checksum, not payload. A nine-byte array
        // therefore yields seven output bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        // Each output byte comes from XOR-ing the input byte with `i * 13` and with a key byte at
        // position `(i * 7 + 3) & 0xF`, then subtracting the key byte at `i & 0xF`. Every step is
        // masked to one unsigned byte, so the subtraction wraps within 0–255.
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        // Rolling hash kept to 16 bits: each step multiplies by 31, adds the next byte and masks.
        // Decoded bytes 1 then 2 give (0*31+1)=1, then (1*31+2)=33, so the trailing bytes must be
        // 0x00 0x21.
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        // Any mismatch between the computed hash and the stored two bytes makes the whole string
        // come back empty. Changing one encoded byte without updating the trailer therefore blanks
        // the result.
        if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
            return "";
        }
        // The bytes are read as UTF-8. If the conversion throws, the method also falls back to the
        // empty string.
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Receives the ids of the three command widgets. Any id other than the three handled here is
     * ignored.
     */
    @Override
    public final void handleCommand(int command, Object data) {
        if (guard != guard) { int g = guard; }
        switch (command) {
            case 1000: {
                // A player whose hit points are at or below zero, or whose state equals table
                // entry 37, gets the world's back widget as `firstTarget` and has hit points set
                // to table entry 0 before the world is shown again.
                if (Unit.getInstance().hp <= 0 || Unit.getInstance().state == lookupTable[37]) {
                    this.firstTarget = World.getInstance().backWidget;
                    Unit.getInstance().hp = lookupTable[0];
                }
                World.getInstance().show();
                break;
            }
            case 14004: {
                // Hands the current selection to a `CleanupTask` on a new thread, so the input
                // pass does not wait for it. The index is copied at the moment the thread is
                // built.
                new Thread(new CleanupTask(selectedIndex)).start();
                break;
            }
            case 1001: {
                // When the mini-map is off it becomes the low bit of table entry 17; when it is on
                // it becomes the low bit of table entry 0. `resetView()` then rebuilds the
                // widgets, limits and cursor for the chosen view.
                miniMapMode = !miniMapMode ? ((lookupTable[17] & 1) != 0) : ((lookupTable[0] & 1) != 0);
                this.resetView();
                break;
            }
        }
    }

    /**
     * Runs once per frame after the base class input. It does four things in a fixed order: it
     * advances the counter and eases the camera, applies direction keys to the cursor, handles
     * pointer drag and tap, and lays out the command widgets on wide touch screens.
     */
    @Override
    public final void handleInput() {
        if (guard != guard) { int g = guard; }
        super.handleInput();
        // `animFrame` grows by table entry 17 each pass and restarts at table entry 0 after
        // passing table entry 29.
        if ((animFrame += lookupTable[17]) > lookupTable[29]) {
            animFrame = lookupTable[0];
        }
        // Eases the camera toward the scroll target
        if (cameraX != scrollX || cameraY != scrollY) {
            // Fixed-point easing. The remaining gap is scaled up, added to the velocity, and the
            // camera moves by the velocity shifted right by table entry 30. A 10-pixel gap with
            // shifts a and b moves the camera by ((10<<a)+carry)>>b pixels, and the mask leaves
            // the carry for the next pass.
            scrollDeltaX = scrollX - cameraX << lookupTable[17];
            scrollDeltaY = scrollY - cameraY << lookupTable[17];
            scrollVelX += scrollDeltaX;
            cameraX += scrollVelX >> lookupTable[30];
            scrollVelX &= lookupTable[31];
            scrollVelY += scrollDeltaY;
            cameraY += scrollVelY >> lookupTable[30];
            scrollVelY &= lookupTable[31];
            // A camera below zero is set to table entry 0 and one beyond the scroll range is
            // pinned to it. This keeps easing inside the range `resetView()` computed even when
            // the scroll target lies outside it.
            if (cameraX < 0) {
                cameraX = lookupTable[0];
            }
            if (cameraX > scrollRangeX) {
                cameraX = scrollRangeX;
            }
            if (cameraY < 0) {
                cameraY = lookupTable[0];
            }
            if (cameraY > scrollRangeY) {
                cameraY = scrollRangeY;
            }
        }
        // Starts as the flag from table entry 0 and is set from table entry 17 by any held
        // direction key. Several keys held in one pass each step the cursor once.
        boolean moved = lookupTable[0] != 0;
        if (GameScreen.keyState[lookupTable[5]]) {
            // The key at table entry 5 lowers `targetY` by the step in table entry 30. It stops at
            // `mapOffsetY` minus table entry 13, so the cursor can reach just past the image's top
            // edge.
            if ((targetY -= lookupTable[30]) < mapOffsetY - lookupTable[13]) {
                targetY = mapOffsetY - lookupTable[13];
            }
            moved = lookupTable[17] != 0;
        }
        if (GameScreen.keyState[lookupTable[19]]) {
            // The key at table entry 19 raises `targetY`, capped at `scrollMaxY`, which
            // `resetView()` already reduced by table entry 13.
            if ((targetY += lookupTable[30]) > scrollMaxY) {
                targetY = scrollMaxY;
            }
            moved = lookupTable[17] != 0;
        }
        if (GameScreen.keyState[lookupTable[30]]) {
            // The key at table entry 30, which is also the step size, moves the cursor left with
            // the same lower bound rule as the vertical case.
            if ((targetX -= lookupTable[30]) < mapOffsetX - lookupTable[13]) {
                targetX = mapOffsetX - lookupTable[13];
            }
            moved = lookupTable[17] != 0;
        }
        if (GameScreen.keyState[lookupTable[32]]) {
            // The key at table entry 32 moves the cursor right, capped at `scrollMaxX`.
            if ((targetX += lookupTable[30]) > scrollMaxX) {
                targetX = scrollMaxX;
            }
            moved = lookupTable[17] != 0;
        }
        if (moved) {
            // Re-centres the scroll target on the cursor. For example, `targetX` 300 with
            // `screenCenterX` 120 gives `scrollX` 180, and the camera then eases there. The
            // selection is re-checked on every moving pass.
            scrollX = targetX - GameScreen.screenCenterX;
            scrollY = targetY - GameScreen.halfHeight;
            updateSelection();
        }
        World.getInstance();
        // `World.getInstance()` runs before the static `pointedMapIndex()` call, so the world
        // exists when the pointed location is asked for.
        nearestIndex = World.pointedMapIndex();
        // A release in the map area, above the bottom command box, arms a new drag in the else
        // branch. Any other pass only continues a drag that is already armed while the pointer is
        // down.
        if (!GameScreen.pointerReleased || GameScreen.pointerY >= GameScreen.screenHeight - PlayScreen.boxHeight) {
            if (GameScreen.pointerDown && dragging) {
                // Dragging moves the view opposite to the finger. A pointer step of +12 pixels in
                // X lowers `scrollX` by 12, which is then clamped to 0–`scrollRangeX`.
                scrollX -= GameScreen.pointerX - lastDragX;
                scrollY -= GameScreen.pointerY - lastDragY;
                if (scrollX < 0) {
                    scrollX = lookupTable[0];
                }
                if (scrollY < 0) {
                    scrollY = lookupTable[0];
                }
                if (scrollX > scrollRangeX) {
                    scrollX = scrollRangeX;
                }
                if (scrollY > scrollRangeY) {
                    scrollY = scrollRangeY;
                }
                // The camera jumps straight to the dragged scroll position. Easing only applies to
                // key and tap moves, so the view tracks the finger without lag.
                cameraX = scrollX;
                cameraY = scrollY;
                lastDragX = GameScreen.pointerX;
                lastDragY = GameScreen.pointerY;
            }
        } else {
            // Consumes the release flag so the arming runs once per release. It records the
            // current pointer position as the first drag anchor.
            GameScreen.pointerReleased = lookupTable[0] != 0;
            dragging = lookupTable[17] != 0;
            lastDragX = GameScreen.pointerX;
            lastDragY = GameScreen.pointerY;
        }
        // A pointer gesture that travelled less than table entry 13 on both axes counts as a tap.
        // For a start at (50,60) and an end at (53,58), dx=-3 and dy=2 pass as a tap if the
        // threshold is larger than 3.
        if (GameScreen.pointerActive) {
            int dx = GameScreen.pointerStartX - GameScreen.pointerX;
            int dy = GameScreen.pointerStartY - GameScreen.pointerY;
            if (Trig.abs(dx) < lookupTable[13] && Trig.abs(dy) < lookupTable[13]) {
                // Converts the tap's start point from screen to map coordinates by adding the
                // camera and subtracting table entry 19. It then re-runs the selection at that
                // point.
                targetX = cameraX + GameScreen.pointerStartX - lookupTable[19];
                targetY = cameraY + GameScreen.pointerStartY - lookupTable[19];
                this.updateSelection();
            }
            // Every finished gesture, tap or not, ends any drag and clears the active flag, so
            // each gesture is handled once.
            dragging = lookupTable[0] != 0;
            GameScreen.pointerActive = lookupTable[0] != 0;
        }
        // Only touch screens at least table entry 33 wide reposition the widgets. They are placed
        // around the screen width divided by table entry 5, with fixed offsets, and share a Y
        // above the bottom edge.
        if (GameScreen.touchEnabled && GameScreen.screenWidth >= lookupTable[33]) {
            // `secondTarget` is null in mini-map mode, so it is skipped both here and when its Y
            // is copied below.
            if (this.secondTarget != null) {
                this.secondTarget.x = GameScreen.screenWidth / lookupTable[5] - lookupTable[34];
            }
            this.firstTarget.x = GameScreen.screenWidth / lookupTable[5] - lookupTable[35];
            this.thirdTarget.x = GameScreen.screenWidth / lookupTable[5] + lookupTable[36];
            this.firstTarget.y = this.thirdTarget.y = GameScreen.screenHeight - lookupTable[8];
            if (this.secondTarget != null) {
                this.secondTarget.y = this.thirdTarget.y;
            }
        }
    }

    /**
     * The translation set at the start stays in force through the map drawing. Both views finish
     * by calling the base class render, and the selection label and legend are drawn last.
     */
    @Override
    public final void render(ScaledGraphics g) {
        if (guard != guard) { int g2 = guard; }
        // Set once any player marker or pointed location is drawn. It switches on the marker
        // legend and moves the selection label to the Y in table entry 28.
        boolean miniMapSelect = lookupTable[0] != 0;
        // Clears the whole screen with the colour from table entry 0 before anything is drawn.
        g.setColor(lookupTable[0]);
        g.fillRectTile(lookupTable[0], lookupTable[0], GameScreen.screenWidth, GameScreen.screenHeight);
        // A fixed inset from table entry 13 is applied first, then the negative camera offset. Map
        // coordinates drawn afterwards appear shifted by the camera.
        g.translate(lookupTable[13], lookupTable[13]);
        g.translate(-cameraX, -cameraY);

        if (miniMapMode) {
            // Mini-map branch: every marker position is its world position divided by table entry
            // 9, drawn relative to `mapDrawX`/`mapDrawY`. `resetView()` uses the same divisor, so
            // the cursor starts on the player's dot.
            g.drawImageTile(GameState.miniMapImage, mapDrawX, mapDrawY, lookupTable[0]);

            for (int i = lookupTable[0]; i < World.sprites.size(); ++i) {
                Sprite2 sprite = (Sprite2)World.sprites.elementAt(i);
                int mx = sprite.posX / lookupTable[9];
                int my = sprite.posY / lookupTable[9];
                // Colours each sprite dot by level. More than table entry 5 levels below the
                // player uses one colour, more than that above uses a second, and anything in
                // between uses a third.
                if (sprite.level < Unit.getInstance().level - lookupTable[5]) {
                    g.setColor(lookupTable[14]);
                } else if (sprite.level > Unit.getInstance().level + lookupTable[5]) {
                    g.setColor(lookupTable[15]);
                } else {
                    g.setColor(lookupTable[16]);
                }
                // Draws a square of side table entry 18, shifted up-left by table entry 17 so the
                // dot sits around the scaled position.
                g.fillRectTile(mapDrawX + mx - lookupTable[17], mapDrawY + my - lookupTable[17], lookupTable[18], lookupTable[18]);
            }

            for (int i = lookupTable[0]; i < World.entities.size(); ++i) {
                Entity2 e = (Entity2)World.entities.elementAt(i);
                // Skips entities without a page and the one whose page is the player, who is drawn
                // separately at the end.
                if (e.page == null || e.page == Unit.getInstance()) continue;
                int mx = e.page.posX / lookupTable[9];
                int my = e.page.posY / lookupTable[9];
                // Blinks the entity marker: it is drawn only while `animTick` modulo table entry
                // 13 is below table entry 19. With modulus m and limit k it shows on k of every m
                // ticks.
                if (GameScreen.animTick % lookupTable[13] < lookupTable[19]) {
                    g.setColor(lookupTable[20]);
                    // Draws a larger square of side table entry 21 first and a smaller one on top,
                    // giving a bordered dot.
                    g.fillRectTile(mapDrawX + mx - lookupTable[5], mapDrawY + my - lookupTable[5], lookupTable[21], lookupTable[21]);
                    g.setColor(lookupTable[22]);
                    g.fillRectTile(mapDrawX + mx - lookupTable[17], mapDrawY + my - lookupTable[17], lookupTable[18], lookupTable[18]);
                }
            }

            World.getInstance();
            // Refreshes `World.players` before it is read, so the loop sees the current list of
            // other players.
            World.updatePlayerList();
            for (int i = lookupTable[0]; i < World.players.size(); ++i) {
                Unit u = (OtherPlayer)World.players.elementAt(i);
                int mx = u.posX / lookupTable[9];
                int my = u.posY / lookupTable[9];
                g.setColor(lookupTable[20]);
                g.fillRectTile(mapDrawX + mx - lookupTable[5], mapDrawY + my - lookupTable[5], lookupTable[21], lookupTable[21]);
                g.setColor(lookupTable[22]);
                g.fillRectTile(mapDrawX + mx - lookupTable[17], mapDrawY + my - lookupTable[17], lookupTable[18], lookupTable[18]);
                // Each other player also gets the marker image, and the legend is turned on for
                // them.
                g.drawImageTile(markerImage, mapDrawX + mx, mapDrawY + my, lookupTable[18]);
                miniMapSelect = lookupTable[17] != 0;
            }

            // Each area is marked at the sum of its opposite edges divided by table entry 5 and
            // then by the same scale divisor as the other dots. It blinks on the same phase as the
            // entities.
            for (int i = lookupTable[0]; i < GameState.areas.size(); i = (byte)(i + lookupTable[17])) {
                Rect2 r = (Rect2)GameState.areas.elementAt(i);
                int mx = (r.x + r.endX) / lookupTable[5] / lookupTable[9];
                int my = (r.y + r.endY) / lookupTable[5] / lookupTable[9];
                if (GameScreen.animTick % lookupTable[13] < lookupTable[19]) {
                    g.setColor(lookupTable[0]);
                    g.fillRectTile(mapDrawX + mx - lookupTable[5], mapDrawY + my - lookupTable[5], lookupTable[21], lookupTable[21]);
                    g.setColor(lookupTable[20]);
                    g.fillRectTile(mapDrawX + mx - lookupTable[17], mapDrawY + my - lookupTable[17], lookupTable[18], lookupTable[18]);
                }
            }

            // The player is drawn after every other dot so that it stays on top. Its outer square
            // is always shown, and its inner square appears only while the tick remainder exceeds
            // table entry 21, which is a different phase from the others.
            int mx = Unit.getInstance().posX / lookupTable[9];
            int my = Unit.getInstance().posY / lookupTable[9];
            g.setColor(lookupTable[20]);
            g.fillRectTile(mapDrawX + mx - lookupTable[5], mapDrawY + my - lookupTable[5], lookupTable[21], lookupTable[21]);
            if (GameScreen.animTick % lookupTable[13] > lookupTable[21]) {
                g.setColor(lookupTable[23]);
                g.fillRectTile(mapDrawX + mx - lookupTable[17], mapDrawY + my - lookupTable[17], lookupTable[18], lookupTable[18]);
            }

            // The cursor image is drawn in translated map space at `targetX` minus table entry 5,
            // so it scrolls with the map.
            g.drawImageTile(cursorImage, targetX - lookupTable[5], targetY, lookupTable[0]);
            super.render(g);
            // The profile name appears at the bottom only when no player marker was drawn, so it
            // never overlaps the legend.
            if (!miniMapSelect) {
                BitmapFont.fontDigitsLarge.drawText(g, GameState.profileName, lookupTable[13], GameScreen.screenHeight - lookupTable[24], lookupTable[0]);
            }
        } else {
            // Region map branch: the background image is centred on each axis where the screen is
            // larger than the image and pinned to the origin where it is not. The four cases pick
            // the matching anchor.
            if (GameScreen.screenWidth > mapImageWidth && GameScreen.screenHeight > mapImageHeight) {
                g.drawImageTile(backgroundImage, GameScreen.screenCenterX, GameScreen.halfHeight, GameConstants.anchorCenter);
            } else if (GameScreen.screenWidth > mapImageWidth) {
                g.drawImageTile(backgroundImage, GameScreen.screenCenterX, lookupTable[0], GameConstants.anchorTopCenter);
            } else if (GameScreen.screenHeight > mapImageHeight) {
                g.drawImageTile(backgroundImage, lookupTable[0], GameScreen.halfHeight, GameConstants.anchorLeftCenter);
            } else {
                g.drawImageTile(backgroundImage, lookupTable[0], lookupTable[0], lookupTable[0]);
            }

            // The location tables and names are read only when the current map index is within
            // `mapNames`. Out-of-range indices skip all labels and markers.
            if (GameState.currentMapIndex < GameState.mapNames.length && GameState.currentMapIndex >= 0) {
                int anchor = lookupTable[0];
                // A location whose X and Y both equal table entry 17 is not treated as placed.
                // That is the value the static block writes into its long runs of slots, so such a
                // location gets neither a spinner nor its label.
                if (entityX[GameState.currentMapIndex] != lookupTable[17] || entityY[GameState.currentMapIndex] != lookupTable[17]) {
                    // Chooses one of three anchors by comparing the location's X with table
                    // entries 25 and 26, so positions beyond either bound are anchored differently
                    // from those between them.
                    anchor = entityX[GameState.currentMapIndex] < lookupTable[25] ? lookupTable[0] : (entityX[GameState.currentMapIndex] > lookupTable[26] ? lookupTable[17] : lookupTable[5]);
                    GameScreen.drawSpinner(entityX[GameState.currentMapIndex] + mapOffsetX, entityY[GameState.currentMapIndex] + mapOffsetY, g, lookupTable[0] != 0);
                }
                int labelY = lookupTable[0];
                // A pointed location takes priority over the current one. It gets the large
                // outlined name, a marker and the legend, and its label Y is kept for the overlap
                // check below.
                if (nearestIndex >= 0) {
                    anchor = entityX[nearestIndex] < lookupTable[25] ? lookupTable[0] : (entityX[nearestIndex] > lookupTable[26] ? lookupTable[17] : lookupTable[5]);
                    BitmapFont.fontDigitsLarge.drawTextOutlined(g, GameState.mapNames[nearestIndex], entityX[nearestIndex] + mapOffsetX, entityY[nearestIndex] + mapOffsetY - lookupTable[6], anchor, BitmapFont.fontBoldMedium);
                    g.drawImageTile(markerImage, entityX[nearestIndex] + mapOffsetX, entityY[nearestIndex] + mapOffsetY, lookupTable[18]);
                    miniMapSelect = lookupTable[17] != 0;
                    labelY = entityY[nearestIndex] - lookupTable[6];
                } else if (entityX[GameState.currentMapIndex] != lookupTable[17] || entityY[GameState.currentMapIndex] != lookupTable[17]) {
                    labelY = entityY[GameState.currentMapIndex] - lookupTable[6];
                    BitmapFont.fontBoldSmall.drawTextOutlined(g, GameState.mapNames[GameState.currentMapIndex], entityX[GameState.currentMapIndex] + mapOffsetX, entityY[GameState.currentMapIndex] + mapOffsetY - lookupTable[6], anchor, BitmapFont.fontBoldMedium);
                }

                // Draws a marker for each of the player's `effects2` entries whose `mapIndex` lies
                // within the coordinate table. Indices outside it are skipped, not clamped.
                for (int j = lookupTable[0]; j < Unit.getInstance().effects2.size(); ++j) {
                    Blueprint effect = (Blueprint)Unit.getInstance().effects2.elementAt(j);
                    if (effect.mapIndex < 0 || effect.mapIndex >= entityX.length) continue;
                    g.drawImageTile(markerImage, entityX[effect.mapIndex] + mapOffsetX, entityY[effect.mapIndex] + mapOffsetY, lookupTable[18]);
                }

                // The selection gets its own label only when it differs from the label already
                // shown: the pointed location if there is one, otherwise the current map.
                if (selectedIndex >= 0 && (nearestIndex < 0 && GameState.currentMapIndex != selectedIndex || nearestIndex >= 0 && selectedIndex != nearestIndex)) {
                    anchor = entityX[selectedIndex] < lookupTable[25] ? lookupTable[0] : (entityX[selectedIndex] > lookupTable[26] ? lookupTable[17] : lookupTable[5]);
                    int sx = entityX[selectedIndex];
                    int sy = entityY[selectedIndex] - lookupTable[6];
                    // Keeps the selection label from overlapping the other label
                    if (sy > labelY && sy - labelY < lookupTable[27]) {
                        // If the label would sit below the other one by less than table entry 27,
                        // it is pushed down 40. For example, `labelY` 100 and `sy` 110 become `sy`
                        // 150.
                        sy += 40;
                    }
                    if (sy < labelY && labelY - sy < lookupTable[6]) {
                        // If it sits above by less than table entry 6, it is nudged up 5. For
                        // example, `labelY` 100 and `sy` 97 become `sy` 92.
                        sy -= 5;
                    }
                    BitmapFont.fontBoldSmall.drawTextOutlined(g, GameState.mapNames[selectedIndex], sx + mapOffsetX, sy + mapOffsetY, anchor, BitmapFont.fontBoldMedium);
                }
            }

            g.drawImageTile(cursorImage, targetX - lookupTable[5], targetY, lookupTable[0]);
            // Cancels the entire accumulated translation, inset and camera together. The base
            // class widgets and the labels after this branch are then drawn in screen coordinates.
            g.translate(-g.getOriginX(), -g.getOriginY());
            super.render(g);
        }

        // The test is strictly above zero, so a selection at index 0 is never shown with the
        // prefix text, though `updateSelection()` can pick it.
        if (selectedIndex > 0) {
            int textY = miniMapSelect ? lookupTable[28] : lookupTable[21];
            BitmapFont.fontBoldSmall.drawTextOutlined(g, selectionLabelPrefix + selectedIndex, lookupTable[21], textY, lookupTable[0], BitmapFont.fontBoldMedium);
        }
        // The legend pairs a marker image with `StringTable.markerLegendText` near the top-left
        // whenever a player or pointed location was drawn.
        if (miniMapSelect) {
            g.drawImageTile(markerImage, lookupTable[13], lookupTable[13], lookupTable[18]);
            BitmapFont.fontDigitsLarge.drawText(g, StringTable.markerLegendText, lookupTable[6], lookupTable[21], lookupTable[0]);
        }
    }

    /**
     * Runs first in the static block. The paths it decodes feed `show()`, and its last result
     * feeds `initLookupTable()`, so it must finish before the table exists.
     */
    private static void initStrings() {
        if (guard != guard) { int g = guard; }
        // The decoded `emptyString` is the label of the middle command widget in the constructor,
        // `show()` and `resetView()`.
        emptyString = decodeString(new byte[]{});
        // Each encoded array ends with two checksum bytes. This nine-byte array therefore decodes
        // to seven bytes, which become the background image path.
        byte[] bgPathEnc = new byte[9];
        bgPathEnc[0] = 30;
        bgPathEnc[1] = 18;
        bgPathEnc[2] = 50;
        bgPathEnc[3] = -18;
        bgPathEnc[4] = 80;
        bgPathEnc[5] = 125;
        bgPathEnc[6] = -43;
        bgPathEnc[7] = 48;
        backgroundImagePath = decodeString(bgPathEnc);
        markerImagePath = decodeString(new byte[]{});
        cursorImagePath = decodeString(new byte[]{});
        selectionLabelPrefix = decodeString(new byte[]{});
        // The largest encoded block. Its decoded text is split four characters at a time into
        // `lookupTable`, so it yields one constant per four decoded characters. Editing any byte
        // also requires new checksum bytes at the end, or every constant vanishes.
        byte[] encData = new byte[1141];
        encData[0] = 79;
        encData[1] = -87;
        encData[2] = -99;
        encData[3] = 56;
        encData[4] = -32;
        encData[5] = -61;
        encData[6] = 105;
        encData[7] = -52;
        encData[8] = -69;
        encData[9] = 80;
        encData[10] = -124;
        encData[11] = -89;
        encData[12] = -68;
        encData[13] = -45;
        encData[14] = -41;
        encData[15] = 42;
        encData[16] = -59;
        encData[17] = -73;
        encData[18] = -103;
        encData[19] = -85;
        encData[20] = 19;
        encData[21] = -48;
        encData[22] = 125;
        encData[23] = -68;
        encData[24] = 2;
        encData[25] = -93;
        encData[26] = -105;
        encData[27] = 116;
        encData[28] = -127;
        encData[29] = -70;
        encData[30] = -27;
        encData[31] = 122;
        encData[32] = -17;
        encData[33] = 9;
        encData[34] = 41;
        encData[35] = -40;
        encData[37] = 99;
        encData[38] = 54;
        encData[39] = 43;
        encData[40] = 115;
        encData[41] = 48;
        encData[42] = 58;
        encData[43] = 4;
        encData[44] = -47;
        encData[45] = -118;
        encData[46] = 43;
        encData[47] = -118;
        encData[48] = 63;
        encData[49] = -40;
        encData[50] = 89;
        encData[51] = -120;
        encData[52] = 112;
        encData[53] = 50;
        encData[54] = 64;
        encData[55] = 27;
        encData[56] = -93;
        encData[57] = -63;
        encData[58] = -50;
        encData[59] = -44;
        encData[60] = -31;
        encData[61] = -38;
        encData[62] = 93;
        encData[63] = -38;
        encData[64] = -55;
        encData[65] = 31;
        encData[66] = 31;
        encData[67] = 34;
        encData[68] = 102;
        encData[69] = 121;
        encData[70] = -82;
        encData[71] = 12;
        encData[72] = -110;
        encData[73] = -112;
        encData[74] = -60;
        encData[75] = -28;
        encData[76] = -4;
        encData[77] = 105;
        encData[78] = 82;
        encData[79] = -87;
        encData[80] = 95;
        encData[81] = -71;
        encData[82] = -83;
        encData[83] = 40;
        encData[84] = -111;
        encData[85] = -45;
        encData[86] = 126;
        encData[87] = -69;
        encData[88] = 6;
        encData[89] = -96;
        encData[90] = -108;
        encData[91] = -76;
        encData[92] = 73;
        encData[93] = 122;
        encData[94] = 98;
        encData[95] = 121;
        encData[96] = 106;
        encData[97] = -118;
        encData[98] = -72;
        encData[99] = 95;
        encData[100] = -64;
        encData[101] = -93;
        encData[102] = 14;
        encData[103] = -18;
        encData[104] = 51;
        encData[105] = 112;
        encData[106] = -93;
        encData[107] = -117;
        encData[108] = -111;
        encData[109] = 74;
        encData[110] = -9;
        encData[111] = 74;
        encData[112] = 58;
        encData[113] = -38;
        encData[114] = 77;
        encData[115] = -56;
        encData[116] = 48;
        encData[117] = 98;
        encData[118] = -34;
        encData[119] = -37;
        encData[120] = 99;
        encData[121] = 108;
        encData[122] = 52;
        encData[123] = 20;
        encData[124] = -95;
        encData[125] = -35;
        encData[126] = -97;
        encData[127] = -102;
        encData[128] = -49;
        encData[129] = 41;
        encData[130] = 3;
        encData[131] = -72;
        encData[132] = 96;
        encData[133] = 67;
        encData[134] = -8;
        encData[135] = 11;
        encData[136] = -109;
        encData[137] = -1;
        encData[138] = 20;
        encData[139] = 36;
        encData[140] = -15;
        encData[141] = -22;
        encData[142] = 83;
        encData[143] = -86;
        encData[144] = 31;
        encData[145] = -7;
        encData[146] = -4;
        encData[147] = 104;
        encData[148] = 80;
        encData[149] = 19;
        encData[150] = -92;
        encData[151] = 123;
        encData[152] = -61;
        encData[153] = -31;
        encData[154] = -108;
        encData[155] = -12;
        encData[156] = 1;
        encData[157] = 58;
        encData[158] = -91;
        encData[159] = -102;
        encData[160] = 111;
        encData[161] = -119;
        encData[162] = -67;
        encData[163] = 123;
        encData[164] = -128;
        encData[165] = -29;
        encData[166] = 78;
        encData[167] = 3;
        encData[168] = -13;
        encData[169] = -80;
        encData[170] = -92;
        encData[171] = -6;
        encData[172] = 81;
        encData[173] = 10;
        encData[174] = -73;
        encData[175] = 53;
        encData[176] = 56;
        encData[177] = 89;
        encData[178] = -115;
        encData[179] = 8;
        encData[180] = 54;
        encData[181] = -33;
        encData[182] = 30;
        encData[183] = -101;
        encData[184] = 35;
        encData[185] = -126;
        encData[186] = -8;
        encData[187] = 84;
        encData[188] = 97;
        encData[189] = 90;
        encData[190] = 5;
        encData[191] = 8;
        encData[192] = -113;
        encData[193] = 105;
        encData[194] = 93;
        encData[195] = -69;
        encData[196] = -92;
        encData[197] = -125;
        encData[198] = 46;
        encData[199] = -53;
        encData[200] = 22;
        encData[201] = -109;
        encData[202] = 68;
        encData[203] = 100;
        encData[204] = -79;
        encData[205] = 39;
        encData[206] = 23;
        encData[207] = 106;
        encData[208] = -33;
        encData[209] = 50;
        encData[210] = 45;
        encData[211] = -88;
        encData[212] = 16;
        encData[213] = 17;
        encData[214] = 106;
        encData[215] = 59;
        encData[216] = -125;
        encData[217] = 32;
        encData[218] = 29;
        encData[219] = 52;
        encData[220] = -63;
        encData[221] = -6;
        encData[222] = -27;
        encData[223] = -17;
        encData[224] = 47;
        encData[225] = -55;
        encData[226] = -3;
        encData[227] = -37;
        encData[228] = -37;
        encData[229] = 35;
        encData[230] = -114;
        encData[231] = 107;
        encData[232] = -66;
        encData[233] = -16;
        encData[234] = -28;
        encData[235] = -60;
        encData[236] = -36;
        encData[237] = 85;
        encData[238] = 119;
        encData[239] = -54;
        encData[240] = 127;
        encData[241] = 86;
        encData[242] = 83;
        encData[243] = 72;
        encData[244] = -80;
        encData[245] = -13;
        encData[246] = 67;
        encData[247] = 91;
        encData[248] = -29;
        encData[249] = -127;
        encData[250] = -68;
        encData[251] = -108;
        encData[252] = 33;
        encData[253] = 27;
        encData[254] = -86;
        encData[255] = 26;
        encData[256] = 79;
        encData[257] = -88;
        encData[258] = -118;
        encData[259] = 56;
        encData[260] = -32;
        encData[261] = -61;
        encData[262] = 126;
        encData[263] = -117;
        encData[264] = 19;
        encData[265] = 81;
        encData[266] = -86;
        encData[267] = -92;
        encData[268] = 113;
        encData[269] = 107;
        encData[270] = -30;
        encData[271] = 42;
        encData[272] = -97;
        encData[273] = 120;
        encData[274] = 20;
        encData[275] = -24;
        encData[276] = -48;
        encData[277] = -109;
        encData[278] = 41;
        encData[279] = -5;
        encData[280] = 67;
        encData[281] = 97;
        encData[282] = 107;
        encData[283] = 116;
        encData[284] = -127;
        encData[285] = -70;
        encData[286] = -109;
        encData[287] = 122;
        encData[288] = -17;
        encData[289] = 9;
        encData[290] = 42;
        encData[291] = -40;
        encData[293] = 99;
        encData[294] = 96;
        encData[295] = 43;
        encData[296] = 115;
        encData[297] = 48;
        encData[298] = 62;
        encData[299] = 4;
        encData[300] = -47;
        encData[301] = -118;
        encData[302] = 122;
        encData[303] = -118;
        encData[304] = 63;
        encData[305] = -39;
        encData[306] = 20;
        encData[307] = -120;
        encData[308] = 112;
        encData[309] = 51;
        encData[310] = 125;
        encData[311] = 27;
        encData[312] = -93;
        encData[313] = -64;
        encData[314] = -20;
        encData[315] = -44;
        encData[316] = -31;
        encData[317] = -38;
        encData[318] = -126;
        encData[319] = -98;
        encData[320] = 15;
        encData[321] = -23;
        encData[322] = -35;
        encData[323] = 81;
        encData[324] = -96;
        encData[325] = 3;
        encData[326] = -82;
        encData[327] = -128;
        encData[328] = -45;
        encData[329] = -112;
        encData[330] = -60;
        encData[331] = 85;
        encData[332] = 49;
        encData[333] = 42;
        encData[334] = -105;
        encData[335] = 13;
        encData[336] = 95;
        encData[337] = -71;
        encData[338] = -83;
        encData[339] = -65;
        encData[340] = -112;
        encData[341] = -45;
        encData[342] = 126;
        encData[343] = 87;
        encData[344] = 3;
        encData[345] = -96;
        encData[346] = -108;
        encData[347] = -39;
        encData[348] = 65;
        encData[349] = 122;
        encData[350] = -89;
        encData[351] = 4;
        encData[352] = 114;
        encData[353] = 73;
        encData[354] = 125;
        encData[355] = 24;
        encData[356] = 7;
        encData[357] = -56;
        encData[358] = 14;
        encData[359] = -21;
        encData[360] = 51;
        encData[361] = -77;
        encData[362] = -39;
        encData[363] = 68;
        encData[364] = -111;
        encData[365] = 74;
        encData[366] = -41;
        encData[367] = 74;
        encData[368] = -1;
        encData[369] = 24;
        encData[370] = 91;
        encData[371] = -56;
        encData[372] = 48;
        encData[373] = 115;
        encData[374] = 63;
        encData[375] = -37;
        encData[376] = 99;
        encData[377] = 1;
        encData[378] = 4;
        encData[379] = 20;
        encData[380] = -95;
        encData[381] = -102;
        encData[382] = 37;
        encData[383] = -102;
        encData[384] = -49;
        encData[385] = 41;
        encData[386] = 121;
        encData[387] = -72;
        encData[388] = 96;
        encData[389] = 66;
        encData[390] = 2;
        encData[391] = 11;
        encData[392] = -109;
        encData[393] = -48;
        encData[394] = 33;
        encData[395] = 36;
        encData[396] = -15;
        encData[397] = -21;
        encData[398] = 96;
        encData[399] = -86;
        encData[400] = 31;
        encData[401] = -7;
        encData[402] = -117;
        encData[403] = 104;
        encData[404] = 80;
        encData[405] = 18;
        encData[406] = 68;
        encData[407] = 123;
        encData[408] = -61;
        encData[409] = -32;
        encData[410] = -1;
        encData[411] = -12;
        encData[412] = 1;
        encData[413] = 58;
        encData[414] = 41;
        encData[415] = -6;
        encData[416] = 111;
        encData[417] = -119;
        encData[418] = -31;
        encData[419] = 88;
        encData[420] = -128;
        encData[421] = -29;
        encData[422] = -73;
        encData[423] = -85;
        encData[424] = -13;
        encData[425] = -80;
        encData[426] = -47;
        encData[427] = -124;
        encData[428] = 81;
        encData[429] = 10;
        encData[430] = -115;
        encData[431] = 10;
        encData[432] = -65;
        encData[433] = 89;
        encData[434] = 40;
        encData[435] = 8;
        encData[436] = -16;
        encData[437] = -77;
        encData[438] = -31;
        encData[439] = -101;
        encData[440] = 35;
        encData[441] = 64;
        encData[442] = -78;
        encData[443] = -46;
        encData[444] = 97;
        encData[445] = 90;
        encData[446] = -57;
        encData[447] = -114;
        encData[448] = -113;
        encData[449] = 105;
        encData[450] = 93;
        encData[451] = -70;
        encData[452] = -50;
        encData[453] = -125;
        encData[454] = 46;
        encData[455] = -53;
        encData[456] = 96;
        encData[457] = 16;
        encData[458] = 68;
        encData[459] = 100;
        encData[460] = 127;
        encData[461] = 25;
        encData[462] = 23;
        encData[463] = 106;
        encData[464] = -33;
        encData[465] = 75;
        encData[466] = 45;
        encData[467] = -88;
        encData[468] = 16;
        encData[469] = -84;
        encData[470] = -2;
        encData[471] = 59;
        encData[472] = -125;
        encData[473] = 28;
        encData[474] = 20;
        encData[475] = 52;
        encData[476] = -63;
        encData[477] = -54;
        encData[478] = 39;
        encData[479] = -70;
        encData[480] = 47;
        encData[481] = -72;
        encData[482] = -3;
        encData[483] = -104;
        encData[484] = 64;
        encData[485] = -3;
        encData[486] = -114;
        encData[487] = 107;
        encData[488] = -77;
        encData[489] = -62;
        encData[490] = -28;
        encData[491] = -60;
        encData[492] = 17;
        encData[493] = -3;
        encData[494] = 119;
        encData[495] = -54;
        encData[496] = 127;
        encData[497] = -57;
        encData[498] = -51;
        encData[499] = 72;
        encData[500] = -80;
        encData[501] = 65;
        encData[502] = 94;
        encData[503] = 91;
        encData[504] = -29;
        encData[505] = -67;
        encData[506] = -76;
        encData[507] = -108;
        encData[508] = 33;
        encData[509] = 92;
        encData[510] = 50;
        encData[511] = 26;
        encData[512] = 79;
        encData[513] = -87;
        encData[514] = -21;
        encData[515] = 56;
        encData[516] = -32;
        encData[517] = -61;
        encData[518] = 40;
        encData[519] = -23;
        encData[520] = 19;
        encData[521] = 80;
        encData[522] = -124;
        encData[523] = 102;
        encData[524] = -61;
        encData[525] = 106;
        encData[526] = -41;
        encData[527] = 42;
        encData[528] = -57;
        encData[529] = 121;
        encData[530] = 109;
        encData[531] = -24;
        encData[532] = -103;
        encData[533] = -109;
        encData[534] = 62;
        encData[535] = -5;
        encData[536] = 6;
        encData[537] = -1;
        encData[538] = 84;
        encData[539] = 116;
        encData[540] = -127;
        encData[541] = 116;
        encData[542] = -25;
        encData[543] = 122;
        encData[544] = -24;
        encData[545] = 102;
        encData[546] = 61;
        encData[547] = -40;
        encData[549] = 32;
        encData[550] = -72;
        encData[551] = 43;
        encData[552] = 115;
        encData[553] = 48;
        encData[554] = 24;
        encData[555] = 4;
        encData[556] = -47;
        encData[557] = -118;
        encData[558] = -11;
        encData[559] = -27;
        encData[560] = 63;
        encData[561] = -39;
        encData[562] = 13;
        encData[563] = 77;
        encData[564] = 112;
        encData[565] = 51;
        encData[566] = -97;
        encData[567] = -58;
        encData[568] = -93;
        encData[569] = -64;
        encData[570] = -12;
        encData[571] = -109;
        encData[572] = -31;
        encData[573] = -38;
        encData[574] = 71;
        encData[575] = 25;
        encData[576] = 15;
        encData[577] = -23;
        encData[578] = -35;
        encData[579] = -72;
        encData[580] = -96;
        encData[581] = 3;
        encData[582] = -82;
        encData[583] = -118;
        encData[584] = -45;
        encData[585] = -112;
        encData[586] = -60;
        encData[587] = 106;
        encData[588] = 49;
        encData[589] = 42;
        encData[590] = -105;
        encData[591] = 84;
        encData[592] = 95;
        encData[593] = -71;
        encData[594] = -82;
        encData[595] = -7;
        encData[596] = -112;
        encData[597] = -45;
        encData[598] = 126;
        encData[599] = 124;
        encData[600] = 3;
        encData[601] = -96;
        encData[602] = -107;
        encData[603] = -38;
        encData[604] = 65;
        encData[605] = 122;
        encData[606] = -89;
        encData[607] = -122;
        encData[608] = -81;
        encData[609] = 73;
        encData[610] = 125;
        encData[611] = -27;
        encData[612] = -64;
        encData[613] = -93;
        encData[614] = 14;
        encData[615] = 81;
        encData[616] = 51;
        encData[617] = 112;
        encData[618] = 100;
        encData[619] = -4;
        encData[620] = -111;
        encData[621] = 74;
        encData[622] = -9;
        encData[623] = -13;
        encData[624] = -1;
        encData[625] = 25;
        encData[626] = 77;
        encData[627] = 50;
        encData[628] = 48;
        encData[629] = 115;
        encData[630] = -34;
        encData[631] = 100;
        encData[632] = 99;
        encData[634] = 52;
        encData[635] = -88;
        encData[636] = -95;
        encData[637] = -102;
        encData[638] = 7;
        encData[639] = 47;
        encData[640] = -49;
        encData[641] = 41;
        encData[642] = 29;
        encData[643] = 79;
        encData[644] = 96;
        encData[645] = 67;
        encData[646] = -18;
        encData[647] = -69;
        encData[648] = -109;
        encData[649] = -48;
        encData[650] = 4;
        encData[651] = -105;
        encData[652] = -15;
        encData[653] = -22;
        encData[654] = 87;
        encData[655] = 6;
        encData[656] = 31;
        encData[657] = -7;
        encData[658] = -19;
        encData[659] = -123;
        encData[660] = 80;
        encData[661] = 19;
        encData[662] = -66;
        encData[663] = -47;
        encData[664] = -61;
        encData[665] = -32;
        encData[666] = -44;
        encData[667] = 67;
        encData[668] = 1;
        encData[669] = 58;
        encData[670] = 103;
        encData[671] = 83;
        encData[672] = 111;
        encData[673] = -119;
        encData[674] = -67;
        encData[675] = -77;
        encData[676] = -128;
        encData[677] = -29;
        encData[678] = 78;
        encData[679] = 6;
        encData[680] = -13;
        encData[681] = -80;
        encData[682] = -92;
        encData[683] = 42;
        encData[684] = 81;
        encData[685] = 10;
        encData[686] = -73;
        encData[687] = -87;
        encData[688] = -65;
        encData[689] = 89;
        encData[690] = -115;
        encData[691] = -24;
        encData[692] = -16;
        encData[693] = -77;
        encData[694] = 30;
        encData[695] = 58;
        encData[696] = 35;
        encData[697] = 64;
        encData[698] = 116;
        encData[699] = -10;
        encData[700] = 97;
        encData[701] = 90;
        encData[702] = -57;
        encData[703] = -57;
        encData[704] = -113;
        encData[705] = 105;
        encData[706] = 93;
        encData[707] = 102;
        encData[708] = 32;
        encData[709] = -125;
        encData[710] = 46;
        encData[711] = 80;
        encData[712] = 83;
        encData[713] = 16;
        encData[714] = 68;
        encData[715] = -4;
        encData[716] = -79;
        encData[717] = -86;
        encData[718] = 23;
        encData[719] = -13;
        encData[720] = -33;
        encData[721] = 57;
        encData[722] = 45;
        encData[723] = 50;
        encData[724] = 16;
        encData[725] = 83;
        encData[726] = -2;
        encData[727] = -92;
        encData[728] = -125;
        encData[729] = 32;
        encData[730] = 20;
        encData[731] = -88;
        encData[732] = -63;
        encData[733] = -6;
        encData[734] = 39;
        encData[735] = 47;
        encData[736] = 47;
        encData[737] = -55;
        encData[738] = -3;
        encData[739] = 14;
        encData[740] = 64;
        encData[741] = 35;
        encData[742] = -114;
        encData[743] = -5;
        encData[744] = -77;
        encData[745] = -16;
        encData[746] = -28;
        encData[747] = 85;
        encData[748] = 17;
        encData[749] = -54;
        encData[750] = 119;
        encData[751] = 69;
        encData[752] = 127;
        encData[753] = -103;
        encData[754] = -51;
        encData[755] = -58;
        encData[756] = -80;
        encData[757] = -13;
        encData[758] = 94;
        encData[759] = -48;
        encData[760] = -29;
        encData[761] = -128;
        encData[762] = -76;
        encData[763] = 28;
        encData[764] = 33;
        encData[765] = 26;
        encData[766] = -121;
        encData[767] = -109;
        encData[768] = 79;
        encData[769] = -87;
        encData[770] = -99;
        encData[771] = -78;
        encData[772] = -32;
        encData[773] = -61;
        encData[774] = 110;
        encData[775] = 4;
        encData[776] = 19;
        encData[777] = 80;
        encData[778] = -124;
        encData[779] = 40;
        encData[780] = 113;
        encData[781] = 106;
        encData[782] = -41;
        encData[783] = -87;
        encData[784] = -97;
        encData[785] = 121;
        encData[786] = 109;
        encData[787] = -86;
        encData[788] = 80;
        encData[789] = -109;
        encData[790] = 62;
        encData[791] = -5;
        encData[792] = 5;
        encData[793] = -31;
        encData[794] = 84;
        encData[795] = 116;
        encData[796] = -127;
        encData[797] = -4;
        encData[798] = 101;
        encData[799] = 122;
        encData[800] = -17;
        encData[801] = 9;
        encData[802] = -1;
        encData[803] = 91;
        encData[805] = 99;
        encData[806] = -50;
        encData[807] = 109;
        encData[808] = -9;
        encData[809] = 48;
        encData[810] = 36;
        encData[811] = 4;
        encData[812] = 31;
        encData[813] = 15;
        encData[814] = 55;
        encData[815] = -118;
        encData[816] = 63;
        encData[817] = 23;
        encData[818] = -124;
        encData[819] = -120;
        encData[820] = 112;
        encData[821] = 51;
        encData[822] = -40;
        encData[823] = 99;
        encData[824] = -93;
        encData[825] = -64;
        encData[826] = -12;
        encData[827] = 22;
        encData[828] = 86;
        encData[829] = -38;
        encData[830] = 71;
        encData[831] = -38;
        encData[832] = -55;
        encData[833] = 127;
        encData[834] = -35;
        encData[835] = 120;
        encData[836] = -96;
        encData[837] = 65;
        encData[838] = 49;
        encData[839] = 75;
        encData[840] = -45;
        encData[841] = -112;
        encData[842] = 2;
        encData[843] = 25;
        encData[844] = 49;
        encData[845] = 42;
        encData[846] = -105;
        encData[847] = -44;
        encData[848] = -18;
        encData[849] = -71;
        encData[850] = -83;
        encData[851] = 40;
        encData[852] = 86;
        encData[853] = 67;
        encData[854] = 126;
        encData[855] = -69;
        encData[856] = 3;
        encData[857] = 98;
        encData[858] = 5;
        encData[859] = -76;
        encData[860] = 65;
        encData[861] = 122;
        encData[862] = 101;
        encData[863] = 84;
        encData[864] = -81;
        encData[865] = 73;
        encData[866] = 125;
        encData[867] = 90;
        encData[868] = 85;
        encData[869] = -93;
        encData[870] = 14;
        encData[871] = -21;
        encData[872] = 117;
        encData[873] = -18;
        encData[874] = 100;
        encData[875] = 68;
        encData[876] = -111;
        encData[877] = 12;
        encData[878] = 94;
        encData[879] = 74;
        encData[880] = -1;
        encData[881] = 25;
        encData[882] = -113;
        encData[883] = 96;
        encData[884] = 48;
        encData[885] = 115;
        encData[886] = -34;
        encData[887] = -99;
        encData[888] = -4;
        encData[890] = 52;
        encData[891] = 20;
        encData[892] = 111;
        encData[893] = 53;
        encData[894] = 7;
        encData[895] = -102;
        encData[896] = -49;
        encData[897] = -25;
        encData[898] = -126;
        encData[899] = -72;
        encData[900] = 96;
        encData[901] = 67;
        encData[902] = -88;
        encData[903] = 104;
        encData[904] = -109;
        encData[905] = -48;
        encData[906] = 4;
        encData[907] = -26;
        encData[908] = 94;
        encData[909] = -22;
        encData[910] = 87;
        encData[911] = -86;
        encData[912] = -39;
        encData[913] = 23;
        encData[914] = -19;
        encData[915] = 104;
        encData[916] = 80;
        encData[917] = 81;
        encData[918] = -39;
        encData[919] = 123;
        encData[920] = -61;
        encData[921] = -32;
        encData[922] = 18;
        encData[923] = 16;
        encData[924] = 1;
        encData[925] = 58;
        encData[926] = 103;
        encData[927] = -60;
        encData[928] = -60;
        encData[929] = -119;
        encData[930] = -67;
        encData[931] = 88;
        encData[932] = 70;
        encData[933] = -123;
        encData[934] = 78;
        encData[935] = -85;
        encData[936] = -13;
        encData[937] = 114;
        encData[938] = 15;
        encData[939] = -124;
        encData[940] = 81;
        encData[941] = 10;
        encData[942] = 117;
        encData[943] = 82;
        encData[944] = -65;
        encData[945] = 89;
        encData[946] = -115;
        encData[947] = 74;
        encData[948] = 9;
        encData[949] = -77;
        encData[950] = 30;
        encData[951] = -101;
        encData[952] = 101;
        encData[953] = -22;
        encData[954] = 116;
        encData[955] = 84;
        encData[956] = 97;
        encData[957] = 28;
        encData[958] = 122;
        encData[959] = 90;
        encData[960] = -113;
        encData[961] = 105;
        encData[962] = -97;
        encData[963] = -84;
        encData[964] = 32;
        encData[965] = -125;
        encData[966] = 46;
        encData[967] = -115;
        encData[968] = -29;
        encData[969] = 16;
        encData[970] = 68;
        encData[971] = 100;
        encData[972] = 127;
        encData[973] = 27;
        encData[974] = 23;
        encData[975] = 106;
        encData[976] = -33;
        encData[977] = -9;
        encData[978] = -33;
        encData[979] = -88;
        encData[980] = 16;
        encData[981] = 83;
        encData[982] = -72;
        encData[983] = 111;
        encData[984] = -125;
        encData[985] = 32;
        encData[986] = 20;
        encData[987] = -10;
        encData[988] = 26;
        encData[989] = -6;
        encData[990] = 39;
        encData[991] = -70;
        encData[992] = -23;
        encData[993] = 51;
        encData[994] = -3;
        encData[995] = -104;
        encData[996] = 64;
        encData[997] = 97;
        encData[998] = -59;
        encData[999] = 107;
        encData[1000] = -77;
        encData[1001] = -16;
        encData[1002] = 34;
        encData[1003] = 12;
        encData[1004] = 17;
        encData[1005] = -54;
        encData[1006] = 119;
        encData[1007] = -12;
        encData[1008] = -96;
        encData[1009] = -103;
        encData[1010] = -51;
        encData[1011] = 72;
        encData[1012] = 118;
        encData[1013] = -71;
        encData[1014] = 94;
        encData[1015] = 91;
        encData[1016] = -29;
        encData[1017] = 66;
        encData[1018] = 8;
        encData[1019] = -108;
        encData[1020] = 33;
        encData[1021] = 26;
        encData[1022] = 69;
        encData[1023] = 95;
        encData[1024] = 79;
        encData[1025] = -87;
        encData[1026] = -99;
        encData[1027] = 122;
        encData[1028] = 34;
        encData[1029] = -61;
        encData[1030] = 110;
        encData[1031] = -117;
        encData[1032] = 85;
        encData[1033] = -105;
        encData[1034] = -124;
        encData[1035] = -92;
        encData[1036] = 113;
        encData[1037] = 45;
        encData[1038] = 87;
        encData[1039] = 42;
        encData[1040] = -97;
        encData[1041] = 121;
        encData[1042] = -88;
        encData[1043] = 64;
        encData[1044] = -48;
        encData[1045] = -109;
        encData[1046] = 62;
        encData[1047] = -68;
        encData[1048] = -5;
        encData[1049] = 96;
        encData[1050] = 84;
        encData[1051] = 117;
        encData[1052] = -74;
        encData[1053] = -70;
        encData[1054] = -25;
        encData[1055] = 123;
        encData[1056] = -37;
        encData[1057] = 9;
        encData[1058] = 61;
        encData[1059] = -39;
        encData[1060] = 4;
        encData[1061] = 99;
        encData[1062] = -50;
        encData[1063] = 43;
        encData[1064] = 54;
        encData[1065] = -104;
        encData[1066] = 36;
        encData[1067] = 4;
        encData[1068] = -47;
        encData[1069] = -51;
        encData[1070] = -85;
        encData[1071] = -118;
        encData[1072] = 63;
        encData[1073] = -39;
        encData[1074] = -56;
        encData[1075] = 56;
        encData[1076] = 112;
        encData[1077] = 51;
        encData[1078] = -98;
        encData[1079] = 92;
        encData[1081] = -64;
        encData[1082] = -12;
        encData[1083] = -44;
        encData[1084] = 44;
        encData[1085] = 118;
        encData[1086] = 71;
        encData[1087] = -38;
        encData[1088] = 15;
        encData[1089] = 38;
        encData[1090] = 70;
        encData[1091] = 120;
        encData[1092] = -96;
        encData[1093] = 3;
        encData[1094] = -23;
        encData[1095] = 1;
        encData[1096] = -45;
        encData[1097] = -112;
        encData[1098] = -60;
        encData[1099] = 39;
        encData[1100] = -19;
        encData[1101] = 42;
        encData[1102] = -105;
        encData[1103] = -22;
        encData[1104] = -102;
        encData[1105] = 127;
        encData[1106] = -83;
        encData[1107] = 40;
        encData[1108] = -111;
        encData[1109] = -44;
        encData[1110] = 126;
        encData[1111] = -69;
        encData[1112] = 4;
        encData[1113] = -82;
        encData[1114] = -108;
        encData[1115] = -76;
        encData[1116] = 65;
        encData[1117] = 61;
        encData[1118] = 20;
        encData[1119] = 58;
        encData[1120] = -81;
        encData[1121] = 73;
        encData[1122] = -72;
        encData[1123] = 72;
        encData[1124] = -64;
        encData[1125] = -93;
        encData[1126] = 14;
        encData[1127] = -84;
        encData[1128] = -72;
        encData[1129] = 112;
        encData[1130] = 100;
        encData[1131] = 68;
        encData[1132] = 92;
        encData[1133] = -23;
        encData[1134] = -9;
        encData[1135] = 74;
        encData[1136] = -1;
        encData[1137] = -42;
        encData[1138] = -68;
        encData[1139] = -119;
        encData[1140] = 8;
        // `encodedData` is read once by `initLookupTable()` and not used otherwise.
        encodedData = decodeString(encData);
    }

    // Picks the map location under the cursor; choosing the same one twice sends it
    private static void updateSelection() {
        if (guard != guard) { int g = guard; }
        // Clears the current pick to the value of table entry 4, then takes the first location, in
        // index order, whose offset position lies within table entry 13 of the cursor on both
        // axes. A cursor between two close locations therefore picks the lower index.
        prevSelectedIndex = selectedIndex;
        selectedIndex = lookupTable[4];
        for (int i = lookupTable[0]; i < entityX.length; ++i) {
            if (Trig.abs(targetX - (entityX[i] + mapOffsetX)) >= lookupTable[13] || Trig.abs(targetY - (entityY[i] + mapOffsetY)) >= lookupTable[13]) continue;
            selectedIndex = i;
            // When the previous call found the same index, that index is sent with `sendByteH`,
            // and both fields return to the no-selection value. The next pick then starts fresh
            // instead of sending again.
            if (prevSelectedIndex != lookupTable[4] && prevSelectedIndex == selectedIndex) {
                PacketSender.getInstance().sendByteH(selectedIndex);
                prevSelectedIndex = lookupTable[4];
                selectedIndex = lookupTable[4];
            }
            break;
        }
    }

    // Unpacks four chars per int into the constant table
    private static void initLookupTable() {
        if (guard != guard) { int g = guard; }
        // Each constant takes four consecutive characters as big-endian bytes. The characters
        // 0,0,1,2 give 0x00000102 = 258. The characters are shifted unmasked, so values above 255
        // would spill into neighbouring bytes, and leftover characters beyond a multiple of four
        // are ignored.
        String data = encodedData;
        int count = data.length() / 4;
        lookupTable = new int[count];
        for (int i = 0; i < count; ++i) {
            lookupTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Order matters here. Other images are released before the map images load, the view is set up
     * before the first selection check, and the fonts are released before collecting garbage.
     * `onHide()` reverses these steps.
     */
    @Override
    public final void show() {
        if (guard != guard) { int g = guard; }
        super.show();
        SpriteFrame.releaseImages();
        GameState.releaseImages();
        // Rebuilds the three command widgets each time the screen is shown. `resetView()` then
        // replaces or removes the middle one according to the current view.
        this.thirdTarget = new Widget(StringTable.thirdCommandLabel, this, lookupTable[1], null);
        this.firstTarget = new Widget(StringTable.firstCommandLabel, this, lookupTable[2], null);
        this.secondTarget = new Widget(emptyString, this, lookupTable[3], null);
        // Loads all three images only when `backgroundImage` is null. That is true at first use
        // and after `onHide()`, which clears it. The tile size is measured once per load.
        if (backgroundImage == null) {
            backgroundImage = GameScreen.loadImage(backgroundImagePath);
            markerImage = GameScreen.loadImage(markerImagePath);
            cursorImage = GameScreen.loadImage(cursorImagePath);
            mapImageWidth = ScaledGraphics.getTileWidth(backgroundImage);
            mapImageHeight = ScaledGraphics.getTileHeight(backgroundImage);
        }
        // Centres the region map horizontally, with an extra shift of table entry 9, only when the
        // screen is wider than the image. On a narrower screen the previous offset is kept.
        if (GameScreen.screenWidth > mapImageWidth) {
            mapOffsetX = GameScreen.screenCenterX - mapImageWidth / lookupTable[5] - lookupTable[9];
        }
        // Centres vertically only when the screen is taller than the image. Otherwise, as with X,
        // the earlier value stands.
        if (GameScreen.screenHeight > mapImageHeight) {
            mapOffsetY = GameScreen.halfHeight - mapImageHeight / lookupTable[5];
        }
        // Must run after the offsets are set, because it places the cursor on the current location
        // plus `mapOffsetX`/`mapOffsetY`.
        this.resetView();
        // The selection check here compares against the selection left from the previous visit.
        // Afterwards the previous pick is cleared, so later picks in this visit start from no
        // previous selection.
        MapScreen.updateSelection();
        BitmapFont.fontOutlineC.releaseImage();
        BitmapFont.fontOutlineE.releaseImage();
        BitmapFont.fontOutlineB.releaseImage();
        BitmapFont.fontOutlineD.releaseImage();
        BitmapFont.fontOutlineD.releaseImage();
        BitmapFont.fontOutlineA.releaseImage();
        BitmapFont.fontDigitsSmall.releaseImage();
        BitmapFont.fontItalicSmall.releaseImage();
        BitmapFont.fontDigitsMedium.releaseImage();
        BitmapFont.fontItalicLarge.releaseImage();
        BitmapFont.fontBoldLarge.releaseImage();
        BitmapFont.fontSmall.releaseImage();
        BitmapFont.fontMedium.releaseImage();
        BitmapFont.fontTiny.releaseImage();
        BitmapFont.fontHuge.releaseImage();
        // Garbage collection is requested after the images and fonts are released, so that memory
        // can be reclaimed before the map is drawn.
        System.gc();
        prevSelectedIndex = lookupTable[4];
        // Records the map that was current when the map screen opened.
        GameState.previousMapIndex = GameState.currentMapIndex;
    }

    /**
     * Recomputes the widgets, mini-map position, scroll limits and cursor for the current view. It
     * then puts the camera at table entry 0 with the scroll target centred on the cursor, so the
     * view eases into place.
     */
    private void resetView() {
        if (guard != guard) { int g = guard; }
        if (miniMapMode) {
            this.secondTarget = null;
        } else {
            this.secondTarget = new Widget(emptyString, this, lookupTable[3], null);
        }
        // Centres the mini-map image. Vertically, table entry 6 is subtracted from the screen
        // height before halving (divisor table entry 5). Either position falls back to table entry
        // 0 if the image is larger than the screen.
        int mapTileW = ScaledGraphics.getTileWidth(GameState.miniMapImage);
        this.mapDrawX = (GameScreen.screenWidth - mapTileW) / lookupTable[5];
        this.mapDrawY = (GameScreen.screenHeight - lookupTable[6] - ScaledGraphics.getTileHeight(GameState.miniMapImage)) / lookupTable[5];
        if (this.mapDrawX < 0) {
            this.mapDrawX = lookupTable[0];
        }
        if (this.mapDrawY < 0) {
            this.mapDrawY = lookupTable[0];
        }
        if (miniMapMode) {
            // Mini-map limits: the scroll range is the image extent plus a margin minus the screen
            // size. The cursor maximum is the same extent but never less than the screen width or
            // the screen height minus table entry 8.
            scrollRangeX = mapTileW + lookupTable[6] - GameScreen.screenWidth;
            scrollRangeY = ScaledGraphics.getTileHeight(GameState.miniMapImage) + lookupTable[7] - GameScreen.screenHeight;
            this.scrollMaxX = mapTileW + lookupTable[6];
            this.scrollMaxY = ScaledGraphics.getTileHeight(GameState.miniMapImage) + lookupTable[7];
            if (this.scrollMaxY < GameScreen.screenHeight - lookupTable[8]) {
                this.scrollMaxY = GameScreen.screenHeight - lookupTable[8];
            }
            if (this.scrollMaxX < GameScreen.screenWidth) {
                this.scrollMaxX = GameScreen.screenWidth;
            }
            // The cursor starts on the player's scaled position within the drawn mini-map,
            // matching the player's dot in `render()`.
            targetX = this.mapDrawX + Unit.getInstance().posX / lookupTable[9];
            targetY = this.mapDrawY + Unit.getInstance().posY / lookupTable[9];
        } else {
            // Region map limits come from fixed table entries. The cursor starts on the current
            // map's location, so `GameState.currentMapIndex` must be a valid index into `entityX`
            // here.
            scrollRangeX = lookupTable[10] - GameScreen.screenWidth;
            scrollRangeY = lookupTable[10] - GameScreen.screenHeight;
            targetX = entityX[GameState.currentMapIndex] + mapOffsetX;
            targetY = entityY[GameState.currentMapIndex] + mapOffsetY;
            this.scrollMaxX = lookupTable[11] + mapOffsetX;
            this.scrollMaxY = lookupTable[12] + mapOffsetY;
        }
        // Both views pull the cursor maximum in by table entry 13, the same margin the key
        // movement applies on the lower edge.
        this.scrollMaxX -= lookupTable[13];
        this.scrollMaxY -= lookupTable[13];
        if (scrollRangeX < 0) {
            scrollRangeX = lookupTable[0];
        }
        if (scrollRangeY < 0) {
            scrollRangeY = lookupTable[0];
        }
        cameraY = lookupTable[0];
        cameraX = lookupTable[0];
        scrollY = lookupTable[0];
        scrollX = lookupTable[0];
        // For example, `targetY` 200 with `halfHeight` 80 sets `scrollY` to 120. The camera then
        // eases there from its reset value and is clamped to `scrollRangeY` on the way.
        scrollX = targetX - GameScreen.screenCenterX;
        scrollY = targetY - GameScreen.halfHeight;
    }

    /**
     * Undoes `show()`. It drops the map images and requests garbage collection before loading the
     * game images and fonts back. `cursorImage` is not cleared, but the null background makes the
     * next `show()` load all three again.
     */
    @Override
    public final void onHide() {
        if (guard != guard) { int g = guard; }
        super.onHide();
        backgroundImage = null;
        markerImage = null;
        System.gc();
        GameState.loadImages();
        SpriteFrame.loadImages();
        BitmapFont.fontOutlineC.loadImage();
        BitmapFont.fontOutlineE.loadImage();
        BitmapFont.fontOutlineB.loadImage();
        BitmapFont.fontOutlineD.loadImage();
        BitmapFont.fontOutlineD.loadImage();
        BitmapFont.fontOutlineA.loadImage();
        BitmapFont.fontDigitsSmall.loadImage();
        BitmapFont.fontItalicSmall.loadImage();
        BitmapFont.fontDigitsMedium.loadImage();
        BitmapFont.fontItalicLarge.loadImage();
        BitmapFont.fontBoldLarge.loadImage();
        BitmapFont.fontSmall.loadImage();
        BitmapFont.fontMedium.loadImage();
        BitmapFont.fontTiny.loadImage();
        BitmapFont.fontHuge.loadImage();
    }

    static {
        // Class setup in required order. Strings are decoded first, then the constant table is
        // unpacked from them, and only then can offsets and coordinate tables read table entries.
        // All of this happens before the constructor runs.
        MapScreen.initStrings();
        MapScreen.initLookupTable();
        backgroundImage = null;
        MapScreen.mapOffsetX = lookupTable[0];
        mapOffsetY = lookupTable[0];
        // Both coordinate tables have the length given by table entry 38. Every index and value
        // written below is itself a table entry, so the layout is fixed entirely by the decoded
        // data.
        int tableSize = lookupTable[38];
        int[] tempX = new int[tableSize];
        // The first block of assignments gives individual slots their own coordinates. Slots never
        // written keep Java's default value.
        tempX[lookupTable[0]] = lookupTable[17];
        tempX[lookupTable[17]] = lookupTable[39];
        tempX[lookupTable[5]] = lookupTable[40];
        tempX[lookupTable[18]] = lookupTable[41];
        tempX[lookupTable[30]] = lookupTable[42];
        tempX[lookupTable[21]] = lookupTable[43];
        tempX[lookupTable[32]] = lookupTable[44];
        tempX[lookupTable[45]] = lookupTable[46];
        tempX[lookupTable[19]] = lookupTable[39];
        tempX[lookupTable[47]] = lookupTable[48];
        tempX[lookupTable[13]] = lookupTable[49];
        tempX[lookupTable[50]] = lookupTable[51];
        tempX[lookupTable[9]] = lookupTable[52];
        tempX[lookupTable[53]] = lookupTable[54];
        tempX[lookupTable[37]] = lookupTable[55];
        tempX[lookupTable[31]] = lookupTable[56];
        tempX[lookupTable[57]] = lookupTable[58];
        tempX[lookupTable[24]] = lookupTable[59];
        tempX[lookupTable[28]] = lookupTable[60];
        tempX[lookupTable[61]] = lookupTable[62];
        tempX[lookupTable[6]] = lookupTable[63];
        tempX[lookupTable[64]] = lookupTable[65];
        tempX[lookupTable[66]] = lookupTable[67];
        tempX[lookupTable[68]] = lookupTable[69];
        tempX[lookupTable[70]] = lookupTable[71];
        tempX[lookupTable[72]] = lookupTable[73];
        tempX[lookupTable[8]] = lookupTable[74];
        tempX[lookupTable[75]] = lookupTable[76];
        tempX[lookupTable[77]] = lookupTable[46];
        tempX[lookupTable[78]] = lookupTable[79];
        tempX[lookupTable[27]] = lookupTable[80];
        tempX[lookupTable[69]] = lookupTable[81];
        tempX[lookupTable[82]] = lookupTable[83];
        tempX[lookupTable[84]] = lookupTable[85];
        tempX[lookupTable[86]] = lookupTable[60];
        tempX[lookupTable[35]] = lookupTable[12];
        tempX[lookupTable[87]] = lookupTable[88];
        tempX[lookupTable[89]] = lookupTable[90];
        tempX[lookupTable[91]] = lookupTable[92];
        tempX[lookupTable[93]] = lookupTable[94];
        tempX[lookupTable[7]] = lookupTable[95];
        tempX[lookupTable[96]] = lookupTable[97];
        tempX[lookupTable[98]] = lookupTable[99];
        tempX[lookupTable[100]] = lookupTable[101];
        tempX[lookupTable[102]] = lookupTable[103];
        tempX[lookupTable[104]] = lookupTable[105];
        tempX[lookupTable[106]] = lookupTable[86];
        tempX[lookupTable[107]] = lookupTable[108];
        tempX[lookupTable[109]] = lookupTable[7];
        tempX[lookupTable[110]] = lookupTable[111];
        tempX[lookupTable[112]] = lookupTable[67];
        tempX[lookupTable[113]] = lookupTable[114];
        tempX[lookupTable[108]] = lookupTable[115];
        tempX[lookupTable[116]] = lookupTable[117];
        tempX[lookupTable[118]] = lookupTable[119];
        tempX[lookupTable[73]] = lookupTable[120];
        tempX[lookupTable[121]] = lookupTable[17];
        tempX[lookupTable[122]] = lookupTable[123];
        tempX[lookupTable[124]] = lookupTable[125];
        tempX[lookupTable[67]] = lookupTable[126];
        tempX[lookupTable[127]] = lookupTable[128];
        tempX[lookupTable[129]] = lookupTable[130];
        tempX[lookupTable[94]] = lookupTable[131];
        tempX[lookupTable[132]] = lookupTable[68];
        tempX[lookupTable[133]] = lookupTable[63];
        tempX[lookupTable[134]] = lookupTable[135];
        tempX[lookupTable[136]] = lookupTable[137];
        tempX[lookupTable[138]] = lookupTable[139];
        tempX[lookupTable[140]] = lookupTable[54];
        tempX[lookupTable[141]] = lookupTable[6];
        tempX[lookupTable[142]] = lookupTable[106];
        tempX[lookupTable[131]] = lookupTable[142];
        tempX[lookupTable[143]] = lookupTable[111];
        tempX[lookupTable[144]] = lookupTable[5];
        // From here on, a long run of slots receives table entry 17. In `render()`, a slot whose X
        // and Y both hold that value counts as having no placed location.
        tempX[lookupTable[145]] = lookupTable[17];
        tempX[lookupTable[146]] = lookupTable[17];
        tempX[lookupTable[147]] = lookupTable[17];
        tempX[lookupTable[148]] = lookupTable[17];
        tempX[lookupTable[111]] = lookupTable[17];
        tempX[lookupTable[149]] = lookupTable[17];
        tempX[lookupTable[150]] = lookupTable[17];
        tempX[lookupTable[74]] = lookupTable[17];
        tempX[lookupTable[114]] = lookupTable[17];
        tempX[lookupTable[151]] = lookupTable[17];
        tempX[lookupTable[152]] = lookupTable[17];
        tempX[lookupTable[153]] = lookupTable[17];
        tempX[lookupTable[154]] = lookupTable[17];
        tempX[lookupTable[155]] = lookupTable[17];
        tempX[lookupTable[36]] = lookupTable[17];
        tempX[lookupTable[156]] = lookupTable[17];
        tempX[lookupTable[65]] = lookupTable[17];
        tempX[lookupTable[157]] = lookupTable[17];
        tempX[lookupTable[95]] = lookupTable[17];
        tempX[lookupTable[158]] = lookupTable[17];
        tempX[lookupTable[159]] = lookupTable[17];
        tempX[lookupTable[160]] = lookupTable[17];
        tempX[lookupTable[161]] = lookupTable[17];
        tempX[lookupTable[162]] = lookupTable[17];
        tempX[lookupTable[163]] = lookupTable[17];
        tempX[lookupTable[99]] = lookupTable[17];
        tempX[lookupTable[25]] = lookupTable[17];
        tempX[lookupTable[164]] = lookupTable[17];
        tempX[lookupTable[165]] = lookupTable[17];
        tempX[lookupTable[166]] = lookupTable[17];
        tempX[lookupTable[167]] = lookupTable[17];
        tempX[lookupTable[168]] = lookupTable[17];
        tempX[lookupTable[169]] = lookupTable[17];
        tempX[lookupTable[170]] = lookupTable[17];
        tempX[lookupTable[171]] = lookupTable[17];
        tempX[lookupTable[172]] = lookupTable[17];
        tempX[lookupTable[173]] = lookupTable[17];
        tempX[lookupTable[76]] = lookupTable[17];
        tempX[lookupTable[174]] = lookupTable[17];
        tempX[lookupTable[175]] = lookupTable[17];
        tempX[lookupTable[115]] = lookupTable[17];
        tempX[lookupTable[176]] = lookupTable[17];
        tempX[lookupTable[63]] = lookupTable[17];
        tempX[lookupTable[97]] = lookupTable[17];
        tempX[lookupTable[177]] = lookupTable[17];
        tempX[lookupTable[178]] = lookupTable[17];
        tempX[lookupTable[179]] = lookupTable[17];
        tempX[lookupTable[180]] = lookupTable[17];
        tempX[lookupTable[181]] = lookupTable[17];
        tempX[lookupTable[182]] = lookupTable[17];
        tempX[lookupTable[183]] = lookupTable[17];
        tempX[lookupTable[44]] = lookupTable[17];
        tempX[lookupTable[135]] = lookupTable[17];
        tempX[lookupTable[184]] = lookupTable[17];
        tempX[lookupTable[185]] = lookupTable[17];
        tempX[lookupTable[186]] = lookupTable[17];
        tempX[lookupTable[187]] = lookupTable[17];
        tempX[lookupTable[188]] = lookupTable[17];
        tempX[lookupTable[189]] = lookupTable[17];
        tempX[lookupTable[190]] = lookupTable[17];
        tempX[lookupTable[101]] = lookupTable[17];
        tempX[lookupTable[191]] = lookupTable[17];
        tempX[lookupTable[192]] = lookupTable[17];
        tempX[lookupTable[193]] = lookupTable[17];
        tempX[lookupTable[194]] = lookupTable[17];
        tempX[lookupTable[195]] = lookupTable[17];
        tempX[lookupTable[40]] = lookupTable[17];
        tempX[lookupTable[196]] = lookupTable[17];
        tempX[lookupTable[120]] = lookupTable[17];
        tempX[lookupTable[197]] = lookupTable[17];
        tempX[lookupTable[198]] = lookupTable[17];
        tempX[lookupTable[199]] = lookupTable[17];
        tempX[lookupTable[200]] = lookupTable[17];
        tempX[lookupTable[128]] = lookupTable[17];
        tempX[lookupTable[46]] = lookupTable[17];
        tempX[lookupTable[201]] = lookupTable[17];
        tempX[lookupTable[202]] = lookupTable[17];
        tempX[lookupTable[203]] = lookupTable[17];
        tempX[lookupTable[204]] = lookupTable[17];
        tempX[lookupTable[205]] = lookupTable[17];
        tempX[lookupTable[103]] = lookupTable[17];
        tempX[lookupTable[206]] = lookupTable[17];
        tempX[lookupTable[39]] = lookupTable[17];
        tempX[lookupTable[207]] = lookupTable[17];
        tempX[lookupTable[119]] = lookupTable[17];
        tempX[lookupTable[208]] = lookupTable[17];
        tempX[lookupTable[34]] = lookupTable[17];
        tempX[lookupTable[209]] = lookupTable[17];
        tempX[lookupTable[210]] = lookupTable[17];
        tempX[lookupTable[211]] = lookupTable[17];
        tempX[lookupTable[212]] = lookupTable[17];
        tempX[lookupTable[213]] = lookupTable[17];
        tempX[lookupTable[214]] = lookupTable[17];
        tempX[lookupTable[215]] = lookupTable[17];
        tempX[lookupTable[216]] = lookupTable[17];
        tempX[lookupTable[217]] = lookupTable[17];
        tempX[lookupTable[218]] = lookupTable[17];
        tempX[lookupTable[219]] = lookupTable[17];
        tempX[lookupTable[220]] = lookupTable[17];
        tempX[lookupTable[48]] = lookupTable[17];
        tempX[lookupTable[41]] = lookupTable[17];
        tempX[lookupTable[105]] = lookupTable[17];
        tempX[lookupTable[221]] = lookupTable[17];
        tempX[lookupTable[222]] = lookupTable[17];
        tempX[lookupTable[223]] = lookupTable[17];
        tempX[lookupTable[117]] = lookupTable[17];
        tempX[lookupTable[224]] = lookupTable[17];
        tempX[lookupTable[225]] = lookupTable[17];
        tempX[lookupTable[226]] = lookupTable[17];
        tempX[lookupTable[227]] = lookupTable[17];
        tempX[lookupTable[228]] = lookupTable[17];
        tempX[lookupTable[229]] = lookupTable[17];
        tempX[lookupTable[230]] = lookupTable[17];
        tempX[lookupTable[79]] = lookupTable[17];
        tempX[lookupTable[231]] = lookupTable[17];
        tempX[lookupTable[232]] = lookupTable[17];
        tempX[lookupTable[233]] = lookupTable[17];
        tempX[lookupTable[234]] = lookupTable[17];
        tempX[lookupTable[235]] = lookupTable[17];
        // The finished X table is published only after every slot is written, so nothing reads a
        // partly built array.
        entityX = tempX;
        // Y coordinates follow the same slot order as the X table. The slot indices match those
        // above one for one, so each location's X and Y share an index.
        int[] tempY = new int[lookupTable[38]];
        tempY[lookupTable[0]] = lookupTable[17];
        tempY[lookupTable[17]] = lookupTable[140];
        tempY[lookupTable[5]] = lookupTable[146];
        tempY[lookupTable[18]] = lookupTable[36];
        tempY[lookupTable[30]] = lookupTable[150];
        tempY[lookupTable[21]] = lookupTable[170];
        tempY[lookupTable[32]] = lookupTable[155];
        tempY[lookupTable[45]] = lookupTable[115];
        tempY[lookupTable[19]] = lookupTable[192];
        tempY[lookupTable[47]] = lookupTable[34];
        tempY[lookupTable[13]] = lookupTable[216];
        tempY[lookupTable[50]] = lookupTable[42];
        tempY[lookupTable[9]] = lookupTable[236];
        tempY[lookupTable[53]] = lookupTable[80];
        tempY[lookupTable[37]] = lookupTable[237];
        tempY[lookupTable[31]] = lookupTable[238];
        tempY[lookupTable[57]] = lookupTable[239];
        tempY[lookupTable[24]] = lookupTable[240];
        tempY[lookupTable[28]] = lookupTable[241];
        tempY[lookupTable[61]] = lookupTable[242];
        tempY[lookupTable[6]] = lookupTable[76];
        tempY[lookupTable[64]] = lookupTable[114];
        tempY[lookupTable[66]] = lookupTable[149];
        tempY[lookupTable[68]] = lookupTable[67];
        tempY[lookupTable[70]] = lookupTable[216];
        tempY[lookupTable[72]] = lookupTable[84];
        tempY[lookupTable[8]] = lookupTable[77];
        tempY[lookupTable[75]] = lookupTable[86];
        tempY[lookupTable[77]] = lookupTable[104];
        tempY[lookupTable[78]] = lookupTable[6];
        tempY[lookupTable[27]] = lookupTable[118];
        tempY[lookupTable[69]] = lookupTable[102];
        tempY[lookupTable[82]] = lookupTable[61];
        tempY[lookupTable[84]] = lookupTable[7];
        tempY[lookupTable[86]] = lookupTable[127];
        tempY[lookupTable[35]] = lookupTable[25];
        tempY[lookupTable[87]] = lookupTable[105];
        tempY[lookupTable[89]] = lookupTable[213];
        tempY[lookupTable[91]] = lookupTable[101];
        tempY[lookupTable[93]] = lookupTable[225];
        tempY[lookupTable[7]] = lookupTable[49];
        tempY[lookupTable[96]] = lookupTable[243];
        tempY[lookupTable[98]] = lookupTable[244];
        tempY[lookupTable[100]] = lookupTable[245];
        tempY[lookupTable[102]] = lookupTable[80];
        tempY[lookupTable[104]] = lookupTable[244];
        tempY[lookupTable[106]] = lookupTable[43];
        tempY[lookupTable[107]] = lookupTable[246];
        tempY[lookupTable[109]] = lookupTable[247];
        tempY[lookupTable[110]] = lookupTable[248];
        tempY[lookupTable[112]] = lookupTable[249];
        tempY[lookupTable[113]] = lookupTable[250];
        tempY[lookupTable[108]] = lookupTable[251];
        tempY[lookupTable[116]] = lookupTable[252];
        tempY[lookupTable[118]] = lookupTable[71];
        tempY[lookupTable[73]] = lookupTable[248];
        tempY[lookupTable[121]] = lookupTable[5];
        tempY[lookupTable[122]] = lookupTable[253];
        tempY[lookupTable[124]] = lookupTable[254];
        tempY[lookupTable[67]] = lookupTable[195];
        tempY[lookupTable[127]] = lookupTable[57];
        tempY[lookupTable[129]] = lookupTable[28];
        tempY[lookupTable[94]] = lookupTable[243];
        tempY[lookupTable[132]] = lookupTable[255];
        tempY[lookupTable[133]] = lookupTable[256];
        tempY[lookupTable[134]] = lookupTable[230];
        tempY[lookupTable[136]] = lookupTable[179];
        tempY[lookupTable[138]] = lookupTable[178];
        tempY[lookupTable[140]] = lookupTable[191];
        tempY[lookupTable[141]] = lookupTable[170];
        tempY[lookupTable[142]] = lookupTable[44];
        tempY[lookupTable[131]] = lookupTable[135];
        tempY[lookupTable[143]] = lookupTable[46];
        tempY[lookupTable[144]] = lookupTable[18];
        // The Y table repeats the same run of table entry 17 over the same slots, so those
        // locations hold that value on both axes.
        tempY[lookupTable[145]] = lookupTable[17];
        tempY[lookupTable[146]] = lookupTable[17];
        tempY[lookupTable[147]] = lookupTable[17];
        tempY[lookupTable[148]] = lookupTable[17];
        tempY[lookupTable[111]] = lookupTable[17];
        tempY[lookupTable[149]] = lookupTable[17];
        tempY[lookupTable[150]] = lookupTable[17];
        tempY[lookupTable[74]] = lookupTable[17];
        tempY[lookupTable[114]] = lookupTable[17];
        tempY[lookupTable[151]] = lookupTable[17];
        tempY[lookupTable[152]] = lookupTable[17];
        tempY[lookupTable[153]] = lookupTable[17];
        tempY[lookupTable[154]] = lookupTable[17];
        tempY[lookupTable[155]] = lookupTable[17];
        tempY[lookupTable[36]] = lookupTable[17];
        tempY[lookupTable[156]] = lookupTable[17];
        tempY[lookupTable[65]] = lookupTable[17];
        tempY[lookupTable[157]] = lookupTable[17];
        tempY[lookupTable[95]] = lookupTable[17];
        tempY[lookupTable[158]] = lookupTable[17];
        tempY[lookupTable[159]] = lookupTable[17];
        tempY[lookupTable[160]] = lookupTable[17];
        tempY[lookupTable[161]] = lookupTable[17];
        tempY[lookupTable[162]] = lookupTable[17];
        tempY[lookupTable[163]] = lookupTable[17];
        tempY[lookupTable[99]] = lookupTable[17];
        tempY[lookupTable[25]] = lookupTable[17];
        tempY[lookupTable[164]] = lookupTable[17];
        tempY[lookupTable[165]] = lookupTable[17];
        tempY[lookupTable[166]] = lookupTable[17];
        tempY[lookupTable[167]] = lookupTable[17];
        tempY[lookupTable[168]] = lookupTable[17];
        tempY[lookupTable[169]] = lookupTable[17];
        tempY[lookupTable[170]] = lookupTable[17];
        tempY[lookupTable[171]] = lookupTable[17];
        tempY[lookupTable[172]] = lookupTable[17];
        tempY[lookupTable[173]] = lookupTable[17];
        tempY[lookupTable[76]] = lookupTable[17];
        tempY[lookupTable[174]] = lookupTable[17];
        tempY[lookupTable[175]] = lookupTable[17];
        tempY[lookupTable[115]] = lookupTable[17];
        tempY[lookupTable[176]] = lookupTable[17];
        tempY[lookupTable[63]] = lookupTable[17];
        tempY[lookupTable[97]] = lookupTable[17];
        tempY[lookupTable[177]] = lookupTable[17];
        tempY[lookupTable[178]] = lookupTable[17];
        tempY[lookupTable[179]] = lookupTable[17];
        tempY[lookupTable[180]] = lookupTable[17];
        tempY[lookupTable[181]] = lookupTable[17];
        tempY[lookupTable[182]] = lookupTable[17];
        tempY[lookupTable[183]] = lookupTable[17];
        tempY[lookupTable[44]] = lookupTable[17];
        tempY[lookupTable[135]] = lookupTable[17];
        tempY[lookupTable[184]] = lookupTable[17];
        tempY[lookupTable[185]] = lookupTable[17];
        tempY[lookupTable[186]] = lookupTable[17];
        tempY[lookupTable[187]] = lookupTable[17];
        tempY[lookupTable[188]] = lookupTable[17];
        tempY[lookupTable[189]] = lookupTable[17];
        tempY[lookupTable[190]] = lookupTable[17];
        tempY[lookupTable[101]] = lookupTable[17];
        tempY[lookupTable[191]] = lookupTable[17];
        tempY[lookupTable[192]] = lookupTable[17];
        tempY[lookupTable[193]] = lookupTable[17];
        tempY[lookupTable[194]] = lookupTable[17];
        tempY[lookupTable[195]] = lookupTable[17];
        tempY[lookupTable[40]] = lookupTable[17];
        tempY[lookupTable[196]] = lookupTable[17];
        tempY[lookupTable[120]] = lookupTable[17];
        tempY[lookupTable[197]] = lookupTable[17];
        tempY[lookupTable[198]] = lookupTable[17];
        tempY[lookupTable[199]] = lookupTable[17];
        tempY[lookupTable[200]] = lookupTable[17];
        tempY[lookupTable[128]] = lookupTable[17];
        tempY[lookupTable[46]] = lookupTable[17];
        tempY[lookupTable[201]] = lookupTable[17];
        tempY[lookupTable[202]] = lookupTable[17];
        tempY[lookupTable[203]] = lookupTable[17];
        tempY[lookupTable[204]] = lookupTable[17];
        tempY[lookupTable[205]] = lookupTable[17];
        tempY[lookupTable[103]] = lookupTable[17];
        tempY[lookupTable[206]] = lookupTable[17];
        tempY[lookupTable[39]] = lookupTable[17];
        tempY[lookupTable[207]] = lookupTable[17];
        tempY[lookupTable[119]] = lookupTable[17];
        tempY[lookupTable[208]] = lookupTable[17];
        tempY[lookupTable[34]] = lookupTable[17];
        tempY[lookupTable[209]] = lookupTable[17];
        tempY[lookupTable[210]] = lookupTable[17];
        tempY[lookupTable[211]] = lookupTable[17];
        tempY[lookupTable[212]] = lookupTable[17];
        tempY[lookupTable[213]] = lookupTable[17];
        tempY[lookupTable[214]] = lookupTable[17];
        tempY[lookupTable[215]] = lookupTable[17];
        tempY[lookupTable[216]] = lookupTable[17];
        tempY[lookupTable[217]] = lookupTable[17];
        tempY[lookupTable[218]] = lookupTable[17];
        tempY[lookupTable[219]] = lookupTable[17];
        tempY[lookupTable[220]] = lookupTable[17];
        tempY[lookupTable[48]] = lookupTable[17];
        tempY[lookupTable[41]] = lookupTable[17];
        tempY[lookupTable[105]] = lookupTable[17];
        tempY[lookupTable[221]] = lookupTable[17];
        tempY[lookupTable[222]] = lookupTable[17];
        tempY[lookupTable[223]] = lookupTable[17];
        tempY[lookupTable[117]] = lookupTable[17];
        tempY[lookupTable[224]] = lookupTable[17];
        tempY[lookupTable[225]] = lookupTable[17];
        tempY[lookupTable[226]] = lookupTable[17];
        tempY[lookupTable[227]] = lookupTable[17];
        tempY[lookupTable[228]] = lookupTable[17];
        tempY[lookupTable[229]] = lookupTable[17];
        tempY[lookupTable[230]] = lookupTable[17];
        tempY[lookupTable[79]] = lookupTable[17];
        tempY[lookupTable[231]] = lookupTable[17];
        tempY[lookupTable[232]] = lookupTable[17];
        tempY[lookupTable[233]] = lookupTable[17];
        tempY[lookupTable[234]] = lookupTable[17];
        tempY[lookupTable[235]] = lookupTable[17];
        // After this assignment both tables are complete and the class is ready for
        // `getInstance()`.
        entityY = tempY;
    }
}
