package game5;

public class Unit extends ItemLayer {
    public static int frameCount;
    public static boolean fullscreen;
    public static boolean debugMode2;
    public static boolean debugMode3;
    public Unit target;
    public Unit leader;
    public SyncVector buildQueue;
    public Slot2[] inventory2;
    public SpriteFollower sprite;
    private static boolean aiEnabled;
    public int ammo;
    public int velocityX;
    public int targetX;
    public int attackPower;
    public int frameCounter2;
    private int idleCounter;
    private int timer;
    public int halfWidth;
    public int height;
    public int direction;
    public int posY;
    public int posX = numberPool[1];
    private int lastPressedA;
    private int dropCooldown;
    public int actionType;
    public int gridRow;
    public int actionCode;
    private int cycleIndex;
    public boolean active2;
    public Slot2[] buildingRefs;
    public boolean isAlive;
    public boolean flying;
    public boolean visible2;
    private int frameIndex8;
    private int cooldown4;
    public short actionCode2;
    private int heightOffset2;
    private byte[] buffer;
    public short activeSlot;
    private byte priority;
    private static PropertyMap cache;
    public short heightOffset;
    public short anchorY;
    private short attackE;
    public short alpha;
    private long lastTick;
    public short slotC;
    public byte combatStyle;
    public byte modeByte;
    public short speed;
    public short auxValue;
    private static short shortMarker;
    public short speed2;
    private long holdUntil;
    // Shared table of integer constants used throughout the class.
    private static int[] numberPool;
    private static int guardValue;
    private static String newEntryLogPrefix;
    private static String logInfix;
    private static String reloadLogPrefix;
    private static String reloadLogSuffix;

    private void updateMovement2() {
        if (!TileMap.isSolidAt(this.posX, this.posY, numberPool[61])) {
            this.actionType = numberPool[4];
        }
        this.frameCounter2 += numberPool[3];
        if (this.frameCounter2 >= numberPool[2]) {
            this.frameCounter2 = numberPool[0];
            this.idleCounter = numberPool[0];
        }
        this.actionCode = this.frameCounter2 + numberPool[13];
        if (this.direction == numberPool[3]) {
            if (TileMap.isSolidAt(this.posX + this.halfWidth, this.posY - numberPool[3], numberPool[4])) {
                this.velocityX = numberPool[0];
                this.posX = TileMap.snapToTile(this.posX + this.halfWidth) - this.halfWidth;
            }
        } else if (TileMap.isSolidAt(this.posX - this.halfWidth - numberPool[3], this.posY - numberPool[3], numberPool[20])) {
            this.velocityX = numberPool[0];
            this.posX = TileMap.snapToTile(this.posX - this.halfWidth - numberPool[3]) + TileMap.TILE + this.halfWidth;
        }
        this.posX += this.velocityX;
        if (this.velocityX > 0) {
            this.velocityX -= numberPool[3];
        } else if (this.velocityX < 0) {
            this.velocityX += numberPool[3];
        } else if (this.posX - this.targetX != 0) {
            if (this.isAlive && System.currentTimeMillis() - (this.lastTick + (long) shortMarker) >= 0L) {
                aiEnabled = numberPool[3] != 0;
            }
            this.actionType = numberPool[7];
            this.idleCounter = numberPool[0];
        }
        MainCanvas.getInstance().reserveBubble(this.posX, this.posY);
        MainCanvas.getInstance().claimCell(this.direction, this.posX - (this.direction << numberPool[15]), this.posY);
    }

