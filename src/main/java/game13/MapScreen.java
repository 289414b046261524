/*
 * Runs a screen with two modes chosen by mapMode: a node view that draws a background image with
 * named nodes placed from the static nodeX/nodeY tables, and an overview that draws
 * GameState.mapImage with dots for creatures, unit targets, pickups, rects and the actor. The
 * static block decodes strings with decodeText and unpacks encodedTable into constantTable, which
 * every other member reads for indices, offsets, colours and sizes. activate loads images and
 * computes the origin, then centerOnSelection sets scroll limits and places the cursor
 * (playerX/playerY). Each frame, handleKeys moves the cursor by keys or pointer, eases the view
 * toward targetX/targetY and calls updateSelectedNode, and render draws from that shared static
 * state. onLeave reloads the sprite and font sheets that activate unloaded.
 */
package game13;

import javax.microedition.lcdui.Image;

/**
 * Full-screen map with selectable location nodes and a toggleable overview of the current area.
 */
public final class MapScreen extends GameScreen2 implements EventListener {
    /**
     * An instance initializer runs after the static block, so constantTable is already filled
     * here. The flag allows drag scrolling: handleKeys sets it when a pointer move starts above
     * the bottom strip and clears it when the pointer is released.
     */
    private boolean followPlayer = constantTable[0] != 0;
    /**
     * Chooses between the overview (true) and the node view (false) in render and
     * centerOnSelection; only dispatch event 1001 changes it.
     */
    private boolean mapMode;
    /**
     * Created lazily by getInstance, which returns the same object on later calls.
     */
    private static MapScreen instance;
    /**
     * Filled by initConstantTable from encodedTable, one int per four characters. Every method
     * indexes it, so any read before the static block finishes would fail.
     */
    private static int[] constantTable;
    private static int unusedFlag;
    /**
     * Holds decoded text whose only use is as the source for initConstantTable.
     */
    private static String encodedTable;
    /**
     * Node x coordinates relative to originX, with constantTable[38] entries. A node whose x and y
     * both equal constantTable[17] is treated by render as having no drawable position.
     */
    private static int[] nodeX;
    /**
     * Node y coordinates relative to originY, indexed in parallel with nodeX.
     */
    private static int[] nodeY;
    /**
     * Screen offset at which node coordinates start. It starts at constantTable[0], and activate
     * recomputes it on an axis only when the screen is larger than the background on that axis.
     */
    private static int originX;
    private static int originY;
    /**
     * Scaled size of backgroundImage, read once when activate loads the image and used for origin
     * and anchor choices.
     */
    private static int backgroundW;
    private static int backgroundH;
    /**
     * Current scroll offset applied through g.translate. handleKeys eases it toward
     * targetX/targetY and clamps it to 0..scrollMaxX/scrollMaxY.
     */
    private static int viewX;
    private static int viewY;
    /**
     * Scroll offset the view eases toward. It is set to playerX/playerY minus the screen centre so
     * the cursor ends up centred, and drag input shifts it directly.
     */
    private static int targetX;
    private static int targetY;
    /**
     * Per-frame gap between target and view, shifted left by constantTable[17] to add fractional
     * precision before accumulation.
     */
    private static int velocityX;
    private static int velocityY;
    /**
     * Fixed-point accumulators. The integer part (shifted right by constantTable[30]) is moved
     * into the view each frame, and the bits kept by masking with constantTable[31] carry over to
     * the next frame, so small gaps still converge.
     */
    private static int accumX;
    private static int accumY;
    /**
     * Upper bounds for the cursor, set by centerOnSelection and reduced there by
     * constantTable[13].
     */
    private int maxX;
    private int maxY;
    /**
     * Upper bounds for viewX/targetX and viewY/targetY. centerOnSelection never leaves them
     * negative, so content smaller than the screen does not scroll.
     */
    private static int scrollMaxX;
    private static int scrollMaxY;
    /**
     * Loaded together in activate whenever backgroundImage is null. Because onLeave clears
     * backgroundImage and markerImage, the next activate reloads all three.
     */
    private static Image backgroundImage;
    private static Image markerImage;
    private static Image shadowImage;
    /**
     * Pointer position from the previous frame. The drag in handleKeys subtracts it from the
     * current position to get the per-frame delta.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Cursor position in scrolled content coordinates. render draws shadowImage here after
     * translating by -viewX/-viewY, and updateSelectedNode compares it against node positions plus
     * the origin.
     */
    private static int playerX;
    private static int playerY;
    /**
     * Index of the node under the cursor, or constantTable[4] when none is found. render draws its
     * label only when it is at least 0, and the numbered caption only when it is above 0.
     */
    private static int selectedNode;
    /**
     * Selection before the latest updateSelectedNode call. When a second consecutive hit lands on
     * the same node, the selection is sent and both fields are reset.
     */
    private static int previousNode;
    /**
     * Refreshed every frame from World.findNearestIndex. render treats negative values as no
     * nearest node.
     */
    private static int nearestNode;
    /**
     * Top-left of GameState.mapImage in overview mode. It is centred on the screen and clamped to
     * no less than constantTable[0].
     */
    private int mapOffsetX;
    private int mapOffsetY;
    private static int animTick;
    /**
     * Names of the three images loaded in activate, decoded once by initStrings.
     */
    private static String backgroundImageName;
    private static String markerImageName;
    private static String cursorImageName;
    /**
     * Text that render prepends to selectedNode in the caption.
     */
    private static String nodeLabelPrefix;
    /**
     * Label for actionCommand, decoded by initStrings.
     */
    private static String emptyLabel;

    /**
     * Builds the three commands with this screen as their listener, using ids constantTable[1..3].
     * activate and centerOnSelection rebuild them, so changes to labels or ids must be made in all
     * three places.
     */
    public MapScreen() {
        menuCommand = new UiItem(StringTable.menuLabel, this, constantTable[1], null);
        super.backCommand = new UiItem(StringTable.exitLabel, this, constantTable[2], null);
        actionCommand = new UiItem(emptyLabel, this, constantTable[3], null);
        // Clears the remembered node so the first node hit is not taken as a repeat hit by
        // updateSelectedNode.
        previousNode = constantTable[4];
    }

