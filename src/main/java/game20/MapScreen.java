/*
 * Shows one of two views behind the same cursor and buttons. The location view draws a background
 * image with location points from xPositions and yPositions, labelled from Level2.labels. The map
 * view draws the scaled level map with coloured squares for actors, entities, monsters, regions
 * and the player. handleSelections runs each frame: it eases the scroll offset toward its target,
 * moves the cursor (camera) by keys, taps or drags, and calls selectNearestTarget, which sends a
 * location through ServerRequests when the same one is hit on two calls in a row. enter loads
 * images and the map, computes offsets and calls layoutView for the bounds of the current view;
 * exit releases what enter took. Every number comes from constantTable, which the static block
 * unpacks from the decoded encodedTable before it builds the two position arrays.
 */
package game20;

import javax.microedition.lcdui.Image;

public final class MapScreen extends GameScene implements Callback {
    /**
     * The one shared screen, created on the first getInstance call; the constructor does not store
     * itself here.
     */
    private static MapScreen instance;
    /**
     * Background for the location view. It is loaded in enter only while null and set back to null
     * in exit, so every visit after an exit loads it again.
     */
    private static Image backgroundImage;
    /**
     * Horizontal shift added to every xPositions entry when drawing and hit-testing. enter
     * recomputes it only when the screen is wider than the background; otherwise it keeps its last
     * value, which starts as constantTable[0].
     */
    private static int offsetX;
    /**
     * Vertical counterpart of offsetX, added to every yPositions entry. enter recomputes it only
     * when the screen is taller than the background.
     */
    private static int offsetY;
    /**
     * Drawn at monsters, at the hovered target, at waypoints and beside the top-left hint. It is
     * loaded and cleared together with backgroundImage.
     */
    private static Image markerImage;
    /**
     * Drawn at the cursor point in both views. exit does not clear it, but enter loads it again
     * whenever backgroundImage is null.
     */
    private static Image cursorImage;
    /**
     * The three image paths are decoded in the static block and passed to GameCanvas.loadImage in
     * enter.
     */
    private static String backgroundPath;
    private static String markerPath;
    private static String pathMarkerImage;
    /**
     * Background size, measured once after loading. render compares it with the screen size to
     * choose an anchor, and enter uses it to centre the offsets.
     */
    private static int imageWidth;
    private static int imageHeight;
    /**
     * Selects which view render draws and which bounds layoutView computes; true draws the level
     * map. Event 1001 changes it.
     */
    private boolean mapMode;
    /**
     * Set when a touch starts above the bottom button strip and cleared when the pointer is
     * released. Drags that begin on the buttons therefore never scroll the view.
     */
    private boolean scrollEnabled = constantTable[0] != 0;
    /**
     * Top-left corner of the level map image in scrolled coordinates. layoutView centres it on the
     * screen and replaces a negative result with constantTable[0].
     */
    private int mapOriginX;
    private int mapOriginY;
    /**
     * Cursor position in the same scrolled coordinates that render draws in. Keys move it, taps
     * set it, layoutView places it, and selectNearestTarget tests it against location points.
     */
    private static int cameraX;
    private static int cameraY;
    /**
     * Current scroll offset that render subtracts through translate. handleSelections eases it
     * toward scrollTargetX/Y and keeps it within the range from constantTable[0] to maxScrollX/Y.
     */
    private static int scrollX;
    private static int scrollY;
    /**
     * Where the scroll should settle. Keys set it so the camera is centred on screen; drags move
     * it directly and copy it into scrollX/Y.
     */
    private static int scrollTargetX;
    private static int scrollTargetY;
    /**
     * Largest scroll offset on each axis. layoutView computes it from the content size minus the
     * screen size and raises a negative result to constantTable[0].
     */
    private static int maxScrollX;
    private static int maxScrollY;
    /**
     * Per-frame step in fixed point: the remaining distance to the target shifted left by
     * constantTable[17].
     */
    private static int velocityX;
    private static int velocityY;
    /**
     * Fixed-point remainder carried between frames, so steps smaller than one whole unit still add
     * up. It is masked with constantTable[31] after each move and is not reset when the target is
     * reached.
     */
    private static int velocityXFraction;
    private static int velocityYFraction;
    /**
     * Counter advanced by constantTable[17] each frame and wrapped to constantTable[0] once it
     * passes constantTable[29].
     */
    private static int frameTimer;
    /**
     * Upper camera bounds set by layoutView. The lower bounds are offsetX and offsetY minus
     * constantTable[13].
     */
    private int maxCameraX;
    private int maxCameraY;
    /**
     * Result of the previous selectNearestTarget call. When it equals the current hit, the
     * location counts as confirmed; constantTable[4] means there was no selection.
     */
    private static int previousSelection;
    /**
     * Location index under the cursor, or constantTable[4] when there is none. Being static, it
     * keeps its value between visits to the screen.
     */
    private static int selectedIndex;
    /**
     * Index from GameState.findTargetIndex, refreshed every frame. When it is non-negative, render
     * labels that location instead of the current one and sets someFlag.
     */
    private static int targetIndex;
    /**
     * Decoded label for the third button, which exists only in the location view.
     */
    private static String emptyText;
    /**
     * Text drawn in front of the selected index in the corner label.
     */
    private static String selectionPrefix;
    /**
     * Pointer position at the previous drag step; each step scrolls by the difference from it.
     * savedTargetY holds the Y half of that position.
     */
    private int lastTouchX;
    private int savedTargetY;
    /**
     * Location points in background coordinates, indexed the same way as Level2.labels. A point
     * whose x and y both equal constantTable[17] gets no current-location marker or label.
     */
    private static int[] xPositions;
    private static int[] yPositions;
    /**
     * Every number this class reads. It must be filled before any constructor or method runs,
     * which the static block ensures by calling initStrings and initConstantTable first.
     */
    private static int[] constantTable;
    /**
     * Decoded text that initConstantTable packs into ints, four characters each.
     */
    private static String encodedTable;
    private static int guard;

    public MapScreen() {
        // Creates the back, OK and third buttons with ids constantTable[1] to constantTable[3] and
        // this screen as callback. enter creates all three again on each visit, so changes made to
        // these instances do not last.
        secondaryTarget = new MenuButton(StringTable.backLabel, this, constantTable[1], null);
        primaryTarget = new MenuButton(StringTable.okLabel, this, constantTable[2], null);
        tertiaryTarget = new MenuButton(emptyText, this, constantTable[3], null);
        // The constructor starts with no previous selection.
        previousSelection = constantTable[4];
    }

    /**
     * Returns the same screen on every call after the first, creating it on the first call.
     */
    public static MapScreen getInstance() {
        if (guard != guard) {
            int i = guard;
        }

        if (instance == null) {
            instance = new MapScreen();
        }

        return instance;
    }

