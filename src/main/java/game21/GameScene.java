/*
 * Maps three soft keys to footer buttons and, on each update, decides from key flags or pointer
 * hit-tests which command to dispatch. It then paints the footer and, for World scenes, three text
 * lines at a configured position. The static initializer decodes strings and an int table first,
 * and every layout value below is read from that table by index. show() installs a scene as
 * Screen.currentScene, which canSelect and updateSelection read back.
 */
package game21;

import java.util.Random;

public class GameScene {

    /**
     * Integers unpacked from encodedIds. Every numeric constant in this class (offsets, slot
     * codes, key-flag indices) is read from here by index.
     */
    private static int[] intTable;
    /**
     * Decoded text that initIntTable unpacks at four chars per int. It is empty when its checksum
     * fails.
     */
    private static String encodedIds;

    /**
     * Prefix that paint prepends to Config.buildInfo. Like the other two labels, it is "" if
     * decoding failed.
     */
    private static String encodedLabelA;

    private static String encodedLabelB;

    private static String encodedLabelC;
    /**
     * Records which footer slot the pointer last hit (a table value per slot). updateSelection
     * resets it after any dispatch.
     */
    public static int pickState;
    /**
     * Hit-box width of each footer slot, already multiplied by ScaledGraphics.scale at class load.
     */
    public static int pickWidth;
    /**
     * Hit-box height of each footer slot. It starts from table entry 14 and is replaced by
     * updateHeight according to orientation.
     */
    public static int pickHeight;
    public static int margin;
    public static int baseX;
    private static int opaqueFlag;

    /**
     * Command fired by the centre footer slot when no log entry or command override takes
     * precedence.
     */
    public SoftKey primaryTarget;

    /**
     * Command fired by the right footer slot when no override is enabled.
     */
    public SoftKey secondaryTarget;

    /**
     * Command fired by the left footer slot when no override is enabled.
     */
    public SoftKey tertiaryTarget;

    static {
        // Order matters: initIntTable reads encodedIds, which this call sets. With an empty result
        // the table has no entries and the reads below throw.
        initEncodedLabels();
        initIntTable();
        new Random();
        margin = intTable[4];
        baseX = Font.smallFont.getLineHeight() + intTable[12];
        // Reading ScaledGraphics.scale forces that class to initialize first, so its own table and
        // scale exist here.
        pickWidth = intTable[13] * ScaledGraphics.scale;
        pickHeight = intTable[14];
        pickState = intTable[5];
    }

    public GameScene() {
    }

    /**
     * Decides whether a key should fire from the pointer. A null key returns the table-4 boolean.
     * A key with nonzero posX and posY uses its own hitTest. Otherwise the three footer boxes
     * share one y (screenHeight - pickHeight - table 3) and height (pickHeight + table 8), at x =
     * table 4 (left), centre, and screenWidth - pickWidth (right). A hit updates pickState even
     * when the key does not match. The key fires only when pointerPressed and pointerReleased are
     * both set.
     */
    public static boolean canSelect(SoftKey key) {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        if (key == null) return intTable[4] != 0;

        if (key.posX != 0 && key.posY != 0) {
            return key.hitTest();
        }

        // While a popup is open, its own keys are tested instead of the scene's targets.
        if (Screen.popup != null) {
            if (Screen.popup.centerKey != null) {
                // Subtraction binds tighter than shift, so the centre x is (screenWidth -
                // pickWidth) shifted right by table entry 0.
                boolean hit = Screen.pointerInRect(
                    Screen.screenWidth - pickWidth >> intTable[0],
                    Screen.screenHeight - pickHeight - intTable[3],
                    pickWidth,
                    pickHeight + intTable[8]
                );
                if (hit) {
                    pickState = intTable[0];
                    if (key == Screen.popup.centerKey && Screen.pointerPressed && Screen.pointerReleased) {
                        return intTable[0] != 0;
                    }
                }
            }
            if (Screen.popup.leftKey != null) {
                boolean hit = Screen.pointerInRect(
                    intTable[4],
                    Screen.screenHeight - pickHeight - intTable[3],
                    pickWidth,
                    pickHeight + intTable[8]
                );
                if (hit) {
                    pickState = intTable[4];
                    if (key == Screen.popup.leftKey && Screen.pointerPressed && Screen.pointerReleased) {
                        return intTable[0] != 0;
                    }
                }
            }
            if (((Widget) Screen.popup).rightKey != null) {
                boolean hit = Screen.pointerInRect(
                    Screen.screenWidth - pickWidth,
                    Screen.screenHeight - pickHeight - intTable[3],
                    pickWidth,
                    pickHeight + intTable[8]
                );
                if (hit) {
                    pickState = intTable[9];
                    // The right slot also accepts CommandOverride's right key, so an override
                    // command can fire through the popup's box.
                    if ((key == ((Widget) Screen.popup).rightKey || key == CommandOverride.getInstance().rightKey)
                            && Screen.pointerPressed && Screen.pointerReleased) {
                        return intTable[0] != 0;
                    }
                }
            }
        } else {
            if (key == Screen.currentScene.tertiaryTarget) {
                boolean hit = Screen.pointerInRect(
                    intTable[4],
                    Screen.screenHeight - pickHeight - intTable[3],
                    pickWidth,
                    pickHeight + intTable[8]
                );
                if (hit) {
                    pickState = intTable[4];
                    if (Screen.pointerPressed && Screen.pointerReleased) {
                        return intTable[0] != 0;
                    }
                }
            }

            GameScene self = (GameScene) Screen.currentScene;
            if (key == self.secondaryTarget) {
                boolean hit = Screen.pointerInRect(
                    Screen.screenWidth - pickWidth,
                    Screen.screenHeight - pickHeight - intTable[3],
                    pickWidth,
                    pickHeight + intTable[8]
                );
                if (hit) {
                    pickState = intTable[9];
                    if (Screen.pointerPressed && Screen.pointerReleased) {
                        return intTable[0] != 0;
                    }
                }
            }

            // The centre box is tested whenever a log entry is current, even if key is not the
            // primary target.
            if (key == self.primaryTarget || FileLog.current != null) {
                boolean hit = Screen.pointerInRect(
                    Screen.screenWidth - pickWidth >> intTable[0],
                    Screen.screenHeight - pickHeight - intTable[3],
                    pickWidth,
                    pickHeight + intTable[8]
                );
                if (hit) {
                    pickState = intTable[0];
                    if (Screen.pointerPressed && Screen.pointerReleased) {
                        return intTable[0] != 0;
                    }
                }
            }
        }
        // Reached when no box matched a firing key; it returns the same table-4 boolean as the
        // null case.
        return intTable[4] != 0;
    }

