package game17;

public class GroupTarget extends Task2 {
	private long lastRetry = 0L;
	private long lastRequest;
	private int group;
	private String targetName;
	private static int[] intData;
	static {
		stringInit();
		intDataInit();
	}
	@Override
	public String toString() {
		if (group == intData[0]) {
			return new StringBuilder(plainPrefix).append(targetName).toString();
		}
		return new StringBuilder(groupPrefix).append(group).append("/").append(targetName).toString();
	}
	private static String decodeText(byte[] arr) {
		int n = arr.length - 2;
		byte[] out = new byte[n];
		byte[] key = {};
		for (int i = 0; i < n; i++) {
			int a = arr[i] & 0xFF;
			int b = (i * 13) & 0xFF;
			int c = key[(i * 7 + 3) & 15] & 0xFF;
			int d = key[i & 15] & 0xFF;
			out[i] = (byte)((a ^ b ^ c) - d & 0xFF);
		}
		int cs = 0;
		for (int i = 0; i < n; i++) cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
		if (cs != (((arr[n] & 0xFF) << 8) | (arr[n+1] & 0xFF))) return "";
		try { return new String(out, 0, n, "UTF-8"); } catch(Exception e) { return ""; }
	}
	public GroupTarget(String name, int grp) {
		super.init();
		this.targetName = name;
		this.group = grp;
	}
	public GroupTarget(String name) {
		super.init();
		this.targetName = name;
		this.group = intData[0];
	}
	@Override
	protected void update() {
		boolean follow = canAct();

		// 사용 가능한 유닛 존재 여부 (그룹 필터 적용)
		int unitCount;
		if (group == intData[0]) {
			unitCount = hasIdleUnit() ? 1 : 0;
		} else {
			unitCount = countUnitsOf(group) > 0 ? intData[2] : intData[1];
		}

		if (isAvailable(Player.getMe())) {
			finish(intData[1] != 0);
			return;
		}

		if (unitCount != 0) {
			Pet2[] units = new Pet2[intData[3]];

			// 대상 팀원 접근
			Player target;
			if ((target = GameUtil.findByName(targetName)) != null) {
				if (Math.abs(target.posX - Player.getMe().posX) <= intData[4]
						&& Math.abs(target.posY - Player.getMe().posY) <= intData[4]) {
					// 오차 범위 내
					long curT = System.currentTimeMillis();
					if (curT - lastRequest >= 500L) {
						if (lastRetry == 0L || System.currentTimeMillis() - lastRetry >= 0L) {
							PacketSender.getInstance().sendIntK(target.unitId);
							lastRequest = System.currentTimeMillis();
						}
					}
				} else {
					// 오차 범위 밖 → 팀원 쪽으로 이동
					Player.moveTo(target.posX, target.posY);
				}
			}

			if (AppMain.busy) {
				// 그룹 필터 적용해서 유닛 선택
				int actualCount;
				int totalAvailable = (group == intData[0]) ? countAllUnits() : countUnitsOf(group);
				actualCount = (totalAvailable < intData[3]) ? totalAvailable : intData[3];
				AppMain.getProfile().mode = intData[1];

				Pet2[] selected = findUnits(actualCount, group);
				int selectedCount;
				if ((selectedCount = countUnits(selected)) > 0) {
					AppMain.pendingUnits = selected;
					PacketSender.getInstance().sendIndexedUnits(intData[1], AppMain.pendingUnits);
					AppMain.getProfile().state = intData[2];
					long stateT = System.currentTimeMillis();
					while (System.currentTimeMillis() - stateT < 300L) {
						GameUtil.sleepFor(100);
						if (!AppMain.busy) {
							if (follow) {
								reportAndClear(firstMessage, selectedCount, intData[1] != 0);
							}
							return;
						}
					}

					PacketSender.getInstance().sendEmptyRequestR();
					AppMain.getProfile().state = intData[2];
					if (!follow) {
						for (int i = intData[1]; i < intData[3]; i++) {
							if (selected[i] != null) {
								int slot = selected[i].energy;
								Player.getMe().activeItems[slot] = null;
							}
						}
					}
					if (follow) {
						// 팔로우 모드: 최대 15초 대기
						long waitStart = System.currentTimeMillis();
						while (AppMain.busy && (System.currentTimeMillis() - waitStart) < 15000L) {
							GameUtil.sleepFor(200);
						}
						if (AppMain.busy) {
							// 응답 타임아웃
							reportAndClear(waitMessage, selectedCount, intData[2] != 0);
							return;
						}
						// 로컬 activeItems에서 선택분 제거
						for (int i = intData[1]; i < intData[3]; i++) {
							if (selected[i] != null) {
								int slot = selected[i].energy;
								Player.getMe().activeItems[slot] = null;
							}
						}
						report(intData[2] != 0, secondMessage, selectedCount);
						lastRetry = System.currentTimeMillis();
					} else {
						// 비팔로우 모드: 응답 대기
						while (AppMain.busy) {
							GameUtil.sleepFor(200);
						}
					}
				} else {
					if (follow) {
						AutoPlay.currentTask = null;
					}
				}
			}
		} else {
			AutoPlay.logMessage(failMessage);
			AutoPlay.currentTask = null;
		}
	}

