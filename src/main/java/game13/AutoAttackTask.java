package game13;

public final class AutoAttackTask extends BaseState {
	private static int[] intConstants;
	private boolean attackEnabled;
	private static String textEmpty;
	private static String textOther;
	private boolean aggressive;
	private int mode;
	private String targetName;
	private long lastAttackTime;
	private long pendingTime;
	private static String textIdle;
	private static String textActive;
	private static String textHostile;
	private static int opaqueValue;
	private static String intConstantsEncoded;

	static {
		initStrings();
		initIntConstants();
	}

	public AutoAttackTask() {
		this.mode = intConstants[0];
		this.targetName = null;
		this.lastAttackTime = 0L;
		this.pendingTime = 0L;
	}

	private static void initIntConstants()
	{
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		String var0 = intConstantsEncoded;
		intConstants = new int[var0.length() / 4];

		for(int var1 = 0; var1 < intConstants.length; ++var1)
			intConstants[var1] = var0.charAt(var1 * 4) << 24 | var0.charAt(var1 * 4 + 1) << 16 | var0.charAt(var1 * 4 + 2) << 8 | var0.charAt(var1 * 4 + 3);

	}

	private static void initStrings()
	{
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		textEmpty = decodeString(new byte[]{});
		byte[] var0 = new byte[]{38, -9, -124, -44, -19, 0};
		textOther = decodeString(var0);
		textActive = decodeString(new byte[]{});
		textHostile = decodeString(new byte[]{});
		textIdle = decodeString(new byte[]{});
		byte[] var1 = new byte[]{126, 0, 50, 31, 64, 114, 113, -77, -78, -69, 109, 13, -13, 123, 118, 45, -82, -48, -62, -59, 112, 34, 33, -64, -67, -54, -8, -102, -58, 104, -101, -31, -34, -96, -110, 55, -105, 8};
		intConstantsEncoded = decodeString(var1);
	}

	public final void start(int areaId, int areaSlot, boolean attackEnabled, boolean aggressive, int mode, String targetName) {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		super.reset();
		this.areaId = areaId;
		this.areaSlot = areaSlot;
		this.selected = gameState.lookup(areaId);
		this.attackEnabled = attackEnabled;
		this.aggressive = aggressive;
		this.mode = mode == intConstants[1] ? intConstants[1] : intConstants[0];
		this.targetName = this.mode == intConstants[1] && targetName != null ? targetName : null;
		this.flagged = intConstants[1] != 0;
	}

	public final void start(int areaId, int areaSlot, boolean attackEnabled, boolean aggressive) {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		this.start(areaId, areaSlot, attackEnabled, aggressive, intConstants[0], null);
	}

