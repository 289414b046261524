/*
 * Runs a single map screen on which the player steers a cursor across either a large backdrop
 * dotted with numbered points or a scaled minimap of units, map objects, monsters, regions and the
 * player, and picks a point to send. Every numeric value comes from constantTable, which the
 * static initializer builds by decoding a byte table into constantTableData, unpacking it four
 * characters per int, and then filling the spriteX and spriteY point coordinates from it. Each
 * frame checkKeys moves the cursor with direction keys or taps, drags or eases the scroll offset,
 * and calls selectNearestSprite, whose second consecutive hit on one point hands that point to
 * PacketSender. render then draws everything in content coordinates shifted by the scroll offset.
 * enter loads images and releases fonts, release reverses both, and onEvent handles the button
 * commands, with resetCamera recomputing bounds, layout and cursor whenever the mode changes.
 */
package game11;

import javax.microedition.lcdui.Image;

public final class MapScene extends GameScreen implements EventListener {
    /**
     * Horizontal position of each point on the backdrop, before viewOffsetX is added; a point
     * whose X and Y both equal table entry 17 counts as unplaced in render, which then skips its
     * tiles and its current-point label.
     */
    private static int[] spriteX;
    /**
     * Vertical position of each point, indexed in step with spriteX and shifted by viewOffsetY
     * whenever it is drawn or hit-tested against the cursor.
     */
    private static int[] spriteY;
    /**
     * Cursor position in content coordinates, the space render draws in after translating by the
     * negated scroll; direction keys move it by entry 30 per frame and taps place it directly.
     */
    private static int cameraX;
    private static int cameraY;
    /**
     * Stepped by entry 17 on every checkKeys call and wrapped back to entry 0 once it exceeds
     * entry 29.
     */
    private static int frameTick;
    /**
     * Scroll offset the easing in checkKeys heads for; it is set to centre the cursor whenever the
     * cursor moves, and shifted directly by pointer drags.
     */
    private static int targetScrollX;
    private static int targetScrollY;
    /**
     * Upper bounds for scroll and target scroll, computed per mode in resetCamera and raised there
     * to at least zero, so an area smaller than the screen does not scroll at all.
     */
    private static int maxScrollX;
    private static int maxScrollY;
    /**
     * Current top-left of the visible area in content coordinates; render translates by its
     * negation, and checkKeys keeps it between zero and the max values on each axis.
     */
    private static int scrollX;
    private static int scrollY;
    /**
     * Per-frame step toward the target: the remaining gap shifted left by entry 17 so that it
     * carries fractional bits.
     */
    private static int velocityX;
    private static int velocityY;
    /**
     * Accumulated fixed-point motion; after each step only the bits kept by the mask in entry 31
     * remain, so fractions too small to move a whole pixel add up across frames instead of being
     * lost.
     */
    private static int velocityXRemainder;
    private static int velocityYRemainder;
    /**
     * True while a pointer press that began above the button bar may drag the view; it is cleared
     * when the press ends.
     */
    private boolean canDrag;
    /**
     * Chooses between the minimap view and the backdrop view; resetCamera and render both branch
     * on it, and onEvent sets it.
     */
    private boolean minimapMode;
    /**
     * Top-left corner of the minimap image in content coordinates, centred on screen by
     * resetCamera and clamped there so it is never negative.
     */
    private int minimapX;
    private int minimapY;
    /**
     * Pointer position from the previous drag step, so each frame applies only the movement since
     * then rather than the total since the press.
     */
    private int touchStartX;
    private int touchStartY;
    /**
     * Shared across instances and loaded once by enter; release clears backdrop and marker, and
     * the null backdrop makes the next enter reload all three images.
     */
    private static Image backdropImage;
    private static Image markerImage;
    private static Image cursorImage;
    /**
     * Single shared screen handed out by getInstance.
     */
    private static MapScene instance;
    /**
     * Index of the point under the cursor, or the no-selection value in entry 4 when none; render
     * shows its label and its number.
     */
    private static int selectedIndex;
    /**
     * Selection from the previous selectNearestSprite call, compared with the new one to detect a
     * repeated pick.
     */
    private static int lastSelectedIndex;
    /**
     * Horizontal shift added to every point so the backdrop sits centred when the screen is wider
     * than it; enter only updates it when that holds, otherwise it keeps its earlier value.
     */
    private static int viewOffsetX;
    private static int viewOffsetY;
    /**
     * Label of the centre button, decoded once when the class loads.
     */
    private static String defaultLabel;
    /**
     * Width and height of the backdrop image, measured when it is loaded and compared with the
     * screen size to choose how the backdrop is anchored.
     */
    private static int iconWidth;
    private static int iconHeight;
    /**
     * Point index the world reports under the pointer each frame; render treats a negative value
     * as nothing hovered.
     */
    private static int hoverIndex;
    /**
     * Right and bottom limits for the cursor, set by resetCamera and reduced there by entry 13 so
     * the cursor stays inside the far edge.
     */
    private int maxCameraX;
    private int maxCameraY;
    /**
     * Resource path for the backdrop image, decoded at class load and passed to
     * GameCanvas.loadImage in enter.
     */
    private static String backdropPath;
    private static String markerPath;
    private static String cursorPath;
    /**
     * Every numeric constant the class uses, unpacked from constantTableData; it must be filled
     * before any constructor or method runs, which the static initializer ensures by building it
     * first.
     */
    private static int[] constantTable;
    /**
     * Decoded text from the byte table in initStaticData, consumed four characters at a time by
     * initConstants.
     */
    private static String constantTableData;
    /**
     * Text placed before the selected point's number in the top-left label drawn by render.
     */
    private static String labelPrefix;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static MapScene getInstance() {
        if (instance == null) {
            instance = new MapScene();
        }
        return instance;
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        // The final two bytes are the checksum, so only the bytes before them are decoded; an
        // array of n bytes yields n minus two output bytes.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] seedTable = {};
        for (int i = 0; i < len; i++) {
            // Each step treats the byte as an unsigned value from 0 to 255, so the XORs and the
            // subtraction stay within one byte.
            int val = (int) data[i] & 255;
            // The byte is mixed first with a position term, i times 13 kept to eight bits, then
            // with a seed byte chosen by (i * 7 + 3) & 15, so one input byte decodes differently
            // at different positions; for i = 2 the position term is 26 and the seed slot is 1.
            int idx = (seedTable[(i * 7 + 3) & 15] & 255);
            val ^= (i * 13 & 255);
            val ^= idx;
            // A second seed byte, picked by i & 15, is subtracted modulo 256, wrapping negative
            // results back into range: 10 minus 20 gives 246.
            idx = (seedTable[i & 15] & 255);
            val = (val - idx) & 255;
            result[i] = (byte) val;
        }
        // Rolling hash over the decoded bytes with multiplier 31, kept to 16 bits; for decoded
        // bytes 65 and 66 it is 65, then 65 * 31 + 66 = 2081.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 255)) & 0xFFFF;
        }
        // The stored checksum is read high byte first from the last two bytes, so 2081 would be
        // stored as 8 followed by 33.
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        // A mismatch returns the empty string rather than partly decoded text, so callers get
        // either the full text or nothing.
        if (checksum != expected) {
            return "";
        }
        // The decoded bytes are read as UTF-8; an encoding failure also yields the empty string.
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public MapScene() {
        // Dragging starts enabled only if entry 0 is nonzero, and checkKeys arms it when a press
        // begins. Each button gets this screen as listener and an int from entries 1 to 3; enter
        // rebuilds the same three buttons on every entry. lastSelectedIndex starts at the
        // no-selection value in entry 4.
        this.canDrag = (constantTable[0] != 0);
        this.leftItem = new Button(Texts.leftLabel, this, constantTable[1], null);
        this.rightItem = new Button(Texts.rightLabel, this, constantTable[2], null);
        this.centerItem = new Button(defaultLabel, this, constantTable[3], null);
        lastSelectedIndex = constantTable[4];
    }

