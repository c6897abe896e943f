package gamePackage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements GameInputHandler, Runnable {

	private int[] frameSlots;

	private int[] cellTypes;

	private int[] animFrameIndices;

	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private static Graphics graphics;

	private Image bannerFrames[];

	private Image iconImages[];

	private static int bonusTimer;

	private static Player bgmPlayer;

	private Image ballImages[];

	private static Image selRoleImage;

	private static Image selectPointer;

	private static Image backImage;

	private static int screenState;

	private int score;

	private int levelTimer;

	private int resetCounter;

	private int highScore;

	private int attackCooldown;

	private int combo;

	private int bonus;

	private int ballX;

	private int phase;

	private boolean isWarriorClass;

	private boolean step2Active;

	private boolean step3Active;

	private boolean isMageClass;

	private boolean step5Active;

	private boolean step6Active;

	private boolean isArcherClass;

	private boolean step8Active;

	private boolean step9Active;

	private boolean busy;

	private int selectedRole;

	private boolean newGame;

	private boolean dirty;

	private int lives;

	private boolean[] roleUnlocked;

	private byte[] unlockFlags2;

	private int buyIndex;

	private int bonusPoints2;

	private int animFrame2;

	private int ballOffsetA;
	private int ballOffsetC;
	private int ballOffsetB;
	private int ballOffsetD;

	private boolean ballMovingA;
	private boolean ballMovingB;
	private boolean ballMovingC;
	private boolean ballMovingD;

	private int drawTick;

	private int gaugeMax;

	private int animFrame3;

	private int effectX;
	private int effectY;

	private static int[] columnX;

	private int[] speedTable;

	private static int baseY3;

	private int[][] actionTable;

	private static int creditsTick;

	private static Image introImageA;
	private static Image introImageB;

	private boolean creditsRunning;

	private static Image backgroundImage;

	private static Image[] introFrames;

	private static int screenWidth;
	private static int screenHeight;

	private void animateBalls() {

		fillScreen(0);

		if (ballImages[0] == null) {
			ballImages[0] = loadImage("ball0");
		}
		if (ballImages[1] == null) {
			// Transform 5 is Sprite.TRANS_ROT90, 2 is TRANS_MIRROR and 7 is TRANS_MIRROR_ROT90, so
			// every ball image is a turned copy of ball0. That is why ball0 has to be loaded
			// first.
			ballImages[1] = Image.createImage(ballImages[0], 0, 0, ballImages[0].getWidth(), ballImages[0].getHeight(), 5);
		}
		if (ballImages[2] == null) {
			ballImages[2] = Image.createImage(ballImages[0], 0, 0, ballImages[0].getWidth(), ballImages[0].getHeight(), 2);
		}
		if (ballImages[3] == null) {
			ballImages[3] = Image.createImage(ballImages[0], 0, 0, ballImages[0].getWidth(), ballImages[0].getHeight(), 7);
		}

		animFrame2++;
		if (animFrame2 < 20) {
		} else if (animFrame2 >= 20 && animFrame2 < 40) {
		} else if (animFrame2 >= 40) {
			animFrame2 = 0;
		}

		if (ballMovingA) {
			ballOffsetA += 6;
		}
		if (ballMovingB) {
			ballOffsetB += 6;
		}
		if (ballMovingC) {
			ballOffsetC += 6;
		}
		if (ballMovingD) {
			ballOffsetD += 6;
		}

		// Each ball moves 6 px a frame, and a hand-off happens as soon as its offset passes the
		// edge length. A ends at 192, after 32 frames, and B starts. B ends at 108 (18 frames), C
		// at 204 (34 frames) and D at 108 (18 frames), so one lap takes 102 frames. D hands back
		// to A, so the loop never ends.
		if (ballOffsetA > 188) {
			ballMovingA = false;
			ballMovingB = true;
			ballOffsetA = 0;
		}
		if (ballOffsetB > 104) {
			ballMovingB = false;
			ballMovingC = true;
			ballOffsetB = 0;
		}
		if (ballOffsetC > 200) {
			ballMovingC = false;
			ballMovingD = true;
			ballOffsetC = 0;
		}
		if (ballOffsetD > 104) {
			ballMovingD = false;
			ballMovingA = true;
			ballOffsetD = 0;
		}

		// Balls are drawn after the hand-off checks, so the step that overshoots is never drawn.
		// C's last drawn x is 188 - 198 = -10.
		if (ballMovingA) {
			drawImageSafe(ballImages[0], 0 + ballOffsetA, 83, 20);
		}
		if (ballMovingB) {
			drawImageSafe(ballImages[1], 211, 80 + ballOffsetB, 20);
		}
		if (ballMovingC) {
			drawImageSafe(ballImages[2], 188 - ballOffsetC, 215, 20);
		}
		if (ballMovingD) {
			drawImageSafe(ballImages[3], 0, 196 - ballOffsetD, 20);
		}
	}

	private void drawStrip(int rectLeft, int rectTop) {
		drawTick++;

		// drawTick is shared with drawHeader, so each call to either method moves this blink cycle
		// forward.
		if (screenState == 111 || screenState == 113) {
			if (drawTick < 6) {
				drawImageSafe(selRoleImage, 165, rectTop, 20);
			} else if (drawTick >= 6 && drawTick < 12) {
				drawImageSafe(selRoleImage, 165, rectTop, 20);
				drawImageSafe(selRoleImage, 165, rectTop, 20);
			} else if (drawTick >= 12) {
				drawImageSafe(selRoleImage, 165, rectTop, 20);
				drawTick = 0;
			}
		}

	}

	private void drawHeader(int dstX, int dstY) {
		// This resets the clip to the whole 240x320 screen because drawImageClipped may have left
		// it narrowed.
		graphics.setClip(0, 0, 240, 320);

		drawTick++;

		drawImageSafe(backImage, dstX, dstY, 20);

		drawImageSafe(selectPointer, gaugeMax, dstY, 20);
	}

	private void updatePhase() {
		switch (phase) {
		case 0:
			break;
		case 1:
			if (isWarriorClass == true) {
				playTrack(0);
			}
			if (step2Active == true) {
				playTrack(3);
			}
			if (step3Active == true) {
				playTrack(4);
			}
			// At end of media a Player goes back to PREFETCHED. Only then, and only while busy is
			// false, does the phase move to its next track. The third track clears bonusTimer and
			// leaves all three flags false. bgmPlayer must be non-null whenever phase is 1 to 3.
			if (bgmPlayer.getState() == Player.PREFETCHED) {
				if (isWarriorClass && !busy) {
					isWarriorClass = false;
					step2Active = true;
				} else if (step2Active && !busy) {
					step2Active = false;
					step3Active = true;
				} else if (step3Active && !busy) {
					step3Active = false;
					bonusTimer = 0;
				}
			}

			break;
		case 2:
			if (isMageClass == true) {
				playTrack(9);
			}
			if (step5Active == true) {
				playTrack(7);
			}
			if (step6Active == true) {
				playTrack(8);
			}
			if (bgmPlayer.getState() == Player.PREFETCHED) {
				if (isMageClass && !busy) {
					isMageClass = false;
					step5Active = true;
				} else if (step5Active && !busy) {
					step5Active = false;
					step6Active = true;
				} else if (step6Active && !busy) {
					step6Active = false;
					bonusTimer = 0;
				}
			}

			break;
		case 3:
			if (isArcherClass == true) {
				playTrack(1);
			}
			if (step8Active == true) {
				playTrack(2);
			}
			if (step9Active == true) {
				playTrack(5);
			}

			if (bgmPlayer.getState() == Player.PREFETCHED) {
				if (isArcherClass && !busy) {
					isArcherClass = false;
					step8Active = true;
				} else if (step8Active && !busy) {
					step8Active = false;
					step9Active = true;
				} else if (step9Active && !busy) {
					step9Active = false;
					bonusTimer = 0;
				}
			}
			break;
		}
	}

	// 在裁剪区域内绘制图片的一部分, srcx 为图片内的横向偏移
	private static void drawImageClipped(Image img, int x, int y, int width, int height, int srcx, int srcy) {
		graphics.setClip(x, y, width, height);
		graphics.drawImage(img, x - srcx, y, 0);
	}

	private void loadSelectedRole() {
		// Any selectedRole outside 0 to 2 does nothing.
		if (selectedRole == 0) {
			saveGame("creatRole1");
		} else if (selectedRole == 1) {
			saveGame("creatRole2");
		} else if (selectedRole == 2) {
			saveGame("creatRole3");
		}
	}

	private void unlockAndLoadRole() {
		if (selectedRole == 0) {
			roleUnlocked[0] = true; // 角色1解锁
			saveGame("creatRole1");
		} else if (selectedRole == 1) {
			roleUnlocked[1] = true; // 角色2解锁
			saveGame("creatRole2");
		} else if (selectedRole == 2) {
			roleUnlocked[2] = true; // 角色3解锁
			saveGame("creatRole3");
		}
	}

	private void selectUnlockedRole() {
		// The first set flag among 7 to 10 wins and gives resetCounter 1 to 4 with levelTimer -2.
		// If none is set, levelTimer becomes -1.
		if (unlockFlags2[7] == 1) {
			levelTimer = -2;
			resetCounter = 1;
		} else if (unlockFlags2[8] == 1) {
			levelTimer = -2;
			resetCounter = 2;
		} else if (unlockFlags2[9] == 1) {
			levelTimer = -2;
			resetCounter = 3;
		} else if (unlockFlags2[10] == 1) {
			levelTimer = -2;
			resetCounter = 4;
		} else {
			levelTimer = -1;
		}
	}

	/** 重置游戏数据 */
	private void resetState() {
		newGame = true;
		dirty = true;
		lives = 0;
		buyIndex = 0;
		bonusPoints2 = 0;

		// Indices 0 to 14 are cleared, so unlockFlags2 needs at least 15 entries.
		unlockFlags2[0] = 0;
		unlockFlags2[1] = 0;
		unlockFlags2[2] = 0;
		unlockFlags2[3] = 0;
		unlockFlags2[4] = 0;
		unlockFlags2[5] = 0;
		unlockFlags2[6] = 0;
		unlockFlags2[7] = 0;
		unlockFlags2[8] = 0;
		unlockFlags2[9] = 0;
		unlockFlags2[10] = 0;
		unlockFlags2[11] = 0;
		unlockFlags2[12] = 0;
		unlockFlags2[13] = 0;
		unlockFlags2[14] = 0;

	}

	private void setTarget(int x, int y) {
		effectX = x;
		effectY = y;
		animFrame3 = 0;
	}

	private static Image loadImage2(String path) {
		Image image = null;
		try {
			// When loading fails this returns null. The lazy loaders test for null, so they try
			// again on their next call.
			image = Image.createImage(path);
		} catch (Exception e) {
			System.out.println("CGame createImage---->" + path + "----->Exception");
		}
		return image;

	}

	/** 打开网址页面 */
	private static void openWebsite() {
		// Any failure of the platform request is dropped without notice.
		try {
			GameMidlet.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
			return;
		} catch (Exception e) {
			return;
		}
	}


	private void drawLayout(Graphics g) {
		g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
		g.setColor(0);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

		g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

		for (int i = 0; i < 3; i++) {
			// Each row of actionTable holds three pairs of (frame kind, value), one pair per
			// column, and -1 leaves that column empty. Kinds 3 and 4 are moved to the left and
			// right columns. For kind 5 the value is matched against speedTable to pick an image.
			// For other kinds the value is a y offset added to baseY3 + 83. creditsTick must be a
			// valid row, and loadLayoutImages must run first.
			if (actionTable[creditsTick][i * 2] != -1) {
				int x = columnX[i];
				if (actionTable[creditsTick][i * 2] == 3) {
					x = columnX[0];
				} else if (actionTable[creditsTick][i * 2] == 4) {
					x = columnX[2];
				}

				if (actionTable[creditsTick][i * 2] == 5) {
					int offset[] = { 0, -1, -1 };
					if (actionTable[creditsTick][i * 2 + 1] == speedTable[0]) {
						g.drawImage(introImageA, x + offset[i], baseY3 + 55, Graphics.TOP | Graphics.HCENTER);
					} else if (actionTable[creditsTick][i * 2 + 1] == speedTable[1]) {
						g.drawImage(introFrames[actionTable[creditsTick][i * 2]], x, baseY3 + 28 + 55, Graphics.HCENTER | Graphics.VCENTER);
					} else if (actionTable[creditsTick][i * 2 + 1] == speedTable[2]) {
						g.drawImage(introImageB, x + offset[i], baseY3 + 55, Graphics.TOP | Graphics.HCENTER);
					}
				} else {
					g.drawImage(introFrames[actionTable[creditsTick][i * 2]], x, actionTable[creditsTick][i * 2 + 1] + baseY3 + 28 + 55, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
	}

	private void loadLayoutImages() {
		if (backgroundImage == null) {
			backgroundImage = loadImage2("/logo/d_bg.png");
		}

		creditsTick = 0;
		for (int i = 0; i < introFrames.length; i++) {
			if (introFrames[i] == null) {
				introFrames[i] = loadImage2("/logo/logo" + i + ".png");
			}
		}
		creditsRunning = true;
		if (introImageA == null) {
			introImageA = loadImage2("/logo/logo51.png");
		}
		if (introImageB == null) {
			introImageB = loadImage2("/logo/logo52.png");
		}

		// On a 240x320 screen this gives columns 48, 120 and 190 and a baseY3 of 80.
		columnX[0] = screenWidth / 2 - 72;
		columnX[1] = screenWidth / 2;
		columnX[2] = screenWidth / 2 + 70;

		baseY3 = screenHeight / 2 - 80;

		creditsRunning = true;
	}

}
