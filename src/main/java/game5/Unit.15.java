package game5;

public class Unit extends Entity {
	public int height;
	public int fixedHeight;
	public Unit2 findChildById(int id) {
		for (int entry = numberPool[0]; entry < children2.size(); entry++) {
			Unit2 xx;
			if ((xx = (Unit2) children2.elementAt(entry)).map.targetId == id) {
				return xx;
			}
		}
		return null;
	}
	private int heightOffset2;
	public final void transferItem(ByteMessageWriter reader) {
	try {
		int p1, p2;
		p1 = reader.getDataInput().readUnsignedByte();
		p2 = reader.getDataInput().readUnsignedByte();
		Slot2 Item2;
		if ((Item2 = inventory2[p1]) != null) {
			if (Item2.def.type == numberPool[8]) GameState.gold += Item2.score;
			if (Item2.def.type == numberPool[49]) GameState.silver += Item2.score;
			inventory2[p1] = null;
			if (activeSlots[p2] == null) {
				Item2.count = p2;
				Item2.state = numberPool[15];
				activeSlots[p2] = Item2;
			} else {
				activeSlots[p2].score += Item2.score;
			}
		}
		GameScreen4 s = GameState.currentScreen();
		GameState.currentScreen().leftButton = null;
		s.fireButton = null;
		GameState.currentScreen().dispose();
	} catch (Exception e) {}
	}
	public short heightOffset;
	private void drawOverlay2(ScaledGraphics g, int x, int y, int widthC) {
		int yOffset = numberPool[0];
		final AnimData anim = getAnimation(actionType2, numberPool[0] != 0);
		if ((actionType == numberPool[3] || actionType == numberPool[18]) && actionCode <= numberPool[3]) {
			yOffset = actionCode * widthC;
		}
		if (anim != null) {
			anim.drawAt(g, x + getAnimCode(), y + yOffset - getVerticalOffset(), (actionType == numberPool[3] || actionType == numberPool[18]) ? tileOffset() : (numberPool[2] + cycleH * numberPool[42]), (direction == numberPool[3]) ? numberPool[0] : numberPool[13]);
			anim.drawOverlayAt(g, x + getAnimCode(), y + yOffset - getVerticalOffset(), (actionType == numberPool[3] || actionType == numberPool[18]) ? tileOffset() : (numberPool[2] + cycleH * numberPool[42]), (direction == numberPool[3]) ? numberPool[0] : numberPool[13]);
		}
	}
	private int tileOffset() {
		if (!active2 && !flying && !visible2) {
			return actionCode + cycleH * numberPool[42];
		}
		if (actionType != numberPool[3] && actionType != numberPool[18]) {
			return frameTable[frameIndex] + cycleH * numberPool[42];
		}
		return actionCode + cycleH * numberPool[42];
	}
	public int timer;
	public int direction;
	public int posX = Unit.numberPool[1];
	public int posY;
	public byte direction22;
	public short actionType2;
	private int cycleH;
	private int cycleA;
	public short slotC;
	private short attackPower;
	public short actionCode2;
	private short[] frameTable;
	public short[] frameDurations;
	public final void applyHit(int hits, int negativeHits, boolean value, int type) {
		currentHits -= hits;
		cooldown2 -= negativeHits;
		if (!isAlive) {
			currentHits = maxHits;
		}
		if (currentHits < 0) {
			currentHits = numberPool[0];
		}
		if (cooldown2 < 0) {
			cooldown2 = numberPool[0];
		}
		if (currentHits <= 0) {
			if (actionType != numberPool[31] && actionType != numberPool[2]) {
				currentHits = numberPool[3];
			}
		}
		if (hits <= 0) {
			if (isAlive) {
				GameState.addFloatingText("", posX, posY - height, numberPool[0], numberPool[73], numberPool[19]);
			} else {
				GameState.addFloatingText("", posX, posY - height, numberPool[0], numberPool[73], numberPool[4]);
			}
		} else {
			GameState.addFloatingText("-" + hits, posX, posY - height, numberPool[0], numberPool[73], numberPool[0]);
		}
		if (hits > 0) {
			priority = (byte) numberPool[4];
		}
		if (value) {
			if (type == numberPool[182]) {
				AnimatedEffect.spawnAtPoint(numberPool[6], posX, posY - fixedHeight, numberPool[3]);
			} else if (type == numberPool[321]) {
				AnimatedEffect.spawnAtPoint(numberPool[322], posX, posY, numberPool[3]);
			} else if (type == numberPool[323]) {
				GameState.flashMode = numberPool[3];
				GameState.flashPhase = numberPool[0];
				AnimatedEffect.spawnFollowing(numberPool[324], this, numberPool[13]);
	        } else if (type == numberPool[325]) {
				AnimatedEffect.spawnFollowing(numberPool[324], this, numberPool[3]);
	        }
		}
	}
	public int actionCode;
	public int actionType;
	public short spriteIndex;
	private int lastPressedA;
	private static boolean isSpecialType() {
		if (TileMap.kind != numberPool[3] && TileMap.kind != numberPool[75] && TileMap.kind != numberPool[51] && TileMap.kind != numberPool[17]
				&& TileMap.kind != numberPool[49] && TileMap.kind != numberPool[5] && TileMap.kind != numberPool[6]
				&& TileMap.kind != numberPool[69] && TileMap.kind != numberPool[326] && TileMap.kind != numberPool[146]) {
			return numberPool[0] != 0;
		}
		return numberPool[3] != 0;
	}
	private void drawSprite(ScaledGraphics graphics, int x, int y, int priority, AnimData anim) {
		int yOffset = numberPool[0];
		if ((actionType == numberPool[3] || actionType == numberPool[18]) && actionCode <= numberPool[3]) {
			yOffset = actionCode << numberPool[3];
		}
		if (anim != null) {
			if (visible2) {
				int mirror = numberPool[73];
				if (direction == numberPool[3]) {
					mirror = numberPool[13];
				}
				if ((actionType == numberPool[3] || actionType == numberPool[18]) && actionCode <= numberPool[3]) {
					yOffset = actionCode;
				}
				anim.drawAt(graphics, x + getAnimCode() + mirror, y + yOffset - getWidth() + heightOffset2 - getVerticalOffset(), (actionType == numberPool[3] || actionType == numberPool[18]) ? frameOffset() : (numberPool[2] + cycleA * numberPool[42]), (direction == numberPool[3]) ? numberPool[0] : numberPool[13]);
			} else if (flying) {
				anim.drawAt(graphics, x + getAnimCode(), y + yOffset - getWidth() - getVerticalOffset(), (actionType == numberPool[3] || actionType == numberPool[18]) ? frameOffset() : (numberPool[2] + cycleA * numberPool[42]), (direction == numberPool[3]) ? numberPool[0] : numberPool[13]);
			} else if (active2) {
				anim.drawAt(graphics, x + getAnimCode(), y + yOffset - getWidth() - getVerticalOffset(), (actionType == numberPool[3] || actionType == numberPool[18]) ? frameOffset() : (numberPool[2] + cycleA * numberPool[42]), (direction == numberPool[3]) ? numberPool[0] : numberPool[13]);
			} else if (spriteIndex  >= 0) {
				anim.drawAt(graphics, x + getAnimCode() + lastPressedA, y - getVerticalOffset() - getWidth(), frameOffset(), (direction == numberPool[3]) ? numberPool[0] : numberPool[13]);
			} else {
				anim.drawAt(graphics, x + getAnimCode(), y - getVerticalOffset(), frameOffset(), (direction == numberPool[3]) ? numberPool[0] : numberPool[13]);
			}
		}
	}
	public final void drawAnimation(ScaledGraphics graphics, int x, int y, int widthC) {
		AnimData aniz;
		if ((aniz = getAnimation(activeSlot, numberPool[0] != 0)) != null) {
			if (MainCanvas.frameCounter % numberPool[17] == 0) {
				int i = aniz.frames.size() / numberPool[42];
				if (i == 0) {
					i = numberPool[3];
				}
				cycleIndex2 = (byte) ((cycleIndex2 + numberPool[3]) % i);
			}
			aniz.drawOverlayAt(graphics, x, y, offsetByDepth(widthC), numberPool[0]);
		}
	}
	public boolean isAlive;
	public int currentHits;
	public int maxHits;
	private int frameIndex;
	public SpriteFollower sprite;
	public short scale;
	public short activeSlot;
	public int ammo;
	private int cycleIndex2;
	public boolean alive;
	public short cycleA2;
	private int cycleH2;
	public int cooldown2;
	private int lastTick;
	public boolean flying;
	public boolean active2;
	public boolean visible2;
	public Skin owner;
	public SyncVector children2;
	public SyncVector animSet;
	public Slot2[] activeSlots;
	public Slot2[] inventory2;
	private byte priority;
	private long timestamp;
	private static int opaqueGuard;
	// Table of numeric constants used throughout the class.
	private static int[] numberPool;
}
