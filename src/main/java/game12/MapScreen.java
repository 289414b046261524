/*
 * Runs a map screen with two views. One is a background image with fixed labelled nodes; the other
 * is the tile map scaled down, with actors, sprites, units, regions and the player plotted on it.
 * The static initializer decodes text and a packed integer table, then fills the node coordinate
 * arrays from that table, and nearly every constant below is read from it. show() loads images and
 * calls resetCamera() to place the cursor and camera bounds. handleInput() moves the cursor, eases
 * the camera and calls updateSelection(); paint() draws the view fullMapMode picks.
 */
package game12;

import javax.microedition.lcdui.Image;

/**
 * Acts as the Callback for every MenuItem it builds, so item commands come back through
 * handleCommand; rightItem, leftItem, upItem and barHeight are inherited from MenuScreen2.
 */
public final class MapScreen extends MenuScreen2 implements Callback
{
    /**
     * Node x coordinates in background-image space, indexed like nodeYs and TileMap.labels; paint
     * treats a node whose x and y both equal lookupTable entry 17 as unplaced and skips its frame
     * and current-node label.
     */
    private static int[] nodeXs;
    private static int[] nodeYs;
    /**
     * Loaded in show() while it is null; onHide() sets it back to null, which makes the next
     * show() reload all three images.
     */
    private static Image backgroundImage;
    /**
     * Decoded at class initialization; a failed checksum in decodeText leaves the empty string
     * here.
     */
    private static String backgroundPath;
    private static Image markerImage;
    private static String markerPath;
    private static Image playerImage;
    private static String playerPath;
    /**
     * Background size, read when the images load; show() and paint() compare it with the screen
     * size to decide centring.
     */
    private static int imageWidth;
    private static int imageHeight;
    /**
     * Added to each node coordinate to place the background nodes on screen; starts at entry 0 and
     * is recomputed in show() only on an axis where the screen is larger than the image, otherwise
     * the earlier value stays.
     */
    private static int offsetX;
    private static int offsetY;
    /**
     * Upper limits for cameraX/cameraY and the drag targets, set by resetCamera() and clamped
     * there so they never drop below entry 0.
     */
    private static int maxScrollX;
    private static int maxScrollY;
    /**
     * Node under the cursor after the last updateSelection() scan, or the sentinel in entry 4 when
     * none was hit.
     */
    private static int selectedIndex;
    /**
     * Value selectedIndex had before the latest scan; when it equals the new hit, the pick counts
     * as a confirmation.
     */
    private static int previousSelected;
    /**
     * Result of World.findNearest() each input frame; paint() treats a negative value as no
     * nearest node.
     */
    private static int nearestIndex;
    /**
     * Chooses between the scaled tile-map view and the background-node view; flipped by command
     * 1001.
     */
    private boolean fullMapMode;
    /**
     * Screen position of the top-left corner of TileMap.mapImage in the full view, centred by
     * resetCamera().
     */
    private int mapOriginX;
    private int mapOriginY;
    /**
     * Set when a press starts above the menu bar and cleared when the release arrives through
     * GameScreen.loadTiles.
     */
    private boolean dragging;
    /**
     * Pointer position from the previous frame, so each drag step applies only the movement since
     * then.
     */
    private int lastDragX;
    private int lastDragY;
    /**
     * Cursor position in the camera-translated drawing space; it is drawn with playerImage and
     * used for node hit tests.
     */
    private static int worldX;
    private static int worldY;
    /**
     * Frame counter advanced and wrapped in handleInput().
     */
    private static int animTick;
    /**
     * Current scroll; paint() translates by the negative of these values, so everything drawn
     * afterwards is in map space.
     */
    private static int cameraX;
    private static int cameraY;
    /**
     * Easing state: the acceleration is recomputed from the remaining distance each frame, while
     * velocity accumulates across frames.
     */
    private static int accelX;
    private static int accelY;
    private static int velX;
    private static int velY;
    /**
     * Camera goal; key movement and taps set it to centre the cursor, while drags move it
     * directly.
     */
    private static int targetX;
    private static int targetY;
    /**
     * Upper bounds for the cursor, set per view by resetCamera().
     */
    private int cameraMaxX;
    private int cameraMaxY;
    /**
     * Decoded labels for the top menu item and the prefix shown before the selected node number.
     */
    private static String upItemLabel;
    private static String labelPrefix;
    /**
     * Decoded text whose characters are packed four to an int by initLookupTable().
     */
    private static String encodedTable;
    // Numeric constants unpacked from encodedTable
    private static int[] lookupTable;
    /**
     * Lazily created shared instance; most state is static, so every instance would share it
     * anyway.
     */
    private static MapScreen instance;

    public MapScreen()
    {
        // Menu items carry command ids from entries 1 to 3; show() rebuilds the same three items
        // every time the screen appears.
        dragging = lookupTable[0] != 0;
        rightItem = new MenuItem(StringTable.rightLabel, this, lookupTable[1], null);
        leftItem = new MenuItem(StringTable.leftLabel, this, lookupTable[2], null);
        upItem = new MenuItem(upItemLabel, this, lookupTable[3], null);
        // Starts as the no-selection sentinel used by updateSelection().
        previousSelected = lookupTable[4];
    }

