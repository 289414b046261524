package game5;

public class Unit extends ItemLayer
{

	private int tickCount;

	public int currX;

	public int cooldown2;

	private int frameIndex7;

	public int currY;

	public SpriteFollower follower;

	public boolean visible2;

	public Unit leader;

	public PageInfo stats;

	private byte moveRange;

	public SyncVector buildQueue;

	public Skin owner;

	private static int opaqueGuard;

	private int heightOffset2;

	private byte frameCycle;

	public short bodyHeight;

	public int velocityX;

	public boolean active2;

	private int timer;

	public boolean selected;

	private long timestamp;

	public short animId;

	private int frameRow;

	public short spriteId;

	public SyncVector animSet;

	private byte cycleIndex3;

	public int statusValue;

	private byte stepIndex;

	private int cycleIndex2;

	private int cycleA;

	public boolean flying;

	public int targetId;

	private Skin baseSkin;

	private int[][] frameTable2;

	private short[] frameTable;

	private static boolean assetsLoaded;

	public static boolean paused;

	public int velocityY;

	private int attackCooldown;

	public short frameId;

	public Slot2[] items;

	private short idleFrame;

	public Slot2[] equippedItems;

	public short anchorY;

	public int direction;

	public int posY;

	public Slot2[] buildingRefs;

	public int currentHits;

	private int lastPressedA;

	public int posX = Unit.constants[1];

	public short bodyWidth;

	public int frameCounter2;

	public short actionCode2;

	private int walkStep;

	public SyncVector eventLog;

	public int actionType;

	private int moveDelay;

	public int groupId;

	private static int[] constants;

	public int[] attributes;

	private int cycleE;

	public short alpha;

	public int actionCode;

	private int animPhase;

	public int faceIndex;

	public boolean looping;

	public static int instanceCount;

	private int idleTicks2;

	public short scale;

	private Skin currentRoute;

	private short shadowOffset;



	public final void resetWalkFrame()
	{
		if (opaqueGuard != opaqueGuard)
			;
		if (this.faceIndex == 0)
		{
			this.alpha = (short) constants[21];
		} else
		{
			this.alpha = (short) constants[0];
		}
	}

	public final void applyUpdate(MessageBuffer receivedDatagram)
	{
		if (opaqueGuard != opaqueGuard)
			;

		try
		{
			this.readHeader(receivedDatagram);
			getInstance().bonusHealth = receivedDatagram.getDataInput().readShort();
			getInstance().bonusStamina = receivedDatagram.getDataInput().readShort();

			Slot2 slot;
			(slot = this.items[receivedDatagram.getDataInput().readUnsignedByte()]).state = constants[15];
			if (slot.count == constants[3])
			{
				this.bodyWidth = (short) constants[52];
			} else if (slot.count == constants[13])
			{
				this.updateRenderFlags();
			} else if (slot.count == constants[18])
			{
				this.resetWalkFrame();
			}
			this.items[slot.count] = null;
			slot.count = receivedDatagram.getDataInput().readUnsignedByte();
			getInstance().pageCode = receivedDatagram.getDataInput().readShort();
			this.equippedItems[slot.count] = slot;

			if (GameLoop.inBattle && GameLoop.rallyEnabled)
			{
				GameLoop.selectedSlot = slot.count;
				GameLoop.rallyEnabled = constants[0] != 0;
				ThreadGate.notifyF();
			}
			GameScreen4 gs = (GameScreen4) GameState.getScreen();
			((GameScreen4) GameState.getScreen()).leftButton = null;
			gs.rightButton = null;
			GameState.getScreen().refresh();
		} catch (Exception _ex)
		{
		}
	}

