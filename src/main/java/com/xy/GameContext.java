package com.xy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;
import unnamed.Layer;
import unnamed.SpriteSheet;

/**
 * MIDP canvas that owns the game's screen states and draws them. Layout values are fixed per
 * supported screen width: 128, 176, 208, 240, 320 and 360. Any other width falls back to the
 * defaults set in each branch, usually 0.
 */
public final class GameContext extends Canvas implements Runnable {

    private static ImageLoader appContext;
    public static boolean active;
    private static Effect currentScreen;
    public static Effect focusedScreen;
    private int frameCounter;
    private int cursorY;
    public static int displayMode;
    public static int lastKey;
    private int cursor;
    private AudioPlayer gameStore;
    private static AudioPlayer musicPlayer;
    private AudioPlayer soundPlayer;
    private SpriteSheet flagSprites;
    private Layer animator;
    private Layer hudLayer;
    private Layer bigAnim;
    /**
     * Text shown on the unlock notice in state 35. It starts empty, so that notice shows a blank
     * line until a value is set.
     */
    private String bannerText = "";
    private Image backgroundImage2;
    private Image overlayImage;
    private boolean drawEnabled = true;
    public static boolean blinkEnabled = false;
    /**
     * Frame count that drives blinking through modulo tests in paint: % 2, % 4 and % 15.
     */
    public static int animFrame = 0;
    private static int enterCount = 0;
    private int pauseTimer;
    /**
     * Screen id that paint switches on. Each value maps to one drawing branch.
     */
    public static byte currentState;
    public static byte nextState;
    private byte choiceIndex;
    /**
     * Selects the active stage in state 18. Halved, it indexes pageNames; used directly, it
     * indexes highScores.
     */
    public static byte screenState = 0;
    private TypewriterText backgroundView;
    private byte pageIndex;
    private int timer;
    private IntroScreen introScreen;
    private Stage1View bossStage;
    private Stage2View helpScreen;
    private Stage3View optionsScreen;
    private BossScreen levelScreen;
    private Stage5View pauseScreen;
    private Boss5 gameOverScreen;
    private Boss6 rankScreen;
    private Stage8View aboutScreen;
    public static Graphics currentGraphics;
    private Image heroImage;
    private Image cloudImage;
    private Image boxImage;
    private Image cloudImage2;
    private Image arrowImage;
    private Image hintImage;