    /**
     * Empty in this class.
     */
    public void onInput(int keyCode) {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
    }

    /**
     * Call after orientation changes. Until then pickHeight keeps its previous value, starting
     * from the one set at class load.
     */
    public static void updateHeight() {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        boolean reverse = Screen.landscape;
        if (reverse) {
            pickHeight = intTable[1];
        } else {
            pickHeight = intTable[2];
        }
    }

    // Decodes the data and checks its trailing 16-bit checksum; returns "" on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        // The last two bytes hold a big-endian checksum and the rest is payload. Input shorter
        // than two bytes makes a negative array size and throws.
        int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] key = new byte[]{
                
        };
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xff;
            b ^= (i * 13) & 0xff;
            // Key indices are masked to 0..15, so the key must hold at least 16 bytes. Each byte
            // is XORed with the low byte of i*13 and with one key byte, then another key byte is
            // subtracted modulo 256.
            b ^= key[(i * 7 + 3) & 0x0f] & 0xff;
            b = (b - (key[i & 0x0f] & 0xff)) & 0xff;
            dec[i] = (byte) b;
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            // Rolling hash over the decoded bytes, kept to 16 bits. For the bytes 1 and 2, sum
            // goes 1, then 31*1+2 = 33.
            sum = (sum * 31 + (dec[j] & 0xff)) & 0xffff;
        }
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (sum != expected) {
            return "";
        }
        try {
            // A checksum match that is still not valid UTF-8 also yields "".
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Empty in this class.
     */
    public void onHide() {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
    }

    /**
     * Empty in this class. show() calls it on the outgoing scene.
     */
    public void onExit() {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
    }

    /**
     * Each string is decoded independently, so one failed checksum leaves only that field as "".
     */
    private static void initEncodedLabels() {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        encodedLabelA = decodeString(new byte[]{
            
        });
        encodedLabelB = decodeString(new byte[]{
            
        });
        encodedLabelC = decodeString(new byte[]{
            
        });
        encodedIds = decodeString(new byte[]{
            
        });
    }

    /**
     * The previous scene's onExit runs while it is still Screen.currentScene; only after that does
     * this scene replace it. The full-screen flag comes from table entry 0.
     */
    public void show() {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        Screen.update();
        Screen.checkSwitchTimer();
        if (Screen.currentScene != null) {
            Screen.currentScene.onExit();
        }
        Screen.currentScene = this;
        GameCanvas.instance.setFullScreenMode(intTable[0] != 0);
    }

    // Unpacks four chars of the decoded data into each int of the table.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        String data = encodedIds;
        // Trailing characters beyond a multiple of four are ignored.
        int count = data.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are 16-bit and are ORed after shifting, so a char above 255 spills into the
            // next byte's bits. The chars 0, 0, 1, 2 give (1<<8)|2 = 258.
            intTable[i] = ((data.charAt(i * 4) << 24) |
                    (data.charAt(i * 4 + 1) << 16) |
                    (data.charAt(i * 4 + 2) << 8) |
                    data.charAt(i * 4 + 3));
        }
    }

    /**
     * Checks the centre, left and right slots in that order. A slot fires when its key flag is set
     * or canSelect hits the current scene's matching target. Because of the ||, canSelect is
     * skipped, and pickState is left untouched by hit-testing, when the flag is already set.
     * Dispatch uses this scene's fields, not the current scene's.
     */
    public void updateSelection() {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        boolean pick = Screen.keyFlags[intTable[3]];
        if (pick || canSelect(((GameScene) Screen.currentScene).primaryTarget)) {
            // The key flag and pointerReleased are set to the table-4 boolean, which is the value
            // canSelect returns for no match. pickState then goes back to its initial value.
            Screen.keyFlags[intTable[3]] = intTable[4] != 0;
            pickState = intTable[5];
            Screen.pointerReleased = intTable[4] != 0;
            // Centre priority: the current log entry's soft key, then the override's centre key,
            // then primaryTarget.
            if (FileLog.current != null) {
                if (FileLog.current.softKey != null) {
                    FileLog.current.softKey.dispatchCommand();
                }
            } else if (CommandOverride.getInstance().enabled) {
                if (CommandOverride.getInstance().centerKey != null) {
                    CommandOverride.getInstance().centerKey.dispatchCommand();
                }
            } else if (primaryTarget != null) {
                primaryTarget.dispatchCommand();
            }
        }
        pick = Screen.keyFlags[intTable[6]];
        if (pick || canSelect(Screen.currentScene.tertiaryTarget)) {
            Screen.keyFlags[intTable[6]] = intTable[4] != 0;
            pickState = intTable[5];
            Screen.pointerReleased = intTable[4] != 0;
            // When the override is enabled, its left key replaces tertiaryTarget even if the
            // override key is null, in which case nothing fires.
            if (CommandOverride.getInstance().enabled) {
                if (CommandOverride.getInstance().leftKey != null) {
                    CommandOverride.getInstance().leftKey.dispatchCommand();
                }
            } else if (tertiaryTarget != null) {
                tertiaryTarget.dispatchCommand();
            }
        }
        pick = Screen.keyFlags[intTable[7]];
        if (pick || canSelect(((GameScene) Screen.currentScene).secondaryTarget)) {
            Screen.keyFlags[intTable[7]] = intTable[4] != 0;
            pickState = intTable[5];
            Screen.pointerReleased = intTable[4] != 0;
            // Same rule for the right slot: an enabled override hides secondaryTarget.
            if (CommandOverride.getInstance().enabled) {
                if (CommandOverride.getInstance().rightKey != null) {
                    CommandOverride.getInstance().rightKey.dispatchCommand();
                }
            } else if (secondaryTarget != null) {
                secondaryTarget.dispatchCommand();
            }
        }
    }

    /**
     * Draws the footer, then the slot labels. A current log entry shows only its soft key in the
     * centre. An enabled override shows its three keys. Otherwise the scene's targets are shown
     * only when no popup or input panel is open.
     */
    public void paint(ScaledGraphics render) {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        // Undoes the current translation. Because getOriginX divides and translateScaled
        // multiplies, a translateX of 5 at scale 2 gives origin 2, a shift of -4, and a leftover
        // of 1 pixel.
        render.translateScaled(
            -render.getOriginX(),
            -render.getOriginY()
        );
        // The clip covers the full screen plus table entry 0 extra rows, in unscaled units.
        render.setScaledClip(
            intTable[4],
            intTable[4],
            Screen.screenWidth,
            Screen.screenHeight + intTable[0]
        );
        HudRenderer.drawFooterBar(render);
        if (FileLog.current == null) {
            if (CommandOverride.getInstance().enabled) {
                HudRenderer.drawItemSlots(render, CommandOverride.getInstance().leftKey,
                        CommandOverride.getInstance().centerKey, CommandOverride.getInstance().rightKey);
            } else if (Screen.popup == null && !Screen.inputPanel.open) {
                HudRenderer.drawItemSlots(render, tertiaryTarget, primaryTarget, secondaryTarget);
            }
        } else {
            HudRenderer.drawItemSlots(render, null, FileLog.current.softKey, null);
        }
        // The three lines share x = debugX + table 3 and are stacked at y offsets from table
        // entries 3, 10 and 11.
        if (Screen.currentScene instanceof World) {
            Font.jumpFont.drawString(
                render,
                new StringBuilder(encodedLabelA).append(Config.buildInfo).toString(),
                Config.debugX + intTable[3],
                Config.debugY + intTable[3],
                intTable[4],
                Font.keyFont
            );
            Font.jumpFont.drawString(
                render,
                new StringBuilder(encodedLabelB).append(Config.profileId).toString(),
                Config.debugX + intTable[3],
                Config.debugY + intTable[10],
                intTable[4],
                Font.keyFont
            );
            Font.jumpFont.drawString(
                render,
                new StringBuilder(encodedLabelC).append(
                    Creature.getInstance().posX
                ).append(
                    "/"
                ).append(
                    Creature.getInstance().posY
                ).toString(),
                Config.debugX + intTable[3],
                Config.debugY + intTable[11],
                intTable[4],
                Font.keyFont
            );
        }
    }

}
