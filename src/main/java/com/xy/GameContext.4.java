package com.xy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Game canvas with the in-game drawing routines
public final class GameContext extends Canvas implements Runnable {

    private static Effect currentScreen;

    private int frameCounter; // number of menu items last drawn
    private int frameColor = 0xfbff91; // HUD text colour
    public static int displayMode;
    public static int lastKey;

    private int cursor;
    private static AudioPlayer overlayPanel;

    private Image backgroundImage2;
    private Image overlayImage;
    /**
     * animFrame % 4 picks the menu cursor frame.
     */
    public static int animFrame = 0;
    private int pauseTimer; // horizontal offset of panels and menus

    private boolean inputReady = false; // whether the menu cursor is shown
    private byte gameState; // selected menu item

    /**
     * Pairs of values make up a chapter: screenState / 2 is the chapter index and odd values mark
     * the second half. Drawing handles 0 to 15.
     */
    public static byte screenState = 0;

    private int timer;

    public static int cameraY;
    /**
     * Both parts are joined into the banner text and set back to "" once the banner timer runs
     * out.
     */
    public static String[] STR_CONTROL2 = new String[]{"", ""};

    private Stage3View optionsScreen;

    private Image cloudImage;
    private Image barIcon;

    private Image wallImage;
    private Image floorImage;
    private Image frameImage2;
    private Image scrollImage;
    private Image hintImage;
    /**
     * Slot 7 is drawn as four stacked equal-height frames.
     */
    public static Image[] numberImages = new Image[19];

    // ============================================================
    // Screen drawing methods
    // ============================================================

