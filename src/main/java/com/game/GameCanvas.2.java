package com.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;
import unnamed.Layer;

/**
 * screenState is the current stage index and selects entries in per-stage arrays such as counters
 * and achievementFlags. enemies has 300 slots, where null means empty.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private static ImageLoader appContext;
    public static boolean active;
    private static Effect currentScreen;
    public static Effect focusedScreen;
    private int frameCounter;
    private int cursorY;
    private int cursor;
    private static boolean inMenu;
    private AudioPlayer saveSlot;
    private AudioPlayer gameStore;
    private static AudioPlayer overlayPanel;
    private AudioPlayer infoPanel;
    private boolean soundEnabled;
    private Layer hudLayer;
    private Layer footerPanel;
    private Image backgroundImage;
    private Image backgroundImage2;
    private Image overlayImage;
    private Image buttonImage2;
    public static boolean blinkEnabled = false;
    public static int animFrame = 0;
    private static int enterCount = 0;
    public SoundPlayer hudRenderer = new SoundPlayer();
    private int pauseTimer;
    private boolean inputReady = false;
    private byte gameState;
    private byte nextState2;
    public static byte nextState;
    public static byte screenState = 0;
    private int timer;
    public static Effect[] enemies = new Effect[300];
    public static int cameraY;
    private Stage1View bossStage;
    private Stage2View helpScreen;
    private Stage3View optionsScreen;
    private BossScreen levelScreen;
    private Stage5View pauseScreen;
    private Boss5 gameOverScreen;
    private Boss6 rankScreen;
    private Stage8View aboutScreen;
    private Image backImage;
    private Image bulletImage;
    private Image barIcon;
    private Image doorImage;
    private Image cloudImage2;
    private Image arrowImage;
    private Image wallImage;
    private Image floorImage;
    private Image frameImage2;
    private Image scrollImage;
    private Image hintImage;
    private boolean started = false;
    private boolean noLeafFound = false;

    private void releaseStages() {
        if (this.bossStage != null) {
            Stage1View stage = this.bossStage;
            System.out.println("release boss  0 ");
            for (int index = 0; index < stage.frames.length; index++) {
                // Entries are cleared as well as the field, so the frames array no longer holds
                // the images even if it is referenced elsewhere.
                stage.frames[index] = null;
            }
            stage.animation.release();
            stage.animation = null;
            stage.frameData = null;
            this.bossStage = null;
        }
        if (helpScreen != null) {
            helpScreen.release();
            helpScreen = null;
        }
        if (optionsScreen != null) {
            optionsScreen.release();
            optionsScreen = null;
        }
        if (levelScreen != null) {
            levelScreen.release();
            levelScreen = null;
        }
        if (pauseScreen != null) {
            pauseScreen.release();
            pauseScreen = null;
        }
        if (gameOverScreen != null) {
            gameOverScreen.release();
            gameOverScreen = null;
        }
        if (rankScreen != null) {
            rankScreen.release();
            rankScreen = null;
        }
        if (aboutScreen != null) {
            aboutScreen.release();
            aboutScreen = null;
        }
    }

    private static void clampSpeed() {
        // Even stages allow scrollSpeed down to -2 and odd stages down to -3.
        if (screenState % 2 == 0) {
            if (PlayerStats.scrollSpeed < -2) PlayerStats.scrollSpeed = -2;
        } else if (PlayerStats.scrollSpeed < -3) {
            PlayerStats.scrollSpeed = -3;
        }
    }

    private void updateGame() {
        // Case 1 runs on the first frame after enterCount is 0. Every later frame only counts time
        // and waits for key 4.
        switch (++enterCount) {
            case 1:
                // first frame of the result screen: compute and store the stage results
                timer = 0;
                // Example: maxScore 5000, maxSteps 40 and steps 25 give 5000 - 15 * 100 = 3500. A
                // result below zero is floored to 0.
                PlayerStats.stepBonus = PlayerStats.maxScore - (PlayerStats.maxSteps - PlayerStats.steps) * 100;
                if (PlayerStats.stepBonus < 0) PlayerStats.stepBonus = 0;
                PlayerStats.stageScore = PlayerStats.coins + PlayerStats.kills * 100 + PlayerStats.stepBonus;
                // counters holds the best score per stage and is only ever raised. totalScore is
                // rebuilt from scratch as the sum of those bests.
                if (PlayerStats.stageScore > GameConfig.counters[screenState])
                    GameConfig.counters[screenState] = PlayerStats.stageScore;
                PlayerStats.totalScore = 0;
                for (int index = 0; index < GameConfig.counters.length; index++)
                    PlayerStats.totalScore += GameConfig.counters[index];
                saveProgress();
                if (PlayerStats.kills >= 50) {
                    // Set before advanceStage so that its saveFlags call also writes it. This
                    // write does not depend on the medal flags.
                    GameConfig.achievementFlags[screenState] = 2;
                    gameStore.write(2, GameConfig.achievementFlags);
                }
                started = false;
                // Each of these level flags is set once, on the first finish of stage 1, 7 or 13.
                // Record 1 is rewritten only when one changed.
                if (screenState == 1 && GameConfig.levelFlags[1] == 0) {
                    GameConfig.levelFlags[1] = 1;
                    started = true;
                } else if (screenState == 7 && GameConfig.levelFlags[2] == 0) {
                    GameConfig.levelFlags[2] = 1;
                    started = true;
                } else if (screenState == 13 && GameConfig.levelFlags[3] == 0) {
                    GameConfig.levelFlags[3] = 1;
                    started = true;
                }
                if (started) gameStore.write(1, GameConfig.levelFlags);
                advanceStage();
                break;
            default:
                timer++;
                if (KeyState.keyStates[4] == 1) setState((byte) 21, true);
                break;
        }
        // Plays every frame. Characters 0 to 3 map to soundIds 16 to 19, and any other index plays
        // nothing.
        switch (PlayerStats.characterIndex) {
            case 0:
                hudRenderer.play(GameConfig.soundIds[16], 1);
                break;
            case 1:
                hudRenderer.play(GameConfig.soundIds[17], 1);
                break;
            case 2:
                hudRenderer.play(GameConfig.soundIds[18], 1);
                break;
            case 3:
                hudRenderer.play(GameConfig.soundIds[19], 1);
        }
    }

    private void advanceStage() {
        // Only the first stage after the current one whose flag is not -1 is examined, because the
        // loop breaks after it. A flag of 1 or 2 there changes nothing. A flag of 0 unlocks it by
        // completion or by canUnlock, or else switches to state 9.
        for (int stage = screenState + 1; stage < GameConfig.achievementFlags.length; stage++) {
            if (stage < GameConfig.achievementFlags.length)
                if (GameConfig.achievementFlags[stage] == -1) continue;
                else if (GameConfig.achievementFlags[stage] == 0)
                    if (Progress.isCompleted(0)) {
                        GameConfig.achievementFlags[stage] = 1;
                    } else {
                        noLeafFound = true;
                        if (Progress.canUnlock(0)) {
                            GameConfig.achievementFlags[stage] = 1;
                            GameConfig.medalFlags[0] = 1;
                            GameConfig.medalFlags[1] = 1;
                            saveLeafData();
                        } else {
                            setState((byte) 9, true);
                        }
                    }
            break;
        }
        // saveFlags runs after any unlock above, so the new flag is persisted in the same step
        // when both medal flags are set.
        saveFlags();
    }

    private void checkStageUnlock() {
        if (screenState == 1) {
            cursor = 2;
            // Stage 1 routes to state 50 or 51 until both medal flags are set, and it sets cursor
            // to 2.
            if (GameConfig.medalFlags[0] == 0) {
                setState((byte) 50, true);
            } else if (GameConfig.medalFlags[1] == 0) {
                setState((byte) 51, true);
            } else {
                checkBossStage();
            }
        } else if (GameConfig.medalFlags[0] != 0 && GameConfig.medalFlags[1] != 0) {
            checkBossStage();
        } else {
            checkBossStage();
        }
    }

    private void checkBossStage() {
        // Stage 15 goes to state 37 instead of the leaf check.
        if (screenState == 15) {
            setState((byte) 37, true);
        } else {
            checkLeafCount();
        }
    }

    private void checkLeafCount() {
        // saveFlags[0] makes state 36 a one-time screen, shown when every counted stage is
        // complete. After it, and in every other case, state 11 follows.
        if (GameConfig.saveFlags[0] == 0) {
            System.out.println(" haveEnoughLeaf() " + getLevelState());
            if (getLevelState() == 2) {
                setState((byte) 36, true);
                GameConfig.saveFlags[0] = 1;
            } else {
                setState((byte) 11, true);
            }
        } else {
            setState((byte) 11, true);
        }
    }

    // 0: some stage still locked, 1: all unlocked but not all completed, 2: all completed
    private static int getLevelState() {
        for (int stage = 0; stage < GameConfig.achievementFlags.length - 2; stage++)
            if (GameConfig.achievementFlags[stage] == 0) return 0;
        for (int stage = 0; stage < GameConfig.achievementFlags.length - 2; stage++)
            if (GameConfig.achievementFlags[stage] == 1) return 1;
        return 2;
    }

    private void moveCursor(int count) {
        // Up and down wrap around. count must be at least 1, and a count of 1 keeps gameState at
        // 0.
        if (KeyState.keyStates[0] == 1) {
            if (gameState > 0) {
                gameState--;
            } else {
                gameState = (byte) (count - 1);
            }
        } else if (KeyState.keyStates[1] == 1) {
            if (gameState < count - 1) {
                gameState++;
            } else {
                gameState = 0;
            }
        }
    }

    private void updateFade() {
        if (enterCount == 1) {
            inputReady = false;
            pauseTimer = GameConfig.screenWidth;
        }
        if (enterCount > 1) {
            // Shrinks the slide-in offset by a third each frame. Once the value is below 3,
            // pauseTimer / 3 is 0, so the extra -3 at 5 or less is what makes it reach zero. From
            // 240 it goes 160, 107, 72, 48, 32, 22, 15, 10, 7, 5, 1, then 0, and input is enabled.
            pauseTimer -= pauseTimer / 3;
            if (pauseTimer <= 5) pauseTimer -= 3;
            if (pauseTimer <= 0) {
                inputReady = true;
                pauseTimer = 0;
            }
        }
    }

    private static void updateScroll() {
        // While the player is in the first 41% of the screen height, the camera is kept at or
        // below levelWidth minus that margin, and never below 0.
        if (PlayerStats.posX < GameConfig.screenHeight * 41 / 100) {
            if (cameraY > PlayerStats.levelWidth - GameConfig.screenHeight * 41 / 100) {
                cameraY = PlayerStats.levelWidth - GameConfig.screenHeight * 41 / 100;
                if (cameraY < 0) cameraY = 0;
            }
        }
        // The formula reduces to about (cameraY - screenHeight) / 2, so halfSize only affects
        // rounding. For example, cameraY 500, halfSize 200 and screenHeight 320 give 300 + (-420)
        // / 2 = 90. Negative results are clamped to 0.
        Viewport.offset = cameraY - Viewport.halfSize + ((Viewport.halfSize << 1) - GameConfig.screenHeight - cameraY) / 2;
        if (Viewport.offset < 0) Viewport.offset = 0;
    }

    private void saveProgress() {
        // Nothing is written unless both medal flags are set, so scores stay in memory only until
        // then. saveFlags follows the same rule.
        if (GameConfig.medalFlags[0] != 0 && GameConfig.medalFlags[1] != 0) {
            // Four bytes per counter in counter order, so 64 bytes hold at most 16 counters. More
            // would overflow the buffer.
            byte[] data = new byte[64];
            int offset = 0;
            for (int stage = 0; stage < GameConfig.counters.length; stage++) {
                byte[] value = ImageUtil.toBytes(GameConfig.counters[stage]);
                data[offset++] = value[0];
                data[offset++] = value[1];
                data[offset++] = value[2];
                data[offset++] = value[3];
            }
            saveSlot.write(1, data);
            saveSlot.write(2, ImageUtil.toBytes(PlayerStats.totalScore));
        }
    }

    private void saveFlags() {
        if (GameConfig.medalFlags[0] != 0 && GameConfig.medalFlags[1] != 0) {
            gameStore.write(1, GameConfig.levelFlags);
            gameStore.write(2, GameConfig.achievementFlags);
            gameStore.write(3, GameConfig.saveFlags);
        }
    }

    private static void saveSettings() {
        overlayPanel.write(1, ImageUtil.toBytes(SoundPlayer.volume));
        overlayPanel.write(2, GameConfig.scoreFlags);
        overlayPanel.write(3, GameConfig.lifeFlags);
    }

    private void saveLeafData() {
        infoPanel.write(1, GameConfig.bonusFlags);
        infoPanel.write(2, GameConfig.medalFlags);
    }

    private void resetProgress() {
        for (int index = 0; index < GameConfig.counters.length; index++)
            GameConfig.counters[index] = 0;
        PlayerStats.totalScore = 0;
        saveProgress();
        GameConfig.levelFlags[0] = 1;
        for (int index = 1; index < GameConfig.levelFlags.length; index++)
            GameConfig.levelFlags[index] = 0;
        GameConfig.achievementFlags[0] = 1;
        for (int index = 1; index < GameConfig.achievementFlags.length; index++)
            if (GameConfig.achievementFlags[index] != -1) GameConfig.achievementFlags[index] = 0;
        // medalFlags and bonusFlags are not touched, so what saveLeafData stored survives a reset.
        // saveSettings always writes, with no medal check.
        GameConfig.saveFlags[0] = 0;
        saveFlags();
        for (int index = 0; index < GameConfig.scoreFlags.length; index++)
            GameConfig.scoreFlags[index] = 0;
        saveSettings();
    }

    private static void updateBullets() {
        for (int index = 0; index < enemies.length; index++) {
            if (enemies[index] != null) {
                int screenY = scaleY(enemies[index].position) - cameraY;
                if (screenY > GameConfig.screenHeight) {
                    enemies[index] = null;
                } else {
                    // return ends the whole pass: entries after the first one more than two sizes
                    // above the view are not updated this frame. Entries below the screen are
                    // removed instead.
                    if (screenY < -2 * enemies[index].size) return;
                    // In states 40, 41, 42 and 44 the pass stops at the first visible entry
                    // without updating anything.
                    if (nextState == 40 || nextState == 41 || nextState == 42 || nextState == 44) return;
                    enemies[index].update();
                }
            }
        }
    }

    private static void drawBulletsBack(Graphics graphics) {
        for (int index = 0; index < enemies.length; index++) {
            if (enemies[index] != null) {
                int screenY = scaleY(enemies[index].position) - cameraY;
                // Also stops at the first entry far enough above the view, so later entries are
                // not drawn.
                if (screenY < -2 * enemies[index].size) return;
                enemies[index].draw(graphics);
            }
        }
    }

    private static void drawBulletsFront(Graphics graphics) {
        for (int index = 0; index < enemies.length; index++) {
            if (enemies[index] != null) {
                int screenY = scaleY(enemies[index].position) - cameraY;
                if (screenY < -enemies[index].size) return;
                enemies[index].drawOverlay(graphics);
            }
        }
    }

    private void drawBackground(Graphics graphics) {
        // Width 128 uses its own fill colour. backImage is drawn last, over the cloud layer.
        if (GameConfig.screenWidth == 128) {
            ImageUtil.fillBackground(graphics, 11332605);
        } else {
            ImageUtil.fillBackground(graphics, 6149375);
        }
        drawBackgroundLayer(graphics);
        ImageUtil.drawImage(graphics, backImage, 0, 0);
    }

    private void drawBackgroundLayer(Graphics graphics) {
        int cloudY = 91;
        // The cloud image is loaded only at widths 240, 320 and 360. At other widths cloudImage2
        // stays null and no cloud is drawn.
        if (GameConfig.screenWidth != 128 && GameConfig.screenWidth != 176 && GameConfig.screenWidth != 208) {
            if (GameConfig.screenWidth == 240 || GameConfig.screenWidth == 320) {
                loadTitleImage();
                cloudY = 91;
            } else if (GameConfig.screenWidth == 360) {
                loadTitleImage();
                cloudY = 191;
            }
        }
        ImageUtil.drawImage(graphics, null, -14, 14);
        if (cloudImage2 != null) {
            int span = GameConfig.screenWidth + cloudImage2.getWidth();
            // Integer.MAX_VALUE - animFrame keeps the dividend non-negative while animFrame is
            // non-negative, so % gives 0 to span - 1. The cloud then moves left as animFrame grows
            // and wraps from -width back to screenWidth.
            ImageUtil.drawImage(graphics, cloudImage2, -cloudImage2.getWidth() + (Integer.MAX_VALUE - animFrame) % span, cloudY);
        }
    }

    private void loadTitleImage() {
        if (cloudImage2 == null)
            cloudImage2 = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("p10").toString());
    }

    private void drawCharacterSelect(Graphics graphics) {
        drawBackground(graphics);
        int titleY = 0;
        if (GameConfig.screenWidth == 240) {
            drawPanel(graphics, 240, 280);
            titleY = 30;
        } else if (GameConfig.screenWidth == 320) {
            drawPanel(graphics, 260, 240);
            titleY = 70;
        } else if (GameConfig.screenWidth == 360) {
            drawPanel(graphics, 330, 550);
            titleY = 63;
        }
        drawCenteredText(graphics, "\u9009\u62e9\u89d2\u8272", titleY);
        if (bulletImage != null) {
            int frameWidth = bulletImage.getWidth();
            int frameHeight = bulletImage.getHeight() / 8;
            int itemX = 56;
            int itemY = 85;
            if (GameConfig.screenWidth == 360) {
                itemX = 84;
                itemY = 165;
            }
            for (int item = 0; item < 4; item++) {
                // The strip has 8 rows. A level flag of 1 picks row item, and 0 picks row item +
                // 4. For example, item 2 with flag 0 uses row 6.
                int frameY = (item + 4 * ((GameConfig.levelFlags[item] + 1) % 2)) * frameHeight;
                // pauseTimer shifts both the items and the pointer right while the fade-in runs.
                ImageUtil.drawImageRegion(graphics, bulletImage, itemX + pauseTimer, itemY + item * (frameHeight + 8), 0, frameY, frameWidth, frameHeight);
            }
            int pointerX = 35;
            int pointerY = 95;
            int pointerWidth = floorImage.getWidth();
            int pointerHeight = floorImage.getHeight() / 4;
            if (GameConfig.screenWidth == 360) {
                pointerX = 54;
                pointerY = 190;
            }
            // The pointer steps by the same frameHeight + 8 spacing as the items, so gameState
            // must stay within 0 to 3.
            ImageUtil.drawImageRegion(graphics, floorImage, pointerX + pauseTimer, pointerY + gameState * (frameHeight + 8), 0, animFrame % 4 *
                    pointerHeight, pointerWidth, pointerHeight);
        }
        ImageUtil.restoreClip(graphics, 0);
    }

    private void drawLevelSelect(Graphics graphics) {
        ImageUtil.fillBackground(graphics, 14736072);
        footerPanel.draw(graphics, 0, 0);
        int rowHeight = 0;
        if (GameConfig.screenWidth == 128) {
            rowHeight = 18;
        } else if (GameConfig.screenWidth == 176 || GameConfig.screenWidth == 208) {
            rowHeight = 22;
        } else if (GameConfig.screenWidth == 240) {
            rowHeight = 32;
        } else if (GameConfig.screenWidth == 320) {
            rowHeight = 30;
        } else if (GameConfig.screenWidth == 360) {
            rowHeight = 48;
        }
        int lastOpen = 0;
        // lastOpen is the last index of the leading run of non-zero flags, and -1 counts as
        // non-zero. Two stages share a title row, so flags 1, 2, 1, 0 give lastOpen 2 and draw
        // rows 0 and 1.
        for (int stage = 0; stage < GameConfig.achievementFlags.length && GameConfig.achievementFlags[stage] != 0; stage++)
            lastOpen = stage;
        int titleX = 0;
        int titleY = 0;
        if (GameConfig.screenWidth == 176) {
            titleX = 20;
            titleY = 15;
        }
        if (GameConfig.screenWidth == 208) {
            titleX = 38;
            titleY = 15;
        } else if (GameConfig.screenWidth == 240) {
            titleX = 18;
            titleY = 29;
        } else if (GameConfig.screenWidth == 320) {
            titleX = 53;
            titleY = 1;
        } else if (GameConfig.screenWidth == 360) {
            titleX = 28;
            titleY = 123;
        }
        int titleWidth = backgroundImage.getWidth();
        int titleHeight = backgroundImage.getHeight() / 8;
        for (int row = 0; row <= lastOpen / 2; row++) {
            ImageUtil.drawImageRegion(graphics, backgroundImage, titleX, titleY + row * rowHeight, 0, row * titleHeight, titleWidth, titleHeight);
        }
        int medalX = 0;
        int medalY = 0;
        int medalWidth = buttonImage2.getWidth();
        int medalHeight = buttonImage2.getHeight() / 5;
        int medalFrame = 0;
        if (GameConfig.screenWidth == 128) {
            if (GameConfig.screenHeight == 128) {
                medalX = 86;
                medalY = 14;
            } else {
                medalX = 85;
                medalY = 33;
            }
            // At width 128 the medal image is a single frame, which is why medalFrame is forced to
            // 0 below.
            medalHeight = buttonImage2.getHeight();
        } else if (GameConfig.screenWidth == 176) {
            medalX = 143;
            medalY = 16;
        } else if (GameConfig.screenWidth == 208) {
            medalX = 161;
            medalY = 16;
        } else if (GameConfig.screenWidth == 240) {
            medalX = 198;
            medalY = 32;
        } else if (GameConfig.screenWidth == 320) {
            medalX = 232;
            medalY = 4;
        } else if (GameConfig.screenWidth == 360) {
            medalX = 297;
            medalY = 126;
        }
        int medalSlot = 0;
        // Slots count only stages that are not hidden. An even slot draws the left half of the
        // medal image, an odd slot the right half, and the row is slot / 2.
        for (int stage = 0; stage < GameConfig.achievementFlags.length; stage++) {
            if (GameConfig.achievementFlags[stage] != -1) {
                if (GameConfig.achievementFlags[stage] == 2) {
                    if (stage == 0 || stage == 1 || stage == 2 || stage == 3) medalFrame = 1;
                    if (stage == 4 || stage == 5 || stage == 6 || stage == 7 || stage == 8 ||
                            stage == 9) medalFrame = 0;
                    if (stage == 10 || stage == 11) medalFrame = 2;
                    if (stage == 12 || stage == 13) medalFrame = 3;
                    if (stage == 14 || stage == 15) medalFrame = 4;
                    if (GameConfig.screenWidth == 128) medalFrame = 0;
                    if (medalSlot % 2 == 0) {
                        ImageUtil.drawImageRegion(graphics, buttonImage2, medalX, medalY + medalSlot / 2 * rowHeight, 0, medalFrame * medalHeight,
                                medalWidth / 2, medalHeight);
                    } else {
                        ImageUtil.drawImageRegion(graphics, buttonImage2, medalX + medalWidth / 2, medalY + medalSlot / 2 * rowHeight,
                                medalWidth / 2, medalFrame * medalHeight, medalWidth / 2, medalHeight);
                    }
                }
                medalSlot++;
            }
        }
        int[] lockX = new int[2];
        int lockY = 0;
        if (GameConfig.screenWidth == 128) {
            lockX[0] = 25;
            lockX[1] = 46;
            if (GameConfig.screenHeight == 128) {
                lockY = 11;
            } else {
                lockY = 29;
            }
        } else if (GameConfig.screenWidth == 176) {
            lockX[0] = 69;
            lockX[1] = 91;
            lockY = 14;
        } else if (GameConfig.screenWidth == 208) {
            lockX[0] = 87;
            lockX[1] = 109;
            lockY = 14;
        } else if (GameConfig.screenWidth == 240) {
            lockX[0] = 89;
            lockX[1] = 127;
            lockY = 31;
        } else if (GameConfig.screenWidth == 320) {
            lockX[0] = 125;
            lockX[1] = 163;
            lockY = 1;
        } else if (GameConfig.screenWidth == 360) {
            lockX[0] = 135;
            lockX[1] = 195;
            lockY = 123;
        }
        int lockWidth = overlayImage.getWidth();
        int lockHeight = overlayImage.getHeight() / 2;
        int lockSlot = 0;
        for (int stage = 0; stage < GameConfig.achievementFlags.length; stage++) {
            if (GameConfig.achievementFlags[stage] != -1) {
                if (GameConfig.achievementFlags[stage] == 0) {
                    // The lock frame alternates every row.
                    int lockFrame = lockSlot / 2 % 2;
                    ImageUtil.drawImageRegion(graphics, overlayImage, lockX[lockSlot % 2], lockY + lockSlot / 2 * rowHeight, 0,
                            lockFrame * lockHeight,
                            lockWidth, lockHeight);
                }
                lockSlot++;
            }
        }
        int[] selectorX = new int[]{0, 0};
        int selectorY = 0;
        int selectorWidth = backgroundImage2.getWidth();
        if (GameConfig.screenWidth == 128) {
            selectorX[0] = 28;
            selectorX[1] = 48;
            if (GameConfig.screenHeight == 128) {
                selectorY = 15;
            } else {
                selectorY = 33;
            }
        } else if (GameConfig.screenWidth == 176) {
            selectorX[0] = 74;
            selectorX[1] = 99;
            selectorY = 18;
        } else if (GameConfig.screenWidth == 208) {
            selectorX[0] = 92;
            selectorX[1] = 117;
            selectorY = 18;
        } else if (GameConfig.screenWidth == 240) {
            selectorX[0] = 99;
            selectorX[1] = 134;
            selectorY = 32;
        } else if (GameConfig.screenWidth == 320) {
            selectorX[0] = 133;
            selectorX[1] = 168;
            selectorY = 5;
        } else if (GameConfig.screenWidth == 360) {
            selectorX[0] = 149;
            selectorX[1] = 201;
            selectorY = 125;
        }
        int selectorHeight = backgroundImage2.getHeight() / 2;
        // hidden stages before the selection take no slot on screen
        int hidden = 0;
        // gameState indexes achievementFlags directly, hidden stages included. Hidden ones before
        // it are subtracted to get the on-screen slot.
        for (int stage = 0; stage < gameState; stage++)
            if (GameConfig.achievementFlags[stage] == -1) hidden++;

        int selected = gameState - hidden;
        ImageUtil.drawImageRegion(graphics, backgroundImage2, selectorX[selected % 2], selectorY + selected / 2 * rowHeight - 5, 0, animFrame
                / 2 % 2 * selectorHeight, selectorWidth, selectorHeight);

        if (GameConfig.screenWidth == 240 || GameConfig.screenWidth == 360) {
            // scrolling description of the selected pair of stages
            if (gameState / 2 != nextState2) cursorY = GameConfig.screenWidth;
            nextState2 = (byte) (gameState / 2);
            if (cursorY < -ImageUtil.font.stringWidth(TextResources.labels[gameState / 2]) - 40)
                cursorY = GameConfig.screenWidth;
            cursorY -= 3;
            graphics.setColor(0);
            if (GameConfig.screenWidth == 240) {
                graphics.setClip(40, GameConfig.screenHeight - 50, GameConfig.screenWidth - 80, 50);
                // Anchor 20 is TOP | LEFT.
                graphics.drawString(TextResources.labels[gameState / 2], cursorY,
                        GameConfig.screenHeight - ImageUtil.font.getHeight() - 2, 20);
            } else if (GameConfig.screenWidth == 360) {
                graphics.setClip(0, 560, GameConfig.screenWidth, 50);
                graphics.drawString(TextResources.labels[gameState / 2], cursorY, 565, 20);
            }
        }
        ImageUtil.restoreClip(graphics, 0);
    }

    private void drawPauseMenu(Graphics graphics) {
        drawGameFrame(graphics);
        int[] positions = new int[2];
        // positions[0] is the title y and positions[1] the menu y. Widths not listed here leave
        // both at 0 and draw no panel.
        if (GameConfig.screenWidth == 128) {
            drawPanel(graphics, 120, GameConfig.screenHeight);
            positions[0] = 7;
            positions[1] = 26;
        } else if (GameConfig.screenWidth == 176) {
            drawPanel(graphics, 160, 204);
            positions[0] = 9;
            positions[1] = 55;
        } else if (GameConfig.screenWidth == 208) {
            drawPanel(graphics, 160, 204);
            positions[0] = 5;
            positions[1] = 58;
        } else if (GameConfig.screenWidth == 240) {
            drawPanel(graphics, 220, 260);
            positions[0] = 40;
            positions[1] = 110;
        } else if (GameConfig.screenWidth == 320) {
            drawPanel(graphics, 260, 240);
            positions[0] = 13;
            positions[1] = 62;
        } else if (GameConfig.screenWidth == 360) {
            drawPanel(graphics, 320, 430);
            positions[0] = 125;
            positions[1] = 220;
        }
        drawCenteredText(graphics, "\u6682\u505c", positions[0]);
        int[] itemOffsets = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        // Items are copied so the on/off suffix on item 2 does not change
        // GameConfig.gameOverMenuItems. The suffix follows whether volume is 0.
        String[] items = new String[GameConfig.gameOverMenuItems.length];
        for (int index = 0; index < GameConfig.gameOverMenuItems.length; index++)
            items[index] = GameConfig.gameOverMenuItems[index];
        if (SoundPlayer.volume == 0) {
            items[2] = new StringBuffer().append(GameConfig.gameOverMenuItems[2]).append(" \u5173").toString();
        } else {
            items[2] = new StringBuffer().append(GameConfig.gameOverMenuItems[2]).append(" \u5f00").toString();
        }
        drawMenu(graphics, items, positions[1]);
        ImageUtil.restoreClip(graphics, 0);
    }

}