	@Override
	public final void tick() {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		session.onNoop();
		session.onItemChanged(Actor.getInstance());
		Actor me;
		if((me = Actor.getInstance()) != null && me.equipment != null) {
			boolean serverState = session.flagW;
			if(isGone(me)) {
				finish(intConstants[1] != 0);
			} else if(currentArea() == gameState.currentArea && (isAtTarget() || currentProfile() == gameState.profileId)) {
				settings.refresh();
				Actor dongSprite = me;
				if(aggressive && world.units.size() > intConstants[1] && dongSprite.equipment.kind == intConstants[3]) {
					for(int i = intConstants[0]; i < dongSprite.childNodes.size(); ++i) {
						CountdownSprite heroSprite;
						if((heroSprite = (CountdownSprite)dongSprite.childNodes.elementAt(i)) != null && heroSprite.animation != null && heroSprite.animation.category == intConstants[4]) {
							if(System.currentTimeMillis() - lastAttackTime > 3000L) {
								for(int j = intConstants[0]; j < world.units.size(); ++j) {
									Unit2 nearestUnit;
									if((nearestUnit = (Unit2)world.units.elementAt(j)) != null && nearestUnit.uid != dongSprite.unitId && nearestUnit.target != null && nearestUnit.target.health <= 0) {
										int isMounted = dongSprite.posX;
										int isWalking = dongSprite.posY;
										Actor me2 = nearestUnit.target;
										Actor.moveTo(me2.posX, me2.posY);
										session.sleepQuietly(500L);
										if(isGone(me2)) {
											lastAttackTime = System.currentTimeMillis();
											sender.getInstance().sendAmountByte(nearestUnit.uid);
											heroSprite.startTime = System.currentTimeMillis();
											heroSprite.active = intConstants[1] != 0;
											dongSprite.attachHost(world.slots[heroSprite.animation.itemCode], intConstants[0]);
											session.sleepQuietly(1000L);
										}

										Actor.moveTo(isMounted, isWalking);
										return;
									}
								}
							}
							break;
						}
					}
				}

				Actor nearest = this.findTarget();
				int targetReady = mode == intConstants[1] ? (nearest != null ? intConstants[1] : intConstants[0]) : (this.isEnemyNearby() && nearest != null ? intConstants[1] : intConstants[0]);
				if(attackEnabled && targetReady != 0 && dongSprite.equipment.kind == intConstants[3]) {
					for(int i = intConstants[0]; i < dongSprite.childNodes.size(); ++i) {
						CountdownSprite anim;
						if((anim = (CountdownSprite)dongSprite.childNodes.elementAt(i)) != null && anim.animation != null && !anim.isActive() && anim.animation.category == intConstants[5] && (anim.animation.itemCode < intConstants[6] || anim.animation.itemCode > intConstants[7])) {
							byte slot = anim.animation.itemCode;
							int maxCarry = dongSprite.posX;
							int dropQuantity = dongSprite.posY;
							int tx = nearest.experience2;
							int ty = nearest.moveIndex;
							// Fall back to the target's position when both are zero
							if(tx == 0 && ty == 0) {
								tx = nearest.posX;
								ty = nearest.posY;
							}

							String currentPos = positionLabel(Actor.moveTo(tx, ty), dongSprite, tx, ty);

							session.sleepQuietly(200L);
							int tx2 = nearest.experience2;
							int ty2 = nearest.moveIndex;
							if(tx2 == 0 && ty2 == 0) {
								tx2 = nearest.posX;
								ty2 = nearest.posY;
							}

							String afterHit = positionLabel(Actor.moveTo(tx2, ty2), dongSprite, tx2, ty2);

							session.onSlotChanged(slot, dongSprite, nearest, tx2, ty2);
							session.recordEvent(anim, dongSprite, nearest, tx2, ty2, currentPos, afterHit);
							sender.getInstance().sendShortC(slot);
							sender.getInstance().sendPlayerState();
							anim.startTime = System.currentTimeMillis();
							anim.active = intConstants[1] != 0;
							dongSprite.attachHost(world.slots[slot], intConstants[0]);
							session.sleepQuietly(1000L);
							Actor.moveTo(maxCarry, dropQuantity);
							return;
						}
					}
				}
			} else {
				this.travelTo(currentArea(), currentProfile(), intConstants[2], intConstants[2]);
			}
		}
	}

	private static String positionLabel(boolean moveResult, Actor actor, int x, int y) {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		if(moveResult) {
			return "";
		}
		if(actor.posX == x && actor.posY == y) {
			return textEmpty;
		}
		return textOther;
	}

	private Actor findTarget() {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		// Mode 0: target of the first unit
		if(mode == 0) {
			if(world.units.size() == 0) {
				return null;
			} else {
				Unit2 nearest;
				return (nearest = (Unit2)world.units.firstElement()) != null ? nearest.target : null;
			}
		}
		// Otherwise look the target up by name
		if(targetName == null || targetName.length() == 0) {
			return null;
		}
		Actor found;
		if((found = session.findByName(targetName)) != null) {
			return found;
		}
		// Then check units whose target carries that label
		for(int i = intConstants[0]; i < world.units.size(); ++i) {
			Unit2 unit;
			if((unit = (Unit2)world.units.elementAt(i)) != null && unit.target != null && unit.target.label != null && unit.target.label.equals(targetName)) {
				return unit.target;
			}
		}
		return null;
	}

	public boolean isEnemyNearby() {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		if(!this.flagged || world.units.size() == 0) {
			return intConstants[0] != 0;
		} else {
			Unit2 nearest;
			return (nearest = (Unit2)world.units.firstElement()) != null && nearest.uid != Actor.getInstance().unitId ? intConstants[1] != 0 : intConstants[0] != 0;
		}
	}

	@Override
	public final String toString() {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		return this.attackEnabled && aggressive ? textActive : (aggressive ? textHostile : textIdle);
	}

	private static String decodeString(byte[] encrypted)
	{
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		int len = encrypted.length - 2;
		byte[] decrypted = new byte[len];
		byte[] key = new byte[]{};

		for(int i = 0; i < len; ++i) {
			int b = ((encrypted[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF);
			decrypted[i] = (byte)(b & 0xFF);
		}

		int checksum = 0;

		for(int i = 0; i < len; ++i) {
			checksum = (checksum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}

		int expectedChecksum = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
		if(checksum != expectedChecksum) {
			return "";
		} else {
			try {
				return new String(decrypted, 0, len, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}
}