    private void drawScoreScreen(Graphics graphics) {
        int panelY = 0;
        int headerX = 0;
        int valueX = 0;
        int startY = 0;
        int gapY = 0;
        drawGameFrame(graphics);
        int[] lineY = new int[3];

        // Only these widths get a layout. On any other width no panel is drawn and every position
        // stays 0.
        if (Config.screenWidth == 128) {
            drawPanel(graphics, 128, Config.screenHeight);
            lineY[0] = 5;
            // Rows at y -50 fall above the screen, so the chapter and half lines are hidden on
            // 128-wide screens.
            lineY[1] = -50;
            lineY[2] = -50;
            headerX = 17;
            valueX = 115;
            startY = 30;
            gapY = 18;
        } else if (Config.screenWidth == 176) {
            drawPanel(graphics, 160, 204);
            lineY[0] = 8;
            lineY[1] = 30;
            lineY[2] = 48;
            headerX = 38;
            valueX = 145;
            startY = 71;
            gapY = 21;
        } else if (Config.screenWidth == 208) {
            drawPanel(graphics, 180, 204);
            lineY[0] = 8;
            lineY[1] = 30;
            lineY[2] = 48;
            headerX = 38;
            valueX = 145;
            startY = 92;
            gapY = 21;
        } else if (Config.screenWidth == 240) {
            drawPanel(graphics, 220, 260);
            lineY[0] = 40;
            lineY[1] = 76;
            lineY[2] = 98;
            headerX = 50;
            valueX = 196;
            startY = 128;
            gapY = 28;
        } else if (Config.screenWidth == 320) {
            drawPanel(graphics, 260, 240);
            lineY[0] = 13;
            lineY[1] = 47;
            lineY[2] = 65;
            headerX = 67;
            valueX = 252;
            startY = 90;
            gapY = 25;
        } else if (Config.screenWidth == 360) {
            drawPanel(graphics, 320, 430);
            lineY[0] = 122;
            lineY[1] = 191;
            lineY[2] = 233;
            headerX = 89;
            valueX = 280;
            startY = 289;
            gapY = 32;
        }

        // 绘制标题
        drawCenteredText(graphics, "分数统计", lineY[0]);

        // 章节及上下篇
        ByteCodec.drawString(graphics, TextResources.chapterNames[screenState / 2], (Config.screenWidth >> 1) + pauseTimer,
                lineY[1], 0, 16711422, 17);
        String pageStr = "上篇";
        // Two screen states share a chapter: screenState / 2 picks the name and odd values mean
        // the second half. For example, 5 gives chapter index 2, 下篇.
        if (screenState % 2 == 1) pageStr = "下篇";
        ByteCodec.drawString(graphics, pageStr, (Config.screenWidth >> 1) + pauseTimer, lineY[2], 0, 16711422, 17);

        // 各项分数
        ByteCodec.drawString(graphics, "分数",
                (headerX + pauseTimer),
                startY, 0, 16711422, 20);
        (new StringBuffer()).append("").append(GameState.score).toString().length();
        // The final argument matches the MIDP anchor constants: 24 is TOP|RIGHT, 20 is TOP|LEFT
        // and 17 is TOP|HCENTER. Values share a right edge at valueX and labels a left edge at
        // headerX.
        ByteCodec.drawString(graphics, (new StringBuffer()).append("").append(GameState.score).toString(),
                (valueX + pauseTimer),
                startY, 0, 16711422, 24);
        // numberImages[7] holds four frames stacked at equal height, and only the top one is
        // drawn. It must be loaded before this screen.
        ByteCodec.drawRegion(graphics, numberImages[7],
                (headerX + pauseTimer),
                (startY + gapY), 0, 0,
                numberImages[7].getWidth(), numberImages[7].getHeight() / 4);
        // The count sits 4 px right of the icon, 3 px lower to line up with it.
        ByteCodec.drawString(graphics, (new StringBuffer()).append("").append(GameState.itemCount).toString(),
                (headerX + numberImages[7].getWidth() + 4 + pauseTimer),
                (startY + gapY) + 3, 0, 16711422, 20);
        (new StringBuffer()).append("").append(GameState.itemCount).toString().length();
        // Item points are shown by appending "00" to the count, so 7 items read 700.
        ByteCodec.drawString(graphics, (new StringBuffer()).append(GameState.itemCount).append("00").toString(),
                (valueX + pauseTimer),
                (startY + gapY) + 3, 0, 16711422, 24);
        ByteCodec.drawString(graphics, "时间",
                (headerX + pauseTimer),
                startY + gapY * 2, 0, 16711422, 20);
        (new StringBuffer()).append(GameState.timeScore).append("").toString().length();
        ByteCodec.drawString(graphics, (new StringBuffer()).append("").append(GameState.timeScore).toString(),
                (valueX + pauseTimer),
                startY + gapY * 2, 0, 16711422, 24);

        // The total and running rows appear only with the full time score and every item
        // collected.
        if ((GameState.timeScore == GameState.maxTimeScore) && (GameState.itemCount == GameState.itemTotal)) {
            ByteCodec.drawString(graphics, "总分",
                    (headerX + pauseTimer),
                    startY + gapY * 3, 0, 16711422, 20);
            (new StringBuffer()).append("").append(GameState.totalScore).toString().length();
            ByteCodec.drawString(graphics, (new StringBuffer()).append("").append(GameState.totalScore).toString(),
                    (valueX + pauseTimer),
                    startY + gapY * 3, 0, 16711422, 24);
            ByteCodec.drawString(graphics, "累计",
                    (headerX + pauseTimer),
                    startY + gapY * 4, 0, 16711422, 20);
            (new StringBuffer()).append("").append(GameState.accumulatedScore).toString().length();
            ByteCodec.drawString(graphics, (new StringBuffer()).append("").append(GameState.accumulatedScore).toString(),
                    (valueX + pauseTimer),
                    startY + gapY * 4, 0, 16711422, 24);
        }

        // The footer comes last so it lies over the panel.
        ByteCodec.drawFooter(graphics, 0);
    }

    private void drawGameFrame(Graphics graphics) {
        // Layers paint back to front: the white clear, then backgrounds, the world, the foreground
        // and finally the HUD. Moving a call changes what covers what.
        ByteCodec.fillScreen(graphics, 0xffffff);

        drawBackground2(graphics);
        // The options view is drawn over the background only in state 5, once it exists.
        if ((screenState == 5) && (optionsScreen != null)) {
            optionsScreen.draw(graphics);
        }

        // The view is reset to x 0 at the current scroll before any world layer is drawn.
        Viewport.setView(0, Viewport.scrollY);
        drawBulletsBack(graphics);
        GameState.draw(graphics);
        drawBackground(graphics);
        drawProgressBar(graphics);
        drawLevelIndicator(graphics);
        drawMoveCounter(graphics);
        drawClock(graphics);
        drawScore(graphics);
        drawBanner(graphics);
        if (GameState.gaugeValue > 0) {
            // blink during the last frames
            if ((GameState.gaugeValue < 32) && (GameState.gaugeValue % 4) >= 2) {
                drawGauge(graphics, 0xffaa00, 140);
            } else {
                drawGauge(graphics, 21759, 0xfeff75);
            }
        }
    }

