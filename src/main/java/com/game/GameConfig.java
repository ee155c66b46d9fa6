/*
 * Holds the game's shared settings and data as static fields that other classes read directly. The
 * static block fills them once, when the class is first used, and inside it a later assignment
 * replaces an earlier one, so the values in effect are the last ones written. It sets the resource
 * folder and track table that SoundPlayer.loadTracks walks, the screen size, the menu and help
 * strings, and tables of sizes, frame rectangles and flag arrays. Nothing guards the fields, so a
 * value written anywhere is seen by every reader.
 */
package com.game;

public final class GameConfig {
    public static boolean isDebug = false;
    /**
     * SoundPlayer.loadTracks joins this prefix directly to each musicFiles name with no separator,
     * so it must end with a slash.
     */
    public static String resourcePath = "";
    /**
     * musicFiles holds the file of each of the 22 tracks, by track number; musicLoops maps a sound
     * id to its track number. An empty file name means the track has no sound, so SoundPlayer
     * neither loads nor plays it.
     */
    public static String[] musicFiles = new String[22];
    /**
     * Entries of -1 have no track; when -1 is passed as the track, SoundPlayer.play returns at
     * once.
     */
    public static int[] musicLoops = new int[22];
    public static String skillHelpText = "";
    /**
     * The sprites and TypewriterText read screenWidth and screenHeight to set a full-screen clip
     * before they draw.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static String subtitle;
    public static String[] mainMenuItems;
    public static String[] settingsMenuItems;
    public static String[] pauseMenuItems;
    public static String jumpHelpText = "";
    public static String jumpTipText = "";
    public static String controlsHelpText = "";
    public static short[][] panelRects;
    public static short[][] objectSizes;
    public static byte[] frameOffsetsA;
    public static byte[] frameOffsetsB;
    public static byte[] frameStarts;
    public static short[] levelPositions;
    /**
     * Indexed as [set][frame][four shorts]; one set of 18 rectangles is filled below.
     */
    public static short[][][] playerFrameRects;
    public static byte[] achievementFlags;
    public static int[] stageBestScores;
    public static byte[] allClearFlags;
    public static byte[] characterFlags;
    public static byte[] hintFlags;
    public static int animFrame;
    public static byte[] lifeFlags;
    public static byte[] medalFlags;
    public static byte[] bonusFlags;
    public static boolean isRegistered;
    public static String serviceNumber;
    /** Set from the channel platform's mode; when set, the game starts without the purchase. */
    public static boolean modeEnabled;
    /** The channel the game came through, as the channel platform reports it. */
    public static String channel;