    public static void restoreState(MessageBuffer datagramBuffer2, boolean n) {
        try {
            for (int n2 = numberPool[0]; n2 < GameState.slots.length; ++n2) {
                GameState.slots[n2] = null;
            }
            byte removed = datagramBuffer2.getDataInput().readByte();
            Slot2 ci = new Slot2();
            ci.state = numberPool[15];
            ci.count = datagramBuffer2.getDataInput().readByte();
            ci.def = ItemRegistry.find(datagramBuffer2.getDataInput().readShort());
            ci.marked = datagramBuffer2.getDataInput().readBoolean();
            ci.selected = datagramBuffer2.getDataInput().readBoolean();
            ci.score = numberPool[3];

            if (n) {
                Unit.getInstance().extraValue = datagramBuffer2.getDataInput().readInt();
            } else {
                Unit.getInstance().ammo = datagramBuffer2.getDataInput().readInt();
                try {
                    Unit.getInstance().extraValue = datagramBuffer2.getDataInput().readInt();
                } catch (Exception ex) {
                }
            }

            GameState.slots[numberPool[0]] = ci;
            GameState.selectedSlot = GameState.slotTable[numberPool[320]];
            GameState.pendingFlag = numberPool[0];
            GameScreen4 screen = (GameScreen4) GameState.getActiveScreen();
            ((GameScreen4) GameState.getActiveScreen()).leftButton = null;
            screen.fireButton = null;
            GameState.getActiveScreen().refreshLayout();
            MainCanvas.clearDialog();
            if (removed == numberPool[3]) {
                String string = StringTable.removedMessage + " " + ci.def.name;
                MenuController.logMessage(string);
            } else {
                String string = StringTable.acquiredMessage + " " + ItemRegistry.find((short) (ci.def.id + numberPool[3])).name + " " + StringTable.fromText + " " + ci.def.name;
                MenuController.logEvent(string, numberPool[60], BitmapFont.digitFont);
            }
        } catch (Exception ex2) {
        }
    }

