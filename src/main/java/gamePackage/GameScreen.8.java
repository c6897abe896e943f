package gamePackage;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Most fields are static, so every instance shares them.
 */
public final class GameScreen extends Canvas implements GameConstants,Runnable{
	private static int globalTimer;
	private static int stateStep;
	private int[] workValues;
	private int[] auxValues;
	private int[] extraValues;
	private static int menuIndex = 1;
	private static Random random = new Random();
	private boolean activeFlag;
	public static Font font = Font.getFont(0, 0, 8);
	public static short lineHeight; // 行距
	private static Graphics graphics;
	private static int lastKeyBits;
	private static int keyPressedBits;
	private static int keyHeldBits;
	private static int tickCount;
	private static boolean inputBlocked;
	private boolean showScore;
	private Image[] menuImages;
	private Image[] buttonImages;
	private Image[] pauseImages;
	private Image[] effectImages;
	private Image noteImage;
	private static Image flashImage;
	private Image splashImage;
	private Image digitImage;
	private Image[] spriteImages;
	private static long frameStartTime;
	private String[] textLines;
	private static int levelIndex;
	private byte[] levelDifficulty;
	private static int notesRemaining;
	private static int loadCounter;
	private static int[] menuItems;
	private static int selectedItem;
	private static int menuItemCount;
	private static int loadStep;
	private static boolean soundOn;
	private static boolean dialogShowing;
	private static Player musicPlayer;
	private static Image selectRoleImage;
	private static Image selectRoleMirrorImage;
	private Image backImage;
	private Image frontImage;
	private Image[] textFrameImages;
	private static Image overlayImage;
	private static int gameState;
	private static int lastState;
	private int horizontalLaneY;
	private int upLaneX;
	private int downLaneX;
	private int[] noteSpeeds;
	private int[] spawnRates;
	// 每个音符: [0]状态(0空闲,1移动,2击中) [1]位置 [2]方向 [3]击中计时
	private int[][] notes;
	private int pressedLane;
	private static int score;
	private Image headImage;
	private int headTimer;
	private int headPosition;
	private boolean headVisible;
	private int spawnCount;
	private int spawnRateBonus;
	private int speedBonus;
	private int playerStep;
	private boolean spawnPaused;
	private static int dialogPage;
	private Image dialogImage;
	private boolean paused;
	private int playMode;
	private boolean pauseLocked;
	private static boolean musicPaused;
	private byte[] options;
	private int laneEffectTimer;
	private int digitOffset;
	private static int gameMode;
	private static long pausedMediaTime;
	private static int[] lifeValues;
	private int scoreX;
	private int scoreY;
	private byte hitFlag;
	private int effectX;
	private int effectY;
	private static int pendingSelection;
	private int introStep;
	private static int dialogIndex;
	private int flashTick;
	private int flashX;
	private int flashY;

	private void runSelectMenu() {
		setSoftKeys("确定", null);
		stateStep++;
		int centerY = 160;
		GameScreen screen = this;
		// Lines are centred on y 160 and raised 13, and the first one sits one lineHeight below
		// textY. Example: 3 lines of 16 px give textY 123 and lines at 139, 155 and 171.
		int textY = 160 - textLines.length * lineHeight / 2;
		int lineIndex = 0;
		int lineNumber = 1;
		textY -= 13;
		for (; lineIndex < screen.textLines.length; lineIndex++) {
			String line;
			drawStringAt(line = screen.textLines[lineIndex], -1, textY + lineNumber * lineHeight, 0, 16777215, 20);
			lineNumber++;
		}
		if (menuItemCount > 1) {
			if ((keyPressedBits & 0x1414) != 0) {
				// 跳过被禁用的选项
				do {
					// menuIndex wraps within 1..length-4 and skips entries with bit 0x20000 set,
					// so index 0 and the last three entries are never reached by the keys.
					if (--menuIndex <= 0) {
						menuIndex = menuItems.length - 4;
					}
				} while ((menuItems[menuIndex] & 0x20000) != 0);
				stateStep = 0;
			} else if ((keyPressedBits & 0x2940) != 0) {
				do {
					if (++menuIndex > menuItems.length - 4) {
						menuIndex = 1;
					}
				} while ((menuItems[menuIndex] & 0x20000) != 0);
				stateStep = 0;
			}
			// Confirm is a bit of 0x4020 or 0x8000, the same keys (49184 is 0xC020) that turn
			// dialog pages.
			if (((keyPressedBits & 0x4020) != 0 || (keyPressedBits & 0x8000) != 0) && menuItemCount > 1) {
				selectedItem = menuItems[menuIndex];
				pendingSelection = 3;
			}
		} else {
			// With one item or none, the last entry is chosen without a key press. With none it is
			// applied at once and stateStep stays as incremented.
			selectedItem = menuItems[menuItems.length - 1];
			pendingSelection = 3;
			if (menuItemCount == 0) {
				selectMenuItem(selectedItem);
				return;
			}
		}
		if (pendingSelection > 0) {
			selectMenuItem(selectedItem);
			stateStep = -1;
			pendingSelection = 0;
		}
	}

