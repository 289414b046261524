package game5;

// This file is one section of the Unit class. It covers slot merging and
// compaction, unit updates read from packets, slot reassignment, and the
// drawing and timed state changes of a unit. Members used here but declared
// in other sections are listed below.
// public final void readHeader(Packet q);
// public final int getSizeClass();
// private static Sprite getAnimation(short s, boolean z);
// private int drawY();
// private int getAnimCode();
// private void initIdle();
// public static Unit getInstance();
public class Unit extends Entity {

    public short actionCode2;
    public int frameCounter2;
    public int actionType;
    public short alpha;
    public int actionCode;

    public Slot2[] buildingRefs;

    public Slot2[] slots;
    public Slot2[] activeSlots;
    
    public static boolean fullscreen;
    public static boolean debugMode2;
    public static boolean debugMode;
    public static boolean flagStrict;
    public static boolean flagFast;

    public static int spawnCounter;
    private static int guardValue;

    public int posX = constants[1];
    public int posY;
    public int velocityX;
    public int velocityY;
    public int currentHits;
    private int attackCooldown;

    public short animationId;
    public short posX2;
    public short attackPower2;
    public short styleCode;
    public short variantCode;

    public int faceIndex;
    public int direction;

    public boolean flying;
    public boolean cloaked;
    public boolean autoReturn;
    public boolean locked;

    public int stepCount;
    public int groupIndex;
    public int waitTicks;
    public int hitCount;
    public int moveCount;
    public int spawnIndex;
    private int pathIndex;

    public UnitProfile profile;
    public UnitLink link;
    public byte team;
    private byte subState;
    public String displayName;
    private long lastActionMillis;


    public final void mergeAndCompact() {
		if (guardValue != guardValue) {
			int i = guardValue;
		}
		try {
			SyncVector vector = new SyncVector();// 赋值为数组，删除合并重复项
			enter:
			{
				for (int i = constants[0]; i < activeSlots.length; i++) {
					Slot2 slot;
					if ((slot = activeSlots[i]) != null && slot.def.stackable
							&& !slot.selected) {
						vector.addElement(slot);
					}
				}
				for (int i = constants[0]; i < vector.size(); i++) {
					Slot2 slot2;
					if ((slot2 = (Slot2) vector.elementAt(i)) == null) {
						continue;
					}
					for (int l = i + constants[3]; l < vector.size(); l++) {
						Slot2 slot3;
						if ((slot3 = (Slot2) vector.elementAt(l)) == null
								|| !slot2.def.equals(slot3.def)
								|| slot2.marked != slot3.marked) {
							continue;
						}
						slot2.score += slot3.score;
						activeSlots[slot3.count] = null;
						vector.setElementAt(null, l);
					}
				}
				for (int j = constants[0]; j < activeSlots.length; j++) {
					if (activeSlots[j] == null) {
						continue;
					}
					for (int k = constants[0]; k <= j; k++) {
						if (activeSlots[k] != null) {
							continue;
						}
						activeSlots[k] = activeSlots[j];
						activeSlots[k].count = k;
						activeSlots[j] = null;
						break;
					}
				}
			}
		} catch (Exception exception) {
			return;
		}
		return;
	}
    public SyncVector eventLog;


    public boolean open;




    private static int[] constants;



    public int getCurrentFrame()
    {
        if(guardValue != guardValue)
        {
            int i = guardValue;
        }
        if(command != null)
        {
            return command.getTargetX();
        } else
        {
            return constants[0];
        }
    }

    private static Unit instance;



    private long lastTickMillis;
    private int cycleC;



    public Unit2 command;


    public Unit2 pendingState;


    public short slotC;