    private void drawEquipment(ScaledGraphics graphics) {
        AnimData animData = this.getAnimation(this.activeSlot, numberPool[0] != 0);
        int animFra = numberPool[0];
        if (this.active2) {
            if (this.buildingRefs[numberPool[4]].def.id == numberPool[58]) {
                if ((this.actionType == numberPool[3] || this.actionType == numberPool[18]) && this.actionCode <= numberPool[3]) {
                    animFra = this.actionCode << numberPool[3];
                }
                if (animData != null) {
                    animData.drawOutlined(graphics, this.posX + this.getAnimCode(),
                            this.posY - numberPool[21] + animFra - this.getVerticalOffset(),
                            this.computeBaseY(), this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
                }
            }
            if (this.buildingRefs[numberPool[4]].def.id == numberPool[48]) {
                int n2 = numberPool[13];
                if ((this.actionType == numberPool[3] || this.actionType == numberPool[18]) && this.actionCode <= numberPool[3]) {
                    animFra = this.actionCode << numberPool[3];
                }
                if (this.direction == numberPool[3]) {
                    n2 = numberPool[73];
                }
                if (animData != null) {
                    animData.drawOutlined(graphics, this.posX + n2 + this.getAnimCode(),
                            this.posY - numberPool[53] + animFra - this.getVerticalOffset(),
                            this.computeBaseY(), this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
                }
            }
        } else if (this.flying) {
            if (this.buildingRefs[numberPool[4]].def.id == numberPool[77]) {
                int n3 = numberPool[13];
                if ((this.actionType == numberPool[3] || this.actionType == numberPool[18]) && this.actionCode <= numberPool[3]) {
                    animFra = this.actionCode << numberPool[3];
                }
                if (this.direction == numberPool[3]) {
                    n3 = numberPool[73];
                }
                if (animData != null) {
                    animData.drawOutlined(graphics, this.posX + n3 + this.getAnimCode(),
                            this.posY - numberPool[52] + animFra - this.getVerticalOffset(),
                            this.computeBaseY(), this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
                }
            } else if (this.buildingRefs[numberPool[4]].def.id == numberPool[47]) {
                if ((this.actionType == numberPool[3] || this.actionType == numberPool[18]) && this.actionCode <= numberPool[3]) {
                    animFra = this.actionCode << numberPool[3];
                }
                int n4 = numberPool[13];
                if (this.direction == numberPool[3]) {
                    n4 = numberPool[73];
                }
                if (animData != null) {
                    animData.drawOutlined(graphics, this.posX + n4 + this.getAnimCode(),
                            this.posY - numberPool[52] + animFra - this.getVerticalOffset(),
                            this.computeBaseY(), this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
                }
            }
        } else if (this.visible2) {
            int n5 = numberPool[139];
            if ((this.actionType == numberPool[3] || this.actionType == numberPool[18]) && this.actionCode <= numberPool[3]) {
                animFra = this.actionCode;
            }
            if (this.direction == numberPool[3]) {
                n5 = numberPool[4];
            }
            if (animData != null) {
                animData.drawOutlined(graphics, this.posX + n5 + this.getAnimCode(),
                        this.posY - numberPool[30] + this.heightOffset2 + animFra - this.getVerticalOffset(),
                        this.computeBaseY(), this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
            }
        } else if (animData != null) {
            animData.drawOutlined(graphics, this.posX + this.lastPressedA + this.getAnimCode(),
                    this.posY - this.dropCooldown - this.getVerticalOffset(),
                    this.computeBaseY(), this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
        }
    }

    private void drawWeapon(ScaledGraphics graphics, int n, int n2) {
        int[] animSequence;
        if ((animSequence = this.getAnimSequence()) != null) {
            int n4;
            int n3 = this.direction == numberPool[3] ? numberPool[18] : numberPool[2];
            int n5 = this.direction == numberPool[10] ? numberPool[63] : numberPool[307];

            if ((n4 = MainCanvas.frameCounter % numberPool[54]) > numberPool[21]) {
                SpriteSheet2.draw(graphics, animSequence[numberPool[0]], n, n2, n3, n5);
            } else if (n4 > numberPool[18]) {
                SpriteSheet2.draw(graphics, animSequence[numberPool[3]], n, n2, n3, n5);
            } else if (n4 > numberPool[15]) {
                SpriteSheet2.draw(graphics, animSequence[numberPool[13]], n, n2, n3, n5);
            } else {
                SpriteSheet2.draw(graphics, animSequence[numberPool[15]], n, n2, n3, n5);
            }
        }
    }

    public final void drawMarker(ScaledGraphics graphics) {
        if (this.isOnScreen()) {
            if (this.getInstance().target == null || !this.getInstance().target.equals(this)) {
                BitmapFont.menuFont.drawStringOutlined(graphics, this.getDisplayName(), this.posX, this.posY
                        - this.height - BitmapFont.hintFont.getLineHeight() - numberPool[2], numberPool[13], BitmapFont.labelFont);
                return;
            }
            if (this.getInstance().target != null && this.getInstance().target.equals(this)) {
                BitmapFont.menuFont.drawStringOutlined(graphics, this.getDisplayName(), this.posX, this.posY
                        - this.height - BitmapFont.hintFont.getLineHeight() - numberPool[17], numberPool[13], BitmapFont.labelFont);
            }
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString40(byte[] array) {
        int length = array.length - 2;
        byte[] array3 = new byte[length];
        byte[] array4 = new byte[]{};
        for (int n2 = 0; n2 < length; ++n2) {
            array3[n2] = (byte) ((((array[n2] & 255) ^ n2 * 13 & 255 ^ array4[n2 * 7 + 3 & 15] & 255) - (array4[n2 & 15] & 255)) & 255);
        }
        int n3 = 0;
        for (int n4 = 0; n4 < length; ++n4) {
            n3 = n3 * 31 + (array3[n4] & 255) & 65535;
        }
        if (n3 != ((array[length] & 255) << 8 | (array[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(array3, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public final void compactInventory() {
        try {
            final SyncVector syncVector = new SyncVector();
            for (int i = numberPool[0]; i < this.inventory2.length; ++i) {
                Slot2 item;
                if ((item = this.inventory2[i]) != null && item.def.stackable && !item.selected) {
                    syncVector.addElement(item);
                }
            }
            Slot2 item4;
            for (int j = numberPool[0]; j < syncVector.size(); ++j) {
                if ((item4 = (Slot2) syncVector.elementAt(j)) != null) {
                    Slot2 item5;
                    for (int k = j + numberPool[3]; k < syncVector.size(); ++k) {
                        if ((item5 = (Slot2) syncVector.elementAt(k)) != null && item4.def.equals(item5.def) && item4.marked == item5.marked) {
                            item4.score += item5.score;
                            this.inventory2[item5.count] = null;
                            syncVector.setElementAt(null, k);
                        }
                    }
                }
            }
            for (int l = numberPool[0]; l < this.inventory2.length; ++l) {
                if (this.inventory2[l] != null) {
                    for (int n = numberPool[0]; n <= l; ++n) {
                        if (this.inventory2[n] == null) {
                            this.inventory2[n] = this.inventory2[l];
                            this.inventory2[n].count = n;
                            this.inventory2[l] = null;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    private void updateFrame() {
        if (this.actionCode2 == numberPool[10]) {
            this.dropCooldown = numberPool[0];
            this.lastPressedA = numberPool[0];
            return;
        }
        final AnimData animData;
        if ((animData = this.getAnimation(this.actionCode2, numberPool[3] != 0)) != null && animData.loaded) {
            if (this.buffer == null) {
                this.buffer = animData.defaultFrames;
            }
            this.dropCooldown = animData.baseDropY + animData.dropSteps[this.computeSpriteByte()];
            this.lastPressedA = animData.baseDeltaX + animData.deltaSteps[this.computeSpriteByte()];
            if (this.direction == numberPool[3]) {
                this.lastPressedA = -this.lastPressedA;
            }
            if (this.actionType == numberPool[3] || this.actionType == numberPool[18]) {
                this.buffer = animData.defaultFrames;
            } else if (this.actionType == numberPool[13] || this.actionType == numberPool[17]) {
                this.buffer = animData.altFrames;
            } else if (this.actionType == numberPool[4]) {
                this.buffer = animData.frontFrames;
            } else if (this.actionType == numberPool[15]) {
                this.buffer = animData.sideFrames;
            } else {
                this.buffer = animData.defaultFrames;
            }
            if (MainCanvas.frameCounter % numberPool[15] == 0) {
                this.frameIndex8 = (this.frameIndex8 + numberPool[3]) % this.buffer.length;
                this.cooldown4 = animData.cooldownTable[this.computeSpriteByte()];
            }
            this.actionCode = this.cooldown4;
        }
    }

    public static int indexOfEntity(final int a) {
        for (int i = numberPool[0]; i < GameState.unitList.size(); ++i) {
            if (((Unit) GameState.unitList.elementAt(i)).gridRow == a) {
                return i;
            }
        }
        return numberPool[10];
    }

    public final void drawSpecial(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3) {
        final AnimData animData;
        if ((animData = this.getAnimation(this.speed2, numberPool[0] != 0)) != null) {
            if (MainCanvas.frameCounter % numberPool[18] == 0) {
                int size;
                if ((size = animData.frameList.size() / numberPool[42]) == 0) {
                    size = numberPool[3];
                }
                this.cycleIndex = (byte) ((this.cycleIndex + numberPool[3]) % size);
            }
            animData.draw(scaledGraphics, n, n2, this.offsetIndex(n3), numberPool[0]);
            animData.drawOutlined(scaledGraphics, n, n2, this.offsetIndex(n3), numberPool[0]);
        }
    }

    public final void drawShadow(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        final int[] animSequence;
        if ((animSequence = this.getAnimSequence()) != null) {
            SpriteSheet2.draw(scaledGraphics, animSequence[numberPool[4]], n - numberPool[13], n2, numberPool[0], numberPool[80]);
        }
    }

    private int getAnimationCode() {
        final WorldLoader worldLoader;
        if ((worldLoader = (WorldLoader) WorldLoader.towns.get(String.valueOf(this.alpha))) != null) {
            return worldLoader.depth;
        }
        switch (this.alpha) {
            case 0:
                return numberPool[86];
            case 4:
                return numberPool[180];
            case 6:
                return numberPool[181];
            case 8:
                return numberPool[182];
            case 9:
                return numberPool[183];
            case 17:
                return numberPool[184];
            case 19:
                return numberPool[185];
            case 21:
                return numberPool[186];
            case 30:
                return numberPool[187];
            case 33:
                return numberPool[188];
            case 35:
                return numberPool[189];
            case 37:
                return numberPool[190];
            case 39:
                return numberPool[191];
            case 43:
                return numberPool[192];
            case 95:
                return numberPool[193];
            case 142:
                return numberPool[194];
            case 155:
                return numberPool[195];
            case 157:
                return numberPool[196];
            default:
                return numberPool[86];
        }
    }

    private static int absolute(int n) {

        if (n > 0) {
            return n;
        }
        return -n;
    }

    private static AnimData getAnimation(final short n, final boolean b) {
        if (n == numberPool[10]) {
            return null;
        }
        if (GameLoop.finished) {
            return null;
        }
        AnimData animData;
        if ((animData = (AnimData) cache.get(String.valueOf(n))) == null) {
            animData = new AnimData(n, b);
            cache.put(String.valueOf(n), animData);
            animData.lastUsed = (int) (System.currentTimeMillis() / 1000L);
            // Log text is built but never emitted.
            new StringBuilder(newEntryLogPrefix).append(n).append(logInfix).append(b);
        } else {
            animData.lastUsed = System.currentTimeMillis();
            if (!animData.loaded) {
                new StringBuilder(reloadLogPrefix).append(n).append(logInfix).append(b).append(reloadLogSuffix);
                animData.reload();
            }
        }
        return animData;
    }

    public final boolean isOnScreen() {
        if (this.posX < GameState.viewX) {
            return numberPool[0] != 0;
        }
        if (this.posX > GameState.viewX + GameState.viewWidth) {
            return numberPool[0] != 0;
        }
        if (this.posY < GameState.viewY) {
            return numberPool[0] != 0;
        }
        if (this.posY > GameState.viewY + GameState.viewHeight + numberPool[42]) {
            return numberPool[0] != 0;
        }
        return numberPool[3] != 0;
    }

    private void drawOverlay(final ScaledGraphics scaledGraphics) {
        final AnimData animData = this.getAnimation(this.activeSlot, numberPool[0] != 0);
        int animFra = numberPool[0];
        if (this.active2) {
            if (this.buildingRefs[numberPool[4]].def.id == numberPool[58]) {
                if ((this.actionType == numberPool[3] || this.actionType == numberPool[18]) && this.actionCode <= numberPool[3]) {
                    animFra = this.actionCode << numberPool[3];
                }
                if (animData != null) {
                    animData.draw(scaledGraphics, this.posX + this.getAnimCode(), this.posY - numberPool[21] + animFra - this.getVerticalOffset(), this.computeBaseY(), this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
                }
            }
            if (this.buildingRefs[numberPool[4]].def.id == numberPool[48]) {
                int n2 = numberPool[13];
                if ((this.actionType == numberPool[3] || this.actionType == numberPool[18]) && this.actionCode <= numberPool[3]) {
                    animFra = this.actionCode << numberPool[3];
                }
                if (this.direction == numberPool[3]) {
                    n2 = numberPool[73];
                }
                if (animData != null) {
                    animData.draw(scaledGraphics, this.posX + n2 + this.getAnimCode(), this.posY - numberPool[53] + animFra - this.getVerticalOffset(), this.computeBaseY(), this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
                }
            }
        } else if (this.flying) {
            if (this.buildingRefs[numberPool[4]].def.id == numberPool[77]) {
                if ((this.actionType == numberPool[3] || this.actionType == numberPool[18]) && this.actionCode <= numberPool[3]) {
                    animFra = this.actionCode << numberPool[3];
                }
                int n3 = numberPool[13];
                if (this.direction == numberPool[3]) {
                    n3 = numberPool[73];
                }
                if (animData != null) {
                    animData.draw(scaledGraphics, this.posX + n3 + this.getAnimCode(), this.posY - numberPool[52] + animFra - this.getVerticalOffset(), this.computeBaseY(), this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
                }
            } else if (this.buildingRefs[numberPool[4]].def.id == numberPool[47]) {
                if ((this.actionType == numberPool[3] || this.actionType == numberPool[18]) && this.actionCode <= numberPool[3]) {
                    animFra = this.actionCode << numberPool[3];
                }
                int n4 = numberPool[13];
                if (this.direction == numberPool[3]) {
                    n4 = numberPool[73];
                }
                if (animData != null) {
                    animData.draw(scaledGraphics, this.posX + n4 + this.getAnimCode(), this.posY - numberPool[52] + animFra - this.getVerticalOffset(), this.computeBaseY(), this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
                }
            }
        } else if (this.visible2) {
            int n5 = numberPool[139];
            if ((this.actionType == numberPool[3] || this.actionType == numberPool[18]) && this.actionCode <= numberPool[3]) {
                animFra = this.actionCode;
            }
            if (this.direction == numberPool[3]) {
                n5 = numberPool[4];
            }
            if (animData != null) {
                animData.draw(scaledGraphics, this.posX + n5 + this.getAnimCode(), this.posY - numberPool[30] + this.heightOffset2 + animFra - this.getVerticalOffset(), this.computeBaseY(), this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
            }
        } else if (animData != null) {
            animData.draw(scaledGraphics, this.posX + this.lastPressedA + this.getAnimCode(), this.posY - this.dropCooldown - this.getVerticalOffset(), this.computeBaseY(), this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
        }
    }
}