	/**
	 * Advances one load step per frame, then enters state 5 with music or silence according to
	 * soundOn.
	 */
	private void runLoading() {
		clearScreen(0);
		// First frame only: it resets counters and sets stateStep to 1, so this setup runs once.
		if (stateStep <= 0) {
			fillRect(0, 0, 240, 320);
			switchScene(5, 1);
			setInputLock(0);
			stateStep = 0;
			loadCounter = 0;
			clearScreen(0);
			stateStep = 1;
		}
		drawStringCentered("装载中......", -1, 275, 16777215, 0);
		// 每帧载入一步
		if (loadStep != 0) {
			if (loadStep == 1) {
				System.gc();
			} else if (loadStep != 2) {
				if (loadStep == 3) {
					if (splashImage == null) {
						splashImage = loadImage("splash1");
					}
				} else if ((loadStep < 4 || loadStep > 12) && (loadStep < 13 || loadStep >= 14)) {
					if (loadStep != 15) {
						if (!soundOn) {
							silenceSound();
						} else {
							playSound(10);
						}
						gameState = 5;
						stateStep = 1;
						introStep = 0;
						return;
					}
					for (int frame = 0; frame < textFrameImages.length; frame++) {
						textFrameImages[frame] = loadImage(new StringBuffer().append("textkuang").append(frame).toString());
					}
				}
			}
		}
		loadStep++;
	}

