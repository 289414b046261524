/*
 * Drives a staged scripted sequence for the local player, one frame at a time. When isDone holds,
 * processFrame only logs a message and clears GameController.connection2. Otherwise it reads the
 * target map and tile from the cursor. With no script, or one near its end, it travels to the
 * target and sets the tile there; in other cases it hands off to applyStep, which picks an action
 * by the player's stage and script step. All thresholds, ids and arguments come from the constants
 * table unpacked in the static block, and most actions send a packet and then block on
 * ThreadGate.waitD.
 */
package game22;

public class TurnHandler extends Task {

	private static int opaqueGuard;
	private static String numberTableSource;
	private static String targetKey;
	private static String resetMessage;
	private static String displayName;
	private static int[] constants;

	static {
		// Order matters: initConstants reads numberTableSource, which only initStrings sets.
		initStrings();
		initConstants();
	}

	public TurnHandler(){
		super.resetState();
	}

	@Override
	public String toString() {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		// Returns the name decoded at class load; nothing reassigns it afterwards.
		return displayName;
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		targetKey = decodeText(new byte[] {});
		resetMessage = decodeText(new byte[] {});
		displayName = decodeText(new byte[] {});
		numberTableSource = decodeText(new byte[] {});
	}

	@Override
	protected void processFrame() {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		Unit localPlayer = Unit.getInstance();
		if (isDone(localPlayer)) {
			// Once isDone holds, each frame that still runs only logs and drops the connection2
			// reference.
			GameController.logMessage(resetMessage);
			GameController.connection2 = null;
		} else {
			// Cursor X is used as the target map type and cursor Y as the tile to act on; both are
			// read every frame, before the isOver check.
			byte targetTile = Game.getCursorX();
			byte tileState = Game.getCursorY();
			// isOver is checked before any script handling, so an over player takes no script step
			// this frame.
			if (isOver(localPlayer)) {
				setWaiting(constants[2] != 0);
				return;
			}
			// A missing script and a script near its end share one branch: travel to the target
			// map first, and once there, set the tile, send it and store constants[3] as savedId.
			// The cut-off is steps.length minus constants[1], so a 10-step script with that entry
			// at 2 takes this branch from step 8 on.
			if (localPlayer.script == null) {
				if (TileMap2.tileType != targetTile) {
					pushMove(targetTile, constants[17], constants[3], constants[3]);
				} else {
					Game.setTile(tileState, constants[2], constants[2]);
					Connection.getInstance().sendTripleE(tileState, constants[2], constants[3]);
					// The call blocks until the gate releases, so savedId is only updated after
					// the sent action has been waited on.
					ThreadGate.waitD();
					savedId = constants[3];
				}
			} else if (localPlayer.script.step >= localPlayer.script.steps.length - constants[1]) {
				if (TileMap2.tileType != targetTile) {
					pushMove(targetTile, constants[17], constants[3], constants[3]);
				} else {
					Game.setTile(tileState, constants[2], constants[2]);
					Connection.getInstance().sendTripleE(tileState, constants[2], constants[3]);
					ThreadGate.waitD();
					savedId = constants[3];
				}
			} else {
				applyStep(localPlayer, targetTile, tileState);
			}
		}
	}