    private void drawLevelIndicator(Graphics graphics) {
        if (numberImages[7] != null) {
            ByteCodec.drawRegion(graphics, numberImages[7], 4, 2, 0, 0,
                    numberImages[7].getWidth(), numberImages[7].getHeight() / 4);
        }
        int levelX = 0;
        int levelY = 0;

        if (Config.screenWidth == 128) {
            levelX = 17;
            levelY = 0;
        } else if (Config.screenWidth == 176) {
            levelX = 32;
            levelY = 4;
        } else if (Config.screenWidth == 208) {
            levelX = 32;
            levelY = 4;
        } else if (Config.screenWidth == 240) {
            levelX = 32;
            levelY = 4;
        } else if (Config.screenWidth == 320) {
            levelX = 32;
            levelY = 4;
        } else if (Config.screenWidth == 360) {
            levelX = 48;
            levelY = 10;
        }

        ByteCodec.drawString(graphics,
                (new StringBuffer()).append("").append(GameState.itemTotal).toString(),
                levelX, levelY, frameColor, 0, 20);
    }

    private void drawMoveCounter(Graphics graphics) {
        // iconIndex 3 means no icon; row 3 is an empty rect.
        if (GameState.iconIndex != 3) {
            // Rows are {x, y, w, h} in iconSheet, indexed by iconIndex. Smaller screens only
            // resize row 0, while 240 and 320 keep every default.
            int[][] iconRects = new int[][]{{164, 0, 28, 23}, {148, 0, 28, 23}, {158, 0, 28, 24}, {0, 0, 0, 0}};

            if (Config.screenWidth == 128) {
                iconRects[0][0] = 76;
                iconRects[0][1] = 0;
                iconRects[0][2] = 14;
                iconRects[0][3] = 12;
            } else if ((Config.screenWidth == 176) || (Config.screenWidth == 208)) {
                iconRects[0][0] = 115;
                iconRects[0][1] = 0;
                iconRects[0][2] = 19;
                iconRects[0][3] = 16;
            } else if (Config.screenWidth == 240) {
                // keep default
            } else if (Config.screenWidth == 360) {
                iconRects[0][0] = 246;
                iconRects[0][1] = 0;
                iconRects[0][2] = 42;
                iconRects[0][3] = 34;
                iconRects[1][0] = 221;
                iconRects[1][1] = 0;
                iconRects[1][2] = 42;
                iconRects[1][3] = 33;
                iconRects[2][0] = 235;
                iconRects[2][1] = 0;
                iconRects[2][2] = 42;
                iconRects[2][3] = 35;
            }

            // The icon sits 6 px below one quarter-height frame of numberImages[7], which must be
            // loaded here.
            ByteCodec.drawRegion(graphics, GameState.iconSheet, 2,
                    numberImages[7].getHeight() / 4 + 6,
                    iconRects[GameState.iconIndex][0], iconRects[GameState.iconIndex][1],
                    iconRects[GameState.iconIndex][2], iconRects[GameState.iconIndex][3]);
        }

        // The shown count is one less than moveCount, clamped at 0, so 0 and 1 both show 0 and 5
        // shows 4.
        int moveCount = GameState.moveCount - 1;
        if (moveCount < 0) moveCount = 0;

        int moveX = 0;
        int moveY = 0;
        if (Config.screenWidth == 128) {
            moveX = 17;
            moveY = 14;
        } else if (Config.screenWidth == 176) {
            moveX = 32;
            moveY = 24;
        } else if (Config.screenWidth == 208) {
            moveX = 32;
            moveY = 20;
        } else if (Config.screenWidth == 240) {
            moveX = 32;
            moveY = 29;
        } else if (Config.screenWidth == 320) {
            moveX = 32;
            moveY = 29;
        } else if (Config.screenWidth == 360) {
            moveX = 48;
            moveY = 47;
        }

        ByteCodec.drawString(graphics,
                (new StringBuffer()).append("").append(moveCount).toString(),
                moveX, moveY, frameColor, 0, 20);
    }