	/**
	 * One game frame covers the dialog, life check, spawning, note movement and hit judging, lane
	 * keys, drawing, score, flash and pause.
	 */
	private void runGame() {
		frameStartTime = System.currentTimeMillis();
		// While a dialog shows, only the dialog is drawn and handled, and game logic waits.
		if (dialogShowing) {
			drawBackground();
			GameScreen screen = this;
			if (dialogShowing) {
				if (screen.dialogImage == null) {
					screen.dialogImage = loadImage("dalog");
				}
				drawImageRegion(screen.dialogImage, 0, 320 - screen.dialogImage.getHeight(), 240, screen.dialogImage.getHeight(), 0, 0);
				// The box x is (240 - ten wide chars) >> 3, which is 10 with 16-px chars. The
				// two-line box is centred in 42 px starting 55 above the bottom, so with
				// lineHeight 16, y = 5 + 265 = 270.
				TextBox.drawText(graphics, DIALOG_TEXTS[dialogIndex], 14269306, 240 - font.charWidth('哈') * 10 >> 3, (42 - (lineHeight << 1) >> 1) + 320 - 55,
						font.charWidth('哈') * 10, lineHeight << 1);
				String text = "";
				graphics.setClip(0, 0, 240, 320);
				graphics.setColor(0);
				graphics.drawString(text, 21, 225, 0);
				graphics.drawString(text, 19, 225, 0);
				graphics.drawString(text, 20, 226, 0);
				graphics.drawString(text, 20, 224, 0);
				graphics.setColor(16777215);
				graphics.drawString(text, 20, 225, 0);
				// A press first reveals the whole page, then turns the page, and the dialog closes
				// after the last page.
				if (isKeyPressed(49184)) {
					if (TextBox.isPageDone()) {
						dialogPage++;
						if (!TextBox.nextPage()) {
							dialogShowing = false;
							TextBox.reset(false);
							return;
						}
					} else {
						TextBox.showAll();
					}
				}
			}
			return;
		}
		// A life at or below zero ends the game, yet the frame still runs on and draws.
		for (int index = 0; index < lifeValues.length; index++) {
			if (lifeValues[index] <= 0) {
				System.out.println("进入得分界面1");
				finishGame();
				gameState = 18;
			}
		}
		// 音乐结束后不再产生音符
		if (musicPlayer != null && musicPlayer.getState() != 400 && musicPlayer.getState() != 0 && !musicPaused) {
			notesRemaining = 0;
		}
		GameScreen screen = this;
		drawBackground();
		GameScreen game = this;
		int index = 0;
		while (true) {
			if (index >= lifeValues.length) {
				if (game.playMode == 0) {
					game.updatePlayer();
				} else if (game.playMode == 1) {
					game.updatePlayer();
				} else if (game.playMode == 2) {
					game.updatePlayer();
				}
				if (notesRemaining > 0) {
					// Rate and speed tables are indexed by the level's difficulty in gameMode 1
					// and by 1 otherwise. A spawn also needs the next check, which passes about 8
					// times in 10 (abs of nextInt() % 10 is 0 to 9 and spawns on 2 to 9). It also
					// needs a free slot: with none free nothing spawns, and notesRemaining is not
					// used up.
					if (game.randomChance(game.spawnRates[gameMode == 1 ? game.levelDifficulty[levelIndex] : (byte) 1] + game.spawnRateBonus) && !game.spawnPaused) {
						GameScreen spawner = game;
						if (Math.abs(random.nextInt() % 10) >= 2) {
							// Lane 0 runs right from -25 to 93, lane 1 runs down from 37 to 152,
							// lane 2 runs up from 345 to 183, and lane 3 runs left from 159 to 51.
							for (int slot = 0; slot < spawner.notes.length; slot++) {
								if (spawner.notes[slot][0] == 0) {
									spawner.notes[slot][0] = 1;
									spawner.notes[slot][2] = Math.abs(random.nextInt() % 4);
									switch (spawner.notes[slot][2]) {
										case 0:
											spawner.notes[slot][1] = -25;
											break;
										case 1:
											spawner.notes[slot][1] = 37;
											break;
										case 2:
											spawner.notes[slot][1] = 345;
											break;
										case 3:
											spawner.notes[slot][1] = 159;
											break;
										default:
											break;
									}
									spawner.notes[slot][3] = 0;
									notesRemaining--;
									spawner.spawnCount++;
									// Every 20th placed note shows a head at position 1, 3, 7 or 9
									// with a timer of 10, reloading the image each time.
									if (spawner.spawnCount >= 20) {
										spawner.spawnCount = 0;
										int position = (new int[]{1, 3, 7, 9})[Math.abs(random.nextInt() % 4)];
										GameScreen headOwner = spawner;
										spawner.headPosition = position;
										headOwner.headVisible = true;
										headOwner.headTimer = 10;
										headOwner.headImage = loadImage("tou2");
									}
									break;
								}
							}
						}
					}
				} else if (game.randomChance(100)) {
					game.playSound(10);
					gameState = 18;
					break;
				}
				// Each note moves first, then a note past its lane's end is missed before any hit
				// check, so a held key cannot save it. Lanes 0 and 3 step speed + bonus - 2 per
				// frame, and lanes 1 and 2 step speed + bonus - 1.
				for (int slot = 0; slot < game.notes.length; slot++) {
					if (game.notes[slot][0] == 1) {
						switch (game.notes[slot][2]) {
							case 0:
								game.notes[slot][1] += game.noteSpeeds[gameMode == 1 ? game.levelDifficulty[levelIndex] : (byte) 1] + game.speedBonus - 2;
								if (game.notes[slot][1] > 93) {
									game.notes[slot][0] = 0;
									game.missNote();
									break;
								}
								// A key on this lane while the note is within 55..93 counts as a
								// hit: above 85 grades 2, above 70 grades 1, above 55 grades 0.
								// With options[6] set, every hit is judged as (0, 1) whatever the
								// lane or timing.
								if (game.notes[slot][1] >= 55 && game.notes[slot][1] <= 93 && game.keyStateForLane(game.notes[slot][2]) == 1) {
									if (game.options[6] == 0) {
										if (game.notes[slot][1] > 85 && game.notes[slot][1] <= 93) {
											game.judgeHit(2, 0);
										}
										if (game.notes[slot][1] > 70 && game.notes[slot][1] <= 85) {
											game.judgeHit(1, 0);
										}
										if (game.notes[slot][1] > 55 && game.notes[slot][1] <= 70) {
											game.judgeHit(0, 0);
										}
									} else {
										if (game.notes[slot][1] > 85 && game.notes[slot][1] <= 93) {
											game.judgeHit(0, 1);
										}
										if (game.notes[slot][1] > 70 && game.notes[slot][1] <= 85) {
											game.judgeHit(0, 1);
										}
										if (game.notes[slot][1] > 55 && game.notes[slot][1] <= 70) {
											game.judgeHit(0, 1);
										}
									}
									game.notes[slot][0] = 2;
								}
								break;
							case 1:
								game.notes[slot][1] += game.noteSpeeds[gameMode == 1 ? game.levelDifficulty[levelIndex] : (byte) 1] + game.speedBonus - 1;
								if (game.notes[slot][1] > 152) {
									game.notes[slot][0] = 0;
									game.missNote();
									break;
								}
								if (game.notes[slot][1] >= 114 && game.notes[slot][1] <= 152 && game.keyStateForLane(game.notes[slot][2]) == 1) {
									if (game.options[6] == 0) {
										if (game.notes[slot][1] >= 145 && game.notes[slot][1] <= 152) {
											game.judgeHit(2, 1);
										}
										if (game.notes[slot][1] >= 130 && game.notes[slot][1] < 145) {
											game.judgeHit(1, 1);
										}
										if (game.notes[slot][1] >= 114 && game.notes[slot][1] < 130) {
											game.judgeHit(0, 1);
										}
									} else {
										if (game.notes[slot][1] >= 145 && game.notes[slot][1] <= 152) {
											game.judgeHit(0, 1);
										}
										if (game.notes[slot][1] >= 130 && game.notes[slot][1] < 145) {
											game.judgeHit(0, 1);
										}
										if (game.notes[slot][1] >= 114 && game.notes[slot][1] < 130) {
											game.judgeHit(0, 1);
										}
									}
									game.notes[slot][0] = 2;
								}
								break;
							case 2:
								game.notes[slot][1] -= game.noteSpeeds[gameMode == 1 ? game.levelDifficulty[levelIndex] : (byte) 1] + game.speedBonus - 1;
								if (game.notes[slot][1] < 183) {
									game.notes[slot][0] = 0;
									game.missNote();
									break;
								}
								// On the two decreasing lanes the top grade sits at the early end
								// of the window, 208..220 here and 78..88 on lane 3.
								if (game.notes[slot][1] >= 183 && game.notes[slot][1] <= 220 && game.keyStateForLane(game.notes[slot][2]) == 1) {
									if (game.options[6] == 0) {
										if (game.notes[slot][1] >= 183 && game.notes[slot][1] < 195) {
											game.judgeHit(0, 2);
										}
										if (game.notes[slot][1] >= 195 && game.notes[slot][1] < 208) {
											game.judgeHit(1, 2);
										}
										if (game.notes[slot][1] >= 208 && game.notes[slot][1] < 220) {
											game.judgeHit(2, 2);
										}
									} else {
										if (game.notes[slot][1] >= 183 && game.notes[slot][1] < 195) {
											game.judgeHit(0, 1);
										}
										if (game.notes[slot][1] >= 195 && game.notes[slot][1] < 208) {
											game.judgeHit(0, 1);
										}
										if (game.notes[slot][1] >= 208 && game.notes[slot][1] < 220) {
											game.judgeHit(0, 1);
										}
									}
									game.notes[slot][0] = 2;
								}
								break;
							case 3:
								game.notes[slot][1] -= game.noteSpeeds[gameMode == 1 ? game.levelDifficulty[levelIndex] : (byte) 1] + game.speedBonus - 2;
								if (game.notes[slot][1] < 51) {
									game.notes[slot][0] = 0;
									game.missNote();
									break;
								}
								if (game.notes[slot][1] >= 51 && game.notes[slot][1] <= 88 && game.keyStateForLane(game.notes[slot][2]) == 1) {
									if (game.options[6] == 0) {
										if (game.notes[slot][1] >= 51 && game.notes[slot][1] < 63) {
											game.judgeHit(0, 3);
										}
										if (game.notes[slot][1] >= 63 && game.notes[slot][1] < 78) {
											game.judgeHit(1, 3);
										}
										if (game.notes[slot][1] >= 78 && game.notes[slot][1] < 88) {
											game.judgeHit(2, 3);
										}
									} else {
										if (game.notes[slot][1] >= 51 && game.notes[slot][1] < 63) {
											game.judgeHit(0, 1);
										}
										if (game.notes[slot][1] >= 63 && game.notes[slot][1] < 78) {
											game.judgeHit(0, 1);
										}
										if (game.notes[slot][1] >= 78 && game.notes[slot][1] < 88) {
											game.judgeHit(0, 1);
										}
									}
									game.notes[slot][0] = 2;
								}
								break;
							default:
								break;
						}
					} else if (game.notes[slot][0] == 2) {
						// A hit note is drawn in state 2 on two frames, at counts 0 and 1, and is
						// freed when the count reaches 2.
						game.notes[slot][3]++;
						game.hitFlag = 1;
						if (game.notes[slot][3] > 1) {
							game.notes[slot][0] = 0;
						}
					}
				}
				if (isLeftKey()) {
					game.pressedLane = 0;
					game.showFlash(78, 150);
				} else if (isUpKey()) {
					game.pressedLane = 1;
					game.showFlash(105, 130);
				} else if (isRightKey()) {
					game.showFlash(128, 150);
					game.pressedLane = 3;
				} else if (isDownKey()) {
					game.showFlash(105, 180);
					game.pressedLane = 2;
				} else if ((keyHeldBits & 0x3d54) == 0) {
					game.pressedLane = -1;
				}
				break;
			}
			// A zero life also breaks out here before any spawning or movement this frame.
			if (lifeValues[index] == 0) {
				game.playSound(10);
				game.finishGame();
				gameState = 18;
				break;
			}
			index++;
		}
		GameScreen drawer = this;
		for (int slot = 0; slot < drawer.notes.length; slot++) {
			if (drawer.notes[slot][0] == 1) {
				switch (drawer.notes[slot][2]) {
					case 0:
						// Clipping a window one quarter of noteImage wide selects frame N of a
						// four-frame strip, N being the direction. That frame shows N
						// quarter-widths right of the note's stored position.
						graphics.setClip(drawer.notes[slot][2] * (drawer.noteImage.getWidth() / 4) + drawer.notes[slot][1], drawer.horizontalLaneY,
								drawer.noteImage.getWidth() / 4, drawer.noteImage.getHeight());
						graphics.drawImage(drawer.noteImage, drawer.notes[slot][1], drawer.horizontalLaneY, 20);
						break;
					case 1:
						graphics.setClip(drawer.upLaneX + drawer.notes[slot][2] * (drawer.noteImage.getWidth() / 4), drawer.notes[slot][1],
								drawer.noteImage.getWidth() / 4, drawer.noteImage.getHeight());
						graphics.drawImage(drawer.noteImage, drawer.upLaneX, drawer.notes[slot][1], 20);
						break;
					case 2:
						graphics.setClip(drawer.downLaneX + drawer.notes[slot][2] * (drawer.noteImage.getWidth() / 4), drawer.notes[slot][1],
								drawer.noteImage.getWidth() / 4, drawer.noteImage.getHeight());
						graphics.drawImage(drawer.noteImage, drawer.downLaneX, drawer.notes[slot][1], 20);
						break;
					case 3:
						graphics.setClip(drawer.notes[slot][2] * (drawer.noteImage.getWidth() / 4) + drawer.notes[slot][1], drawer.horizontalLaneY,
								drawer.noteImage.getWidth() / 4, drawer.noteImage.getHeight());
						graphics.drawImage(drawer.noteImage, drawer.notes[slot][1], drawer.horizontalLaneY, 20);
						break;
					default:
						break;
				}
			}
			if (drawer.notes[slot][0] == 2) {
				switch (drawer.notes[slot][2]) {
					case 0:
						drawer.effectX = 75;
						drawer.effectY = 162;
						drawer.drawHitEffect();
						break;
					case 1:
						drawer.effectX = 100;
						drawer.effectY = 136;
						drawer.drawHitEffect();
						break;
					case 2:
						drawer.effectX = 100;
						drawer.effectY = 186;
						drawer.drawHitEffect();
						break;
					case 3:
						drawer.effectX = 127;
						drawer.effectY = 162;
						drawer.drawHitEffect();
						break;
					default:
						break;
				}
			}
		}
		GameScreen softKeyOwner = this;
		if (!dialogShowing && gameState == 7) {
			softKeyOwner.setSoftKeys(null, null);
		}
		int scoreValue = score;
		int centerX = scoreX + 25;
		int top = this.scoreY;
		int baseX = centerX;
		int value = scoreValue;
		GameScreen scoreOwner = this;
		// Only four digits fit, so higher scores show 9999.
		if (value > 9999) {
			value = 9999;
		}
		int[] digits;
		(digits = new int[4])[3] = value / 1000;
		digits[2] = value / 100 % 10;
		digits[1] = value / 10 % 10;
		digits[0] = value % 10;
		int digitCount;
		// 去掉前导零
		for (digitCount = 4; digitCount > 1 && digits[digitCount - 1] <= 0; digitCount--) {}
		int clipX;
		// Centring uses 14 px per digit while slots step 17 px, and digitOffset (always 20 here)
		// shifts them right.
		int drawX = clipX = baseX - digitCount * 14 / 2;
		if (scoreOwner.showScore) {
			// digitImage holds 17-pixel glyphs side by side in value order, and shifting the image
			// by value*17 puts the wanted glyph under the clip slot. Example: slot 0 showing 2
			// draws the strip 34 pixels left, so glyph pixels 34 to 50 land in the slot.
			for (int digit = 0; digit < digitCount; digit++) {
				if (digit == digitCount - 1) {
					if (digitCount - 1 - digit == 0) {
						scoreOwner.digitOffset = 20;
					}
					if (digitCount - 1 - digit == 1) {
						scoreOwner.digitOffset = 20;
					}
					if (digitCount - 1 - digit == 2) {
						scoreOwner.digitOffset = 20;
					}
					graphics.setClip(clipX + digit * 17 + scoreOwner.digitOffset, top + 15, 17, 21);
					graphics.drawImage(scoreOwner.digitImage, drawX + (digit - digits[digitCount - 1 - digit]) * 17 + scoreOwner.digitOffset, top + 15, 20);
				} else {
					if (digitCount - 1 - digit == 0) {
						scoreOwner.digitOffset = 20;
					}
					if (digitCount - 1 - digit == 1) {
						scoreOwner.digitOffset = 20;
					}
					if (digitCount - 1 - digit == 2) {
						scoreOwner.digitOffset = 20;
					}
					graphics.setClip(clipX + digit * 17 + scoreOwner.digitOffset, top + 15, 17, 21);
					graphics.drawImage(scoreOwner.digitImage, drawX + (digit - digits[digitCount - 1 - digit]) * 17 + scoreOwner.digitOffset, top + 15, 20);
				}
			}
		}
		if (scoreOwner.laneEffectTimer != 0) {
			scoreOwner.laneEffectTimer--;
			if (scoreOwner.options[6] == 0) {
				for (int lane = 0; lane < 4; lane++) {
					scoreOwner.drawLaneEffect(lane);
				}
			} else {
				scoreOwner.drawLaneEffect(1);
			}
		}
		GameScreen flashOwner = this;
		flashTick++;
		// A flashTick of 1 to 4 draws the left 37x37 cell, 5 to 9 the right one, and from 10 on
		// nothing shows.
		if (flashOwner.flashTick < 5) {
			drawImageRegion(flashImage, flashOwner.flashX, flashOwner.flashY, 37, 37, 0, 0);
		} else if (flashOwner.flashTick < 10) {
			drawImageRegion(flashImage, flashOwner.flashX, flashOwner.flashY, 37, 37, 37, 0);
		}
		// Pause is checked only after the whole frame is updated and drawn. The media time is kept
		// in pausedMediaTime before stop(), and a failing stop() is ignored.
		if (isKeyPressed(32768) && !pauseLocked) {
			for (int frame = 0; frame < pauseImages.length; frame++) {
				pauseImages[frame] = loadImage(new StringBuffer().append("pause").append(frame).toString());
			}
			// Transform 2 is Sprite.TRANS_MIRROR, giving a left-right mirrored copy.
			selectRoleMirrorImage = Image.createImage(selectRoleImage = loadImage("selRolep"), 0, 0, selectRoleImage.getWidth(), selectRoleImage.getHeight(), 2);
			paused = true;
			System.out.println("进入暂停");
			if (soundOn) {
				if (musicPlayer != null) {
					pausedMediaTime = musicPlayer.getMediaTime();
				}
				try {
					if (musicPlayer != null) {
						musicPlayer.stop();
					}
				} catch (Exception e) {}
			}
			gameState = 9;
			switchScene(3, 1);
			stateStep = -1;
			System.currentTimeMillis();
			return;
		}
	}
}