    static {
        // The help text first set here is replaced further down, so only the final string is ever
        // read.
        GameConfig.skillHelpText = "";

        GameConfig.resourcePath = "/nokia_n7610/";
        GameConfig.musicFiles[0] = "0.mid";
        GameConfig.musicFiles[1] = "1.mid";
        GameConfig.musicFiles[2] = "";
        GameConfig.musicFiles[3] = "";
        GameConfig.musicFiles[4] = "";
        GameConfig.musicFiles[5] = "";
        GameConfig.musicFiles[6] = "";
        GameConfig.musicFiles[7] = "7.mid";
        GameConfig.musicFiles[8] = "";
        GameConfig.musicFiles[9] = "boss1.mid";
        GameConfig.musicFiles[10] = "";
        GameConfig.musicFiles[11] = "missioncomplete.mid";
        GameConfig.musicFiles[12] = "missionstart.mid";
        GameConfig.musicFiles[13] = "op.mid";
        GameConfig.musicFiles[14] = "";
        GameConfig.musicFiles[15] = "g/sound.mid";
        GameConfig.musicFiles[16] = "";
        GameConfig.musicFiles[17] = "";
        GameConfig.musicFiles[18] = "";
        GameConfig.musicFiles[19] = "";
        GameConfig.musicFiles[20] = "";
        GameConfig.musicFiles[21] = "";
        // Several sound ids share a track: ids 0 and 5 give track 0, ids 1, 3 and 6 give track 1,
        // ids 2, 4 and 7 give track 7, and ids 13 and 14 give track 13 (op.mid).
        GameConfig.musicLoops[0] = 0;
        GameConfig.musicLoops[1] = 1;
        GameConfig.musicLoops[2] = 7;
        GameConfig.musicLoops[3] = 1;
        GameConfig.musicLoops[4] = 7;
        GameConfig.musicLoops[5] = 0;
        GameConfig.musicLoops[6] = 1;
        GameConfig.musicLoops[7] = 7;
        GameConfig.musicLoops[8] = -1;
        GameConfig.musicLoops[9] = 9;
        GameConfig.musicLoops[10] = -1;
        GameConfig.musicLoops[11] = 11;
        GameConfig.musicLoops[12] = 12;
        GameConfig.musicLoops[13] = 13;
        GameConfig.musicLoops[14] = 13;
        GameConfig.musicLoops[15] = 15;
        GameConfig.musicLoops[16] = -1;
        GameConfig.musicLoops[17] = -1;
        GameConfig.musicLoops[18] = -1;
        GameConfig.musicLoops[19] = -1;
        GameConfig.musicLoops[20] = -1;
        GameConfig.musicLoops[21] = -1;
        // This clears track 15's file name after it was set above, so loadTracks loads no data for
        // that track.
        GameConfig.musicFiles[15] = "";
        GameConfig.skillHelpText = "角色特技\n\n取得光明道具之后一段时间内，玩家角色将处于无敌状态，并发挥特技。\n\n喜羊羊\n在二次跳跃中再次按下选择键或5键，可以进行三次跳跃。";
        GameConfig.screenWidth = 360;
        GameConfig.screenHeight = 640;
        // These values replace the 360 by 640 set just above, so the screen size in effect is 176
        // by 208.
        GameConfig.screenWidth = 176;
        GameConfig.screenHeight = 208;
        GameConfig.subtitle = "";
        GameConfig.mainMenuItems = new String[] { "进入游戏", "QQ游戏中心", "排行榜", "设 置", "帮 助", "关 于", "退 出" };
        GameConfig.settingsMenuItems = new String[] { "音乐", "重置游戏" };
        GameConfig.pauseMenuItems = new String[] { "回到游戏", "重新挑战", "音乐", "帮 助", "主菜单" };
        GameConfig.jumpHelpText = "";
        GameConfig.jumpTipText = "";
        GameConfig.controlsHelpText = "";
        // The help strings tell the player that keys 4/6 or 1/3 move sideways during a jump, that
        // 1/2/3 near the top of a jump give a second jump to the left, middle or right, and that 5
        // or the confirm key also give a second jump.
        GameConfig.jumpHelpText = "按住数字键4/6，或者1/3可以在跳跃中左右移动。";
        GameConfig.jumpTipText = "跳跃接近最高点时，按住数字键1/2/3可以往左中右三个方向进行二次跳跃，达到更高的高度。数字5和确认键也可二次跳跃。\n帮助界面中还有更丰富的技巧说明哦！";
        GameConfig.controlsHelpText = "本游戏以《喜羊羊与灰太狼之古古怪界大作战》为故事原型。\n\n-操作说明-\n\n按住数字键4/6，或者1/3可以在跳跃中左右移动。跳跃接近最高点时，按住数字键1/2/3可以往左中右三个方向进行二次跳跃，达到更高的高度。数字5和确认键也可二次跳跃。\n\n-攻击-\n\n跳跃中蜷成一团时，可以撞飞敌人。\n\n-受伤-\n\n没有蜷成一团时碰到敌人就会受伤,并损失勋章。\n\n-勋章-\n\n一口气吃的勋章越多，得分奖励越高。获得的勋章数超过50枚即奖励一次生命，每一关都拿到50枚以上的勋章，才能挑战最终关卡。\n\n-四种踏板-\n\n一般踏板/踩过后会消失的踏板/底部带刺的踏板/弹性更大的弹簧踏板\n\n-两种花环-\n\n穿过后极速上升的花环/通过后有得分奖励的花环";
        GameConfig.panelRects = new short[][] { { 0, 0, 15, 25 }, { 86, 0, 15, 25 }, { 0, 26, 15, 9 }, { 86, 26, 15, 9 }, { 16, 0, 69, 25 }, { 16, 26, 69, 9 }, { 102, 0, 16, 35 }, { 119, 0, 16, 35 } };
        GameConfig.objectSizes = new short[][] { { 32, 12 }, { 32, 12 }, { 32, 12 }, { 32, 12 }, { 47, 14 }, { 40, 7 }, { 20, 30 }, { 14, 14 }, { 21, 53 }, { 19, 16 }, { 28, 27 }, { 29, 24 }, { 19, 18 }, { 42, 26 }, { 18, 36 }, { 22, 26 }, { 21, 33 }, { 28, 56 }, { 19, 16 } };
        GameConfig.frameOffsetsA = new byte[] { 0, 12, 24 };
        GameConfig.frameOffsetsB = new byte[] { 0, 51 };
        GameConfig.frameStarts = new byte[] { 0, 7, 17, 31 };
        GameConfig.levelPositions = new short[] { 0, 27, 42, 52, 67, 95 };
        // The last nine frames mirror the first nine in a 134-wide sheet: the mirrored x, plus the
        // width, plus the first frame's x always comes to 134. For example 115 + 19 + 0 = 134 and
        // 74 + 19 + 41 = 134.
        GameConfig.playerFrameRects = new short[][][] { { { 0, 0, 19, 25 }, { 20, 0, 19, 25 }, { 41, 0, 19, 23 }, { 0, 25, 23, 21 }, { 23, 25, 24, 26 }, { 47, 23, 20, 19 }, { 0, 47, 21, 23 }, { 27, 51, 20, 19 }, { 47, 42, 20, 20 }, { 115, 0, 19, 25 }, { 95, 0, 19, 25 }, { 74, 0, 19, 23 }, { 111, 25, 23, 21 }, { 87, 25, 24, 26 }, { 67, 23, 20, 19 }, { 113, 47, 21, 23 }, { 87, 51, 20, 19 }, { 67, 42, 20, 20 } } };
        // Only index 0 of achievementFlags starts at 1; characterFlags below likewise starts with
        // only its first entry set.
        GameConfig.achievementFlags = new byte[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        GameConfig.stageBestScores = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        GameConfig.allClearFlags = new byte[] { 0 };
        GameConfig.characterFlags = new byte[] { 1, 0, 0, 0 };
        GameConfig.hintFlags = new byte[] { 0, 0, 0, 0, 0 };
        GameConfig.animFrame = 0;
        GameConfig.lifeFlags = new byte[] { 0 };
        GameConfig.medalFlags = new byte[] { 0, 0 };
        GameConfig.bonusFlags = new byte[] { 0 };
        GameConfig.isRegistered = false;
        GameConfig.serviceNumber = "13800000000";
    }
}