    private void drawClock(Graphics graphics) {
        // Seconds are zero-padded but minutes are not and never wrap, so 65 s shows 1:05 and 3600
        // s shows 60:00.
        String timePart = (new StringBuffer()).append("").append(GameState.playSeconds % 60).toString();
        if (timePart.length() == 1) {
            timePart = (new StringBuffer()).append("0").append(timePart).toString();
        }
        String timeStr = (new StringBuffer()).append(GameState.playSeconds / 60).append(":").append(timePart).toString();
        timeStr.length();
        ByteCodec.drawString(graphics, timeStr, Config.screenWidth - 3, 2, frameColor, 0, 24);
    }

    private void drawScore(Graphics graphics) {
        String scoreStr = (new StringBuffer()).append("").append(GameState.score).toString();
        scoreStr.length();
        ByteCodec.drawString(graphics, scoreStr, Config.screenWidth - 3, 22, frameColor, 0, 24);
    }

    private static void drawProgressBar(Graphics graphics) {
        int barX = Config.screenWidth - 8;
        // The bar covers the middle half of the screen height, e.g. 320 high gives barY 80 and
        // barH 160.
        int barY = Config.screenHeight >> 2;
        int barH = Config.screenHeight >> 1;

        // A clip height of barH + 1 keeps the bottom line of drawRect, which covers barH + 1 rows.
        graphics.setClip(barX, barY, 4, barH + 1);
        graphics.setColor(0xff0000);
        graphics.fillRect(barX + 1, barY, 2, barH);

        // Fraction of scroll still ahead, e.g. barH 160, mapHeight 1280, screenHeight 320, scrollY
        // 480 gives 160*480/960 = 80. scrollY 0 fills the bar and the bottom of the map empties
        // it. mapHeight must differ from screenHeight or the integer division throws.
        int progress = barH * (Viewport.mapHeight - Config.screenHeight - Viewport.scrollY)
                / (Viewport.mapHeight - Config.screenHeight);
        graphics.setColor(0xffff00);
        graphics.fillRect(barX + 1, barY + barH - progress, 2, progress);

        graphics.setColor(0);
        graphics.drawRect(barX, barY, 3, barH);
        graphics.setClip(0, 0, 240, 320);
        ByteCodec.drawMarker(graphics, Config.screenWidth - 14,
                barY + barH - progress, 0, 3, 6);
        ByteCodec.drawMarker(graphics, Config.screenWidth - 15,
                barY + barH - progress, 0xff6633, 3, 4);
    }

    private void drawBackground2(Graphics graphics) {
        // States 0 and 1 use a flat colour with the hint image top-right. States 2 to 15 tile
        // scrollImage, and any other state draws nothing.
        switch (screenState) {
            case 0:
            case 1:
                ByteCodec.fillScreen(graphics, 0x9CF2E6);
                if (hintImage != null) {
                    ByteCodec.drawImage(graphics, hintImage,
                            Config.screenWidth - hintImage.getWidth(), 0);
                }
                break;
            case 10:
            case 11:
                if (scrollImage != null) {
                    // One tile beyond the whole count covers the partial tile at the right edge,
                    // e.g. width 240 with 100-wide tiles draws 3.
                    for (int i = 0; i < Config.screenWidth / scrollImage.getWidth() + 1; i++) {
                        ByteCodec.drawImage(graphics, scrollImage, i * scrollImage.getWidth(), 0);
                    }
                } else {
                    ByteCodec.fillScreen(graphics, 0x9CF2E6);
                }
                break;
            case 12:
            case 13:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
                if (scrollImage != null) {
                    for (int i = 0; i < Config.screenWidth / scrollImage.getWidth() + 1; i++) {
                        ByteCodec.drawImage(graphics, scrollImage, i * scrollImage.getWidth(), 0);
                    }
                } else {
                    ByteCodec.fillScreen(graphics, 0x9CF2E6);
                }
                break;
        }

        // States 10 and 11 put the hint bottom-right, and states 12 and 13 put it bottom-left.
        if ((screenState == 10 || screenState == 11) && hintImage != null) {
            ByteCodec.drawImage(graphics, hintImage,
                    Config.screenWidth - hintImage.getWidth(),
                    Config.screenHeight - hintImage.getHeight());
        }
        if ((screenState == 12 || screenState == 13) && hintImage != null) {
            ByteCodec.drawImage(graphics, hintImage, 0,
                    Config.screenHeight - hintImage.getHeight());
        }
    }