    /**
     * Dispatches on currentState and draws exactly one screen per call. Every case returns, so no
     * case falls through into the next one. A state with no matching case draws nothing and leaves
     * the previous frame on screen.
     */
    protected final void paint(Graphics g) {
        String text;
        // Kept in a static field so other drawing code can reach the canvas Graphics. It is only
        // meaningful while paint is running.
        currentGraphics = g;
        switch (currentState) {
            case 0:
                if (introScreen != null) {
                    introScreen.draw(currentGraphics);
                    return;
                } else {
                    return;
                }
            case 2:
                ImageUtil.fillBackground(currentGraphics, 16777215);
                // A shift right by 1 halves the value. For example, a 240-wide screen centers at x
                // 120.
                ImageUtil.drawText(currentGraphics, "\u52a0\u8f7d\u4e2d...", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 10, 0, -1, 33);
                return;
            case 6:
                ImageUtil.fillBackground(currentGraphics, 6149375);
                if (((Layer) null).size() >= 8) {
                    drawBackgroundLayer(currentGraphics);
                }
                currentGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 8:
                drawBackground(currentGraphics);
                // The prompt is visible while animFrame % 15 is 0 to 7, which is 8 of every 15
                // frames, so it blinks.
                if (animFrame % 15 <= 7) {
                    if (GameConfig.screenWidth == 128) {
                        // The same text is drawn twice on 128-wide screens: first in white at
                        // height - 10, then in black one pixel higher. The one-pixel offset gives
                        // the black text a white edge.
                        ImageUtil.drawText(currentGraphics, "\u6309\u786e\u5b9a\u952e\u7ee7\u7eed", GameConfig.screenWidth / 2, GameConfig.screenHeight - 10, 16777215, -1, 33);
                        ImageUtil.drawText(currentGraphics, "\u6309\u786e\u5b9a\u952e\u7ee7\u7eed", GameConfig.screenWidth / 2, GameConfig.screenHeight - 11, 0, -1, 33);
                    } else {
                        if (GameConfig.screenHeight == 320) {
                            ImageUtil.drawCenteredImage(currentGraphics, boxImage, GameConfig.screenWidth >> 1, 280);
                        } else {
                            // Screens other than 320 high place the box at 75% of the height. For
                            // example, a 208-high screen puts it at y 156.
                            ImageUtil.drawCenteredImage(currentGraphics, boxImage, GameConfig.screenWidth >> 1, (GameConfig.screenHeight * 75) / 100);
                        }
                    }
                }
                return;
            case 9:
                drawBackground(currentGraphics);
                // i[0] is the title y and i[1] is the menu's starting y. Widths not listed below
                // leave both at 0 and draw no panel.
                int[] i = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, GameConfig.screenHeight - 5);
                    // A title y of -50 draws the title above the top edge, so 128-wide screens
                    // show no title here.
                    i[0] = -50;
                    i[1] = 15;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                    i[0] = 8;
                    i[1] = 45;
                    // A six-item main menu starts 20 pixels lower on 176-wide screens, at y 65
                    // instead of 45.
                    if (GameConfig.mainMenuItems.length == 6) {
                        i[1] = i[1] + 20;
                    }
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 204);
                    i[0] = 5;
                    i[1] = 35;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 230, 260);
                    i[0] = 40;
                    i[1] = 80;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                    i[0] = 11;
                    i[1] = 51;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    i[0] = 119;
                    i[1] = 190;
                }
                drawCenteredText(currentGraphics, "\u4e3b\u83dc\u5355", i[0]);
                int[] i2 = {0, 0, 0, 0, 0, 0, 0, 0, 0};
                if (GameConfig.mainMenuItems[1].equals("QQ\u793e\u533a") || GameConfig.mainMenuItems[1].equals("\u66f4\u591a\u6e38\u620f")) {
                    i2[1] = 1;
                }
                drawMenu(currentGraphics, GameConfig.mainMenuItems, i[1]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 10:
                drawCharacterSelect(currentGraphics);
                return;
            case 11:
                drawLevelSelect(currentGraphics);
                return;
            case 12:
                ImageUtil.fillBackground(currentGraphics, 15058605);
                backgroundView.render(currentGraphics);
                ImageUtil.drawImage(currentGraphics, arrowImage, 0, 0);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 13:
                drawGameFrame(currentGraphics);
                // Each page name covers two consecutive screenState values, so screenState / 2
                // gives the name index. For example, screenState 5 uses pageNames[2]. The parity
                // test below picks which of the two labels goes under it.
                ImageUtil.drawText(currentGraphics, TextResources.pageNames[screenState / 2], GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 44, getBackgroundColor(), 3342387, 17);
                if (screenState % 2 == 0) {
                    ImageUtil.drawText(currentGraphics, "\u4e0a\u7bc7", GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, getBackgroundColor(), 3342387, 17);
                } else {
                    ImageUtil.drawText(currentGraphics, "\u4e0b\u7bc7", GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, getBackgroundColor(), 3342387, 17);
                }
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 14:
                drawGameFrame(currentGraphics);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 15:
                drawGameFrame(currentGraphics);
                return;
            case 16:
                drawPauseMenu(currentGraphics);
                return;
            case 17:
                drawGameFrame(currentGraphics);
                int[] i3 = new int[4];
                if (GameConfig.screenWidth == 128) {
                    i3[0] = 35;
                    i3[1] = 55;
                    i3[2] = 85;
                    i3[3] = 105;
                } else if (GameConfig.screenWidth == 176) {
                    i3[0] = 40;
                    i3[1] = 80;
                    i3[2] = 120;
                    i3[3] = 160;
                } else if (GameConfig.screenWidth == 208) {
                    i3[0] = 40;
                    i3[1] = 80;
                    i3[2] = 120;
                    i3[3] = 160;
                } else if (GameConfig.screenWidth == 240) {
                    i3[0] = 80;
                    i3[1] = 125;
                    i3[2] = 170;
                    i3[3] = 215;
                } else if (GameConfig.screenWidth == 320) {
                    i3[0] = 56;
                    i3[1] = 84;
                    i3[2] = 135;
                    i3[3] = 188;
                } else if (GameConfig.screenWidth == 360) {
                    i3[0] = 180;
                    i3[1] = 225;
                    i3[2] = 270;
                    i3[3] = 315;
                }
                ImageUtil.drawText(currentGraphics, TextResources.pageNames[screenState / 2], GameConfig.screenWidth >> 1, i3[0], getBackgroundColor(), 3342387, 17);
                if (screenState % 2 == 0) {
                    ImageUtil.drawText(currentGraphics, "\u4e0a\u7bc7", GameConfig.screenWidth >> 1, i3[1], getBackgroundColor(), 3342387, 17);
                } else {
                    ImageUtil.drawText(currentGraphics, "\u4e0b\u7bc7", GameConfig.screenWidth >> 1, i3[1], getBackgroundColor(), 3342387, 17);
                }
                ImageUtil.drawText(currentGraphics, "\u901a\u5173", GameConfig.screenWidth >> 1, i3[2], getBackgroundColor(), 3342387, 17);
                // The record label appears only after more than 10 timer ticks, and only when
                // score beats the best stored for this screenState. It then blinks: it is visible
                // while timer % 6 is 0, 1 or 2.
                if (timer > 10 && PlayerStats.score > PlayerStats.highScores[screenState] && (timer % 6) < 3) {
                    ImageUtil.drawText(currentGraphics, "\u65b0\u7eaa\u5f55", GameConfig.screenWidth >> 1, i3[3], getBackgroundColor(), 3342387, 17);
                    return;
                }
                return;
            case 18:
                ImageUtil.fillBackground(currentGraphics, 16777215);
                drawBackground2(currentGraphics);
                if (drawEnabled) {
                    // Selectors for states 5, 7 and 11 are drawn before the scroll and the stage,
                    // so the stage art draws over them.
                    switch (screenState) {
                        case 5:
                            ImageUtil.drawSelector(currentGraphics, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 16417601, 16567140);
                            break;
                        case 7:
                            ImageUtil.drawSelector(currentGraphics, GameConfig.screenWidth, GameConfig.screenHeight / 2, 16417601, 16567140);
                            break;
                        case 11:
                            ImageUtil.drawSelector(currentGraphics, GameConfig.screenWidth / 2, 0, 16417601, 16567140);
                            break;
                        default:
                            break;
                    }
                }
                // While blinkEnabled is set, the whole screen alternates between black and red
                // every two frames: animFrame % 4 of 0 or 1 gives black, 2 or 3 gives red. Each
                // fill covers everything drawn before it, so it must stay ahead of the stage
                // drawing.
                if (blinkEnabled && (screenState == 5 || screenState == 7 || screenState == 11)) {
                    if (animFrame % 4 < 2) {
                        ImageUtil.fillBackground(currentGraphics, 0);
                    } else {
                        ImageUtil.fillBackground(currentGraphics, 16711680);
                    }
                }
                if (screenState == 5) {
                    optionsScreen.draw(currentGraphics);
                }
                // The x position is set from displayMode, and y moves by lastKey relative to the
                // current offsetY. Both values are public statics written outside paint.
                Viewport.scrollTo(0 + displayMode, Viewport.offsetY + lastKey);
                // Selectors for states 1, 3, 9, 13 and 15 are drawn only after the viewport has
                // been scrolled. Their stage then draws on top of them further down.
                if (drawEnabled) {
                    switch (screenState) {
                        case 1:
                            ImageUtil.drawSelector(currentGraphics, GameConfig.screenWidth / 2, 0, 16417601, 16567140);
                            break;
                        case 3:
                        case 15:
                            ImageUtil.drawSelector(currentGraphics, GameConfig.screenWidth, 50, 16417601, 16567140);
                            break;
                        case 9:
                            ImageUtil.drawSelector(currentGraphics, 60, 0, 16417601, 16567140);
                            break;
                        case 13:
                            ImageUtil.drawSelector(currentGraphics, 60, 0, 16417601, 16567140);
                            break;
                        default:
                            break;
                    }
                }
                // Same two-frame flash as above, for the stage states whose selector is drawn
                // after the scroll.
                if (blinkEnabled && (screenState == 1 || screenState == 3 || screenState == 9 || screenState == 13 || screenState == 15)) {
                    if (animFrame % 4 < 2) {
                        ImageUtil.fillBackground(currentGraphics, 0);
                    } else {
                        ImageUtil.fillBackground(currentGraphics, 16711680);
                    }
                }
                // Draw order is back to front: rear bullets, then the stage, then stats, then
                // front bullets, then the HUD pieces, then the banner. Moving a call changes which
                // element covers which.
                drawBulletsBack(currentGraphics);
                switch (screenState) {
                    case 1:
                        bossStage.draw(currentGraphics);
                        break;
                    case 3:
                        helpScreen.draw(currentGraphics);
                        break;
                    case 5:
                        optionsScreen.drawOverlay(currentGraphics);
                        break;
                    case 7:
                        levelScreen.draw(currentGraphics);
                        break;
                    case 9:
                        pauseScreen.draw(currentGraphics);
                        break;
                    case 11:
                        gameOverScreen.draw(currentGraphics);
                        break;
                    case 13:
                        rankScreen.draw(currentGraphics);
                        break;
                    case 15:
                        aboutScreen.draw(currentGraphics);
                        break;
                    default:
                        break;
                }
                PlayerStats.draw(currentGraphics);
                drawBulletsFront(currentGraphics);
                drawProgressBar(currentGraphics);
                drawLevelIndicator(currentGraphics);
                drawMoveCounter(currentGraphics);
                drawClock(currentGraphics);
                drawScore(currentGraphics);
                drawBanner(currentGraphics);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 19:
                drawGameFrame(currentGraphics);
                // This message is drawn 10 pixels right of center.
                ImageUtil.drawText(currentGraphics, "\u65f6\u95f4\u5230!", (GameConfig.screenWidth >> 1) + 10, GameConfig.screenHeight >> 1, 16777215, 0, 17);
                return;
            case 20:
                drawGameFrame(currentGraphics);
                text = "\u5931\u8d25\u4e86!";
                // A time-out shows the other message. Any other failure shows the default one.
                if (PlayerStats.timeLeft <= 0) {
                    text = "\u65f6\u95f4\u5230!";
                }
                ImageUtil.drawText(currentGraphics, text, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 16777215, 0, 17);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 21:
                drawScoreScreen(currentGraphics);
                return;
            case 22:
                drawBackground(currentGraphics);
                int[] i4 = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, GameConfig.screenHeight - 5);
                    i4[0] = 11;
                    i4[1] = 90;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                    i4[0] = 11;
                    i4[1] = 90;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    i4[0] = 11;
                    i4[1] = 90;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 260);
                    i4[0] = 40;
                    i4[1] = 136;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                    i4[0] = 40;
                    i4[1] = 136;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    i4[0] = 124;
                    i4[1] = 265;
                }
                drawCenteredText(currentGraphics, "\u6392\u884c\u699c", i4[0]);
                int[] flags22 = {0, 0, 0};
                drawMenu(currentGraphics, new String[]{"QQ\u6392\u884c\u699c", "\u6392\u884c\u699c"}, i4[1]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 23:
                drawBackground(currentGraphics);
                int i5 = 0;
                int[] i6 = new int[4];
                int[] i7 = new int[4];
                int[] i8 = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, GameConfig.screenHeight - 5);
                    i8[0] = 5;
                    i8[1] = 25;
                    i5 = 10;
                    i6[0] = 30;
                    i6[1] = 55;
                    i6[2] = 75;
                    i6[3] = 95;
                    i7[0] = 95;
                    i7[1] = 55;
                    i7[2] = 75;
                    i7[3] = 95;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                    i8[0] = 9;
                    i8[1] = 40;
                    i5 = 25;
                    i6[0] = 40;
                    i6[1] = 90;
                    i6[2] = 115;
                    i6[3] = 154;
                    i7[0] = 110;
                    i7[1] = 90;
                    i7[2] = 115;
                    i7[3] = 154;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 204);
                    i8[0] = 5;
                    i8[1] = 40;
                    i5 = 37;
                    i6[0] = 51;
                    i6[1] = 90;
                    i6[2] = 115;
                    i6[3] = 154;
                    i7[0] = 150;
                    i7[1] = 90;
                    i7[2] = 115;
                    i7[3] = 154;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 260);
                    i8[0] = 40;
                    i8[1] = 80;
                    i5 = 36;
                    i6[0] = 50;
                    i6[1] = 135;
                    i6[2] = 165;
                    i6[3] = 217;
                    i7[0] = 168;
                    i7[1] = 138;
                    i7[2] = 168;
                    i7[3] = 220;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                    i8[0] = 12;
                    i8[1] = 66;
                    i5 = 63;
                    i6[0] = 100;
                    i6[1] = 113;
                    i6[2] = 143;
                    i6[3] = 173;
                    i7[0] = 205;
                    i7[1] = 116;
                    i7[2] = 146;
                    i7[3] = 176;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    i8[0] = 119;
                    i8[1] = 178;
                    i5 = 56;
                    i6[0] = 110;
                    i6[1] = 272;
                    i6[2] = 322;
                    i6[3] = 390;
                    i7[0] = 234;
                    i7[1] = 275;
                    i7[2] = 325;
                    i7[3] = 393;
                }
                drawCenteredText(currentGraphics, "\u5206\u6570", i8[0]);
                drawCenteredText(currentGraphics, TextResources.pageNames[pageIndex], i8[1]);
                // Every x coordinate on this screen is shifted by pauseTimer, so changing it
                // slides the whole score page sideways.
                ImageUtil.drawText(currentGraphics, "\u4e0a\u7bc7", i6[0] + pauseTimer, i6[1], 0, 16711422, 20);
                ImageUtil.drawText(currentGraphics, "\u4e0b\u7bc7", i6[0] + pauseTimer, i6[2], 0, 16711422, 20);
                int[] i9 = new int[2];
                for (int i10 = 0; i10 < 2; i10++) {
                    // Counters are stored two per page, at pageIndex * 2 and pageIndex * 2 + 1.
                    // For example, pageIndex 3 reads counters[6] and counters[7].
                    i9[i10] = (GameConfig.counters[(pageIndex << 1) + i10] + "").length();
                    ImageUtil.drawText(currentGraphics, "" + GameConfig.counters[(pageIndex << 1) + i10], i7[0] + pauseTimer, i7[i10 + 1], 0, 16711422, 17);
                }
                ImageUtil.drawText(currentGraphics, "\u7d2f\u8ba1", i6[0] + pauseTimer, i6[3], 0, 16711422, 20);
                ImageUtil.drawText(currentGraphics, "" + PlayerStats.totalPoints, i7[0] + pauseTimer, i7[3], 0, 16711422, 17);
                currentGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                // The left arrow is drawn only when pageIndex is above 0. Both arrows sit i5
                // pixels in from their screen edge.
                if (pageIndex > 0) {
                    ImageUtil.drawIcon(currentGraphics, i5 + pauseTimer, GameConfig.screenHeight >> 1, 0, 2, 4);
                }
                // The right arrow is drawn only when another page follows. Pages run from 0 to
                // counters.length / 2 - 1, so 8 counters give pages 0 to 3.
                if (pageIndex < GameConfig.counters.length / 2 - 1) {
                    ImageUtil.drawIcon(currentGraphics, (GameConfig.screenWidth - i5) + pauseTimer, GameConfig.screenHeight >> 1, 0, 3, 4);
                }
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 24:
                drawBackground(currentGraphics);
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, GameConfig.screenHeight - 5);
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 160, 204);
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 260);
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                }
                ImageUtil.drawText(currentGraphics, "\u6b63\u5728\u83b7\u53d6\u79ef\u5206", pauseTimer + (GameConfig.screenWidth / 2), GameConfig.screenHeight / 2, 0, 16711422, 17);
                return;
            case 25:
                drawBackground(currentGraphics);
                int[] i11 = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 120);
                    i11[0] = 25;
                    i11[1] = 50;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 140);
                    i11[0] = 41;
                    i11[1] = 93;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    i11[0] = 16;
                    i11[1] = 90;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 180);
                    i11[0] = 80;
                    i11[1] = 136;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 180);
                    i11[0] = 42;
                    i11[1] = 108;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    i11[0] = 119;
                    i11[1] = 280;
                }
                drawCenteredText(currentGraphics, "\u8bbe\u7f6e", i11[0]);
                String[] strings = new String[GameConfig.pauseMenuItems.length];
                // The first entry's suffix depends only on whether the volume is exactly 0. Only
                // entries 0 and 1 of the array are filled here.
                if (SoundPlayer.volume == 0) {
                    strings[0] = GameConfig.gameOverMenuItems[2] + " \u5173";
                } else {
                    strings[0] = GameConfig.gameOverMenuItems[2] + " \u5f00";
                }
                strings[1] = GameConfig.pauseMenuItems[1];
                int[] flags25 = {0, 0, 0};
                drawMenu(currentGraphics, strings, i11[1]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 26:
                drawBackground(currentGraphics);
                int[] i12 = new int[4];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    // A 128-wide screen that is also 128 high moves every line up 20 pixels
                    // compared with taller 128-wide screens.
                    if (GameConfig.screenHeight == 128) {
                        i12[0] = 5;
                        i12[1] = 28;
                        i12[2] = 48;
                        i12[3] = 75;
                    } else {
                        i12[0] = 25;
                        i12[1] = 48;
                        i12[2] = 68;
                        i12[3] = 95;
                    }
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 160);
                    i12[0] = 30;
                    i12[1] = 65;
                    i12[2] = 88;
                    i12[3] = 123;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    i12[0] = 21;
                    i12[1] = 69;
                    i12[2] = 89;
                    i12[3] = 125;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    i12[0] = 90;
                    i12[1] = 121;
                    i12[2] = 143;
                    i12[3] = 176;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 200);
                    i12[0] = 32;
                    i12[1] = 70;
                    i12[2] = 92;
                    i12[3] = 133;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    i12[0] = 119;
                    i12[1] = 175;
                    i12[2] = 226;
                    i12[3] = 338;
                }
                drawCenteredText(currentGraphics, "\u91cd\u7f6e\u6e38\u620f", i12[0]);
                drawCenteredText(currentGraphics, "\u5220\u9664\u6240\u6709", i12[1]);
                drawCenteredText(currentGraphics, "\u6e38\u620f\u6570\u636e?", i12[2]);
                int[] flags26 = {0, 0, 0};
                drawMenu(currentGraphics, new String[]{"\u662f", "\u5426"}, i12[3]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 27:
                // choiceIndex selects the backdrop: 0 draws the plain background and 1 draws the
                // game frame. Any other value draws no backdrop, so the previous frame shows
                // through.
                switch (choiceIndex) {
                    case 0:
                        drawBackground(currentGraphics);
                        break;
                    case 1:
                        drawGameFrame(currentGraphics);
                        break;
                }
                int[] i13 = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 110);
                    i13[0] = 25;
                    i13[1] = 63;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 130);
                    i13[0] = 46;
                    i13[1] = 88;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    i13[0] = 16;
                    i13[1] = 88;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    i13[0] = 90;
                    i13[1] = 144;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 160);
                    i13[0] = 52;
                    i13[1] = 114;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    i13[0] = 119;
                    i13[1] = 290;
                }
                drawCenteredText(currentGraphics, "\u5e2e\u52a9", i13[0]);
                int[] flags27 = {0, 0, 0};
                drawMenu(currentGraphics, new String[]{"\u64cd\u4f5c\u8bf4\u660e", "\u89d2\u8272\u7279\u6280"}, i13[1]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 28:
                switch (choiceIndex) {
                    case 0:
                        drawBackground(currentGraphics);
                        break;
                    case 1:
                        drawGameFrame(currentGraphics);
                        break;
                }
                int i14 = 0;
                if (GameConfig.screenWidth == 128) {
                    i14 = 10;
                } else if (GameConfig.screenWidth == 176) {
                    i14 = 9;
                } else if (GameConfig.screenWidth == 208) {
                    i14 = 8;
                } else if (GameConfig.screenWidth == 240) {
                    i14 = 40;
                } else if (GameConfig.screenWidth == 320) {
                    i14 = 13;
                } else if (GameConfig.screenWidth == 360) {
                    i14 = 119;
                }
                drawCenteredText(currentGraphics, "\u64cd\u4f5c\u8bf4\u660e", i14);
                drawLabel(currentGraphics, GameConfig.introText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 29:
                switch (choiceIndex) {
                    case 0:
                        drawBackground(currentGraphics);
                        break;
                    case 1:
                        drawGameFrame(currentGraphics);
                        break;
                }
                int i15 = 0;
                if (GameConfig.screenWidth == 128) {
                    i15 = 10;
                } else if (GameConfig.screenWidth == 176) {
                    i15 = 9;
                } else if (GameConfig.screenWidth == 208) {
                    i15 = 8;
                } else if (GameConfig.screenWidth == 240) {
                    i15 = 40;
                } else if (GameConfig.screenWidth == 320) {
                    i15 = 13;
                } else if (GameConfig.screenWidth == 360) {
                    i15 = 119;
                }
                drawCenteredText(currentGraphics, "\u89d2\u8272\u7279\u6280", i15);
                drawLabel(currentGraphics, GameConfig.storyText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 30:
                drawBackground(currentGraphics);
                int i16 = 0;
                if (GameConfig.screenWidth == 128) {
                    i16 = 10;
                } else if (GameConfig.screenWidth == 176) {
                    i16 = 9;
                } else if (GameConfig.screenWidth == 208) {
                    i16 = 8;
                } else if (GameConfig.screenWidth == 240) {
                    i16 = 40;
                } else if (GameConfig.screenWidth == 320) {
                    i16 = 13;
                } else if (GameConfig.screenWidth == 360) {
                    i16 = 119;
                }
                drawCenteredText(currentGraphics, "\u5173\u4e8e", i16);
                drawLabel(currentGraphics, TextResources.aboutText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 31:
                drawGameFrame(currentGraphics);
                int[] i17 = new int[3];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    i17[0] = 25;
                    i17[1] = 45;
                    i17[2] = 75;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 120);
                    i17[0] = 50;
                    i17[1] = 76;
                    i17[2] = 106;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    i17[0] = 50;
                    i17[1] = 74;
                    i17[2] = 105;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    i17[0] = 90;
                    i17[1] = 121;
                    i17[2] = 176;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 170);
                    i17[0] = 47;
                    i17[1] = 82;
                    i17[2] = 117;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    i17[0] = 125;
                    i17[1] = 213;
                    i17[2] = 298;
                }
                drawCenteredText(currentGraphics, "\u56de\u4e3b\u83dc\u5355", i17[0]);
                drawCenteredText(currentGraphics, "\u662f\u5426\u786e\u5b9a?", i17[1]);
                int[] flags31 = {0, 0, 0};
                drawMenu(currentGraphics, new String[]{"\u662f", "\u5426"}, i17[2]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 32:
                // While enterCount is 0 this state draws nothing, and the previous frame stays
                // visible.
                if (enterCount == 0) {
                    return;
                }
                drawGameFrame(currentGraphics);
                int[] i18 = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    i18[0] = 34;
                    i18[1] = 58;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 120);
                    i18[0] = 51;
                    i18[1] = 90;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    i18[0] = 51;
                    i18[1] = 90;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    i18[0] = 90;
                    i18[1] = 144;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 140);
                    i18[0] = 63;
                    i18[1] = 115;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    i18[0] = 125;
                    i18[1] = 282;
                }
                drawCenteredText(currentGraphics, "\u6e38\u620f\u7ed3\u675f", i18[0]);
                int[] flags32 = {0, 0, 0};
                drawMenu(currentGraphics, new String[]{"\u91cd\u65b0\u6311\u6218", "\u56de\u4e3b\u83dc\u5355"}, i18[1]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 33:
                drawBackground(currentGraphics);
                int[] i19 = new int[3];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 100);
                    i19[0] = -50;
                    i19[1] = 45;
                    i19[2] = 70;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 120);
                    i19[0] = 52;
                    i19[1] = 76;
                    i19[2] = 105;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 160, 160);
                    i19[0] = 24;
                    i19[1] = 60;
                    i19[2] = 95;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    i19[0] = 90;
                    i19[1] = 130;
                    i19[2] = 170;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 160);
                    i19[0] = 51;
                    i19[1] = 90;
                    i19[2] = 126;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    i19[0] = 123;
                    i19[1] = 245;
                    i19[2] = 326;
                }
                drawCenteredText(currentGraphics, "\u9000\u51fa", i19[0]);
                drawCenteredText(currentGraphics, "\u662f\u5426\u9000\u51fa?", i19[1]);
                int[] flags33 = {0, 0, 0};
                drawMenu(currentGraphics, new String[]{"\u662f", "\u5426"}, i19[2]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 34:
                drawBackground(currentGraphics);
                int[] i20 = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    i20[0] = 35;
                    i20[1] = 80;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 160);
                    i20[0] = 66;
                    i20[1] = 119;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 160, 160);
                    i20[0] = 66;
                    i20[1] = 119;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    i20[0] = 123;
                    i20[1] = 180;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 160);
                    i20[0] = 90;
                    i20[1] = 125;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    i20[0] = 225;
                    i20[1] = 318;
                }
                ImageUtil.drawText(currentGraphics, "\u9000\u51fa\u6e38\u620f\u5e76", (GameConfig.screenWidth / 2) + pauseTimer, i20[0], 9136484, -1, 17);
                // The second line sits exactly one font height below the first, so the spacing
                // follows the font in use.
                ImageUtil.drawText(currentGraphics, "\u8bbf\u95ee\u7f51\u7edc?", (GameConfig.screenWidth / 2) + pauseTimer, i20[0] + ImageUtil.font.getHeight(), 9136484, -1, 17);
                int[] flags34 = {0, 0, 0};
                drawMenu(currentGraphics, new String[]{"\u662f", "\u5426"}, i20[1]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 35:
                drawScoreScreen(currentGraphics);
                currentGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 100);
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 120);
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 200, 200);
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 140);
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                }
                // bannerText is centered vertically, with the second line 22 pixels below it.
                drawCenteredText(currentGraphics, bannerText, GameConfig.screenHeight / 2);
                drawCenteredText(currentGraphics, "\u5df2\u89e3\u9501", (GameConfig.screenHeight / 2) + 22);
                return;
            case 36:
                drawLevelSelect(currentGraphics);
                currentGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 100);
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 120);
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 200, 200);
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 140);
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                }
                drawCenteredText(currentGraphics, "\u9690\u85cf\u5173", (GameConfig.screenHeight / 2) - 15);
                drawCenteredText(currentGraphics, "\u5df2\u89e3\u9501", (GameConfig.screenHeight / 2) + 15);
                return;
            case 37:
                ImageUtil.fillBackground(currentGraphics, 15058605);
                backgroundView.render(currentGraphics);
                ImageUtil.drawImage(currentGraphics, arrowImage, 0, 0);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 38:
                ImageUtil.fillBackground(currentGraphics, 0);
                ImageUtil.drawText(currentGraphics, "\u6682\u505c", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 25, 16777215, 0, 17);
                ImageUtil.drawText(currentGraphics, "\u56de\u5230\u6e38\u620f", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) + 15, 16777215, 0, 17);
                ImageUtil.endFrame(currentGraphics, 16777215);
                return;
            case 39:
                // The image is drawn at 0,0 when it is loaded; otherwise three text lines on black
                // are drawn in its place.
                if (heroImage != null) {
                    ImageUtil.drawImage(currentGraphics, heroImage, 0, 0);
                    return;
                } else {
                    ImageUtil.fillBackground(currentGraphics, 0);
                    ImageUtil.drawText(currentGraphics, "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", GameConfig.screenWidth / 2, (GameConfig.screenHeight / 2) - 35, 16777215, -1, 17);
                    ImageUtil.drawText(currentGraphics, "\u5c3d\u5728\u6e38\u620f\u9891\u9053", GameConfig.screenWidth / 2, (GameConfig.screenHeight / 2) - 10, 16777215, -1, 17);
                    ImageUtil.drawText(currentGraphics, "wap.gamesite.example", GameConfig.screenWidth / 2, (GameConfig.screenHeight / 2) + 15, 16777215, -1, 17);
                    return;
                }
            case 40:
                drawGameFrame(currentGraphics);
                // This state starts from 40, so a width not listed still gets a title y of 40.
                // State 41 starts from 0 instead.
                int i21 = 40;
                if (GameConfig.screenWidth == 128) {
                    i21 = 11;
                } else if (GameConfig.screenWidth == 176) {
                    i21 = 6;
                } else if (GameConfig.screenWidth == 208) {
                    i21 = 11;
                } else if (GameConfig.screenWidth == 240) {
                    i21 = 40;
                } else if (GameConfig.screenWidth == 320) {
                    i21 = 12;
                } else if (GameConfig.screenWidth == 360) {
                    i21 = 123;
                }
                drawCenteredText(currentGraphics, "\u64cd\u4f5c\u8bf4\u660e", i21);
                drawLabel(currentGraphics, GameConfig.jumpHelpText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 41:
                drawGameFrame(currentGraphics);
                int i22 = 0;
                if (GameConfig.screenWidth == 128) {
                    i22 = 11;
                } else if (GameConfig.screenWidth == 176) {
                    i22 = 9;
                } else if (GameConfig.screenWidth == 208) {
                    i22 = 11;
                } else if (GameConfig.screenWidth == 240) {
                    i22 = 40;
                } else if (GameConfig.screenWidth == 320) {
                    i22 = 12;
                } else if (GameConfig.screenWidth == 360) {
                    i22 = 123;
                }
                drawCenteredText(currentGraphics, "\u64cd\u4f5c\u8bf4\u660e", i22);
                drawLabel(currentGraphics, GameConfig.jumpTipText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 42:
                drawGameFrame(currentGraphics);
                int i23 = 40;
                if (GameConfig.screenWidth == 128) {
                    i23 = 11;
                } else if (GameConfig.screenWidth == 176) {
                    i23 = 9;
                } else if (GameConfig.screenWidth == 208) {
                    i23 = 11;
                } else if (GameConfig.screenWidth == 240) {
                    i23 = 40;
                } else if (GameConfig.screenWidth == 320) {
                    i23 = 12;
                } else if (GameConfig.screenWidth == 360) {
                    i23 = 123;
                }
                drawCenteredText(currentGraphics, "\u7279\u6280\u8bf4\u660e", i23);
                drawLabel(currentGraphics, GameConfig.storyText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 43:
                drawGameFrame(currentGraphics);
                currentGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                if (GameConfig.screenWidth == 240) {
                    ImageUtil.drawImage(currentGraphics, null, 0, 0);
                } else if (GameConfig.screenWidth == 360) {
                    ImageUtil.drawImage(currentGraphics, null, 0, 0);
                    ImageUtil.drawImage(currentGraphics, null, 240, 0);
                    ImageUtil.drawImage(currentGraphics, null, 0, 320);
                    ImageUtil.drawImage(currentGraphics, null, 240, 320);
                }
                // Nothing is animated while bigAnim is null. The flashing band is drawn only when
                // bigAnim holds at least one element.
                if (bigAnim != null) {
                    if (bigAnim.size() >= 1) {
                        currentGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                        int i26 = 0;
                        int i27 = 0;
                        if (GameConfig.screenWidth == 240) {
                            i26 = (GameConfig.screenHeight / 6) + 18;
                            i27 = 33;
                        } else if (GameConfig.screenWidth == 360) {
                            i26 = 0 + (GameConfig.screenHeight / 6) + 69;
                            i27 = 72;
                        }
                        // The stripe colors swap on every frame, which makes the band flash. For
                        // width 240 and height 320, the band starts at y 320 / 6 + 18 = 71 and is
                        // 33 pixels tall. The inner strip starts 11 pixels lower and is 33 / 3 =
                        // 11 pixels tall.
                        if (animFrame % 2 == 0) {
                            currentGraphics.setColor(16711541);
                            currentGraphics.fillRect(0, i26, GameConfig.screenWidth, i27);
                            currentGraphics.setColor(16765782);
                            currentGraphics.fillRect(0, i26 + 11, GameConfig.screenWidth, i27 / 3);
                        } else {
                            currentGraphics.setColor(16765782);
                            currentGraphics.fillRect(0, i26, GameConfig.screenWidth, i27);
                            currentGraphics.setColor(16711541);
                            currentGraphics.fillRect(0, i26 + 11, GameConfig.screenWidth, i27 / 3);
                        }
                    }
                    if (GameConfig.screenWidth == 240) {
                        bigAnim.draw(currentGraphics, 0, 0);
                    } else if (GameConfig.screenWidth == 360) {
                        bigAnim.draw(currentGraphics, 0, 104);
                    }
                    // The animation is advanced after it has been drawn, so the next paint shows
                    // the next frame.
                    bigAnim.update();
                }
                return;
            case 44:
                drawGameFrame(currentGraphics);
                drawLabel(currentGraphics, TextResources.helpText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 45:
                drawGameFrame(currentGraphics);
                String kernalLongCode = TextResources.tipShort;
                // Reaching 50 medals switches from the short tip text to the long one.
                if (PlayerStats.medals >= 50) {
                    kernalLongCode = TextResources.tipLong;
                }
                drawLabel(currentGraphics, kernalLongCode);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 46:
                drawLevelSelect(currentGraphics);
                drawLabel(currentGraphics, TextResources.promptText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 47:
                // The clip and the fill both use screenHeight for width and height, which makes a
                // square area.
                currentGraphics.setClip(0, 0, GameConfig.screenHeight, GameConfig.screenHeight);
                currentGraphics.setColor(0);
                currentGraphics.fillRect(0, 0, GameConfig.screenHeight, GameConfig.screenHeight);
                // Anchor 20 is TOP | LEFT (16 + 4), so 100,100 is the top-left corner of the text.
                currentGraphics.drawString("\u6a2a\u8fc7\u6765", 100, 100, 20);
                ImageUtil.drawBox(currentGraphics, TextResources.titleText, getWidth() / 4, 25, getWidth() / 2, 150, 16777215);
                return;
            // Placing default here does not change matching. It handles only values that no case
            // names, wherever the cases appear.
            default:
                return;
            case 50:
                // cursor selects the backdrop: 0 draws the plain background, and 1 or 2 draws the
                // game frame. Other values draw none.
                switch (cursor) {
                    case 0:
                        drawBackground(currentGraphics);
                        break;
                    case 1:
                        drawGameFrame(currentGraphics);
                        break;
                    case 2:
                        drawGameFrame(currentGraphics);
                        break;
                }
                Object unusedRef = null;
                // The text is built from codeParts fragments with literals between them, and
                // isRegistered changes some of those literals. codeParts[4] is not part of either
                // result.
                if (GameConfig.isRegistered) {
                    text = ((((((TextResources.codeParts[0] + "4") + TextResources.codeParts[1]) + "1") + TextResources.codeParts[2]) + "4") + TextResources.codeParts[3]) + TextResources.codeParts[5] + "\u4e00" + TextResources.codeParts[6] + "4" + TextResources.codeParts[7];
                } else {
                    text = ((((((TextResources.codeParts[0] + "4") + TextResources.codeParts[1]) + "2") + TextResources.codeParts[2]) + "2") + TextResources.codeParts[3]) + TextResources.codeParts[5] + "\u4e00" + TextResources.codeParts[6] + "2" + TextResources.codeParts[7];
                }
                drawLabel(currentGraphics, text);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 51:
                switch (cursor) {
                    case 0:
                        drawBackground(currentGraphics);
                        break;
                    case 1:
                        drawGameFrame(currentGraphics);
                        break;
                    case 2:
                        drawGameFrame(currentGraphics);
                        break;
                }
                Object unusedRef2 = null;
                drawLabel(currentGraphics, ((((((TextResources.codeParts[0] + "4") + TextResources.codeParts[1]) + "2") + TextResources.codeParts[2]) + "2") + TextResources.codeParts[3]) + TextResources.codeParts[5] + "\u4e8c" + TextResources.codeParts[6] + "2" + TextResources.codeParts[7]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 52:
                drawGameFrame(currentGraphics);
                drawLabel(currentGraphics, TextResources.noticeText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 53:
                switch (cursor) {
                    case 0:
                        drawBackground(currentGraphics);
                        break;
                    case 1:
                        drawGameFrame(currentGraphics);
                        break;
                    case 2:
                        drawGameFrame(currentGraphics);
                        break;
                }
                drawLabel(currentGraphics, TextResources.buttonText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 54:
                switch (cursor) {
                    case 0:
                        drawBackground(currentGraphics);
                        break;
                    case 1:
                        drawGameFrame(currentGraphics);
                        break;
                    case 2:
                        drawGameFrame(currentGraphics);
                        break;
                }
                drawLabel(currentGraphics, TextResources.buttonText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 55:
                drawGameFrame(currentGraphics);
                drawLabel(currentGraphics, TextResources.buttonText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 56:
                // Once bonusFlags[0] reaches 5 this screen uses the plain background instead of
                // the game frame.
                if (GameConfig.bonusFlags[0] >= 5) {
                    drawBackground(currentGraphics);
                } else {
                    drawGameFrame(currentGraphics);
                }
                drawLabel(currentGraphics, TextResources.menuText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 57:
                drawGameFrame(currentGraphics);
                drawLabel(currentGraphics, TextResources.warnText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 58:
                switch (cursor) {
                    case 0:
                        drawBackground(currentGraphics);
                        break;
                    case 1:
                        drawGameFrame(currentGraphics);
                        break;
                    case 2:
                        drawGameFrame(currentGraphics);
                        break;
                }
                drawLabel(currentGraphics, TextResources.exitText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 79:
                ImageUtil.fillBackground(currentGraphics, 1161469);
                currentGraphics.setColor(0);
                return;
            case 80:
                drawBackground(currentGraphics);
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, GameConfig.screenHeight - 5);
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 160, 204);
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 230, 300);
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                    currentGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                    currentGraphics.setColor(15394766);
                    // On 320-wide screens an extra rectangle is filled over the panel. It starts
                    // at x 42 and is 236 wide, which leaves 42 pixels on each side (42 + 236 + 42
                    // = 320).
                    currentGraphics.fillRect(42, 15, 236, 218);
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                }
                currentGraphics.setColor(0);
                // Anchor 36 is BOTTOM | LEFT (32 + 4). The text's bottom-left corner is therefore
                // pinned 1 pixel in from the left edge and 1 pixel above the bottom edge.
                currentGraphics.drawString("QQ\u793e\u533a", 1, GameConfig.screenHeight - 1, 36);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 81:
                drawBackground(currentGraphics);
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, GameConfig.screenHeight - 5);
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 160, 204);
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 260);
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                }
                // As on the other score screens, x is shifted by pauseTimer so the message can
                // slide horizontally.
                ImageUtil.drawText(currentGraphics, "\u83b7\u53d6QQ\u79ef\u5206\u5931\u8d25", pauseTimer + (GameConfig.screenWidth / 2), GameConfig.screenHeight / 2, 0, 16711422, 17);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
        }
    }

}