	// 每四个字符拼成一个整数常量
	private static void initConstants() {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		// Uses the same unpacking as StatusDisplay: four chars per big-endian int, trailing chars
		// dropped. Later code indexes up to constants[28], so the decoded string must hold at
		// least 29 groups.
		String rawData = numberTableSource;
		int count = rawData.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (rawData.charAt(i * 4) << 24) | (rawData.charAt(i * 4 + 1) << 16)
					| (rawData.charAt(i * 4 + 2) << 8) | rawData.charAt(i * 4 + 3);
		}
	}

	public boolean isDone(Unit localPlayer) {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		// The stage threshold and both results come from the table, each result tested against
		// zero, so the decoded data decides which side counts as done.
		if (localPlayer.stage >= constants[0]) {
			return constants[1] != 0;
		}
		return constants[2] != 0;
	}

	public void applyStep(Unit localPlayer, int targetTile, byte tileState) {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		// Stages outside 0 to 8 match no case and do nothing. Within a stage, the step is tested
		// against table entries in order and the first equal one wins; a step that matches none
		// does nothing on this call.
		switch (localPlayer.stage) {
		case 0: {
			TileDef tileDefinition = MapObject.tileDefs[tileState];
			// Scans variants from constants[2] for the first whose frame text in column
			// constants[2] equals targetKey, then applies it and waits. If none matches, no tile
			// is set and nothing is waited on.
			for (int variant = constants[2]; variant < tileDefinition.frames.length; variant++) {
				if (tileDefinition.frames[variant][constants[2]].equals(targetKey)) {
					Game.setTile(tileState, variant, constants[2]);
					ThreadGate.waitD();
					break;
				}
			}
			break;
		}
		case 1:
			// Each step sends one triple for the tile and then waits; only step 0 also sets the
			// tile locally first.
			if (localPlayer.script.step == 0) {
				Game.setTile(tileState, constants[2], constants[2]);
				Connection.getInstance().sendTripleE(tileState, constants[1], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[1]) {
				Connection.getInstance().sendTripleE(tileState, constants[2], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[4]) {
				Connection.getInstance().sendTripleE(tileState, constants[1], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[5]) {
				Connection.getInstance().sendTripleE(tileState, constants[4], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[6]) {
				Connection.getInstance().sendTripleE(tileState, constants[2], constants[3]);
				ThreadGate.waitD();
			}
			break;
		case 2:
			if (localPlayer.script.step == 0) {
				// Finds the first non-null bag item from slot constants[2] whose kind equals
				// constants[7] and sends its defense value. waitD runs even when no item matched.
				for (int slot = constants[2]; slot < localPlayer.bagItems.length; slot++) {
					Unit2 bagItem;
					if ((bagItem = localPlayer.bagItems[slot]) != null && bagItem.info.kind == constants[7]) {
						Connection.getInstance().sendByteRefresh(bagItem.defense);
						break;
					}
				}
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[1]) {
				// This is the travel-then-act pattern used throughout. If the player is not on the
				// required map, pushMove queues travel and nothing else happens on this call.
				// selectTile and moveCursor run only on a call that finds the map already current.
				if (TileMap2.tileType == constants[8]) {
					selectTile(constants[3]);
					moveCursor(constants[2], constants[1]);
				} else {
					pushMove(constants[8], constants[3], constants[3], constants[3]);
				}
			}
			break;
		case 3:
			if (localPlayer.script.step == 0) {
				// Pauses the calling thread for two seconds before setting the tile and sending
				// the int triple.
				GameCore.sleepMillis(2000L);
				Game.setTile(constants[6], constants[2], constants[2]);
				Connection.getInstance().sendIntTripleD(constants[0], constants[2], constants[5]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[1]) {
				for (int slot = constants[2]; slot < localPlayer.bagItems.length; slot++) {
					Unit2 bagItem;
					if ((bagItem = localPlayer.bagItems[slot]) != null && bagItem.info.kind == constants[9]) {
						Connection.getInstance().sendByteRefresh(bagItem.defense);
						break;
					}
				}
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[4]) {
				if (TileMap2.tileType == constants[9]) {
					selectTile(constants[3]);
					moveCursor(constants[1], constants[1]);
				} else {
					pushMove(constants[9], constants[3], constants[3], constants[3]);
				}
			} else if (localPlayer.script.step == constants[5]) {
				if (TileMap2.tileType == constants[9]) {
					selectTile(constants[3]);
					moveCursor(constants[4], constants[1]);
				} else {
					pushMove(constants[9], constants[3], constants[3], constants[3]);
				}
			}
			break;
		case 4:
			if (localPlayer.script.step == 0) {
				if (TileMap2.tileType == constants[10]) {
					selectTile(constants[3]);
					moveCursor(constants[3], constants[1]);
				} else {
					pushMove(constants[10], constants[3], constants[3], constants[3]);
				}
			} else if (localPlayer.script.step == constants[1]) {
				if (TileMap2.tileType == constants[10]) {
					selectTile(constants[11]);
					moveCursor(constants[5], constants[1]);
				} else {
					pushMove(constants[10], constants[3], constants[3], constants[3]);
				}
			} else if (localPlayer.script.step == constants[4]) {
				// This step checks a different map id, constants[9], from the earlier steps of
				// stage 4.
				if (TileMap2.tileType == constants[9]) {
					selectTile(constants[12]);
					moveCursor(constants[6], constants[1]);
				} else {
					pushMove(constants[9], constants[3], constants[3], constants[3]);
				}
			}
			break;
		case 5:
			if (localPlayer.script.step == 0) {
				if (TileMap2.tileType == constants[13]) {
					selectTile(constants[3]);
					moveCursor(constants[5], constants[1]);
				} else {
					pushMove(constants[13], constants[3], constants[3], constants[3]);
				}
			} else if (localPlayer.script.step == constants[1]) {
				if (TileMap2.tileType == constants[13]) {
					selectTile(constants[14]);
					moveCursor(constants[15], constants[1]);
				} else {
					pushMove(constants[13], constants[3], constants[3], constants[3]);
				}
			}
			break;
		case 6:
			if (localPlayer.script.step == 0) {
				if (TileMap2.tileType == constants[16]) {
					selectTile(constants[3]);
					moveCursor(constants[3], constants[1]);
				} else {
					pushMove(constants[16], constants[3], constants[3], constants[3]);
				}
			} else if (localPlayer.script.step == constants[1]) {
				// The later steps each queue a move with constants[17] as the second argument and
				// sleep 500 ms, without checking the current map first.
				pushMove(constants[4], constants[17], constants[3], constants[3]);
				GameCore.sleepMillis(500L);
			} else if (localPlayer.script.step == constants[4]) {
				pushMove(constants[18], constants[17], constants[3], constants[3]);
				GameCore.sleepMillis(500L);
			} else if (localPlayer.script.step == constants[5]) {
				pushMove(constants[16], constants[17], constants[3], constants[3]);
				GameCore.sleepMillis(500L);
			}
			break;
		case 7:
			if (localPlayer.script.step == 0) {
				if (TileMap2.tileType == constants[18]) {
					selectTile(constants[3]);
					moveCursor(constants[3], constants[1]);
				} else {
					pushMove(constants[18], constants[3], constants[3], constants[3]);
				}
			} else if (localPlayer.script.step == constants[1]) {
				// The move is queued and the tile packet sent in the same call, without waiting
				// for travel to finish.
				pushMove(targetTile, constants[17], constants[3], constants[3]);
				Game.setTile(tileState, constants[2], constants[2]);
				Connection.getInstance().sendTripleE(tileState, constants[1], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[4]) {
				// The remaining steps differ only in the second triple argument, and at two of
				// them in a local setTile done first.
				Connection.getInstance().sendTripleE(tileState, constants[2], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[5]) {
				Connection.getInstance().sendTripleE(tileState, constants[1], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[6]) {
				Connection.getInstance().sendTripleE(tileState, constants[1], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[19]) {
				Connection.getInstance().sendTripleE(tileState, constants[4], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[20]) {
				Game.setTile(tileState, constants[2], constants[2]);
				Connection.getInstance().sendTripleE(tileState, constants[4], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[21]) {
				Connection.getInstance().sendTripleE(tileState, constants[2], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[22]) {
				Connection.getInstance().sendTripleE(tileState, constants[4], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[0]) {
				Connection.getInstance().sendTripleE(tileState, constants[4], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[23]) {
				Connection.getInstance().sendTripleE(tileState, constants[1], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[24]) {
				Game.setTile(tileState, constants[2], constants[2]);
				Connection.getInstance().sendTripleE(tileState, constants[2], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[25]) {
				Connection.getInstance().sendTripleE(tileState, constants[1], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[26]) {
				Connection.getInstance().sendTripleE(tileState, constants[4], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[27]) {
				Connection.getInstance().sendTripleE(tileState, constants[4], constants[3]);
				ThreadGate.waitD();
			} else if (localPlayer.script.step == constants[28]) {
				Connection.getInstance().sendTripleE(tileState, constants[1], constants[3]);
				ThreadGate.waitD();
			}
			break;
		case 8: {
			// Step 0 travels to the same map as stage 6. Any other step repeats the target move,
			// marks the tile and applies the matching variant as stage 0 does, then sleeps one
			// second.
			if (localPlayer.script.step == 0) {
				if (TileMap2.tileType == constants[16]) {
					selectTile(constants[3]);
					moveCursor(constants[3], constants[1]);
				} else {
					pushMove(constants[16], constants[3], constants[3], constants[3]);
				}
			} else {
				pushMove(targetTile, constants[17], constants[3], constants[3]);
				Game.markTile(tileState);
				TileDef tileDefinition = MapObject.tileDefs[tileState];
				for (int variant = constants[2]; variant < tileDefinition.frames.length; variant++) {
					if (tileDefinition.frames[variant][constants[2]].equals(targetKey)) {
						Game.setTile(tileState, variant, constants[2]);
						ThreadGate.waitD();
						GameCore.sleepMillis(1000L);
						break;
					}
				}
			}
			break;
		}
		}
	}

	// 解码加密字符串，末尾两字节为校验值，校验失败返回空串
	private static String decodeText(byte[] data) {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		// Each data byte is XORed with (i*13)&0xFF and with one key byte, and then another key
		// byte is subtracted, all modulo 256; at i=2, for example, the position term is 26.
		int length = data.length - 2;
		byte[] buffer = new byte[length];
		byte[] keys = new byte[] {};
		for (int i = 0; i < length; i++) {
			buffer[i] = (byte) ((data[i] & 0xFF ^ ((i * 13) & 0xFF) ^ (keys[(i * 7 + 3) & 0x0F] & 0xFF))
					- (keys[i & 0x0F] & 0xFF)
					& 0xFF);
		}
		// This is a rolling 16-bit hash, h = (h*31 + b) mod 65536, so bytes 0x41 then 0x42 give 65
		// and then 2081.
		int hash = 0;
		for (int i = 0; i < length; i++) {
			hash = (hash * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
		}
		// The last two bytes hold the expected hash big-endian; both a mismatch and a UTF-8
		// failure yield the empty string.
		int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
		if (hash != stored) {
			return "";
		}
		try {
			return new String(buffer, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