	private int countUnits(Pet2[] items) {
		int n = intData[1];
		if (items == null) return n;
		for (int i = intData[1]; i < items.length; i++) {
			if (items[i] != null) n++;
		}
		return n;
	}
	private int countUnitsOf(int type) {
		Pet2[] cur = Player.getMe().activeItems;
		int n = intData[1];
		for (int i = intData[1]; i < cur.length; i++) {
			if (cur[i] != null && !cur[i].dirty
					&& cur[i].status.typeCode == type) {
				n += cur[i].status.isTimed ? cur[i].age : 1;
			}
		}
		return n;
	}
	private boolean hasIdleUnit() {
		Pet2[] cur = Player.getMe().activeItems;
		for (int i = intData[1]; i < cur.length; i++) {
			if (cur[i] != null && !cur[i].dirty) {
				return intData[2] != 0;
			}
		}
		return intData[1] != 0;
	}
	private int countAllUnits() {
		// 그룹 필터 없이 전체 가용 유닛 수
		Pet2[] cur = Player.getMe().activeItems;
		int n = intData[1];
		for (int i = intData[1]; i < cur.length; i++) {
			if (cur[i] != null && !cur[i].dirty) n++;
		}
		return n;
	}
	private boolean canAct() {
		if (runner instanceof TravelTask && group != intData[0]) return intData[2] != 0;
		return intData[1] != 0;
	}
	private void reportAndClear(String msg, int count, boolean bLoop) {
		report(intData[1] != 0, msg, count);
		if (bLoop && AppMain.busy) AppMain.getProfile().clearState();
		AutoPlay.currentTask = null;
	}
	private void report(boolean enough, String msg, int count) {
		if (!canAct()) return;
		GameSettings.retryCount = group;
		GameSettings.frameCounter = count;
		if (enough) { GameSettings.lastFrame = intData[1]; return; }
		GameSettings.lastFrame += intData[2];
		if (GameSettings.syncState > 0) GameSettings.syncState -= intData[2];
	}
	public Pet2[] findUnits(int n, int type) {		Pet2[] allUnits = Player.getMe().activeItems;

		Pet2[] results = new Pet2[intData[3]];
		int writeIdx = intData[1];
		for (int i = intData[1]; i < allUnits.length; i++) {
			if (allUnits[i] == null || allUnits[i].dirty) continue;
			if (n > 0 && (type == intData[0] || allUnits[i].status.typeCode == type)) {
				results[writeIdx++] = allUnits[i];
				n--;
			}
		}
		return results;
	}
	private static String firstMessage, waitMessage, secondMessage, failMessage, plainPrefix, groupPrefix, intDataText;
	private static void stringInit() {
		firstMessage = decodeText(new byte[] {});
		waitMessage = decodeText(new byte[] {});
		secondMessage = decodeText(new byte[] {});
		failMessage = decodeText(new byte[] {});
		plainPrefix = decodeText(new byte[] {});
		groupPrefix = decodeText(new byte[] {});
		intDataText = decodeText(new byte[] {});
	}
	private static void intDataInit() {
		String s = intDataText;
		int len = s.length() / 4;
		intData = new int[len];
		for (int i = 0; i < len; i++) {
			intData[i] = (s.charAt(i*4)   << 24) | (s.charAt(i*4+1) << 16)
					| (s.charAt(i*4+2) << 8)  |  s.charAt(i*4+3);
		}
	}
}
