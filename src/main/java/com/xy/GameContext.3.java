package com.xy;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;
import unnamed.Layer;
import unnamed.SpriteSheet;

public final class GameContext extends Canvas implements Runnable { // 游戏主类
    private static ImageLoader appContext;
    public static boolean active;                                   // 游戏是否处于激活状态
    public static Effect focusedScreen;                              // 自机
    private int timer;
    private int scrollOffset;
    public static int displayMode;
    private int menuCursor;
    private static boolean inMenu;
    private AudioPlayer infoPanel;                                   // 音乐播放对象
    private static Layer listPanel;
    private SpriteSheet flagSprites;                                 // flag动画Sprite
    public static Layer flagAnim;                                    // flag动画精灵
    private Layer animator;                                          // 动画精灵
    private SpriteSheet bigSprites;                                  // 地空大动画Sprite
    private Layer bigAnim;                                           // 地空大动画精灵
    private SpriteSheet cursorBar;                                   // 光标栏动画Sprite
    private Layer footerPanel;                                       // 光标栏动画精灵
    private Image backgroundImage;                                   // zone0图片
    private Image backgroundImage2;                                  // zone2图片
    private Image overlayImage;                                      // zone3图片
    private Image buttonImage2;                                      // zone4图片

    /**
     * Counts update calls since the last reset. The handlers treat the value 1 as the first frame
     * of a screen.
     */
    private static int enterCount = 0;                        // 进入屏幕次数计数
    // 声音输出
    public SoundPlayer hudRenderer = new SoundPlayer();
    private boolean inputReady = false;
    private byte gameState;                                          // 总光标栏移动下标
    public static byte currentState;                                 // 当前屏幕状态
    public static byte nextState;                                    // 下一个屏幕状态
    public static byte previousKey;                                  // 上一个屏幕状态
    private static byte fallbackState;
    public static byte screenState = 0;                              // 当前关卡
    private byte pageIndex;                                          // 页面下标
    private int frameTick;
    /**
     * Fixed capacity of 300. The count read from an enemy file must not exceed this length.
     */
    public static Effect[] enemies = new Effect[300];
    private int[] pointsX = new int[10];
    private int[] pointsY = new int[10];
    private int[] pointsZ = new int[10];
    private Image backImage;
    private Image titleImage;
    private Image panelImage;
    private Image barIcon;
    private Image doorImage;
    private Image cloudImage2;
    public static Image bannerImage;
    public static Image frameImage;
    public static Image buttonImage;
    public static Image icon3;
    public static Image gameOverImage;
    private Image frameImage2;
    private Image scrollImage;
    private Image hintImage;
    public static Image[] numberImages = new Image[19];
    public static Image faceImage;
    public static Image bgTile;

// 更新状态方法
    public static void setState(byte state, boolean resetCounter) {
        // 记录上一个状态
        if (currentState != 38 && currentState != 47) {
            // previousKey keeps the last state that was neither 38 nor 47, so passing through
            // either of those states does not overwrite it.
            previousKey = currentState;
        }
        // 记录上一个屏幕状态
        if (currentState != 47) {
            // fallbackState skips only 47, so after leaving 38 it can differ from previousKey.
            fallbackState = currentState;
        }
        // 进入某一屏幕次数是否重置
        if (resetCounter) {
            // The screen handlers run their one-time setup when enterCount reaches 1. Passing true
            // therefore makes the target screen redo that setup on its first update.
            enterCount = 0;
        }
        // 下一个屏幕状态保存
        nextState = state;

    }