    public static MapScreen getInstance()
    {
        // Created on first use; later calls return the same object.
        if (instance == null)
        {
            instance = new MapScreen();
        }
        return instance;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeText(byte[] encoded)
    {
        // The last two bytes are a checksum and are excluded from the text, so the input needs at
        // least two bytes or the array size turns negative and throws.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];

        byte[] key = {};
        // Each output byte is the input XORed with the low byte of i*13, XORed with the key byte
        // at (i*7+3) mod 16, then reduced by the key byte at i mod 16, keeping 8 bits; for i = 2
        // that is mask 26, key positions 1 and 2.
        for (int i = 0; i < len; i++)
        {
            int masked = (encoded[i] & 0xff) ^ (i * 13 & 0xff);
            int keyIdx = (i * 7 + 3) & 0xf;
            int k2 = key[keyIdx] & 0xff;
            int idx = i & 0xf;
            int k = key[idx] & 0xff;
            decoded[i] = (byte)(((masked ^ k2) - k) & 0xff);
        }

        // Rolling base-31 hash kept to 16 bits: decoded bytes 65, 66 give 65, then 65*31+66 = 2081
        // = 0x0821.
        int checksum = 0;
        for (int i = 0; i < len; i++)
        {
            checksum = checksum * 31 + (decoded[i] & 0xff);
            checksum &= 0xffff;
        }

        // The stored checksum is big-endian, so 0x0821 is held as bytes 0x08, 0x21; on a mismatch
        // the caller gets the empty string instead of an exception.
        int stored = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
        if (checksum != stored) return "";

        String result;
        try
        {
            // Text is read as UTF-8; any decoding failure also falls back to the empty string.
            result = new String(decoded, 0, len, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
        return result;
    }

    /**
     * Handles commands by literal id: 1000 reloads the current game screen, 1001 switches between
     * the two map views, and 14004 starts background work for the selected node; other ids are
     * ignored.
     */
    @Override
    public final void handleCommand(int cmd, Object data)
    {
        switch (cmd)
        {
            case 1000:
                // A dead unit or one in the state held in entry 37 gets its left item replaced by
                // the current screen's home item and its health reset before the reload.
                if ((Unit.getInstance().health <= 0) || (Unit.getInstance().state == lookupTable[37]))
                {
                    leftItem = World.getCurrentScreen().homeItem;
                    Unit.getInstance().health = lookupTable[0];
                }
                // The reload runs for every 1000 command, whether or not the unit was reset.
                World.getCurrentScreen().reload();
                return;
            case 1001:
                // Turning the view on takes the low bit of entry 17, and turning it off takes the
                // low bit of entry 0.
                fullMapMode = !fullMapMode ? (lookupTable[17] & 1) != 0 : (lookupTable[0] & 1) != 0;
                // Scroll limits, cursor bounds, map origin and the presence of upItem all depend
                // on the view, so they must be rebuilt after the flip.
                resetCamera();
                return;
            case 14004:
                // The selected index is copied before the thread starts, so the worker keeps that
                // node even if selectedIndex changes while it runs.
                int idx = selectedIndex;
                new Thread(new BackgroundCleanup(idx)).start();
                break;
            default:
                break;
        }
    }

    /**
     * Per-frame update in a fixed order: inherited input, animation tick, camera easing, key
     * movement, nearest-node lookup, pointer drag and tap handling, then touch layout of the menu
     * buttons.
     */
    @Override
    public final void handleInput()
    {
        super.handleInput();

        // Advances by entry 17 and wraps to entry 0 once it passes entry 29.
        animTick += lookupTable[17];
        if (animTick > lookupTable[29])
        {
            animTick = lookupTable[0];
        }

        // Easing runs only while the camera is away from its target: with target 100 and camera
        // 60, the 40-pixel gap shifted left by entry 17 becomes the acceleration, the velocity
        // accumulates it, and the camera moves by the velocity shifted right by entry 30.
        if ((cameraX != targetX) || (cameraY != targetY))
        {
            accelX = (targetX - cameraX) << lookupTable[17];
            accelY = (targetY - cameraY) << lookupTable[17];
            velX += accelX;
            cameraX += velX >> lookupTable[30];
            // After each step the velocity is masked with entry 31, so only those bits carry into
            // the next frame's motion.
            velX &= lookupTable[31];
            velY += accelY;
            cameraY += velY >> lookupTable[30];
            velY &= lookupTable[31];
            // The camera is held inside 0..maxScroll on both axes, even if easing overshoots.
            if (cameraX < 0) cameraX = lookupTable[0];
            if (cameraX > maxScrollX) cameraX = maxScrollX;
            if (cameraY < 0) cameraY = lookupTable[0];
            if (cameraY > maxScrollY) cameraY = maxScrollY;
        }

        // Entries 0 and 17 stand for the not-moved and moved states; any key below sets it.
        int moved = lookupTable[0];

        // The key at keyDown index entry 5 lowers y by entry 30, but never below offsetY minus
        // entry 13.
        if (GameScreen.keyDown[lookupTable[5]])
        {
            worldY -= lookupTable[30];
            int min = offsetY - lookupTable[13];
            if (worldY < min) worldY = min;
            moved = lookupTable[17];
        }

        // The key at index entry 19 raises y, capped at the bound resetCamera() set.
        if (GameScreen.keyDown[lookupTable[19]])
        {
            worldY += lookupTable[30];
            if (worldY > cameraMaxY) worldY = cameraMaxY;
            moved = lookupTable[17];
        }

        // The key at index entry 30 lowers x, but never below offsetX minus entry 13.
        if (GameScreen.keyDown[lookupTable[30]])
        {
            worldX -= lookupTable[30];
            int min = offsetX - lookupTable[13];
            if (worldX < min) worldX = min;
            moved = lookupTable[17];
        }

        // The key at index entry 32 raises x, capped at cameraMaxX.
        if (GameScreen.keyDown[lookupTable[32]])
        {
            worldX += lookupTable[30];
            if (worldX > cameraMaxX) worldX = cameraMaxX;
            moved = lookupTable[17];
        }

        // Any key movement re-aims the camera to centre the cursor (cursor x 300 with halfWidth
        // 120 gives target 180) and re-runs the node hit test.
        if (moved != 0)
        {
            targetX = worldX - GameScreen.halfWidth;
            targetY = worldY - GameScreen.halfHeight;
            updateSelection();
        }

        // Only findNearest's result is used; the current-screen lookup's return value is
        // discarded.
        World.getCurrentScreen();
        nearestIndex = World.findNearest();

        // A press above the bottom bar starts a drag and consumes the click; presses on the bar
        // are left alone.
        if (GameScreen.clickedFlag && (GameScreen.pointerY < GameScreen.screenHeight - barHeight))
        {
            GameScreen.clickedFlag = lookupTable[0] != 0;
            dragging = lookupTable[17] != 0;
            lastDragX = GameScreen.pointerX;
            lastDragY = GameScreen.pointerY;
        }
        else if (GameScreen.pointerDown && dragging)
        {
            // The target moves against the finger: a 10-pixel move right shifts the view 10 pixels
            // left. The camera is then set straight to the target, so dragging skips the easing.
            targetX -= GameScreen.pointerX - lastDragX;
            targetY -= GameScreen.pointerY - lastDragY;
            if (targetX < 0) targetX = lookupTable[0];
            if (targetY < 0) targetY = lookupTable[0];
            if (targetX > maxScrollX) targetX = maxScrollX;
            if (targetY > maxScrollY) targetY = maxScrollY;
            cameraX = targetX;
            cameraY = targetY;
            lastDragX = GameScreen.pointerX;
            lastDragY = GameScreen.pointerY;
        }

        // The loadTiles flag is handled here as the pointer release; if the pointer moved less
        // than entry 13 on both axes since the press, it counts as a tap.
        if (GameScreen.loadTiles)
        {
            int dx = GameScreen.pointerDownX - GameScreen.pointerX;
            int dy = GameScreen.pointerDownY - GameScreen.pointerY;
            if ((Trig.abs(dx) < lookupTable[13]) && (Trig.abs(dy) < lookupTable[13]))
            {
                // A tap maps the press point into map space through the camera, offset by entry
                // 19, and runs the node hit test there.
                worldX = cameraX + GameScreen.pointerDownX - lookupTable[19];
                worldY = cameraY + GameScreen.pointerDownY - lookupTable[19];
                updateSelection();
            }
            // Both the drag and the release flag are cleared, so a release is handled once.
            dragging = lookupTable[0] != 0;
            GameScreen.loadTiles = lookupTable[0] != 0;
        }

        // On touch screens at least entry 33 wide, the three buttons are laid out around the
        // horizontal centre on one row above the bottom edge.
        if (GameScreen.hasTouch && (GameScreen.screenWidth >= lookupTable[33]))
        {
            // upItem is removed while the full map is shown
            if (upItem != null) upItem.x = (GameScreen.screenWidth / lookupTable[5]) - lookupTable[34];
            leftItem.x = (GameScreen.screenWidth / lookupTable[5]) - lookupTable[35];
            rightItem.x = (GameScreen.screenWidth / lookupTable[5]) + lookupTable[36];
            int y = GameScreen.screenHeight - lookupTable[8];
            if (upItem != null) upItem.y = y;
            leftItem.y = y;
            rightItem.y = y;
        }
    }

    @Override
    public final void paint(Canvas2D v)
    {
        // Set when a unit or nearest node is drawn; it switches the bottom caption to the title
        // caption and moves the index label.
        int showCaption = lookupTable[0];
        v.setColor(lookupTable[0]);

        // Clears the whole screen with the colour in entry 0 before any translation.
        v.fillRect(lookupTable[0], lookupTable[0], GameScreen.screenWidth, GameScreen.screenHeight);
        // Translations add up: everything after this is drawn shifted by entry 13 and scrolled by
        // the camera.
        v.translate(lookupTable[13], lookupTable[13]);
        v.translate(-cameraX, -cameraY);

        // The full view scales world positions by entry 9, the same divisor resetCamera() uses to
        // put the cursor over the player; changing one without the other misplaces the cursor.
        if (fullMapMode)
        {
            v.drawImage(TileMap.mapImage, mapOriginX, mapOriginY, lookupTable[0]);
            // Each actor is colour-coded against the unit's beamEnd: depth below beamEnd minus
            // entry 5 uses entry 14, depth above beamEnd plus entry 5 uses entry 15, and anything
            // in between uses entry 16.
            for (int i = lookupTable[0]; i < World.actors.size(); i++)
            {
                Actor actor = (Actor)World.actors.elementAt(i);
                int px = actor.posX / lookupTable[9];
                int py = actor.posY / lookupTable[9];
                if (actor.depth < Unit.getInstance().beamEnd - lookupTable[5]) v.setColor(lookupTable[14]);
                else if (actor.depth > Unit.getInstance().beamEnd + lookupTable[5]) v.setColor(lookupTable[15]);
                else v.setColor(lookupTable[16]);
                // Draws a small square centred on the scaled position.
                v.fillRect(mapOriginX + px - lookupTable[17], mapOriginY + py - lookupTable[17], lookupTable[18], lookupTable[18]);
            }
            for (int i = lookupTable[0]; i < World.sprites.size(); i++)
            {
                Unit3 ai = (Unit3)World.sprites.elementAt(i);
                // Only sprites with a region that is not the player's own unit are plotted.
                if ((ai.region != null) && (ai.region != Unit.getInstance()))
                {
                    int px = ai.region.posX / lookupTable[9];
                    int py = ai.region.posY / lookupTable[9];
                    // Blinks: drawn only while animFrame modulo entry 13 is below entry 19.
                    if (GameScreen.animFrame % lookupTable[13] < lookupTable[19])
                    {
                        v.setColor(lookupTable[20]);
                        v.fillRect(mapOriginX + px - lookupTable[5], mapOriginY + py - lookupTable[5], lookupTable[21], lookupTable[21]);
                        v.setColor(lookupTable[22]);
                        v.fillRect(mapOriginX + px - lookupTable[17], mapOriginY + py - lookupTable[17], lookupTable[18], lookupTable[18]);
                    }
                }
            }
            World.getCurrentScreen();
            // The world is refreshed before the units list is read, so the plotted units reflect
            // this frame.
            World.refresh();
            // Units get an outlined square plus the marker image, and any unit turns on
            // showCaption.
            for (int i = lookupTable[0]; i < World.units.size(); i++)
            {
                Unit2 unit = (Unit2)World.units.elementAt(i);
                int px = unit.posX / lookupTable[9];
                int py = unit.posY / lookupTable[9];
                v.setColor(lookupTable[20]);
                v.fillRect(mapOriginX + px - lookupTable[5], mapOriginY + py - lookupTable[5], lookupTable[21], lookupTable[21]);
                v.setColor(lookupTable[22]);
                v.fillRect(mapOriginX + px - lookupTable[17], mapOriginY + py - lookupTable[17], lookupTable[18], lookupTable[18]);
                v.drawImage(markerImage, mapOriginX + px, mapOriginY + py, lookupTable[18]);
                showCaption = lookupTable[17];
            }
            for (int i = lookupTable[0]; i < TileMap.regions.size(); i = (byte)(i + lookupTable[17]))
            {
                Bounds2 b = (Bounds2)TileMap.regions.elementAt(i);
                // The region centre is the average of its bounds (divided by entry 5), then scaled
                // by entry 9 like other world positions.
                int px = (b.left + b.right) / lookupTable[5] / lookupTable[9];
                int py = (b.top + b.bottom) / lookupTable[5] / lookupTable[9];
                if (GameScreen.animFrame % lookupTable[13] < lookupTable[19])
                {
                    v.setColor(lookupTable[0]);
                    v.fillRect(mapOriginX + px - lookupTable[5], mapOriginY + py - lookupTable[5], lookupTable[21], lookupTable[21]);
                    v.setColor(lookupTable[20]);
                    v.fillRect(mapOriginX + px - lookupTable[17], mapOriginY + py - lookupTable[17], lookupTable[18], lookupTable[18]);
                }
            }
            // The player's outer square is drawn every frame; the inner square appears only while
            // animFrame modulo entry 13 exceeds entry 21.
            int px = Unit.getInstance().posX / lookupTable[9];
            int py = Unit.getInstance().posY / lookupTable[9];
            v.setColor(lookupTable[20]);
            v.fillRect(mapOriginX + px - lookupTable[5], mapOriginY + py - lookupTable[5], lookupTable[21], lookupTable[21]);
            if (GameScreen.animFrame % lookupTable[13] > lookupTable[21])
            {
                v.setColor(lookupTable[23]);
                v.fillRect(mapOriginX + px - lookupTable[17], mapOriginY + py - lookupTable[17], lookupTable[18], lookupTable[18]);
            }
            // The cursor image is drawn at the cursor position, shifted left by entry 5.
            v.drawImage(playerImage, worldX - lookupTable[5], worldY, lookupTable[0]);
            super.paint(v);
            // The map's profile name is shown at the bottom only when no unit was plotted.
            if (showCaption == 0)
            {
                BitmapFont.boldFont.drawText(v, TileMap.profileName, lookupTable[13], GameScreen.screenHeight - lookupTable[24], lookupTable[0]);
            }
        }
        else
        {
            // Centres the background on each axis where the screen is larger than the image; on
            // other axes the image is pinned at entry 0.
            if ((GameScreen.screenWidth > imageWidth) && (GameScreen.screenHeight > imageHeight))
            {
                v.drawImage(backgroundImage, GameScreen.halfWidth, GameScreen.halfHeight, LookupTables.stateP);
            }
            else if (GameScreen.screenWidth > imageWidth)
            {
                v.drawImage(backgroundImage, GameScreen.halfWidth, lookupTable[0], LookupTables.stateJ);
            }
            else if (GameScreen.screenHeight > imageHeight)
            {
                v.drawImage(backgroundImage, lookupTable[0], GameScreen.halfHeight, LookupTables.stateQ);
            }
            else
            {
                v.drawImage(backgroundImage, lookupTable[0], lookupTable[0], lookupTable[0]);
            }

            // Every lookup in this block indexes the node arrays by currentIndex, so an index
            // outside TileMap.labels skips all node labels, markers and selections.
            if ((TileMap.currentIndex < TileMap.labels.length) && (TileMap.currentIndex >= 0))
            {
                int anchor = lookupTable[0];
                // An unplaced current node gets no frame and no fallback label.
                if ((nodeXs[TileMap.currentIndex] != lookupTable[17]) || (nodeYs[TileMap.currentIndex] != lookupTable[17]))
                {
                    // One of three alignments is chosen by comparing the node x with entries 25
                    // and 26; the same rule recurs for the other labels below.
                    if (nodeXs[TileMap.currentIndex] < lookupTable[25]) anchor = lookupTable[0];
                    else if (nodeXs[TileMap.currentIndex] > lookupTable[26]) anchor = lookupTable[17];
                    else anchor = lookupTable[5];
                    GameScreen.drawFrame(nodeXs[TileMap.currentIndex] + offsetX, nodeYs[TileMap.currentIndex] + offsetY, v, lookupTable[0] != 0);
                }
                // Remembers the y of the label already drawn so the selected-node label can be
                // moved clear of it.
                int labelY = lookupTable[0];
                // A nearest node takes priority over the current node for the bold label and
                // marker.
                if (nearestIndex >= 0)
                {
                    int caretAnchor = lookupTable[0];
                    if (nodeXs[nearestIndex] < lookupTable[25]) caretAnchor = lookupTable[0];
                    else if (nodeXs[nearestIndex] > lookupTable[26]) caretAnchor = lookupTable[17];
                    else caretAnchor = lookupTable[5];
                    BitmapFont.boldFont.drawTextShadowed(v, TileMap.labels[nearestIndex], nodeXs[nearestIndex] + offsetX, nodeYs[nearestIndex] + offsetY - lookupTable[6], caretAnchor, BitmapFont.hintFont);
                    v.drawImage(markerImage, nodeXs[nearestIndex] + offsetX, nodeYs[nearestIndex] + offsetY, lookupTable[18]);
                    showCaption = lookupTable[17];
                    labelY = nodeYs[nearestIndex] - lookupTable[6];
                }
                else if ((nodeXs[TileMap.currentIndex] != lookupTable[17]) || (nodeYs[TileMap.currentIndex] != lookupTable[17]))
                {
                    labelY = nodeYs[TileMap.currentIndex] - lookupTable[6];
                    BitmapFont.accentFont.drawTextShadowed(v, TileMap.labels[TileMap.currentIndex], nodeXs[TileMap.currentIndex] + offsetX, nodeYs[TileMap.currentIndex] + offsetY - lookupTable[6], anchor, BitmapFont.hintFont);
                }
                // Each path marker's height field is used as a node index; out-of-range values are
                // skipped rather than throwing.
                for (int i = lookupTable[0]; i < Unit.getInstance().path.size(); i++)
                {
                    MarkerInfo pathMarker = (MarkerInfo)Unit.getInstance().path.elementAt(i);
                    if ((pathMarker.height >= 0) && (pathMarker.height < nodeXs.length))
                    {
                        v.drawImage(markerImage, nodeXs[pathMarker.height] + offsetX, nodeYs[pathMarker.height] + offsetY, lookupTable[18]);
                    }
                }
                if (selectedIndex >= 0)
                {
                    // The selected label is skipped when it is the same node whose label was
                    // already drawn, whether that was the nearest node or, without one, the
                    // current node.
                    if ((((nearestIndex < 0) && (TileMap.currentIndex != selectedIndex)) || ((nearestIndex >= 0) && (selectedIndex != nearestIndex))))
                    {
                        int caretAnchor = lookupTable[0];
                        if (nodeXs[selectedIndex] < lookupTable[25]) caretAnchor = lookupTable[0];
                        else if (nodeXs[selectedIndex] > lookupTable[26]) caretAnchor = lookupTable[17];
                        else caretAnchor = lookupTable[5];
                        int cx = nodeXs[selectedIndex];
                        int cy = nodeYs[selectedIndex] - lookupTable[6];
                        // Keep the selected label from overlapping the other label
                        if ((cy > labelY) && (cy - labelY < lookupTable[27]))
                        {
                            // With labelY 50 and cy 60, the gap of 10 triggers the move when entry
                            // 27 exceeds 10, putting the label at 100.
                            cy += 40;
                        }
                        if ((cy < labelY) && (labelY - cy < lookupTable[6]))
                        {
                            // A label slightly above the other one is nudged 5 pixels higher.
                            cy -= 5;
                        }
                        BitmapFont.accentFont.drawTextShadowed(v, TileMap.labels[selectedIndex], cx + offsetX, cy + offsetY, caretAnchor, BitmapFont.hintFont);
                    }
                }
            }
            v.drawImage(playerImage, worldX - lookupTable[5], worldY, lookupTable[0]);
            // Undoes every translation so the inherited drawing and the captions below use screen
            // coordinates.
            v.translate(-v.getOffsetX(), -v.getOffsetY());
            super.paint(v);
        }
        // Node 0 and the no-selection sentinel get no number label, because the test is strictly
        // greater than 0.
        if (selectedIndex > 0)
        {
            // The number sits lower when the title caption occupies the top line.
            int labelY = showCaption != 0 ? lookupTable[28] : lookupTable[21];
            BitmapFont.accentFont.drawTextShadowed(v, new StringBuilder(labelPrefix).append(selectedIndex).toString(), lookupTable[21], labelY, lookupTable[0], BitmapFont.hintFont);
        }
        if (showCaption != 0)
        {
            v.drawImage(markerImage, lookupTable[13], lookupTable[13], lookupTable[18]);
            BitmapFont.boldFont.drawText(v, StringTable.titleText, lookupTable[6], lookupTable[21], lookupTable[0]);
        }
    }

    /**
     * Decodes all static text; encodedTable must be decoded here before initLookupTable() runs,
     * and a failed checksum leaves any of these as the empty string.
     */
    private static void initStaticData()
    {
        upItemLabel = decodeText(new byte[]
        {
        });

        byte[] bgPath = new byte[]
        {
            30, 18, 50, -18, 80, 125, -43, 48, 0
        };
        backgroundPath = decodeText(bgPath);

        markerPath = decodeText(new byte[]
        {
        });

        playerPath = decodeText(new byte[]
        {
        });

        labelPrefix = decodeText(new byte[]
        {
        });

        byte[] lookupTableStr0 = new byte[]
        {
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
            -1, -42, -68, -119, 8
        };
        // Decoded last; every numeric constant in the class comes from this text.
        encodedTable = decodeText(lookupTableStr0);
    }

    /**
     * Finds the first node, in index order, whose screen position lies within entry 13 of the
     * cursor on both axes. Hitting the same node on two calls in a row confirms it: the cursor
     * rests on node 5, the first call sets selectedIndex 5, and the next call sees
     * previousSelected 5 equal to the new hit. It then calls Dispatcher.select(5) and resets both
     * fields to the sentinel.
     */
    private static void updateSelection()
    {
        previousSelected = selectedIndex;
        // With no hit the loop finishes and selection stays at the sentinel, so a later hit cannot
        // count as a repeat.
        selectedIndex = lookupTable[4];
        for (int i = lookupTable[0]; i < nodeXs.length; i++)
        {
            // Node coordinates are shifted by the offsets so they compare in the cursor's space.
            if (Trig.abs(worldX - (nodeXs[i] + offsetX)) < lookupTable[13]
                && Trig.abs(worldY - (nodeYs[i] + offsetY)) < lookupTable[13])
            {
                selectedIndex = i;
                // Choosing the same node twice confirms it
                if ((previousSelected != lookupTable[4]) && (previousSelected == selectedIndex))
                {
                    Dispatcher.getInstance().select(selectedIndex);
                    previousSelected = lookupTable[4];
                    selectedIndex = lookupTable[4];
                }
                // The first matching node wins; later nodes are not checked even if closer.
                return;
            }
        }
    }

    private static void initLookupTable()
    {
        String enc = encodedTable;
        // Four characters make one int, and leftover characters are dropped: 10 characters give 2
        // entries and the last 2 are ignored.
        int count = enc.length() / 4;
        lookupTable = new int[count];
        for (int i = 0; i < count; i++)
        {
            // Big-endian packing: characters 0, 0, 1, 44 give 256 + 44 = 300; each character needs
            // to fit in 8 bits or its high bits spill into the next field.
            lookupTable[i] = (enc.charAt(i * 4) << 24)
                           | (enc.charAt(i * 4 + 1) << 16)
                           | (enc.charAt(i * 4 + 2) << 8)
                           | enc.charAt(i * 4 + 3);
        }
    }

    /**
     * Prepares the screen: loads sprite and tile data, builds menu items and images, centres the
     * background, places the cursor and camera, runs one hit test, then frees font images for the
     * map's memory.
     */
    @Override
    public final void show()
    {
        super.show();
        SpriteTable.prepare();
        // Tile data must be loaded before resetCamera(), which reads TileMap.mapImage.
        TileMap.loadData();
        rightItem = new MenuItem(StringTable.rightLabel, this, lookupTable[1], null);
        leftItem = new MenuItem(StringTable.leftLabel, this, lookupTable[2], null);
        upItem = new MenuItem(upItemLabel, this, lookupTable[3], null);
        // All three images load together only after onHide() cleared backgroundImage.
        if (backgroundImage == null)
        {
            backgroundImage = GameScreen.loadImage(backgroundPath);
            markerImage = GameScreen.loadImage(markerPath);
            playerImage = GameScreen.loadImage(playerPath);
            imageWidth = Canvas2D.getImageWidth(backgroundImage);
            imageHeight = Canvas2D.getImageHeight(backgroundImage);
        }
        if (GameScreen.screenWidth > imageWidth)
        {
            // Centres the image horizontally, shifted further left by entry 9; vertically no extra
            // shift is applied.
            offsetX = GameScreen.halfWidth - (imageWidth / lookupTable[5]) - lookupTable[9];
        }
        if (GameScreen.screenHeight > imageHeight)
        {
            offsetY = GameScreen.halfHeight - (imageHeight / lookupTable[5]);
        }
        // resetCamera() places the cursor, so it must run before updateSelection() tests the
        // cursor against the nodes.
        resetCamera();
        updateSelection();
        // Releases font images while the map is shown; onHide() reloads the same list, statusFont
        // included twice in both.
        BitmapFont.noteFont.clearImage();
        BitmapFont.footerFont.clearImage();
        BitmapFont.infoFont.clearImage();
        BitmapFont.statusFont.clearImage();
        BitmapFont.statusFont.clearImage();
        BitmapFont.captionFont.clearImage();
        BitmapFont.wideFont.clearImage();
        BitmapFont.labelFont.clearImage();
        BitmapFont.headerFont.clearImage();
        BitmapFont.bodyFont.clearImage();
        BitmapFont.menuFont.clearImage();
        BitmapFont.tinyFont.clearImage();
        BitmapFont.digitFont.clearImage();
        BitmapFont.regularFont.clearImage();
        BitmapFont.titleFont.clearImage();
        System.gc();
        // Clears the recorded previous pick and records the node shown as current when the map
        // opened.
        previousSelected = lookupTable[4];
        TileMap.previousIndex = TileMap.currentIndex;
    }

    /**
     * Rebuilds view-dependent layout: upItem, map origin, scroll limits and cursor bounds. It puts
     * the cursor over the player in the full view or on the current node otherwise, and starts the
     * camera at the origin aimed at the cursor.
     */
    private void resetCamera()
    {
        if (fullMapMode)
        {
            upItem = null;
        }
        else
        {
            upItem = new MenuItem(upItemLabel, this, lookupTable[3], null);
        }

        int mapW = Canvas2D.getImageWidth(TileMap.mapImage);
        int mapH = Canvas2D.getImageHeight(TileMap.mapImage);
        // The map is centred in the screen minus a band of entry 6 at the bottom; a negative
        // result is clamped so the map starts at the edge.
        mapOriginX = (GameScreen.screenWidth - mapW) / lookupTable[5];
        mapOriginY = (GameScreen.screenHeight - lookupTable[6] - mapH) / lookupTable[5];
        if (mapOriginX < 0) mapOriginX = lookupTable[0];
        if (mapOriginY < 0) mapOriginY = lookupTable[0];

        if (fullMapMode)
        {
            // The full-view scroll range is the map size plus margins (entries 6 and 7) minus the
            // screen size.
            maxScrollX = mapW + lookupTable[6] - GameScreen.screenWidth;
            maxScrollY = mapH + lookupTable[7] - GameScreen.screenHeight;
            cameraMaxX = mapW + lookupTable[6];
            cameraMaxY = mapH + lookupTable[7];
            // Cursor bounds never go below the visible area, so small maps still let the cursor
            // reach the screen edges.
            if (cameraMaxY < GameScreen.screenHeight - lookupTable[8])
            {
                cameraMaxY = GameScreen.screenHeight - lookupTable[8];
            }
            if (cameraMaxX < GameScreen.screenWidth)
            {
                cameraMaxX = GameScreen.screenWidth;
            }
            // Puts the cursor over the player by scaling its world position with entry 9, the
            // divisor paint uses.
            worldX = mapOriginX + Unit.getInstance().posX / lookupTable[9];
            worldY = mapOriginY + Unit.getInstance().posY / lookupTable[9];
        }
        else
        {
            // The background view scrolls over a fixed square of size entry 10.
            maxScrollX = lookupTable[10] - GameScreen.screenWidth;
            maxScrollY = lookupTable[10] - GameScreen.screenHeight;
            // Indexes the node arrays by currentIndex with no range check, so a bad index throws
            // here.
            worldX = nodeXs[TileMap.currentIndex] + offsetX;
            worldY = nodeYs[TileMap.currentIndex] + offsetY;
            cameraMaxX = lookupTable[11] + offsetX;
            cameraMaxY = lookupTable[12] + offsetY;
        }

        // Both views pull the cursor bounds in by entry 13.
        cameraMaxX -= lookupTable[13];
        cameraMaxY -= lookupTable[13];

        // A screen larger than the scrollable area gives a negative limit, so it is clamped to
        // entry 0 and the view does not scroll.
        if (maxScrollX < 0) maxScrollX = lookupTable[0];
        if (maxScrollY < 0) maxScrollY = lookupTable[0];
        // The camera starts at the origin while the target centres the cursor, so handleInput()
        // eases it into place over the next frames.
        cameraY = cameraX = lookupTable[0];
        targetY = targetX = lookupTable[0];
        targetX = worldX - GameScreen.halfWidth;
        targetY = worldY - GameScreen.halfHeight;
    }

    /**
     * Reverses show(): clears two images, releases tile data, and restores sprite and font images
     * for the rest of the game.
     */
    @Override
    public final void onHide()
    {
        super.onHide();
        // Clearing backgroundImage makes the next show() reload all three images; playerImage is
        // kept until then.
        backgroundImage = null;
        markerImage = null;
        System.gc();
        TileMap.releaseData();
        SpriteTable.loadImages();
        BitmapFont.noteFont.loadImage();
        BitmapFont.footerFont.loadImage();
        BitmapFont.infoFont.loadImage();
        BitmapFont.statusFont.loadImage();
        BitmapFont.statusFont.loadImage();
        BitmapFont.captionFont.loadImage();
        BitmapFont.wideFont.loadImage();
        BitmapFont.labelFont.loadImage();
        BitmapFont.headerFont.loadImage();
        BitmapFont.bodyFont.loadImage();
        BitmapFont.menuFont.loadImage();
        BitmapFont.tinyFont.loadImage();
        BitmapFont.digitFont.loadImage();
        BitmapFont.regularFont.loadImage();
        BitmapFont.titleFont.loadImage();
    }

    static {
        // Order matters: initLookupTable() needs encodedTable, and everything below reads
        // lookupTable.
        initStaticData();
        initLookupTable();
        backgroundImage = null;
        // Offsets start at entry 0 until show() recomputes them for the screen.
        offsetX = lookupTable[0];
        offsetY = lookupTable[0];

        // Node positions on the background map
        int[] xs = new int[lookupTable[38]];
        // Both indices and values come from the table, and the array length is entry 38; an index
        // outside it throws during class initialization. If two index entries hold the same value,
        // the later line overwrites the earlier one.
        xs[lookupTable[0]] = lookupTable[17];
        xs[lookupTable[17]] = lookupTable[39];
        xs[lookupTable[5]] = lookupTable[40];
        xs[lookupTable[18]] = lookupTable[41];
        xs[lookupTable[30]] = lookupTable[42];
        xs[lookupTable[21]] = lookupTable[43];
        xs[lookupTable[32]] = lookupTable[44];
        xs[lookupTable[45]] = lookupTable[46];
        xs[lookupTable[19]] = lookupTable[39];
        xs[lookupTable[47]] = lookupTable[48];
        xs[lookupTable[13]] = lookupTable[49];
        xs[lookupTable[50]] = lookupTable[51];
        xs[lookupTable[9]] = lookupTable[52];
        xs[lookupTable[53]] = lookupTable[54];
        xs[lookupTable[37]] = lookupTable[55];
        xs[lookupTable[31]] = lookupTable[56];
        xs[lookupTable[57]] = lookupTable[58];
        xs[lookupTable[24]] = lookupTable[59];
        xs[lookupTable[28]] = lookupTable[60];
        xs[lookupTable[61]] = lookupTable[62];
        xs[lookupTable[6]] = lookupTable[63];
        xs[lookupTable[64]] = lookupTable[65];
        xs[lookupTable[66]] = lookupTable[67];
        xs[lookupTable[68]] = lookupTable[69];
        xs[lookupTable[70]] = lookupTable[71];
        xs[lookupTable[72]] = lookupTable[73];
        xs[lookupTable[8]] = lookupTable[74];
        xs[lookupTable[75]] = lookupTable[76];
        xs[lookupTable[77]] = lookupTable[46];
        xs[lookupTable[78]] = lookupTable[79];
        xs[lookupTable[27]] = lookupTable[80];
        xs[lookupTable[69]] = lookupTable[81];
        xs[lookupTable[82]] = lookupTable[83];
        xs[lookupTable[84]] = lookupTable[85];
        xs[lookupTable[86]] = lookupTable[60];
        xs[lookupTable[35]] = lookupTable[12];
        xs[lookupTable[87]] = lookupTable[88];
        xs[lookupTable[89]] = lookupTable[90];
        xs[lookupTable[91]] = lookupTable[92];
        xs[lookupTable[93]] = lookupTable[94];
        xs[lookupTable[7]] = lookupTable[95];
        xs[lookupTable[96]] = lookupTable[97];
        xs[lookupTable[98]] = lookupTable[99];
        xs[lookupTable[100]] = lookupTable[101];
        xs[lookupTable[102]] = lookupTable[103];
        xs[lookupTable[104]] = lookupTable[105];
        xs[lookupTable[106]] = lookupTable[86];
        xs[lookupTable[107]] = lookupTable[108];
        xs[lookupTable[109]] = lookupTable[7];
        xs[lookupTable[110]] = lookupTable[111];
        xs[lookupTable[112]] = lookupTable[67];
        xs[lookupTable[113]] = lookupTable[114];
        xs[lookupTable[108]] = lookupTable[115];
        xs[lookupTable[116]] = lookupTable[117];
        xs[lookupTable[118]] = lookupTable[119];
        xs[lookupTable[73]] = lookupTable[120];
        xs[lookupTable[121]] = lookupTable[17];
        xs[lookupTable[122]] = lookupTable[123];
        xs[lookupTable[124]] = lookupTable[125];
        xs[lookupTable[67]] = lookupTable[126];
        xs[lookupTable[127]] = lookupTable[128];
        xs[lookupTable[129]] = lookupTable[130];
        xs[lookupTable[94]] = lookupTable[131];
        xs[lookupTable[132]] = lookupTable[68];
        xs[lookupTable[133]] = lookupTable[63];
        xs[lookupTable[134]] = lookupTable[135];
        xs[lookupTable[136]] = lookupTable[137];
        xs[lookupTable[138]] = lookupTable[139];
        xs[lookupTable[140]] = lookupTable[54];
        xs[lookupTable[141]] = lookupTable[6];
        xs[lookupTable[142]] = lookupTable[106];
        xs[lookupTable[131]] = lookupTable[142];
        xs[lookupTable[143]] = lookupTable[111];
        xs[lookupTable[144]] = lookupTable[5];
        // From here on each node gets entry 17 as its x, and the ys block gives entry 17 to the
        // same index entries, so paint treats these nodes as unplaced.
        xs[lookupTable[145]] = lookupTable[17];
        xs[lookupTable[146]] = lookupTable[17];
        xs[lookupTable[147]] = lookupTable[17];
        xs[lookupTable[148]] = lookupTable[17];
        xs[lookupTable[111]] = lookupTable[17];
        xs[lookupTable[149]] = lookupTable[17];
        xs[lookupTable[150]] = lookupTable[17];
        xs[lookupTable[74]] = lookupTable[17];
        xs[lookupTable[114]] = lookupTable[17];
        xs[lookupTable[151]] = lookupTable[17];
        xs[lookupTable[152]] = lookupTable[17];
        xs[lookupTable[153]] = lookupTable[17];
        xs[lookupTable[154]] = lookupTable[17];
        xs[lookupTable[155]] = lookupTable[17];
        xs[lookupTable[36]] = lookupTable[17];
        xs[lookupTable[156]] = lookupTable[17];
        xs[lookupTable[65]] = lookupTable[17];
        xs[lookupTable[157]] = lookupTable[17];
        xs[lookupTable[95]] = lookupTable[17];
        xs[lookupTable[158]] = lookupTable[17];
        xs[lookupTable[159]] = lookupTable[17];
        xs[lookupTable[160]] = lookupTable[17];
        xs[lookupTable[161]] = lookupTable[17];
        xs[lookupTable[162]] = lookupTable[17];
        xs[lookupTable[163]] = lookupTable[17];
        xs[lookupTable[99]] = lookupTable[17];
        xs[lookupTable[25]] = lookupTable[17];
        xs[lookupTable[164]] = lookupTable[17];
        xs[lookupTable[165]] = lookupTable[17];
        xs[lookupTable[166]] = lookupTable[17];
        xs[lookupTable[167]] = lookupTable[17];
        xs[lookupTable[168]] = lookupTable[17];
        xs[lookupTable[169]] = lookupTable[17];
        xs[lookupTable[170]] = lookupTable[17];
        xs[lookupTable[171]] = lookupTable[17];
        xs[lookupTable[172]] = lookupTable[17];
        xs[lookupTable[173]] = lookupTable[17];
        xs[lookupTable[76]] = lookupTable[17];
        xs[lookupTable[174]] = lookupTable[17];
        xs[lookupTable[175]] = lookupTable[17];
        xs[lookupTable[115]] = lookupTable[17];
        xs[lookupTable[176]] = lookupTable[17];
        xs[lookupTable[63]] = lookupTable[17];
        xs[lookupTable[97]] = lookupTable[17];
        xs[lookupTable[177]] = lookupTable[17];
        xs[lookupTable[178]] = lookupTable[17];
        xs[lookupTable[179]] = lookupTable[17];
        xs[lookupTable[180]] = lookupTable[17];
        xs[lookupTable[181]] = lookupTable[17];
        xs[lookupTable[182]] = lookupTable[17];
        xs[lookupTable[183]] = lookupTable[17];
        xs[lookupTable[44]] = lookupTable[17];
        xs[lookupTable[135]] = lookupTable[17];
        xs[lookupTable[184]] = lookupTable[17];
        xs[lookupTable[185]] = lookupTable[17];
        xs[lookupTable[186]] = lookupTable[17];
        xs[lookupTable[187]] = lookupTable[17];
        xs[lookupTable[188]] = lookupTable[17];
        xs[lookupTable[189]] = lookupTable[17];
        xs[lookupTable[190]] = lookupTable[17];
        xs[lookupTable[101]] = lookupTable[17];
        xs[lookupTable[191]] = lookupTable[17];
        xs[lookupTable[192]] = lookupTable[17];
        xs[lookupTable[193]] = lookupTable[17];
        xs[lookupTable[194]] = lookupTable[17];
        xs[lookupTable[195]] = lookupTable[17];
        xs[lookupTable[40]] = lookupTable[17];
        xs[lookupTable[196]] = lookupTable[17];
        xs[lookupTable[120]] = lookupTable[17];
        xs[lookupTable[197]] = lookupTable[17];
        xs[lookupTable[198]] = lookupTable[17];
        xs[lookupTable[199]] = lookupTable[17];
        xs[lookupTable[200]] = lookupTable[17];
        xs[lookupTable[128]] = lookupTable[17];
        xs[lookupTable[46]] = lookupTable[17];
        xs[lookupTable[201]] = lookupTable[17];
        xs[lookupTable[202]] = lookupTable[17];
        xs[lookupTable[203]] = lookupTable[17];
        xs[lookupTable[204]] = lookupTable[17];
        xs[lookupTable[205]] = lookupTable[17];
        xs[lookupTable[103]] = lookupTable[17];
        xs[lookupTable[206]] = lookupTable[17];
        xs[lookupTable[39]] = lookupTable[17];
        xs[lookupTable[207]] = lookupTable[17];
        xs[lookupTable[119]] = lookupTable[17];
        xs[lookupTable[208]] = lookupTable[17];
        xs[lookupTable[34]] = lookupTable[17];
        xs[lookupTable[209]] = lookupTable[17];
        xs[lookupTable[210]] = lookupTable[17];
        xs[lookupTable[211]] = lookupTable[17];
        xs[lookupTable[212]] = lookupTable[17];
        xs[lookupTable[213]] = lookupTable[17];
        xs[lookupTable[214]] = lookupTable[17];
        xs[lookupTable[215]] = lookupTable[17];
        xs[lookupTable[216]] = lookupTable[17];
        xs[lookupTable[217]] = lookupTable[17];
        xs[lookupTable[218]] = lookupTable[17];
        xs[lookupTable[219]] = lookupTable[17];
        xs[lookupTable[220]] = lookupTable[17];
        xs[lookupTable[48]] = lookupTable[17];
        xs[lookupTable[41]] = lookupTable[17];
        xs[lookupTable[105]] = lookupTable[17];
        xs[lookupTable[221]] = lookupTable[17];
        xs[lookupTable[222]] = lookupTable[17];
        xs[lookupTable[223]] = lookupTable[17];
        xs[lookupTable[117]] = lookupTable[17];
        xs[lookupTable[224]] = lookupTable[17];
        xs[lookupTable[225]] = lookupTable[17];
        xs[lookupTable[226]] = lookupTable[17];
        xs[lookupTable[227]] = lookupTable[17];
        xs[lookupTable[228]] = lookupTable[17];
        xs[lookupTable[229]] = lookupTable[17];
        xs[lookupTable[230]] = lookupTable[17];
        xs[lookupTable[79]] = lookupTable[17];
        xs[lookupTable[231]] = lookupTable[17];
        xs[lookupTable[232]] = lookupTable[17];
        xs[lookupTable[233]] = lookupTable[17];
        xs[lookupTable[234]] = lookupTable[17];
        xs[lookupTable[235]] = lookupTable[17];
        // The filled array is published only after all its assignments finish.
        nodeXs = xs;

        // Mirrors the x block: the same index entries in the same order, each with its y value.
        int[] ys = new int[lookupTable[38]];
        ys[lookupTable[0]] = lookupTable[17];
        ys[lookupTable[17]] = lookupTable[140];
        ys[lookupTable[5]] = lookupTable[146];
        ys[lookupTable[18]] = lookupTable[36];
        ys[lookupTable[30]] = lookupTable[150];
        ys[lookupTable[21]] = lookupTable[170];
        ys[lookupTable[32]] = lookupTable[155];
        ys[lookupTable[45]] = lookupTable[115];
        ys[lookupTable[19]] = lookupTable[192];
        ys[lookupTable[47]] = lookupTable[34];
        ys[lookupTable[13]] = lookupTable[216];
        ys[lookupTable[50]] = lookupTable[42];
        ys[lookupTable[9]] = lookupTable[236];
        ys[lookupTable[53]] = lookupTable[80];
        ys[lookupTable[37]] = lookupTable[237];
        ys[lookupTable[31]] = lookupTable[238];
        ys[lookupTable[57]] = lookupTable[239];
        ys[lookupTable[24]] = lookupTable[240];
        ys[lookupTable[28]] = lookupTable[241];
        ys[lookupTable[61]] = lookupTable[242];
        ys[lookupTable[6]] = lookupTable[76];
        ys[lookupTable[64]] = lookupTable[114];
        ys[lookupTable[66]] = lookupTable[149];
        ys[lookupTable[68]] = lookupTable[67];
        ys[lookupTable[70]] = lookupTable[216];
        ys[lookupTable[72]] = lookupTable[84];
        ys[lookupTable[8]] = lookupTable[77];
        ys[lookupTable[75]] = lookupTable[86];
        ys[lookupTable[77]] = lookupTable[104];
        ys[lookupTable[78]] = lookupTable[6];
        ys[lookupTable[27]] = lookupTable[118];
        ys[lookupTable[69]] = lookupTable[102];
        ys[lookupTable[82]] = lookupTable[61];
        ys[lookupTable[84]] = lookupTable[7];
        ys[lookupTable[86]] = lookupTable[127];
        ys[lookupTable[35]] = lookupTable[25];
        ys[lookupTable[87]] = lookupTable[105];
        ys[lookupTable[89]] = lookupTable[213];
        ys[lookupTable[91]] = lookupTable[101];
        ys[lookupTable[93]] = lookupTable[225];
        ys[lookupTable[7]] = lookupTable[49];
        ys[lookupTable[96]] = lookupTable[243];
        ys[lookupTable[98]] = lookupTable[244];
        ys[lookupTable[100]] = lookupTable[245];
        ys[lookupTable[102]] = lookupTable[80];
        ys[lookupTable[104]] = lookupTable[244];
        ys[lookupTable[106]] = lookupTable[43];
        ys[lookupTable[107]] = lookupTable[246];
        ys[lookupTable[109]] = lookupTable[247];
        ys[lookupTable[110]] = lookupTable[248];
        ys[lookupTable[112]] = lookupTable[249];
        ys[lookupTable[113]] = lookupTable[250];
        ys[lookupTable[108]] = lookupTable[251];
        ys[lookupTable[116]] = lookupTable[252];
        ys[lookupTable[118]] = lookupTable[71];
        ys[lookupTable[73]] = lookupTable[248];
        ys[lookupTable[121]] = lookupTable[5];
        ys[lookupTable[122]] = lookupTable[253];
        ys[lookupTable[124]] = lookupTable[254];
        ys[lookupTable[67]] = lookupTable[195];
        ys[lookupTable[127]] = lookupTable[57];
        ys[lookupTable[129]] = lookupTable[28];
        ys[lookupTable[94]] = lookupTable[243];
        ys[lookupTable[132]] = lookupTable[255];
        ys[lookupTable[133]] = lookupTable[256];
        ys[lookupTable[134]] = lookupTable[230];
        ys[lookupTable[136]] = lookupTable[179];
        ys[lookupTable[138]] = lookupTable[178];
        ys[lookupTable[140]] = lookupTable[191];
        ys[lookupTable[141]] = lookupTable[170];
        ys[lookupTable[142]] = lookupTable[44];
        ys[lookupTable[131]] = lookupTable[135];
        ys[lookupTable[143]] = lookupTable[46];
        ys[lookupTable[144]] = lookupTable[18];
        ys[lookupTable[145]] = lookupTable[17];
        ys[lookupTable[146]] = lookupTable[17];
        ys[lookupTable[147]] = lookupTable[17];
        ys[lookupTable[148]] = lookupTable[17];
        ys[lookupTable[111]] = lookupTable[17];
        ys[lookupTable[149]] = lookupTable[17];
        ys[lookupTable[150]] = lookupTable[17];
        ys[lookupTable[74]] = lookupTable[17];
        ys[lookupTable[114]] = lookupTable[17];
        ys[lookupTable[151]] = lookupTable[17];
        ys[lookupTable[152]] = lookupTable[17];
        ys[lookupTable[153]] = lookupTable[17];
        ys[lookupTable[154]] = lookupTable[17];
        ys[lookupTable[155]] = lookupTable[17];
        ys[lookupTable[36]] = lookupTable[17];
        ys[lookupTable[156]] = lookupTable[17];
        ys[lookupTable[65]] = lookupTable[17];
        ys[lookupTable[157]] = lookupTable[17];
        ys[lookupTable[95]] = lookupTable[17];
        ys[lookupTable[158]] = lookupTable[17];
        ys[lookupTable[159]] = lookupTable[17];
        ys[lookupTable[160]] = lookupTable[17];
        ys[lookupTable[161]] = lookupTable[17];
        ys[lookupTable[162]] = lookupTable[17];
        ys[lookupTable[163]] = lookupTable[17];
        ys[lookupTable[99]] = lookupTable[17];
        ys[lookupTable[25]] = lookupTable[17];
        ys[lookupTable[164]] = lookupTable[17];
        ys[lookupTable[165]] = lookupTable[17];
        ys[lookupTable[166]] = lookupTable[17];
        ys[lookupTable[167]] = lookupTable[17];
        ys[lookupTable[168]] = lookupTable[17];
        ys[lookupTable[169]] = lookupTable[17];
        ys[lookupTable[170]] = lookupTable[17];
        ys[lookupTable[171]] = lookupTable[17];
        ys[lookupTable[172]] = lookupTable[17];
        ys[lookupTable[173]] = lookupTable[17];
        ys[lookupTable[76]] = lookupTable[17];
        ys[lookupTable[174]] = lookupTable[17];
        ys[lookupTable[175]] = lookupTable[17];
        ys[lookupTable[115]] = lookupTable[17];
        ys[lookupTable[176]] = lookupTable[17];
        ys[lookupTable[63]] = lookupTable[17];
        ys[lookupTable[97]] = lookupTable[17];
        ys[lookupTable[177]] = lookupTable[17];
        ys[lookupTable[178]] = lookupTable[17];
        ys[lookupTable[179]] = lookupTable[17];
        ys[lookupTable[180]] = lookupTable[17];
        ys[lookupTable[181]] = lookupTable[17];
        ys[lookupTable[182]] = lookupTable[17];
        ys[lookupTable[183]] = lookupTable[17];
        ys[lookupTable[44]] = lookupTable[17];
        ys[lookupTable[135]] = lookupTable[17];
        ys[lookupTable[184]] = lookupTable[17];
        ys[lookupTable[185]] = lookupTable[17];
        ys[lookupTable[186]] = lookupTable[17];
        ys[lookupTable[187]] = lookupTable[17];
        ys[lookupTable[188]] = lookupTable[17];
        ys[lookupTable[189]] = lookupTable[17];
        ys[lookupTable[190]] = lookupTable[17];
        ys[lookupTable[101]] = lookupTable[17];
        ys[lookupTable[191]] = lookupTable[17];
        ys[lookupTable[192]] = lookupTable[17];
        ys[lookupTable[193]] = lookupTable[17];
        ys[lookupTable[194]] = lookupTable[17];
        ys[lookupTable[195]] = lookupTable[17];
        ys[lookupTable[40]] = lookupTable[17];
        ys[lookupTable[196]] = lookupTable[17];
        ys[lookupTable[120]] = lookupTable[17];
        ys[lookupTable[197]] = lookupTable[17];
        ys[lookupTable[198]] = lookupTable[17];
        ys[lookupTable[199]] = lookupTable[17];
        ys[lookupTable[200]] = lookupTable[17];
        ys[lookupTable[128]] = lookupTable[17];
        ys[lookupTable[46]] = lookupTable[17];
        ys[lookupTable[201]] = lookupTable[17];
        ys[lookupTable[202]] = lookupTable[17];
        ys[lookupTable[203]] = lookupTable[17];
        ys[lookupTable[204]] = lookupTable[17];
        ys[lookupTable[205]] = lookupTable[17];
        ys[lookupTable[103]] = lookupTable[17];
        ys[lookupTable[206]] = lookupTable[17];
        ys[lookupTable[39]] = lookupTable[17];
        ys[lookupTable[207]] = lookupTable[17];
        ys[lookupTable[119]] = lookupTable[17];
        ys[lookupTable[208]] = lookupTable[17];
        ys[lookupTable[34]] = lookupTable[17];
        ys[lookupTable[209]] = lookupTable[17];
        ys[lookupTable[210]] = lookupTable[17];
        ys[lookupTable[211]] = lookupTable[17];
        ys[lookupTable[212]] = lookupTable[17];
        ys[lookupTable[213]] = lookupTable[17];
        ys[lookupTable[214]] = lookupTable[17];
        ys[lookupTable[215]] = lookupTable[17];
        ys[lookupTable[216]] = lookupTable[17];
        ys[lookupTable[217]] = lookupTable[17];
        ys[lookupTable[218]] = lookupTable[17];
        ys[lookupTable[219]] = lookupTable[17];
        ys[lookupTable[220]] = lookupTable[17];
        ys[lookupTable[48]] = lookupTable[17];
        ys[lookupTable[41]] = lookupTable[17];
        ys[lookupTable[105]] = lookupTable[17];
        ys[lookupTable[221]] = lookupTable[17];
        ys[lookupTable[222]] = lookupTable[17];
        ys[lookupTable[223]] = lookupTable[17];
        ys[lookupTable[117]] = lookupTable[17];
        ys[lookupTable[224]] = lookupTable[17];
        ys[lookupTable[225]] = lookupTable[17];
        ys[lookupTable[226]] = lookupTable[17];
        ys[lookupTable[227]] = lookupTable[17];
        ys[lookupTable[228]] = lookupTable[17];
        ys[lookupTable[229]] = lookupTable[17];
        ys[lookupTable[230]] = lookupTable[17];
        ys[lookupTable[79]] = lookupTable[17];
        ys[lookupTable[231]] = lookupTable[17];
        ys[lookupTable[232]] = lookupTable[17];
        ys[lookupTable[233]] = lookupTable[17];
        ys[lookupTable[234]] = lookupTable[17];
        ys[lookupTable[235]] = lookupTable[17];
        // nodeYs is set last, after nodeXs, and both have the same length.
        nodeYs = ys;
    }
}