    @Override
    public final void checkKeys() {
        // The base class handles its shared input first; everything after it runs once per frame
        // for this screen.
        super.checkKeys();
        // frameTick is a wrapping counter: it rises by entry 17 and restarts from entry 0 after
        // passing entry 29.
        frameTick += constantTable[17];
        if (frameTick > constantTable[29]) {
            frameTick = constantTable[0];
        }
        // Ease the scroll position toward its target in fixed point.
        if (scrollX != targetScrollX || scrollY != targetScrollY) {
            // Shift binds looser than subtraction, so this is the gap shifted left by entry 17,
            // not scrollX shifted first. With a left shift of 1, a right shift of 4 and a mask of
            // 15, a gap of 10 gives velocity 20; the remainder gains 20, scroll moves by 1, and 4
            // is kept for the next frame, so the view closes in quickly when far and slowly when
            // near.
            velocityX = targetScrollX - scrollX << constantTable[17];
            velocityY = targetScrollY - scrollY << constantTable[17];
            velocityXRemainder += velocityX;
            // Only the whole-pixel part moves scrollX; masking with entry 31 keeps the fraction
            // for the next frame.
            scrollX += velocityXRemainder >> constantTable[30];
            velocityXRemainder &= constantTable[31];
            velocityYRemainder += velocityY;
            scrollY += velocityYRemainder >> constantTable[30];
            velocityYRemainder &= constantTable[31];
            // The target can lie outside the scroll range, so scroll is clamped to zero and
            // maxScroll on both axes after every easing step.
            if (scrollX < 0) {
                scrollX = constantTable[0];
            }
            if (scrollX > maxScrollX) {
                scrollX = maxScrollX;
            }
            if (scrollY < 0) {
                scrollY = constantTable[0];
            }
            if (scrollY > maxScrollY) {
                scrollY = maxScrollY;
            }
        }
        // Starts cleared; any direction key that acts this frame sets it, and then the scroll
        // target follows the cursor and the selection is re-run.
        boolean moving = constantTable[0] != 0;
        // Four input slots, chosen by entries 5, 19, 30 and 32, each move the cursor by entry 30
        // on one axis; more than one may act in the same frame, giving diagonal motion.
        if (GameCanvas.inputBlocked[constantTable[5]]) {
            cameraY -= constantTable[30];
            // Upward and leftward motion stops entry 13 short of the view offset, matching the
            // entry 13 inset render applies; downward and rightward motion stops at maxCamera.
            if (cameraY < viewOffsetY - constantTable[13]) {
                cameraY = viewOffsetY - constantTable[13];
            }
            // Only the flag's value matters, so repeated keys in one frame just set it again.
            moving = constantTable[17] != 0;
        }
        if (GameCanvas.inputBlocked[constantTable[19]]) {
            cameraY += constantTable[30];
            if (cameraY > maxCameraY) {
                cameraY = maxCameraY;
            }
            moving = constantTable[17] != 0;
        }
        if (GameCanvas.inputBlocked[constantTable[30]]) {
            cameraX -= constantTable[30];
            if (cameraX < viewOffsetX - constantTable[13]) {
                cameraX = viewOffsetX - constantTable[13];
            }
            moving = constantTable[17] != 0;
        }
        if (GameCanvas.inputBlocked[constantTable[32]]) {
            cameraX += constantTable[30];
            if (cameraX > maxCameraX) {
                cameraX = maxCameraX;
            }
            moving = constantTable[17] != 0;
        }
        if (moving) {
            // The target scroll puts the cursor at the middle of the screen: a cursor x of 300 on
            // a screen with half width 120 gives a target of 180; easing then clamps the resulting
            // scroll.
            targetScrollX = cameraX - GameCanvas.halfWidth;
            targetScrollY = cameraY - GameCanvas.halfHeight;
            selectNearestSprite();
        }
        // Hover comes from the world scene each frame, so render can label whichever point the
        // world currently reports.
        World world = World.currentScene();
        hoverIndex = world.findHoverIndex();
        // A new press counts only above the button bar, leaving presses on the buttons to the base
        // class; it arms dragging and records the start point, and clearing moved makes this
        // branch run once per press.
        if (GameCanvas.moved && GameCanvas.pointerY < GameCanvas.screenHeight - GameScreen.itemHeight) {
            GameCanvas.moved = (constantTable[0] != 0);
            this.canDrag = (constantTable[17] != 0);
            this.touchStartX = GameCanvas.pointerX;
            this.touchStartY = GameCanvas.pointerY;
        } else if (GameCanvas.pointerDown && this.canDrag) {
            // Dragging moves content with the finger: the pointer going from x 100 to 112 lowers
            // the target by 12, showing content further left.
            targetScrollX -= GameCanvas.pointerX - this.touchStartX;
            targetScrollY -= GameCanvas.pointerY - this.touchStartY;
            if (targetScrollX < 0) {
                targetScrollX = constantTable[0];
            }
            if (targetScrollY < 0) {
                targetScrollY = constantTable[0];
            }
            if (targetScrollX > maxScrollX) {
                targetScrollX = maxScrollX;
            }
            if (targetScrollY > maxScrollY) {
                targetScrollY = maxScrollY;
            }
            // The clamped target is copied straight into scroll, so the view follows the finger
            // without easing.
            scrollX = targetScrollX;
            scrollY = targetScrollY;
            // The start point is reset so the next frame adds only the movement made since this
            // one.
            this.touchStartX = GameCanvas.pointerX;
            this.touchStartY = GameCanvas.pointerY;
        }
        // When pointerHeld is set and the pointer ended within entry 13 of where it was pressed on
        // both axes, the press counts as a tap: the press point becomes content coordinates by
        // adding the scroll and subtracting entry 19, and the cursor jumps there before selecting.
        if (GameCanvas.pointerHeld) {
            int distX = GameCanvas.pressX - GameCanvas.pointerX;
            int distY = GameCanvas.pressY - GameCanvas.pointerY;
            if (TrigTable.abs(distX) < constantTable[13] && TrigTable.abs(distY) < constantTable[13]) {
                cameraX = scrollX + GameCanvas.pressX - constantTable[19];
                cameraY = scrollY + GameCanvas.pressY - constantTable[19];
                selectNearestSprite();
            }
            // Whether or not it was a tap, dragging stops and pointerHeld is cleared, so the same
            // press is handled only once.
            this.canDrag = (constantTable[0] != 0);
            GameCanvas.pointerHeld = (constantTable[0] != 0);
        }
        // On touch screens at least entry 33 wide, the buttons are laid out around the horizontal
        // centre near the bottom; the centre button is null in minimap mode, hence the checks.
        if (GameCanvas.touchEnabled && GameCanvas.screenWidth >= constantTable[33]) {
            if (this.centerItem != null) {
                this.centerItem.x = GameCanvas.screenWidth / constantTable[5] - constantTable[34];
            }
            // The right and left buttons sit at the half width shifted by entries 35 and 36, and
            // the centre one by entry 34.
            this.rightItem.x = GameCanvas.screenWidth / constantTable[5] - constantTable[35];
            this.leftItem.x = GameCanvas.screenWidth / constantTable[5] + constantTable[36];
            // All buttons share one row, entry 8 above the bottom of the screen.
            this.leftItem.y = this.rightItem.y = GameCanvas.screenHeight - constantTable[8];
            if (this.centerItem != null) {
                this.centerItem.y = this.rightItem.y;
            }
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Set to entry 17 once a monster or a hovered point is marked; that moves the number
        // label, adds the marker icon with help text at the end, and in minimap mode hides the
        // profile name.
        int hasMarker = constantTable[0];
        // The whole screen is filled with the colour in entry 0 first, since neither branch is
        // sure to cover every pixel.
        g.setColor(constantTable[0]);
        g.fillRect(constantTable[0], constantTable[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Two translations stack: a fixed inset of entry 13, then the negated scroll, so every
        // later coordinate is in content space.
        g.translate(constantTable[13], constantTable[13]);
        g.translate(-scrollX, -scrollY);
        if (this.minimapMode) {
            // Everything in this branch is placed relative to the minimap corner, with world
            // positions divided by entry 9 to fit the map image.
            g.drawImage(MapData.mapImage, this.minimapX, this.minimapY, constantTable[0]);
            for (int i = constantTable[0]; i < World.units.size(); ++i) {
                ByteTableHolder actor = (ByteTableHolder) World.units.elementAt(i);
                // A unit at world x 640 with a divisor of 8 would land 80 pixels right of the
                // minimap corner.
                int mapX = actor.posX / constantTable[9];
                int mapY = actor.posY / constantTable[9];
                // Units more than entry 5 below or above the player's depth get the colours in
                // entries 14 and 15; units within that band use entry 16.
                if (actor.depth < Actor.getInstance().depth - constantTable[5]) {
                    g.setColor(constantTable[14]);
                } else if (actor.depth > Actor.getInstance().depth + constantTable[5]) {
                    g.setColor(constantTable[15]);
                } else {
                    g.setColor(constantTable[16]);
                }
                // Each unit is a square of side entry 18, shifted back by entry 17 so it sits over
                // the scaled position.
                g.fillRect(this.minimapX + mapX - constantTable[17], this.minimapY + mapY - constantTable[17], constantTable[18], constantTable[18]);
            }
            for (int i = constantTable[0]; i < World.mapObjects.size(); ++i) {
                MapObject obj = (MapObject) World.mapObjects.elementAt(i);
                // Objects without a page, or whose page is the player, are skipped; the player is
                // drawn last on its own.
                if (obj.page == null || obj.page == Actor.getInstance()) {
                    continue;
                }
                int mapX = obj.page.posX / constantTable[9];
                int mapY = obj.page.posY / constantTable[9];
                // Objects blink: they are drawn only while frameCounter modulo entry 13 is under
                // entry 19, as a square of side entry 21 with a smaller square of side entry 18 in
                // a second colour inside it.
                if (GameCanvas.frameCounter % constantTable[13] < constantTable[19]) {
                    g.setColor(constantTable[20]);
                    g.fillRect(this.minimapX + mapX - constantTable[5], this.minimapY + mapY - constantTable[5], constantTable[21], constantTable[21]);
                    g.setColor(constantTable[22]);
                    g.fillRect(this.minimapX + mapX - constantTable[17], this.minimapY + mapY - constantTable[17], constantTable[18], constantTable[18]);
                }
            }

            World world = World.currentScene();
            // The world is refreshed before its monster list is read, so the markers reflect its
            // current contents.
            world.refresh();
            int index = constantTable[0];
            // Monsters do not blink; each gets the two squares plus the marker image, and any
            // monster sets hasMarker.
            while (index < World.monsters.size()) {
                Monster monster = (Monster) World.monsters.elementAt(index);
                int mapX = monster.posX / constantTable[9];
                int mapY = monster.posY / constantTable[9];
                g.setColor(constantTable[20]);
                g.fillRect(this.minimapX + mapX - constantTable[5], this.minimapY + mapY - constantTable[5], constantTable[21], constantTable[21]);
                g.setColor(constantTable[22]);
                g.fillRect(this.minimapX + mapX - constantTable[17], this.minimapY + mapY - constantTable[17], constantTable[18], constantTable[18]);
                g.drawImage(markerImage, this.minimapX + mapX, this.minimapY + mapY, constantTable[18]);
                index++;
                hasMarker = constantTable[17];
            }
            for (int i = constantTable[0]; i < MapData.regions.size(); i = (byte) (i + constantTable[17])) {
                Rect region = (Rect) MapData.regions.elementAt(i);
                // A region is placed by dividing x plus width, and y plus height, first by entry 5
                // and then by entry 9.
                int mapX = (int) (region.x + region.width) / constantTable[5] / constantTable[9];
                int mapY = (int) (region.y + region.height) / constantTable[5] / constantTable[9];
                // Regions blink on the same cycle as objects but swap the colours, drawing entry 0
                // outside and entry 20 inside.
                if (GameCanvas.frameCounter % constantTable[13] < constantTable[19]) {
                    g.setColor(constantTable[0]);
                    g.fillRect(this.minimapX + mapX - constantTable[5], this.minimapY + mapY - constantTable[5], constantTable[21], constantTable[21]);
                    g.setColor(constantTable[20]);
                    g.fillRect(this.minimapX + mapX - constantTable[17], this.minimapY + mapY - constantTable[17], constantTable[18], constantTable[18]);
                }
            }
            // The player is drawn after everything else so its square stays on top, using the same
            // scaling as the units.
            int mapX = Actor.getInstance().posX / constantTable[9];
            int mapY = Actor.getInstance().posY / constantTable[9];
            g.setColor(constantTable[20]);
            g.fillRect(this.minimapX + mapX - constantTable[5], this.minimapY + mapY - constantTable[5], constantTable[21], constantTable[21]);
            // The player's outer square is drawn every frame, but the inner one only when
            // frameCounter modulo entry 13 exceeds entry 21, so the centre flashes.
            if (GameCanvas.frameCounter % constantTable[13] > constantTable[21]) {
                g.setColor(constantTable[23]);
                g.fillRect(this.minimapX + mapX - constantTable[17], this.minimapY + mapY - constantTable[17], constantTable[18], constantTable[18]);
            }
            // The cursor image is drawn at the camera position, shifted left by entry 5; then the
            // base class draws its buttons.
            g.drawImage(cursorImage, cameraX - constantTable[5], cameraY, constantTable[0]);
            super.render(g);
            // When no monster was marked, the profile name appears near the bottom left instead,
            // entry 24 above the screen edge.
            if (hasMarker == 0) {
                BitmapFont.fontSmall.drawString(g, MapData.profileName, constantTable[13], GameCanvas.screenHeight - constantTable[24], constantTable[0]);
            }
        } else {
            // The backdrop is centred on each axis where the screen is larger than the image,
            // using anchor values from LookupTables.
            if (GameCanvas.screenWidth > iconWidth && GameCanvas.screenHeight > iconHeight) {
                g.drawImage(backdropImage, GameCanvas.halfWidth, GameCanvas.halfHeight, LookupTables.maxLevel);
            } else if (GameCanvas.screenWidth > iconWidth) {
                g.drawImage(backdropImage, GameCanvas.halfWidth, constantTable[0], LookupTables.rowCount);
            } else if (GameCanvas.screenHeight > iconHeight) {
                g.drawImage(backdropImage, constantTable[0], GameCanvas.halfHeight, LookupTables.topLevel);
            } else {
                // When the image is larger on both axes it starts at the origin and the scroll
                // offset pans across it.
                g.drawImage(backdropImage, constantTable[0], constantTable[0], constantTable[0]);
            }
            // Point labels are drawn only for a current index inside the labels array; the same
            // index reads spriteX and spriteY, so those arrays need at least as many slots as
            // there are labels.
            if (MapData.currentIndex < MapData.labels.length && MapData.currentIndex >= 0) {
                int mapOffset = constantTable[0];
                // Unplaced points, with both coordinates equal to entry 17, get no tiles and no
                // current label.
                if (spriteX[MapData.currentIndex] != constantTable[17] || spriteY[MapData.currentIndex] != constantTable[17]) {
                    // The label alignment comes from three bands of x: below entry 25 gives entry
                    // 0, above entry 26 gives entry 17, anything between gives entry 5; the hover
                    // and selected labels use the same rule.
                    mapOffset = spriteX[MapData.currentIndex] < constantTable[25] ? constantTable[0] : spriteX[MapData.currentIndex] > constantTable[26] ? constantTable[17] : constantTable[5];
                    // Tiles are drawn at the current point in screen position, that is, its
                    // coordinates plus the view offsets.
                    GameCanvas.drawTiles(spriteX[MapData.currentIndex] + viewOffsetX, spriteY[MapData.currentIndex] + viewOffsetY, g, constantTable[0] != 0);
                }
                int index = constantTable[0];
                int labelRefY = constantTable[0];
                // A hovered point takes priority over the current one: its name goes in the small
                // font, entry 6 above the point, with a marker on the point.
                if (hoverIndex >= 0) {
                    mapOffset = spriteX[hoverIndex] < constantTable[25] ? constantTable[0] : spriteX[hoverIndex] > constantTable[26] ? constantTable[17] : constantTable[5];
                    BitmapFont.fontSmall.drawStringOutlined(g, MapData.labels[hoverIndex], spriteX[hoverIndex] + viewOffsetX, spriteY[hoverIndex] + viewOffsetY - constantTable[6], mapOffset, BitmapFont.fontMono);
                    g.drawImage(markerImage, spriteX[hoverIndex] + viewOffsetX, spriteY[hoverIndex] + viewOffsetY, constantTable[18]);
                    hasMarker = constantTable[17];
                    // labelRefY keeps the shown label's y in backdrop space so the selected label
                    // can be moved clear of it.
                    labelRefY = spriteY[hoverIndex] - constantTable[6];
                } else if (spriteX[MapData.currentIndex] != constantTable[17] || spriteY[MapData.currentIndex] != constantTable[17]) {
                    labelRefY = spriteY[MapData.currentIndex] - constantTable[6];
                    BitmapFont.fontLarge.drawStringOutlined(g, MapData.labels[MapData.currentIndex], spriteX[MapData.currentIndex] + viewOffsetX, spriteY[MapData.currentIndex] + viewOffsetY - constantTable[6], mapOffset, BitmapFont.fontMono);
                }
                index = constantTable[0];
                // Each entry in the player's frameSet whose value is a valid point index gets a
                // marker; values outside the array are skipped rather than read.
                while (index < Actor.getInstance().frameSet.size()) {
                    ActorInfo frame = (ActorInfo) Actor.getInstance().frameSet.elementAt(index);
                    if (frame.value >= 0 && frame.value < spriteX.length) {
                        g.drawImage(markerImage, spriteX[frame.value] + viewOffsetX, spriteY[frame.value] + viewOffsetY, constantTable[18]);
                    }
                    index++;
                }
                // The selected label is drawn only when it is not already shown: not the current
                // point when nothing is hovered, and not the hovered point otherwise.
                if (selectedIndex >= 0 && ((hoverIndex < 0 && MapData.currentIndex != selectedIndex) || (hoverIndex >= 0 && selectedIndex != hoverIndex))) {
                    mapOffset = spriteX[selectedIndex] < constantTable[25] ? constantTable[0] : spriteX[selectedIndex] > constantTable[26] ? constantTable[17] : constantTable[5];
                    int selX = spriteX[selectedIndex];
                    int selRefY = spriteY[selectedIndex] - constantTable[6];
                    // If the selected label would sit just below the other label, within entry 27,
                    // it is pushed 40 further down; with the other label at 100, the selected at
                    // 110 and a limit above 10, it moves to 150.
                    if (selRefY > labelRefY && selRefY - labelRefY < constantTable[27]) {
                        selRefY += 40;
                    }
                    // If it would sit just above, within entry 6, it is lifted by 5 instead.
                    if (selRefY < labelRefY && labelRefY - selRefY < constantTable[6]) {
                        selRefY -= 5;
                    }
                    BitmapFont.fontLarge.drawStringOutlined(g, MapData.labels[selectedIndex], selX + viewOffsetX, selRefY + viewOffsetY, mapOffset, BitmapFont.fontMono);
                }
            }
            // After the cursor, the translation is undone by subtracting whatever the graphics
            // object now holds, so the base class draws its buttons in screen coordinates.
            g.drawImage(cursorImage, cameraX - constantTable[5], cameraY, constantTable[0]);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            super.render(g);
        }
        // The number label is shown only for selections above 0.
        if (selectedIndex > 0) {
            // With a marker drawn the number moves down to entry 28, leaving room for the icon and
            // help text at the top.
            int labelY = hasMarker != 0 ? constantTable[28] : constantTable[21];
            BitmapFont.fontLarge.drawStringOutlined(g, new StringBuilder(labelPrefix).append(selectedIndex).toString(), constantTable[21], labelY, constantTable[0], BitmapFont.fontMono);
        }
        // When a marker was drawn, a marker icon appears at the top left and the help text is
        // written beside it.
        if (hasMarker != 0) {
            g.drawImage(markerImage, constantTable[13], constantTable[13], constantTable[18]);
            BitmapFont.fontSmall.drawString(g, Texts.helpLabel, constantTable[6], constantTable[21], constantTable[0]);
        }
    }

    private static void initStaticData() {
        // Strings for the centre button, image loading and the number label are decoded once here;
        // each returns the empty string if its checksum fails.
        defaultLabel = decodeString(new byte[]{});
        backdropPath = decodeString(new byte[]{30, 18, 50, -18, 80, 125, -43, 48, 0});
        markerPath = decodeString(new byte[]{});
        cursorPath = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});

        // The table holds the constant data in encoded form and is decoded as a whole below; its
        // last two bytes are the checksum.
        byte[] table = new byte[1141];
        table[0] = 79;
        table[1] = -87;
        table[2] = -99;
        table[3] = 56;
        table[4] = -32;
        table[5] = -61;
        table[6] = 105;
        table[7] = -52;
        table[8] = -69;
        table[9] = 80;
        table[10] = -124;
        table[11] = -89;
        table[12] = -68;
        table[13] = -45;
        table[14] = -41;
        table[15] = 42;
        table[16] = -59;
        table[17] = -73;
        table[18] = -103;
        table[19] = -85;
        table[20] = 19;
        table[21] = -48;
        table[22] = 125;
        table[23] = -68;
        table[24] = 2;
        table[25] = -93;
        table[26] = -105;
        table[27] = 116;
        table[28] = -127;
        table[29] = -70;
        table[30] = -27;
        table[31] = 122;
        table[32] = -17;
        table[33] = 9;
        table[34] = 41;
        table[35] = -40;
        // Index 36 is never assigned and keeps Java's default zero, as do indices 292, 548, 633,
        // 804, 889 and 1080.
        table[37] = 99;
        table[38] = 54;
        table[39] = 43;
        table[40] = 115;
        table[41] = 48;
        table[42] = 58;
        table[43] = 4;
        table[44] = -47;
        table[45] = -118;
        table[46] = 43;
        table[47] = -118;
        table[48] = 63;
        table[49] = -40;
        table[50] = 89;
        table[51] = -120;
        table[52] = 112;
        table[53] = 50;
        table[54] = 64;
        table[55] = 27;
        table[56] = -93;
        table[57] = -63;
        table[58] = -50;
        table[59] = -44;
        table[60] = -31;
        table[61] = -38;
        table[62] = 93;
        table[63] = -38;
        table[64] = -55;
        table[65] = 31;
        table[66] = 31;
        table[67] = 34;
        table[68] = 102;
        table[69] = 121;
        table[70] = -82;
        table[71] = 12;
        table[72] = -110;
        table[73] = -112;
        table[74] = -60;
        table[75] = -28;
        table[76] = -4;
        table[77] = 105;
        table[78] = 82;
        table[79] = -87;
        table[80] = 95;
        table[81] = -71;
        table[82] = -83;
        table[83] = 40;
        table[84] = -111;
        table[85] = -45;
        table[86] = 126;
        table[87] = -69;
        table[88] = 6;
        table[89] = -96;
        table[90] = -108;
        table[91] = -76;
        table[92] = 73;
        table[93] = 122;
        table[94] = 98;
        table[95] = 121;
        table[96] = 106;
        table[97] = -118;
        table[98] = -72;
        table[99] = 95;
        table[100] = -64;
        table[101] = -93;
        table[102] = 14;
        table[103] = -18;
        table[104] = 51;
        table[105] = 112;
        table[106] = -93;
        table[107] = -117;
        table[108] = -111;
        table[109] = 74;
        table[110] = -9;
        table[111] = 74;
        table[112] = 58;
        table[113] = -38;
        table[114] = 77;
        table[115] = -56;
        table[116] = 48;
        table[117] = 98;
        table[118] = -34;
        table[119] = -37;
        table[120] = 99;
        table[121] = 108;
        table[122] = 52;
        table[123] = 20;
        table[124] = -95;
        table[125] = -35;
        table[126] = -97;
        table[127] = -102;
        table[128] = -49;
        table[129] = 41;
        table[130] = 3;
        table[131] = -72;
        table[132] = 96;
        table[133] = 67;
        table[134] = -8;
        table[135] = 11;
        table[136] = -109;
        table[137] = -1;
        table[138] = 20;
        table[139] = 36;
        table[140] = -15;
        table[141] = -22;
        table[142] = 83;
        table[143] = -86;
        table[144] = 31;
        table[145] = -7;
        table[146] = -4;
        table[147] = 104;
        table[148] = 80;
        table[149] = 19;
        table[150] = -92;
        table[151] = 123;
        table[152] = -61;
        table[153] = -31;
        table[154] = -108;
        table[155] = -12;
        table[156] = 1;
        table[157] = 58;
        table[158] = -91;
        table[159] = -102;
        table[160] = 111;
        table[161] = -119;
        table[162] = -67;
        table[163] = 123;
        table[164] = -128;
        table[165] = -29;
        table[166] = 78;
        table[167] = 3;
        table[168] = -13;
        table[169] = -80;
        table[170] = -92;
        table[171] = -6;
        table[172] = 81;
        table[173] = 10;
        table[174] = -73;
        table[175] = 53;
        table[176] = 56;
        table[177] = 89;
        table[178] = -115;
        table[179] = 8;
        table[180] = 54;
        table[181] = -33;
        table[182] = 30;
        table[183] = -101;
        table[184] = 35;
        table[185] = -126;
        table[186] = -8;
        table[187] = 84;
        table[188] = 97;
        table[189] = 90;
        table[190] = 5;
        table[191] = 8;
        table[192] = -113;
        table[193] = 105;
        table[194] = 93;
        table[195] = -69;
        table[196] = -92;
        table[197] = -125;
        table[198] = 46;
        table[199] = -53;
        table[200] = 22;
        table[201] = -109;
        table[202] = 68;
        table[203] = 100;
        table[204] = -79;
        table[205] = 39;
        table[206] = 23;
        table[207] = 106;
        table[208] = -33;
        table[209] = 50;
        table[210] = 45;
        table[211] = -88;
        table[212] = 16;
        table[213] = 17;
        table[214] = 106;
        table[215] = 59;
        table[216] = -125;
        table[217] = 32;
        table[218] = 29;
        table[219] = 52;
        table[220] = -63;
        table[221] = -6;
        table[222] = -27;
        table[223] = -17;
        table[224] = 47;
        table[225] = -55;
        table[226] = -3;
        table[227] = -37;
        table[228] = -37;
        table[229] = 35;
        table[230] = -114;
        table[231] = 107;
        table[232] = -66;
        table[233] = -16;
        table[234] = -28;
        table[235] = -60;
        table[236] = -36;
        table[237] = 85;
        table[238] = 119;
        table[239] = -54;
        table[240] = 127;
        table[241] = 86;
        table[242] = 83;
        table[243] = 72;
        table[244] = -80;
        table[245] = -13;
        table[246] = 67;
        table[247] = 91;
        table[248] = -29;
        table[249] = -127;
        table[250] = -68;
        table[251] = -108;
        table[252] = 33;
        table[253] = 27;
        table[254] = -86;
        table[255] = 26;
        table[256] = 79;
        table[257] = -88;
        table[258] = -118;
        table[259] = 56;
        table[260] = -32;
        table[261] = -61;
        table[262] = 126;
        table[263] = -117;
        table[264] = 19;
        table[265] = 81;
        table[266] = -86;
        table[267] = -92;
        table[268] = 113;
        table[269] = 107;
        table[270] = -30;
        table[271] = 42;
        table[272] = -97;
        table[273] = 120;
        table[274] = 20;
        table[275] = -24;
        table[276] = -48;
        table[277] = -109;
        table[278] = 41;
        table[279] = -5;
        table[280] = 67;
        table[281] = 97;
        table[282] = 107;
        table[283] = 116;
        table[284] = -127;
        table[285] = -70;
        table[286] = -109;
        table[287] = 122;
        table[288] = -17;
        table[289] = 9;
        table[290] = 42;
        table[291] = -40;
        table[293] = 99;
        table[294] = 96;
        table[295] = 43;
        table[296] = 115;
        table[297] = 48;
        table[298] = 62;
        table[299] = 4;
        table[300] = -47;
        table[301] = -118;
        table[302] = 122;
        table[303] = -118;
        table[304] = 63;
        table[305] = -39;
        table[306] = 20;
        table[307] = -120;
        table[308] = 112;
        table[309] = 51;
        table[310] = 125;
        table[311] = 27;
        table[312] = -93;
        table[313] = -64;
        table[314] = -20;
        table[315] = -44;
        table[316] = -31;
        table[317] = -38;
        table[318] = -126;
        table[319] = -98;
        table[320] = 15;
        table[321] = -23;
        table[322] = -35;
        table[323] = 81;
        table[324] = -96;
        table[325] = 3;
        table[326] = -82;
        table[327] = -128;
        table[328] = -45;
        table[329] = -112;
        table[330] = -60;
        table[331] = 85;
        table[332] = 49;
        table[333] = 42;
        table[334] = -105;
        table[335] = 13;
        table[336] = 95;
        table[337] = -71;
        table[338] = -83;
        table[339] = -65;
        table[340] = -112;
        table[341] = -45;
        table[342] = 126;
        table[343] = 87;
        table[344] = 3;
        table[345] = -96;
        table[346] = -108;
        table[347] = -39;
        table[348] = 65;
        table[349] = 122;
        table[350] = -89;
        table[351] = 4;
        table[352] = 114;
        table[353] = 73;
        table[354] = 125;
        table[355] = 24;
        table[356] = 7;
        table[357] = -56;
        table[358] = 14;
        table[359] = -21;
        table[360] = 51;
        table[361] = -77;
        table[362] = -39;
        table[363] = 68;
        table[364] = -111;
        table[365] = 74;
        table[366] = -41;
        table[367] = 74;
        table[368] = -1;
        table[369] = 24;
        table[370] = 91;
        table[371] = -56;
        table[372] = 48;
        table[373] = 115;
        table[374] = 63;
        table[375] = -37;
        table[376] = 99;
        table[377] = 1;
        table[378] = 4;
        table[379] = 20;
        table[380] = -95;
        table[381] = -102;
        table[382] = 37;
        table[383] = -102;
        table[384] = -49;
        table[385] = 41;
        table[386] = 121;
        table[387] = -72;
        table[388] = 96;
        table[389] = 66;
        table[390] = 2;
        table[391] = 11;
        table[392] = -109;
        table[393] = -48;
        table[394] = 33;
        table[395] = 36;
        table[396] = -15;
        table[397] = -21;
        table[398] = 96;
        table[399] = -86;
        table[400] = 31;
        table[401] = -7;
        table[402] = -117;
        table[403] = 104;
        table[404] = 80;
        table[405] = 18;
        table[406] = 68;
        table[407] = 123;
        table[408] = -61;
        table[409] = -32;
        table[410] = -1;
        table[411] = -12;
        table[412] = 1;
        table[413] = 58;
        table[414] = 41;
        table[415] = -6;
        table[416] = 111;
        table[417] = -119;
        table[418] = -31;
        table[419] = 88;
        table[420] = -128;
        table[421] = -29;
        table[422] = -73;
        table[423] = -85;
        table[424] = -13;
        table[425] = -80;
        table[426] = -47;
        table[427] = -124;
        table[428] = 81;
        table[429] = 10;
        table[430] = -115;
        table[431] = 10;
        table[432] = -65;
        table[433] = 89;
        table[434] = 40;
        table[435] = 8;
        table[436] = -16;
        table[437] = -77;
        table[438] = -31;
        table[439] = -101;
        table[440] = 35;
        table[441] = 64;
        table[442] = -78;
        table[443] = -46;
        table[444] = 97;
        table[445] = 90;
        table[446] = -57;
        table[447] = -114;
        table[448] = -113;
        table[449] = 105;
        table[450] = 93;
        table[451] = -70;
        table[452] = -50;
        table[453] = -125;
        table[454] = 46;
        table[455] = -53;
        table[456] = 96;
        table[457] = 16;
        table[458] = 68;
        table[459] = 100;
        table[460] = 127;
        table[461] = 25;
        table[462] = 23;
        table[463] = 106;
        table[464] = -33;
        table[465] = 75;
        table[466] = 45;
        table[467] = -88;
        table[468] = 16;
        table[469] = -84;
        table[470] = -2;
        table[471] = 59;
        table[472] = -125;
        table[473] = 28;
        table[474] = 20;
        table[475] = 52;
        table[476] = -63;
        table[477] = -54;
        table[478] = 39;
        table[479] = -70;
        table[480] = 47;
        table[481] = -72;
        table[482] = -3;
        table[483] = -104;
        table[484] = 64;
        table[485] = -3;
        table[486] = -114;
        table[487] = 107;
        table[488] = -77;
        table[489] = -62;
        table[490] = -28;
        table[491] = -60;
        table[492] = 17;
        table[493] = -3;
        table[494] = 119;
        table[495] = -54;
        table[496] = 127;
        table[497] = -57;
        table[498] = -51;
        table[499] = 72;
        table[500] = -80;
        table[501] = 65;
        table[502] = 94;
        table[503] = 91;
        table[504] = -29;
        table[505] = -67;
        table[506] = -76;
        table[507] = -108;
        table[508] = 33;
        table[509] = 92;
        table[510] = 50;
        table[511] = 26;
        table[512] = 79;
        table[513] = -87;
        table[514] = -21;
        table[515] = 56;
        table[516] = -32;
        table[517] = -61;
        table[518] = 40;
        table[519] = -23;
        table[520] = 19;
        table[521] = 80;
        table[522] = -124;
        table[523] = 102;
        table[524] = -61;
        table[525] = 106;
        table[526] = -41;
        table[527] = 42;
        table[528] = -57;
        table[529] = 121;
        table[530] = 109;
        table[531] = -24;
        table[532] = -103;
        table[533] = -109;
        table[534] = 62;
        table[535] = -5;
        table[536] = 6;
        table[537] = -1;
        table[538] = 84;
        table[539] = 116;
        table[540] = -127;
        table[541] = 116;
        table[542] = -25;
        table[543] = 122;
        table[544] = -24;
        table[545] = 102;
        table[546] = 61;
        table[547] = -40;
        table[549] = 32;
        table[550] = -72;
        table[551] = 43;
        table[552] = 115;
        table[553] = 48;
        table[554] = 24;
        table[555] = 4;
        table[556] = -47;
        table[557] = -118;
        table[558] = -11;
        table[559] = -27;
        table[560] = 63;
        table[561] = -39;
        table[562] = 13;
        table[563] = 77;
        table[564] = 112;
        table[565] = 51;
        table[566] = -97;
        table[567] = -58;
        table[568] = -93;
        table[569] = -64;
        table[570] = -12;
        table[571] = -109;
        table[572] = -31;
        table[573] = -38;
        table[574] = 71;
        table[575] = 25;
        table[576] = 15;
        table[577] = -23;
        table[578] = -35;
        table[579] = -72;
        table[580] = -96;
        table[581] = 3;
        table[582] = -82;
        table[583] = -118;
        table[584] = -45;
        table[585] = -112;
        table[586] = -60;
        table[587] = 106;
        table[588] = 49;
        table[589] = 42;
        table[590] = -105;
        table[591] = 84;
        table[592] = 95;
        table[593] = -71;
        table[594] = -82;
        table[595] = -7;
        table[596] = -112;
        table[597] = -45;
        table[598] = 126;
        table[599] = 124;
        table[600] = 3;
        table[601] = -96;
        table[602] = -107;
        table[603] = -38;
        table[604] = 65;
        table[605] = 122;
        table[606] = -89;
        table[607] = -122;
        table[608] = -81;
        table[609] = 73;
        table[610] = 125;
        table[611] = -27;
        table[612] = -64;
        table[613] = -93;
        table[614] = 14;
        table[615] = 81;
        table[616] = 51;
        table[617] = 112;
        table[618] = 100;
        table[619] = -4;
        table[620] = -111;
        table[621] = 74;
        table[622] = -9;
        table[623] = -13;
        table[624] = -1;
        table[625] = 25;
        table[626] = 77;
        table[627] = 50;
        table[628] = 48;
        table[629] = 115;
        table[630] = -34;
        table[631] = 100;
        table[632] = 99;
        table[634] = 52;
        table[635] = -88;
        table[636] = -95;
        table[637] = -102;
        table[638] = 7;
        table[639] = 47;
        table[640] = -49;
        table[641] = 41;
        table[642] = 29;
        table[643] = 79;
        table[644] = 96;
        table[645] = 67;
        table[646] = -18;
        table[647] = -69;
        table[648] = -109;
        table[649] = -48;
        table[650] = 4;
        table[651] = -105;
        table[652] = -15;
        table[653] = -22;
        table[654] = 87;
        table[655] = 6;
        table[656] = 31;
        table[657] = -7;
        table[658] = -19;
        table[659] = -123;
        table[660] = 80;
        table[661] = 19;
        table[662] = -66;
        table[663] = -47;
        table[664] = -61;
        table[665] = -32;
        table[666] = -44;
        table[667] = 67;
        table[668] = 1;
        table[669] = 58;
        table[670] = 103;
        table[671] = 83;
        table[672] = 111;
        table[673] = -119;
        table[674] = -67;
        table[675] = -77;
        table[676] = -128;
        table[677] = -29;
        table[678] = 78;
        table[679] = 6;
        table[680] = -13;
        table[681] = -80;
        table[682] = -92;
        table[683] = 42;
        table[684] = 81;
        table[685] = 10;
        table[686] = -73;
        table[687] = -87;
        table[688] = -65;
        table[689] = 89;
        table[690] = -115;
        table[691] = -24;
        table[692] = -16;
        table[693] = -77;
        table[694] = 30;
        table[695] = 58;
        table[696] = 35;
        table[697] = 64;
        table[698] = 116;
        table[699] = -10;
        table[700] = 97;
        table[701] = 90;
        table[702] = -57;
        table[703] = -57;
        table[704] = -113;
        table[705] = 105;
        table[706] = 93;
        table[707] = 102;
        table[708] = 32;
        table[709] = -125;
        table[710] = 46;
        table[711] = 80;
        table[712] = 83;
        table[713] = 16;
        table[714] = 68;
        table[715] = -4;
        table[716] = -79;
        table[717] = -86;
        table[718] = 23;
        table[719] = -13;
        table[720] = -33;
        table[721] = 57;
        table[722] = 45;
        table[723] = 50;
        table[724] = 16;
        table[725] = 83;
        table[726] = -2;
        table[727] = -92;
        table[728] = -125;
        table[729] = 32;
        table[730] = 20;
        table[731] = -88;
        table[732] = -63;
        table[733] = -6;
        table[734] = 39;
        table[735] = 47;
        table[736] = 47;
        table[737] = -55;
        table[738] = -3;
        table[739] = 14;
        table[740] = 64;
        table[741] = 35;
        table[742] = -114;
        table[743] = -5;
        table[744] = -77;
        table[745] = -16;
        table[746] = -28;
        table[747] = 85;
        table[748] = 17;
        table[749] = -54;
        table[750] = 119;
        table[751] = 69;
        table[752] = 127;
        table[753] = -103;
        table[754] = -51;
        table[755] = -58;
        table[756] = -80;
        table[757] = -13;
        table[758] = 94;
        table[759] = -48;
        table[760] = -29;
        table[761] = -128;
        table[762] = -76;
        table[763] = 28;
        table[764] = 33;
        table[765] = 26;
        table[766] = -121;
        table[767] = -109;
        table[768] = 79;
        table[769] = -87;
        table[770] = -99;
        table[771] = -78;
        table[772] = -32;
        table[773] = -61;
        table[774] = 110;
        table[775] = 4;
        table[776] = 19;
        table[777] = 80;
        table[778] = -124;
        table[779] = 40;
        table[780] = 113;
        table[781] = 106;
        table[782] = -41;
        table[783] = -87;
        table[784] = -97;
        table[785] = 121;
        table[786] = 109;
        table[787] = -86;
        table[788] = 80;
        table[789] = -109;
        table[790] = 62;
        table[791] = -5;
        table[792] = 5;
        table[793] = -31;
        table[794] = 84;
        table[795] = 116;
        table[796] = -127;
        table[797] = -4;
        table[798] = 101;
        table[799] = 122;
        table[800] = -17;
        table[801] = 9;
        table[802] = -1;
        table[803] = 91;
        table[805] = 99;
        table[806] = -50;
        table[807] = 109;
        table[808] = -9;
        table[809] = 48;
        table[810] = 36;
        table[811] = 4;
        table[812] = 31;
        table[813] = 15;
        table[814] = 55;
        table[815] = -118;
        table[816] = 63;
        table[817] = 23;
        table[818] = -124;
        table[819] = -120;
        table[820] = 112;
        table[821] = 51;
        table[822] = -40;
        table[823] = 99;
        table[824] = -93;
        table[825] = -64;
        table[826] = -12;
        table[827] = 22;
        table[828] = 86;
        table[829] = -38;
        table[830] = 71;
        table[831] = -38;
        table[832] = -55;
        table[833] = 127;
        table[834] = -35;
        table[835] = 120;
        table[836] = -96;
        table[837] = 65;
        table[838] = 49;
        table[839] = 75;
        table[840] = -45;
        table[841] = -112;
        table[842] = 2;
        table[843] = 25;
        table[844] = 49;
        table[845] = 42;
        table[846] = -105;
        table[847] = -44;
        table[848] = -18;
        table[849] = -71;
        table[850] = -83;
        table[851] = 40;
        table[852] = 86;
        table[853] = 67;
        table[854] = 126;
        table[855] = -69;
        table[856] = 3;
        table[857] = 98;
        table[858] = 5;
        table[859] = -76;
        table[860] = 65;
        table[861] = 122;
        table[862] = 101;
        table[863] = 84;
        table[864] = -81;
        table[865] = 73;
        table[866] = 125;
        table[867] = 90;
        table[868] = 85;
        table[869] = -93;
        table[870] = 14;
        table[871] = -21;
        table[872] = 117;
        table[873] = -18;
        table[874] = 100;
        table[875] = 68;
        table[876] = -111;
        table[877] = 12;
        table[878] = 94;
        table[879] = 74;
        table[880] = -1;
        table[881] = 25;
        table[882] = -113;
        table[883] = 96;
        table[884] = 48;
        table[885] = 115;
        table[886] = -34;
        table[887] = -99;
        table[888] = -4;
        table[890] = 52;
        table[891] = 20;
        table[892] = 111;
        table[893] = 53;
        table[894] = 7;
        table[895] = -102;
        table[896] = -49;
        table[897] = -25;
        table[898] = -126;
        table[899] = -72;
        table[900] = 96;
        table[901] = 67;
        table[902] = -88;
        table[903] = 104;
        table[904] = -109;
        table[905] = -48;
        table[906] = 4;
        table[907] = -26;
        table[908] = 94;
        table[909] = -22;
        table[910] = 87;
        table[911] = -86;
        table[912] = -39;
        table[913] = 23;
        table[914] = -19;
        table[915] = 104;
        table[916] = 80;
        table[917] = 81;
        table[918] = -39;
        table[919] = 123;
        table[920] = -61;
        table[921] = -32;
        table[922] = 18;
        table[923] = 16;
        table[924] = 1;
        table[925] = 58;
        table[926] = 103;
        table[927] = -60;
        table[928] = -60;
        table[929] = -119;
        table[930] = -67;
        table[931] = 88;
        table[932] = 70;
        table[933] = -123;
        table[934] = 78;
        table[935] = -85;
        table[936] = -13;
        table[937] = 114;
        table[938] = 15;
        table[939] = -124;
        table[940] = 81;
        table[941] = 10;
        table[942] = 117;
        table[943] = 82;
        table[944] = -65;
        table[945] = 89;
        table[946] = -115;
        table[947] = 74;
        table[948] = 9;
        table[949] = -77;
        table[950] = 30;
        table[951] = -101;
        table[952] = 101;
        table[953] = -22;
        table[954] = 116;
        table[955] = 84;
        table[956] = 97;
        table[957] = 28;
        table[958] = 122;
        table[959] = 90;
        table[960] = -113;
        table[961] = 105;
        table[962] = -97;
        table[963] = -84;
        table[964] = 32;
        table[965] = -125;
        table[966] = 46;
        table[967] = -115;
        table[968] = -29;
        table[969] = 16;
        table[970] = 68;
        table[971] = 100;
        table[972] = 127;
        table[973] = 27;
        table[974] = 23;
        table[975] = 106;
        table[976] = -33;
        table[977] = -9;
        table[978] = -33;
        table[979] = -88;
        table[980] = 16;
        table[981] = 83;
        table[982] = -72;
        table[983] = 111;
        table[984] = -125;
        table[985] = 32;
        table[986] = 20;
        table[987] = -10;
        table[988] = 26;
        table[989] = -6;
        table[990] = 39;
        table[991] = -70;
        table[992] = -23;
        table[993] = 51;
        table[994] = -3;
        table[995] = -104;
        table[996] = 64;
        table[997] = 97;
        table[998] = -59;
        table[999] = 107;
        table[1000] = -77;
        table[1001] = -16;
        table[1002] = 34;
        table[1003] = 12;
        table[1004] = 17;
        table[1005] = -54;
        table[1006] = 119;
        table[1007] = -12;
        table[1008] = -96;
        table[1009] = -103;
        table[1010] = -51;
        table[1011] = 72;
        table[1012] = 118;
        table[1013] = -71;
        table[1014] = 94;
        table[1015] = 91;
        table[1016] = -29;
        table[1017] = 66;
        table[1018] = 8;
        table[1019] = -108;
        table[1020] = 33;
        table[1021] = 26;
        table[1022] = 69;
        table[1023] = 95;
        table[1024] = 79;
        table[1025] = -87;
        table[1026] = -99;
        table[1027] = 122;
        table[1028] = 34;
        table[1029] = -61;
        table[1030] = 110;
        table[1031] = -117;
        table[1032] = 85;
        table[1033] = -105;
        table[1034] = -124;
        table[1035] = -92;
        table[1036] = 113;
        table[1037] = 45;
        table[1038] = 87;
        table[1039] = 42;
        table[1040] = -97;
        table[1041] = 121;
        table[1042] = -88;
        table[1043] = 64;
        table[1044] = -48;
        table[1045] = -109;
        table[1046] = 62;
        table[1047] = -68;
        table[1048] = -5;
        table[1049] = 96;
        table[1050] = 84;
        table[1051] = 117;
        table[1052] = -74;
        table[1053] = -70;
        table[1054] = -25;
        table[1055] = 123;
        table[1056] = -37;
        table[1057] = 9;
        table[1058] = 61;
        table[1059] = -39;
        table[1060] = 4;
        table[1061] = 99;
        table[1062] = -50;
        table[1063] = 43;
        table[1064] = 54;
        table[1065] = -104;
        table[1066] = 36;
        table[1067] = 4;
        table[1068] = -47;
        table[1069] = -51;
        table[1070] = -85;
        table[1071] = -118;
        table[1072] = 63;
        table[1073] = -39;
        table[1074] = -56;
        table[1075] = 56;
        table[1076] = 112;
        table[1077] = 51;
        table[1078] = -98;
        table[1079] = 92;
        table[1081] = -64;
        table[1082] = -12;
        table[1083] = -44;
        table[1084] = 44;
        table[1085] = 118;
        table[1086] = 71;
        table[1087] = -38;
        table[1088] = 15;
        table[1089] = 38;
        table[1090] = 70;
        table[1091] = 120;
        table[1092] = -96;
        table[1093] = 3;
        table[1094] = -23;
        table[1095] = 1;
        table[1096] = -45;
        table[1097] = -112;
        table[1098] = -60;
        table[1099] = 39;
        table[1100] = -19;
        table[1101] = 42;
        table[1102] = -105;
        table[1103] = -22;
        table[1104] = -102;
        table[1105] = 127;
        table[1106] = -83;
        table[1107] = 40;
        table[1108] = -111;
        table[1109] = -44;
        table[1110] = 126;
        table[1111] = -69;
        table[1112] = 4;
        table[1113] = -82;
        table[1114] = -108;
        table[1115] = -76;
        table[1116] = 65;
        table[1117] = 61;
        table[1118] = 20;
        table[1119] = 58;
        table[1120] = -81;
        table[1121] = 73;
        table[1122] = -72;
        table[1123] = 72;
        table[1124] = -64;
        table[1125] = -93;
        table[1126] = 14;
        table[1127] = -84;
        table[1128] = -72;
        table[1129] = 112;
        table[1130] = 100;
        table[1131] = 68;
        table[1132] = 92;
        table[1133] = -23;
        table[1134] = -9;
        table[1135] = 74;
        table[1136] = -1;
        table[1137] = -42;
        table[1138] = -68;
        // These two final bytes hold the expected checksum, high byte first, and are not part of
        // the decoded text.
        table[1139] = -119;
        table[1140] = 8;

        // The decoded text must be stored before initConstants runs, because that method unpacks
        // it; the static initializer calls them in this order.
        constantTableData = decodeString(table);
    }

    // Picks the map point under the cursor; picking the same point twice in a row sends it.
    private static void selectNearestSprite() {
        // The previous pick is saved before clearing, so a repeat can be detected across calls.
        lastSelectedIndex = selectedIndex;
        // Entry 4 is the no-selection value; it remains if no point is near the cursor.
        selectedIndex = constantTable[4];
        int index = constantTable[0];
        // Points are scanned in index order and the first within entry 13 of the cursor on both
        // axes wins, a square hit box rather than a distance; with a box of 10, a point at 105,
        // 200 matches a cursor at 100, 195.
        while (index < spriteX.length) {
            if (TrigTable.abs(cameraX - (spriteX[index] + viewOffsetX)) < constantTable[13] && TrigTable.abs(cameraY - (spriteY[index] + viewOffsetY)) < constantTable[13]) {
                selectedIndex = index;
                // A second consecutive call landing on the same point sends its index and clears
                // both fields, so a third call starts over. Since checkKeys calls this on every
                // frame a direction key moves the cursor, consecutive frames that stay inside one
                // point's box also count as a repeat.
                if (lastSelectedIndex != constantTable[4] && lastSelectedIndex == selectedIndex) {
                    PacketSender.getInstance().sendByteAt(selectedIndex);
                    lastSelectedIndex = constantTable[4];
                    selectedIndex = constantTable[4];
                }
                // Only the first matching point is considered, even if later points also fall
                // inside the box.
                break;
            }
            ++index;
        }
    }

    // Packs every four chars of the decoded data into one int.
    private static void initConstants() {
        String data = constantTableData;
        // Each int takes four characters, so leftover characters beyond a multiple of four are
        // dropped, and text shorter than four characters gives an empty table.
        int count = data.length() / 4;
        constantTable = new int[count];
        int i = 0;
        while (i < count) {
            // Characters are combined high first without masking, so each is expected to hold a
            // value from 0 to 255; the characters 0, 0, 1 and 44 give the entry 256 + 44 = 300.
            constantTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
            ++i;
        }
    }

    @Override
    public final void onEvent(int type, Object arg) {
        // Only the three listed types are handled; any other type falls through to the default and
        // does nothing.
        switch (type) {
            case 1000: {
                // Command 1000: if the player has no health left or is in the state given by entry
                // 37, the right button becomes the world's back button and health is set to entry
                // 0.
                if (Actor.getInstance().currentHealth <= 0 || Actor.getInstance().state == constantTable[37]) {
                    this.rightItem = World.currentScene().backButton;
                    Actor.getInstance().currentHealth = constantTable[0];
                }
                // The world scene is entered in every case, after any reset above.
                World.currentScene().enter();
                break;
            }
            case 14004: {
                // Command 14004 starts a GcTask for the current selection on its own thread, so
                // this callback returns at once.
                new Thread(new GcTask(selectedIndex)).start();
                break;
            }
            case 1001: {
                // Command 1001 flips the mode, but the flip only chooses which table bit becomes
                // the new value: bit 0 of entry 17 after flipping on, bit 0 of entry 0 after
                // flipping off.
                this.minimapMode = !this.minimapMode;
                if (this.minimapMode) {
                    this.minimapMode = (constantTable[17] & 1) != 0;
                } else {
                    this.minimapMode = (constantTable[0] & 1) != 0;
                }
                // resetCamera rebuilds the centre button, bounds and cursor position for the mode
                // just chosen.
                this.resetCamera();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void enter() {
        // Sprite images are released and map assets loaded before resetCamera measures the map
        // image below.
        super.enter();
        SpriteCache2.releaseImages();
        MapData.loadAssets();
        // Buttons are recreated on each entry; resetCamera may then drop the centre one in minimap
        // mode.
        this.leftItem = new Button(Texts.leftLabel, this, constantTable[1], null);
        this.rightItem = new Button(Texts.rightLabel, this, constantTable[2], null);
        this.centerItem = new Button(defaultLabel, this, constantTable[3], null);
        // The three images are loaded together only while backdropImage is null, and the
        // backdrop's size is measured along with them.
        if (backdropImage == null) {
            backdropImage = GameCanvas.loadImage(backdropPath);
            markerImage = GameCanvas.loadImage(markerPath);
            cursorImage = GameCanvas.loadImage(cursorPath);
            iconWidth = ScaledGraphics.getImageWidth(backdropImage);
            iconHeight = ScaledGraphics.getImageHeight(backdropImage);
        }
        // Offsets centre the backdrop on larger screens, with the horizontal one also moved left
        // by entry 9; on smaller screens the earlier offset stays, which is entry 0 until first
        // changed.
        if (GameCanvas.screenWidth > iconWidth) {
            viewOffsetX = GameCanvas.halfWidth - iconWidth / constantTable[5] - constantTable[9];
        }
        if (GameCanvas.screenHeight > iconHeight) {
            viewOffsetY = GameCanvas.halfHeight - iconHeight / constantTable[5];
        }
        // resetCamera uses the offsets just computed, placing the cursor on the current point plus
        // those offsets, and the selection is then taken from that cursor position.
        this.resetCamera();
        selectNearestSprite();
        // Fonts are released here and loaded back in release.
        BitmapFont.fontCompact.release();
        BitmapFont.fontLight.release();
        BitmapFont.fontShadow.release();
        BitmapFont.fontHeavy.release();
        BitmapFont.fontHeavy.release();
        BitmapFont.fontPlain.release();
        BitmapFont.fontTitle.release();
        BitmapFont.fontWide.release();
        BitmapFont.fontHeader.release();
        BitmapFont.fontItalic.release();
        BitmapFont.fontNarrow.release();
        BitmapFont.fontBold.release();
        BitmapFont.fontDense.release();
        BitmapFont.fontPrimary.release();
        BitmapFont.fontFooter.release();
        // Garbage collection runs once after all the releases.
        System.gc();
        // lastSelectedIndex returns to the no-selection value, and MapData.lastIndex records the
        // current map index.
        lastSelectedIndex = constantTable[4];
        MapData.lastIndex = MapData.currentIndex;
    }

    private void resetCamera() {
        // The centre button exists only in the backdrop view; checkKeys checks for null before
        // placing it.
        if (this.minimapMode) {
            this.centerItem = null;
        } else {
            this.centerItem = new Button(defaultLabel, this, constantTable[3], null);
        }
        int mapWidth = ScaledGraphics.getImageWidth(MapData.mapImage);
        // The minimap is centred in the screen less entry 6 at the bottom, dividing by entry 5; a
        // map larger than the screen is pinned at 0 instead of going negative.
        this.minimapX = (GameCanvas.screenWidth - mapWidth) / constantTable[5];
        this.minimapY = (GameCanvas.screenHeight - constantTable[6] - ScaledGraphics.getImageHeight(MapData.mapImage)) / constantTable[5];
        if (this.minimapX < 0) {
            this.minimapX = constantTable[0];
        }
        if (this.minimapY < 0) {
            this.minimapY = constantTable[0];
        }
        if (this.minimapMode) {
            // In minimap mode the scrollable area is the map plus margins of entries 6 and 7, less
            // the screen size.
            maxScrollX = mapWidth + constantTable[6] - GameCanvas.screenWidth;
            maxScrollY = ScaledGraphics.getImageHeight(MapData.mapImage) + constantTable[7] - GameCanvas.screenHeight;
            this.maxCameraX = mapWidth + constantTable[6];
            this.maxCameraY = ScaledGraphics.getImageHeight(MapData.mapImage) + constantTable[7];
            // The cursor limits are raised to at least the screen height less entry 8 and the
            // screen width, so the cursor can cross the whole visible area even for a small map.
            if (this.maxCameraY < GameCanvas.screenHeight - constantTable[8]) {
                this.maxCameraY = GameCanvas.screenHeight - constantTable[8];
            }
            if (this.maxCameraX < GameCanvas.screenWidth) {
                this.maxCameraX = GameCanvas.screenWidth;
            }
            // The cursor starts on the player, using the same division by entry 9 as render, so it
            // lands on the player's square.
            cameraX = this.minimapX + Actor.getInstance().posX / constantTable[9];
            cameraY = this.minimapY + Actor.getInstance().posY / constantTable[9];
        } else {
            // In the backdrop view the scroll area comes from entry 10 less the screen size, so it
            // depends only on the table and the screen.
            maxScrollX = constantTable[10] - GameCanvas.screenWidth;
            maxScrollY = constantTable[10] - GameCanvas.screenHeight;
            // The cursor starts on the current point; the current index must be a valid point
            // index here.
            cameraX = spriteX[MapData.currentIndex] + viewOffsetX;
            cameraY = spriteY[MapData.currentIndex] + viewOffsetY;
            // Cursor limits come from entries 11 and 12, shifted by the view offsets like the
            // points themselves.
            this.maxCameraX = constantTable[11] + viewOffsetX;
            this.maxCameraY = constantTable[12] + viewOffsetY;
        }
        // Both modes keep the cursor entry 13 inside its far limits, matching the entry 13 margin
        // on the near side in checkKeys.
        this.maxCameraX -= constantTable[13];
        this.maxCameraY -= constantTable[13];
        // A negative range means the content fits on screen, so scrolling is pinned at zero.
        if (maxScrollX < 0) {
            maxScrollX = constantTable[0];
        }
        if (maxScrollY < 0) {
            maxScrollY = constantTable[0];
        }
        // The view restarts at the origin and the target is then centred on the cursor, so the
        // first frames ease from the top-left toward the cursor, with easing clamping scroll to
        // the range.
        scrollY = constantTable[0];
        scrollX = constantTable[0];
        targetScrollY = constantTable[0];
        targetScrollX = constantTable[0];
        targetScrollX = cameraX - GameCanvas.halfWidth;
        targetScrollY = cameraY - GameCanvas.halfHeight;
    }

    @Override
    public final void release() {
        // Image references are dropped and garbage collected before map assets are unloaded;
        // cursorImage stays set, but the null backdrop makes enter reload all three.
        super.release();
        backdropImage = null;
        markerImage = null;
        System.gc();
        MapData.unloadAssets();
        // Sprite images and the fonts that enter released are loaded back for the screens that use
        // them.
        SpriteCache2.loadImages();
        BitmapFont.fontCompact.loadImage();
        BitmapFont.fontLight.loadImage();
        BitmapFont.fontShadow.loadImage();
        BitmapFont.fontHeavy.loadImage();
        BitmapFont.fontHeavy.loadImage();
        BitmapFont.fontPlain.loadImage();
        BitmapFont.fontTitle.loadImage();
        BitmapFont.fontWide.loadImage();
        BitmapFont.fontHeader.loadImage();
        BitmapFont.fontItalic.loadImage();
        BitmapFont.fontNarrow.loadImage();
        BitmapFont.fontBold.loadImage();
        BitmapFont.fontDense.loadImage();
        BitmapFont.fontPrimary.loadImage();
        BitmapFont.fontFooter.loadImage();
    }

    static {
        // Decoding must come first, since initConstants reads constantTableData and every
        // following line reads constantTable.
        initStaticData();
        initConstants();
        MapScene.backdropImage = null;
        // Offsets start at entry 0 until enter centres the backdrop.
        MapScene.viewOffsetX = MapScene.constantTable[0];
        MapScene.viewOffsetY = MapScene.constantTable[0];
        // Both coordinate arrays get entry 38 slots; each assignment takes its index and value
        // from the table, so every index used must be below entry 38, and slots never written keep
        // Java's default zero.
        MapScene.spriteX = new int[MapScene.constantTable[38]];
        // The slot at the index in entry 0 gets entry 17 on both axes, making it unplaced in
        // render.
        MapScene.spriteX[MapScene.constantTable[0]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[17]] = MapScene.constantTable[39];
        MapScene.spriteX[MapScene.constantTable[5]] = MapScene.constantTable[40];
        MapScene.spriteX[MapScene.constantTable[18]] = MapScene.constantTable[41];
        MapScene.spriteX[MapScene.constantTable[30]] = MapScene.constantTable[42];
        MapScene.spriteX[MapScene.constantTable[21]] = MapScene.constantTable[43];
        MapScene.spriteX[MapScene.constantTable[32]] = MapScene.constantTable[44];
        MapScene.spriteX[MapScene.constantTable[45]] = MapScene.constantTable[46];
        MapScene.spriteX[MapScene.constantTable[19]] = MapScene.constantTable[39];
        MapScene.spriteX[MapScene.constantTable[47]] = MapScene.constantTable[48];
        MapScene.spriteX[MapScene.constantTable[13]] = MapScene.constantTable[49];
        MapScene.spriteX[MapScene.constantTable[50]] = MapScene.constantTable[51];
        MapScene.spriteX[MapScene.constantTable[9]] = MapScene.constantTable[52];
        MapScene.spriteX[MapScene.constantTable[53]] = MapScene.constantTable[54];
        MapScene.spriteX[MapScene.constantTable[37]] = MapScene.constantTable[55];
        MapScene.spriteX[MapScene.constantTable[31]] = MapScene.constantTable[56];
        MapScene.spriteX[MapScene.constantTable[57]] = MapScene.constantTable[58];
        MapScene.spriteX[MapScene.constantTable[24]] = MapScene.constantTable[59];
        MapScene.spriteX[MapScene.constantTable[28]] = MapScene.constantTable[60];
        MapScene.spriteX[MapScene.constantTable[61]] = MapScene.constantTable[62];
        MapScene.spriteX[MapScene.constantTable[6]] = MapScene.constantTable[63];
        MapScene.spriteX[MapScene.constantTable[64]] = MapScene.constantTable[65];
        MapScene.spriteX[MapScene.constantTable[66]] = MapScene.constantTable[67];
        MapScene.spriteX[MapScene.constantTable[68]] = MapScene.constantTable[69];
        MapScene.spriteX[MapScene.constantTable[70]] = MapScene.constantTable[71];
        MapScene.spriteX[MapScene.constantTable[72]] = MapScene.constantTable[73];
        MapScene.spriteX[MapScene.constantTable[8]] = MapScene.constantTable[74];
        MapScene.spriteX[MapScene.constantTable[75]] = MapScene.constantTable[76];
        MapScene.spriteX[MapScene.constantTable[77]] = MapScene.constantTable[46];
        MapScene.spriteX[MapScene.constantTable[78]] = MapScene.constantTable[79];
        MapScene.spriteX[MapScene.constantTable[27]] = MapScene.constantTable[80];
        MapScene.spriteX[MapScene.constantTable[69]] = MapScene.constantTable[81];
        MapScene.spriteX[MapScene.constantTable[82]] = MapScene.constantTable[83];
        MapScene.spriteX[MapScene.constantTable[84]] = MapScene.constantTable[85];
        MapScene.spriteX[MapScene.constantTable[86]] = MapScene.constantTable[60];
        MapScene.spriteX[MapScene.constantTable[35]] = MapScene.constantTable[12];
        MapScene.spriteX[MapScene.constantTable[87]] = MapScene.constantTable[88];
        MapScene.spriteX[MapScene.constantTable[89]] = MapScene.constantTable[90];
        MapScene.spriteX[MapScene.constantTable[91]] = MapScene.constantTable[92];
        MapScene.spriteX[MapScene.constantTable[93]] = MapScene.constantTable[94];
        MapScene.spriteX[MapScene.constantTable[7]] = MapScene.constantTable[95];
        MapScene.spriteX[MapScene.constantTable[96]] = MapScene.constantTable[97];
        MapScene.spriteX[MapScene.constantTable[98]] = MapScene.constantTable[99];
        MapScene.spriteX[MapScene.constantTable[100]] = MapScene.constantTable[101];
        MapScene.spriteX[MapScene.constantTable[102]] = MapScene.constantTable[103];
        MapScene.spriteX[MapScene.constantTable[104]] = MapScene.constantTable[105];
        MapScene.spriteX[MapScene.constantTable[106]] = MapScene.constantTable[86];
        MapScene.spriteX[MapScene.constantTable[107]] = MapScene.constantTable[108];
        MapScene.spriteX[MapScene.constantTable[109]] = MapScene.constantTable[7];
        MapScene.spriteX[MapScene.constantTable[110]] = MapScene.constantTable[111];
        MapScene.spriteX[MapScene.constantTable[112]] = MapScene.constantTable[67];
        MapScene.spriteX[MapScene.constantTable[113]] = MapScene.constantTable[114];
        MapScene.spriteX[MapScene.constantTable[108]] = MapScene.constantTable[115];
        MapScene.spriteX[MapScene.constantTable[116]] = MapScene.constantTable[117];
        MapScene.spriteX[MapScene.constantTable[118]] = MapScene.constantTable[119];
        MapScene.spriteX[MapScene.constantTable[73]] = MapScene.constantTable[120];
        // The index in entry 121 pairs X entry 17 with Y entry 5, so it is not treated as
        // unplaced; that check needs both coordinates to equal entry 17.
        MapScene.spriteX[MapScene.constantTable[121]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[122]] = MapScene.constantTable[123];
        MapScene.spriteX[MapScene.constantTable[124]] = MapScene.constantTable[125];
        MapScene.spriteX[MapScene.constantTable[67]] = MapScene.constantTable[126];
        MapScene.spriteX[MapScene.constantTable[127]] = MapScene.constantTable[128];
        MapScene.spriteX[MapScene.constantTable[129]] = MapScene.constantTable[130];
        MapScene.spriteX[MapScene.constantTable[94]] = MapScene.constantTable[131];
        MapScene.spriteX[MapScene.constantTable[132]] = MapScene.constantTable[68];
        MapScene.spriteX[MapScene.constantTable[133]] = MapScene.constantTable[63];
        MapScene.spriteX[MapScene.constantTable[134]] = MapScene.constantTable[135];
        MapScene.spriteX[MapScene.constantTable[136]] = MapScene.constantTable[137];
        MapScene.spriteX[MapScene.constantTable[138]] = MapScene.constantTable[139];
        MapScene.spriteX[MapScene.constantTable[140]] = MapScene.constantTable[54];
        MapScene.spriteX[MapScene.constantTable[141]] = MapScene.constantTable[6];
        MapScene.spriteX[MapScene.constantTable[142]] = MapScene.constantTable[106];
        MapScene.spriteX[MapScene.constantTable[131]] = MapScene.constantTable[142];
        MapScene.spriteX[MapScene.constantTable[143]] = MapScene.constantTable[111];
        MapScene.spriteX[MapScene.constantTable[144]] = MapScene.constantTable[5];
        // From here on every X value is entry 17, and spriteY gets entry 17 at the same indices
        // below, so this whole run of points is unplaced.
        MapScene.spriteX[MapScene.constantTable[145]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[146]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[147]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[148]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[111]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[149]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[150]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[74]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[114]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[151]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[152]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[153]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[154]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[155]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[36]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[156]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[65]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[157]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[95]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[158]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[159]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[160]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[161]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[162]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[163]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[99]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[25]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[164]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[165]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[166]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[167]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[168]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[169]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[170]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[171]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[172]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[173]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[76]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[174]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[175]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[115]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[176]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[63]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[97]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[177]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[178]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[179]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[180]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[181]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[182]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[183]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[44]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[135]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[184]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[185]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[186]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[187]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[188]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[189]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[190]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[101]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[191]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[192]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[193]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[194]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[195]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[40]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[196]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[120]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[197]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[198]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[199]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[200]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[128]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[46]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[201]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[202]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[203]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[204]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[205]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[103]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[206]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[39]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[207]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[119]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[208]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[34]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[209]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[210]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[211]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[212]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[213]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[214]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[215]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[216]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[217]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[218]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[219]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[220]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[48]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[41]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[105]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[221]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[222]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[223]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[117]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[224]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[225]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[226]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[227]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[228]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[229]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[230]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[79]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[231]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[232]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[233]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[234]] = MapScene.constantTable[17];
        MapScene.spriteX[MapScene.constantTable[235]] = MapScene.constantTable[17];
        // spriteY is written at the same indices in the same order as spriteX, so each point's two
        // coordinates line up.
        MapScene.spriteY = new int[MapScene.constantTable[38]];
        MapScene.spriteY[MapScene.constantTable[0]] = MapScene.constantTable[17];
        // Y values are taken from other table entries than the X values; only the index sequence
        // is shared.
        MapScene.spriteY[MapScene.constantTable[17]] = MapScene.constantTable[140];
        MapScene.spriteY[MapScene.constantTable[5]] = MapScene.constantTable[146];
        MapScene.spriteY[MapScene.constantTable[18]] = MapScene.constantTable[36];
        MapScene.spriteY[MapScene.constantTable[30]] = MapScene.constantTable[150];
        MapScene.spriteY[MapScene.constantTable[21]] = MapScene.constantTable[170];
        MapScene.spriteY[MapScene.constantTable[32]] = MapScene.constantTable[155];
        MapScene.spriteY[MapScene.constantTable[45]] = MapScene.constantTable[115];
        MapScene.spriteY[MapScene.constantTable[19]] = MapScene.constantTable[192];
        MapScene.spriteY[MapScene.constantTable[47]] = MapScene.constantTable[34];
        MapScene.spriteY[MapScene.constantTable[13]] = MapScene.constantTable[216];
        MapScene.spriteY[MapScene.constantTable[50]] = MapScene.constantTable[42];
        MapScene.spriteY[MapScene.constantTable[9]] = MapScene.constantTable[236];
        MapScene.spriteY[MapScene.constantTable[53]] = MapScene.constantTable[80];
        MapScene.spriteY[MapScene.constantTable[37]] = MapScene.constantTable[237];
        MapScene.spriteY[MapScene.constantTable[31]] = MapScene.constantTable[238];
        MapScene.spriteY[MapScene.constantTable[57]] = MapScene.constantTable[239];
        MapScene.spriteY[MapScene.constantTable[24]] = MapScene.constantTable[240];
        MapScene.spriteY[MapScene.constantTable[28]] = MapScene.constantTable[241];
        MapScene.spriteY[MapScene.constantTable[61]] = MapScene.constantTable[242];
        MapScene.spriteY[MapScene.constantTable[6]] = MapScene.constantTable[76];
        MapScene.spriteY[MapScene.constantTable[64]] = MapScene.constantTable[114];
        MapScene.spriteY[MapScene.constantTable[66]] = MapScene.constantTable[149];
        MapScene.spriteY[MapScene.constantTable[68]] = MapScene.constantTable[67];
        MapScene.spriteY[MapScene.constantTable[70]] = MapScene.constantTable[216];
        MapScene.spriteY[MapScene.constantTable[72]] = MapScene.constantTable[84];
        MapScene.spriteY[MapScene.constantTable[8]] = MapScene.constantTable[77];
        MapScene.spriteY[MapScene.constantTable[75]] = MapScene.constantTable[86];
        MapScene.spriteY[MapScene.constantTable[77]] = MapScene.constantTable[104];
        MapScene.spriteY[MapScene.constantTable[78]] = MapScene.constantTable[6];
        MapScene.spriteY[MapScene.constantTable[27]] = MapScene.constantTable[118];
        MapScene.spriteY[MapScene.constantTable[69]] = MapScene.constantTable[102];
        MapScene.spriteY[MapScene.constantTable[82]] = MapScene.constantTable[61];
        MapScene.spriteY[MapScene.constantTable[84]] = MapScene.constantTable[7];
        MapScene.spriteY[MapScene.constantTable[86]] = MapScene.constantTable[127];
        MapScene.spriteY[MapScene.constantTable[35]] = MapScene.constantTable[25];
        MapScene.spriteY[MapScene.constantTable[87]] = MapScene.constantTable[105];
        MapScene.spriteY[MapScene.constantTable[89]] = MapScene.constantTable[213];
        MapScene.spriteY[MapScene.constantTable[91]] = MapScene.constantTable[101];
        MapScene.spriteY[MapScene.constantTable[93]] = MapScene.constantTable[225];
        MapScene.spriteY[MapScene.constantTable[7]] = MapScene.constantTable[49];
        MapScene.spriteY[MapScene.constantTable[96]] = MapScene.constantTable[243];
        MapScene.spriteY[MapScene.constantTable[98]] = MapScene.constantTable[244];
        MapScene.spriteY[MapScene.constantTable[100]] = MapScene.constantTable[245];
        MapScene.spriteY[MapScene.constantTable[102]] = MapScene.constantTable[80];
        MapScene.spriteY[MapScene.constantTable[104]] = MapScene.constantTable[244];
        MapScene.spriteY[MapScene.constantTable[106]] = MapScene.constantTable[43];
        MapScene.spriteY[MapScene.constantTable[107]] = MapScene.constantTable[246];
        MapScene.spriteY[MapScene.constantTable[109]] = MapScene.constantTable[247];
        MapScene.spriteY[MapScene.constantTable[110]] = MapScene.constantTable[248];
        MapScene.spriteY[MapScene.constantTable[112]] = MapScene.constantTable[249];
        MapScene.spriteY[MapScene.constantTable[113]] = MapScene.constantTable[250];
        MapScene.spriteY[MapScene.constantTable[108]] = MapScene.constantTable[251];
        MapScene.spriteY[MapScene.constantTable[116]] = MapScene.constantTable[252];
        MapScene.spriteY[MapScene.constantTable[118]] = MapScene.constantTable[71];
        MapScene.spriteY[MapScene.constantTable[73]] = MapScene.constantTable[248];
        MapScene.spriteY[MapScene.constantTable[121]] = MapScene.constantTable[5];
        MapScene.spriteY[MapScene.constantTable[122]] = MapScene.constantTable[253];
        MapScene.spriteY[MapScene.constantTable[124]] = MapScene.constantTable[254];
        MapScene.spriteY[MapScene.constantTable[67]] = MapScene.constantTable[195];
        MapScene.spriteY[MapScene.constantTable[127]] = MapScene.constantTable[57];
        MapScene.spriteY[MapScene.constantTable[129]] = MapScene.constantTable[28];
        MapScene.spriteY[MapScene.constantTable[94]] = MapScene.constantTable[243];
        MapScene.spriteY[MapScene.constantTable[132]] = MapScene.constantTable[255];
        MapScene.spriteY[MapScene.constantTable[133]] = MapScene.constantTable[256];
        MapScene.spriteY[MapScene.constantTable[134]] = MapScene.constantTable[230];
        MapScene.spriteY[MapScene.constantTable[136]] = MapScene.constantTable[179];
        MapScene.spriteY[MapScene.constantTable[138]] = MapScene.constantTable[178];
        MapScene.spriteY[MapScene.constantTable[140]] = MapScene.constantTable[191];
        MapScene.spriteY[MapScene.constantTable[141]] = MapScene.constantTable[170];
        MapScene.spriteY[MapScene.constantTable[142]] = MapScene.constantTable[44];
        MapScene.spriteY[MapScene.constantTable[131]] = MapScene.constantTable[135];
        MapScene.spriteY[MapScene.constantTable[143]] = MapScene.constantTable[46];
        MapScene.spriteY[MapScene.constantTable[144]] = MapScene.constantTable[18];
        // This run mirrors the unplaced X run, putting entry 17 on the Y axis at each of those
        // indices.
        MapScene.spriteY[MapScene.constantTable[145]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[146]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[147]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[148]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[111]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[149]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[150]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[74]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[114]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[151]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[152]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[153]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[154]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[155]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[36]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[156]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[65]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[157]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[95]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[158]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[159]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[160]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[161]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[162]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[163]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[99]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[25]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[164]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[165]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[166]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[167]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[168]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[169]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[170]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[171]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[172]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[173]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[76]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[174]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[175]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[115]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[176]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[63]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[97]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[177]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[178]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[179]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[180]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[181]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[182]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[183]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[44]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[135]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[184]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[185]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[186]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[187]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[188]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[189]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[190]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[101]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[191]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[192]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[193]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[194]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[195]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[40]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[196]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[120]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[197]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[198]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[199]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[200]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[128]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[46]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[201]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[202]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[203]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[204]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[205]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[103]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[206]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[39]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[207]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[119]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[208]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[34]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[209]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[210]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[211]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[212]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[213]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[214]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[215]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[216]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[217]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[218]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[219]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[220]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[48]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[41]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[105]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[221]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[222]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[223]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[117]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[224]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[225]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[226]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[227]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[228]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[229]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[230]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[79]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[231]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[232]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[233]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[234]] = MapScene.constantTable[17];
        MapScene.spriteY[MapScene.constantTable[235]] = MapScene.constantTable[17];
    }
}
