package gamePackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends Canvas implements GameInputHandler, Runnable {
	private static GameScreen instance;
	private static int counter;
	private static int transitionState;
	private int[] cellValues;
	private int[] rowValues;
	private int[] columnValues;
	private int[] extraValues;
	private static int speedFactor = 1;
	private static Random random = new Random();
	public static Font font = Font.getFont(0, 0, 8);
	public static short fontHeight;
	private static Graphics graphics;
	private static int keyStates;
	private static int currentKeys;
	private static int heldKeys;
	private static int releasedKeys;
	private static int inputDelay;
	private static boolean paused;
	private static boolean skipDelay;
	private Image[] glowImages;
	private Image[] bkImages;
	private Image centerImage;
	private Image[] centerImages;
	private Image[] lightImages;
	private Image[] altLightImages;
	private Image lightImage;
	private Image[] spareImages;
	private Image[] tiaoImages;
	private Image ringImage;
	private Image coolImage;
	private static Image attackImage;
	private static Image[] avatarImages = new Image[3];
	private static Image[] playBackgrounds = new Image[2];
	private static Image hammerImage;
	private Image overlayImage;
	private Image numberImage;
	private Image[] showBackgrounds;
	private Image scoreImage;
	private Image[] rightImages;
	private static boolean effectActive = false;
	private static Image failImage;
	private static long startTime;
	private int[] progressValues;
	private static int savedIndex;
	private byte[] progressBytes;
	private byte[] optionBytes;
	private boolean progressFlag;
	private long frameStart;
	private static byte bLevel;
	private static boolean soundOn;
	private static boolean introStarted;
	private static Player player;
	private Image[] frameImages;
	private static int gameState;
	private final int noPauseState;
	private boolean savedFlag;
	private int loadStep;
	private int fadeCount;
	private int fadeResult;
	private static int touchX;
	private static int touchY;
	private boolean hidden;
	private static int roundCount;
	private static int bestValue;
	private int levelValue;
	private static int introStep;
	private Random levelRandom;
	private int animFrame;
	private boolean clearedFlag;
	private boolean bonusFlag;
	private int savedScore;
	private boolean[] stageFlags;
	private int gameMode;
	private int randomIndex;
	private int levelType;
	private int totalScore;
	private int totalTime;
	private int introLevel;
	private byte[] settings;
	private int savedRank;
	private static int[] playerStats;
	private static int attackLevel;
	private static int defenseLevel;
	private static int speedLevel;
	private static int[] maxStats;
	private int[] itemCounts;
	private static boolean menuOpen;
	private boolean loading;
	private static int coins;
	private static int[] hitPoints;
	private int savedCount;
	private int hitPosition;
	private int[] hitCounters;
	private static int introTimer;
	private int textX;
	private int textY;
	private boolean[] unlocked;
	private int selection;

	/**
	 * Counts fadeCount up for step 1 and down for any other step, and moves loadStep on once
	 * fadeCount leaves 0..8. Starting from 0, the fade-in takes 9 calls and leaves fadeCount at 9,
	 * so the fade-out then takes 10 calls.
	 */
	private void fadeTransition(int duration, int step) {
		graphics.setColor(0);
		GameScreen.setClipRegion(0, 0, 240, 320);
		if (step == 1) {
			this.fadeCount++;
			if (this.fadeCount > 8) {
				this.loadStep = 1;
				return;
			}
		} else {
			this.fadeCount--;
			if (this.fadeCount < 0) {
				this.loadStep = 8;
			}
		}

	}

	/**
	 * Counts the same way as fadeTransition but reports through fadeResult. It is 1 once fadeCount
	 * passes 8 and -1 once it drops below 0. fadeCount itself is never clamped.
	 */
	private void drawFadeStep(int step) {
		graphics.setColor(0);
		GameScreen.setClipRegion(0, 0, 240, 320);
		if (step == 1) {
			this.fadeCount++;
			if (this.fadeCount > 8) {
				this.fadeResult = 1;
			}
		} else {
			this.fadeCount--;
			if (this.fadeCount < 0) {
				this.fadeResult = -1;
			}
		}

		// grid of black bars that grows with the fade counter
		for (int i = 0; i < 40; ++i) {
			// Bars repeat every 8 px, so a width of 8 or more fills the screen. 40 rows span 320
			// px, and columns past 240 fall outside the clip.
			graphics.fillRect(i << 3, 0, this.fadeCount, 320);
			graphics.fillRect(0, i << 3, 240, this.fadeCount);
		}

	}

	/**
	 * Loading is a state machine that advances one call at a time. Step 0 fades in, 1 loads
	 * images, 2 to 6 only advance, 7 fades out and 8 finishes. Steps 0 and 7 leave advancing
	 * loadStep to fadeTransition.
	 */
	private void loadResources() {
		GameScreen.fillScreen(0);
		stopMusic();
		counter = 0;
		this.loading = true;
		menuOpen = false;
		effectActive = false;
		drawText("\u88c5\u8f7d\u4e2d......", -1, 275, 16777215, 0);
		if (this.loadStep == 0) {
			bLevel = 0;
			if (transitionState == 0) {
				transitionState = 1;
			}

			this.fadeTransition(40, 1);
			return;
		}

		if (this.loadStep == 1) {
			this.prepareLevel();

			// All images share one try. The first IOException skips the remaining loads, yet
			// loading still moves on. Skipped slots stay null and are retried on the next load,
			// because each load checks for null first.
			try {
				if (this.coolImage == null) {
					this.coolImage = Image.createImage("/cool2.png");
				}

				if (this.numberImage == null) {
					this.numberImage = Image.createImage("/number1.png");
				}

				for (int i = 0; i < this.showBackgrounds.length; ++i) {
					// With settings[11] == 1 each slot gets its own showbg image; otherwise every
					// slot gets showbg0. A slot that is already filled is kept, whatever
					// settings[11] now holds.
					if (this.settings[11] == 1) {
						if (this.showBackgrounds[i] == null) {
							this.showBackgrounds[i] = loadImage("showbg" + i);
						}
					} else if (this.showBackgrounds[i] == null) {
						this.showBackgrounds[i] = loadImage("showbg0");
					}
				}

				if (this.scoreImage == null) {
					this.scoreImage = Image.createImage("/score.png");
				}

				if (this.centerImage == null) {
					this.centerImage = Image.createImage("/center.png");
				}

				for (int i = 0; i < this.centerImages.length; ++i) {
					if (this.centerImages[i] == null) {
						this.centerImages[i] = Image.createImage("/center" + i + ".png");
					}
				}

				for (int i = 0; i < this.rightImages.length; ++i) {
					if (this.rightImages[i] == null) {
						this.rightImages[i] = Image.createImage("/right.png");
					}
				}

				if (attackImage == null) {
					attackImage = Image.createImage("/attackpro.png");
				}

				if (this.lightImage == null) {
					this.lightImage = Image.createImage("/guang.png");
				}

				// Modes 0 and 2 use lightImages and mode 1 uses altLightImages; other modes load
				// neither. Mode 1 takes its count from lightImages, so altLightImages needs at
				// least that many slots.
				if (this.gameMode != 0 && this.gameMode != 2) {
					if (this.gameMode == 1) {
						for (int i = 0; i < this.lightImages.length; ++i) {
							if (this.altLightImages[i] == null) {
								this.altLightImages[i] = loadImage("guangg" + i);
							}
						}
					}
				} else {
					for (int i = 0; i < this.lightImages.length; ++i) {
						if (this.lightImages[i] == null) {
							this.lightImages[i] = loadImage("guang" + i);
						}
					}
				}

				for (int i = 0; i < this.bkImages.length; ++i) {
					if (this.bkImages[i] == null) {
						this.bkImages[i] = loadImage("bk" + i);
					}
				}

				for (int i = 0; i < this.glowImages.length; ++i) {
					if (this.glowImages[i] == null) {
						this.glowImages[i] = loadImage("guangmang" + i);
					}
				}

				for (int i = 0; i < this.tiaoImages.length; ++i) {
					if (this.tiaoImages[i] == null) {
						this.tiaoImages[i] = loadImage("tiao-4");
					}
				}

				if (this.ringImage == null) {
					this.ringImage = loadImage("tiao4_ring");
				}

				for (int i = 0; i < avatarImages.length; ++i) {
					if (avatarImages[i] == null) {
						avatarImages[i] = loadImage("touxiang0" + (i + 1));
					}
				}

				if (hammerImage == null) {
					hammerImage = loadImage("chuizi");
				}

				// playBackgrounds are reloaded on every load, unlike the images above, which load
				// only when null.
				if (this.gameMode != 0 && this.gameMode != 2) {
					if (this.gameMode == 1) {
						if (this.settings[11] == 1) {
							playBackgrounds[1] = loadImage("playbk1");
						} else {
							playBackgrounds[1] = loadImage("playbk0");
						}
					}
				} else {
					playBackgrounds[0] = loadImage("playbk0");
				}

				if (failImage == null) {
					failImage = loadImage("shibai");
				}
			} catch (IOException e) {
				;
			}

			counter = 0;
		}

		if (this.loadStep == 7) {
			this.fadeTransition(40, 2);
			return;
		}

		if (this.loadStep == 8) {
			this.loadStep = 0;
			transitionState = 0;
			startTime = System.currentTimeMillis();
			switch (this.levelType) {
				case 0:
					// Taking % 10 before Math.abs keeps randomIndex in 0..9 and avoids abs of
					// Integer.MIN_VALUE. For example, nextInt() = -23 gives -3, then 3.
					this.randomIndex = this.randomIndex = Math.abs(this.levelRandom.nextInt() % 10);
					if (this.introLevel == 0) {
						int index = 0;
						// introStarted is static, so the intro counters reset only while it is
						// still false, not on every load.
						if (!introStarted) {
							introStep = 0;
							introTimer = 0;
							introStarted = true;
							DialogHelper.setActive(false);
						}
					}
					break;
				case 1:
					this.randomIndex = Math.abs(this.levelRandom.nextInt() % 10);
					break;
				case 2:
					this.randomIndex = this.randomIndex = Math.abs(this.levelRandom.nextInt() % 10);
					break;
				default:
					break;
			}

			this.animFrame = 0;
			GameScreen screen = this;
			this.frameImages[0] = null;
			screen.frameImages[1] = null;
			screen.frameImages[2] = null;
			screen.frameImages[3] = null;
			screen.overlayImage = null;
			gameState = 7;
			this.selection = 99;
			return;
		}

		this.loadStep++;
	}

	// maps a key code to its bit in the key state masks
	private static int getKeyMask(int keyCode) {
		// Each direction key and the fire key set two bits: their own and the bit of one digit
		// key. For example, -5 gives 16416 = 16384 + 32, and 32 is the bit for '5'. The direction
		// checks below test these pairs.
		switch (keyCode) {
			case -7:
				return 65536;
			case -6:
				return 32768;
			case -5:
				return 16416;
			case -4:
				return 8256;
			case -3:
				return 4112;
			case -2:
				return 2304;
			case -1:
				return 1028;
			default:
				switch (keyCode) {
					// Each digit shares its bit with one letter key code, so 48 and 109 both give
					// 1. Key codes 35/106 and 42/117 take bits 19 and 18.
					case 35:
					case 106:
						return 524288;
					case 42:
					case 117:
						return 262144;
					case 48:
					case 109:
						return 1;
					case 49:
					case 114:
						return 2;
					case 50:
					case 116:
						return 4;
					case 51:
					case 121:
						return 8;
					case 52:
					case 102:
						return 16;
					case 53:
					case 103:
						return 32;
					case 54:
					case 104:
						return 64;
					case 55:
					case 118:
						return 128;
					case 56:
					case 98:
						return 256;
					case 57:
					case 110:
						return 512;
					default:
						return 0;
				}
		}
	}

	public final void keyPressed(int keyCode) {
		// While inputDelay is above zero, presses are dropped. run() lowers it once per frame, so
		// it counts frames. Releases are never blocked.
		if (inputDelay > 0) {
			return;
		} else {
			// This assigns rather than ORs, so a new press replaces every bit from an earlier
			// press. An unmapped key gives 0 and clears the state.
			keyStates = GameScreen.getKeyMask(keyCode);
		}
	}

	public final void keyReleased(int keyCode) {
		int mask = GameScreen.getKeyMask(keyCode);
		// Keys found in heldKeys are cleared from keyStates at once. Any other key is only added
		// to releasedKeys.
		if ((heldKeys & mask) != 0) {
			keyStates &= ~mask;
		} else {
			releasedKeys |= mask;
		}

	}

	public final void pointerPressed(int x, int y) {
		touchX = x;
		touchY = y;
		// bottom corners act as the soft keys
		if (touchX > 1 && touchX < 50 && touchY > 270 && touchY < 320) {
			// Covers x 2..49 or 191..239 with y 271..319. The point is zeroed once it becomes a
			// soft-key press; taps elsewhere keep their coordinates.
			touchY = 0;
			touchX = 0;
			keyStates = GameScreen.getKeyMask(-6);
		} else if (touchX > 190 && touchX < 240 && touchY > 270 && touchY < 320) {
			touchY = 0;
			touchX = 0;
			keyStates = GameScreen.getKeyMask(-7);
		}

	}

	public final void pointerReleased(int x, int y) {
		// Both soft keys are released because the press position is not kept.
		this.keyReleased(-6);
		this.keyReleased(-7);
		touchY = 0;
		touchX = 0;
	}

	public final void keyRepeated(int keyCode) {
		if (inputDelay > 0) {
			return;
		} else {
			keyStates = GameScreen.getKeyMask(keyCode);
		}
	}

	protected final void hideNotify() {
		if (gameState != noPauseState && !hidden) {
			// The hidden flag stops a second hide from stopping the player again. This is skipped
			// in noPauseState, and any player error is ignored.
			hidden = true;
			if (soundOn) {
				try {
					if (player != null) {
						player.stop();
					}
				} catch (Exception e) {
					;
				}
			}
		}

	}

	protected final void showNotify() {
		GameScreen.playMusic(2);
	}

	public final void run() {
		fontHeight = (short) font.getHeight();
		this.textX = 3;
		this.textY = 245;
		Thread.yield();
		GameScreen screen = this;

		while (gameState != 0) {
			Thread.yield();
			// While paused the loop only yields. quitGame sets this so that no frames are drawn
			// during shutdown.
			if (!paused) {
				if (inputDelay > 0) {
					--inputDelay;
				}

				screen.frameStart = System.currentTimeMillis();
				// Drawing goes through the static instance, which must be set before this thread
				// starts. serviceRepaints waits for paint to finish, so the 75 ms includes drawing
				// time.
				instance.repaint();
				instance.serviceRepaints();
				// skipDelay turns off the 75 ms frame cap; with the cap on, the loop runs at most
				// about 13 frames a second. The wait also ends whenever elapsed is not positive,
				// so a clock set backwards cannot hang it.
				if (!skipDelay) {
					long elapsed;
					// wait until at least 75 ms have passed since the frame started
					do {
						Thread.yield();
					} while ((elapsed = System.currentTimeMillis() - screen.frameStart) < 75L && elapsed > 0L);
				}
			}
		}

		stopMusic();
		GameMidlet.instance.destroyApp(true);
	}

	private void quitGame() {
		paused = true;
		skipDelay = true;
		GameMidlet.instance.destroyApp(true);
	}

	private void saveLevel() {
		byte[] bs = null;

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut;
			(dataOut = new DataOutputStream(out)).writeInt(this.levelValue);
			bs = out.toByteArray();
			out.close();
			dataOut.close();
		} catch (Exception e) {
			;
		}

		try {
			RecordStore store;
			// Record 1 holds a single int. If writing failed, bs is null, and the exception that
			// follows here is caught, so nothing is stored.
			if ((store = RecordStore.openRecordStore("Level", true)).getNumRecords() > 0) {
				store.setRecord(1, bs, 0, bs.length);
			} else {
				store.addRecord(bs, 0, bs.length);
			}
		} catch (Exception e) {
			;
		}
	}

	private boolean loadLevel() {
		try {
			RecordStore store;
			// The store is created if absent, so a first run returns false instead of throwing,
			// and levelValue stays unchanged.
			if ((store = RecordStore.openRecordStore("Level", true)).getNumRecords() <= 0) {
				return false;
			}
			byte[] record = store.getRecord(1);
			ByteArrayInputStream in = new ByteArrayInputStream(record);
			DataInputStream dataIn = new DataInputStream(in);
			this.levelValue = dataIn.readInt();
			dataIn.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Record 1 layout is three booleans, savedScore, the settings bytes, five ints, then the
	 * stageFlags booleans. loadGame reads in the same order, so settings and stageFlags must keep
	 * their lengths between a save and a load.
	 */
	private void saveGame(String name) {
		byte[] bs = null;

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut;
			(dataOut = new DataOutputStream(out)).writeBoolean(this.savedFlag);
			dataOut.writeBoolean(this.clearedFlag);
			dataOut.writeBoolean(this.bonusFlag);
			dataOut.writeInt(this.savedScore);

			for (int i = 0; i < this.settings.length; ++i) {
				dataOut.writeByte(this.settings[i]);
			}

			dataOut.writeInt(this.savedCount);
			dataOut.writeInt(this.savedRank);
			dataOut.writeInt(this.totalScore);
			dataOut.writeInt(this.totalTime);
			dataOut.writeInt(bestValue);

			for (int i = 0; i < this.stageFlags.length; ++i) {
				dataOut.writeBoolean(this.stageFlags[i]);
			}

			bs = out.toByteArray();
			out.close();
			dataOut.close();
		} catch (Exception e) {
			;
		}

		try {
			RecordStore store;
			if ((store = RecordStore.openRecordStore(name, true)).getNumRecords() > 0) {
				store.setRecord(1, bs, 0, bs.length);
			} else {
				store.addRecord(bs, 0, bs.length);
			}
		} catch (Exception e) {
			;
		}
	}

	/**
	 * True only when the store already exists, since opening without create throws otherwise.
	 */
	private static boolean hasRecordStore(String name) {
		RecordStore store = null;

		try {
			store = RecordStore.openRecordStore(name, false);
		} catch (Exception e) {
			System.out.println("\u9519\u8bef\u4fe1\u606f\uff01\uff01\uff01");
		}

		return store != null;
	}

	private boolean loadGame(String name) {
		try {
			RecordStore store;
			// Opened without create, so a missing store throws and the method returns false.
			// Fields read before a failure keep their new values.
			if ((store = RecordStore.openRecordStore(name, false)).getNumRecords() <= 0) {
				return false;
			}
			byte[] record = store.getRecord(1);
			ByteArrayInputStream in = new ByteArrayInputStream(record);
			DataInputStream dataIn = new DataInputStream(in);
			this.savedFlag = dataIn.readBoolean();
			this.clearedFlag = dataIn.readBoolean();
			this.bonusFlag = dataIn.readBoolean();
			this.savedScore = dataIn.readInt();

			for (int i = 0; i < this.settings.length; ++i) {
				this.settings[i] = dataIn.readByte();
			}

			this.savedCount = dataIn.readInt();
			this.savedRank = dataIn.readInt();
			this.totalScore = dataIn.readInt();
			this.totalTime = dataIn.readInt();
			bestValue = dataIn.readInt();

			for (int i = 0; i < this.stageFlags.length; ++i) {
				this.stageFlags[i] = dataIn.readBoolean();
			}

			dataIn.close();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean loadProgress() {
		try {
			RecordStore store;
			// Values must be read in stored order. Values that are not kept are still read so
			// later fields stay aligned. progressFlag is read twice, and the later value wins. A
			// short record returns false but keeps every field read before it.
			if ((store = RecordStore.openRecordStore("dongganjiewu", true)).getNumRecords() <= 0) {
				return false;
			}
			byte[] record = store.getRecord(1);
			ByteArrayInputStream in = new ByteArrayInputStream(record);
			DataInputStream dataIn;
			(dataIn = new DataInputStream(in)).readInt();

			for (int i = 0; i < this.unlocked.length; ++i) {
				this.unlocked[i] = dataIn.readBoolean();
			}

			for (int i = 0; i < this.progressValues.length; ++i) {
				this.progressValues[i] = dataIn.readInt();
			}

			this.progressFlag = dataIn.readBoolean();

			for (int i = 0; i < this.progressBytes.length; ++i) {
				this.progressBytes[i] = dataIn.readByte();
			}

			for (int i = 0; i < this.optionBytes.length; ++i) {
				this.optionBytes[i] = dataIn.readByte();
			}

			for (int i = 0; i < this.itemCounts.length; ++i) {
				this.itemCounts[i] = dataIn.readInt();
			}

			dataIn.readInt();
			dataIn.readInt();
			dataIn.readInt();
			dataIn.readInt();
			playerStats[0] = dataIn.readInt();
			playerStats[1] = dataIn.readInt();
			playerStats[2] = dataIn.readInt();
			playerStats[3] = dataIn.readInt();
			maxStats[0] = dataIn.readInt();
			maxStats[1] = dataIn.readInt();
			maxStats[2] = dataIn.readInt();
			maxStats[3] = dataIn.readInt();

			for (int i = 0; i < hitPoints.length; ++i) {
				hitPoints[i] = dataIn.readInt();
			}

			coins = dataIn.readInt();
			dataIn.readBoolean();
			dataIn.readBoolean();
			dataIn.readInt();
			attackLevel = dataIn.readInt();
			defenseLevel = dataIn.readInt();
			speedLevel = dataIn.readInt();
			dataIn.readInt();
			this.progressFlag = dataIn.readBoolean();
			dataIn.readBoolean();
			savedIndex = dataIn.readInt();
			dataIn.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 1 if the direction's key is down, 2 if any other listed key is down, else 0
	private int getDirectionInput(int direction) {
		switch (direction) {
			case 0:
				if (isLeftPressed()) {
					return 1;
				}

				if ((currentKeys & 0x6d64) != 0) {
					return 2;
				}
				break;
			case 1:
				if (isUpPressed()) {
					return 1;
				}

				if ((currentKeys & 0x7970) != 0) {
					return 2;
				}
				break;
			case 2:
				if (isDownPressed()) {
					return 1;
				}

				if ((currentKeys & 0x6b7d) != 0) {
					return 2;
				}
				break;
			case 3:
				if (isRightPressed()) {
					return 1;
				}

				if ((currentKeys & 0x5d34) != 0) {
					return 2;
				}
				break;
			default:
				break;
		}

		return 0;
	}

	private static boolean isDownPressed() {
		// 0x900 = 2048 + 256, the down key plus the '8' bit.
		if ((currentKeys & 0x900) != 0) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isUpPressed() {
		// 0x404 = 1024 + 4, the up key plus the '2' bit, matching getKeyMask(-1).
		if ((currentKeys & 0x404) != 0) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isLeftPressed() {
		// 0x1010 = 4096 + 16, the left key plus the '4' bit.
		if ((currentKeys & 0x1010) != 0) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isRightPressed() {
		// 0x2040 = 8192 + 64, the right key plus the '6' bit.
		if ((currentKeys & 0x2040) != 0) {
			return true;
		} else {
			return false;
		}
	}

	// damage is reduced by 10 for each defense level above the first
	private void applyHit(int damage) {
		// hitPosition 1, 3, 7 and 9 select hitPoints and hitCounters 0 to 3. Any other value only
		// runs the clamp below.
		switch (this.hitPosition) {
			case 1:
				// Worked example: damage 35 at defenseLevel 3 removes 35 - 20 = 15 points. Damage
				// 15 at the same level gives -5 and leaves both points and counter unchanged. A
				// result of exactly 0 still lowers the counter.
				if (damage - (defenseLevel - 1) * 10 < 0) {
					int[] points = hitPoints;
					points[0] = points[0];
					break;
				}
				hitPoints[0] -= damage - (defenseLevel - 1) * 10;
				if (this.hitCounters[0] > 0) {
					this.hitCounters[0]--;
				}
				break;
			case 3:
				if (damage - (defenseLevel - 1) * 10 < 0) {
					int[] points = hitPoints;
					points[1] = points[1];
					break;
				}
				hitPoints[1] -= damage - (defenseLevel - 1) * 10;
				if (this.hitCounters[1] > 0) {
					this.hitCounters[1]--;
				}
				break;
			case 7:
				if (damage - (defenseLevel - 1) * 10 < 0) {
					int[] points = hitPoints;
					points[2] = points[2];
					break;
				}
				hitPoints[2] -= damage - (defenseLevel - 1) * 10;
				if (this.hitCounters[2] > 0) {
					this.hitCounters[2]--;
				}
				break;
			case 9:
				if (damage - (defenseLevel - 1) * 10 < 0) {
					int[] points = hitPoints;
					points[3] = points[3];
					break;
				}
				hitPoints[3] -= damage - (defenseLevel - 1) * 10;
				if (this.hitCounters[3] > 0) {
					this.hitCounters[3]--;
				}
				break;
			default:
				break;
		}

		// Clamps any negative counter back to 0.
		for (int i = 0; i < this.hitCounters.length; ++i) {
			if (this.hitCounters[i] < 0) {
				this.hitCounters[i] = 0;
			}
		}

	}
}