    private static void drawBanner(Graphics graphics) {
        // The banner shows while the timer is non-negative and blinks on a 4-call cycle, visible
        // when timer % 4 is 0 or 1. Once the timer goes negative both text parts are emptied.
        if (GameState.bannerTimer >= 0) {
            if ((GameState.bannerTimer % 4) < 2) {
                ByteCodec.drawString(graphics,
                        (new StringBuffer()).append(STR_CONTROL2[0]).append(STR_CONTROL2[1]).toString(),
                        Config.screenWidth / 2,
                        Config.screenHeight / 10, 0xffffff, 0, 17);
            }
        } else {
            STR_CONTROL2[0] = "";
            STR_CONTROL2[1] = "";
        }
        // This decrements on every draw call, including after expiry, so banner length is counted
        // in frames.
        GameState.bannerTimer--;
    }

    private void drawGauge(Graphics graphics, int bgColor, int fillColor) {
        // The clip matches the bar, so a gaugeValue above 160 cannot paint past it. At width 240
        // the bar spans x 60 to 180 and the fill reaches 118 px at 160.
        graphics.setClip(Config.screenWidth >> 2, 10, Config.screenWidth >> 1, 8);
        graphics.setColor(bgColor);
        graphics.fillRect(Config.screenWidth >> 2, 10, Config.screenWidth >> 1, 8);
        graphics.setColor(fillColor);
        graphics.fillRect((Config.screenWidth >> 2) + 2, 12,
                ((Config.screenWidth >> 1) - 2) * GameState.gaugeValue / 160, 4);
        // The icon follows the right end of the fill, using the same /160 scale.
        ByteCodec.drawIcon(graphics, barIcon,
                (Config.screenWidth >> 2) + 1 + ((Config.screenWidth >> 1) - 2) * GameState.gaugeValue / 160, 7);
    }

    private void drawCenteredText(Graphics graphics, String text, int y) {
        ByteCodec.drawString(graphics, text,
                pauseTimer + Config.screenWidth / 2, y, 0, 16711422, 17);
    }

    private void drawMenu(Graphics graphics, String[] items, int startY) {
        this.frameCounter = items.length;
        int spacing = 4;
        if (Config.screenWidth == 128) spacing = 1;

        for (int i = 0; i < this.frameCounter; i++) {
            // These two entries are drawn in red with a different final colour argument from the
            // rest.
            if (items[i].equals("更多游戏") || items[i].equals("QQ社区")) {
                ByteCodec.drawString(graphics, items[i],
                        pauseTimer + Config.screenWidth / 2,
                        startY + i * (ByteCodec.font.getHeight() + spacing),
                        0xff0000, 16711422, 17);
            } else {
                ByteCodec.drawString(graphics, items[i],
                        pauseTimer + Config.screenWidth / 2,
                        startY + i * (ByteCodec.font.getHeight() + spacing),
                        6684723, 0, 17);
            }
        }

        // gameState indexes items, so it must be below items.length. floorImage must be loaded
        // whenever the cursor is shown.
        if (inputReady) {
            int selWidth = ByteCodec.font.stringWidth(items[this.gameState]);
            // The cursor goes left of the centred item by the image width plus 15 px, but never
            // left of x 18.
            int cursorX = Config.screenWidth / 2 - selWidth / 2
                    - floorImage.getWidth() - 15;
            if (cursorX < 18) cursorX = 18;
            int cursorY = startY + 0
                    + this.gameState * (ByteCodec.font.getHeight() + spacing);

            // On 128-wide screens the cursor image is drawn whole. Elsewhere it is a strip of four
            // frames and animFrame % 4 picks one.
            if (Config.screenWidth == 128) {
                ByteCodec.drawImage(graphics, floorImage, cursorX, cursorY);
            } else {
                int w = floorImage.getWidth();
                int h = floorImage.getHeight() / 4;
                ByteCodec.drawRegion(graphics, floorImage, cursorX, cursorY,
                        0, (animFrame % 4) * h, w, h);
            }
        }
    }

