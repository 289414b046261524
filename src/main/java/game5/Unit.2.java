package game5;

public class Unit extends ItemLayer {
	public static boolean autoAttack;
	public int maxHp;
	private boolean positionDirty;
	public int lastSentX;
	public long loginTime;
	public short headId;
	public int mp;
	private int moveDistance;
	public short shieldId;
	private int poisonFrame;
	private int trailX2;
	private SyncVector particles;
	public int maxMp;
	private int transformFrame;
	public SpriteFollower sprite;
	public String name;
	private boolean speedTrail;
	public static boolean autoSkill;
	public int optionLevel;
	public int hpRegen;
	public boolean glowTrail;
	private int tickCounter;
	private int trailX;
	public MapInfo mapInfo;
	public MapObject selectedObject;
	private int walkPhase;
	public short flameId;
	public int serverX;
	public SyncVector messages;
	public boolean trading;
	private int glowFrameIndex;
	public Unit target;
	public Guild guild;
	public static boolean autoBuff;
	private int frostFrame;
	private static int guard;
	public short ringId;
	public int velocityX;
	private int trailY2;
	public static boolean autoMpPotion;
	public boolean sparkTrail;
	private int prevY;
	private int animTicker = Unit.constants[0];
	public boolean sitting;
	private boolean cameraFollow;
	private int sparkleFrame;
	private long lastAttackTime;
	public short frostId;
	private int shieldFrame;
	public static int mpThreshold;
	public short glowId;
	public static boolean exiting;
	public short[] teleportInfo;
	private int trailY;
	public int collisionHalfWidth;
	public byte blinkTimer;
	public short bodyId;
	public int exp;
	public long lastHpPotionTime;
	private byte hurtTimer;
	public Party party;
	private int stepStartY;
	public int mpRegen;
	public boolean emberTrail;
	public boolean pkMode;
	public int clanId;
	private int auraFrame;
	public short legId;
	public static boolean autoRevive;
	private static boolean syncRequested;
	private boolean frozen;
	public static boolean autoFollow;
	private int glowFrame;
	public Skill[] skills;
	public int velocityY;
	private int fallTicks;
	public int groupId;
	private int auraFrameIndex;
	public Item[] accessoryItems;
	private int trailTicks = Unit.constants[0];
	public static boolean exitRequested;
	private short wingsId;
	public int gold;
	public static Tileset tileset;
	public static boolean autoLevelItem;
	public Item[] inventory;
	public short pushY;
	public Companion companion;
	public static boolean autoTeleport;
	public int direction;
	public int posY;
	public int level;
	public Item[] equippedItems;
	public int hp;
	private int transformTicks;
	public int posX = Unit.constants[1];
	private long lastSyncTime;
	public boolean shielded;
	public int animStep;
	public short transformId;
	private byte[] rawData;
	private int hairStyle;
	public static boolean forceTeleport;
	public long lastChatTime;
	public SyncVector pathNodes;
	private int wingsFrame;
	private int poseIndex;
	public int actionType;
	private int[] poseFrames;
	private boolean chargeFull;
	public short sparkleId;
	public int power;
	public int lastSentY;
	private int flameFrame;
	public SyncVector effects;
	public boolean trailExpired;
	public PathNode moveTarget;
	private int haloFrame;
	// shared numeric constants used throughout the class
	private static int[] constants;
	public long lastTrailChange;
	public static int leaderId;
	private int prevX;
	private int potential;
	private long shieldStart;
	public int serverY;
	public short weaponId;
	private int ringFrame;
	public int frame;
	public int collisionHeight;
	private static int lastLevelItem;
	public SyncVector nearbyObjects;
	private int frozenTicks;
	public static int hpThreshold;
	public boolean movementLocked;
	private int haloFrameIndex;
	private int moveDistanceY;
	public boolean isLocalPlayer;
	public boolean charging;
	private int transformStep;
	private int stepStartX;
	private long lastBuffTime;
	public static boolean autoHpPotion;
	public Companion pet;
	public short poisonId;
	public boolean visible;
	private short haloId;
	private long lastMoveTime;
	public short pushX;
	private short auraId;