	private void drawOverlay(ScaledGraphics graphics, int x, int y, int z, AnimData animation)
	{
		if (opaqueGuard != opaqueGuard)
			;
		int unused = constants[0];

		if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3])
		{
			unused = this.actionCode << constants[3];
		}
		if (animation != null)
		{
			if (this.visible2)
			{
				int zcol = constants[73];

				if (this.direction == constants[3])
				{
					zcol = constants[13];
				}
				if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3])
				{
					unused = this.actionCode;
				}
				animation.drawTop(graphics, x + getAnimCode() + zcol, y + unused - getWidth() + this.heightOffset2 - getVerticalOffset(), (this.actionType == constants[3] || this.actionType == constants[18]) ? tileOffset() : constants[2] + (this.cycleA * constants[42]), this.direction == constants[3] ? constants[0] : constants[13]);
				return;
			}

			if (this.flying)
			{
				animation.drawTop(graphics, x + getAnimCode(), y + unused - getWidth() - getVerticalOffset(), (this.actionType == constants[3] || this.actionType == constants[18]) ? tileOffset() : constants[2] + (this.cycleA * constants[42]), this.direction == constants[3] ? constants[0] : constants[13]);
				return;
			}

			if (this.active2)
			{
				animation.drawTop(graphics, x + getAnimCode(), y + unused - getWidth() - getVerticalOffset(), (this.actionType == constants[3] || this.actionType == constants[18]) ? tileOffset() : constants[2] + (this.cycleA * constants[42]), this.direction == constants[3] ? constants[0] : constants[13]);
				return;
			}

			if (this.actionCode2 >= 0)
			{
				animation.drawTop(graphics, x + getAnimCode() + this.lastPressedA, y - getVerticalOffset() - getWidth(), tileOffset(), this.direction == constants[3] ? constants[0] : constants[13]);
				return;

			} else
			{
				animation.drawTop(graphics, x + getAnimCode(), y - getVerticalOffset(), tileOffset(), this.direction == constants[3] ? constants[0] : constants[13]);
			}
		}
	}

	/**
	 * Queue a point toward the target on the unit's walk trail, with the
	 * matching action and direction codes.
	 */
	public final void addWalkPoint(int targetX, int targetY)
	{
		if (opaqueGuard != opaqueGuard)
			;

		int z = constants[0];
		int alpha = constants[0];
		int param2 = targetX - this.posX;
		int param1 = targetY - this.posY;

		if (param2 == 0 && param1 == 0)
		{
			alpha = constants[3];
		} else if (param1 == 0)
		{
			alpha = constants[13];
			if (this.eventLog.size() > 0)
			{
				Point point = null;
				try
				{
					point = (Point) this.eventLog.lastElement();
				} catch (Exception _ex)
				{
				}
				if (point != null && TileMap.hasFlag(point.x, point.y, constants[61]) && point.y % TileMap.tileHeight > constants[20])
				{
					alpha = constants[17];
				}
			}
			if (param2 > 0)
			{
				z = constants[3];
			}
			if (param2 < 0)
			{
				z = constants[10];
			}
		} else if (param1 != 0)
		{
			if (param1 < 0)
			{
				alpha = constants[15];
			}
			if (param1 > 0)
			{
				alpha = constants[4];
			}
			if (param2 < 0)
			{
				z = constants[10];
			}
			if (param2 > 0)
			{
				z = constants[3];
			}
		}

		int destX = this.posX + param2;
		int destY = this.posY + param1;
		this.eventLog.addElement(new Point(destX, destY, alpha, z));
		this.actionType = constants[18];
	}



	private boolean isInsideZone()
	{
		if (opaqueGuard != opaqueGuard)
			;

		int zoneCount = TileMap.zones.size();
		for (int zoneIndex = constants[0]; zoneIndex < zoneCount; zoneIndex = (byte) (zoneIndex + constants[3]))
		{
			ShortRect zone = (ShortRect) TileMap.zones.elementAt(zoneIndex);

			if (this.posX < zone.x || this.posX > zone.width || this.posY < zone.y || this.posY > zone.height)
				continue;
			return constants[3] != 0;
		}
		return constants[0] != 0;
	}

	/**
	 * Move the unit one step along its movement arc and update its action
	 * code; once the step counter reaches zero, walking resumes.
	 */
	private void advanceMovement()
	{
		if (opaqueGuard != opaqueGuard)
			;

		this.posX += (this.velocityX * this.direction);
		this.posY += this.walkStep;

		this.walkStep += constants[3];
		if (this.frameCounter2 == 0)
		{
			this.actionCode = constants[19];
		} else
		{
			this.actionCode = constants[68];
		}

		if (this.looping)
		{
			if (this.walkStep == constants[72])
			{
				this.actionCode = constants[20];
			} else if (this.walkStep == constants[73])
			{
				this.actionCode = constants[21];
			} else if (this.walkStep == constants[10])
			{
				this.actionCode = constants[17];
			} else if (this.walkStep == 0)
			{
				this.actionCode = constants[7];
			}
		}

		if (this.walkStep == 0)
		{
			this.actionType = constants[18];
			((Point) this.eventLog.firstElement()).z = constants[4];
			this.frameCounter2 = constants[0];
			this.velocityY = constants[3];
		}
	}

	private void setAnimation(int animationId)
	{
		if (opaqueGuard != opaqueGuard)
			;
		this.idleTicks2 = constants[0];
		this.currentRoute = GameState.skins[animationId];
	}

	private void drawShadow(ScaledGraphics graphics)
	{
		if (opaqueGuard != opaqueGuard)
			;

		int flip = constants[13];
		if (this.direction == constants[3])
		{
			flip = constants[0];
		}
		SpriteSheet2.draw(graphics, this.frameTable2[this.animPhase][this.frameRow], this.posX, this.posY, flip, constants[80]);
	}

	/**
	 * Draw both layers of the unit's animation, advancing its frame timer
	 * every few ticks.
	 */
	public final void drawModel(ScaledGraphics graphics, int x, int y, int frame)
	{
		if (opaqueGuard != opaqueGuard)
			;

		AnimData animation = getAnimation(this.animId, constants[0] != 0);

		if (animation != null)
		{
			if (MainCanvas.frameCounter % constants[18] == 0)
			{
				int animationFrameCount;
				if ((animationFrameCount = animation.frames.size() / constants[42]) == 0)
				{
					animationFrameCount = constants[3];
				}
				this.timer = (byte) ((this.timer + constants[3]) % animationFrameCount);
			}
			animation.drawBottom(graphics, x, y, offsetFrame(frame), constants[0]);

			animation.drawTop(graphics, x, y, offsetFrame(frame), constants[0]);
		}
	}

	/**
	 * Reset the unit's state.
	 */
	public final void resetState2()
	{
		if (opaqueGuard != opaqueGuard)
			;
		this.currentHits = this.currX;
		this.cooldown2 = this.currY;
		this.initIdle();
		int zero = constants[0];
		this.moveDelay = zero;

		this.attackCooldown = zero;
		this.frameCounter2 = zero;

		AnimatedEffect.spawnFollowing(constants[38], this, constants[13]);

		((GameScreen4) GameState.getScreen()).leftButton = null;
	}

	public final boolean isPathBlocked()
	{
		if (opaqueGuard != opaqueGuard)
			;

		if (this.actionCode2 >= 0)
		{
			return constants[0] != 0;
		}

		if ((this.buildingRefs != null && this.buildingRefs[constants[4]] != null && this.buildingRefs[constants[4]].def != null && this.buildingRefs[constants[4]].def.typeId != constants[47]
				&& this.buildingRefs[constants[4]].def.typeId != constants[77]) && this.buildingRefs[constants[4]].def.typeId != constants[58] && this.buildingRefs[constants[4]].def.typeId != constants[48])
		{
			return constants[3] != 0;
		}

		return constants[0] != 0;
	}

	private int offsetByHeight(int value)
	{
		if (opaqueGuard != opaqueGuard)
			;
		return value + this.cycleIndex3 * constants[42];
	}

	private int offsetByDepth(int value)
	{
		if (opaqueGuard != opaqueGuard)
			;
		return value + this.cycleIndex2 * constants[42];
	}

	private int computeBaseY()
	{
		if (opaqueGuard != opaqueGuard)
			;
		if (this.active2 || this.flying || this.visible2 || this.actionCode2 >= 0)
		{
			if (this.actionType == constants[3] || this.actionType == constants[18])
			{
				return this.actionCode + this.cycleE * constants[42];
			} else
			{
				return this.frameTable[this.frameIndex7] + this.cycleE * constants[42];
			}
		} else
		{
			return this.actionCode + this.cycleE * constants[42];
		}
	}

	private int offsetByWidth(int value)
	{
		if (opaqueGuard != opaqueGuard)
			;
		return value + this.frameCycle * constants[42];
	}

	public final void setPixelPosition(short pixelX, short pixelY)
	{
		if (opaqueGuard != opaqueGuard)
			;
		this.scale = pixelX;
		this.anchorY = pixelY;
	}

	public final int getAnimSpeed()
	{
		if (opaqueGuard != opaqueGuard)
			;

		int animSpeed = constants[120];

		if (stats.pageIndex == constants[3] || stats.pageIndex == constants[13])
		{
			animSpeed = constants[123];
		} else if (stats.pageIndex == constants[15] || stats.pageIndex == constants[4])
		{
			animSpeed = constants[122];
		} else if (stats.pageIndex == constants[2] || stats.pageIndex == constants[18])
		{
			animSpeed = constants[121];
		}

		return animSpeed;
	}
}