    private void drawPanel(Graphics graphics, int width, int height) {
        // The panel is centred and moves sideways with pauseTimer.
        int px = (Config.screenWidth - width) / 2 + pauseTimer;
        int py = (Config.screenHeight - height) / 2;

        // midW subtracts the top-left corner width twice, so the left and right corners are
        // expected to share one width.
        int midH = height
                - Config.spriteRects[0][3]
                - Config.spriteRects[2][3];
        int midW = width
                - 2 * Config.spriteRects[0][2];

        // Fill panel body
        graphics.setColor(0xf0d68d);
        // The body fill reaches 1 px past the edge tiles on every side so no gap shows beneath the
        // border. Its x uses the side edge width and its y uses the top edge height.
        graphics.setClip(
                px + Config.spriteRects[6][2] - 1,
                py + Config.spriteRects[4][3] - 1,
                midW + 2, midH + 2);
        graphics.fillRect(
                px + Config.spriteRects[6][2] - 1,
                py + Config.spriteRects[4][3] - 1,
                midW + 2, midH + 2);

        // Without wallImage the panel is a plain filled box. The clip is reset first because the
        // body fill narrowed it.
        if (wallImage == null) {
            // Fallback: simple bordered rect
            graphics.setColor(0xf0d68d);
            graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            graphics.fillRect(px, py, width, height);
            graphics.setColor(0x9D843C);
            // drawRect covers width + 1 by height + 1 pixels.
            graphics.drawRect(px, py, width, height);
            return;
        }

        // Draw corners
        ByteCodec.drawRegion(graphics, wallImage, px, py,
                Config.spriteRects[0][0], Config.spriteRects[0][1],
                Config.spriteRects[0][2], Config.spriteRects[0][3]);
        ByteCodec.drawRegion(graphics, wallImage,
                px + width - Config.spriteRects[1][2], py,
                Config.spriteRects[1][0], Config.spriteRects[1][1],
                Config.spriteRects[1][2], Config.spriteRects[1][3]);
        ByteCodec.drawRegion(graphics, wallImage, px,
                py + height - Config.spriteRects[2][3],
                Config.spriteRects[2][0], Config.spriteRects[2][1],
                Config.spriteRects[2][2], Config.spriteRects[2][3]);
        ByteCodec.drawRegion(graphics, wallImage,
                px + width - Config.spriteRects[3][2],
                py + height - Config.spriteRects[3][3],
                Config.spriteRects[3][0], Config.spriteRects[3][1],
                Config.spriteRects[3][2], Config.spriteRects[3][3]);

        // Draw horizontal tiles
        int hTiles = midW / Config.spriteRects[4][2];
        for (int i = 0; i < hTiles; i++) {
            ByteCodec.drawRegion(graphics, wallImage,
                    px + Config.spriteRects[0][2] + i * Config.spriteRects[4][2],
                    py,
                    Config.spriteRects[4][0], Config.spriteRects[4][1],
                    Config.spriteRects[4][2], Config.spriteRects[4][3]);
            ByteCodec.drawRegion(graphics, wallImage,
                    px + Config.spriteRects[2][2] + i * Config.spriteRects[5][2],
                    py + height - Config.spriteRects[5][3],
                    Config.spriteRects[5][0], Config.spriteRects[5][1],
                    Config.spriteRects[5][2], Config.spriteRects[5][3]);
        }
        // Draw remainder horizontal
        int hRemainder = midW % Config.spriteRects[4][2];
        if (hRemainder > 0) {
            ByteCodec.drawRegion(graphics, wallImage,
                    px + Config.spriteRects[0][2] + hTiles * Config.spriteRects[4][2],
                    py,
                    Config.spriteRects[4][0], Config.spriteRects[4][1],
                    hRemainder, Config.spriteRects[4][3]);
            ByteCodec.drawRegion(graphics, wallImage,
                    px + Config.spriteRects[2][2] + hTiles * Config.spriteRects[5][2],
                    py + height - Config.spriteRects[5][3],
                    Config.spriteRects[5][0], Config.spriteRects[5][1],
                    hRemainder, Config.spriteRects[5][3]);
        }

        // Draw vertical tiles
        int vTiles = midH / Config.spriteRects[6][3];
        for (int i = 0; i < vTiles; i++) {
            ByteCodec.drawRegion(graphics, wallImage,
                    px,
                    py + Config.spriteRects[0][3] + i * Config.spriteRects[6][3],
                    Config.spriteRects[6][0], Config.spriteRects[6][1],
                    Config.spriteRects[6][2], Config.spriteRects[6][3]);
            ByteCodec.drawRegion(graphics, wallImage,
                    px + width - Config.spriteRects[7][2],
                    py + Config.spriteRects[0][3] + i * Config.spriteRects[7][3],
                    Config.spriteRects[7][0], Config.spriteRects[7][1],
                    Config.spriteRects[7][2], Config.spriteRects[7][3]);
        }
        // Draw remainder vertical
        int vRemainder = midH % Config.spriteRects[6][3];
        if (vRemainder > 0) {
            ByteCodec.drawRegion(graphics, wallImage,
                    px,
                    py + Config.spriteRects[0][3] + vTiles * Config.spriteRects[6][3],
                    Config.spriteRects[6][0], Config.spriteRects[6][1],
                    Config.spriteRects[6][2], vRemainder);
            ByteCodec.drawRegion(graphics, wallImage,
                    px + width - Config.spriteRects[7][2],
                    py + Config.spriteRects[0][3] + midH / Config.spriteRects[7][3] * Config.spriteRects[7][3],
                    Config.spriteRects[7][0], Config.spriteRects[7][1],
                    Config.spriteRects[7][2], vRemainder);
        }
    }