    // Decodes an obfuscated string; returns an empty string if the trailing checksum does not match.
    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int i = guard;
        }

        // The last two bytes hold the checksum, so the payload is two bytes shorter than the
        // array. An array with fewer than two bytes gives a negative length, and the allocation on
        // the next line throws.
        int length = data.length - 2;
        byte[] cleaned = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; ++i) {
            cleaned[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int i = 0; i < length; ++i) {
            // Rolling hash over the decoded payload: multiply by 31, add the unsigned byte and
            // keep the low 16 bits. For example, payload bytes 1 and 2 give 1 and then 1*31+2 =
            // 33.
            checksum = checksum * 31 + (cleaned[i] & 255) & '\uffff';
        }

        // The stored checksum is big-endian, high byte first. For example, trailing bytes 0x00 and
        // 0x21 give 33, which matches the hash of the example above.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        // A mismatch returns an empty string instead of throwing, so callers always get either
        // checked text or an empty string.
        if (checksum != expected) {
            return "";
        } else {
            try {
                // The checked payload is read as UTF-8. If the conversion throws, the result is
                // also an empty string.
                return new String(cleaned, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Receives the ids the buttons and other senders report. The data argument is not read.
     */
    @Override
    public final void onEvent(int eventId, Object data) {
        if (guard != guard) {
            int i = guard;
        }

        switch (eventId) {
            case 1000:
                // Before leaving, a player with health2 at or below zero, or in state
                // constantTable[37], has health2 reset to constantTable[0]. The primary button is
                // then replaced with the screen menu's button.
                if (Unit.getInstance().health2 <= 0 || Unit.getInstance().state == constantTable[37]) {
                    primaryTarget = GameState.getScreen().menu;
                    Unit.getInstance().health2 = constantTable[0];
                }

                // Every 1000 event enters GameState's screen, whether or not the reset above ran.
                GameState.getScreen().enter();
                return;
            case 1001:
                // When mapMode is false it takes the low bit of constantTable[17], otherwise the
                // low bit of constantTable[0]. layoutView then rebuilds the third button and all
                // bounds for the chosen view and recentres the scroll.
                this.mapMode = !this.mapMode ? (constantTable[17] & 1) != 0 : (constantTable[0] & 1) != 0;
                this.layoutView();
                return;
            case 14004:
                (new Thread(new CleanupTask(selectedIndex))).start();
                return;
            // Other ids are ignored.
            default:
        }
    }

    /**
     * Per-frame input and motion update, run after the base class handling. It eases the scroll,
     * applies keys, refreshes targetIndex, handles drags and taps, and then positions the buttons.
     */
    @Override
    public final void handleSelections() {
        if (guard != guard) {
            int i = guard;
        }

        super.handleSelections();
        // frameTimer is advanced and wrapped; nothing else in this method reads it.
        frameTimer += constantTable[17];
        if (frameTimer > constantTable[29]) {
            frameTimer = constantTable[0];
        }

        // The easing runs only while the scroll differs from its target on some axis. The step is
        // proportional to the remaining distance, so motion slows as it nears the target: each
        // frame adds (distance << constantTable[17]) to the remainder and moves by that remainder
        // >> constantTable[30].
        if (scrollX != scrollTargetX || scrollY != scrollTargetY) {
            velocityX = scrollTargetX - scrollX << constantTable[17];
            velocityY = scrollTargetY - scrollY << constantTable[17];
            velocityXFraction += velocityX;
            // The whole part of the accumulated remainder moves the scroll. The mask on the next
            // line keeps only the low bits for the following frame.
            scrollX += velocityXFraction >> constantTable[30];
            velocityXFraction &= constantTable[31];
            velocityYFraction += velocityY;
            scrollY += velocityYFraction >> constantTable[30];
            velocityYFraction &= constantTable[31];
            // Only the position is clamped here, not the target. A target past a limit keeps this
            // block running every frame, with the position held at the limit.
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

        // Records whether any direction key moved the camera this frame.
        int keyPressed = constantTable[0];
        // The key at index constantTable[5] lowers cameraY by constantTable[30] each frame, but
        // not below offsetY minus constantTable[13].
        if (GameCanvas.keyDown[constantTable[5]]) {
            cameraY -= constantTable[30];
            if (cameraY < offsetY - constantTable[13]) {
                cameraY = offsetY - constantTable[13];
            }

            keyPressed = constantTable[17];
        }

        // The key at index constantTable[19] raises cameraY by the same step, up to maxCameraY.
        if (GameCanvas.keyDown[constantTable[19]]) {
            cameraY += constantTable[30];
            if (cameraY > maxCameraY) {
                cameraY = maxCameraY;
            }

            keyPressed = constantTable[17];
        }

        // The key at index constantTable[30] lowers cameraX, but not below offsetX minus
        // constantTable[13].
        if (GameCanvas.keyDown[constantTable[30]]) {
            cameraX -= constantTable[30];
            if (cameraX < offsetX - constantTable[13]) {
                cameraX = offsetX - constantTable[13];
            }

            keyPressed = constantTable[17];
        }

        // The key at index constantTable[32] raises cameraX, up to maxCameraX.
        if (GameCanvas.keyDown[constantTable[32]]) {
            cameraX += constantTable[30];
            if (cameraX > maxCameraX) {
                cameraX = maxCameraX;
            }

            keyPressed = constantTable[17];
        }

        // After key movement, the target centres the camera on screen by subtracting half the
        // screen size, and the selection is checked again. Because selectNearestTarget compares
        // with its own previous call, holding a key while the cursor stays over one location
        // confirms that location on the next frame.
        if (keyPressed != 0) {
            scrollTargetX = cameraX - GameCanvas.halfScreenWidth;
            scrollTargetY = cameraY - GameCanvas.halfScreenHeight;
            selectNearestTarget();
        }

        // The screen returned here is not used; targetIndex is taken fresh from GameState each
        // frame.
        GameState.getScreen();
        targetIndex = GameState.findTargetIndex();
        // A new touch above the bottom strip of height rangeY starts a drag. The moved flag is
        // consumed, scrolling is enabled and the start point is stored. A touch inside the strip
        // leaves scrollEnabled unchanged.
        if (GameCanvas.pointerMoved && GameCanvas.lastPointerY < GameCanvas.screenHeight - rangeY) {
            GameCanvas.pointerMoved = constantTable[0] != 0;
            this.scrollEnabled = constantTable[17] != 0;
            this.lastTouchX = GameCanvas.lastPointerX;
            this.savedTargetY = GameCanvas.lastPointerY;
        } else if (GameCanvas.pointerDown && this.scrollEnabled) {
            scrollTargetX -= GameCanvas.lastPointerX - this.lastTouchX;
            scrollTargetY -= GameCanvas.lastPointerY - this.savedTargetY;
            if (scrollTargetX < 0) {
                scrollTargetX = constantTable[0];
            }

            if (scrollTargetY < 0) {
                scrollTargetY = constantTable[0];
            }

            if (scrollTargetX > maxScrollX) {
                scrollTargetX = maxScrollX;
            }

            if (scrollTargetY > maxScrollY) {
                scrollTargetY = maxScrollY;
            }

            scrollX = scrollTargetX;
            scrollY = scrollTargetY;
            // The stored point advances every step, so each step applies only the new movement.
            this.lastTouchX = GameCanvas.lastPointerX;
            this.savedTargetY = GameCanvas.lastPointerY;
        }

        // On release, a press and last point within constantTable[13] of each other on both axes
        // count as a tap. The camera then moves to the tapped spot in scrolled coordinates, that
        // is scroll plus press point minus constantTable[19], and the selection is checked again.
        if (GameCanvas.pointerActive) {
            int dragX = GameCanvas.pressX - GameCanvas.lastPointerX;
            int dragY = GameCanvas.pressY - GameCanvas.lastPointerY;
            if (GameMath.abs(dragX) < constantTable[13] && GameMath.abs(dragY) < constantTable[13]) {
                cameraX = scrollX + GameCanvas.pressX - constantTable[19];
                cameraY = scrollY + GameCanvas.pressY - constantTable[19];
                selectNearestTarget();
            }

            // Release always ends the drag and consumes the release flag, whether or not it was a
            // tap.
            this.scrollEnabled = constantTable[0] != 0;
            GameCanvas.pointerActive = constantTable[0] != 0;
        }

        // On touch screens at least constantTable[33] wide, the buttons are placed around
        // screenWidth / constantTable[5] with offsets constantTable[34], [35] and [36]. All share
        // the row screenHeight minus constantTable[8]. This is redone every frame, so a change of
        // screen size takes effect at once.
        if (GameCanvas.hasPointer && GameCanvas.screenWidth >= constantTable[33]) {
            // The middle button is removed while the map view is shown.
            if (tertiaryTarget != null) {
                tertiaryTarget.x = GameCanvas.screenWidth / constantTable[5] - constantTable[34];
            }
            primaryTarget.x = GameCanvas.screenWidth / constantTable[5] - constantTable[35];
            secondaryTarget.x = GameCanvas.screenWidth / constantTable[5] + constantTable[36];
            int buttonY = GameCanvas.screenHeight - constantTable[8];
            secondaryTarget.y = buttonY;
            primaryTarget.y = buttonY;
            if (tertiaryTarget != null) {
                tertiaryTarget.y = buttonY;
            }
        }

    }

    /**
     * Clears the screen with colour constantTable[0] and then draws in scrolled coordinates. The
     * two translate calls add up, so a world point p lands at p + constantTable[13] - scroll.
     */
    @Override
    public final void render(ScaledGraphics g) {
        if (guard != guard) {
            int i = guard;
        }

        // Set when a monster marker or the hovered-target marker is drawn. At the end it moves the
        // corner label and shows the hint; in the map view it also hides the profile name.
        int someFlag = constantTable[0];
        g.setColor(constantTable[0]);
        g.fillRect(constantTable[0], constantTable[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.translate(constantTable[13], constantTable[13]);
        g.translate(-scrollX, -scrollY);
        if (this.mapMode) {
            // Map view: the level map sits at mapOrigin, and each object is placed by dividing its
            // world position by constantTable[9]. layoutView uses the same divisor to place the
            // camera on the player, so the markers and the cursor agree.
            g.drawImage(Level2.mapImage, this.mapOriginX, this.mapOriginY, constantTable[0]);

            for (int i = constantTable[0]; i < GameState.actors.size(); ++i) {
                Actor actor = (Actor) GameState.actors.elementAt(i);
                int x = actor.posX / constantTable[9];
                int y = actor.posY / constantTable[9];
                // Actor colour depends on its layer relative to the player: more than
                // constantTable[5] below uses constantTable[14], more than that above uses
                // constantTable[15], and anything in between uses constantTable[16].
                if (actor.layer < Unit.getInstance().layer - constantTable[5]) {
                    g.setColor(constantTable[14]);
                } else if (actor.layer > Unit.getInstance().layer + constantTable[5]) {
                    g.setColor(constantTable[15]);
                } else {
                    g.setColor(constantTable[16]);
                }

                // Each actor square has side constantTable[18] and is shifted back by
                // constantTable[17] so it sits around the point.
                g.fillRect(this.mapOriginX + x - constantTable[17], this.mapOriginY + y - constantTable[17], constantTable[18], constantTable[18]);
            }

            for (int i = constantTable[0]; i < GameState.entities.size(); ++i) {
                Entity entity = (Entity) GameState.entities.elementAt(i);
                // Entities attached to a page other than the player are drawn only during the
                // phase where frameCounter % constantTable[13] < constantTable[19], so they blink.
                // Each gets an outer square of side constantTable[21] and an inner square of side
                // constantTable[18].
                if (entity.page != null && entity.page != Unit.getInstance()) {
                    int x = entity.page.posX / constantTable[9];
                    int y = entity.page.posY / constantTable[9];
                    if (GameCanvas.frameCounter % constantTable[13] < constantTable[19]) {
                        g.setColor(constantTable[20]);
                        g.fillRect(this.mapOriginX + x - constantTable[5], this.mapOriginY + y - constantTable[5], constantTable[21], constantTable[21]);
                        g.setColor(constantTable[22]);
                        g.fillRect(this.mapOriginX + x - constantTable[17], this.mapOriginY + y - constantTable[17], constantTable[18], constantTable[18]);
                    }
                }
            }

            // The lists are refreshed before GameState.monsters is read, so the monster loop sees
            // the current set. The screen returned here is not used.
            GameState.getScreen();
            GameState.refreshLists();

            // Monsters are drawn in every frame without blinking, with the marker image on top.
            // Each one sets someFlag.
            for (int i = constantTable[0]; i < GameState.monsters.size(); ++i) {
                Unit monster = (Monster) GameState.monsters.elementAt(i);
                int x = monster.posX / constantTable[9];
                int y = monster.posY / constantTable[9];
                g.setColor(constantTable[20]);
                g.fillRect(this.mapOriginX + x - constantTable[5], this.mapOriginY + y - constantTable[5], constantTable[21], constantTable[21]);
                g.setColor(constantTable[22]);
                g.fillRect(this.mapOriginX + x - constantTable[17], this.mapOriginY + y - constantTable[17], constantTable[18], constantTable[18]);
                g.drawImage(markerImage, this.mapOriginX + x, this.mapOriginY + y, constantTable[18]);
                someFlag = constantTable[17];
            }

            for (int i = constantTable[0]; i < Level2.regions.size(); i = (byte) (i + constantTable[17])) {
                Rect region = (Rect) Level2.regions.elementAt(i);
                // A region's point is its x plus width and y plus height, each divided by
                // constantTable[5] and then by the map divisor. It blinks in the same phase as the
                // entities, with colours constantTable[0] outside and constantTable[20] inside.
                int x = (region.x + region.width) / constantTable[5] / constantTable[9];
                int y = (region.y + region.height) / constantTable[5] / constantTable[9];
                if (GameCanvas.frameCounter % constantTable[13] < constantTable[19]) {
                    g.setColor(constantTable[0]);
                    g.fillRect(this.mapOriginX + x - constantTable[5], this.mapOriginY + y - constantTable[5], constantTable[21], constantTable[21]);
                    g.setColor(constantTable[20]);
                    g.fillRect(this.mapOriginX + x - constantTable[17], this.mapOriginY + y - constantTable[17], constantTable[18], constantTable[18]);
                }
            }

            // The player's outer square is drawn in every frame. The inner square shows only while
            // frameCounter % constantTable[13] > constantTable[21], a different test from the
            // other blinking markers.
            int playerX = Unit.getInstance().posX / constantTable[9];
            int playerY = Unit.getInstance().posY / constantTable[9];
            g.setColor(constantTable[20]);
            g.fillRect(this.mapOriginX + playerX - constantTable[5], this.mapOriginY + playerY - constantTable[5], constantTable[21], constantTable[21]);
            if (GameCanvas.frameCounter % constantTable[13] > constantTable[21]) {
                g.setColor(constantTable[23]);
                g.fillRect(this.mapOriginX + playerX - constantTable[17], this.mapOriginY + playerY - constantTable[17], constantTable[18], constantTable[18]);
            }

            // The cursor image is drawn constantTable[5] left of the camera point, the same offset
            // the location view uses.
            g.drawImage(cursorImage, cameraX - constantTable[5], cameraY, constantTable[0]);
            super.render(g);
            // The profile name appears at the bottom only when no monster marker was drawn.
            if (someFlag == 0) {
                BitmapFont.FONT_I.drawText(g, Level2.profileName, constantTable[13], GameCanvas.screenHeight - constantTable[24], constantTable[0]);
            }
        } else {
            // The background is centred on each axis where the screen is larger than the image. If
            // only the width is larger it is centred at the top, if only the height is larger it
            // is centred on the left, and otherwise it is drawn from the top-left corner.
            if (GameCanvas.screenWidth > imageWidth && GameCanvas.screenHeight > imageHeight) {
                g.drawImage(backgroundImage, GameCanvas.halfScreenWidth, GameCanvas.halfScreenHeight, Anchor.CENTER);
            } else if (GameCanvas.screenWidth > imageWidth) {
                g.drawImage(backgroundImage, GameCanvas.halfScreenWidth, constantTable[0], Anchor.TOP_HCENTER);
            } else if (GameCanvas.screenHeight > imageHeight) {
                g.drawImage(backgroundImage, constantTable[0], GameCanvas.halfScreenHeight, Anchor.LEFT_VCENTER);
            } else {
                g.drawImage(backgroundImage, constantTable[0], constantTable[0], constantTable[0]);
            }

            // Labels are drawn only while the current index lies within Level2.labels. xPositions
            // and yPositions are read with that same index.
            if (Level2.currentIndex < Level2.labels.length && Level2.currentIndex >= 0) {
                // The current label's anchor follows the rule used for every label here. An x
                // below constantTable[25] uses constantTable[0], above constantTable[26] uses
                // constantTable[17], and otherwise constantTable[5].
                int anchor = constantTable[0];

                // A current location whose point is the constantTable[17] pair gets no marker and
                // no anchor choice.
                if (xPositions[Level2.currentIndex] != constantTable[17] || yPositions[Level2.currentIndex] != constantTable[17]) {
                    if (xPositions[Level2.currentIndex] < constantTable[25]) {
                        anchor = constantTable[0];
                    } else if (xPositions[Level2.currentIndex] > constantTable[26]) {
                        anchor = constantTable[17];
                    } else {
                        anchor = constantTable[5];
                    }

                    GameCanvas.drawMarker(xPositions[Level2.currentIndex] + offsetX, yPositions[Level2.currentIndex] + offsetY, g, constantTable[0] != 0);
                }

                // labelY keeps the top of the label drawn here, without offsetY, so the selection
                // label can be compared with it later; constantTable[0] means no label was drawn.
                int labelY = constantTable[0];
                int textAnchor;
                // A hovered target takes precedence over the current location. Its label is raised
                // constantTable[6] above the point in FONT_I, the marker image is drawn, and
                // someFlag is set.
                if (targetIndex >= 0) {
                    if (xPositions[targetIndex] < constantTable[25]) {
                        textAnchor = constantTable[0];
                    } else if (xPositions[targetIndex] > constantTable[26]) {
                        textAnchor = constantTable[17];
                    } else {
                        textAnchor = constantTable[5];
                    }

                    BitmapFont.FONT_I.drawTextWithFont(g, Level2.labels[targetIndex], xPositions[targetIndex] + offsetX, yPositions[targetIndex] + offsetY - constantTable[6], textAnchor, BitmapFont.FONT_K);
                    g.drawImage(markerImage, xPositions[targetIndex] + offsetX, yPositions[targetIndex] + offsetY, constantTable[18]);
                    someFlag = constantTable[17];
                    labelY = yPositions[targetIndex] - constantTable[6];
                } else if (xPositions[Level2.currentIndex] != constantTable[17] || yPositions[Level2.currentIndex] != constantTable[17]) {
                    labelY = yPositions[Level2.currentIndex] - constantTable[6];
                    BitmapFont.FONT_J.drawTextWithFont(g, Level2.labels[Level2.currentIndex], xPositions[Level2.currentIndex] + offsetX, yPositions[Level2.currentIndex] + offsetY - constantTable[6], anchor, BitmapFont.FONT_K);
                }

                // Each waypoint's height field is used as a location index. Values outside
                // xPositions are skipped, and the marker image is drawn at each valid point.
                for (int i = constantTable[0]; i < Unit.getInstance().waypoints.size(); ++i) {
                    ObjectDef waypoint = (ObjectDef) Unit.getInstance().waypoints.elementAt(i);
                    if (waypoint.height >= 0 && waypoint.height < xPositions.length) {
                        g.drawImage(markerImage, xPositions[waypoint.height] + offsetX, yPositions[waypoint.height] + offsetY, constantTable[18]);
                    }
                }

                // The selection label is drawn only when it would not repeat the label already
                // shown. With no target it is compared with the current location, and with a
                // target it is compared with that target.
                if (selectedIndex >= 0 && (targetIndex < 0 && Level2.currentIndex != selectedIndex || targetIndex >= 0 && selectedIndex != targetIndex)) {
                    if (xPositions[selectedIndex] < constantTable[25]) {
                        textAnchor = constantTable[0];
                    } else if (xPositions[selectedIndex] > constantTable[26]) {
                        textAnchor = constantTable[17];
                    } else {
                        textAnchor = constantTable[5];
                    }

                    int selectedX = xPositions[selectedIndex];
                    int selectedY = yPositions[selectedIndex] - constantTable[6];
                    // Keep the selection label from overlapping the current label.
                    if (selectedY > labelY && selectedY - labelY < constantTable[27]) {
                        // A selection label within constantTable[27] below the shown label is
                        // pushed 40 down. For example, with labelY 100 and selectedY 110, a gap of
                        // 10 below constantTable[27] moves it to 150.
                        selectedY += 40;
                    }

                    // A selection label less than constantTable[6] above the shown label is lifted
                    // 5 further.
                    if (selectedY < labelY && labelY - selectedY < constantTable[6]) {
                        selectedY -= 5;
                    }

                    BitmapFont.FONT_J.drawTextWithFont(g, Level2.labels[selectedIndex], selectedX + offsetX, selectedY + offsetY, textAnchor, BitmapFont.FONT_K);
                }
            }

            g.drawImage(cursorImage, cameraX - constantTable[5], cameraY, constantTable[0]);
            // Undoes all translation using the graphics object's own offsets, so the base render
            // draws the buttons in screen coordinates.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            super.render(g);
        }

        // The corner shows selectionPrefix followed by the index only when selectedIndex is
        // greater than zero, so index 0 never appears here. Its row is constantTable[28] when
        // someFlag is set and constantTable[21] otherwise.
        if (selectedIndex > 0) {
            int labelTop = someFlag != 0 ? constantTable[28] : constantTable[21];
            BitmapFont.FONT_J.drawTextWithFont(g, selectionPrefix + selectedIndex, constantTable[21], labelTop, constantTable[0], BitmapFont.FONT_K);
        }

        // When a marker was drawn, a marker image and StringTable.hintLabel are added near the
        // top-left corner.
        if (someFlag != 0) {
            g.drawImage(markerImage, constantTable[13], constantTable[13], constantTable[18]);
            BitmapFont.FONT_I.drawText(g, StringTable.hintLabel, constantTable[6], constantTable[21], constantTable[0]);
        }

    }

    /**
     * Fills every string field through decodeText. It runs first in the static block because its
     * last step produces encodedTable, which initConstantTable needs. Array positions given no
     * assignment keep Java's default value of zero.
     */
    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }

        emptyText = decodeText(new byte[]{});
        byte[] data = new byte[9];
        data[0] = (byte)30;
        data[1] = (byte)18;
        data[2] = (byte)50;
        data[3] = (byte)-18;
        data[4] = (byte)80;
        data[5] = (byte)125;
        data[6] = (byte)-43;
        data[7] = (byte)48;
        // The background path is decoded from this array; enter passes it to GameCanvas.loadImage.
        backgroundPath = decodeText(data);
        markerPath = decodeText(new byte[]{});
        pathMarkerImage = decodeText(new byte[]{});
        selectionPrefix = decodeText(new byte[]{});
        // The longest array becomes encodedTable, the source of every constant in the class.
        data = new byte[1141];
        data[0] = (byte)79;
        data[1] = (byte)-87;
        data[2] = (byte)-99;
        data[3] = (byte)56;
        data[4] = (byte)-32;
        data[5] = (byte)-61;
        data[6] = (byte)105;
        data[7] = (byte)-52;
        data[8] = (byte)-69;
        data[9] = (byte)80;
        data[10] = (byte)-124;
        data[11] = (byte)-89;
        data[12] = (byte)-68;
        data[13] = (byte)-45;
        data[14] = (byte)-41;
        data[15] = (byte)42;
        data[16] = (byte)-59;
        data[17] = (byte)-73;
        data[18] = (byte)-103;
        data[19] = (byte)-85;
        data[20] = (byte)19;
        data[21] = (byte)-48;
        data[22] = (byte)125;
        data[23] = (byte)-68;
        data[24] = (byte)2;
        data[25] = (byte)-93;
        data[26] = (byte)-105;
        data[27] = (byte)116;
        data[28] = (byte)-127;
        data[29] = (byte)-70;
        data[30] = (byte)-27;
        data[31] = (byte)122;
        data[32] = (byte)-17;
        data[33] = (byte)9;
        data[34] = (byte)41;
        data[35] = (byte)-40;
        data[37] = (byte)99;
        data[38] = (byte)54;
        data[39] = (byte)43;
        data[40] = (byte)115;
        data[41] = (byte)48;
        data[42] = (byte)58;
        data[43] = (byte)4;
        data[44] = (byte)-47;
        data[45] = (byte)-118;
        data[46] = (byte)43;
        data[47] = (byte)-118;
        data[48] = (byte)63;
        data[49] = (byte)-40;
        data[50] = (byte)89;
        data[51] = (byte)-120;
        data[52] = (byte)112;
        data[53] = (byte)50;
        data[54] = (byte)64;
        data[55] = (byte)27;
        data[56] = (byte)-93;
        data[57] = (byte)-63;
        data[58] = (byte)-50;
        data[59] = (byte)-44;
        data[60] = (byte)-31;
        data[61] = (byte)-38;
        data[62] = (byte)93;
        data[63] = (byte)-38;
        data[64] = (byte)-55;
        data[65] = (byte)31;
        data[66] = (byte)31;
        data[67] = (byte)34;
        data[68] = (byte)102;
        data[69] = (byte)121;
        data[70] = (byte)-82;
        data[71] = (byte)12;
        data[72] = (byte)-110;
        data[73] = (byte)-112;
        data[74] = (byte)-60;
        data[75] = (byte)-28;
        data[76] = (byte)-4;
        data[77] = (byte)105;
        data[78] = (byte)82;
        data[79] = (byte)-87;
        data[80] = (byte)95;
        data[81] = (byte)-71;
        data[82] = (byte)-83;
        data[83] = (byte)40;
        data[84] = (byte)-111;
        data[85] = (byte)-45;
        data[86] = (byte)126;
        data[87] = (byte)-69;
        data[88] = (byte)6;
        data[89] = (byte)-96;
        data[90] = (byte)-108;
        data[91] = (byte)-76;
        data[92] = (byte)73;
        data[93] = (byte)122;
        data[94] = (byte)98;
        data[95] = (byte)121;
        data[96] = (byte)106;
        data[97] = (byte)-118;
        data[98] = (byte)-72;
        data[99] = (byte)95;
        data[100] = (byte)-64;
        data[101] = (byte)-93;
        data[102] = (byte)14;
        data[103] = (byte)-18;
        data[104] = (byte)51;
        data[105] = (byte)112;
        data[106] = (byte)-93;
        data[107] = (byte)-117;
        data[108] = (byte)-111;
        data[109] = (byte)74;
        data[110] = (byte)-9;
        data[111] = (byte)74;
        data[112] = (byte)58;
        data[113] = (byte)-38;
        data[114] = (byte)77;
        data[115] = (byte)-56;
        data[116] = (byte)48;
        data[117] = (byte)98;
        data[118] = (byte)-34;
        data[119] = (byte)-37;
        data[120] = (byte)99;
        data[121] = (byte)108;
        data[122] = (byte)52;
        data[123] = (byte)20;
        data[124] = (byte)-95;
        data[125] = (byte)-35;
        data[126] = (byte)-97;
        data[127] = (byte)-102;
        data[128] = (byte)-49;
        data[129] = (byte)41;
        data[130] = (byte)3;
        data[131] = (byte)-72;
        data[132] = (byte)96;
        data[133] = (byte)67;
        data[134] = (byte)-8;
        data[135] = (byte)11;
        data[136] = (byte)-109;
        data[137] = (byte)-1;
        data[138] = (byte)20;
        data[139] = (byte)36;
        data[140] = (byte)-15;
        data[141] = (byte)-22;
        data[142] = (byte)83;
        data[143] = (byte)-86;
        data[144] = (byte)31;
        data[145] = (byte)-7;
        data[146] = (byte)-4;
        data[147] = (byte)104;
        data[148] = (byte)80;
        data[149] = (byte)19;
        data[150] = (byte)-92;
        data[151] = (byte)123;
        data[152] = (byte)-61;
        data[153] = (byte)-31;
        data[154] = (byte)-108;
        data[155] = (byte)-12;
        data[156] = (byte)1;
        data[157] = (byte)58;
        data[158] = (byte)-91;
        data[159] = (byte)-102;
        data[160] = (byte)111;
        data[161] = (byte)-119;
        data[162] = (byte)-67;
        data[163] = (byte)123;
        data[164] = (byte)-128;
        data[165] = (byte)-29;
        data[166] = (byte)78;
        data[167] = (byte)3;
        data[168] = (byte)-13;
        data[169] = (byte)-80;
        data[170] = (byte)-92;
        data[171] = (byte)-6;
        data[172] = (byte)81;
        data[173] = (byte)10;
        data[174] = (byte)-73;
        data[175] = (byte)53;
        data[176] = (byte)56;
        data[177] = (byte)89;
        data[178] = (byte)-115;
        data[179] = (byte)8;
        data[180] = (byte)54;
        data[181] = (byte)-33;
        data[182] = (byte)30;
        data[183] = (byte)-101;
        data[184] = (byte)35;
        data[185] = (byte)-126;
        data[186] = (byte)-8;
        data[187] = (byte)84;
        data[188] = (byte)97;
        data[189] = (byte)90;
        data[190] = (byte)5;
        data[191] = (byte)8;
        data[192] = (byte)-113;
        data[193] = (byte)105;
        data[194] = (byte)93;
        data[195] = (byte)-69;
        data[196] = (byte)-92;
        data[197] = (byte)-125;
        data[198] = (byte)46;
        data[199] = (byte)-53;
        data[200] = (byte)22;
        data[201] = (byte)-109;
        data[202] = (byte)68;
        data[203] = (byte)100;
        data[204] = (byte)-79;
        data[205] = (byte)39;
        data[206] = (byte)23;
        data[207] = (byte)106;
        data[208] = (byte)-33;
        data[209] = (byte)50;
        data[210] = (byte)45;
        data[211] = (byte)-88;
        data[212] = (byte)16;
        data[213] = (byte)17;
        data[214] = (byte)106;
        data[215] = (byte)59;
        data[216] = (byte)-125;
        data[217] = (byte)32;
        data[218] = (byte)29;
        data[219] = (byte)52;
        data[220] = (byte)-63;
        data[221] = (byte)-6;
        data[222] = (byte)-27;
        data[223] = (byte)-17;
        data[224] = (byte)47;
        data[225] = (byte)-55;
        data[226] = (byte)-3;
        data[227] = (byte)-37;
        data[228] = (byte)-37;
        data[229] = (byte)35;
        data[230] = (byte)-114;
        data[231] = (byte)107;
        data[232] = (byte)-66;
        data[233] = (byte)-16;
        data[234] = (byte)-28;
        data[235] = (byte)-60;
        data[236] = (byte)-36;
        data[237] = (byte)85;
        data[238] = (byte)119;
        data[239] = (byte)-54;
        data[240] = (byte)127;
        data[241] = (byte)86;
        data[242] = (byte)83;
        data[243] = (byte)72;
        data[244] = (byte)-80;
        data[245] = (byte)-13;
        data[246] = (byte)67;
        data[247] = (byte)91;
        data[248] = (byte)-29;
        data[249] = (byte)-127;
        data[250] = (byte)-68;
        data[251] = (byte)-108;
        data[252] = (byte)33;
        data[253] = (byte)27;
        data[254] = (byte)-86;
        data[255] = (byte)26;
        data[256] = (byte)79;
        data[257] = (byte)-88;
        data[258] = (byte)-118;
        data[259] = (byte)56;
        data[260] = (byte)-32;
        data[261] = (byte)-61;
        data[262] = (byte)126;
        data[263] = (byte)-117;
        data[264] = (byte)19;
        data[265] = (byte)81;
        data[266] = (byte)-86;
        data[267] = (byte)-92;
        data[268] = (byte)113;
        data[269] = (byte)107;
        data[270] = (byte)-30;
        data[271] = (byte)42;
        data[272] = (byte)-97;
        data[273] = (byte)120;
        data[274] = (byte)20;
        data[275] = (byte)-24;
        data[276] = (byte)-48;
        data[277] = (byte)-109;
        data[278] = (byte)41;
        data[279] = (byte)-5;
        data[280] = (byte)67;
        data[281] = (byte)97;
        data[282] = (byte)107;
        data[283] = (byte)116;
        data[284] = (byte)-127;
        data[285] = (byte)-70;
        data[286] = (byte)-109;
        data[287] = (byte)122;
        data[288] = (byte)-17;
        data[289] = (byte)9;
        data[290] = (byte)42;
        data[291] = (byte)-40;
        data[293] = (byte)99;
        data[294] = (byte)96;
        data[295] = (byte)43;
        data[296] = (byte)115;
        data[297] = (byte)48;
        data[298] = (byte)62;
        data[299] = (byte)4;
        data[300] = (byte)-47;
        data[301] = (byte)-118;
        data[302] = (byte)122;
        data[303] = (byte)-118;
        data[304] = (byte)63;
        data[305] = (byte)-39;
        data[306] = (byte)20;
        data[307] = (byte)-120;
        data[308] = (byte)112;
        data[309] = (byte)51;
        data[310] = (byte)125;
        data[311] = (byte)27;
        data[312] = (byte)-93;
        data[313] = (byte)-64;
        data[314] = (byte)-20;
        data[315] = (byte)-44;
        data[316] = (byte)-31;
        data[317] = (byte)-38;
        data[318] = (byte)-126;
        data[319] = (byte)-98;
        data[320] = (byte)15;
        data[321] = (byte)-23;
        data[322] = (byte)-35;
        data[323] = (byte)81;
        data[324] = (byte)-96;
        data[325] = (byte)3;
        data[326] = (byte)-82;
        data[327] = (byte)-128;
        data[328] = (byte)-45;
        data[329] = (byte)-112;
        data[330] = (byte)-60;
        data[331] = (byte)85;
        data[332] = (byte)49;
        data[333] = (byte)42;
        data[334] = (byte)-105;
        data[335] = (byte)13;
        data[336] = (byte)95;
        data[337] = (byte)-71;
        data[338] = (byte)-83;
        data[339] = (byte)-65;
        data[340] = (byte)-112;
        data[341] = (byte)-45;
        data[342] = (byte)126;
        data[343] = (byte)87;
        data[344] = (byte)3;
        data[345] = (byte)-96;
        data[346] = (byte)-108;
        data[347] = (byte)-39;
        data[348] = (byte)65;
        data[349] = (byte)122;
        data[350] = (byte)-89;
        data[351] = (byte)4;
        data[352] = (byte)114;
        data[353] = (byte)73;
        data[354] = (byte)125;
        data[355] = (byte)24;
        data[356] = (byte)7;
        data[357] = (byte)-56;
        data[358] = (byte)14;
        data[359] = (byte)-21;
        data[360] = (byte)51;
        data[361] = (byte)-77;
        data[362] = (byte)-39;
        data[363] = (byte)68;
        data[364] = (byte)-111;
        data[365] = (byte)74;
        data[366] = (byte)-41;
        data[367] = (byte)74;
        data[368] = (byte)-1;
        data[369] = (byte)24;
        data[370] = (byte)91;
        data[371] = (byte)-56;
        data[372] = (byte)48;
        data[373] = (byte)115;
        data[374] = (byte)63;
        data[375] = (byte)-37;
        data[376] = (byte)99;
        data[377] = (byte)1;
        data[378] = (byte)4;
        data[379] = (byte)20;
        data[380] = (byte)-95;
        data[381] = (byte)-102;
        data[382] = (byte)37;
        data[383] = (byte)-102;
        data[384] = (byte)-49;
        data[385] = (byte)41;
        data[386] = (byte)121;
        data[387] = (byte)-72;
        data[388] = (byte)96;
        data[389] = (byte)66;
        data[390] = (byte)2;
        data[391] = (byte)11;
        data[392] = (byte)-109;
        data[393] = (byte)-48;
        data[394] = (byte)33;
        data[395] = (byte)36;
        data[396] = (byte)-15;
        data[397] = (byte)-21;
        data[398] = (byte)96;
        data[399] = (byte)-86;
        data[400] = (byte)31;
        data[401] = (byte)-7;
        data[402] = (byte)-117;
        data[403] = (byte)104;
        data[404] = (byte)80;
        data[405] = (byte)18;
        data[406] = (byte)68;
        data[407] = (byte)123;
        data[408] = (byte)-61;
        data[409] = (byte)-32;
        data[410] = (byte)-1;
        data[411] = (byte)-12;
        data[412] = (byte)1;
        data[413] = (byte)58;
        data[414] = (byte)41;
        data[415] = (byte)-6;
        data[416] = (byte)111;
        data[417] = (byte)-119;
        data[418] = (byte)-31;
        data[419] = (byte)88;
        data[420] = (byte)-128;
        data[421] = (byte)-29;
        data[422] = (byte)-73;
        data[423] = (byte)-85;
        data[424] = (byte)-13;
        data[425] = (byte)-80;
        data[426] = (byte)-47;
        data[427] = (byte)-124;
        data[428] = (byte)81;
        data[429] = (byte)10;
        data[430] = (byte)-115;
        data[431] = (byte)10;
        data[432] = (byte)-65;
        data[433] = (byte)89;
        data[434] = (byte)40;
        data[435] = (byte)8;
        data[436] = (byte)-16;
        data[437] = (byte)-77;
        data[438] = (byte)-31;
        data[439] = (byte)-101;
        data[440] = (byte)35;
        data[441] = (byte)64;
        data[442] = (byte)-78;
        data[443] = (byte)-46;
        data[444] = (byte)97;
        data[445] = (byte)90;
        data[446] = (byte)-57;
        data[447] = (byte)-114;
        data[448] = (byte)-113;
        data[449] = (byte)105;
        data[450] = (byte)93;
        data[451] = (byte)-70;
        data[452] = (byte)-50;
        data[453] = (byte)-125;
        data[454] = (byte)46;
        data[455] = (byte)-53;
        data[456] = (byte)96;
        data[457] = (byte)16;
        data[458] = (byte)68;
        data[459] = (byte)100;
        data[460] = (byte)127;
        data[461] = (byte)25;
        data[462] = (byte)23;
        data[463] = (byte)106;
        data[464] = (byte)-33;
        data[465] = (byte)75;
        data[466] = (byte)45;
        data[467] = (byte)-88;
        data[468] = (byte)16;
        data[469] = (byte)-84;
        data[470] = (byte)-2;
        data[471] = (byte)59;
        data[472] = (byte)-125;
        data[473] = (byte)28;
        data[474] = (byte)20;
        data[475] = (byte)52;
        data[476] = (byte)-63;
        data[477] = (byte)-54;
        data[478] = (byte)39;
        data[479] = (byte)-70;
        data[480] = (byte)47;
        data[481] = (byte)-72;
        data[482] = (byte)-3;
        data[483] = (byte)-104;
        data[484] = (byte)64;
        data[485] = (byte)-3;
        data[486] = (byte)-114;
        data[487] = (byte)107;
        data[488] = (byte)-77;
        data[489] = (byte)-62;
        data[490] = (byte)-28;
        data[491] = (byte)-60;
        data[492] = (byte)17;
        data[493] = (byte)-3;
        data[494] = (byte)119;
        data[495] = (byte)-54;
        data[496] = (byte)127;
        data[497] = (byte)-57;
        data[498] = (byte)-51;
        data[499] = (byte)72;
        data[500] = (byte)-80;
        data[501] = (byte)65;
        data[502] = (byte)94;
        data[503] = (byte)91;
        data[504] = (byte)-29;
        data[505] = (byte)-67;
        data[506] = (byte)-76;
        data[507] = (byte)-108;
        data[508] = (byte)33;
        data[509] = (byte)92;
        data[510] = (byte)50;
        data[511] = (byte)26;
        data[512] = (byte)79;
        data[513] = (byte)-87;
        data[514] = (byte)-21;
        data[515] = (byte)56;
        data[516] = (byte)-32;
        data[517] = (byte)-61;
        data[518] = (byte)40;
        data[519] = (byte)-23;
        data[520] = (byte)19;
        data[521] = (byte)80;
        data[522] = (byte)-124;
        data[523] = (byte)102;
        data[524] = (byte)-61;
        data[525] = (byte)106;
        data[526] = (byte)-41;
        data[527] = (byte)42;
        data[528] = (byte)-57;
        data[529] = (byte)121;
        data[530] = (byte)109;
        data[531] = (byte)-24;
        data[532] = (byte)-103;
        data[533] = (byte)-109;
        data[534] = (byte)62;
        data[535] = (byte)-5;
        data[536] = (byte)6;
        data[537] = (byte)-1;
        data[538] = (byte)84;
        data[539] = (byte)116;
        data[540] = (byte)-127;
        data[541] = (byte)116;
        data[542] = (byte)-25;
        data[543] = (byte)122;
        data[544] = (byte)-24;
        data[545] = (byte)102;
        data[546] = (byte)61;
        data[547] = (byte)-40;
        data[549] = (byte)32;
        data[550] = (byte)-72;
        data[551] = (byte)43;
        data[552] = (byte)115;
        data[553] = (byte)48;
        data[554] = (byte)24;
        data[555] = (byte)4;
        data[556] = (byte)-47;
        data[557] = (byte)-118;
        data[558] = (byte)-11;
        data[559] = (byte)-27;
        data[560] = (byte)63;
        data[561] = (byte)-39;
        data[562] = (byte)13;
        data[563] = (byte)77;
        data[564] = (byte)112;
        data[565] = (byte)51;
        data[566] = (byte)-97;
        data[567] = (byte)-58;
        data[568] = (byte)-93;
        data[569] = (byte)-64;
        data[570] = (byte)-12;
        data[571] = (byte)-109;
        data[572] = (byte)-31;
        data[573] = (byte)-38;
        data[574] = (byte)71;
        data[575] = (byte)25;
        data[576] = (byte)15;
        data[577] = (byte)-23;
        data[578] = (byte)-35;
        data[579] = (byte)-72;
        data[580] = (byte)-96;
        data[581] = (byte)3;
        data[582] = (byte)-82;
        data[583] = (byte)-118;
        data[584] = (byte)-45;
        data[585] = (byte)-112;
        data[586] = (byte)-60;
        data[587] = (byte)106;
        data[588] = (byte)49;
        data[589] = (byte)42;
        data[590] = (byte)-105;
        data[591] = (byte)84;
        data[592] = (byte)95;
        data[593] = (byte)-71;
        data[594] = (byte)-82;
        data[595] = (byte)-7;
        data[596] = (byte)-112;
        data[597] = (byte)-45;
        data[598] = (byte)126;
        data[599] = (byte)124;
        data[600] = (byte)3;
        data[601] = (byte)-96;
        data[602] = (byte)-107;
        data[603] = (byte)-38;
        data[604] = (byte)65;
        data[605] = (byte)122;
        data[606] = (byte)-89;
        data[607] = (byte)-122;
        data[608] = (byte)-81;
        data[609] = (byte)73;
        data[610] = (byte)125;
        data[611] = (byte)-27;
        data[612] = (byte)-64;
        data[613] = (byte)-93;
        data[614] = (byte)14;
        data[615] = (byte)81;
        data[616] = (byte)51;
        data[617] = (byte)112;
        data[618] = (byte)100;
        data[619] = (byte)-4;
        data[620] = (byte)-111;
        data[621] = (byte)74;
        data[622] = (byte)-9;
        data[623] = (byte)-13;
        data[624] = (byte)-1;
        data[625] = (byte)25;
        data[626] = (byte)77;
        data[627] = (byte)50;
        data[628] = (byte)48;
        data[629] = (byte)115;
        data[630] = (byte)-34;
        data[631] = (byte)100;
        data[632] = (byte)99;
        data[634] = (byte)52;
        data[635] = (byte)-88;
        data[636] = (byte)-95;
        data[637] = (byte)-102;
        data[638] = (byte)7;
        data[639] = (byte)47;
        data[640] = (byte)-49;
        data[641] = (byte)41;
        data[642] = (byte)29;
        data[643] = (byte)79;
        data[644] = (byte)96;
        data[645] = (byte)67;
        data[646] = (byte)-18;
        data[647] = (byte)-69;
        data[648] = (byte)-109;
        data[649] = (byte)-48;
        data[650] = (byte)4;
        data[651] = (byte)-105;
        data[652] = (byte)-15;
        data[653] = (byte)-22;
        data[654] = (byte)87;
        data[655] = (byte)6;
        data[656] = (byte)31;
        data[657] = (byte)-7;
        data[658] = (byte)-19;
        data[659] = (byte)-123;
        data[660] = (byte)80;
        data[661] = (byte)19;
        data[662] = (byte)-66;
        data[663] = (byte)-47;
        data[664] = (byte)-61;
        data[665] = (byte)-32;
        data[666] = (byte)-44;
        data[667] = (byte)67;
        data[668] = (byte)1;
        data[669] = (byte)58;
        data[670] = (byte)103;
        data[671] = (byte)83;
        data[672] = (byte)111;
        data[673] = (byte)-119;
        data[674] = (byte)-67;
        data[675] = (byte)-77;
        data[676] = (byte)-128;
        data[677] = (byte)-29;
        data[678] = (byte)78;
        data[679] = (byte)6;
        data[680] = (byte)-13;
        data[681] = (byte)-80;
        data[682] = (byte)-92;
        data[683] = (byte)42;
        data[684] = (byte)81;
        data[685] = (byte)10;
        data[686] = (byte)-73;
        data[687] = (byte)-87;
        data[688] = (byte)-65;
        data[689] = (byte)89;
        data[690] = (byte)-115;
        data[691] = (byte)-24;
        data[692] = (byte)-16;
        data[693] = (byte)-77;
        data[694] = (byte)30;
        data[695] = (byte)58;
        data[696] = (byte)35;
        data[697] = (byte)64;
        data[698] = (byte)116;
        data[699] = (byte)-10;
        data[700] = (byte)97;
        data[701] = (byte)90;
        data[702] = (byte)-57;
        data[703] = (byte)-57;
        data[704] = (byte)-113;
        data[705] = (byte)105;
        data[706] = (byte)93;
        data[707] = (byte)102;
        data[708] = (byte)32;
        data[709] = (byte)-125;
        data[710] = (byte)46;
        data[711] = (byte)80;
        data[712] = (byte)83;
        data[713] = (byte)16;
        data[714] = (byte)68;
        data[715] = (byte)-4;
        data[716] = (byte)-79;
        data[717] = (byte)-86;
        data[718] = (byte)23;
        data[719] = (byte)-13;
        data[720] = (byte)-33;
        data[721] = (byte)57;
        data[722] = (byte)45;
        data[723] = (byte)50;
        data[724] = (byte)16;
        data[725] = (byte)83;
        data[726] = (byte)-2;
        data[727] = (byte)-92;
        data[728] = (byte)-125;
        data[729] = (byte)32;
        data[730] = (byte)20;
        data[731] = (byte)-88;
        data[732] = (byte)-63;
        data[733] = (byte)-6;
        data[734] = (byte)39;
        data[735] = (byte)47;
        data[736] = (byte)47;
        data[737] = (byte)-55;
        data[738] = (byte)-3;
        data[739] = (byte)14;
        data[740] = (byte)64;
        data[741] = (byte)35;
        data[742] = (byte)-114;
        data[743] = (byte)-5;
        data[744] = (byte)-77;
        data[745] = (byte)-16;
        data[746] = (byte)-28;
        data[747] = (byte)85;
        data[748] = (byte)17;
        data[749] = (byte)-54;
        data[750] = (byte)119;
        data[751] = (byte)69;
        data[752] = (byte)127;
        data[753] = (byte)-103;
        data[754] = (byte)-51;
        data[755] = (byte)-58;
        data[756] = (byte)-80;
        data[757] = (byte)-13;
        data[758] = (byte)94;
        data[759] = (byte)-48;
        data[760] = (byte)-29;
        data[761] = (byte)-128;
        data[762] = (byte)-76;
        data[763] = (byte)28;
        data[764] = (byte)33;
        data[765] = (byte)26;
        data[766] = (byte)-121;
        data[767] = (byte)-109;
        data[768] = (byte)79;
        data[769] = (byte)-87;
        data[770] = (byte)-99;
        data[771] = (byte)-78;
        data[772] = (byte)-32;
        data[773] = (byte)-61;
        data[774] = (byte)110;
        data[775] = (byte)4;
        data[776] = (byte)19;
        data[777] = (byte)80;
        data[778] = (byte)-124;
        data[779] = (byte)40;
        data[780] = (byte)113;
        data[781] = (byte)106;
        data[782] = (byte)-41;
        data[783] = (byte)-87;
        data[784] = (byte)-97;
        data[785] = (byte)121;
        data[786] = (byte)109;
        data[787] = (byte)-86;
        data[788] = (byte)80;
        data[789] = (byte)-109;
        data[790] = (byte)62;
        data[791] = (byte)-5;
        data[792] = (byte)5;
        data[793] = (byte)-31;
        data[794] = (byte)84;
        data[795] = (byte)116;
        data[796] = (byte)-127;
        data[797] = (byte)-4;
        data[798] = (byte)101;
        data[799] = (byte)122;
        data[800] = (byte)-17;
        data[801] = (byte)9;
        data[802] = (byte)-1;
        data[803] = (byte)91;
        data[805] = (byte)99;
        data[806] = (byte)-50;
        data[807] = (byte)109;
        data[808] = (byte)-9;
        data[809] = (byte)48;
        data[810] = (byte)36;
        data[811] = (byte)4;
        data[812] = (byte)31;
        data[813] = (byte)15;
        data[814] = (byte)55;
        data[815] = (byte)-118;
        data[816] = (byte)63;
        data[817] = (byte)23;
        data[818] = (byte)-124;
        data[819] = (byte)-120;
        data[820] = (byte)112;
        data[821] = (byte)51;
        data[822] = (byte)-40;
        data[823] = (byte)99;
        data[824] = (byte)-93;
        data[825] = (byte)-64;
        data[826] = (byte)-12;
        data[827] = (byte)22;
        data[828] = (byte)86;
        data[829] = (byte)-38;
        data[830] = (byte)71;
        data[831] = (byte)-38;
        data[832] = (byte)-55;
        data[833] = (byte)127;
        data[834] = (byte)-35;
        data[835] = (byte)120;
        data[836] = (byte)-96;
        data[837] = (byte)65;
        data[838] = (byte)49;
        data[839] = (byte)75;
        data[840] = (byte)-45;
        data[841] = (byte)-112;
        data[842] = (byte)2;
        data[843] = (byte)25;
        data[844] = (byte)49;
        data[845] = (byte)42;
        data[846] = (byte)-105;
        data[847] = (byte)-44;
        data[848] = (byte)-18;
        data[849] = (byte)-71;
        data[850] = (byte)-83;
        data[851] = (byte)40;
        data[852] = (byte)86;
        data[853] = (byte)67;
        data[854] = (byte)126;
        data[855] = (byte)-69;
        data[856] = (byte)3;
        data[857] = (byte)98;
        data[858] = (byte)5;
        data[859] = (byte)-76;
        data[860] = (byte)65;
        data[861] = (byte)122;
        data[862] = (byte)101;
        data[863] = (byte)84;
        data[864] = (byte)-81;
        data[865] = (byte)73;
        data[866] = (byte)125;
        data[867] = (byte)90;
        data[868] = (byte)85;
        data[869] = (byte)-93;
        data[870] = (byte)14;
        data[871] = (byte)-21;
        data[872] = (byte)117;
        data[873] = (byte)-18;
        data[874] = (byte)100;
        data[875] = (byte)68;
        data[876] = (byte)-111;
        data[877] = (byte)12;
        data[878] = (byte)94;
        data[879] = (byte)74;
        data[880] = (byte)-1;
        data[881] = (byte)25;
        data[882] = (byte)-113;
        data[883] = (byte)96;
        data[884] = (byte)48;
        data[885] = (byte)115;
        data[886] = (byte)-34;
        data[887] = (byte)-99;
        data[888] = (byte)-4;
        data[890] = (byte)52;
        data[891] = (byte)20;
        data[892] = (byte)111;
        data[893] = (byte)53;
        data[894] = (byte)7;
        data[895] = (byte)-102;
        data[896] = (byte)-49;
        data[897] = (byte)-25;
        data[898] = (byte)-126;
        data[899] = (byte)-72;
        data[900] = (byte)96;
        data[901] = (byte)67;
        data[902] = (byte)-88;
        data[903] = (byte)104;
        data[904] = (byte)-109;
        data[905] = (byte)-48;
        data[906] = (byte)4;
        data[907] = (byte)-26;
        data[908] = (byte)94;
        data[909] = (byte)-22;
        data[910] = (byte)87;
        data[911] = (byte)-86;
        data[912] = (byte)-39;
        data[913] = (byte)23;
        data[914] = (byte)-19;
        data[915] = (byte)104;
        data[916] = (byte)80;
        data[917] = (byte)81;
        data[918] = (byte)-39;
        data[919] = (byte)123;
        data[920] = (byte)-61;
        data[921] = (byte)-32;
        data[922] = (byte)18;
        data[923] = (byte)16;
        data[924] = (byte)1;
        data[925] = (byte)58;
        data[926] = (byte)103;
        data[927] = (byte)-60;
        data[928] = (byte)-60;
        data[929] = (byte)-119;
        data[930] = (byte)-67;
        data[931] = (byte)88;
        data[932] = (byte)70;
        data[933] = (byte)-123;
        data[934] = (byte)78;
        data[935] = (byte)-85;
        data[936] = (byte)-13;
        data[937] = (byte)114;
        data[938] = (byte)15;
        data[939] = (byte)-124;
        data[940] = (byte)81;
        data[941] = (byte)10;
        data[942] = (byte)117;
        data[943] = (byte)82;
        data[944] = (byte)-65;
        data[945] = (byte)89;
        data[946] = (byte)-115;
        data[947] = (byte)74;
        data[948] = (byte)9;
        data[949] = (byte)-77;
        data[950] = (byte)30;
        data[951] = (byte)-101;
        data[952] = (byte)101;
        data[953] = (byte)-22;
        data[954] = (byte)116;
        data[955] = (byte)84;
        data[956] = (byte)97;
        data[957] = (byte)28;
        data[958] = (byte)122;
        data[959] = (byte)90;
        data[960] = (byte)-113;
        data[961] = (byte)105;
        data[962] = (byte)-97;
        data[963] = (byte)-84;
        data[964] = (byte)32;
        data[965] = (byte)-125;
        data[966] = (byte)46;
        data[967] = (byte)-115;
        data[968] = (byte)-29;
        data[969] = (byte)16;
        data[970] = (byte)68;
        data[971] = (byte)100;
        data[972] = (byte)127;
        data[973] = (byte)27;
        data[974] = (byte)23;
        data[975] = (byte)106;
        data[976] = (byte)-33;
        data[977] = (byte)-9;
        data[978] = (byte)-33;
        data[979] = (byte)-88;
        data[980] = (byte)16;
        data[981] = (byte)83;
        data[982] = (byte)-72;
        data[983] = (byte)111;
        data[984] = (byte)-125;
        data[985] = (byte)32;
        data[986] = (byte)20;
        data[987] = (byte)-10;
        data[988] = (byte)26;
        data[989] = (byte)-6;
        data[990] = (byte)39;
        data[991] = (byte)-70;
        data[992] = (byte)-23;
        data[993] = (byte)51;
        data[994] = (byte)-3;
        data[995] = (byte)-104;
        data[996] = (byte)64;
        data[997] = (byte)97;
        data[998] = (byte)-59;
        data[999] = (byte)107;
        data[1000] = (byte)-77;
        data[1001] = (byte)-16;
        data[1002] = (byte)34;
        data[1003] = (byte)12;
        data[1004] = (byte)17;
        data[1005] = (byte)-54;
        data[1006] = (byte)119;
        data[1007] = (byte)-12;
        data[1008] = (byte)-96;
        data[1009] = (byte)-103;
        data[1010] = (byte)-51;
        data[1011] = (byte)72;
        data[1012] = (byte)118;
        data[1013] = (byte)-71;
        data[1014] = (byte)94;
        data[1015] = (byte)91;
        data[1016] = (byte)-29;
        data[1017] = (byte)66;
        data[1018] = (byte)8;
        data[1019] = (byte)-108;
        data[1020] = (byte)33;
        data[1021] = (byte)26;
        data[1022] = (byte)69;
        data[1023] = (byte)95;
        data[1024] = (byte)79;
        data[1025] = (byte)-87;
        data[1026] = (byte)-99;
        data[1027] = (byte)122;
        data[1028] = (byte)34;
        data[1029] = (byte)-61;
        data[1030] = (byte)110;
        data[1031] = (byte)-117;
        data[1032] = (byte)85;
        data[1033] = (byte)-105;
        data[1034] = (byte)-124;
        data[1035] = (byte)-92;
        data[1036] = (byte)113;
        data[1037] = (byte)45;
        data[1038] = (byte)87;
        data[1039] = (byte)42;
        data[1040] = (byte)-97;
        data[1041] = (byte)121;
        data[1042] = (byte)-88;
        data[1043] = (byte)64;
        data[1044] = (byte)-48;
        data[1045] = (byte)-109;
        data[1046] = (byte)62;
        data[1047] = (byte)-68;
        data[1048] = (byte)-5;
        data[1049] = (byte)96;
        data[1050] = (byte)84;
        data[1051] = (byte)117;
        data[1052] = (byte)-74;
        data[1053] = (byte)-70;
        data[1054] = (byte)-25;
        data[1055] = (byte)123;
        data[1056] = (byte)-37;
        data[1057] = (byte)9;
        data[1058] = (byte)61;
        data[1059] = (byte)-39;
        data[1060] = (byte)4;
        data[1061] = (byte)99;
        data[1062] = (byte)-50;
        data[1063] = (byte)43;
        data[1064] = (byte)54;
        data[1065] = (byte)-104;
        data[1066] = (byte)36;
        data[1067] = (byte)4;
        data[1068] = (byte)-47;
        data[1069] = (byte)-51;
        data[1070] = (byte)-85;
        data[1071] = (byte)-118;
        data[1072] = (byte)63;
        data[1073] = (byte)-39;
        data[1074] = (byte)-56;
        data[1075] = (byte)56;
        data[1076] = (byte)112;
        data[1077] = (byte)51;
        data[1078] = (byte)-98;
        data[1079] = (byte)92;
        data[1081] = (byte)-64;
        data[1082] = (byte)-12;
        data[1083] = (byte)-44;
        data[1084] = (byte)44;
        data[1085] = (byte)118;
        data[1086] = (byte)71;
        data[1087] = (byte)-38;
        data[1088] = (byte)15;
        data[1089] = (byte)38;
        data[1090] = (byte)70;
        data[1091] = (byte)120;
        data[1092] = (byte)-96;
        data[1093] = (byte)3;
        data[1094] = (byte)-23;
        data[1095] = (byte)1;
        data[1096] = (byte)-45;
        data[1097] = (byte)-112;
        data[1098] = (byte)-60;
        data[1099] = (byte)39;
        data[1100] = (byte)-19;
        data[1101] = (byte)42;
        data[1102] = (byte)-105;
        data[1103] = (byte)-22;
        data[1104] = (byte)-102;
        data[1105] = (byte)127;
        data[1106] = (byte)-83;
        data[1107] = (byte)40;
        data[1108] = (byte)-111;
        data[1109] = (byte)-44;
        data[1110] = (byte)126;
        data[1111] = (byte)-69;
        data[1112] = (byte)4;
        data[1113] = (byte)-82;
        data[1114] = (byte)-108;
        data[1115] = (byte)-76;
        data[1116] = (byte)65;
        data[1117] = (byte)61;
        data[1118] = (byte)20;
        data[1119] = (byte)58;
        data[1120] = (byte)-81;
        data[1121] = (byte)73;
        data[1122] = (byte)-72;
        data[1123] = (byte)72;
        data[1124] = (byte)-64;
        data[1125] = (byte)-93;
        data[1126] = (byte)14;
        data[1127] = (byte)-84;
        data[1128] = (byte)-72;
        data[1129] = (byte)112;
        data[1130] = (byte)100;
        data[1131] = (byte)68;
        data[1132] = (byte)92;
        data[1133] = (byte)-23;
        data[1134] = (byte)-9;
        data[1135] = (byte)74;
        data[1136] = (byte)-1;
        data[1137] = (byte)-42;
        data[1138] = (byte)-68;
        data[1139] = (byte)-119;
        data[1140] = (byte)8;
        // initConstantTable uses only whole groups of four characters from this text and drops any
        // remainder.
        encodedTable = decodeText(data);
    }

    /**
     * Scans location points in index order and stops at the first one lying strictly within
     * constantTable[13] of the camera on both axes, so the lower index wins where boxes overlap.
     * With no hit, the selection becomes constantTable[4] while previousSelection keeps the old
     * value.
     */
    private static void selectNearestTarget() {
        if (guard != guard) {
            int i = guard;
        }

        // The previous result is stored first, so a second call that finds the same index counts
        // as a confirmation.
        previousSelection = selectedIndex;
        selectedIndex = constantTable[4];

        for (int i = constantTable[0]; i < xPositions.length; ++i) {
            // Each point is shifted by offsetX/Y to share the camera's coordinates. Points equal
            // to the skipped pair are still tested here.
            if (GameMath.abs(cameraX - (xPositions[i] + offsetX)) < constantTable[13] && GameMath.abs(cameraY - (yPositions[i] + offsetY)) < constantTable[13]) {
                selectedIndex = i;
                // Selecting the same location twice confirms it.
                if (previousSelection != constantTable[4] && previousSelection == selectedIndex) {
                    // After sending the confirmed index, both fields are cleared, so a third call
                    // starts a new pair instead of sending again.
                    ServerRequests.getInstance().sendByteToMode(selectedIndex);
                    previousSelection = constantTable[4];
                    selectedIndex = constantTable[4];
                }
                break;
            }
        }

    }

    // Unpacks four characters of the encoded table into each int.
    private static void initConstantTable() {
        if (guard != guard) {
            int i = guard;
        }

        String encoded = encodedTable;
        // Integer division drops leftover characters. For example, a 10-character text gives 2
        // entries and ignores the last 2 characters.
        int count = encoded.length() / 4;
        constantTable = new int[count];

        for (int i = 0; i < count; ++i) {
            // Characters are placed at shifts 24, 16, 8 and 0, so chars 0, 0, 1, 2 give 258. A
            // char above 255 is 16 bits wide and is ORed into the neighbouring slot as well.
            constantTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }

    }

    /**
     * The order matters. The map must be loaded before layoutView reads Level2.mapImage, the
     * offsets must be set before layoutView places the camera on a location point, and
     * selectNearestTarget runs last so the starting cursor position can select.
     */
    @Override
    public final void enter() {
        if (guard != guard) {
            int i = guard;
        }

        super.enter();
        // Pairs with ResourceCache.reload in exit.
        ResourceCache.release();
        Level2.loadMap();
        // The buttons are recreated on each visit; layoutView then sets the third one again for
        // the current view.
        secondaryTarget = new MenuButton(StringTable.backLabel, this, constantTable[1], null);
        primaryTarget = new MenuButton(StringTable.okLabel, this, constantTable[2], null);
        tertiaryTarget = new MenuButton(emptyText, this, constantTable[3], null);
        // All three images are loaded only while backgroundImage is null, and exit clears it. As a
        // result, each visit after an exit loads the background, marker and cursor images again
        // and measures the background again.
        if (backgroundImage == null) {
            backgroundImage = GameCanvas.loadImage(backgroundPath);
            markerImage = GameCanvas.loadImage(markerPath);
            cursorImage = GameCanvas.loadImage(pathMarkerImage);
            imageWidth = ScaledGraphics.getImageWidth(backgroundImage);
            imageHeight = ScaledGraphics.getImageHeight(backgroundImage);
        }

        if (GameCanvas.screenWidth > imageWidth) {
            // Centres the background horizontally and then moves it a further constantTable[9]
            // left: half the screen width, minus half the image width, minus that constant.
            offsetX = GameCanvas.halfScreenWidth - imageWidth / constantTable[5] - constantTable[9];
        }

        if (GameCanvas.screenHeight > imageHeight) {
            // Centres the background vertically, with no extra shift.
            offsetY = GameCanvas.halfScreenHeight - imageHeight / constantTable[5];
        }

        this.layoutView();
        // selectedIndex is static and survives from the last visit. If the cursor starts on the
        // location selected when the screen was last left, this call already sends the
        // confirmation.
        selectNearestTarget();
        // Fonts not used by this screen are released while it is shown.
        BitmapFont.FONT_R.release();
        BitmapFont.FONT_T.release();
        BitmapFont.FONT_Q.release();
        BitmapFont.FONT_S.release();
        BitmapFont.FONT_S.release();
        BitmapFont.FONT_P.release();
        BitmapFont.FONT_G.release();
        BitmapFont.FONT_M.release();
        BitmapFont.FONT_H.release();
        BitmapFont.FONT_N.release();
        BitmapFont.FONT_L.release();
        BitmapFont.FONT_B.release();
        BitmapFont.FONT_D.release();
        BitmapFont.FONT_C.release();
        BitmapFont.FONT_F.release();
        // Requests a collection after the fonts are released, so their memory can be reclaimed
        // while the map is shown.
        System.gc();
        // Clears the previous selection for the start of this visit.
        previousSelection = constantTable[4];
        // Records which location was current when the screen opened.
        Level2.previousIndex = Level2.currentIndex;
    }

    /**
     * Builds the buttons and bounds for the current view; enter and event 1001 call it. It also
     * recentres the scroll, so each call restarts the easing from the origin.
     */
    private void layoutView() {
        if (guard != guard) {
            int i = guard;
        }

        if (this.mapMode) {
            // The map view has no third button, which is why handleSelections checks it for null.
            tertiaryTarget = null;
        } else {
            tertiaryTarget = new MenuButton(emptyText, this, constantTable[3], null);
        }

        int mapWidth = ScaledGraphics.getImageWidth(Level2.mapImage);
        // Centres the level map horizontally. Vertically it centres within the screen minus a band
        // of constantTable[6].
        this.mapOriginX = (GameCanvas.screenWidth - mapWidth) / constantTable[5];
        this.mapOriginY = (GameCanvas.screenHeight - constantTable[6] - ScaledGraphics.getImageHeight(Level2.mapImage)) / constantTable[5];
        if (this.mapOriginX < 0) {
            this.mapOriginX = constantTable[0];
        }

        if (this.mapOriginY < 0) {
            this.mapOriginY = constantTable[0];
        }

        if (this.mapMode) {
            // In the map view, scrolling reaches the map size plus margins constantTable[6] and
            // constantTable[7] beyond the screen. The camera limit is the map size plus those
            // margins, raised to at least the screen width and the screen height minus
            // constantTable[8].
            maxScrollX = mapWidth + constantTable[6] - GameCanvas.screenWidth;
            maxScrollY = ScaledGraphics.getImageHeight(Level2.mapImage) + constantTable[7] - GameCanvas.screenHeight;
            this.maxCameraX = mapWidth + constantTable[6];
            this.maxCameraY = ScaledGraphics.getImageHeight(Level2.mapImage) + constantTable[7];
            if (this.maxCameraY < GameCanvas.screenHeight - constantTable[8]) {
                this.maxCameraY = GameCanvas.screenHeight - constantTable[8];
            }

            if (this.maxCameraX < GameCanvas.screenWidth) {
                this.maxCameraX = GameCanvas.screenWidth;
            }

            // The camera starts on the player's map position, using the same divisor render uses
            // for markers.
            cameraX = this.mapOriginX + Unit.getInstance().posX / constantTable[9];
            cameraY = this.mapOriginY + Unit.getInstance().posY / constantTable[9];
        } else {
            // In the location view, the scrollable area is a fixed square of side
            // constantTable[10]. The camera starts on the current location's point, so
            // Level2.currentIndex must be a valid index into xPositions here.
            maxScrollX = constantTable[10] - GameCanvas.screenWidth;
            maxScrollY = constantTable[10] - GameCanvas.screenHeight;
            cameraX = xPositions[Level2.currentIndex] + offsetX;
            cameraY = yPositions[Level2.currentIndex] + offsetY;
            // The camera limits in the location view are constantTable[11] and constantTable[12],
            // shifted by the background offsets.
            this.maxCameraX = constantTable[11] + offsetX;
            this.maxCameraY = constantTable[12] + offsetY;
        }

        // Both camera limits are pulled in by constantTable[13], matching the margin used for the
        // lower limits in handleSelections.
        this.maxCameraX -= constantTable[13];
        this.maxCameraY -= constantTable[13];
        // Content smaller than the screen gives no scroll range on that axis.
        if (maxScrollX < 0) {
            maxScrollX = constantTable[0];
        }

        if (maxScrollY < 0) {
            maxScrollY = constantTable[0];
        }

        // The scroll restarts at the origin, and the target is set to centre the camera, so
        // handleSelections eases toward it. The target is not clamped here, so the position may
        // stop at a limit before reaching it.
        scrollY = constantTable[0];
        scrollX = constantTable[0];
        scrollTargetY = constantTable[0];
        scrollTargetX = constantTable[0];
        scrollTargetX = cameraX - GameCanvas.halfScreenWidth;
        scrollTargetY = cameraY - GameCanvas.halfScreenHeight;
    }

    /**
     * Undoes enter. It drops the background and marker images, unloads the map, and reloads the
     * resource cache and the same fonts that enter released.
     */
    @Override
    public final void exit() {
        if (guard != guard) {
            int i = guard;
        }

        super.exit();
        // Clearing backgroundImage makes the next enter load all three images again; cursorImage
        // itself stays referenced.
        backgroundImage = null;
        markerImage = null;
        // The collection runs before the map is unloaded and the cache reloaded, so the dropped
        // images can be reclaimed before new data is loaded.
        System.gc();
        Level2.unloadMap();
        ResourceCache.reload();
        BitmapFont.FONT_R.reload();
        BitmapFont.FONT_T.reload();
        BitmapFont.FONT_Q.reload();
        BitmapFont.FONT_S.reload();
        BitmapFont.FONT_S.reload();
        BitmapFont.FONT_P.reload();
        BitmapFont.FONT_G.reload();
        BitmapFont.FONT_M.reload();
        BitmapFont.FONT_H.reload();
        BitmapFont.FONT_N.reload();
        BitmapFont.FONT_L.reload();
        BitmapFont.FONT_B.reload();
        BitmapFont.FONT_D.reload();
        BitmapFont.FONT_C.reload();
        BitmapFont.FONT_F.reload();
    }

    static {
        // Strings must be decoded before the constant table is unpacked, and the table must exist
        // before any line below or any instance reads it.
        initStrings();
        initConstantTable();
        backgroundImage = null;
        // Both offsets start at constantTable[0] and stay there until enter finds the screen
        // larger than the background.
        offsetX = constantTable[0];
        offsetY = constantTable[0];
        // Builds the x array, with length constantTable[38], by writing entries whose indices and
        // values both come from constantTable. Many entries get constantTable[17], entries never
        // written keep zero, and a later write to the same index replaces an earlier one.
        int[] table = new int[constantTable[38]];
        table[constantTable[0]] = constantTable[17];
        table[constantTable[17]] = constantTable[39];
        table[constantTable[5]] = constantTable[40];
        table[constantTable[18]] = constantTable[41];
        table[constantTable[30]] = constantTable[42];
        table[constantTable[21]] = constantTable[43];
        table[constantTable[32]] = constantTable[44];
        table[constantTable[45]] = constantTable[46];
        table[constantTable[19]] = constantTable[39];
        table[constantTable[47]] = constantTable[48];
        table[constantTable[13]] = constantTable[49];
        table[constantTable[50]] = constantTable[51];
        table[constantTable[9]] = constantTable[52];
        table[constantTable[53]] = constantTable[54];
        table[constantTable[37]] = constantTable[55];
        table[constantTable[31]] = constantTable[56];
        table[constantTable[57]] = constantTable[58];
        table[constantTable[24]] = constantTable[59];
        table[constantTable[28]] = constantTable[60];
        table[constantTable[61]] = constantTable[62];
        table[constantTable[6]] = constantTable[63];
        table[constantTable[64]] = constantTable[65];
        table[constantTable[66]] = constantTable[67];
        table[constantTable[68]] = constantTable[69];
        table[constantTable[70]] = constantTable[71];
        table[constantTable[72]] = constantTable[73];
        table[constantTable[8]] = constantTable[74];
        table[constantTable[75]] = constantTable[76];
        table[constantTable[77]] = constantTable[46];
        table[constantTable[78]] = constantTable[79];
        table[constantTable[27]] = constantTable[80];
        table[constantTable[69]] = constantTable[81];
        table[constantTable[82]] = constantTable[83];
        table[constantTable[84]] = constantTable[85];
        table[constantTable[86]] = constantTable[60];
        table[constantTable[35]] = constantTable[12];
        table[constantTable[87]] = constantTable[88];
        table[constantTable[89]] = constantTable[90];
        table[constantTable[91]] = constantTable[92];
        table[constantTable[93]] = constantTable[94];
        table[constantTable[7]] = constantTable[95];
        table[constantTable[96]] = constantTable[97];
        table[constantTable[98]] = constantTable[99];
        table[constantTable[100]] = constantTable[101];
        table[constantTable[102]] = constantTable[103];
        table[constantTable[104]] = constantTable[105];
        table[constantTable[106]] = constantTable[86];
        table[constantTable[107]] = constantTable[108];
        table[constantTable[109]] = constantTable[7];
        table[constantTable[110]] = constantTable[111];
        table[constantTable[112]] = constantTable[67];
        table[constantTable[113]] = constantTable[114];
        table[constantTable[108]] = constantTable[115];
        table[constantTable[116]] = constantTable[117];
        table[constantTable[118]] = constantTable[119];
        table[constantTable[73]] = constantTable[120];
        table[constantTable[121]] = constantTable[17];
        table[constantTable[122]] = constantTable[123];
        table[constantTable[124]] = constantTable[125];
        table[constantTable[67]] = constantTable[126];
        table[constantTable[127]] = constantTable[128];
        table[constantTable[129]] = constantTable[130];
        table[constantTable[94]] = constantTable[131];
        table[constantTable[132]] = constantTable[68];
        table[constantTable[133]] = constantTable[63];
        table[constantTable[134]] = constantTable[135];
        table[constantTable[136]] = constantTable[137];
        table[constantTable[138]] = constantTable[139];
        table[constantTable[140]] = constantTable[54];
        table[constantTable[141]] = constantTable[6];
        table[constantTable[142]] = constantTable[106];
        table[constantTable[131]] = constantTable[142];
        table[constantTable[143]] = constantTable[111];
        table[constantTable[144]] = constantTable[5];
        table[constantTable[145]] = constantTable[17];
        table[constantTable[146]] = constantTable[17];
        table[constantTable[147]] = constantTable[17];
        table[constantTable[148]] = constantTable[17];
        table[constantTable[111]] = constantTable[17];
        table[constantTable[149]] = constantTable[17];
        table[constantTable[150]] = constantTable[17];
        table[constantTable[74]] = constantTable[17];
        table[constantTable[114]] = constantTable[17];
        table[constantTable[151]] = constantTable[17];
        table[constantTable[152]] = constantTable[17];
        table[constantTable[153]] = constantTable[17];
        table[constantTable[154]] = constantTable[17];
        table[constantTable[155]] = constantTable[17];
        table[constantTable[36]] = constantTable[17];
        table[constantTable[156]] = constantTable[17];
        table[constantTable[65]] = constantTable[17];
        table[constantTable[157]] = constantTable[17];
        table[constantTable[95]] = constantTable[17];
        table[constantTable[158]] = constantTable[17];
        table[constantTable[159]] = constantTable[17];
        table[constantTable[160]] = constantTable[17];
        table[constantTable[161]] = constantTable[17];
        table[constantTable[162]] = constantTable[17];
        table[constantTable[163]] = constantTable[17];
        table[constantTable[99]] = constantTable[17];
        table[constantTable[25]] = constantTable[17];
        table[constantTable[164]] = constantTable[17];
        table[constantTable[165]] = constantTable[17];
        table[constantTable[166]] = constantTable[17];
        table[constantTable[167]] = constantTable[17];
        table[constantTable[168]] = constantTable[17];
        table[constantTable[169]] = constantTable[17];
        table[constantTable[170]] = constantTable[17];
        table[constantTable[171]] = constantTable[17];
        table[constantTable[172]] = constantTable[17];
        table[constantTable[173]] = constantTable[17];
        table[constantTable[76]] = constantTable[17];
        table[constantTable[174]] = constantTable[17];
        table[constantTable[175]] = constantTable[17];
        table[constantTable[115]] = constantTable[17];
        table[constantTable[176]] = constantTable[17];
        table[constantTable[63]] = constantTable[17];
        table[constantTable[97]] = constantTable[17];
        table[constantTable[177]] = constantTable[17];
        table[constantTable[178]] = constantTable[17];
        table[constantTable[179]] = constantTable[17];
        table[constantTable[180]] = constantTable[17];
        table[constantTable[181]] = constantTable[17];
        table[constantTable[182]] = constantTable[17];
        table[constantTable[183]] = constantTable[17];
        table[constantTable[44]] = constantTable[17];
        table[constantTable[135]] = constantTable[17];
        table[constantTable[184]] = constantTable[17];
        table[constantTable[185]] = constantTable[17];
        table[constantTable[186]] = constantTable[17];
        table[constantTable[187]] = constantTable[17];
        table[constantTable[188]] = constantTable[17];
        table[constantTable[189]] = constantTable[17];
        table[constantTable[190]] = constantTable[17];
        table[constantTable[101]] = constantTable[17];
        table[constantTable[191]] = constantTable[17];
        table[constantTable[192]] = constantTable[17];
        table[constantTable[193]] = constantTable[17];
        table[constantTable[194]] = constantTable[17];
        table[constantTable[195]] = constantTable[17];
        table[constantTable[40]] = constantTable[17];
        table[constantTable[196]] = constantTable[17];
        table[constantTable[120]] = constantTable[17];
        table[constantTable[197]] = constantTable[17];
        table[constantTable[198]] = constantTable[17];
        table[constantTable[199]] = constantTable[17];
        table[constantTable[200]] = constantTable[17];
        table[constantTable[128]] = constantTable[17];
        table[constantTable[46]] = constantTable[17];
        table[constantTable[201]] = constantTable[17];
        table[constantTable[202]] = constantTable[17];
        table[constantTable[203]] = constantTable[17];
        table[constantTable[204]] = constantTable[17];
        table[constantTable[205]] = constantTable[17];
        table[constantTable[103]] = constantTable[17];
        table[constantTable[206]] = constantTable[17];
        table[constantTable[39]] = constantTable[17];
        table[constantTable[207]] = constantTable[17];
        table[constantTable[119]] = constantTable[17];
        table[constantTable[208]] = constantTable[17];
        table[constantTable[34]] = constantTable[17];
        table[constantTable[209]] = constantTable[17];
        table[constantTable[210]] = constantTable[17];
        table[constantTable[211]] = constantTable[17];
        table[constantTable[212]] = constantTable[17];
        table[constantTable[213]] = constantTable[17];
        table[constantTable[214]] = constantTable[17];
        table[constantTable[215]] = constantTable[17];
        table[constantTable[216]] = constantTable[17];
        table[constantTable[217]] = constantTable[17];
        table[constantTable[218]] = constantTable[17];
        table[constantTable[219]] = constantTable[17];
        table[constantTable[220]] = constantTable[17];
        table[constantTable[48]] = constantTable[17];
        table[constantTable[41]] = constantTable[17];
        table[constantTable[105]] = constantTable[17];
        table[constantTable[221]] = constantTable[17];
        table[constantTable[222]] = constantTable[17];
        table[constantTable[223]] = constantTable[17];
        table[constantTable[117]] = constantTable[17];
        table[constantTable[224]] = constantTable[17];
        table[constantTable[225]] = constantTable[17];
        table[constantTable[226]] = constantTable[17];
        table[constantTable[227]] = constantTable[17];
        table[constantTable[228]] = constantTable[17];
        table[constantTable[229]] = constantTable[17];
        table[constantTable[230]] = constantTable[17];
        table[constantTable[79]] = constantTable[17];
        table[constantTable[231]] = constantTable[17];
        table[constantTable[232]] = constantTable[17];
        table[constantTable[233]] = constantTable[17];
        table[constantTable[234]] = constantTable[17];
        table[constantTable[235]] = constantTable[17];
        // The x array is published only after it is fully filled.
        xPositions = table;
        // Builds the y array with the same length and the same sequence of indices, so entry i of
        // both arrays is one location point. Entries where both arrays hold constantTable[17] form
        // the pair that render skips for the current location.
        table = new int[constantTable[38]];
        table[constantTable[0]] = constantTable[17];
        table[constantTable[17]] = constantTable[140];
        table[constantTable[5]] = constantTable[146];
        table[constantTable[18]] = constantTable[36];
        table[constantTable[30]] = constantTable[150];
        table[constantTable[21]] = constantTable[170];
        table[constantTable[32]] = constantTable[155];
        table[constantTable[45]] = constantTable[115];
        table[constantTable[19]] = constantTable[192];
        table[constantTable[47]] = constantTable[34];
        table[constantTable[13]] = constantTable[216];
        table[constantTable[50]] = constantTable[42];
        table[constantTable[9]] = constantTable[236];
        table[constantTable[53]] = constantTable[80];
        table[constantTable[37]] = constantTable[237];
        table[constantTable[31]] = constantTable[238];
        table[constantTable[57]] = constantTable[239];
        table[constantTable[24]] = constantTable[240];
        table[constantTable[28]] = constantTable[241];
        table[constantTable[61]] = constantTable[242];
        table[constantTable[6]] = constantTable[76];
        table[constantTable[64]] = constantTable[114];
        table[constantTable[66]] = constantTable[149];
        table[constantTable[68]] = constantTable[67];
        table[constantTable[70]] = constantTable[216];
        table[constantTable[72]] = constantTable[84];
        table[constantTable[8]] = constantTable[77];
        table[constantTable[75]] = constantTable[86];
        table[constantTable[77]] = constantTable[104];
        table[constantTable[78]] = constantTable[6];
        table[constantTable[27]] = constantTable[118];
        table[constantTable[69]] = constantTable[102];
        table[constantTable[82]] = constantTable[61];
        table[constantTable[84]] = constantTable[7];
        table[constantTable[86]] = constantTable[127];
        table[constantTable[35]] = constantTable[25];
        table[constantTable[87]] = constantTable[105];
        table[constantTable[89]] = constantTable[213];
        table[constantTable[91]] = constantTable[101];
        table[constantTable[93]] = constantTable[225];
        table[constantTable[7]] = constantTable[49];
        table[constantTable[96]] = constantTable[243];
        table[constantTable[98]] = constantTable[244];
        table[constantTable[100]] = constantTable[245];
        table[constantTable[102]] = constantTable[80];
        table[constantTable[104]] = constantTable[244];
        table[constantTable[106]] = constantTable[43];
        table[constantTable[107]] = constantTable[246];
        table[constantTable[109]] = constantTable[247];
        table[constantTable[110]] = constantTable[248];
        table[constantTable[112]] = constantTable[249];
        table[constantTable[113]] = constantTable[250];
        table[constantTable[108]] = constantTable[251];
        table[constantTable[116]] = constantTable[252];
        table[constantTable[118]] = constantTable[71];
        table[constantTable[73]] = constantTable[248];
        table[constantTable[121]] = constantTable[5];
        table[constantTable[122]] = constantTable[253];
        table[constantTable[124]] = constantTable[254];
        table[constantTable[67]] = constantTable[195];
        table[constantTable[127]] = constantTable[57];
        table[constantTable[129]] = constantTable[28];
        table[constantTable[94]] = constantTable[243];
        table[constantTable[132]] = constantTable[255];
        table[constantTable[133]] = constantTable[256];
        table[constantTable[134]] = constantTable[230];
        table[constantTable[136]] = constantTable[179];
        table[constantTable[138]] = constantTable[178];
        table[constantTable[140]] = constantTable[191];
        table[constantTable[141]] = constantTable[170];
        table[constantTable[142]] = constantTable[44];
        table[constantTable[131]] = constantTable[135];
        table[constantTable[143]] = constantTable[46];
        table[constantTable[144]] = constantTable[18];
        table[constantTable[145]] = constantTable[17];
        table[constantTable[146]] = constantTable[17];
        table[constantTable[147]] = constantTable[17];
        table[constantTable[148]] = constantTable[17];
        table[constantTable[111]] = constantTable[17];
        table[constantTable[149]] = constantTable[17];
        table[constantTable[150]] = constantTable[17];
        table[constantTable[74]] = constantTable[17];
        table[constantTable[114]] = constantTable[17];
        table[constantTable[151]] = constantTable[17];
        table[constantTable[152]] = constantTable[17];
        table[constantTable[153]] = constantTable[17];
        table[constantTable[154]] = constantTable[17];
        table[constantTable[155]] = constantTable[17];
        table[constantTable[36]] = constantTable[17];
        table[constantTable[156]] = constantTable[17];
        table[constantTable[65]] = constantTable[17];
        table[constantTable[157]] = constantTable[17];
        table[constantTable[95]] = constantTable[17];
        table[constantTable[158]] = constantTable[17];
        table[constantTable[159]] = constantTable[17];
        table[constantTable[160]] = constantTable[17];
        table[constantTable[161]] = constantTable[17];
        table[constantTable[162]] = constantTable[17];
        table[constantTable[163]] = constantTable[17];
        table[constantTable[99]] = constantTable[17];
        table[constantTable[25]] = constantTable[17];
        table[constantTable[164]] = constantTable[17];
        table[constantTable[165]] = constantTable[17];
        table[constantTable[166]] = constantTable[17];
        table[constantTable[167]] = constantTable[17];
        table[constantTable[168]] = constantTable[17];
        table[constantTable[169]] = constantTable[17];
        table[constantTable[170]] = constantTable[17];
        table[constantTable[171]] = constantTable[17];
        table[constantTable[172]] = constantTable[17];
        table[constantTable[173]] = constantTable[17];
        table[constantTable[76]] = constantTable[17];
        table[constantTable[174]] = constantTable[17];
        table[constantTable[175]] = constantTable[17];
        table[constantTable[115]] = constantTable[17];
        table[constantTable[176]] = constantTable[17];
        table[constantTable[63]] = constantTable[17];
        table[constantTable[97]] = constantTable[17];
        table[constantTable[177]] = constantTable[17];
        table[constantTable[178]] = constantTable[17];
        table[constantTable[179]] = constantTable[17];
        table[constantTable[180]] = constantTable[17];
        table[constantTable[181]] = constantTable[17];
        table[constantTable[182]] = constantTable[17];
        table[constantTable[183]] = constantTable[17];
        table[constantTable[44]] = constantTable[17];
        table[constantTable[135]] = constantTable[17];
        table[constantTable[184]] = constantTable[17];
        table[constantTable[185]] = constantTable[17];
        table[constantTable[186]] = constantTable[17];
        table[constantTable[187]] = constantTable[17];
        table[constantTable[188]] = constantTable[17];
        table[constantTable[189]] = constantTable[17];
        table[constantTable[190]] = constantTable[17];
        table[constantTable[101]] = constantTable[17];
        table[constantTable[191]] = constantTable[17];
        table[constantTable[192]] = constantTable[17];
        table[constantTable[193]] = constantTable[17];
        table[constantTable[194]] = constantTable[17];
        table[constantTable[195]] = constantTable[17];
        table[constantTable[40]] = constantTable[17];
        table[constantTable[196]] = constantTable[17];
        table[constantTable[120]] = constantTable[17];
        table[constantTable[197]] = constantTable[17];
        table[constantTable[198]] = constantTable[17];
        table[constantTable[199]] = constantTable[17];
        table[constantTable[200]] = constantTable[17];
        table[constantTable[128]] = constantTable[17];
        table[constantTable[46]] = constantTable[17];
        table[constantTable[201]] = constantTable[17];
        table[constantTable[202]] = constantTable[17];
        table[constantTable[203]] = constantTable[17];
        table[constantTable[204]] = constantTable[17];
        table[constantTable[205]] = constantTable[17];
        table[constantTable[103]] = constantTable[17];
        table[constantTable[206]] = constantTable[17];
        table[constantTable[39]] = constantTable[17];
        table[constantTable[207]] = constantTable[17];
        table[constantTable[119]] = constantTable[17];
        table[constantTable[208]] = constantTable[17];
        table[constantTable[34]] = constantTable[17];
        table[constantTable[209]] = constantTable[17];
        table[constantTable[210]] = constantTable[17];
        table[constantTable[211]] = constantTable[17];
        table[constantTable[212]] = constantTable[17];
        table[constantTable[213]] = constantTable[17];
        table[constantTable[214]] = constantTable[17];
        table[constantTable[215]] = constantTable[17];
        table[constantTable[216]] = constantTable[17];
        table[constantTable[217]] = constantTable[17];
        table[constantTable[218]] = constantTable[17];
        table[constantTable[219]] = constantTable[17];
        table[constantTable[220]] = constantTable[17];
        table[constantTable[48]] = constantTable[17];
        table[constantTable[41]] = constantTable[17];
        table[constantTable[105]] = constantTable[17];
        table[constantTable[221]] = constantTable[17];
        table[constantTable[222]] = constantTable[17];
        table[constantTable[223]] = constantTable[17];
        table[constantTable[117]] = constantTable[17];
        table[constantTable[224]] = constantTable[17];
        table[constantTable[225]] = constantTable[17];
        table[constantTable[226]] = constantTable[17];
        table[constantTable[227]] = constantTable[17];
        table[constantTable[228]] = constantTable[17];
        table[constantTable[229]] = constantTable[17];
        table[constantTable[230]] = constantTable[17];
        table[constantTable[79]] = constantTable[17];
        table[constantTable[231]] = constantTable[17];
        table[constantTable[232]] = constantTable[17];
        table[constantTable[233]] = constantTable[17];
        table[constantTable[234]] = constantTable[17];
        table[constantTable[235]] = constantTable[17];
        // From here on, xPositions and yPositions have the same length, which selectNearestTarget
        // relies on when it loops over xPositions.length and also reads yPositions.
        yPositions = table;
    }
}