    public static void resetStatics() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        debugMode2 = constants[0] != 0;
        fullscreen = constants[0] != 0;
        instance = null;
        ReportScheduler.startReporting();
    }

	private void advanceTimers() {
		if (guardValue != guardValue) {
			int i = guardValue;
		}
		posY += velocityY;
		if (velocityY < constants[38]
				&& MainCanvas.frameCounter % constants[13] == 0) {
			velocityY += constants[3];
		}
		actionCode = constants[19];
		if (posY >= TileMap.mapHeight) {
			currentHits = constants[0];
			actionType = constants[2];
			return;
		}
		if (TileMap.hasTileFlag(posX, posY,
				constants[13])) {
			initIdle();
			velocityX = velocityY = constants[0];
			frameCounter2 = attackCooldown = constants[0];
			posY = TileMap.snapToTile(posY);
			return;
		}
		if (TileMap.hasTileFlag(posX, posY,
				constants[71])) {
			currentHits = constants[0];
			actionType = constants[2];
		}
	}



    private void drawUnit(ScaledGraphics scaledgraphics, int i, int j, int k) {
        if (guardValue != guardValue) {
            int l = guardValue;
        }
        if (animationId >= 0) {
            Sprite sprite = getAnimation(animationId, constants[0] != 0);
            int i1 = constants[0];
            if ((actionType == constants[3] || actionType == constants[18]) && actionCode <= constants[3]) {
                i1 = actionCode * k;
            }
            if (sprite != null) {
                if (flying && (buildingRefs[constants[4]].def.category == constants[47]
                		|| buildingRefs[constants[4]].def.category == constants[77])) {
                    int i2 = constants[73];
                    if (actionType == constants[3] || actionType == constants[18]) {
                        i2 = constants[0];
                    }
                    int j2 = constants[0];
                    if (faceIndex == constants[3]) {
                        j2 = constants[15];
                    }
                    if (actionType == constants[3] || actionType == constants[18]) {
                        j2 = constants[0];
                    }
                    sprite.drawBase(scaledgraphics, i + i2, (j + i1 - getVerticalOffset()) - j2, actionType != constants[3]
                        && actionType != constants[18] ? cycleC * constants[42] + constants[2] : drawY(), direction != constants[3] ? constants[13] : constants[0]);
                    sprite.drawOverlay(scaledgraphics, i + i2, (j + i1 - getVerticalOffset()) - j2, actionType != constants[3]
                        && actionType != constants[18] ? cycleC * constants[42] + constants[2] : drawY(), direction != constants[3] ? constants[13] : constants[0]);
                } else {
                    sprite.drawBase(scaledgraphics, i + getAnimCode(), (j + i1 - getVerticalOffset()), actionType != constants[3]
                        && actionType != constants[18] ? cycleC * constants[42] + constants[2] : drawY(), direction != constants[3] ? constants[13] : constants[0]);
                    sprite.drawOverlay(scaledgraphics, i + getAnimCode(), (j + i1 - getVerticalOffset()), actionType != constants[3]
                        && actionType != constants[18] ? cycleC * constants[42] + constants[2] : drawY(), direction != constants[3] ? constants[13] : constants[0]);
                }
                
            }
        }
    }

    private int getVerticalOffset() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        int j = constants[0];
        if (active2) {
            if (buildingRefs[constants[4]].def.category == constants[58]) {
                j = constants[4];
            } else {
                j = constants[18];
            }
        }
        if (visible2) {
            j = constants[13];
            if (actionType == constants[15]) {
                j = constants[4];
            }
        }
        return j;
    }

    public final boolean isOpen() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        return open;
    }

    public boolean custom;

    public boolean active2;




    public boolean visible2;


    public final void moveUnitToSlot(int i) {
        if (guardValue != guardValue) {
            int j = guardValue;
        }
        Slot2 slot;
        if ((slot = activeSlots[i]).isTypeBelow()) {
            slot.marked = constants[3] != 0;
            slot.state = constants[2];
            Slot2 slot1 = slots[slot.def.slotIndex];
            activeSlots[i] = null;
            if (slot1 != null) {
                slot1.state = constants[15];
                slots[slot.def.slotIndex] = null;
                slot1.count = i;
                activeSlots[i] = slot1;
            }
            slot.count = slot.def.slotIndex;
            slots[slot.count] = slot;
            for (int k = constants[0]; k < slots.length; k++) {
                Slot2 equipped;
                if ((equipped = slots[k]) != null) {
                    if (equipped.def.slotIndex == constants[3]) {
                        attackPower2 = equipped.def.appearanceId;
                    } else if (equipped.def.slotIndex == constants[13]) {
                        posX2 = equipped.def.appearanceId;
                    } else if (equipped.def.slotIndex == constants[18]) {
                        alpha = equipped.def.appearanceId;
                    }
                }
            }

        } else if (slot.isInRange()) {
            slot.marked = constants[3] != 0;
            slot.state = constants[32];
            Slot2 slot2 = null;
            activeSlots[i] = null;
            int j1 = constants[0];
            do {
                if (j1 >= buildingRefs.length) {
                    break;
                }
                int l;
                if ((l = (slot.def.slotIndex - constants[33])) == j1) {
                    if ((slot2 = buildingRefs[l]) != null) {
                        slot2.state = constants[32];
                        buildingRefs[l] = null;
                        slot2.count = i;
                        activeSlots[i] = slot2;
                    }
                    slot.count = slot.def.slotIndex;
                    buildingRefs[l] = slot;
                    break;
                }
                j1++;
            } while (true);
        }
    }

    public final void refreshSlots() {
        if (guardValue != guardValue) {
            int l1 = guardValue;
        }
        int firstGroupCount = constants[13];
        int secondGroupCount = constants[13];
        int thirdGroupCount = constants[13];
        if (slots[constants[0]] == null) {
            firstGroupCount--;
        }
        if (slots[constants[18]] == null) {
            firstGroupCount--;
        }
        if (slots[constants[2]] == null) {
            firstGroupCount--;
        }
        markAttackReady(slots[constants[0]], firstGroupCount);
        markAttackReady(slots[constants[18]], firstGroupCount);
        markAttackReady(slots[constants[2]], firstGroupCount);
        if (slots[constants[13]] == null) {
            secondGroupCount--;
        }
        if (slots[constants[20]] == null) {
            secondGroupCount--;
        }
        if (slots[constants[19]] == null) {
            secondGroupCount--;
        }
        markAttackReady(slots[constants[13]], secondGroupCount);
        markAttackReady(slots[constants[20]], secondGroupCount);
        markAttackReady(slots[constants[19]], secondGroupCount);
        if (slots[constants[4]] == null) {
            thirdGroupCount--;
        }
        if (slots[constants[15]] == null) {
            thirdGroupCount--;
        }
        if (slots[constants[21]] == null) {
            thirdGroupCount--;
        }

        if (slots[constants[3]] != null) {
            if (slots[constants[3]].priority == getSizeClass()) {
                if (slots[constants[3]].items != null) {
                    for (int l = constants[0]; l < slots[constants[3]].items.size(); l++) {
                        Branch branch1;
                        if ((branch1 = (Branch) slots[constants[3]].items.elementAt(l)).info.kind == constants[13]) {
                            branch1.tier = (byte) constants[3];
                        }
                    }

                }
            } else if (slots[constants[3]].items != null) {
                for (int j1 = constants[0]; j1 < slots[constants[3]].items.size(); j1++) {
                    Branch branch2;
                    if ((branch2 = (Branch) slots[constants[3]].items.elementAt(j1)).info.kind == constants[13]) {
                        branch2.tier = (byte) constants[0];
                    }
                }

            }
        }
        markAttackReady(slots[constants[4]], thirdGroupCount);
        markAttackReady(slots[constants[15]], thirdGroupCount);
        markAttackReady(slots[constants[21]], thirdGroupCount);
    }

    private int[] getAltSpriteIds() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        int ids[] = null;
        if (flying) {
            ids = new int[constants[4]];
            ids[constants[0]] = constants[95];
            ids[constants[3]] = constants[96];
            ids[constants[13]] = constants[97];
            ids[constants[15]] = constants[98];
        }
        return ids;
    }

    public final void toggleStateAfterDelay() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        if (System.currentTimeMillis() - lastTickMillis > 500L) {
            if (command.map.cloaked != constants[3] && pendingState != null) {
                command = pendingState;
                PacketSender.getInstance().sendSetLevelShort(command.map.lastUpdateTick);
            }
            if (autoReturn) {
                if (pendingState != null) {
                    command = pendingState;
                    PacketSender.getInstance().sendSetLevelShort
                        (command.map.lastUpdateTick);
                }
            } else if (GameState.inputMode != constants[3]) {
                pendingState =
                    command;
            }
            lastTickMillis = System.currentTimeMillis();
        }
    }


    public final void readUnitUpdate(Packet packet) {
        try {
            if (guardValue != guardValue) {
                int i = guardValue;
            }
            readHeader(packet);
            getInstance().hp = packet.getDataInput().readShort();
            getInstance().mp = packet.getDataInput().readShort();
            int slotIndex = packet.getDataInput().readUnsignedByte();
            Slot2 slot;
            (slot = buildingRefs[slotIndex]).state =
                constants[15];
            buildingRefs[slotIndex] = null;
            slot.count = packet.getDataInput().readUnsignedByte();
            activeSlots[slot.count] = slot;
            if (slotIndex == constants[4]) {
                boolean flag;
                active2 = flag = constants[0] != 0;
                visible2 = flag;
                flying = flag;
                cloaked = flag;
            }
            GameState.needsRedraw = constants[0] != 0;
            GameState.getCurrent().refresh();
        } catch (Exception exception) {
            return;
        }
    }




}