    private void drawLabel(Graphics graphics, String label) {
        // Each supported width gets its own panel size and text box. Any other width draws
        // nothing.
        if (Config.screenWidth == 128) {
            drawPanel(graphics, 120, Config.screenHeight - 5);
            if (Config.screenHeight == 128) {
                ByteCodec.drawWrappedText(graphics, label,
                        pauseTimer + 10, 15, 102, 89, 0);
            } else if (Config.screenHeight == 149) {
                ByteCodec.drawWrappedText(graphics, label,
                        pauseTimer + 10, 15, 102, 89, 0);
            } else {
                ByteCodec.drawWrappedText(graphics, label,
                        pauseTimer + 10, 28, 102, 98, 0);
            }
        } else if (Config.screenWidth == 176) {
            drawPanel(graphics, 160, 204);
            ByteCodec.drawWrappedText(graphics, label,
                    pauseTimer + 32, 44, 115, 130, 0);
        } else if (Config.screenWidth == 208) {
            drawPanel(graphics, 160, 204);
            ByteCodec.drawWrappedText(graphics, label,
                    pauseTimer + 42, 54, 128, 105, 0);
        } else if (Config.screenWidth == 240) {
            drawPanel(graphics, 220, 260);
            ByteCodec.drawWrappedText(graphics, label,
                    pauseTimer + 42, 74, 158, 185, 0);
        } else if (Config.screenWidth == 320) {
            drawPanel(graphics, 260, 240);
            ByteCodec.drawWrappedText(graphics, label,
                    pauseTimer + 62, 40, 198, 160, 0);
        } else if (Config.screenWidth == 360) {
            drawPanel(graphics, 320, 430);
            ByteCodec.drawWrappedText(graphics, label,
                    pauseTimer + 76, 178, 212, 320, 0);
        }
    }

    // ============================================================
    // Utility methods
    // ============================================================

    private static int getBackgroundColor() {
        // The two states of a chapter share a colour, and any state outside 0 to 15 gets grey.
        switch (screenState) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 8:
            case 9:
            case 14:
            case 15:
                return 0x3333ff;
            case 2:
            case 3:
            case 12:
            case 13:
                return 0x330099;
            case 6:
            case 7:
                return 0xff9933;
            case 10:
            case 11:
                return 0x66ff33;
            default:
                return 0x818181;
        }
    }

    public static int adjustScrollX(int x) {
        // Subtracts cameraY, e.g. 300 with cameraY 120 gives 180.
        return x - cameraY;
    }

    /**
     * Maps a coordinate on a 128-unit grid to the screen, rounding down. For example, 64 at width
     * 240 gives 120, and -1 gives -2 because the shift rounds toward negative.
     */
    public static int scaleX(int x) {
        return (x * Config.screenWidth) >> 7;
    }

    /**
     * Same mapping as scaleX, for height.
     */
    public static int scaleY(int y) {
        return (y * Config.screenHeight) >> 7;
    }

}