    // 游戏初始信息显示加载
    private void loadOpenImage() {
        // The open image is loaded once and kept until backImage is set back to null, which the
        // stage select screen does on entry.
        if (backImage == null) {
            backImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("open").toString());
        }
    }

    // 加载地空大动画
    private void loadBigSprites() {
        bigSprites = new SpriteSheet();
        int[] offsets = new int[0];
        bigSprites.loadFrames(new StringBuffer().append(GameConfig.resourcePath).append("big.dat").toString(), null, offsets);
        Image[] images = new Image[4];
        for (int i = 0; i < images.length; i++) {
            // The four images are named after the level, for example levelIndex 2 loads big2_0 to
            // big2_3. The sheet is rebuilt on every call.
            images[i] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("big").append(PlayerStats.levelIndex).append("_").append(i).toString());
            bigSprites.setImage(i, images[i]);
        }
        bigAnim = new Layer(bigSprites);
        bigAnim.setFrame(0);
    }

    // 加载光标栏动画
    private void loadZoneSprites() {
        cursorBar = new SpriteSheet();
        int[] offsets = new int[0];
        cursorBar.loadFrames(new StringBuffer().append(GameConfig.resourcePath).append("zone.dat").toString(), null, offsets);
        Image[] images = new Image[1];
        for (int i = 0; i < images.length; i++) {
            images[i] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("zone").toString());
            cursorBar.setImage(i, images[i]);
        }
        footerPanel = new Layer(cursorBar);
        footerPanel.setFrame(0);
        // The cursor bar animation is set not to loop.
        footerPanel.setLooping(false);


        // The zone images are loaded only while null, so repeated calls keep the existing images.
        // The sprite sheet, however, is rebuilt each time.
        if (backgroundImage == null) {
            backgroundImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("zone0").toString());
        }

        if (backgroundImage2 == null) {
            backgroundImage2 = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("zone2").toString());
        }
        if (overlayImage == null) {
            overlayImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("zone3").toString());
        }
        if (buttonImage2 == null) {
            buttonImage2 = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("zone4").toString());
        }
    }

    // 释放光标栏动画及图片信息
    private void unloadZone() {
        backgroundImage = null;
        backgroundImage2 = null;
        overlayImage = null;
        buttonImage2 = null;
        // The sheet is disposed before its reference is dropped, because dispose needs the live
        // object.
        if (cursorBar != null) {
            cursorBar.dispose();
        }
        cursorBar = null;
        footerPanel = null;
    }

    // 释放其他图片信息
    private void unloadImages() {
        bannerImage = null;
        frameImage = null;
        buttonImage = null;
        icon3 = null;
        gameOverImage = null;
        ImageCache.cachedImage = null;

        for (int i = 10; i < 17; i++) {
            numberImages[i] = null;
        }
        numberImages[0] = null;
        numberImages[1] = null;
        numberImages[2] = null;

        numberImages[7] = null;
        bgTile = null;
        scrollImage = null;
        hintImage = null;
        barIcon = null;
        frameImage2 = null;
        faceImage = null;
        bgTile = null;
        for (int i = 0; i < numberImages.length; i++) {
            numberImages[i] = null;
        }
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = null;
        }
    }

    // 随机生成背景点的位置
    private void initRandomPositions() {
        for (int i = 0; i < pointsX.length; i++) {
            pointsX[i] = ImageUtil.random(0, GameConfig.screenWidth);
            // y is limited to four fifths of the screen height. For example, a height of 320 gives
            // (320 << 2) / 5 = 256.
            pointsY[i] = ImageUtil.random(0, (GameConfig.screenHeight << 2) / 5);
            pointsZ[i] = ImageUtil.random(0, 2);
        }
    }

    // 加载游戏界面图片信息
    private void loadStageImages() {
        if (faceImage == null) {
            faceImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7_1").toString());
        }
        // 屏幕宽度为128
        if (GameConfig.screenWidth == 128) {
            if (numberImages[0] == null) {
                numberImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6_0").toString());
            }

            if (numberImages[1] == null) {
                numberImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6_1").toString());
            }
            if (numberImages[2] == null) {
                numberImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6_2").toString());
            }
        } else {
            // 不同关卡不同背景
            switch (screenState) {
                case 0:
                case 1: {
                    if (numberImages[0] == null) {
                        numberImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("0_0").toString());
                    }
                    if (numberImages[1] == null) {
                        numberImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("0_1").toString());
                    }
                    if (numberImages[2] == null) {
                        numberImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("0_2").toString());
                    }
                }
                break;
                case 2:
                case 3: {
                    if (numberImages[0] == null) {
                        numberImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("1_0").toString());
                    }
                    if (numberImages[1] == null) {
                        numberImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("1_1").toString());
                    }
                    if (numberImages[2] == null) {
                        numberImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("1_2").toString());
                    }
                }
                break;
                case 4:
                case 5: {
                    if (numberImages[0] == null) {
                        numberImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("2_0").toString());
                    }
                    if (numberImages[1] == null) {
                        numberImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("2_1").toString());
                    }
                    if (numberImages[2] == null) {
                        numberImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("2_2").toString());
                    }
                }
                break;
                case 6:
                case 7: {
                    if (numberImages[0] == null) {
                        numberImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("3_0").toString());
                    }
                    if (numberImages[1] == null) {
                        numberImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("3_1").toString());
                    }
                    if (numberImages[2] == null) {
                        numberImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("3_2").toString());
                    }
                }
                break;
                case 8:
                case 9: {
                    if (numberImages[0] == null) {
                        numberImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("4_0").toString());
                    }
                    if (numberImages[1] == null) {
                        numberImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("4_1").toString());
                    }
                    if (numberImages[2] == null) {
                        numberImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("4_2").toString());
                    }
                }
                break;
                case 10:
                case 11: {
                    if (numberImages[0] == null) {
                        numberImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("5_0").toString());
                    }
                    if (numberImages[1] == null) {
                        numberImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("5_1").toString());
                    }
                    if (numberImages[2] == null) {
                        numberImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("5_2").toString());
                    }
                }
                break;
                case 12:
                case 13:
                case 14:
                case 15: {
                    if (numberImages[0] == null) {
                        numberImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6_0").toString());
                    }
                    if (numberImages[1] == null) {
                        numberImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6_1").toString());
                    }
                    if (numberImages[2] == null) {
                        numberImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6_2").toString());
                    }
                }
                break;
            }
        }

        if (numberImages[3] == null) {
            numberImages[3] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("3").toString());
        }
        if (numberImages[4] == null) {
            numberImages[4] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("4").toString());
        }
        if (numberImages[5] == null) {
            numberImages[5] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("5").toString());
        }

        if (GameConfig.screenWidth == 128 || GameConfig.screenWidth == 176 || GameConfig.screenWidth == 208) {
            if (numberImages[6] == null) {
                numberImages[6] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6").toString());
            }
        } else if (GameConfig.screenWidth == 240 || GameConfig.screenWidth == 320 || GameConfig.screenWidth == 360) {
            // The flag sheet is disposed and rebuilt on every call for these widths, while
            // flagAnim is static and always replaced. Widths other than the six listed load
            // neither slot 6 nor the flag animation.
            if (flagSprites != null) {
                flagSprites.dispose();
                flagSprites = null;
            }
            flagSprites = new SpriteSheet();
            int[] offsets = new int[0];
            flagSprites.loadFrames(new StringBuffer().append(GameConfig.resourcePath).append("flag.dat").toString(), null, offsets);
            Image[] images = new Image[1];

            images[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6").toString());
            flagSprites.setImage(0, images[0]);
            flagAnim = new Layer(flagSprites);
        }

        // Slot 7 is always cleared and reloaded, unlike most slots. This is because its image
        // depends on both the screen width and the stage. Stages 4 to 9 fall to the default 7a.
        numberImages[7] = null;
        if (GameConfig.screenWidth == 128) {
            numberImages[7] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7a").toString());
        } else {
            switch (screenState) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    numberImages[7] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7b").toString());
                }
                break;
                case 10:
                case 11: {
                    numberImages[7] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7c").toString());
                }
                break;
                case 12:
                case 13: {
                    numberImages[7] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7d").toString());
                }
                break;
                case 14:
                case 15: {
                    numberImages[7] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7e").toString());
                }
                break;
                default:
                    numberImages[7] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7a").toString());
                    break;
            }
        }

        if (numberImages[8] == null) {
            numberImages[8] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("8").toString());
        }
        if (numberImages[9] == null) {
            numberImages[9] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("9").toString());
        }
        // bgTile refers to the same image as slot 7 and is not a separate copy.
        bgTile = numberImages[7];

        // Each stage pair loads into its own slot from 10 to 16. Stages 14 and 15 reuse slot 11
        // with the same images as stages 2 and 3. Slots belonging to other stages are left
        // untouched.
        switch (screenState) {
            case 0:
            case 1: {
                numberImages[10] = null;
                numberImages[10] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e0").toString());
            }
            break;
            case 2:
            case 3: {
                numberImages[11] = null;
                if (GameConfig.screenWidth == 128) {
                    numberImages[11] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e0").toString());
                } else {
                    numberImages[11] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e1").toString());
                }
            }
            break;
            case 4:
            case 5: {
                numberImages[12] = null;
                numberImages[12] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e2").toString());
            }
            break;
            case 6:
            case 7: {
                numberImages[13] = null;
                numberImages[13] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e3").toString());
            }
            break;
            case 8:
            case 9: {
                numberImages[14] = null;
                numberImages[14] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e4").toString());
            }
            break;
            case 10:
            case 11: {
                numberImages[15] = null;
                numberImages[15] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e5").toString());
            }
            break;
            case 12:
            case 13: {
                numberImages[16] = null;
                numberImages[16] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e6").toString());
            }
            break;
            case 14:
            case 15: {
                numberImages[11] = null;
                if (GameConfig.screenWidth == 128) {
                    numberImages[11] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e0").toString());
                } else {
                    numberImages[11] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e1").toString());
                }
            }
            break;
        }


        // Slot 17 is cleared first, so odd stages and 128-wide screens end up with no flower image
        // rather than keeping the one from an earlier stage.
        numberImages[17] = null;
        if (numberImages[17] == null && screenState % 2 == 0 && GameConfig.screenWidth != 128) {
            numberImages[17] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("flower").toString());
        }

        if (numberImages[18] == null) {
            numberImages[18] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("warn").toString());
        }


        // The file name follows the stage number, for example screenState 5 gives enemy_5.bin
        // under resourcePath.
        String path = new StringBuffer().append(GameConfig.resourcePath).append("enemy_").append(screenState).append(".bin").toString();
        DataInputStream stream = new DataInputStream(path.getClass().getResourceAsStream(path));

        try {
            int count = stream.readInt();

            // The whole array is cleared before reading. No enemy from the previous stage
            // survives, even when the new file holds fewer records.
            for (int i = 0; i < enemies.length; i++) {
                enemies[i] = null;

            }

            // Each record is 7 bytes: short x, short y, byte image index and short id. The record
            // count comes first as an int. A file with 3 enemies is therefore 4 + 3 * 7 = 25
            // bytes.
            for (int i = 0; i < count; i++) {
                short posX = stream.readShort();           // 坐标x
                short posY = stream.readShort();           // 坐标y
                byte posZ = stream.readByte();        // 图片下标

                short id = stream.readShort();           // id

                // posZ indexes numberImages directly, so it must lie in 0..18. Any slot that was
                // not loaded for this screenState hands a null image to the enemy.
                Effect objBird = new Effect(posX, posY, posZ, id, numberImages[posZ]); // 新建一个对象
                enemies[i] = objBird;                                    // 数组赋值
            }
            stream.close();
        } catch (IOException error) {
            IOException ex = error;
            error.printStackTrace();
        }
    }

    // 在一个固定长度数组中查找一个id对应的类
    private static Effect findEnemy(int id) {
        // Returns the first match in array order, or null when no entry has the id.
        for (int i = 0; i < enemies.length; i++) {                       // 对数组进行遍历
            if (enemies[i] != null && enemies[i].id == id) {           // 当前对象不为空而且id一致时
                return enemies[i];                                       // 返回第一个id一致的
            }
        }
        return null;
    }

    // 在敌人数组中搜索，按y判断，取自机前方前两个敌机的坐标
    public static int[][] getNearbyEnemyPositions() {
        // Both entries start at -1 as an "unset" marker. A slot counts as free only while both of
        // its coordinates are still -1.
        int[][] result = new int[2][2];         // 创建新的二维数组
        result[0][0] = -1;                      // 坐标置位
        result[0][1] = -1;
        result[1][0] = -1;
        result[1][1] = -1;
        if (focusedScreen != null) {
            for (int i = 0; i < enemies.length; i++) {                                           // 对数组进行遍历
                // Enemies are taken in array order, not by distance. The result holds the first
                // two found above the focused sprite, that is, with a smaller posY.
                if (enemies[i] != null && enemies[i].posY < focusedScreen.posY)
                // 当前对象不为空而且Y坐标小于自机y坐标
                {
                    if (result[0][0] == -1 && result[0][1] == -1) {      // 第一个坐标未赋值
                        result[0][0] = enemies[i].posX + 4;            // 第一个满足条件的坐标
                        // The y shift scales sprite height 16 to a 128-unit space. For example, a
                        // height of 40 on a 320-high screen gives (40 << 7) / 320 = 16.
                        result[0][1] = enemies[i].posY - (GameConfig.spriteSizes[16][1] << 7) / GameConfig.screenHeight;
                    } else if (result[1][0] == -1 && result[1][1] == -1) {
                        result[1][0] = enemies[i].posX + 4;            // 第二个满足条件的坐标
                        result[1][1] = enemies[i].posY - (GameConfig.spriteSizes[16][1] << 7) / GameConfig.screenHeight;
                    }
                }
            }
            return result;                                           // 输出
        }
        // Callers get null when no focused sprite exists. If one exists but fewer than two enemies
        // match, the entries that were not filled stay -1.
        return null;                                               // 输出
    }

    /**
     * If either of the first two medal flags is zero, clear the saved progress.
     */
    private static void resetProgress2() {
        // The reset runs when either of the first two medal flags is zero. It is skipped only when
        // both are nonzero.
        if (GameConfig.medalFlags[0] != 0 && GameConfig.medalFlags[1] != 0) {
            return;
        }
        PlayerStats.coins = 0;
        for (int i = 0; i < GameConfig.achievementFlags.length; i++) {
            // Entries equal to -1 are kept, since the navigation code skips them. All other
            // entries drop to 0 before entry 0 is set to 1.
            if (GameConfig.achievementFlags[i] != -1) {
                GameConfig.achievementFlags[i] = 0;
            }
        }
        GameConfig.achievementFlags[0] = 1;
        for (int i2 = 0; i2 < GameConfig.counters.length; i2++) {
            GameConfig.counters[i2] = 0;
        }
    }

    // 成就栏
    private void updateBrowse() {
        enterCount++;               // 计数
        if (enterCount == 1) {      // 第一次进入屏幕
            pageIndex = 0;          // 页面下标重置

        }
        ImageUtil.animate(-1, 3);

        updateFade();
        if (inputReady) {                         //左右及软键的按键判断
            if (KeyState.pendingStates[2] == 1)  // 左
            {
                for (int i = pageIndex; i > 0; i--) {
                    // Page i is represented by flag (i << 1), so page 3 checks flag 6. Moving left
                    // picks the nearest earlier page whose flag is not -1. If there is none, the
                    // page stays where it is.
                    if (GameConfig.achievementFlags[(i - 1) << 1] != -1) {
                        pageIndex = (byte) (i - 1);
                        break;
                    }
                }
            }
            if (KeyState.pendingStates[3] == 1)   // 右
            {
                // The last page index is counters.length / 2 - 1, so 10 counters give pages 0 to
                // 4.
                for (int i = pageIndex; i < GameConfig.counters.length / 2 - 1; i++) {
                    if (GameConfig.achievementFlags[(i + 1) << 1] != -1) {
                        pageIndex = (byte) (i + 1);
                        break;
                    }
                }
            }
            if (KeyState.pendingStates[5] == 1) // 右软键
            {
                setState((byte) 9, true); // 切换状态

            }
        }
        // This is called on every update with loop count -1.
        hudRenderer.play(GameConfig.musicLoops[13], -1);                    // 背景音乐

    }

    // 总光标栏移动
    private void updateZoneBrowse() {
        enterCount++;                       //计数
        if (enterCount == 1)                //第一次进入该页面
        {
            gameState = 0;                  // 总光标栏移动下标
            if (panelImage == null) {
                panelImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("p3").toString());
            }
            loadOpenImage();

        }
        ImageUtil.animate(0, 3);            // 控制特定精灵动画
        updateFade();
        if (inputReady) {                   // 键盘按下
            if (KeyState.pendingStates[0] == 1)      // 上左
            {
                // The cursor moves to the nearest level whose flag is 1 and stays put when none
                // exists in that direction.
                for (int i = gameState - 1; i >= 0; i--) {
                    if (GameConfig.levelFlags[i] == 1) {
                        gameState = (byte) i;
                        break;
                    }
                }
            }
            if (KeyState.pendingStates[1] == 1)     // 下右
            {
                for (int i = gameState + 1; i < GameConfig.levelFlags.length; i++) {
                    if (i < GameConfig.levelFlags.length) {
                        if (GameConfig.levelFlags[i] == 1) {
                            gameState = (byte) i;
                            break;
                        }
                    }
                }
            }
            if (KeyState.pendingStates[4] == 1 || KeyState.pendingStates[6] == 1)   // 左软键，确定
            {
                PlayerStats.levelImage = null;
                // The confirmed level's image is chosen by cursor index, for example index 2 loads
                // c2. Stage number 0 is then set before switching to state 11.
                PlayerStats.levelImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("c").append(gameState).toString());

                PlayerStats.levelIndex = (short) gameState;
                screenState = 0;
                setState((byte) 11, true);       // 更新状态
            }
            if (KeyState.pendingStates[5] == 1) // 右软键
            {
                setState((byte) 9, true);        // 更新状态
            }
        }
        hudRenderer.play(GameConfig.musicLoops[13], -1);
    }

    // 光标栏难度切换
    private void updateStageSelect() {
        enterCount++;
        ImageUtil.animate(0, 3);
        if (enterCount == 1) {
            // On the first frame, this screen drops the images and animations held by the earlier
            // screens and then loads its own. The gc request is issued only after the references
            // are cleared.
            panelImage = null;
            listPanel = null;
            unloadImages();           // 释放图片信息
            PlayerStats.currentLevel = -1;
            releaseStages();          // 释放关数动画
            doorImage = null;
            cloudImage2 = null;
            animator = null;
            backImage = null;
            loadZoneSprites();        // 加载光标栏动画
            gameState = 0;            // 总光标栏移动下标
            // When coming back from one of these states, the cursor starts on the first selectable
            // entry after the current stage instead of entry 0.
            if (previousKey == 21 || previousKey == 35 || previousKey == 36
                    || previousKey == 45 || previousKey == 56 || previousKey == 84
                    || previousKey == 85) {
                for (int i = screenState + 1; i < GameConfig.achievementFlags.length; i++) {
                    if (GameConfig.achievementFlags[i] != -1 && GameConfig.achievementFlags[i] >= 1) {
                        gameState = (byte) i;
                        break;
                    }
                }
            }
            System.gc();
        }

            else {
            if (KeyState.pendingStates[0] == 1)     //上左
            {
                // Up and down step two entries at a time, while left and right step one. Only
                // entries with a value of at least 1 can be selected, and the cursor stays put
                // when none is found.
                for (int i = gameState - 2; i >= 0; i -= 2) {
                    if (gameState - 2 >= 0) {
                        if (GameConfig.achievementFlags[i] != -1 && GameConfig.achievementFlags[i] >= 1) {
                            gameState = (byte) i;
                            break;
                        }
                    }
                }
            }
            if (KeyState.pendingStates[1] == 1)    // 下右
            {
                for (int i = gameState + 2; i < GameConfig.achievementFlags.length; i += 2) {
                    if (gameState + 2 < GameConfig.achievementFlags.length) {
                        if (GameConfig.achievementFlags[i] != -1 && GameConfig.achievementFlags[i] >= 1) {
                            gameState = (byte) i;
                            break;
                        }
                    }
                }
            }
            if (KeyState.pendingStates[2] == 1)     // 左
            {
                for (int i = gameState - 1; i >= 0; i--) {
                    if (gameState - 1 >= 0) {
                        if (GameConfig.achievementFlags[i] != -1 && GameConfig.achievementFlags[i] >= 1) {
                            gameState = (byte) i;
                            break;
                        }
                    }
                }
            }
            if (KeyState.pendingStates[3] == 1)     // 右
            {
                for (int i = gameState + 1; i < GameConfig.achievementFlags.length; i++) {
                    if (gameState + 1 < GameConfig.achievementFlags.length) {
                        if (GameConfig.achievementFlags[i] != -1 && GameConfig.achievementFlags[i] >= 1) {
                            gameState = (byte) i;
                            break;
                        }
                    }
                }
            }
            if (KeyState.pendingStates[4] == 1 || KeyState.pendingStates[6] == 1)   // 左软键 确定
            {
                screenState = gameState;
                // The second-to-last entry leads to state 46 only when getLevelState() returns 1.
                // Otherwise, even entries go to state 12, and odd entries clear inMenu and go to
                // state 13.
                if (getLevelState() == 1
                        && screenState == GameConfig.achievementFlags.length - 2) {
                    setState((byte) 46, true);
                } else if (screenState % 2 == 0) {
                    setState((byte) 12, true);
                } else {
                    inMenu = false;
                    setState((byte) 13, true);
                }
            }
            if (KeyState.pendingStates[5] == 1) // 右软键
            {
                setState((byte) 9, true);
            }
        }

        hudRenderer.play(GameConfig.musicLoops[13], -1);
    }

    // 播放关卡背景音乐
    private void drawStageIcon() {
        // Priority order: menuState 12 plays loop 21 with a count of 1. Next comes loop 20 while
        // reviveCount is above 0 and that loop is not -1. Otherwise the stage pair's loop plays. A
        // screenState outside 0..15 starts no music here.
        if (PlayerStats.menuState == 12) {
            hudRenderer.play(GameConfig.musicLoops[21], 1);
            return;
        }
        if (PlayerStats.reviveCount > 0 && GameConfig.musicLoops[20] != -1) {
            hudRenderer.play(GameConfig.musicLoops[20], -1);
            return;
        }
        switch (screenState) {
            case 0:
            case 1:
                hudRenderer.play(GameConfig.musicLoops[0], -1);
                break;
            case 2:
            case 3:
                hudRenderer.play(GameConfig.musicLoops[1], -1);
                break;
            case 4:
            case 5:
                hudRenderer.play(GameConfig.musicLoops[2], -1);
                break;
            case 6:
            case 7:
                hudRenderer.play(GameConfig.musicLoops[3], -1);
                break;
            case 8:
            case 9:
                hudRenderer.play(GameConfig.musicLoops[4], -1);
                break;
            case 10:
            case 11:
                hudRenderer.play(GameConfig.musicLoops[5], -1);
                break;
            case 12:
            case 13:
                hudRenderer.play(GameConfig.musicLoops[6], -1);
                break;
            case 14:
            case 15:
                hudRenderer.play(GameConfig.musicLoops[7], -1);
                break;
        }
    }
}