    public static MapScreen getInstance() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // Lazy creation. There is no locking, so the first call fixes the shared instance.
        if (instance == null) {
            instance = new MapScreen();
        }
        return instance;
    }

    /**
     * Decodes an encoded string; the last two bytes hold a checksum, and an empty string is returned on mismatch.
     */
    private static String decodeText(byte[] encoded) {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // The last two input bytes are the checksum, so only the bytes before them are decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int k = 0; k < length; k++) {
            // Each byte is XORed with a position term (k*13) and a key byte picked by (k*7+3)&15.
            // The key byte at k&15 is then subtracted, and the result is masked back to 0..255.
            // Both key lookups are masked to 16 positions.
            decoded[k] = (byte)((encoded[k] & 0xFF ^ (k * 13) & 0xFF ^ key[k * 7 + 3 & 15] & 0xFF) - (key[k & 15] & 0xFF) & 0xFF);
        }
        // The checksum is a base-31 polynomial hash of the decoded bytes, truncated to 16 bits at
        // every step. For example, decoded bytes 1 and 2 give 0*31+1 = 1, then 1*31+2 = 33.
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // The two trailing bytes are read high byte first, so a checksum of 33 needs trailing
        // bytes 0 and 33. Any mismatch yields an empty string instead of throwing.
        if (checksum != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) {
            return "";
        }
        try {
            // Decodes the bytes as UTF-8. If the charset is unsupported, the catch returns an
            // empty string, the same as a checksum failure.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Handles three event codes and ignores all others. 1000 resumes the world, 1001 switches the
     * display mode and re-lays out, and 14004 hands the current selection to a background task.
     */
    @Override
    public final void dispatch(int event, Object arg) {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        switch (event) {
            case 1000:
                // When the actor has no health left or is in state constantTable[37], the back
                // command is swapped for the world's resume command and health is set to
                // constantTable[0] before the world is shown again.
                if (Actor.getInstance().health <= 0 || Actor.getInstance().state == constantTable[37]) {
                    super.backCommand = World.ensureLoaded().resumeCommand;
                    Actor.getInstance().health = constantTable[0];
                }
                // World.ensureLoaded returns the world object, which is then activated, leaving
                // this screen.
                World.ensureLoaded().activate();
                break;
            case 1001:
                // When mapMode is false it becomes the low bit of constantTable[17]; when it is
                // true it becomes the low bit of constantTable[0].
                mapMode = !mapMode ? (constantTable[17] & 1) != 0 : (constantTable[0] & 1) != 0;
                // Recomputes offsets, scroll limits, cursor and command set for the new mode.
                // Without this call render would use the previous mode's layout.
                centerOnSelection();
                break;
            case 14004:
                // Passes the value of selectedNode at event time to a CleanupTask on a new thread,
                // so dispatch returns without waiting for it.
                new Thread(new CleanupTask(selectedNode)).start();
                break;
        }
    }

    /**
     * Per-frame input and motion step, in this order: parent key handling, easing the view, key
     * panning of the cursor, the nearest-node refresh, pointer drag and tap handling, and finally
     * command placement for wide touch screens.
     */
    @Override
    public final void handleKeys() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // Runs the parent's key handling first, so the key and pointer flags read below reflect
        // this frame.
        super.handleKeys();
        // Counter advanced by constantTable[17] and wrapped back to constantTable[0] once it
        // passes constantTable[29].
        animTick += constantTable[17];
        if (animTick > constantTable[29]) {
            animTick = constantTable[0];
        }
        // Easing runs only while the view differs from the target. Each axis moves by ((gap <<
        // constantTable[17]) + carried bits) >> constantTable[30], so large gaps move quickly and
        // the motion slows near the target.
        if (viewX != targetX || viewY != targetY) {
            velocityX = targetX - viewX << constantTable[17];
            velocityY = targetY - viewY << constantTable[17];
            accumX += velocityX;
            viewX += accumX >> constantTable[30];
            // Keeps only the fractional bits after the integer step has been moved into viewX. The
            // same is done for the y accumulator below.
            accumX &= constantTable[31];
            accumY += velocityY;
            viewY += accumY >> constantTable[30];
            accumY &= constantTable[31];
            // Clamps the view into the scrollable range. A target set from a cursor near an edge
            // can lie outside that range, and the view stops at the edge.
            if (viewX < 0) {
                viewX = constantTable[0];
            }
            if (viewX > scrollMaxX) {
                viewX = scrollMaxX;
            }
            if (viewY < 0) {
                viewY = constantTable[0];
            }
            if (viewY > scrollMaxY) {
                viewY = scrollMaxY;
            }
        }
        // Set when any of the four held keys moved the cursor this frame, so recentring and
        // reselection happen at most once per frame.
        int keyPanned = constantTable[0];
        // Each held direction key moves the cursor by constantTable[30] on one axis. The low limit
        // is the origin minus constantTable[13] and the high limit is maxX or maxY.
        if (GameScreen.keyHeld[constantTable[5]]) {
            playerY -= constantTable[30];
            if (playerY < originY - constantTable[13]) {
                playerY = originY - constantTable[13];
            }
            keyPanned = constantTable[17];
        }
        if (GameScreen.keyHeld[constantTable[19]]) {
            playerY += constantTable[30];
            if (playerY > maxY) {
                playerY = maxY;
            }
            keyPanned = constantTable[17];
        }
        if (GameScreen.keyHeld[constantTable[30]]) {
            playerX -= constantTable[30];
            if (playerX < originX - constantTable[13]) {
                playerX = originX - constantTable[13];
            }
            keyPanned = constantTable[17];
        }
        if (GameScreen.keyHeld[constantTable[32]]) {
            playerX += constantTable[30];
            if (playerX > maxX) {
                playerX = maxX;
            }
            keyPanned = constantTable[17];
        }
        // After key movement the target is recentred on the cursor and the node under it is
        // recomputed. This can send a selection when a second consecutive hit lands on the same
        // node.
        if (keyPanned != 0) {
            targetX = playerX - GameScreen.centerX;
            targetY = playerY - GameScreen.centerY;
            updateSelectedNode();
        }
        World.ensureLoaded();
        // Refreshed every frame, independent of input, for render's label and marker logic.
        nearestNode = World.findNearestIndex();
        // A pointer move that starts above the bottom strip of height cellHeight begins a drag.
        // Moves inside the strip are left for the commands.
        if (GameScreen.pointerMoved && GameScreen.pointerY < GameScreen.screenHeight - cellHeight) {
            // Consumes the move flag so the drag start is recorded only once, then remembers the
            // starting position.
            GameScreen.pointerMoved = constantTable[0] != 0;
            followPlayer = constantTable[17] != 0;
            lastTouchX = GameScreen.pointerX;
            lastTouchY = GameScreen.pointerY;
        } else if (GameScreen.pointerDown && followPlayer) {
            // The target moves opposite to the finger, so dragging right scrolls the content
            // right. It is clamped to 0..scrollMax on each axis.
            targetX -= GameScreen.pointerX - lastTouchX;
            targetY -= GameScreen.pointerY - lastTouchY;
            if (targetX < 0) {
                targetX = constantTable[0];
            }
            if (targetY < 0) {
                targetY = constantTable[0];
            }
            if (targetX > scrollMaxX) {
                targetX = scrollMaxX;
            }
            if (targetY > scrollMaxY) {
                targetY = scrollMaxY;
            }
            // Snaps the view to the target so dragging tracks the finger without easing lag.
            viewX = targetX;
            viewY = targetY;
            lastTouchX = GameScreen.pointerX;
            lastTouchY = GameScreen.pointerY;
        }
        // On release, if the pointer ended within constantTable[13] of where it was pressed on
        // both axes, the gesture counts as a tap.
        if (GameScreen.pointerHeld) {
            int dx = GameScreen.pressX - GameScreen.pointerX;
            int dy = GameScreen.pressY - GameScreen.pointerY;
            if (Trig.abs(dx) < constantTable[13] && Trig.abs(dy) < constantTable[13]) {
                // A tap places the cursor at the press point converted to content coordinates by
                // adding the view offset, less constantTable[19], then reselects the node.
                playerX = viewX + GameScreen.pressX - constantTable[19];
                playerY = viewY + GameScreen.pressY - constantTable[19];
                updateSelectedNode();
            }
            // Any release ends the drag and consumes the release flag, whether or not it was a
            // tap.
            followPlayer = constantTable[0] != 0;
            GameScreen.pointerHeld = constantTable[0] != 0;
        }
        // On touch screens at least constantTable[33] wide, the commands are repositioned every
        // frame around screenWidth divided by constantTable[5]. Size changes are picked up without
        // reactivation.
        if (GameScreen.touchEnabled && GameScreen.screenWidth >= constantTable[33]) {
            if (actionCommand != null) {
                // actionCommand is null in overview mode (see centerOnSelection), hence the checks
                // before touching it.
                actionCommand.x = GameScreen.screenWidth / constantTable[5] - constantTable[34];
            }
            backCommand.x = GameScreen.screenWidth / constantTable[5] - constantTable[35];
            menuCommand.x = GameScreen.screenWidth / constantTable[5] + constantTable[36];
            // All commands share one row, constantTable[8] above the bottom edge.
            backCommand.y = menuCommand.y = GameScreen.screenHeight - constantTable[8];
            if (actionCommand != null) {
                actionCommand.y = menuCommand.y;
            }
        }
    }

    /**
     * Clears the screen and translates by a margin and by the view. It then draws either the
     * overview (map image, entity dots, the cursor and the profile name) or the node view
     * (background, node labels and markers, and the cursor). Both modes end with the numbered
     * caption and the hint overlay.
     */
    @Override
    public final void render(ScaledGraphics g) {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // Acts as a flag: it is set when a pickup marker or the nearest-node marker is drawn. It
        // decides whether the hint appears, which y the caption uses, and whether the profile name
        // is shown.
        int highlightCount = constantTable[0];
        // Fills the whole screen with colour constantTable[0] before any translation.
        g.setColor(constantTable[0]);
        g.fillRect(constantTable[0], constantTable[0], GameScreen.screenWidth, GameScreen.screenHeight);
        // Applies a fixed margin of constantTable[13], then scrolls by the view offset. From here
        // until the reset in the node view, drawing is in content coordinates.
        g.translate(constantTable[13], constantTable[13]);
        g.translate(-viewX, -viewY);
        // In overview mode, world positions are divided by constantTable[9] to get map pixels.
        // centerOnSelection uses the same divisor for the cursor, so dots and cursor line up.
        if (mapMode) {
            g.drawImage(GameState.mapImage, mapOffsetX, mapOffsetY, constantTable[0]);
            for (int index = constantTable[0]; index < World.creatures.size(); index++) {
                Creature creature = (Creature) World.creatures.elementAt(index);
                int screenX = creature.posX / constantTable[9];
                int screenY = creature.posY / constantTable[9];
                // Creature colour reflects elevation relative to the actor: one colour for more
                // than constantTable[5] below, one for more than constantTable[5] above, and a
                // third for anything in between.
                if (creature.elevation < Actor.getInstance().elevation - constantTable[5]) {
                    g.setColor(constantTable[14]);
                } else if (creature.elevation > Actor.getInstance().elevation + constantTable[5]) {
                    g.setColor(constantTable[15]);
                } else {
                    g.setColor(constantTable[16]);
                }
                // Square of size constantTable[18], offset by constantTable[17] from the scaled
                // position.
                g.fillRect(mapOffsetX + screenX - constantTable[17], mapOffsetY + screenY - constantTable[17], constantTable[18], constantTable[18]);
            }
            for (int index = constantTable[0]; index < World.units.size(); index++) {
                Unit2 unit = (Unit2) World.units.elementAt(index);
                // Only units with a target other than the actor are shown, at the target's
                // position.
                if (unit.target != null && unit.target != Actor.getInstance()) {
                    int screenX = unit.target.posX / constantTable[9];
                    int screenY = unit.target.posY / constantTable[9];
                    // Blinks: the mark is drawn only during ticks where tick modulo
                    // constantTable[13] is below constantTable[19]. It is an outer square in one
                    // colour with a smaller inner square on top.
                    if (GameScreen.tick % constantTable[13] < constantTable[19]) {
                        g.setColor(constantTable[20]);
                        g.fillRect(mapOffsetX + screenX - constantTable[5], mapOffsetY + screenY - constantTable[5], constantTable[21], constantTable[21]);
                        g.setColor(constantTable[22]);
                        g.fillRect(mapOffsetX + screenX - constantTable[17], mapOffsetY + screenY - constantTable[17], constantTable[18], constantTable[18]);
                    }
                }
            }
            // Rebuilds the world lists before the pickups are read, so the pickup dots reflect the
            // current state every frame.
            World.ensureLoaded();
            World.rebuildLists();
            // Pickups do not blink. Each gets an outlined square and markerImage on top, and any
            // pickup sets the highlight flag.
            for (int index = constantTable[0]; index < World.pickups.size(); index++) {
                Pickup pickup = (Pickup) World.pickups.elementAt(index);
                int screenX = pickup.posX / constantTable[9];
                int screenY = pickup.posY / constantTable[9];
                g.setColor(constantTable[20]);
                g.fillRect(mapOffsetX + screenX - constantTable[5], mapOffsetY + screenY - constantTable[5], constantTable[21], constantTable[21]);
                g.setColor(constantTable[22]);
                g.fillRect(mapOffsetX + screenX - constantTable[17], mapOffsetY + screenY - constantTable[17], constantTable[18], constantTable[18]);
                g.drawImage(markerImage, mapOffsetX + screenX, mapOffsetY + screenY, constantTable[18]);
                highlightCount = constantTable[17];
            }
            // Rect marks blink on the same schedule as unit targets.
            for (int index = constantTable[0]; index < GameState.rects.size(); index = (byte)(index + constantTable[17])) {
                Rect rect = (Rect) GameState.rects.elementAt(index);
                int screenX = rect.x;
                int screenY = rect.y;
                int screenWidth = rect.width;
                int screenHeight = rect.height;
                // The mark position is (x + width) divided by constantTable[5] and then by
                // constantTable[9]. For example, with x 100 and width 40 the numerator is 140.
                screenX = (screenX + screenWidth) / constantTable[5] / constantTable[9];
                screenY = (screenY + screenHeight) / constantTable[5] / constantTable[9];
                if (GameScreen.tick % constantTable[13] < constantTable[19]) {
                    g.setColor(constantTable[0]);
                    g.fillRect(mapOffsetX + screenX - constantTable[5], mapOffsetY + screenY - constantTable[5], constantTable[21], constantTable[21]);
                    g.setColor(constantTable[20]);
                    g.fillRect(mapOffsetX + screenX - constantTable[17], mapOffsetY + screenY - constantTable[17], constantTable[18], constantTable[18]);
                }
            }
            // The actor's outer square is always drawn, but its inner square in colour
            // constantTable[23] only appears while tick modulo constantTable[13] exceeds
            // constantTable[21], so it blinks on a different phase from the others.
            int actorX = Actor.getInstance().posX / constantTable[9];
            int actorY = Actor.getInstance().posY / constantTable[9];
            g.setColor(constantTable[20]);
            g.fillRect(mapOffsetX + actorX - constantTable[5], mapOffsetY + actorY - constantTable[5], constantTable[21], constantTable[21]);
            if (GameScreen.tick % constantTable[13] > constantTable[21]) {
                g.setColor(constantTable[23]);
                g.fillRect(mapOffsetX + actorX - constantTable[17], mapOffsetY + actorY - constantTable[17], constantTable[18], constantTable[18]);
            }
            // The cursor image is drawn at the cursor, shifted left by constantTable[5], in
            // content coordinates.
            g.drawImage(shadowImage, playerX - constantTable[5], playerY, constantTable[0]);
            super.render(g);
            // The profile name is shown at the bottom only when no pickup was drawn this frame.
            if (highlightCount == 0) {
                BitmapFont.italicFont.drawString(g, GameState.profileName, constantTable[13], GameScreen.screenHeight - constantTable[24], constantTable[0]);
            }
        } else {
            // On each axis where the screen is larger than the background, the image is anchored
            // at the screen centre; otherwise it sits at 0. The four combinations use different
            // GameTables anchor values.
            if (GameScreen.screenWidth > backgroundW && GameScreen.screenHeight > backgroundH) {
                g.drawImage(backgroundImage, GameScreen.centerX, GameScreen.centerY, GameTables.baseValue);
            } else if (GameScreen.screenWidth > backgroundW) {
                g.drawImage(backgroundImage, GameScreen.centerX, constantTable[0], GameTables.rows);
            } else if (GameScreen.screenHeight > backgroundH) {
                g.drawImage(backgroundImage, constantTable[0], GameScreen.centerY, GameTables.fillValue);
            } else {
                g.drawImage(backgroundImage, constantTable[0], constantTable[0], constantTable[0]);
            }
            // The node view shows labels only when GameState.selectedIndex is a valid index into
            // nodeNames.
            if (GameState.selectedIndex < GameState.nodeNames.length && GameState.selectedIndex >= 0) {
                int alignment = constantTable[0];
                int labelY = constantTable[0];
                // Nodes whose coordinates both equal constantTable[17] get no highlight or label.
                // The alignment stays constantTable[0].
                if (nodeX[GameState.selectedIndex] != constantTable[17] || nodeY[GameState.selectedIndex] != constantTable[17]) {
                    // Label alignment is chosen from the node's x: below constantTable[25] gives
                    // constantTable[0], above constantTable[26] gives constantTable[17], and
                    // otherwise constantTable[5].
                    alignment = nodeX[GameState.selectedIndex] < constantTable[25] ? constantTable[0] : (nodeX[GameState.selectedIndex] > constantTable[26] ? constantTable[17] : constantTable[5]);
                    GameScreen.drawNodeHighlight(nodeX[GameState.selectedIndex] + originX, nodeY[GameState.selectedIndex] + originY, g, constantTable[0] != 0);
                }
                // When a nearest node exists, its name is drawn in italics constantTable[6] above
                // it with a marker, and the highlight flag is set. Otherwise the selected index's
                // own label is drawn in the mono font.
                if (nearestNode >= 0) {
                    int nearAlignment = nodeX[nearestNode] < constantTable[25] ? constantTable[0] : (nodeX[nearestNode] > constantTable[26] ? constantTable[17] : constantTable[5]);
                    // labelY keeps this label's height for the overlap check on the selected-node
                    // label further down.
                    labelY = nodeY[nearestNode] - constantTable[6];
                    BitmapFont.italicFont.drawOutlinedString(g, GameState.nodeNames[nearestNode], nodeX[nearestNode] + originX, labelY + originY, nearAlignment, BitmapFont.scoreFont);
                    g.drawImage(markerImage, nodeX[nearestNode] + originX, nodeY[nearestNode] + originY, constantTable[18]);
                    highlightCount = constantTable[17];
                } else if (nodeX[GameState.selectedIndex] != constantTable[17] || nodeY[GameState.selectedIndex] != constantTable[17]) {
                    labelY = nodeY[GameState.selectedIndex] - constantTable[6];
                    BitmapFont.monoFont.drawOutlinedString(g, GameState.nodeNames[GameState.selectedIndex], nodeX[GameState.selectedIndex] + originX, labelY + originY, alignment, BitmapFont.scoreFont);
                }
                // Each inventory entry whose height field is a valid node index gets a marker at
                // that node. Entries with out-of-range values are skipped.
                for (int index = constantTable[0]; index < Actor.getInstance().inventory.size(); index++) {
                    FrameInfo entry = (FrameInfo) Actor.getInstance().inventory.elementAt(index);
                    if (entry.height >= 0 && entry.height < nodeX.length) {
                        g.drawImage(markerImage, nodeX[entry.height] + originX, nodeY[entry.height] + originY, constantTable[18]);
                    }
                }
                // The label for the node under the cursor is drawn only if it differs from the one
                // already drawn: the nearest node if there is one, otherwise the selected index.
                // This prevents the same name being drawn twice.
                if (selectedNode >= 0 && (nearestNode < 0 && GameState.selectedIndex != selectedNode || nearestNode >= 0 && selectedNode != nearestNode)) {
                    int selAlignment = nodeX[selectedNode] < constantTable[25] ? constantTable[0] : (nodeX[selectedNode] > constantTable[26] ? constantTable[17] : constantTable[5]);
                    int labelX = nodeX[selectedNode];
                    int selectedLabelY = nodeY[selectedNode] - constantTable[6];
                    // keep the selected node's label clear of the label drawn above
                    if (selectedLabelY > labelY && selectedLabelY - labelY < constantTable[27]) {
                        // For example, with labelY 100 and selectedLabelY 110, a gap of 10 below
                        // constantTable[27] pushes this label down to 150.
                        selectedLabelY += 40;
                    }
                    // A label just above the earlier one, closer than constantTable[6], is moved
                    // up by 5.
                    if (selectedLabelY < labelY && labelY - selectedLabelY < constantTable[6]) {
                        selectedLabelY -= 5;
                    }
                    BitmapFont.monoFont.drawOutlinedString(g, GameState.nodeNames[selectedNode], labelX + originX, selectedLabelY + originY, selAlignment, BitmapFont.scoreFont);
                }
            }
            // Draws the cursor after the labels so it sits on top, still in content coordinates.
            g.drawImage(shadowImage, playerX - constantTable[5], playerY, constantTable[0]);
            // Undoes every translation so the parent's drawing and the caption and hint that
            // follow use screen coordinates.
            g.translate(-g.getTranslatedX(), -g.getTranslatedY());
            super.render(g);
        }
        // The caption with nodeLabelPrefix and the index appears for any selectedNode above 0. It
        // moves to constantTable[28] when the highlight flag is set, otherwise constantTable[21].
        if (selectedNode > 0) {
            int labelY = highlightCount != 0 ? constantTable[28] : constantTable[21];
            BitmapFont.monoFont.drawOutlinedString(g, new StringBuilder(nodeLabelPrefix).append(selectedNode).toString(), constantTable[21], labelY, constantTable[0], BitmapFont.scoreFont);
        }
        // When something was highlighted this frame, a marker and StringTable.hintText are drawn
        // near the top-left.
        if (highlightCount != 0) {
            g.drawImage(markerImage, constantTable[13], constantTable[13], constantTable[18]);
            BitmapFont.italicFont.drawString(g, StringTable.hintText, constantTable[6], constantTable[21], constantTable[0]);
        }
    }

    /**
     * Decodes every string field once. The static block calls it before initConstantTable because
     * the table is built from encodedTable.
     */
    private static void initStrings() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        emptyLabel = decodeText(new byte[] {});
        backgroundImageName = decodeText(new byte[] { 30, 18, 50, (byte)238, 80, 125, (byte)213, 48, 0 });
        markerImageName = decodeText(new byte[] {});
        cursorImageName = decodeText(new byte[] {});
        nodeLabelPrefix = decodeText(new byte[] {});
        // If this input fails its checksum, decodeText returns an empty string and
        // initConstantTable then builds a zero-length table.
        encodedTable = decodeText(new byte[] {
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
            -1, -42, -68, -119, 8 });
    }

    /**
     * Finds the node under the cursor and sends it when two consecutive calls hit the same node.
     */
    private static void updateSelectedNode() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // Remembers the old selection before the scan clears it.
        previousNode = selectedNode;
        selectedNode = constantTable[4];
        // Scans in index order; the first node within constantTable[13] of the cursor on both
        // axes, after adding the origin, wins. With no match, selectedNode stays at
        // constantTable[4].
        for (int index = constantTable[0]; index < nodeX.length; index++) {
            if (Trig.abs(playerX - (nodeX[index] + originX)) < constantTable[13] && Trig.abs(playerY - (nodeY[index] + originY)) < constantTable[13]) {
                selectedNode = index;
                // Example: a first call finds node 5, leaving selectedNode 5. A second call sets
                // previousNode to 5, finds 5 again, sends 5 through PacketSender and resets both
                // fields. A third call therefore starts fresh.
                if (previousNode != constantTable[4] && previousNode == selectedNode) {
                    PacketSender.getInstance().sendTargetByte(selectedNode);
                    previousNode = constantTable[4];
                    selectedNode = constantTable[4];
                    break;
                }
                // Stops at the first match whether or not it was sent, so overlapping nodes
                // resolve to the lowest index.
                break;
            }
        }
    }

    /**
     * Unpacks encodedTable into constantTable, reading four characters per int.
     */
    private static void initConstantTable() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        String text = encodedTable;
        // Characters beyond the last full group of four are ignored; an empty text gives an empty
        // table.
        int length = text.length() / 4;
        constantTable = new int[length];
        for (int index = 0; index < length; index++) {
            // Characters are combined high first, each shifted by 8 more bits than the next. For
            // example, characters 0, 0, 1, 44 give 0x0000012C = 300. A character above 0xFF would
            // overlap its neighbour's bits.
            constantTable[index] = text.charAt(index * 4) << 24
                | text.charAt(index * 4 + 1) << 16
                | text.charAt(index * 4 + 2) << 8
                | text.charAt(index * 4 + 3);
        }
    }

    /**
     * Called when the screen is shown. It swaps sprite and font memory for map data, loads images,
     * derives the origin, places the cursor and picks the first selection. onLeave reverses the
     * loading steps.
     */
    @Override
    public final void activate() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // The parent's activation runs first, before the commands below are replaced.
        super.activate();
        // Frees sprite sheets and reloads game data; onLeave reverses both.
        SpriteCache.unload();
        GameState.reloadData();
        // Rebuilds the commands, so the resume command that dispatch may have placed in
        // backCommand is replaced by the exit command again.
        menuCommand = new UiItem(StringTable.menuLabel, this, constantTable[1], null);
        super.backCommand = new UiItem(StringTable.exitLabel, this, constantTable[2], null);
        actionCommand = new UiItem(emptyLabel, this, constantTable[3], null);
        // Images are loaded only when backgroundImage is null, which holds on first entry and
        // after each onLeave. The scaled size is captured at the same time.
        if (backgroundImage == null) {
            backgroundImage = GameScreen.loadImage(backgroundImageName);
            markerImage = GameScreen.loadImage(markerImageName);
            shadowImage = GameScreen.loadImage(cursorImageName);
            backgroundW = ScaledGraphics.getScaledWidth(backgroundImage);
            backgroundH = ScaledGraphics.getScaledHeight(backgroundImage);
        }
        if (GameScreen.screenWidth > backgroundW) {
            // Offsets the origin so the centred background's left edge, less constantTable[9], is
            // where node x coordinates start. Example: centerX 160 and a background width of 200
            // give 160 - 100 - constantTable[9], assuming constantTable[5] is 2.
            originX = GameScreen.centerX - backgroundW / constantTable[5] - constantTable[9];
        }
        // Same centring for y, without the extra offset. When the screen is not larger, the
        // previous origin is kept.
        if (GameScreen.screenHeight > backgroundH) {
            originY = GameScreen.centerY - backgroundH / constantTable[5];
        }
        // centerOnSelection must run first because updateSelectedNode reads the cursor position
        // that it sets.
        centerOnSelection();
        updateSelectedNode();
        // Unloads font sheets to free memory while the map is shown; onLeave loads the same list
        // back.
        BitmapFont.dialogFont.unloadSheet();
        BitmapFont.statusFont.unloadSheet();
        BitmapFont.alertFont.unloadSheet();
        BitmapFont.labelFont.unloadSheet();
        BitmapFont.labelFont.unloadSheet();
        BitmapFont.hudFont.unloadSheet();
        BitmapFont.titleFont.unloadSheet();
        BitmapFont.menuFont.unloadSheet();
        BitmapFont.headerFont.unloadSheet();
        BitmapFont.tinyFont.unloadSheet();
        BitmapFont.captionFont.unloadSheet();
        BitmapFont.boldFont.unloadSheet();
        BitmapFont.smallFont.unloadSheet();
        BitmapFont.defaultFont.unloadSheet();
        BitmapFont.digitFont.unloadSheet();
        // Requests garbage collection after dropping the sheets, before the map images are in
        // heavy use.
        System.gc();
        // Clears the remembered node after the initial updateSelectedNode, so that call's hit does
        // not count as the first of two.
        previousNode = constantTable[4];
        // Records the selection at entry in GameState.previousIndex.
        GameState.previousIndex = GameState.selectedIndex;
    }

    /**
     * Recomputes the layout for the current mode: command set, map offset, scroll and cursor
     * bounds, and the cursor itself. It then resets the view to the top-left and aims the target
     * so the cursor is centred, so the view eases from the corner.
     */
    private void centerOnSelection() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // The overview has no action command; the node view gets a fresh one.
        if (mapMode) {
            actionCommand = null;
        } else {
            actionCommand = new UiItem(emptyLabel, this, constantTable[3], null);
        }
        int mapWidth = ScaledGraphics.getScaledWidth(GameState.mapImage);
        // Centres the map image horizontally. Vertically, constantTable[6] is reserved at the
        // bottom before centring, and both offsets are clamped to no less than constantTable[0]
        // when the map is larger than the screen.
        mapOffsetX = (GameScreen.screenWidth - mapWidth) / constantTable[5];
        mapOffsetY = (GameScreen.screenHeight - constantTable[6] - ScaledGraphics.getScaledHeight(GameState.mapImage)) / constantTable[5];
        if (mapOffsetX < 0) {
            mapOffsetX = constantTable[0];
        }
        if (mapOffsetY < 0) {
            mapOffsetY = constantTable[0];
        }
        if (mapMode) {
            // In the overview, scrolling spans the map plus margins constantTable[6] and
            // constantTable[7], minus the screen. Cursor bounds are at least the screen width and
            // the screen height less constantTable[8].
            scrollMaxX = mapWidth + constantTable[6] - GameScreen.screenWidth;
            scrollMaxY = ScaledGraphics.getScaledHeight(GameState.mapImage) + constantTable[7] - GameScreen.screenHeight;
            maxX = mapWidth + constantTable[6];
            maxY = ScaledGraphics.getScaledHeight(GameState.mapImage) + constantTable[7];
            if (maxY < GameScreen.screenHeight - constantTable[8]) {
                maxY = GameScreen.screenHeight - constantTable[8];
            }
            if (maxX < GameScreen.screenWidth) {
                maxX = GameScreen.screenWidth;
            }
            // The cursor starts at the actor's map position, using the same divisor
            // constantTable[9] that render uses for the dots.
            playerX = mapOffsetX + Actor.getInstance().posX / constantTable[9];
            playerY = mapOffsetY + Actor.getInstance().posY / constantTable[9];
        } else {
            // In the node view, the content size is constantTable[10] on both axes. The cursor
            // starts on GameState.selectedIndex's node, and its bounds are constantTable[11] and
            // constantTable[12] past the origin.
            scrollMaxX = constantTable[10] - GameScreen.screenWidth;
            scrollMaxY = constantTable[10] - GameScreen.screenHeight;
            playerX = nodeX[GameState.selectedIndex] + originX;
            playerY = nodeY[GameState.selectedIndex] + originY;
            maxX = constantTable[11] + originX;
            maxY = constantTable[12] + originY;
        }
        // Both modes reduce the cursor bounds by constantTable[13], the same margin handleKeys
        // allows below the origin.
        maxX -= constantTable[13];
        maxY -= constantTable[13];
        // Clamps negative limits to zero so content smaller than the screen cannot scroll.
        if (scrollMaxX < 0) {
            scrollMaxX = constantTable[0];
        }
        if (scrollMaxY < 0) {
            scrollMaxY = constantTable[0];
        }
        viewY = constantTable[0];
        viewX = constantTable[0];
        targetY = constantTable[0];
        targetX = constantTable[0];
        // Example: with playerX 300 and centerX 120, targetX is 180. It is not clamped here;
        // handleKeys clamps the view while easing toward it.
        targetX = playerX - GameScreen.centerX;
        targetY = playerY - GameScreen.centerY;
    }

    /**
     * Called when the screen is left. It releases the map images and data and restores the sprite
     * and font sheets that activate unloaded.
     */
    @Override
    public final void onLeave() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // The parent's leave handling runs before resources are swapped.
        super.onLeave();
        // Dropping backgroundImage makes the next activate reload all three images. shadowImage
        // stays referenced.
        backgroundImage = null;
        markerImage = null;
        // Collects the freed images before sprite and font sheets are loaded back.
        System.gc();
        // Releases the data loaded by GameState.reloadData in activate, then reloads the sprite
        // sheets.
        GameState.releaseData();
        SpriteCache.loadSheets();
        // Reloads the same font list that activate unloaded, in the same order.
        BitmapFont.dialogFont.loadSheet();
        BitmapFont.statusFont.loadSheet();
        BitmapFont.alertFont.loadSheet();
        BitmapFont.labelFont.loadSheet();
        BitmapFont.labelFont.loadSheet();
        BitmapFont.hudFont.loadSheet();
        BitmapFont.titleFont.loadSheet();
        BitmapFont.menuFont.loadSheet();
        BitmapFont.headerFont.loadSheet();
        BitmapFont.tinyFont.loadSheet();
        BitmapFont.captionFont.loadSheet();
        BitmapFont.boldFont.loadSheet();
        BitmapFont.smallFont.loadSheet();
        BitmapFont.defaultFont.loadSheet();
        BitmapFont.digitFont.loadSheet();
    }

    static {
        // Order matters: initStrings produces encodedTable, which initConstantTable unpacks, and
        // every line below reads constantTable.
        initStrings();
        initConstantTable();
        // Makes sure the first activate loads the images.
        backgroundImage = null;
        // The origin starts at constantTable[0] on both axes until activate finds the screen
        // larger than the background.
        originX = constantTable[0];
        originY = constantTable[0];
        // Fills the node x table. Both index and value come from constantTable, and a large share
        // of entries get constantTable[17], matching the no-position test in render when y is the
        // same.
        int[] nodeXValues = new int[constantTable[38]];
        nodeXValues[constantTable[0]] = constantTable[17];
        nodeXValues[constantTable[17]] = constantTable[39];
        nodeXValues[constantTable[5]] = constantTable[40];
        nodeXValues[constantTable[18]] = constantTable[41];
        nodeXValues[constantTable[30]] = constantTable[42];
        nodeXValues[constantTable[21]] = constantTable[43];
        nodeXValues[constantTable[32]] = constantTable[44];
        nodeXValues[constantTable[45]] = constantTable[46];
        nodeXValues[constantTable[19]] = constantTable[39];
        nodeXValues[constantTable[47]] = constantTable[48];
        nodeXValues[constantTable[13]] = constantTable[49];
        nodeXValues[constantTable[50]] = constantTable[51];
        nodeXValues[constantTable[9]] = constantTable[52];
        nodeXValues[constantTable[53]] = constantTable[54];
        nodeXValues[constantTable[37]] = constantTable[55];
        nodeXValues[constantTable[31]] = constantTable[56];
        nodeXValues[constantTable[57]] = constantTable[58];
        nodeXValues[constantTable[24]] = constantTable[59];
        nodeXValues[constantTable[28]] = constantTable[60];
        nodeXValues[constantTable[61]] = constantTable[62];
        nodeXValues[constantTable[6]] = constantTable[63];
        nodeXValues[constantTable[64]] = constantTable[65];
        nodeXValues[constantTable[66]] = constantTable[67];
        nodeXValues[constantTable[68]] = constantTable[69];
        nodeXValues[constantTable[70]] = constantTable[71];
        nodeXValues[constantTable[72]] = constantTable[73];
        nodeXValues[constantTable[8]] = constantTable[74];
        nodeXValues[constantTable[75]] = constantTable[76];
        nodeXValues[constantTable[77]] = constantTable[46];
        nodeXValues[constantTable[78]] = constantTable[79];
        nodeXValues[constantTable[27]] = constantTable[80];
        nodeXValues[constantTable[69]] = constantTable[81];
        nodeXValues[constantTable[82]] = constantTable[83];
        nodeXValues[constantTable[84]] = constantTable[85];
        nodeXValues[constantTable[86]] = constantTable[60];
        nodeXValues[constantTable[35]] = constantTable[12];
        nodeXValues[constantTable[87]] = constantTable[88];
        nodeXValues[constantTable[89]] = constantTable[90];
        nodeXValues[constantTable[91]] = constantTable[92];
        nodeXValues[constantTable[93]] = constantTable[94];
        nodeXValues[constantTable[7]] = constantTable[95];
        nodeXValues[constantTable[96]] = constantTable[97];
        nodeXValues[constantTable[98]] = constantTable[99];
        nodeXValues[constantTable[100]] = constantTable[101];
        nodeXValues[constantTable[102]] = constantTable[103];
        nodeXValues[constantTable[104]] = constantTable[105];
        nodeXValues[constantTable[106]] = constantTable[86];
        nodeXValues[constantTable[107]] = constantTable[108];
        nodeXValues[constantTable[109]] = constantTable[7];
        nodeXValues[constantTable[110]] = constantTable[111];
        nodeXValues[constantTable[112]] = constantTable[67];
        nodeXValues[constantTable[113]] = constantTable[114];
        nodeXValues[constantTable[108]] = constantTable[115];
        nodeXValues[constantTable[116]] = constantTable[117];
        nodeXValues[constantTable[118]] = constantTable[119];
        nodeXValues[constantTable[73]] = constantTable[120];
        nodeXValues[constantTable[121]] = constantTable[17];
        nodeXValues[constantTable[122]] = constantTable[123];
        nodeXValues[constantTable[124]] = constantTable[125];
        nodeXValues[constantTable[67]] = constantTable[126];
        nodeXValues[constantTable[127]] = constantTable[128];
        nodeXValues[constantTable[129]] = constantTable[130];
        nodeXValues[constantTable[94]] = constantTable[131];
        nodeXValues[constantTable[132]] = constantTable[68];
        nodeXValues[constantTable[133]] = constantTable[63];
        nodeXValues[constantTable[134]] = constantTable[135];
        nodeXValues[constantTable[136]] = constantTable[137];
        nodeXValues[constantTable[138]] = constantTable[139];
        nodeXValues[constantTable[140]] = constantTable[54];
        nodeXValues[constantTable[141]] = constantTable[6];
        nodeXValues[constantTable[142]] = constantTable[106];
        nodeXValues[constantTable[131]] = constantTable[142];
        nodeXValues[constantTable[143]] = constantTable[111];
        nodeXValues[constantTable[144]] = constantTable[5];
        nodeXValues[constantTable[145]] = constantTable[17];
        nodeXValues[constantTable[146]] = constantTable[17];
        nodeXValues[constantTable[147]] = constantTable[17];
        nodeXValues[constantTable[148]] = constantTable[17];
        nodeXValues[constantTable[111]] = constantTable[17];
        nodeXValues[constantTable[149]] = constantTable[17];
        nodeXValues[constantTable[150]] = constantTable[17];
        nodeXValues[constantTable[74]] = constantTable[17];
        nodeXValues[constantTable[114]] = constantTable[17];
        nodeXValues[constantTable[151]] = constantTable[17];
        nodeXValues[constantTable[152]] = constantTable[17];
        nodeXValues[constantTable[153]] = constantTable[17];
        nodeXValues[constantTable[154]] = constantTable[17];
        nodeXValues[constantTable[155]] = constantTable[17];
        nodeXValues[constantTable[36]] = constantTable[17];
        nodeXValues[constantTable[156]] = constantTable[17];
        nodeXValues[constantTable[65]] = constantTable[17];
        nodeXValues[constantTable[157]] = constantTable[17];
        nodeXValues[constantTable[95]] = constantTable[17];
        nodeXValues[constantTable[158]] = constantTable[17];
        nodeXValues[constantTable[159]] = constantTable[17];
        nodeXValues[constantTable[160]] = constantTable[17];
        nodeXValues[constantTable[161]] = constantTable[17];
        nodeXValues[constantTable[162]] = constantTable[17];
        nodeXValues[constantTable[163]] = constantTable[17];
        nodeXValues[constantTable[99]] = constantTable[17];
        nodeXValues[constantTable[25]] = constantTable[17];
        nodeXValues[constantTable[164]] = constantTable[17];
        nodeXValues[constantTable[165]] = constantTable[17];
        nodeXValues[constantTable[166]] = constantTable[17];
        nodeXValues[constantTable[167]] = constantTable[17];
        nodeXValues[constantTable[168]] = constantTable[17];
        nodeXValues[constantTable[169]] = constantTable[17];
        nodeXValues[constantTable[170]] = constantTable[17];
        nodeXValues[constantTable[171]] = constantTable[17];
        nodeXValues[constantTable[172]] = constantTable[17];
        nodeXValues[constantTable[173]] = constantTable[17];
        nodeXValues[constantTable[76]] = constantTable[17];
        nodeXValues[constantTable[174]] = constantTable[17];
        nodeXValues[constantTable[175]] = constantTable[17];
        nodeXValues[constantTable[115]] = constantTable[17];
        nodeXValues[constantTable[176]] = constantTable[17];
        nodeXValues[constantTable[63]] = constantTable[17];
        nodeXValues[constantTable[97]] = constantTable[17];
        nodeXValues[constantTable[177]] = constantTable[17];
        nodeXValues[constantTable[178]] = constantTable[17];
        nodeXValues[constantTable[179]] = constantTable[17];
        nodeXValues[constantTable[180]] = constantTable[17];
        nodeXValues[constantTable[181]] = constantTable[17];
        nodeXValues[constantTable[182]] = constantTable[17];
        nodeXValues[constantTable[183]] = constantTable[17];
        nodeXValues[constantTable[44]] = constantTable[17];
        nodeXValues[constantTable[135]] = constantTable[17];
        nodeXValues[constantTable[184]] = constantTable[17];
        nodeXValues[constantTable[185]] = constantTable[17];
        nodeXValues[constantTable[186]] = constantTable[17];
        nodeXValues[constantTable[187]] = constantTable[17];
        nodeXValues[constantTable[188]] = constantTable[17];
        nodeXValues[constantTable[189]] = constantTable[17];
        nodeXValues[constantTable[190]] = constantTable[17];
        nodeXValues[constantTable[101]] = constantTable[17];
        nodeXValues[constantTable[191]] = constantTable[17];
        nodeXValues[constantTable[192]] = constantTable[17];
        nodeXValues[constantTable[193]] = constantTable[17];
        nodeXValues[constantTable[194]] = constantTable[17];
        nodeXValues[constantTable[195]] = constantTable[17];
        nodeXValues[constantTable[40]] = constantTable[17];
        nodeXValues[constantTable[196]] = constantTable[17];
        nodeXValues[constantTable[120]] = constantTable[17];
        nodeXValues[constantTable[197]] = constantTable[17];
        nodeXValues[constantTable[198]] = constantTable[17];
        nodeXValues[constantTable[199]] = constantTable[17];
        nodeXValues[constantTable[200]] = constantTable[17];
        nodeXValues[constantTable[128]] = constantTable[17];
        nodeXValues[constantTable[46]] = constantTable[17];
        nodeXValues[constantTable[201]] = constantTable[17];
        nodeXValues[constantTable[202]] = constantTable[17];
        nodeXValues[constantTable[203]] = constantTable[17];
        nodeXValues[constantTable[204]] = constantTable[17];
        nodeXValues[constantTable[205]] = constantTable[17];
        nodeXValues[constantTable[103]] = constantTable[17];
        nodeXValues[constantTable[206]] = constantTable[17];
        nodeXValues[constantTable[39]] = constantTable[17];
        nodeXValues[constantTable[207]] = constantTable[17];
        nodeXValues[constantTable[119]] = constantTable[17];
        nodeXValues[constantTable[208]] = constantTable[17];
        nodeXValues[constantTable[34]] = constantTable[17];
        nodeXValues[constantTable[209]] = constantTable[17];
        nodeXValues[constantTable[210]] = constantTable[17];
        nodeXValues[constantTable[211]] = constantTable[17];
        nodeXValues[constantTable[212]] = constantTable[17];
        nodeXValues[constantTable[213]] = constantTable[17];
        nodeXValues[constantTable[214]] = constantTable[17];
        nodeXValues[constantTable[215]] = constantTable[17];
        nodeXValues[constantTable[216]] = constantTable[17];
        nodeXValues[constantTable[217]] = constantTable[17];
        nodeXValues[constantTable[218]] = constantTable[17];
        nodeXValues[constantTable[219]] = constantTable[17];
        nodeXValues[constantTable[220]] = constantTable[17];
        nodeXValues[constantTable[48]] = constantTable[17];
        nodeXValues[constantTable[41]] = constantTable[17];
        nodeXValues[constantTable[105]] = constantTable[17];
        nodeXValues[constantTable[221]] = constantTable[17];
        nodeXValues[constantTable[222]] = constantTable[17];
        nodeXValues[constantTable[223]] = constantTable[17];
        nodeXValues[constantTable[117]] = constantTable[17];
        nodeXValues[constantTable[224]] = constantTable[17];
        nodeXValues[constantTable[225]] = constantTable[17];
        nodeXValues[constantTable[226]] = constantTable[17];
        nodeXValues[constantTable[227]] = constantTable[17];
        nodeXValues[constantTable[228]] = constantTable[17];
        nodeXValues[constantTable[229]] = constantTable[17];
        nodeXValues[constantTable[230]] = constantTable[17];
        nodeXValues[constantTable[79]] = constantTable[17];
        nodeXValues[constantTable[231]] = constantTable[17];
        nodeXValues[constantTable[232]] = constantTable[17];
        nodeXValues[constantTable[233]] = constantTable[17];
        nodeXValues[constantTable[234]] = constantTable[17];
        nodeXValues[constantTable[235]] = constantTable[17];
        // Published only after every entry is set.
        nodeX = nodeXValues;
        // Fills the node y table using the same index order as nodeX, so each node's pair stays
        // aligned.
        int[] nodeYValues = new int[constantTable[38]];
        nodeYValues[constantTable[0]] = constantTable[17];
        nodeYValues[constantTable[17]] = constantTable[140];
        nodeYValues[constantTable[5]] = constantTable[146];
        nodeYValues[constantTable[18]] = constantTable[36];
        nodeYValues[constantTable[30]] = constantTable[150];
        nodeYValues[constantTable[21]] = constantTable[170];
        nodeYValues[constantTable[32]] = constantTable[155];
        nodeYValues[constantTable[45]] = constantTable[115];
        nodeYValues[constantTable[19]] = constantTable[192];
        nodeYValues[constantTable[47]] = constantTable[34];
        nodeYValues[constantTable[13]] = constantTable[216];
        nodeYValues[constantTable[50]] = constantTable[42];
        nodeYValues[constantTable[9]] = constantTable[236];
        nodeYValues[constantTable[53]] = constantTable[80];
        nodeYValues[constantTable[37]] = constantTable[237];
        nodeYValues[constantTable[31]] = constantTable[238];
        nodeYValues[constantTable[57]] = constantTable[239];
        nodeYValues[constantTable[24]] = constantTable[240];
        nodeYValues[constantTable[28]] = constantTable[241];
        nodeYValues[constantTable[61]] = constantTable[242];
        nodeYValues[constantTable[6]] = constantTable[76];
        nodeYValues[constantTable[64]] = constantTable[114];
        nodeYValues[constantTable[66]] = constantTable[149];
        nodeYValues[constantTable[68]] = constantTable[67];
        nodeYValues[constantTable[70]] = constantTable[216];
        nodeYValues[constantTable[72]] = constantTable[84];
        nodeYValues[constantTable[8]] = constantTable[77];
        nodeYValues[constantTable[75]] = constantTable[86];
        nodeYValues[constantTable[77]] = constantTable[104];
        nodeYValues[constantTable[78]] = constantTable[6];
        nodeYValues[constantTable[27]] = constantTable[118];
        nodeYValues[constantTable[69]] = constantTable[102];
        nodeYValues[constantTable[82]] = constantTable[61];
        nodeYValues[constantTable[84]] = constantTable[7];
        nodeYValues[constantTable[86]] = constantTable[127];
        nodeYValues[constantTable[35]] = constantTable[25];
        nodeYValues[constantTable[87]] = constantTable[105];
        nodeYValues[constantTable[89]] = constantTable[213];
        nodeYValues[constantTable[91]] = constantTable[101];
        nodeYValues[constantTable[93]] = constantTable[225];
        nodeYValues[constantTable[7]] = constantTable[49];
        nodeYValues[constantTable[96]] = constantTable[243];
        nodeYValues[constantTable[98]] = constantTable[244];
        nodeYValues[constantTable[100]] = constantTable[245];
        nodeYValues[constantTable[102]] = constantTable[80];
        nodeYValues[constantTable[104]] = constantTable[244];
        nodeYValues[constantTable[106]] = constantTable[43];
        nodeYValues[constantTable[107]] = constantTable[246];
        nodeYValues[constantTable[109]] = constantTable[247];
        nodeYValues[constantTable[110]] = constantTable[248];
        nodeYValues[constantTable[112]] = constantTable[249];
        nodeYValues[constantTable[113]] = constantTable[250];
        nodeYValues[constantTable[108]] = constantTable[251];
        nodeYValues[constantTable[116]] = constantTable[252];
        nodeYValues[constantTable[118]] = constantTable[71];
        nodeYValues[constantTable[73]] = constantTable[248];
        nodeYValues[constantTable[121]] = constantTable[5];
        nodeYValues[constantTable[122]] = constantTable[253];
        nodeYValues[constantTable[124]] = constantTable[254];
        nodeYValues[constantTable[67]] = constantTable[195];
        nodeYValues[constantTable[127]] = constantTable[57];
        nodeYValues[constantTable[129]] = constantTable[28];
        nodeYValues[constantTable[94]] = constantTable[243];
        nodeYValues[constantTable[132]] = constantTable[255];
        nodeYValues[constantTable[133]] = constantTable[256];
        nodeYValues[constantTable[134]] = constantTable[230];
        nodeYValues[constantTable[136]] = constantTable[179];
        nodeYValues[constantTable[138]] = constantTable[178];
        nodeYValues[constantTable[140]] = constantTable[191];
        nodeYValues[constantTable[141]] = constantTable[170];
        nodeYValues[constantTable[142]] = constantTable[44];
        nodeYValues[constantTable[131]] = constantTable[135];
        nodeYValues[constantTable[143]] = constantTable[46];
        nodeYValues[constantTable[144]] = constantTable[18];
        nodeYValues[constantTable[145]] = constantTable[17];
        nodeYValues[constantTable[146]] = constantTable[17];
        nodeYValues[constantTable[147]] = constantTable[17];
        nodeYValues[constantTable[148]] = constantTable[17];
        nodeYValues[constantTable[111]] = constantTable[17];
        nodeYValues[constantTable[149]] = constantTable[17];
        nodeYValues[constantTable[150]] = constantTable[17];
        nodeYValues[constantTable[74]] = constantTable[17];
        nodeYValues[constantTable[114]] = constantTable[17];
        nodeYValues[constantTable[151]] = constantTable[17];
        nodeYValues[constantTable[152]] = constantTable[17];
        nodeYValues[constantTable[153]] = constantTable[17];
        nodeYValues[constantTable[154]] = constantTable[17];
        nodeYValues[constantTable[155]] = constantTable[17];
        nodeYValues[constantTable[36]] = constantTable[17];
        nodeYValues[constantTable[156]] = constantTable[17];
        nodeYValues[constantTable[65]] = constantTable[17];
        nodeYValues[constantTable[157]] = constantTable[17];
        nodeYValues[constantTable[95]] = constantTable[17];
        nodeYValues[constantTable[158]] = constantTable[17];
        nodeYValues[constantTable[159]] = constantTable[17];
        nodeYValues[constantTable[160]] = constantTable[17];
        nodeYValues[constantTable[161]] = constantTable[17];
        nodeYValues[constantTable[162]] = constantTable[17];
        nodeYValues[constantTable[163]] = constantTable[17];
        nodeYValues[constantTable[99]] = constantTable[17];
        nodeYValues[constantTable[25]] = constantTable[17];
        nodeYValues[constantTable[164]] = constantTable[17];
        nodeYValues[constantTable[165]] = constantTable[17];
        nodeYValues[constantTable[166]] = constantTable[17];
        nodeYValues[constantTable[167]] = constantTable[17];
        nodeYValues[constantTable[168]] = constantTable[17];
        nodeYValues[constantTable[169]] = constantTable[17];
        nodeYValues[constantTable[170]] = constantTable[17];
        nodeYValues[constantTable[171]] = constantTable[17];
        nodeYValues[constantTable[172]] = constantTable[17];
        nodeYValues[constantTable[173]] = constantTable[17];
        nodeYValues[constantTable[76]] = constantTable[17];
        nodeYValues[constantTable[174]] = constantTable[17];
        nodeYValues[constantTable[175]] = constantTable[17];
        nodeYValues[constantTable[115]] = constantTable[17];
        nodeYValues[constantTable[176]] = constantTable[17];
        nodeYValues[constantTable[63]] = constantTable[17];
        nodeYValues[constantTable[97]] = constantTable[17];
        nodeYValues[constantTable[177]] = constantTable[17];
        nodeYValues[constantTable[178]] = constantTable[17];
        nodeYValues[constantTable[179]] = constantTable[17];
        nodeYValues[constantTable[180]] = constantTable[17];
        nodeYValues[constantTable[181]] = constantTable[17];
        nodeYValues[constantTable[182]] = constantTable[17];
        nodeYValues[constantTable[183]] = constantTable[17];
        nodeYValues[constantTable[44]] = constantTable[17];
        nodeYValues[constantTable[135]] = constantTable[17];
        nodeYValues[constantTable[184]] = constantTable[17];
        nodeYValues[constantTable[185]] = constantTable[17];
        nodeYValues[constantTable[186]] = constantTable[17];
        nodeYValues[constantTable[187]] = constantTable[17];
        nodeYValues[constantTable[188]] = constantTable[17];
        nodeYValues[constantTable[189]] = constantTable[17];
        nodeYValues[constantTable[190]] = constantTable[17];
        nodeYValues[constantTable[101]] = constantTable[17];
        nodeYValues[constantTable[191]] = constantTable[17];
        nodeYValues[constantTable[192]] = constantTable[17];
        nodeYValues[constantTable[193]] = constantTable[17];
        nodeYValues[constantTable[194]] = constantTable[17];
        nodeYValues[constantTable[195]] = constantTable[17];
        nodeYValues[constantTable[40]] = constantTable[17];
        nodeYValues[constantTable[196]] = constantTable[17];
        nodeYValues[constantTable[120]] = constantTable[17];
        nodeYValues[constantTable[197]] = constantTable[17];
        nodeYValues[constantTable[198]] = constantTable[17];
        nodeYValues[constantTable[199]] = constantTable[17];
        nodeYValues[constantTable[200]] = constantTable[17];
        nodeYValues[constantTable[128]] = constantTable[17];
        nodeYValues[constantTable[46]] = constantTable[17];
        nodeYValues[constantTable[201]] = constantTable[17];
        nodeYValues[constantTable[202]] = constantTable[17];
        nodeYValues[constantTable[203]] = constantTable[17];
        nodeYValues[constantTable[204]] = constantTable[17];
        nodeYValues[constantTable[205]] = constantTable[17];
        nodeYValues[constantTable[103]] = constantTable[17];
        nodeYValues[constantTable[206]] = constantTable[17];
        nodeYValues[constantTable[39]] = constantTable[17];
        nodeYValues[constantTable[207]] = constantTable[17];
        nodeYValues[constantTable[119]] = constantTable[17];
        nodeYValues[constantTable[208]] = constantTable[17];
        nodeYValues[constantTable[34]] = constantTable[17];
        nodeYValues[constantTable[209]] = constantTable[17];
        nodeYValues[constantTable[210]] = constantTable[17];
        nodeYValues[constantTable[211]] = constantTable[17];
        nodeYValues[constantTable[212]] = constantTable[17];
        nodeYValues[constantTable[213]] = constantTable[17];
        nodeYValues[constantTable[214]] = constantTable[17];
        nodeYValues[constantTable[215]] = constantTable[17];
        nodeYValues[constantTable[216]] = constantTable[17];
        nodeYValues[constantTable[217]] = constantTable[17];
        nodeYValues[constantTable[218]] = constantTable[17];
        nodeYValues[constantTable[219]] = constantTable[17];
        nodeYValues[constantTable[220]] = constantTable[17];
        nodeYValues[constantTable[48]] = constantTable[17];
        nodeYValues[constantTable[41]] = constantTable[17];
        nodeYValues[constantTable[105]] = constantTable[17];
        nodeYValues[constantTable[221]] = constantTable[17];
        nodeYValues[constantTable[222]] = constantTable[17];
        nodeYValues[constantTable[223]] = constantTable[17];
        nodeYValues[constantTable[117]] = constantTable[17];
        nodeYValues[constantTable[224]] = constantTable[17];
        nodeYValues[constantTable[225]] = constantTable[17];
        nodeYValues[constantTable[226]] = constantTable[17];
        nodeYValues[constantTable[227]] = constantTable[17];
        nodeYValues[constantTable[228]] = constantTable[17];
        nodeYValues[constantTable[229]] = constantTable[17];
        nodeYValues[constantTable[230]] = constantTable[17];
        nodeYValues[constantTable[79]] = constantTable[17];
        nodeYValues[constantTable[231]] = constantTable[17];
        nodeYValues[constantTable[232]] = constantTable[17];
        nodeYValues[constantTable[233]] = constantTable[17];
        nodeYValues[constantTable[234]] = constantTable[17];
        nodeYValues[constantTable[235]] = constantTable[17];
        // From here on, updateSelectedNode, render and centerOnSelection read both tables.
        nodeY = nodeYValues;
    }
}