	public void updateState() {
		if(guard != guard) {
			int dummy = guard;
		}
		AnimData anim1;
		if(auraId >= 0 && (anim1 = getAnimation(auraId, constants[0] != 0)) != null && anim1.sequence != null) {
			auraFrameIndex += constants[3];
			if(auraFrameIndex > anim1.sequence.length - constants[3]) {
				auraFrameIndex = constants[0];
			}
			auraFrame = anim1.sequence[auraFrameIndex];
		}
		AnimData anim2;
		if(haloId >= 0 && (anim2 = getAnimation(haloId, constants[0] != 0)) != null && anim2.sequence != null) {
			haloFrameIndex += constants[3];
			if(haloFrameIndex > anim2.sequence.length - constants[3]) {
				haloFrameIndex = constants[0];
			}
			haloFrame = anim2.sequence[haloFrameIndex];
		}
		AnimData anim3;
		if(glowId >= 0 && (anim3 = getAnimation(glowId, constants[0] != 0)) != null && anim3.sequence != null) {
			glowFrameIndex += constants[3];
			if(glowFrameIndex > anim3.sequence.length - constants[3]) {
				glowFrameIndex = constants[0];
			}
			glowFrame = anim3.sequence[glowFrameIndex];
		}
		prevX = posX;
		prevY = this.posY;
		AnimData anim4;
		if(StateHolder.tick % constants[15] == 0 && (anim4 = getAnimation(transformId, constants[3] != 0)) != null
				&& anim4.cycling) {
			transformFrame = (transformFrame + constants[3]) % anim4.frames.length;
		}
		if(accessoryItems != null && accessoryItems[constants[17]] == null && companion != null) {
			companion = null;
		}
		if(wingsId >= 0) {
			wingsFrame = (wingsFrame + constants[3]) % constants[17];
		}
		if(this.shieldId >= 0) {
			shieldFrame = (shieldFrame + constants[3]) % constants[21];
		}
		if(ringId >= 0) {
			ringFrame = (ringFrame + constants[3]) % constants[17];
		}
		if(sparkleId >= 0) {
			sparkleFrame = (sparkleFrame + constants[3]) % constants[17];
		}
		if(flameId >= 0) {
			flameFrame = (flameFrame + constants[3]) % constants[17];
		}
		if(frostId >= 0) {
			frostFrame = (frostFrame + constants[3]) % constants[17];
		}
		if(poisonId >= 0) {
			poisonFrame = (poisonFrame + constants[3]) % constants[17];
		}
		// send the position to the server when it changed
		if(isLocalPlayer && hp > 0) {
			int dx = difference(lastSentX, posX);
			int dy = difference(lastSentY, this.posY);
			if((dx > 0 || dy > 0) && (System.currentTimeMillis() - lastSyncTime >= 250L || GameLoop.instantSync)) {
				syncRequested = constants[3] != 0;
			}
			if(syncRequested) {
				syncRequested = constants[0] != 0;
				if(!exiting) {
					PacketSender.getInstance().sendPosition(posX, this.posY);
				}
				lastSyncTime = System.currentTimeMillis();
				lastSentX = posX;
				lastSentY = this.posY;
			}
		}
		if(transformId <= 0) {
			transformTicks = constants[0];
			transformStep = constants[0];
		}
		if(pet != null) {
			if(pet != null) {
				pet.owner = this;
			}
			if(pet.getBehavior() != null && pet.getBehavior().mode == constants[3]) {
				if(Companion.distance(pet.x, pet.y, posX, this.posY) > Companion.templates[pet.kind].followRange
						+ constants[34]) {
					pet.targetX = posX + (constants[15] - StateHolder.tick % constants[18]) * constants[18];
					pet.targetY = this.posY - constants[35];
					int dx = pet.targetX - pet.x;
					int dy = pet.targetY - pet.y;
					if(dx > constants[36] || dx < constants[37]) {
						pet.x += dx / constants[17];
					}
					if(dy > constants[36] || dy < constants[37]) {
						pet.y += dy / constants[17];
					}
				}
				pet.advanceState();
			} else {
				if(pet.state != constants[15]) {
					if(this.direction == constants[10]) {
						pet.targetX = posX + constants[38];
						pet.targetY = this.posY;
						pet.facing = this.direction;
						pet.y = this.posY - constants[38];
					} else {
						pet.targetX = posX - constants[38];
						pet.targetY = this.posY;
						pet.facing = this.direction;
						pet.y = this.posY - constants[38];
					}
					int dx = pet.targetX - pet.x;
					int dy = pet.targetY - pet.y;
					if(dx <= constants[36] && dx >= constants[37]) {
						pet.x += dx;
					} else {
						pet.x += dx / constants[17];
					}
					if(dy > constants[36] || dy < constants[37]) {
						pet.y += dy / constants[17];
					}
				}
				pet.advanceState();
			}
		}
		if(companion != null) {
			if(companion != null && companion.kind >= constants[39]) {
				if(companion != null) {
					companion.owner = this;
				}
				if(companion.kind != constants[40] && companion.kind != constants[41]
						&& (companion.getBehavior() == null || companion.getBehavior().mode != constants[3])) {
					if(companion.state != constants[15]) {
						if(this.direction == constants[10]) {
							companion.targetX = posX + constants[38];
							companion.targetY = this.posY;
							companion.facing = this.direction;
							companion.y = this.posY - constants[38];
						} else {
							companion.targetX = posX - constants[38];
							companion.targetY = this.posY;
							companion.facing = this.direction;
							companion.y = this.posY - constants[38];
						}
						int dx = companion.targetX - companion.x;
						int dy = companion.targetY - companion.y;
						if(dx <= constants[36] && dx >= constants[37]) {
							companion.x += dx;
						} else {
							companion.x += dx / constants[17];
						}
						if(dy > constants[36] || dy < constants[37]) {
							companion.y += dy / constants[17];
						}
					}
					companion.advanceState();
				} else {
					if(companion.state != constants[15]) {
						companion.targetX = posX + (constants[15] - StateHolder.tick % constants[18]) * constants[18];
						companion.targetY = this.posY - constants[35];
					}
					companion.advanceState();
				}
			} else if(companion.kind != constants[40] && companion.kind != constants[41]
					&& (companion.getBehavior() == null || companion.getBehavior().mode != constants[3])) {
				if(companion.state != constants[15]) {
					if(this.direction == constants[10]) {
						companion.targetX = posX + constants[38];
						companion.targetY = this.posY;
						companion.facing = this.direction;
						companion.y = this.posY - constants[38];
					} else {
						companion.targetX = posX - constants[38];
						companion.targetY = this.posY;
						companion.facing = this.direction;
						companion.y = this.posY - constants[38];
					}
					int dx = companion.targetX - companion.x;
					int dy = companion.targetY - companion.y;
					if(dx <= constants[36] && dx >= constants[37]) {
						companion.x += dx;
					} else {
						companion.x += dx / constants[17];
					}
					if(dy > constants[36] || dy < constants[37]) {
						companion.y += dy / constants[17];
					}
				}
				companion.advanceState();
			} else {
				if(companion.state != constants[15]) {
					companion.targetX = posX + (constants[15] - StateHolder.tick % constants[18]) * constants[18];
					companion.targetY = this.posY - constants[35];
					int dx = companion.targetX - companion.x;
					int dy = companion.targetY - companion.y;
					if(dx > constants[36] || dx < constants[37]) {
						companion.x += dx / constants[17];
					}
					if(dy > constants[36] || dy < constants[37]) {
						companion.y += dy / constants[17];
					}
				}
				companion.advanceState();
			}
		}
		frozen = constants[0] != 0;
		if(blinkTimer > 0 && StateHolder.tick % constants[13] == 0) {
			blinkTimer -= constants[3];
			if(blinkTimer == constants[42] || blinkTimer == constants[35]) {
				blinkTimer = (byte) constants[0];
			}
		}
		if(selectedObject != null
				&& (selectedObject.info.kind == constants[43] || selectedObject.info.kind == constants[44])) {
			updateInteraction();
		}
		updateInteraction();
		if(companion != null) {
			companion.advanceState();
		}
		if(pet != null) {
			pet.advanceState();
		}
		if(this.sprite != null) {
			this.sprite.advanceState();
		}
		if(equippedItems[constants[4]] != null && equippedItems[constants[4]].options != null) {
			for(int i = constants[0]; i < equippedItems[constants[4]].options.size(); i++) {
				ItemOption option;
				if((option = (ItemOption) equippedItems[constants[4]].options.elementAt(i)).info.id == constants[45]) {
					optionLevel = option.value;
				}
			}
		}
		if(emberTrail && optionLevel < constants[46]) {
			emberTrail = constants[0] != 0;
		}
		if(emberTrail) {
			if(equippedItems[constants[4]].info.id == constants[47]
					&& equippedItems[constants[4]].upgrade >= constants[13]) {
				if(poseFrames[constants[3]] == constants[12]) {
					int dir = this.direction;
					trailY -= constants[2];
				}
				Particle particle1;
				Particle particle2;
				if(this.direction != constants[3]) {
					particle1 = new Particle(trailX - constants[4], trailY, constants[0]);
					particle2 = new Particle(trailX - constants[3], trailY, constants[0]);
				} else {
					particle1 = new Particle(trailX + constants[4], trailY, constants[0]);
					particle2 = new Particle(trailX + constants[3], trailY, constants[0]);
				}
				if(actionType != constants[3] || actionType != constants[18]) {
					particles.addElement(particle1);
					particles.addElement(particle2);
				}
			}
			for(int i = constants[0]; i < particles.size(); i++) {
				Particle particle;
				(particle = (Particle) particles.elementAt(i)).update();
				if(particle.age >= constants[18]) {
					particles.removeElementAt(i);
				}
			}
		} else if(sparkTrail) {
			if(equippedItems[constants[4]].info.id == constants[48]
					&& equippedItems[constants[4]].upgrade >= constants[13]) {
				Particle particle1;
				Particle particle2;
				if(this.direction != constants[3]) {
					particle1 = new Particle(trailX, trailY, constants[3]);
					particle2 = new Particle(trailX2, trailY2, constants[3]);
				} else {
					particle1 = new Particle(trailX, trailY, constants[3]);
					particle2 = new Particle(trailX2, trailY2, constants[3]);
				}
				if((actionType == constants[13] || actionType == constants[17])
						&& StateHolder.tick % constants[15] == 0) {
					particles.addElement(particle1);
					particles.addElement(particle2);
				}
			}
			for(int i = constants[0]; i < particles.size(); i++) {
				Particle particle;
				(particle = (Particle) particles.elementAt(i)).update();
				if(particle.age >= constants[18]) {
					particles.removeElementAt(i);
				}
			}
		} else {
			for(int i = constants[0]; i < particles.size(); i++) {
				Particle particle;
				(particle = (Particle) particles.elementAt(i)).update();
				if(particle.age >= constants[18]) {
					particles.removeElementAt(i);
				}
			}
		}
		// automatic health potion
		if(isLocalPlayer && autoHpPotion && GameLoop.activity == null && hp < maxHp * hpThreshold / constants[34]
				&& System.currentTimeMillis() - lastHpPotionTime > 2000L
				&& actionType != constants[31] && actionType != constants[2] && hp > 0) {
			if(effects.size() == 0) {
				int i = constants[0];
				while(true) {
					if(i >= inventory.length) {
						break;
					}
					Item item;
					if((item = inventory[i]) != null && item.info.type == constants[8] && item.info.level == hpThreshold) {
						GameState.getInstance();
						GameState.useHpPotion();
						lastHpPotionTime = System.currentTimeMillis();
						break;
					}
					i++;
				}
			} else {
				for(int i = constants[0]; i < effects.size()
						&& ((ActiveEffect) getPlayer().effects.elementAt(i)).info.kind != constants[49]; i++) {
					if(i == effects.size() - constants[3]) {
						GameState.getInstance();
						GameState.useHpPotion();
						lastHpPotionTime = System.currentTimeMillis();
					}
				}
			}
		}
		// automatic use of the item matching the current level
		if(isLocalPlayer && (autoLevelItem || GameLoop.isSpecialSession()) && StateHolder.tick % constants[17] == 0
				&& !GameState.busy && actionType != constants[31]
				&& actionType != constants[2] && hp > 0) {
			int currentLevel = GameLoop.getCurrentLevel();
			int found = constants[0];
			for(int i2 = constants[0]; i2 < effects.size(); i2++) {
				if(((ActiveEffect) effects.elementAt(i2)).info.kind == 0) {
					found = constants[3];
					break;
				}
			}
			if(found == 0 || currentLevel > lastLevelItem) {
				for(int i2 = constants[0]; i2 < inventory.length; i2++) {
					Item item;
					if((item = inventory[i2]) != null && item.info.type == constants[30] && item.info.level == currentLevel) {
						PacketSender.getInstance().sendUseItem(i2);
						lastLevelItem = currentLevel;
						break;
					}
				}
			}
		}
		// automatic buffs from nearby objects
		if(isLocalPlayer && autoBuff && !TileMap.loading && GameLoop.activity == null
				&& getPlayer().actionType != constants[31] && getPlayer().actionType != constants[2] && hp > 0
				&& System.currentTimeMillis() - lastBuffTime > 500L) {
			for(int i = constants[0]; i < nearbyObjects.size(); i++) {
				int active = constants[0];
				MapObject obj;
				if(((obj = (MapObject) nearbyObjects.elementAt(i)).info.kind < constants[50]
						|| obj.info.kind > constants[51])
						&& obj.info.kind != constants[18] && obj.info.kind != constants[52] && obj != null
						&& obj.info.category == constants[13] && !obj.isLocked()) {
					for(int i2 = constants[0]; i2 < effects.size(); i2++) {
						ActiveEffect effect;
						if((effect = (ActiveEffect) effects.elementAt(i2)) != null && effect.info.sourceId == obj.info.id) {
							active = constants[3];
							break;
						}
					}
					if(active == 0) {
						GameState.getInstance().selectObject(obj, constants[3] != 0, constants[0] != 0);
						PacketSender.getInstance().sendInteract();
						resetCombatState();
						lastBuffTime = System.currentTimeMillis();
						break;
					}
				}
			}
		}
		// automatic mana potion
		if(isLocalPlayer && autoMpPotion && GameLoop.activity == null && mp < maxMp * mpThreshold / constants[34]
				&& StateHolder.tick % constants[4] == 0
				&& actionType != constants[31] && actionType != constants[2] && hp > 0) {
			GameState.getInstance();
			GameState.useMpPotion();
		}
		// teleport to the leader when the leader is down or a teleport is forced
		Unit leader;
		if(isLocalPlayer && autoTeleport && mapInfo.kind == constants[18] && leaderId > 0
				&& getPlayer().actionType != constants[31] && getPlayer().actionType != constants[2]
				&& (leader = GameState.findUnit(leaderId)) != null
				&& (leader.hp <= 0 || leader.actionType == constants[31] || leader.actionType == constants[2]
						|| forceTeleport)) {
			for(int i = constants[0]; i < nearbyObjects.size(); i++) {
				MapObject obj;
				if((obj = (MapObject) getPlayer().nearbyObjects.elementAt(i)) != null
						&& obj.info.category == constants[4]) {
					if(TrigTables.abs(posX - leader.posX) < obj.getRangeX()
							&& TrigTables.abs(this.posY - leader.posY) < obj.getRangeY()) {
						getPlayer().selectedObject = obj;
						GameState.getInstance().teleportTo(leaderId);
						forceTeleport = constants[0] != 0;
						resetCombatState();
						break;
					}
					MessageBox.show(StringTable.outOfRange, constants[38], Fonts.normal);
					break;
				}
			}
		}
		if(hp > 0) {
			for(int i = constants[0]; i < effects.size(); i++) {
				ActiveEffect effect;
				if((effect = (ActiveEffect) effects.elementAt(i)).info.kind != 0 && effect.info.kind != constants[53]) {
					if(effect.info.kind != constants[4] && effect.info.kind != constants[49]) {
						if(effect.info.kind == constants[54]) {
							if(StateHolder.buffsEnabled) {
								hp -= maxHp * constants[15] / constants[34];
								if(hp <= 0) {
									hp = constants[3];
								}
							}
						} else if(effect.info.kind == constants[19]) {
							frozen = constants[3] != 0;
						} else if(effect.info.kind == constants[3]) {
							hp = hp;
						}
					} else if(StateHolder.buffsEnabled) {
						hp += effect.amount;
					}
				} else if(StateHolder.buffsEnabled) {
					hp += effect.amount;
					mp += effect.amount;
				}
			}
			if(frozen) {
				frozenTicks += constants[3];
			} else {
				frozenTicks = constants[0];
			}
			if(hpRegen > 0 && StateHolder.regenEnabled) {
				hp += hpRegen;
			}
			if(mpRegen > 0 && StateHolder.regenEnabled) {
				mp += mpRegen;
			}
			if(hp > maxHp) {
				hp = maxHp;
			}
			if(mp > maxMp) {
				mp = maxMp;
			}
		}
		if(cameraFollow) {
			GameState.cameraX = posX - GameState.cameraOffsetX + GameState.cameraLead * this.direction;
			GameState.cameraY = this.posY - GameState.cameraOffsetY;
		}
		tickCounter = (tickCounter + constants[3]) % constants[34];
		if(isLocalPlayer) {
			if(target != null && (target.isFinished() || !GameState.units.contains(target))) {
				target = null;
			}
			if(posX < constants[17]) {
				velocityX = constants[0];
				posX = constants[17];
			} else if(posX > TileMap.mapWidth - constants[17]) {
				posX = TileMap.mapWidth - constants[17];
				velocityX = constants[0];
			}
			if(!exiting && shouldLeave()) {
				syncRequested = constants[3] != 0;
				PacketSender.getInstance().sendQuit();
				exitRequested = constants[3] != 0;
				exiting = constants[3] != 0;
				StateHolder.resetKeyStates();
				StateHolder.resetInputFlags();
				return;
			}
			if(shielded) {
				shielded = System.currentTimeMillis() - shieldStart < 2000L
						? (constants[3] & 1) != 0
						: (constants[0] & 1) != 0;
			}
			if(movementLocked) {
				moveTarget = null;
			}
			if(isImmobilized()) {
				velocityX = constants[0];
				velocityY = constants[0];
				moveTarget = null;
			}
			if(moveTarget != null && (actionType == constants[3] || actionType == constants[13])) {
				actionType = constants[13];
				if(posX - moveTarget.x > 0) {
					this.direction = constants[10];
					if(posX - moveTarget.x <= constants[17]) {
						moveTarget = null;
					}
				} else {
					this.direction = constants[3];
					if(posX - moveTarget.x >= constants[55]) {
						moveTarget = null;
					}
				}
				if(moveTarget != null) {
					velocityX = getSpeed() * this.direction;
					velocityY = constants[0];
				}
			}
			if(GameLoop.activity == null) {
				updateTarget();
			}
			if(actionType != constants[3] && actionType != constants[18]) {
				lastMoveTime = System.currentTimeMillis();
				positionDirty = constants[3] != 0;
			} else if(System.currentTimeMillis() - lastMoveTime > 500L && positionDirty) {
				syncRequested = constants[3] != 0;
				positionDirty = constants[0] != 0;
				lastMoveTime = System.currentTimeMillis();
			}
		} else {
			if(StateHolder.tick % constants[38] == 0 && groupId >= 0) {
				for(int i = constants[0]; i < GameState.units.size(); i++) {
					Unit other = null;
					try {
						other = (Unit) GameState.units.elementAt(i);
					} catch(Exception e) {}
					if(other != null) {
						other.equals(this);
					}
				}
			}
			if(actionType == constants[3] || actionType == constants[18]) {
				int arrived = constants[0];
				if(moveTarget != null) {
					if(absolute(moveTarget.x - posX) < constants[4] && absolute(moveTarget.y - this.posY) < constants[4]) {
						posX = moveTarget.x;
						this.posY = moveTarget.y;
						moveTarget = null;
						if((TileMap.flagAt(posX, this.posY) & constants[13]) == constants[13]) {
							initIdle();
							StateHolder.getInstance().spawnDust(constants[10], posX - constants[56], this.posY);
							StateHolder.getInstance().spawnDust(constants[3], posX - constants[20], this.posY);
						} else {
							actionType = constants[4];
							velocityY = constants[0];
						}
						arrived = constants[3];
					} else if(this.posY == moveTarget.y) {
						if(posX != moveTarget.x) {
							posX = (posX + moveTarget.x) / constants[13];
							frame = StateHolder.tick % constants[2] + constants[13];
						}
					} else if(this.posY < moveTarget.y) {
						frame = constants[53];
						posX = (posX + moveTarget.x) / constants[13];
						if(velocityY < 0) {
							velocityY = constants[0];
						}
						this.posY += velocityY;
						if((TileMap.flagAt(posX, this.posY) & constants[13]) == constants[13]) {
							StateHolder.getInstance().spawnDust(constants[10], posX - constants[56], this.posY);
							StateHolder.getInstance().spawnDust(constants[3], posX - constants[20], this.posY);
						}
						velocityY += constants[3];
						if(velocityY > constants[8]) {
							this.posY = (this.posY + moveTarget.y) / constants[13];
						}
					} else {
						frame = constants[19];
						posX = (posX + moveTarget.x) / constants[13];
						this.posY = (this.posY + moveTarget.y) / constants[13];
					}
				} else {
					arrived = constants[3];
				}
				if(arrived != 0 && pathNodes.size() > 0) {
					if(pathNodes.size() > constants[2]) {
						moveTarget = (PathNode) pathNodes.lastElement();
						pathNodes.removeElementAt(constants[0]);
						posX = moveTarget.x;
						this.posY = moveTarget.y;
						pathNodes.removeAllElements();
						actionType = constants[18];
						moveTarget = null;
						return;
					}
					moveTarget = (PathNode) pathNodes.firstElement();
					pathNodes.removeElementAt(constants[0]);
					if(moveTarget.type == constants[13]) {
						actionType = constants[13];
						if(posX - moveTarget.x > 0) {
							this.direction = constants[10];
						} else if(posX - moveTarget.x < 0) {
							this.direction = constants[3];
						}
						velocityX = constants[2] * this.direction;
						velocityY = constants[0];
					} else if(moveTarget.type == constants[15]) {
						actionType = constants[15];
						StateHolder.getInstance().spawnDust(constants[10], posX - constants[56], this.posY);
						StateHolder.getInstance().spawnDust(constants[3], posX - constants[20], this.posY);
						if(posX - moveTarget.x > 0) {
							this.direction = constants[10];
						} else if(posX - moveTarget.x < 0) {
							this.direction = constants[3];
						}
						velocityX = absolute(posX - moveTarget.x) / constants[21] * this.direction;
						velocityY = constants[55];
					} else if(moveTarget.type == constants[4]) {
						actionType = constants[4];
						if(posX - moveTarget.x > 0) {
							this.direction = constants[10];
						} else if(posX - moveTarget.x < 0) {
							this.direction = constants[3];
						}
						velocityX = absolute(posX - moveTarget.x) / constants[21] * this.direction;
						velocityY = constants[0];
					} else {
						posX = moveTarget.x;
						this.posY = moveTarget.y;
						moveTarget = null;
					}
				}
				if(actionType == constants[18]) {
					if(frame >= constants[20] && frame <= constants[7]) {
						frame += constants[3];
						animStep += constants[3];
						if(frame > constants[7]) {
							frame = constants[20];
						}
						if(animStep > constants[2]) {
							frame = constants[0];
						}
					}
					if(frame <= constants[3]) {
						animStep += constants[3];
						if(animStep > constants[18]) {
							frame = constants[0];
						} else {
							frame = constants[3];
						}
						if(animStep > constants[17]) {
							animStep = constants[0];
						}
					}
				}
				stepStartX = posX;
				stepStartY = this.posY;
				if(System.currentTimeMillis() - lastTrailChange > 7000L) {
					if(!emberTrail && hasEmberTrail() && optionLevel >= constants[46]) {
						emberTrail = constants[3] != 0;
						AnimatedEffect.spawnFollowing(constants[35], this, constants[3]);
					}
					if(sparkTrail && hasSparkTrail()) {
						sparkTrail = constants[0] != 0;
						trailExpired = constants[3] != 0;
					}
				}
			}
		}
		if(this.hurtTimer > 0) {
			frame = constants[57];
			this.hurtTimer -= constants[3];
		} else {
			switch(actionType) {
				case 1: {
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					if(emberTrail) {
						if(this.direction == constants[3]) {
							trailX = posX + constants[57] + constants[4];
							trailY = this.posY - constants[52];
						} else {
							trailX = posX - constants[1] - constants[4];
							trailY = this.posY - constants[52];
						}
					}
					Unit self = this;
					for(int i = constants[0]; i < self.particles.size(); i++) {
						Particle particle;
						(particle = (Particle) self.particles.elementAt(i)).update();
						if(particle.age >= constants[18]) {
							self.particles.removeElementAt(i);
						}
					}
					self.charging = constants[0] != 0;
					self.chargeFull = constants[0] != 0;
					self.velocityX = constants[0];
					self.velocityY = constants[0];
					self.animStep += constants[3];
					self.stepStartX = self.posX;
					self.stepStartY = self.posY;
					if(self.animStep > constants[42]) {
						self.animStep = constants[0];
					}
					if(self.animStep % constants[52] < constants[2]) {
						self.frame = constants[0];
					} else {
						self.frame = constants[3];
					}
					self.updatePose();
					if(System.currentTimeMillis() - self.lastTrailChange > 7000L) {
						if(!self.emberTrail && self.hasEmberTrail() && self.optionLevel >= constants[46]) {
							self.emberTrail = constants[3] != 0;
							AnimatedEffect.spawnFollowing(constants[35], self, constants[3]);
						}
						if(self.sparkTrail && self.hasSparkTrail()) {
							self.sparkTrail = constants[0] != 0;
							self.trailExpired = constants[3] != 0;
						}
					}
					break;
				}
				case 2: {
					if(sparkTrail) {
						trailTicks += constants[3];
						if(equippedItems[constants[4]].info.id == constants[58]
								&& equippedItems[constants[4]].upgrade >= constants[4]) {
							speedTrail = constants[3] != 0;
						}
						if(trailTicks > constants[38]) {
							speedTrail = constants[0] != 0;
						}
					}
					if(emberTrail) {
						if(this.direction == constants[3]) {
							if(poseFrames[poseIndex] == constants[12]) {
								trailX = posX + constants[57] + constants[4];
								trailY = this.posY - constants[59];
							} else {
								trailX = posX + constants[57] + constants[4];
								trailY = this.posY - constants[8];
							}
						} else if(poseFrames[poseIndex] == constants[12]) {
							trailX = posX - constants[1] - constants[4];
							trailY = this.posY - constants[59];
						} else {
							trailX = posX - constants[1] - constants[4];
							trailY = this.posY - constants[8];
						}
					} else if(sparkTrail) {
						if(this.direction == constants[3]) {
							trailX = posX + constants[52];
							trailX2 = posX - constants[60];
							trailY = this.posY;
							trailY2 = this.posY;
						} else {
							trailX = posX - constants[30];
							trailX2 = posX + constants[60];
							trailY = this.posY;
							trailY2 = this.posY;
						}
					}
					int startGap = constants[0];
					if(!isLocalPlayer && moveTarget != null) {
						startGap = absolute(posX - moveTarget.x);
					}
					animStep += constants[3];
					if(animStep >= constants[17]) {
						animStep = constants[0];
						walkPhase = constants[0];
					}
					frame = (animStep >> constants[3]) + constants[13];
					if((TileMap.flagAt(posX, this.posY - constants[3]) & constants[61]) == constants[61]) {
						posX += velocityX >> constants[3];
					} else {
						posX += velocityX;
					}
					// a wall either stops the unit or, in the other wall mode, makes it jump
					if(this.direction == constants[3]) {
						if(GameState.wallMode != constants[3]) {
							if(TileMap.isBlocked(posX + collisionHalfWidth, this.posY - collisionHeight, constants[4])) {
								if(isLocalPlayer) {
									velocityX = constants[0];
									posX = TileMap.alignToTile(posX + collisionHalfWidth) - collisionHalfWidth;
								} else {
									finishMove();
								}
							}
						} else if(TileMap.isBlocked(posX + collisionHalfWidth, this.posY - collisionHeight, constants[4])) {
							if(isLocalPlayer) {
								actionType = constants[15];
								if(actionType == constants[15]) {
									velocityY -= constants[17];
								}
							} else {
								finishMove();
							}
						}
					} else if(GameState.wallMode != constants[3]) {
						if(TileMap.isBlocked(posX - collisionHalfWidth - constants[3], this.posY - collisionHeight,
								constants[20])) {
							if(isLocalPlayer) {
								velocityX = constants[0];
								posX = TileMap.alignToTile(posX - collisionHalfWidth - constants[3]) + TileMap.tileSize
										+ collisionHalfWidth;
							} else {
								finishMove();
							}
						}
					} else if(TileMap.isBlocked(posX - collisionHalfWidth - constants[3], this.posY - collisionHeight,
							constants[20])) {
						if(isLocalPlayer) {
							actionType = constants[15];
							if(actionType == constants[15]) {
								velocityY -= constants[17];
							}
						} else {
							finishMove();
						}
					}
					if(!glowTrail && hasGlowTrail()) {
						glowTrail = constants[3] != 0;
						trailExpired = constants[0] != 0;
					}
					if(!sparkTrail && hasSparkTrail()) {
						sparkTrail = constants[3] != 0;
						trailExpired = constants[0] != 0;
					}
					if(!emberTrail && hasEmberTrail() && optionLevel >= constants[46]) {
						moveDistance = TrigTables.abs(posX - stepStartX);
						moveDistanceY = TrigTables.abs(this.posY - stepStartY);
						moveDistance = moveDistance > moveDistanceY ? moveDistance : moveDistanceY;
						if(isLocalPlayer && moveDistance > constants[62] || !isLocalPlayer && moveDistance > constants[63]) {
							emberTrail = constants[3] != 0;
							AnimatedEffect.spawnFollowing(constants[35], this, constants[3]);
						}
						moveDistance = moveDistanceY = constants[0];
					}
					if(isLocalPlayer) {
						if(velocityX > 0) {
							velocityX -= constants[3];
						} else if(velocityX < 0) {
							velocityX += constants[3];
						} else {
							initIdle();
							walkPhase = constants[0];
						}
					}
					if((TileMap.flagAt(posX, this.posY) & constants[13]) != constants[13]) {
						if(isLocalPlayer) {
							if((posX - lastSentX != 0 || this.posY - lastSentY != 0) && isLocalPlayer) {
								frame = constants[19];
								actionType = constants[4];
								velocityX = constants[15] * this.direction;
								fallTicks = constants[0];
							}
						} else {
							finishMove();
						}
					}
					if(!isLocalPlayer && moveTarget != null && absolute(posX - moveTarget.x) > startGap) {
						finishMove();
					}
					if(!sparkTrail && !glowTrail) {
						StateHolder.getInstance().spawnDust(this.direction, posX - (this.direction << constants[15]), this.posY);
					} else if(StateHolder.tick % constants[2] == 0) {
						AnimatedEffect.spawnAtPosition(constants[64], posX - (this.direction << constants[2]), this.posY,
								constants[0], (byte) this.direction);
					}
					updatePose();
					int effectX = posX - (this.direction << constants[4]);
					int effectY = this.posY;
					if(emberTrail && equippedItems[constants[4]].upgrade >= constants[4] && getElement() > 0
							&& StateHolder.tick % constants[20] == 0) {
						if(getElement() == constants[3]) {
							AnimatedEffect.spawnAtPoint(constants[65], effectX, effectY, constants[13]);
							break;
						}
						if(getElement() == constants[13]) {
							AnimatedEffect.spawnAtPoint(constants[66], effectX, effectY, constants[13]);
							break;
						}
						if(getElement() == constants[15]) {
							AnimatedEffect.spawnAtPoint(constants[67], effectX, effectY, constants[13]);
						}
					}
					break;
				}
				case 3:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					if(emberTrail) {
						if(this.direction == constants[3]) {
							trailX = posX + constants[57] + constants[4];
							trailY = this.posY - constants[42];
						} else {
							trailX = posX - constants[68] - constants[4];
							trailY = this.posY - constants[42];
						}
					}
					updateJump();
					break;
				case 4:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					if(emberTrail) {
						if(this.direction == constants[3]) {
							trailX = posX + constants[57] + constants[4];
							trailY = this.posY - constants[59];
						} else {
							trailX = posX - constants[1];
							trailY = this.posY - constants[38];
						}
					}
					updateFall();
					break;
				case 5:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					updateAttack();
					break;
				case 6:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					if(frame == constants[57] && this.hurtTimer <= 0) {
						frame = constants[0];
					}
					break;
				case 9:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					updateCast();
					break;
				case 10:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					updateFly();
					break;
				case 11:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					updateDive();
					break;
				case 12:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					updateSit();
					break;
				case 13:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					break;
				case 14:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					break;
				default:
					break;
			}
		}
		if(pushX != 0 || pushY != 0) {
			difference(pushX, pushY);
			pushX = (short) constants[0];
			pushY = (short) constants[0];
		}
		// teleport: [0] = elapsed ticks, [1] = target x, [2] = target y
		if(teleportInfo != null) {
			if(teleportInfo[constants[0]] == 0) {
				teleportInfo[constants[0]] += constants[3];
				AnimatedEffect.spawnFollowing(constants[35], this, constants[3]);
			} else if(teleportInfo[constants[0]] < constants[17]) {
				teleportInfo[constants[0]] += constants[3];
			} else {
				posX = teleportInfo[constants[3]];
				this.posY = teleportInfo[constants[13]];
				teleportInfo = null;
				AnimatedEffect.spawnFollowing(constants[35], this, constants[3]);
				if(isLocalPlayer) {
					lastSentX = posX;
					lastSentY = this.posY;
					if((TileMap.flagAt(posX, this.posY) & constants[13]) != constants[13]) {
						actionType = constants[4];
						getPlayer().trigger(GameState.effectIds[constants[69]], constants[3]);
					} else {
						getPlayer().trigger(GameState.effectIds[constants[69]], constants[0]);
					}
				}
			}
		}
		if(!isLocalPlayer && pathNodes.size() == 0 && serverX != 0 && serverY != 0 && moveTarget == null) {
			if(serverX != posX) {
				posX = serverX;
			}
			if(serverY != this.posY) {
				this.posY = serverY;
			}
			if(hp > 0) {
				actionType = constants[18];
			}
		}
		animTicker += constants[3];
		if(animTicker > constants[2]) {
			animTicker = constants[0];
		}
		updateFrame();
		trigger((byte) constants[0], actionType);
		if(transformId > 0) {
			glowTrail = constants[0] != 0;
			sparkTrail = constants[0] != 0;
			emberTrail = constants[0] != 0;
		}
		advanceAnimation();
		postUpdate();
	}
}
