/*
 * Every unpaused pass of the thread counts a frame, steps the current state, ages the keys and
 * paints synchronously; only after the paint is the state requested through setState made current,
 * so a switch shows from the next frame. Five record stores hold best and total scores, character
 * and stage flags, options and hint flags, bonus and medal flags, and the revive count. A stage
 * runs as story (12), start (13), play (14) and end run (15), then the clear screen (17) or the
 * boss fight (18), the results (21) and the unlock checks. Objects come from enemy_N.bin into
 * mapObjects, and the scale helpers turn the 128-unit grid into pixels.
 */
package com.game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Layer;
import unnamed.Platform;
import unnamed.SmsSender;
import unnamed.SpriteSheet;

/**
 * Canvas and game thread in one. Each loop runs one step of the state machine selected by
 * currentState, then paints. Nearly every state counts its frames in enterCount and does its setup
 * when that count is 1. currentStage is the current stage index and selects entries in per-stage
 * arrays such as stageBestScores and achievementFlags. Layout values are fixed per supported screen width.
 */
public final class GameContext extends Canvas implements Runnable {

    // ==================== 实例/公开静态状态 ====================
    private static GameContext instance;
    /**
     * Wraps the MIDlet; right after creating it the constructor reads the channel and the mode
     * through the static Platform methods.
     */
    private static Platform appContext;
    // ==================== 存档等独立存储 ====================
    private AudioPlayer scoreStore;
    /**
     * Progress store: record 1 characterFlags, record 2 achievementFlags, record 3 allClearFlags.
     * saveFlags writes all three under the same medalFlags condition; updateStageClear also writes
     * records 1 and 2 directly.
     */
    private AudioPlayer gameStore;
    /**
     * Options store: record 1 the volume as four bytes, record 2 hintFlags, record 3 lifeFlags.
     * saveSettings rewrites all three whenever any of them changes.
     */
    private static AudioPlayer optionStore;
    /**
     * Bonus store: bonusFlags in record 1 and medalFlags in record 2. saveLeafData writes it with
     * no condition, so a purchase is recorded even while scores and flags are kept only in memory.
     */
    private AudioPlayer infoPanel;
    /**
     * Revive store: a single one-byte record holding the revive count, which useRevive caps at 2.
     */
    private static AudioPlayer m_paymentStore;
    // 复活使用次数
    private static byte freeReviveCount = 0;
    /**
     * The run loop keeps going only while this field refers to the thread executing it and no exit
     * has been requested.
     */
    private Thread gameThread;
    // ==================== 全局标志 ====================
    public static boolean paused = false;
    // ==================== 界面状态 ====================
    public static byte currentState;
    /**
     * Target set by setState. It becomes currentState only at the end of the stepped frame, after
     * the paint, so the rest of the current step and its paint still see the old state.
     */
    public static byte nextState;
    /**
     * State to go back to from screen 38 and the orientation screen 47. The stage select also
     * reads it on entry to decide whether to move its cursor past the stage just played.
     */
    public static byte previousState;
    /**
     * Like previousState, but also updated when leaving 38; state 47 returns here when
     * previousState is 0 or 39.
     */
    private static byte fallbackState;
    /**
     * Set to true when the player leaves through state 34 or through key 6 on state 39, and to
     * false through key 5 on state 39.
     */
    public static boolean openSiteOnExit;
    /**
     * Map object with id -4, looked up on the first frame of play; together with endMarker it
     * bounds the band where the checkpoint pass is detected.
     */
    private static Effect checkpointMarker;
    /**
     * Map object with id -5. Rising above its top ends the stage run, and
     * getPositionsAboveEndMarker answers null while no such object exists.
     */
    public static Effect endMarker;
    /**
     * Number of rows in the last menu drawn; drawMenu sets it on every paint.
     */
    private int menuItemCount;
    /**
     * Left x of the scrolling chapter line on the stage select. Each paint moves it 3 pixels left,
     * and it restarts at the right edge once the text has fully left the screen.
     */
    private int marqueeX;
    /**
     * Context of the purchase and notice screens 50 to 58. In paint, 0 draws the title background
     * and 1 or 2 the frozen game; state 56 routes 0 to the stage select, 1 to the game-over menu
     * and 2 to the next stage. State 20 sets 1 and checkStageUnlock sets 2.
     */
    private int cursor;
    /**
     * Chooses how state 13 places the player on the restart marker: placeForRevive when a revive
     * was granted, placePlayer for every other start.
     */
    private static boolean reviving;
    private boolean soundEnabled;
    private Layer hudLayer;
    private Layer zoneLayer;
    private Image chapterTitlesImage;
    private Image selectorImage;
    private Image lockImage;
    private Image stageMedalImage;
    /**
     * Set by a beaten boss. While it is set, state 18 shakes the view and the backdrop flashes;
     * state 18 clears it after 24 frames counted in sessionTicks.
     */
    public static boolean blinkEnabled = false;
    /**
     * Global frame counter, raised once per unpaused frame. Blinking text, sprite frames, the
     * clock and the cloud drift are all derived from it with modulo.
     */
    public static int animFrame = 0;
    /**
     * Frames spent in the current state. setState with true zeroes it and most states raise it at
     * the top of their step, so 1 marks the first frame and its setup.
     */
    private static int enterCount = 0;
    public SoundPlayer soundPlayer = new SoundPlayer();
    /**
     * Horizontal offset of sliding menus, panels and texts in pixels; updateSlideIn runs it from
     * the screen width down to 0.
     */
    private int slideOffset;
    /**
     * False while a menu slides in. Menus ignore keys and drawMenu hides the pointer until it
     * turns true.
     */
    private boolean inputReady = false;
    /**
     * Selected row of whichever menu is active; each menu sets it on entry. On the stage select it
     * is an index into achievementFlags, hidden stages included, and on the character select an
     * index into characterFlags.
     */
    private byte menuCursor;
    /**
     * Pair of stages (menuCursor / 2) that the marquee line describes; a change restarts the
     * marquee at the right edge.
     */
    private byte marqueeItem;
    /**
     * Stage index, 0 to 15 in the per-stage switches: even values are plain stages and odd values
     * end in a boss fight.
     */
    public static byte currentStage = 0;
    /**
     * Frame counter shared by several screens. The story and ending start it at -360 and wrap it
     * to -550 once past 170, and the clear screen counts it up from 0 to time the record label.
     */
    private int timer;
    /**
     * Objects of the current stage in the order of the enemy file. Entries past the file's count
     * stay null, and an object that scrolls below the screen is set to null for good.
     */
    public static Effect[] mapObjects = new Effect[300];
    /**
     * Vertical camera offset in screen pixels; a grid y shows at scaleY(y) - cameraY.
     */
    public static int cameraY;
    /**
     * At most one of the boss views below exists at a time: frame 23 of state 15 builds the one
     * matching currentStage, and releaseBossViews drops them all.
     */
    private Stage1View bossView1;
    private Stage2View bossView2;
    private Stage3View bossView3;
    private BossScreen bossView4;
    private Stage5View bossView5;
    private Boss5 bossView6;
    private Boss6 bossView7;
    private Stage8View bossView8;
    private Image openImage;
    private Image panelImage;
    private Image barIcon;
    private Image doorImage;
    private Image cloudImage2;
    private Image arrowImage;
    private Image wallImage;
    private Image pointerImage;
    private Image frameImage2;
    private Image scrollImage;
    private Image hintImage;
    /**
     * Set when the stage just cleared unlocked a character, so that characterFlags is written back
     * once.
     */
    private boolean levelFlagsChanged = false;
    /** The finished stage's score beat its stored best (state 17 shows "新纪录"). */
    private boolean newRecord;
    /**
     * Set whenever a purchase is tried. Screen 38 then resumes its previous state with the frame
     * count reset, so that state's first-frame setup runs again, and clears the flag.
     */
    private boolean noLeafFound = false;
    /**
     * Random offset of 1 to 3 pixels either way while a boss hit shakes the screen; the play paint
     * adds it to the map and Boss.draw adds it to the boss.
     */
    public static int shakeX;
    public static int shakeY;
    private SpriteSheet flagSprites;
    private Layer animator;
    private Layer bigAnim;
    /**
     * Character name shown by the unlock screen 35, chosen by the stage that was cleared.
     */
    private String bannerText = "";
    /**
     * Cleared 20 frames into the boss fight, after which the light rays behind the stage are no
     * longer drawn.
     */
    private boolean drawEnabled = true;
    /**
     * Where the help menu was opened from: 0 the main menu (title background, back key to 9, music
     * on), 1 the pause menu (frozen game, back key to 16).
     */
    private byte choiceIndex;
    /**
     * Story or ending text shown by states 12 and 37; advance() reports when the last page has
     * been passed.
     */
    private TypewriterText backgroundView;
    /**
     * Score page of state 23; page n shows stageBestScores at 2n and 2n + 1.
     */
    private byte pageIndex;
    private IntroScreen introScreen;
    public static Graphics currentGraphics;
    private Image heroImage;
    private Image cloudImage;
    private Image boxImage;
    public static Layer flagAnim;
    private boolean dirty;
    private SpriteSheet zoneSprites;
    /**
     * Frames of the current shake, cleared when a stage starts; the shake stops once it passes 24.
     */
    private static int sessionTicks = 0;
    /**
     * Set by an exit choice; the run loop then ends after the frame, stops the sound and exits the
     * app.
     */
    private boolean stopRequested = false;
    /**
     * Play state, 14 or 18, that the pause menu and its back key return to. The return passes
     * false, so that state's first-frame setup does not run again.
     */
    private static byte resumeState;
    /**
     * Set by Boss.update once a beaten boss has flown off; state 18 then waits another 20 frames
     * before the clear screen.
     */
    public static boolean bossDefeated;
    /**
     * Frames counted in state 18 since bossDefeated was set; reset when a stage starts.
     */
    private int hitCounter;
    public static Image numberImage;
    public static Image hitMarkerImage;
    public static Image frameImage;
    public static Image buttonImage;
    public static Image icon3;
    /**
     * Images indexed by an object's slot, 0 to 18 as Effect uses them; loadStageImages fills them
     * for the stage and unloadImages empties every slot.
     */
    public static Image[] objectImages = new Image[19];
    private static Layer listPanel;
    private SpriteSheet bigSprites;                                  // 地空大动画Sprite
    /**
     * Ten random points filled when a stage starts: x across the width, y in the top four fifths
     * and z in 0 to 2.
     */
    private int[] pointsX = new int[10];
    private int[] pointsY = new int[10];
    private int[] pointsZ = new int[10];
    public static Image gameOverImage;
    public static Image faceImage;
    /**
     * Points at the same image as objectImages[7] once loadStageImages has run.
     */
    public static Image medalImage;
    private int frameColor = 0xfbff91; // HUD text colour
    /**
     * Two pieces of the flashing banner; drawBanner joins them and empties both once
     * PlayerStats.bannerTimer goes negative.
     */
    public static String[] bannerParts = new String[]{"", ""};

    /**
     * Loads every store before the thread starts, so the menus see saved progress from their first
     * frame; each store is created with defaults when it has no records.
     */
    public GameContext(MIDlet dlet) {
        instance = this;
        setFullScreenMode(true);
        appContext = new Platform(dlet);
        GameConfig.channel = Platform.getChannel();
        // modeEnabled follows the platform mode: false only when the mode is 0.
        if (Platform.getMode() == 0) {
            GameConfig.modeEnabled = false;
        } else {
            GameConfig.modeEnabled = true;
        }
        // The first step of state 0 builds the intro screen and loads the tracks.
        currentState = 0;
        // Scores and progress load first; the options, revive and bonus stores follow, each filled
        // with the current defaults on first run.
        loadScores();
        loadGame();

        // 选项存档
        if ((optionStore = new AudioPlayer("xyyoption")).getRecordCount() == 0) {
            // On first run the default volume 2 is stored, followed by the current hintFlags and
            // lifeFlags arrays, so the record ids match the ones saveSettings rewrites.
            SoundPlayer.volume = 2;
            optionStore.addRecord(ImageUtil.toBytes(SoundPlayer.volume));
            optionStore.addRecord(GameConfig.hintFlags);
            optionStore.addRecord(GameConfig.lifeFlags);
        } else {
            // The volume round-trips as four bytes through ImageUtil.toBytes and ImageUtil.toInt.
            SoundPlayer.volume = ImageUtil.toInt(optionStore.getRecord(1));
            // Only the first five bytes are copied into the existing hintFlags array, so the
            // stored record needs at least five bytes.
            byte[] settings = optionStore.getRecord(2);
            GameConfig.hintFlags[0] = settings[0];
            GameConfig.hintFlags[1] = settings[1];
            GameConfig.hintFlags[2] = settings[2];
            GameConfig.hintFlags[3] = settings[3];
            GameConfig.hintFlags[4] = settings[4];
            // lifeFlags is replaced by the stored array itself, unlike hintFlags, whose array is
            // kept.
            GameConfig.lifeFlags = optionStore.getRecord(3);
        }

        // 复活记录
        int reviveCount = (m_paymentStore = new AudioPlayer("xyy_qq_rev")).getRecordCount();
        // Zeroed before reading, so a newly created store starts with no revives counted.
        freeReviveCount = 0;
        if (reviveCount == 0) {
            // A new store gets one zero byte at record 1, which useRevive later overwrites in
            // place.
            m_paymentStore.addRecord(new byte[]{0});
        } else {
            // Only the first byte of the record is read.
            freeReviveCount = m_paymentStore.getRecord(1)[0];
        }
        System.out.println(new StringBuffer().append("\u590d\u6d3b\u4f7f\u7528\u6b21\u6570 = ").append(freeReviveCount).toString());

        // 短信存档
        infoPanel = new AudioPlayer("xyysms");
        if (infoPanel.getRecordCount() == 0) {
            // First run stores the current arrays as records 1 and 2, the same layout saveLeafData
            // writes.
            infoPanel.addRecord(GameConfig.bonusFlags);
            infoPanel.addRecord(GameConfig.medalFlags);
        } else {
            // bonusFlags is replaced by the stored array, but only the two medalFlags bytes are
            // copied into the existing array.
            GameConfig.bonusFlags = infoPanel.getRecord(1);
            byte[] flags = infoPanel.getRecord(2);
            GameConfig.medalFlags[0] = flags[0];
            GameConfig.medalFlags[1] = flags[1];
        }
        // Initialised here, before the isReady and purchase calls made below and by later states.
        ReviveService.init(dlet);
        // When item 0 is already ready, both medal flags are set and stored, the same outcome as a
        // successful purchase through states 53 and 56.
        if (ReviveService.isReady(0)) {
            GameConfig.medalFlags[0] = 1;
            GameConfig.medalFlags[1] = 1;
            saveLeafData();
        }
        System.out.println("Integer.MAX_VALUE = 2147483647");
    }

    // 记录一次复活，最多 2 次
    public static void useRevive() {
        // Once two revives are counted the value stays at 2; state 20 treats 2 or more as a free
        // revive.
        if (freeReviveCount < 2) {
            freeReviveCount++;
            m_paymentStore.write(1, new byte[]{freeReviveCount});
        }
    }

    /**
     * Record 1 packs each high score as 4 consecutive bytes, so score n sits at bytes 4n to 4n+3
     * (score 3 at 12 to 15). The 64-byte buffer holds up to 16 scores. Record 2 holds the total
     * score.
     */
    private void loadScores() {
        // Opened once at startup; saveProgress and resetProgress write to it later.
        scoreStore = new AudioPlayer("xyyscore");
        if (scoreStore.getRecordCount() == 0) {
            // Every score takes four bytes from ImageUtil.toBytes, so more than 16 scores would
            // run past the end of this buffer.
            byte[] data = new byte[64];
            int pos = 0;
            for (int n = 0; n < GameConfig.stageBestScores.length; n++) {
                byte[] value = ImageUtil.toBytes(GameConfig.stageBestScores[n]);
                data[pos++] = value[0];
                data[pos++] = value[1];
                data[pos++] = value[2];
                data[pos++] = value[3];
            }
            scoreStore.addRecord(data);
            // A new store starts with a total of zero.
            scoreStore.addRecord(ImageUtil.toBytes(0));
            return;
        }
        // Assumes the stored record holds four bytes for every current score; a shorter record
        // ends in an index error.
        byte[] data = scoreStore.getRecord(1);
        int pos = 0;
        for (int n = 0; n < GameConfig.stageBestScores.length; n++) {
            byte[] value = new byte[4];
            value[0] = data[pos++];
            value[1] = data[pos++];
            value[2] = data[pos++];
            value[3] = data[pos++];
            GameConfig.stageBestScores[n] = ImageUtil.toInt(value);
        }
        // The total is only read when the store already existed. On first run PlayerStats.totalScore keeps its
        // current value.
        PlayerStats.totalScore = ImageUtil.toInt(scoreStore.getRecord(2));
    }

    private void loadGame() {
        gameStore = new AudioPlayer("xyygame");
        if (gameStore.getRecordCount() == 0) {
            // First run stores the current default arrays as records 1 to 3, the order saveFlags
            // writes them.
            gameStore.addRecord(GameConfig.characterFlags);
            gameStore.addRecord(GameConfig.achievementFlags);
            gameStore.addRecord(GameConfig.allClearFlags);
            return;
        }
        // All three records are read before any array is touched.
        byte[] levels = gameStore.getRecord(1);
        byte[] progress = gameStore.getRecord(2);
        byte[] flags = gameStore.getRecord(3);
        // These loops use the stored record lengths, so a stored record must not be longer than
        // the matching GameConfig array.
        for (int n = 0; n < levels.length; n++) {
            GameConfig.characterFlags[n] = levels[n];
        }
        for (int n = 0; n < progress.length; n++) {
            GameConfig.achievementFlags[n] = progress[n];
        }
        // Only the first byte of allClearFlags is taken from the store.
        GameConfig.allClearFlags[0] = flags[0];
    }

    public final void startThread() {
        // The thread runs run() until an exit is chosen.
        gameThread = new Thread(this);
        gameThread.start();
    }

    protected final void keyPressed(int keyCode) {
        // Keys are only recorded here; the states read KeyState.keyStates on the game thread and
        // act on entries equal to 1.
        KeyState.onKeyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        KeyState.onKeyReleased(keyCode);
    }

    /**
     * Pointer input is ignored.
     */
    protected final void pointerPressed(int x, int y) {}

    protected final void pointerReleased(int x, int y) {}

    /**
     * Called when the canvas shows again. If it had been hidden, the shown state is remembered and
     * play switches to screen 38, except in states 0, 39, 47, 20, 32 and 17, which resume as they
     * were. Writing both currentState and nextState keeps the end-of-frame commit from undoing the
     * switch.
     */
    public final void showNotify() {
        System.out.println("-= showNotify =-");
        if (paused) {
            if (currentState != previousState && currentState != 38 && currentState != 47) {
                previousState = currentState;
            }
            if (currentState != 0 && currentState != 39 && currentState != 47 && currentState != 20 && currentState != 32 && currentState != 17) {
                nextState = 38;
                currentState = 38;
            }
        }
        // From the next loop pass the states are stepped again.
        paused = false;
    }

    /**
     * Called when the canvas is hidden; while paused is true the run loop only sleeps and neither
     * steps nor paints.
     */
    public final void hideNotify() {
        System.out.println("-= hideNotify =-");
        paused = true;
        SoundPlayer.stopPlayer();
        // The state is remembered only while no switch to 38 or 47 is under way, so repeated hide
        // and show events keep pointing at the real screen.
        if (nextState != 38 && currentState != 47 && currentState != 38) {
            fallbackState = currentState;
            previousState = currentState;
        }
        // Held keys are dropped so none stays pressed when the app comes back.
        KeyState.reset();
    }

    /**
     * Drops whichever boss view exists. Called on stage start, before a new view is built on frame
     * 23 of state 15, and on entering the stage select.
     */
    private void releaseBossViews() {
        // The stage-1 view is taken apart field by field, while every other view is released
        // through its own release().
        if (this.bossView1 != null) {
            Stage1View stage = this.bossView1;
            System.out.println("release boss  0 ");
            for (int index = 0; index < stage.images.length; index++) {
                // Entries are cleared as well as the field, so the images array no longer holds
                // the images even if it is referenced elsewhere.
                stage.images[index] = null;
            }
            // The sheet is disposed before the reference is cleared, so its images go with it.
            stage.sheet.dispose();
            stage.sheet = null;
            stage.routePoints = null;
            this.bossView1 = null;
        }
        if (bossView2 != null) {
            bossView2.release();
            bossView2 = null;
        }
        if (bossView3 != null) {
            bossView3.release();
            bossView3 = null;
        }
        if (bossView4 != null) {
            bossView4.release();
            bossView4 = null;
        }
        if (bossView5 != null) {
            bossView5.release();
            bossView5 = null;
        }
        if (bossView6 != null) {
            bossView6.release();
            bossView6 = null;
        }
        if (bossView7 != null) {
            bossView7.release();
            bossView7 = null;
        }
        if (bossView8 != null) {
            bossView8.release();
            bossView8 = null;
        }
    }

    /**
     * Called as the main menu opens. It limits only how far below zero speedY may go, by stage
     * parity, and leaves any larger value as it is.
     */
    private static void clampSpeed() {
        // Even stages allow speedY down to -2 and odd stages down to -3.
        if (currentStage % 2 == 0) {
            if (PlayerStats.speedY < -2) PlayerStats.speedY = -2;
        } else if (PlayerStats.speedY < -3) {
            PlayerStats.speedY = -3;
        }
    }

    /**
     * Restores the stage for a revive: the dying phase and a run-out clock are undone, and state
     * 13 then restarts the stage at the checkpoint in PlayerStats.restartMarker with the stage's
     * score and medals kept (a retry calls PlayerStats.resetStage instead).
     */
    private static void restoreStage() {
        PlayerStats.phaseCode = 0;
        PlayerStats.timeLeft = PlayerStats.timeLimit;
    }

    /**
     * Runs state 17. Frame 1 works out the results, raises the best score, saves, unlocks
     * characters and opens the next stage; later frames count timer for the record label and wait
     * for key 4.
     */
    private void updateStageClear() {
        switch (++enterCount) {
            case 1:
                // first frame of the stage-clear screen: compute and store the stage results
                timer = 0;
                // Example: maxTimeBonus 5000, timeLimit 40 and timeLeft 25 give 5000 - 15 * 100 = 3500. A
                // result below zero is floored to 0.
                PlayerStats.timeBonus = PlayerStats.maxTimeBonus - (PlayerStats.timeLimit - PlayerStats.timeLeft) * 100;
                if (PlayerStats.timeBonus < 0) PlayerStats.timeBonus = 0;
                // Example: score 2000, 12 medals and a time bonus of 3500 give 2000 + 1200 + 3500
                // = 6700.
                PlayerStats.stageScore = PlayerStats.score + PlayerStats.medals * 100 + PlayerStats.timeBonus;
                // stageBestScores holds the best score per stage and is only ever raised. totalScore is
                // rebuilt from scratch as the sum of those bests.
                newRecord = PlayerStats.stageScore > GameConfig.stageBestScores[currentStage];
                if (newRecord)
                    GameConfig.stageBestScores[currentStage] = PlayerStats.stageScore;
                PlayerStats.totalScore = 0;
                for (int index = 0; index < GameConfig.stageBestScores.length; index++)
                    PlayerStats.totalScore += GameConfig.stageBestScores[index];
                // Stored only while both medalFlags are set; otherwise the new best lives in
                // memory only.
                saveProgress();
                // Fifty or more medals mark the stage with 2, drawn as a medal on the stage
                // select; this write skips the medalFlags condition that saveFlags applies.
                if (PlayerStats.medals >= 50) {
                    GameConfig.achievementFlags[currentStage] = 2;
                    gameStore.write(2, GameConfig.achievementFlags);
                }
                // Reset on every clear, so only an unlock made below leads to a write.
                levelFlagsChanged = false;
                // First clears of stages 1, 7 and 13 unlock characters 1, 2 and 3; a character
                // already unlocked leaves the flag as it is.
                if (currentStage == 1 && GameConfig.characterFlags[1] == 0) {
                    GameConfig.characterFlags[1] = 1;
                    levelFlagsChanged = true;
                } else if (currentStage == 7 && GameConfig.characterFlags[2] == 0) {
                    GameConfig.characterFlags[2] = 1;
                    levelFlagsChanged = true;
                } else if (currentStage == 13 && GameConfig.characterFlags[3] == 0) {
                    GameConfig.characterFlags[3] = 1;
                    levelFlagsChanged = true;
                }
                if (levelFlagsChanged) gameStore.write(1, GameConfig.characterFlags);
                // Opens the next stage; it may try a purchase and send the game to the main menu
                // when that fails.
                advanceStage();
                break;
            default:
                timer++;
                // Key 4 opens the results screen, which counts the tallies from there.
                if (KeyState.keyStates[4] == 1) setState((byte) 21, true);
                break;
        }
        // The jingle follows the chosen character, loops 16 to 19, and is asked for on every frame
        // of this state with a count of 1; other characters get no jingle.
        switch (PlayerStats.characterIndex) {
            case 0:
                soundPlayer.play(GameConfig.musicLoops[16], 1);
                break;
            case 1:
                soundPlayer.play(GameConfig.musicLoops[17], 1);
                break;
            case 2:
                soundPlayer.play(GameConfig.musicLoops[18], 1);
                break;
            case 3:
                soundPlayer.play(GameConfig.musicLoops[19], 1);
        }
    }

    /**
     * Opens the stage after currentStage. Hidden stages (-1) are skipped and the loop stops at the
     * first other one; only a 0 there changes to 1, which needs item 0 ready or a successful
     * purchase. A refused purchase sends the game to the main menu. The flags are saved at the end
     * in every case.
     */
    private void advanceStage() {
        for (int stage = currentStage + 1; stage < GameConfig.achievementFlags.length; stage++) {
            if (stage < GameConfig.achievementFlags.length)
                if (GameConfig.achievementFlags[stage] == -1) continue;
                else if (GameConfig.achievementFlags[stage] == 0)
                    if (ReviveService.isReady(0)) {
                        GameConfig.achievementFlags[stage] = 1;
                    } else {
                        // Marks that a purchase was tried, so a later return from screen 38
                        // re-runs the resumed state's setup.
                        noLeafFound = true;
                        if (ReviveService.purchase(0)) {
                            GameConfig.achievementFlags[stage] = 1;
                            GameConfig.medalFlags[0] = 1;
                            GameConfig.medalFlags[1] = 1;
                            // A successful purchase also sets and stores both medal flags, so
                            // saveFlags below writes the flags too.
                            saveLeafData();
                        } else {
                            setState((byte) 9, true);
                        }
                    }
            break;
        }
        saveFlags();
    }

    /**
     * Picks the screen that follows the results. After stage 1, a missing medal flag leads to
     * purchase screen 50 or 51 with cursor 2, which makes a later success in state 56 call
     * advanceStage and checkLastStage. Every other case goes straight to checkLastStage.
     */
    private void checkStageUnlock() {
        if (currentStage == 1) {
            cursor = 2;
            if (GameConfig.medalFlags[0] == 0) {
                setState((byte) 50, true);
            } else if (GameConfig.medalFlags[1] == 0) {
                setState((byte) 51, true);
            } else {
                checkLastStage();
            }
        } else if (GameConfig.medalFlags[0] != 0 && GameConfig.medalFlags[1] != 0) {
            checkLastStage();
        } else {
            checkLastStage();
        }
    }

    /**
     * Stage 15 plays the ending text, which itself finishes through checkAllStagesCleared.
     */
    private void checkLastStage() {
        // Stage 15 goes to state 37 instead of the all-stages check.
        if (currentStage == 15) {
            setState((byte) 37, true);
        } else {
            checkAllStagesCleared();
        }
    }

    private void checkAllStagesCleared() {
        // allClearFlags[0] makes state 36 a one-time screen, shown when every counted stage is
        // complete. After it, and in every other case, state 11 follows.
        if (GameConfig.allClearFlags[0] == 0) {
            System.out.println(" haveEnoughLeaf() " + getCompletionLevel());
            if (getCompletionLevel() == 2) {
                setState((byte) 36, true);
                GameConfig.allClearFlags[0] = 1;
            } else {
                setState((byte) 11, true);
            }
        } else {
            setState((byte) 11, true);
        }
    }

    // 0: some stage still locked, 1: all unlocked but not all completed, 2: all completed
    private static int getCompletionLevel() {
        // The last two entries are left out of both scans, and hidden stages (-1) pass both.
        // Example: counted flags {2, 1, 2} have no 0, so the first scan passes and the second
        // finds the 1, giving 1.
        for (int stage = 0; stage < GameConfig.achievementFlags.length - 2; stage++)
            if (GameConfig.achievementFlags[stage] == 0) return 0;
        for (int stage = 0; stage < GameConfig.achievementFlags.length - 2; stage++)
            if (GameConfig.achievementFlags[stage] == 1) return 1;
        return 2;
    }

    private void moveCursor(int count) {
        // Up and down wrap around. count must be at least 1, and a count of 1 keeps menuCursor at
        // 0.
        if (KeyState.keyStates[0] == 1) {
            if (menuCursor > 0) {
                menuCursor--;
            } else {
                menuCursor = (byte) (count - 1);
            }
        } else if (KeyState.keyStates[1] == 1) {
            if (menuCursor < count - 1) {
                menuCursor++;
            } else {
                menuCursor = 0;
            }
        }
    }

    /**
     * Drives the slide-in of menus and text screens; callers step it every frame, and it starts
     * over on their first frame.
     */
    private void updateSlideIn() {
        if (enterCount == 1) {
            // Keys stay off while the panel moves.
            inputReady = false;
            slideOffset = GameConfig.screenWidth;
        }
        if (enterCount > 1) {
            // Shrinks the slide-in offset by a third each frame. Once the value is below 3,
            // slideOffset / 3 is 0, so the extra -3 at 5 or less is what makes it reach zero. From
            // 240 it goes 160, 107, 72, 48, 32, 22, 15, 10, 7, 5, 1, then 0, and input is enabled.
            slideOffset -= slideOffset / 3;
            if (slideOffset <= 5) slideOffset -= 3;
            if (slideOffset <= 0) {
                inputReady = true;
                slideOffset = 0;
            }
        }
    }

    /**
     * Called every play frame after the player moves: the camera only follows the player upward,
     * then the backdrop offset is derived from it.
     */
    private static void updateScroll() {
        // While the player is in the first 41% of the screen height, the camera is kept at or
        // below the player's height minus that margin, and never below 0.
        if (scaleY(PlayerStats.playerY) - cameraY < GameConfig.screenHeight * 41 / 100) {
            if (cameraY > scaleY(PlayerStats.playerY) - GameConfig.screenHeight * 41 / 100) {
                cameraY = scaleY(PlayerStats.playerY) - GameConfig.screenHeight * 41 / 100;
                if (cameraY < 0) cameraY = 0;
            }
        }
        // The formula reduces to about (cameraY - screenHeight) / 2, so halfViewHeight only affects
        // rounding. For example, cameraY 500, halfViewHeight 200 and screenHeight 320 give 300 + (-420)
        // / 2 = 90. Negative results are clamped to 0.
        Viewport.scrollY = cameraY - Viewport.halfViewHeight + ((Viewport.halfViewHeight << 1) - GameConfig.screenHeight - cameraY) / 2;
        if (Viewport.scrollY < 0) Viewport.scrollY = 0;
    }

    /**
     * Writes best scores and the total in the layout loadScores reads. With either medal flag
     * unset nothing is stored and the values survive only until the app exits.
     */
    private void saveProgress() {
        if (GameConfig.medalFlags[0] != 0 && GameConfig.medalFlags[1] != 0) {
            byte[] data = new byte[64];
            int offset = 0;
            for (int stage = 0; stage < GameConfig.stageBestScores.length; stage++) {
                byte[] value = ImageUtil.toBytes(GameConfig.stageBestScores[stage]);
                data[offset++] = value[0];
                data[offset++] = value[1];
                data[offset++] = value[2];
                data[offset++] = value[3];
            }
            scoreStore.write(1, data);
            // The total is written as a second four-byte record.
            scoreStore.write(2, ImageUtil.toBytes(PlayerStats.totalScore));
        }
    }

    /**
     * Same medalFlags condition as saveProgress; all three progress records are written together.
     */
    private void saveFlags() {
        if (GameConfig.medalFlags[0] != 0 && GameConfig.medalFlags[1] != 0) {
            gameStore.write(1, GameConfig.characterFlags);
            gameStore.write(2, GameConfig.achievementFlags);
            gameStore.write(3, GameConfig.allClearFlags);
        }
    }

    /**
     * All three option records are rewritten on every change, whichever value changed.
     */
    private static void saveSettings() {
        optionStore.write(1, ImageUtil.toBytes(SoundPlayer.volume));
        optionStore.write(2, GameConfig.hintFlags);
        optionStore.write(3, GameConfig.lifeFlags);
    }

    /**
     * No condition here: bonus and medal flags are always stored.
     */
    private void saveLeafData() {
        infoPanel.write(1, GameConfig.bonusFlags);
        infoPanel.write(2, GameConfig.medalFlags);
    }

    /**
     * Wipes progress after the reset confirmation: scores to 0, only character 0 and stage 0 open,
     * hidden stages kept hidden, the all-clear flag and every hint flag back to 0. Volume and
     * lifeFlags are written back as they are. Scores and flags reach storage only while both
     * medalFlags are set.
     */
    private void resetProgress() {
        for (int index = 0; index < GameConfig.stageBestScores.length; index++)
            GameConfig.stageBestScores[index] = 0;
        PlayerStats.totalScore = 0;
        // Stores the zeroed scores, under the medalFlags condition.
        saveProgress();
        GameConfig.characterFlags[0] = 1;
        for (int index = 1; index < GameConfig.characterFlags.length; index++)
            GameConfig.characterFlags[index] = 0;
        GameConfig.achievementFlags[0] = 1;
        // Hidden stages (-1) keep their flag so they stay hidden after the reset.
        for (int index = 1; index < GameConfig.achievementFlags.length; index++)
            if (GameConfig.achievementFlags[index] != -1) GameConfig.achievementFlags[index] = 0;
        GameConfig.allClearFlags[0] = 0;
        saveFlags();
        for (int index = 0; index < GameConfig.hintFlags.length; index++)
            GameConfig.hintFlags[index] = 0;
        saveSettings();
    }

    /**
     * Steps each object once per play frame. Objects below the bottom edge are removed for good,
     * and the scan returns at the first object more than two frame heights above the top, so later
     * entries are not stepped that frame.
     */
    private static void updateMapObjects() {
        for (int index = 0; index < mapObjects.length; index++) {
            if (mapObjects[index] != null) {
                // Object top in screen pixels: grid y 64 on a 320-high screen with cameraY 40
                // gives 160 - 40 = 120.
                int screenY = scaleY(mapObjects[index].posY) - cameraY;
                if (screenY > GameConfig.screenHeight) {
                    mapObjects[index] = null;
                } else {
                    if (screenY < -2 * mapObjects[index].frameHeight) return;
                    // An object's update may request a hint screen; the scan then stops so no
                    // other object reacts before that screen shows.
                    if (nextState == 40 || nextState == 41 || nextState == 42 || nextState == 44) return;
                    mapObjects[index].update();
                }
            }
        }
    }

    /**
     * Draws the back part of each object; the scan stops at the same distance above the view as
     * updateMapObjects.
     */
    private static void drawMapObjects(Graphics graphics) {
        for (int index = 0; index < mapObjects.length; index++) {
            if (mapObjects[index] != null) {
                int screenY = scaleY(mapObjects[index].posY) - cameraY;
                if (screenY < -2 * mapObjects[index].frameHeight) return;
                mapObjects[index].draw(graphics);
            }
        }
    }

    /**
     * Front parts, drawn after the player; this scan stops one frame height above the view instead
     * of two.
     */
    private static void drawMapObjectOverlays(Graphics graphics) {
        for (int index = 0; index < mapObjects.length; index++) {
            if (mapObjects[index] != null) {
                int screenY = scaleY(mapObjects[index].posY) - cameraY;
                if (screenY < -mapObjects[index].frameHeight) return;
                mapObjects[index].drawOverlay(graphics);
            }
        }
    }

    /**
     * Title and menu background: a flat fill, the door and cloud layer, then the open image on
     * top.
     */
    private void drawBackground(Graphics graphics) {
        // Width 128 uses its own fill colour. openImage is drawn last, over the cloud layer.
        if (GameConfig.screenWidth == 128) {
            ImageUtil.fillBackground(graphics, 11332605);
        } else {
            ImageUtil.fillBackground(graphics, 6149375);
        }
        drawBackgroundLayer(graphics);
        ImageUtil.drawImage(graphics, openImage, 0, 0);
    }

    private void drawBackgroundLayer(Graphics graphics) {
        int cloudY = 91;
        // The drifting cloud is used only on widths 240, 320 and 360 and is loaded on first use;
        // the other widths get the door image alone.
        if (GameConfig.screenWidth != 128 && GameConfig.screenWidth != 176 && GameConfig.screenWidth != 208) {
            if (GameConfig.screenWidth == 240 || GameConfig.screenWidth == 320) {
                loadCloudImage();
                cloudY = 91;
            } else if (GameConfig.screenWidth == 360) {
                loadCloudImage();
                cloudY = 191;
            }
        }
        // The door image is drawn at (-14, 14) on every width.
        ImageUtil.drawImage(graphics, doorImage, -14, 14);
        if (cloudImage2 != null) {
            int span = GameConfig.screenWidth + cloudImage2.getWidth();
            // The cloud moves one pixel left per frame and wraps over span. Example: width 240 and
            // a 100-pixel cloud give span 340, so x falls from 239 to -100 and then jumps back to
            // the right edge.
            ImageUtil.drawImage(graphics, cloudImage2, -cloudImage2.getWidth() + (Integer.MAX_VALUE - animFrame) % span, cloudY);
        }
    }

    private void loadCloudImage() {
        // Loaded once; the stage select clears cloudImage2, so it is loaded again after returning
        // to the menus.
        if (cloudImage2 == null)
            cloudImage2 = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("p10").toString());
    }

    /**
     * Paints state 10: background, panel, title, four character frames and the animated pointer,
     * all shifted by slideOffset.
     */
    private void drawCharacterSelect(Graphics graphics) {
        drawBackground(graphics);
        int titleY = 0;
        // Widths 128, 176 and 208 draw no panel and put the title at y 0.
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
        if (panelImage != null) {
            int frameWidth = panelImage.getWidth();
            // panelImage stacks 8 equal frames: characters 0 to 3 unlocked, then the same four
            // locked.
            int frameHeight = panelImage.getHeight() / 8;
            int itemX = 56;
            int itemY = 85;
            if (GameConfig.screenWidth == 360) {
                itemX = 84;
                itemY = 165;
            }
            for (int item = 0; item < 4; item++) {
                // Flag 1 picks frame item and flag 0 picks frame item + 4, so locked character 2
                // uses frame 6.
                int frameY = (item + 4 * ((GameConfig.characterFlags[item] + 1) % 2)) * frameHeight;
                // slideOffset shifts both the items and the pointer right while they slide in.
                ImageUtil.drawRegion(graphics, panelImage, itemX + slideOffset, itemY + item * (frameHeight + 8), 0, frameY, frameWidth, frameHeight);
            }
            int pointerX = 35;
            int pointerY = 95;
            int pointerWidth = pointerImage.getWidth();
            // The pointer has four stacked frames, cycled by animFrame.
            int pointerHeight = pointerImage.getHeight() / 4;
            if (GameConfig.screenWidth == 360) {
                pointerX = 54;
                pointerY = 190;
            }
            // The pointer steps by the same frameHeight + 8 spacing as the items, so menuCursor
            // must stay within 0 to 3.
            ImageUtil.drawRegion(graphics, pointerImage, pointerX + slideOffset, pointerY + menuCursor * (frameHeight + 8), 0, animFrame % 4 *
                    pointerHeight, pointerWidth, pointerHeight);
        }
        ImageUtil.endFrame(graphics, 0);
    }

    /**
     * Paints the stage select: zone background, chapter titles up to the last open pair, a medal
     * for each 2, a lock for each 0, the blinking selector and, on widths 240 and 360, a scrolling
     * chapter line. Stages sit two per row, and hidden stages (-1) take no cell.
     */
    private void drawLevelSelect(Graphics graphics) {
        ImageUtil.fillBackground(graphics, 14736072);
        // zoneLayer must have been built by loadZoneSprites before this draws.
        zoneLayer.draw(graphics, 0, 0);
        // Row pitch in pixels; a width not listed keeps 0 and stacks every row on the first.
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
        // Stops at the first locked stage, while a hidden stage (-1) does not stop it. Example:
        // flags {1, 2, 1, 0, 1} give lastOpen 2.
        int lastOpen = 0;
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
        int titleWidth = chapterTitlesImage.getWidth();
        int titleHeight = chapterTitlesImage.getHeight() / 8;
        // Titles are stacked frames of one image, one per row; lastOpen 5 draws rows 0 to 2.
        for (int row = 0; row <= lastOpen / 2; row++) {
            ImageUtil.drawRegion(graphics, chapterTitlesImage, titleX, titleY + row * rowHeight, 0, row * titleHeight, titleWidth, titleHeight);
        }
        int medalX = 0;
        int medalY = 0;
        int medalWidth = stageMedalImage.getWidth();
        // Five medal frames are stacked; width 128 uses the whole image as its only frame.
        int medalHeight = stageMedalImage.getHeight() / 5;
        int medalFrame = 0;
        if (GameConfig.screenWidth == 128) {
            if (GameConfig.screenHeight == 128) {
                medalX = 86;
                medalY = 14;
            } else {
                medalX = 85;
                medalY = 33;
            }
            medalHeight = stageMedalImage.getHeight();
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
        // Counts only visible stages, so a hidden stage leaves no gap; even slots take the left
        // half of the medal art and odd slots the right half.
        int medalSlot = 0;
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
                        ImageUtil.drawRegion(graphics, stageMedalImage, medalX, medalY + medalSlot / 2 * rowHeight, 0, medalFrame * medalHeight,
                                medalWidth / 2, medalHeight);
                    } else {
                        ImageUtil.drawRegion(graphics, stageMedalImage, medalX + medalWidth / 2, medalY + medalSlot / 2 * rowHeight,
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
        int lockWidth = lockImage.getWidth();
        // The lock image holds two stacked frames.
        int lockHeight = lockImage.getHeight() / 2;
        int lockSlot = 0;
        for (int stage = 0; stage < GameConfig.achievementFlags.length; stage++) {
            if (GameConfig.achievementFlags[stage] != -1) {
                if (GameConfig.achievementFlags[stage] == 0) {
                    // Lock frames alternate by row: row 0 frame 0, row 1 frame 1, row 2 frame 0
                    // again.
                    int lockFrame = lockSlot / 2 % 2;
                    ImageUtil.drawRegion(graphics, lockImage, lockX[lockSlot % 2], lockY + lockSlot / 2 * rowHeight, 0,
                            lockFrame * lockHeight,
                            lockWidth, lockHeight);
                }
                lockSlot++;
            }
        }
        int[] selectorX = new int[]{0, 0};
        int selectorY = 0;
        int selectorWidth = selectorImage.getWidth();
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
        // Two selector frames, swapped every two frames.
        int selectorHeight = selectorImage.getHeight() / 2;
        // hidden stages before the selection take no slot on screen
        int hidden = 0;
        // menuCursor indexes achievementFlags directly, hidden stages included. Hidden ones before
        // it are subtracted to get the on-screen slot.
        for (int stage = 0; stage < menuCursor; stage++)
            if (GameConfig.achievementFlags[stage] == -1) hidden++;

        int selected = menuCursor - hidden;
        // Example: menuCursor 5 with stage 2 hidden gives slot 4, so the selector sits in column 0
        // of the third row, 5 pixels above the row's y.
        ImageUtil.drawRegion(graphics, selectorImage, selectorX[selected % 2], selectorY + selected / 2 * rowHeight - 5, 0, animFrame
                / 2 % 2 * selectorHeight, selectorWidth, selectorHeight);

        if (GameConfig.screenWidth == 240 || GameConfig.screenWidth == 360) {
            // scrolling description of the selected pair of stages
            if (menuCursor / 2 != marqueeItem) marqueeX = GameConfig.screenWidth;
            marqueeItem = (byte) (menuCursor / 2);
            // Restarts once the text has moved its full width plus 40 pixels past the left edge.
            if (marqueeX < -ImageUtil.font.stringWidth(TextResources.chapterLines[menuCursor / 2]) - 40)
                marqueeX = GameConfig.screenWidth;
            marqueeX -= 3;
            graphics.setColor(0);
            if (GameConfig.screenWidth == 240) {
                // On width 240 the clip keeps the line in a band 40 pixels in from each side at
                // the bottom.
                graphics.setClip(40, GameConfig.screenHeight - 50, GameConfig.screenWidth - 80, 50);
                graphics.drawString(TextResources.chapterLines[menuCursor / 2], marqueeX,
                        GameConfig.screenHeight - ImageUtil.font.getHeight() - 2, 20);
            } else if (GameConfig.screenWidth == 360) {
                graphics.setClip(0, 560, GameConfig.screenWidth, 50);
                graphics.drawString(TextResources.chapterLines[menuCursor / 2], marqueeX, 565, 20);
            }
        }
        ImageUtil.endFrame(graphics, 0);
    }

    /**
     * Paints the pause menu over the frozen game; the sound row shows its current state.
     */
    private void drawPauseMenu(Graphics graphics) {
        drawGameFrame(graphics);
        int[] positions = new int[2];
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
        // GameConfig.pauseMenuItems. The suffix follows whether volume is 0.
        String[] items = new String[GameConfig.pauseMenuItems.length];
        for (int index = 0; index < GameConfig.pauseMenuItems.length; index++)
            items[index] = GameConfig.pauseMenuItems[index];
        if (SoundPlayer.volume == 0) {
            items[2] = new StringBuffer().append(GameConfig.pauseMenuItems[2]).append(" \u5173").toString();
        } else {
            items[2] = new StringBuffer().append(GameConfig.pauseMenuItems[2]).append(" \u5f00").toString();
        }
        // Menu rows begin at positions[1], below the title.
        drawMenu(graphics, items, positions[1]);
        ImageUtil.endFrame(graphics, 0);
    }



    /**
     * Draws the state the last step ran; a state with no case draws nothing. Most screens finish
     * with ImageUtil.endFrame.
     */
    protected final void paint(Graphics g) {
        String text;
        currentGraphics = g;
        switch (currentState) {
            case 0:
                // The intro screen draws itself once the first step of state 0 has created it.
                if (introScreen != null) {
                    introScreen.draw(currentGraphics);
                    return;
                } else {
                    return;
                }
            case 2:
                ImageUtil.fillBackground(currentGraphics, 16777215);
                // Loading text for state 2, which loads the menu art in a single step.
                ImageUtil.drawText(currentGraphics, "\u52a0\u8f7d\u4e2d...", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 10, 0, -1, 33);
                return;
            case 6:
                ImageUtil.fillBackground(currentGraphics, 6149375);
                if (animator.size() >= 8) {
                    drawBackgroundLayer(currentGraphics);
                }
                currentGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 8:
                drawBackground(currentGraphics);
                // The prompt is visible on 8 frames out of every 15.
                if (animFrame % 15 <= 7) {
                    if (GameConfig.screenWidth == 128) {
                        // On width 128 the prompt is text, drawn white and then black one pixel
                        // higher; wider screens draw boxImage instead.
                        ImageUtil.drawText(currentGraphics, "\u6309\u786e\u5b9a\u952e\u7ee7\u7eed", GameConfig.screenWidth / 2, GameConfig.screenHeight - 10, 16777215, -1, 33);
                        ImageUtil.drawText(currentGraphics, "\u6309\u786e\u5b9a\u952e\u7ee7\u7eed", GameConfig.screenWidth / 2, GameConfig.screenHeight - 11, 0, -1, 33);
                    } else {
                        if (GameConfig.screenHeight == 320) {
                            // On 320-high screens the box sits at y 280, elsewhere at three
                            // quarters of the height.
                            ImageUtil.drawCenteredImage(currentGraphics, boxImage, GameConfig.screenWidth >> 1, 280);
                        } else {
                            ImageUtil.drawCenteredImage(currentGraphics, boxImage, GameConfig.screenWidth >> 1, (GameConfig.screenHeight * 75) / 100);
                        }
                    }
                }
                return;
            case 9:
                drawBackground(currentGraphics);
                // mainMenuY[0] is the title y and mainMenuY[1] is the menu's starting y. Widths not
                // listed below leave both at 0 and draw no panel.
                int[] mainMenuY = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, GameConfig.screenHeight - 5);
                    mainMenuY[0] = -50;
                    mainMenuY[1] = 15;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                    mainMenuY[0] = 8;
                    mainMenuY[1] = 45;
                    // With six main menu items on width 176 the list starts 20 pixels lower.
                    if (GameConfig.mainMenuItems.length == 6) {
                        mainMenuY[1] = mainMenuY[1] + 20;
                    }
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 204);
                    mainMenuY[0] = 5;
                    mainMenuY[1] = 35;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 230, 260);
                    mainMenuY[0] = 40;
                    mainMenuY[1] = 80;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                    mainMenuY[0] = 11;
                    mainMenuY[1] = 51;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    mainMenuY[0] = 119;
                    mainMenuY[1] = 190;
                }
                drawCenteredText(currentGraphics, "\u4e3b\u83dc\u5355", mainMenuY[0]);
                int[] i2 = {0, 0, 0, 0, 0, 0, 0, 0, 0};
                if (GameConfig.mainMenuItems[1].equals("QQ\u793e\u533a") || GameConfig.mainMenuItems[1].equals("\u66f4\u591a\u6e38\u620f")) {
                    i2[1] = 1;
                }
                // Rows begin at mainMenuY[1]; drawMenu also places the pointer on menuCursor.
                drawMenu(currentGraphics, GameConfig.mainMenuItems, mainMenuY[1]);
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
                // The story text is drawn over a flat fill and under arrowImage.
                backgroundView.render(currentGraphics);
                ImageUtil.drawImage(currentGraphics, arrowImage, 0, 0);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 13:
                drawGameFrame(currentGraphics);
                // Each page name covers two consecutive currentStage values, so currentStage / 2
                // gives the name index. For example, currentStage 5 uses pageNames[2]. The parity
                // test below picks which of the two labels goes under it.
                ImageUtil.drawText(currentGraphics, TextResources.pageNames[currentStage / 2], GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 44, getChapterTextColor(), 3342387, 17);
                if (currentStage % 2 == 0) {
                    ImageUtil.drawText(currentGraphics, "\u4e0a\u7bc7", GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, getChapterTextColor(), 3342387, 17);
                } else {
                    ImageUtil.drawText(currentGraphics, "\u4e0b\u7bc7", GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, getChapterTextColor(), 3342387, 17);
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
                int[] clearLineY = new int[4];
                if (GameConfig.screenWidth == 128) {
                    clearLineY[0] = 35;
                    clearLineY[1] = 55;
                    clearLineY[2] = 85;
                    clearLineY[3] = 105;
                } else if (GameConfig.screenWidth == 176) {
                    clearLineY[0] = 40;
                    clearLineY[1] = 80;
                    clearLineY[2] = 120;
                    clearLineY[3] = 160;
                } else if (GameConfig.screenWidth == 208) {
                    clearLineY[0] = 40;
                    clearLineY[1] = 80;
                    clearLineY[2] = 120;
                    clearLineY[3] = 160;
                } else if (GameConfig.screenWidth == 240) {
                    clearLineY[0] = 80;
                    clearLineY[1] = 125;
                    clearLineY[2] = 170;
                    clearLineY[3] = 215;
                } else if (GameConfig.screenWidth == 320) {
                    clearLineY[0] = 56;
                    clearLineY[1] = 84;
                    clearLineY[2] = 135;
                    clearLineY[3] = 188;
                } else if (GameConfig.screenWidth == 360) {
                    clearLineY[0] = 180;
                    clearLineY[1] = 225;
                    clearLineY[2] = 270;
                    clearLineY[3] = 315;
                }
                ImageUtil.drawText(currentGraphics, TextResources.pageNames[currentStage / 2], GameConfig.screenWidth >> 1, clearLineY[0], getChapterTextColor(), 3342387, 17);
                if (currentStage % 2 == 0) {
                    ImageUtil.drawText(currentGraphics, "\u4e0a\u7bc7", GameConfig.screenWidth >> 1, clearLineY[1], getChapterTextColor(), 3342387, 17);
                } else {
                    ImageUtil.drawText(currentGraphics, "\u4e0b\u7bc7", GameConfig.screenWidth >> 1, clearLineY[1], getChapterTextColor(), 3342387, 17);
                }
                ImageUtil.drawText(currentGraphics, "\u901a\u5173", GameConfig.screenWidth >> 1, clearLineY[2], getChapterTextColor(), 3342387, 17);
                // The record label appears only after more than 10 timer ticks, and only when
                // score beat the best stored for this currentStage before updateStageClear raised it. It
                // then blinks: it is visible while timer % 6 is 0, 1 or 2.
                if (timer > 10 && newRecord && (timer % 6) < 3) {
                    ImageUtil.drawText(currentGraphics, "\u65b0\u7eaa\u5f55", GameConfig.screenWidth >> 1, clearLineY[3], getChapterTextColor(), 3342387, 17);
                    return;
                }
                return;
            case 18:
                ImageUtil.fillBackground(currentGraphics, 16777215);
                drawStageBackdrop(currentGraphics);
                if (drawEnabled) {
                    // Backdrops for stages 5, 7 and 11 are drawn before the scroll and the stage,
                    // so the stage art draws over them.
                    switch (currentStage) {
                        case 5:
                            ImageUtil.drawRays(currentGraphics, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 16417601, 16567140);
                            break;
                        case 7:
                            ImageUtil.drawRays(currentGraphics, GameConfig.screenWidth, GameConfig.screenHeight / 2, 16417601, 16567140);
                            break;
                        case 11:
                            ImageUtil.drawRays(currentGraphics, GameConfig.screenWidth / 2, 0, 16417601, 16567140);
                            break;
                        default:
                            break;
                    }
                }
                // The flash alternates black and red every two frames and covers the backdrop just
                // drawn.
                if (blinkEnabled && (currentStage == 5 || currentStage == 7 || currentStage == 11)) {
                    if (animFrame % 4 < 2) {
                        ImageUtil.fillBackground(currentGraphics, 0);
                    } else {
                        ImageUtil.fillBackground(currentGraphics, 16711680);
                    }
                }
                // In stage 5 the boss view draws its back layer before the map and its overlay
                // later, with the other bosses.
                if (currentStage == 5) {
                    bossView3.draw(currentGraphics);
                }
                // The x position is set from shakeX, and y moves by shakeY relative to the
                // current offsetY. Both values are public statics written outside paint.
                Viewport.draw(0 + shakeX, Viewport.scrollY + shakeY);
                // Backdrops for stages 1, 3, 9, 13 and 15 are drawn only after the viewport has
                // been scrolled. Their stage then draws on top of them further down.
                if (drawEnabled) {
                    switch (currentStage) {
                        case 1:
                            ImageUtil.drawRays(currentGraphics, GameConfig.screenWidth / 2, 0, 16417601, 16567140);
                            break;
                        case 3:
                        case 15:
                            ImageUtil.drawRays(currentGraphics, GameConfig.screenWidth, 50, 16417601, 16567140);
                            break;
                        case 9:
                            ImageUtil.drawRays(currentGraphics, 60, 0, 16417601, 16567140);
                            break;
                        case 13:
                            ImageUtil.drawRays(currentGraphics, 60, 0, 16417601, 16567140);
                            break;
                        default:
                            break;
                    }
                }
                // Same flash for the stages whose rays are drawn after the map.
                if (blinkEnabled && (currentStage == 1 || currentStage == 3 || currentStage == 9 || currentStage == 13 || currentStage == 15)) {
                    if (animFrame % 4 < 2) {
                        ImageUtil.fillBackground(currentGraphics, 0);
                    } else {
                        ImageUtil.fillBackground(currentGraphics, 16711680);
                    }
                }
                // Draw order is back to front: map objects, then the stage, then stats, then
                // object overlays, then the HUD pieces, then the banner. Moving a call changes which
                // element covers which.
                drawMapObjects(currentGraphics);
                switch (currentStage) {
                    case 1:
                        bossView1.draw(currentGraphics);
                        break;
                    case 3:
                        bossView2.draw(currentGraphics);
                        break;
                    case 5:
                        bossView3.drawOverlay(currentGraphics);
                        break;
                    case 7:
                        bossView4.draw(currentGraphics);
                        break;
                    case 9:
                        bossView5.draw(currentGraphics);
                        break;
                    case 11:
                        bossView6.draw(currentGraphics);
                        break;
                    case 13:
                        bossView7.draw(currentGraphics);
                        break;
                    case 15:
                        bossView8.draw(currentGraphics);
                        break;
                    default:
                        break;
                }
                PlayerStats.draw(currentGraphics);
                drawMapObjectOverlays(currentGraphics);
                drawProgressBar(currentGraphics);
                drawMedalCount(currentGraphics);
                drawLives(currentGraphics);
                drawClock(currentGraphics);
                drawScore(currentGraphics);
                drawBanner(currentGraphics);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 19:
                drawGameFrame(currentGraphics);
                ImageUtil.drawText(currentGraphics, "\u65f6\u95f4\u5230!", (GameConfig.screenWidth >> 1) + 10, GameConfig.screenHeight >> 1, 16777215, 0, 17);
                return;
            case 20:
                drawGameFrame(currentGraphics);
                text = "\u5931\u8d25\u4e86!";
                // The failure text changes when the clock ran out.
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
                int[] rankMenuY = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, GameConfig.screenHeight - 5);
                    rankMenuY[0] = 11;
                    rankMenuY[1] = 90;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                    rankMenuY[0] = 11;
                    rankMenuY[1] = 90;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    rankMenuY[0] = 11;
                    rankMenuY[1] = 90;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 260);
                    rankMenuY[0] = 40;
                    rankMenuY[1] = 136;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                    rankMenuY[0] = 40;
                    rankMenuY[1] = 136;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    rankMenuY[0] = 124;
                    rankMenuY[1] = 265;
                }
                drawCenteredText(currentGraphics, "\u6392\u884c\u699c", rankMenuY[0]);
                int[] flags22 = {0, 0, 0};
                // Two ranking entries; state 22 sends entry 0 to state 24 and entry 1 to the score
                // pages.
                drawMenu(currentGraphics, new String[]{"QQ\u6392\u884c\u699c", "\u6392\u884c\u699c"}, rankMenuY[1]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 23:
                drawBackground(currentGraphics);
                int arrowInset = 0;
                int[] labelPos = new int[4];
                int[] valuePos = new int[4];
                int[] headerY = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, GameConfig.screenHeight - 5);
                    headerY[0] = 5;
                    headerY[1] = 25;
                    arrowInset = 10;
                    labelPos[0] = 30;
                    labelPos[1] = 55;
                    labelPos[2] = 75;
                    labelPos[3] = 95;
                    valuePos[0] = 95;
                    valuePos[1] = 55;
                    valuePos[2] = 75;
                    valuePos[3] = 95;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                    headerY[0] = 9;
                    headerY[1] = 40;
                    arrowInset = 25;
                    labelPos[0] = 40;
                    labelPos[1] = 90;
                    labelPos[2] = 115;
                    labelPos[3] = 154;
                    valuePos[0] = 110;
                    valuePos[1] = 90;
                    valuePos[2] = 115;
                    valuePos[3] = 154;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 204);
                    headerY[0] = 5;
                    headerY[1] = 40;
                    arrowInset = 37;
                    labelPos[0] = 51;
                    labelPos[1] = 90;
                    labelPos[2] = 115;
                    labelPos[3] = 154;
                    valuePos[0] = 150;
                    valuePos[1] = 90;
                    valuePos[2] = 115;
                    valuePos[3] = 154;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 260);
                    headerY[0] = 40;
                    headerY[1] = 80;
                    arrowInset = 36;
                    labelPos[0] = 50;
                    labelPos[1] = 135;
                    labelPos[2] = 165;
                    labelPos[3] = 217;
                    valuePos[0] = 168;
                    valuePos[1] = 138;
                    valuePos[2] = 168;
                    valuePos[3] = 220;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                    headerY[0] = 12;
                    headerY[1] = 66;
                    arrowInset = 63;
                    labelPos[0] = 100;
                    labelPos[1] = 113;
                    labelPos[2] = 143;
                    labelPos[3] = 173;
                    valuePos[0] = 205;
                    valuePos[1] = 116;
                    valuePos[2] = 146;
                    valuePos[3] = 176;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    headerY[0] = 119;
                    headerY[1] = 178;
                    arrowInset = 56;
                    labelPos[0] = 110;
                    labelPos[1] = 272;
                    labelPos[2] = 322;
                    labelPos[3] = 390;
                    valuePos[0] = 234;
                    valuePos[1] = 275;
                    valuePos[2] = 325;
                    valuePos[3] = 393;
                }
                drawCenteredText(currentGraphics, "\u5206\u6570", headerY[0]);
                drawCenteredText(currentGraphics, TextResources.pageNames[pageIndex], headerY[1]);
                // Every x coordinate on this screen is shifted by slideOffset, so changing it
                // slides the whole score page sideways.
                ImageUtil.drawText(currentGraphics, "\u4e0a\u7bc7", labelPos[0] + slideOffset, labelPos[1], 0, 16711422, 20);
                ImageUtil.drawText(currentGraphics, "\u4e0b\u7bc7", labelPos[0] + slideOffset, labelPos[2], 0, 16711422, 20);
                int[] digitCounts = new int[2];
                for (int half = 0; half < 2; half++) {
                    // Counters are stored two per page, at pageIndex * 2 and pageIndex * 2 + 1.
                    // For example, pageIndex 3 reads stageBestScores[6] and stageBestScores[7].
                    digitCounts[half] = (GameConfig.stageBestScores[(pageIndex << 1) + half] + "").length();
                    ImageUtil.drawText(currentGraphics, "" + GameConfig.stageBestScores[(pageIndex << 1) + half], valuePos[0] + slideOffset, valuePos[half + 1], 0, 16711422, 17);
                }
                ImageUtil.drawText(currentGraphics, "\u7d2f\u8ba1", labelPos[0] + slideOffset, labelPos[3], 0, 16711422, 20);
                ImageUtil.drawText(currentGraphics, "" + PlayerStats.totalScore, valuePos[0] + slideOffset, valuePos[3], 0, 16711422, 17);
                currentGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                // The left arrow is drawn only when pageIndex is above 0. Both arrows sit arrowInset
                // pixels in from their screen edge.
                if (pageIndex > 0) {
                    ImageUtil.drawArrow(currentGraphics, arrowInset + slideOffset, GameConfig.screenHeight >> 1, 0, 2, 4);
                }
                // The right arrow is drawn only when another page follows. Pages run from 0 to
                // stageBestScores.length / 2 - 1, so 8 counters give pages 0 to 3.
                if (pageIndex < GameConfig.stageBestScores.length / 2 - 1) {
                    ImageUtil.drawArrow(currentGraphics, (GameConfig.screenWidth - arrowInset) + slideOffset, GameConfig.screenHeight >> 1, 0, 3, 4);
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
                // Waiting text; state 24 only counts frames.
                ImageUtil.drawText(currentGraphics, "\u6b63\u5728\u83b7\u53d6\u79ef\u5206", slideOffset + (GameConfig.screenWidth / 2), GameConfig.screenHeight / 2, 0, 16711422, 17);
                return;
            case 25:
                drawBackground(currentGraphics);
                int[] settingsMenuY = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 120);
                    settingsMenuY[0] = 25;
                    settingsMenuY[1] = 50;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 140);
                    settingsMenuY[0] = 41;
                    settingsMenuY[1] = 93;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    settingsMenuY[0] = 16;
                    settingsMenuY[1] = 90;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 180);
                    settingsMenuY[0] = 80;
                    settingsMenuY[1] = 136;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 180);
                    settingsMenuY[0] = 42;
                    settingsMenuY[1] = 108;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    settingsMenuY[0] = 119;
                    settingsMenuY[1] = 280;
                }
                drawCenteredText(currentGraphics, "\u8bbe\u7f6e", settingsMenuY[0]);
                String[] strings = new String[GameConfig.settingsMenuItems.length];
                // The sound row reuses the pause menu's sound label with the on or off suffix; the
                // second row comes from settingsMenuItems.
                if (SoundPlayer.volume == 0) {
                    strings[0] = GameConfig.pauseMenuItems[2] + " \u5173";
                } else {
                    strings[0] = GameConfig.pauseMenuItems[2] + " \u5f00";
                }
                strings[1] = GameConfig.settingsMenuItems[1];
                int[] flags25 = {0, 0, 0};
                drawMenu(currentGraphics, strings, settingsMenuY[1]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 26:
                drawBackground(currentGraphics);
                int[] resetMenuY = new int[4];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    if (GameConfig.screenHeight == 128) {
                        resetMenuY[0] = 5;
                        resetMenuY[1] = 28;
                        resetMenuY[2] = 48;
                        resetMenuY[3] = 75;
                    } else {
                        resetMenuY[0] = 25;
                        resetMenuY[1] = 48;
                        resetMenuY[2] = 68;
                        resetMenuY[3] = 95;
                    }
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 160);
                    resetMenuY[0] = 30;
                    resetMenuY[1] = 65;
                    resetMenuY[2] = 88;
                    resetMenuY[3] = 123;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    resetMenuY[0] = 21;
                    resetMenuY[1] = 69;
                    resetMenuY[2] = 89;
                    resetMenuY[3] = 125;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    resetMenuY[0] = 90;
                    resetMenuY[1] = 121;
                    resetMenuY[2] = 143;
                    resetMenuY[3] = 176;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 200);
                    resetMenuY[0] = 32;
                    resetMenuY[1] = 70;
                    resetMenuY[2] = 92;
                    resetMenuY[3] = 133;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    resetMenuY[0] = 119;
                    resetMenuY[1] = 175;
                    resetMenuY[2] = 226;
                    resetMenuY[3] = 338;
                }
                drawCenteredText(currentGraphics, "\u91cd\u7f6e\u6e38\u620f", resetMenuY[0]);
                drawCenteredText(currentGraphics, "\u5220\u9664\u6240\u6709", resetMenuY[1]);
                drawCenteredText(currentGraphics, "\u6e38\u620f\u6570\u636e?", resetMenuY[2]);
                int[] flags26 = {0, 0, 0};
                // Two choices; state 26 erases only on the first.
                drawMenu(currentGraphics, new String[]{"\u662f", "\u5426"}, resetMenuY[3]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 27:
                // The help screens draw the title background or the frozen game behind them,
                // according to where they were opened.
                switch (choiceIndex) {
                    case 0:
                        drawBackground(currentGraphics);
                        break;
                    case 1:
                        drawGameFrame(currentGraphics);
                        break;
                }
                int[] helpMenuY = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 110);
                    helpMenuY[0] = 25;
                    helpMenuY[1] = 63;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 130);
                    helpMenuY[0] = 46;
                    helpMenuY[1] = 88;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    helpMenuY[0] = 16;
                    helpMenuY[1] = 88;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    helpMenuY[0] = 90;
                    helpMenuY[1] = 144;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 160);
                    helpMenuY[0] = 52;
                    helpMenuY[1] = 114;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    helpMenuY[0] = 119;
                    helpMenuY[1] = 290;
                }
                drawCenteredText(currentGraphics, "\u5e2e\u52a9", helpMenuY[0]);
                int[] flags27 = {0, 0, 0};
                // Two topics; state 27 opens state 28 for the first and 29 for the second.
                drawMenu(currentGraphics, new String[]{"\u64cd\u4f5c\u8bf4\u660e", "\u89d2\u8272\u7279\u6280"}, helpMenuY[1]);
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
                int controlsTitleY = 0;
                if (GameConfig.screenWidth == 128) {
                    controlsTitleY = 10;
                } else if (GameConfig.screenWidth == 176) {
                    controlsTitleY = 9;
                } else if (GameConfig.screenWidth == 208) {
                    controlsTitleY = 8;
                } else if (GameConfig.screenWidth == 240) {
                    controlsTitleY = 40;
                } else if (GameConfig.screenWidth == 320) {
                    controlsTitleY = 13;
                } else if (GameConfig.screenWidth == 360) {
                    controlsTitleY = 119;
                }
                drawCenteredText(currentGraphics, "\u64cd\u4f5c\u8bf4\u660e", controlsTitleY);
                drawLabel(currentGraphics, GameConfig.controlsHelpText);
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
                int skillTitleY = 0;
                if (GameConfig.screenWidth == 128) {
                    skillTitleY = 10;
                } else if (GameConfig.screenWidth == 176) {
                    skillTitleY = 9;
                } else if (GameConfig.screenWidth == 208) {
                    skillTitleY = 8;
                } else if (GameConfig.screenWidth == 240) {
                    skillTitleY = 40;
                } else if (GameConfig.screenWidth == 320) {
                    skillTitleY = 13;
                } else if (GameConfig.screenWidth == 360) {
                    skillTitleY = 119;
                }
                drawCenteredText(currentGraphics, "\u89d2\u8272\u7279\u6280", skillTitleY);
                drawLabel(currentGraphics, GameConfig.skillHelpText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 30:
                drawBackground(currentGraphics);
                int aboutTitleY = 0;
                if (GameConfig.screenWidth == 128) {
                    aboutTitleY = 10;
                } else if (GameConfig.screenWidth == 176) {
                    aboutTitleY = 9;
                } else if (GameConfig.screenWidth == 208) {
                    aboutTitleY = 8;
                } else if (GameConfig.screenWidth == 240) {
                    aboutTitleY = 40;
                } else if (GameConfig.screenWidth == 320) {
                    aboutTitleY = 13;
                } else if (GameConfig.screenWidth == 360) {
                    aboutTitleY = 119;
                }
                drawCenteredText(currentGraphics, "\u5173\u4e8e", aboutTitleY);
                drawLabel(currentGraphics, TextResources.aboutText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 31:
                drawGameFrame(currentGraphics);
                int[] confirmMenuY = new int[3];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    confirmMenuY[0] = 25;
                    confirmMenuY[1] = 45;
                    confirmMenuY[2] = 75;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 120);
                    confirmMenuY[0] = 50;
                    confirmMenuY[1] = 76;
                    confirmMenuY[2] = 106;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    confirmMenuY[0] = 50;
                    confirmMenuY[1] = 74;
                    confirmMenuY[2] = 105;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    confirmMenuY[0] = 90;
                    confirmMenuY[1] = 121;
                    confirmMenuY[2] = 176;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 170);
                    confirmMenuY[0] = 47;
                    confirmMenuY[1] = 82;
                    confirmMenuY[2] = 117;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    confirmMenuY[0] = 125;
                    confirmMenuY[1] = 213;
                    confirmMenuY[2] = 298;
                }
                drawCenteredText(currentGraphics, "\u56de\u4e3b\u83dc\u5355", confirmMenuY[0]);
                drawCenteredText(currentGraphics, "\u662f\u5426\u786e\u5b9a?", confirmMenuY[1]);
                int[] flags31 = {0, 0, 0};
                drawMenu(currentGraphics, new String[]{"\u662f", "\u5426"}, confirmMenuY[2]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 32:
                // Nothing is drawn until the first step of state 32 has run.
                if (enterCount == 0) {
                    return;
                }
                drawGameFrame(currentGraphics);
                int[] gameOverMenuY = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    gameOverMenuY[0] = 34;
                    gameOverMenuY[1] = 58;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 120);
                    gameOverMenuY[0] = 51;
                    gameOverMenuY[1] = 90;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    gameOverMenuY[0] = 51;
                    gameOverMenuY[1] = 90;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    gameOverMenuY[0] = 90;
                    gameOverMenuY[1] = 144;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 140);
                    gameOverMenuY[0] = 63;
                    gameOverMenuY[1] = 115;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    gameOverMenuY[0] = 125;
                    gameOverMenuY[1] = 282;
                }
                drawCenteredText(currentGraphics, "\u6e38\u620f\u7ed3\u675f", gameOverMenuY[0]);
                int[] flags32 = {0, 0, 0};
                // Retry or main menu; state 32 has no back key.
                drawMenu(currentGraphics, new String[]{"\u91cd\u65b0\u6311\u6218", "\u56de\u4e3b\u83dc\u5355"}, gameOverMenuY[1]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 33:
                drawBackground(currentGraphics);
                int[] exitMenuY = new int[3];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 100);
                    exitMenuY[0] = -50;
                    exitMenuY[1] = 45;
                    exitMenuY[2] = 70;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 120);
                    exitMenuY[0] = 52;
                    exitMenuY[1] = 76;
                    exitMenuY[2] = 105;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 160, 160);
                    exitMenuY[0] = 24;
                    exitMenuY[1] = 60;
                    exitMenuY[2] = 95;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    exitMenuY[0] = 90;
                    exitMenuY[1] = 130;
                    exitMenuY[2] = 170;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 160);
                    exitMenuY[0] = 51;
                    exitMenuY[1] = 90;
                    exitMenuY[2] = 126;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    exitMenuY[0] = 123;
                    exitMenuY[1] = 245;
                    exitMenuY[2] = 326;
                }
                drawCenteredText(currentGraphics, "\u9000\u51fa", exitMenuY[0]);
                drawCenteredText(currentGraphics, "\u662f\u5426\u9000\u51fa?", exitMenuY[1]);
                int[] flags33 = {0, 0, 0};
                drawMenu(currentGraphics, new String[]{"\u662f", "\u5426"}, exitMenuY[2]);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 34:
                drawBackground(currentGraphics);
                int[] visitMenuY = new int[2];
                if (GameConfig.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    visitMenuY[0] = 35;
                    visitMenuY[1] = 80;
                } else if (GameConfig.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 160);
                    visitMenuY[0] = 66;
                    visitMenuY[1] = 119;
                } else if (GameConfig.screenWidth == 208) {
                    drawPanel(currentGraphics, 160, 160);
                    visitMenuY[0] = 66;
                    visitMenuY[1] = 119;
                } else if (GameConfig.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    visitMenuY[0] = 123;
                    visitMenuY[1] = 180;
                } else if (GameConfig.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 160);
                    visitMenuY[0] = 90;
                    visitMenuY[1] = 125;
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    visitMenuY[0] = 225;
                    visitMenuY[1] = 318;
                }
                ImageUtil.drawText(currentGraphics, "\u9000\u51fa\u6e38\u620f\u5e76", (GameConfig.screenWidth / 2) + slideOffset, visitMenuY[0], 9136484, -1, 17);
                ImageUtil.drawText(currentGraphics, "\u8bbf\u95ee\u7f51\u7edc?", (GameConfig.screenWidth / 2) + slideOffset, visitMenuY[0] + ImageUtil.font.getHeight(), 9136484, -1, 17);
                int[] flags34 = {0, 0, 0};
                drawMenu(currentGraphics, new String[]{"\u662f", "\u5426"}, visitMenuY[1]);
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
                // The panel names the character unlocked in state 35.
                drawCenteredText(currentGraphics, bannerText, GameConfig.screenHeight / 2);
                drawCenteredText(currentGraphics, "\u5df2\u89e3\u9501", (GameConfig.screenHeight / 2) + 22);
                return;
            case 36:
                // The hidden-stage message is drawn over the stage select, whose art state 36
                // loads on its first frame.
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
                // Screen 38 is a plain black page that waits for confirm.
                ImageUtil.drawText(currentGraphics, "\u6682\u505c", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 25, 16777215, 0, 17);
                ImageUtil.drawText(currentGraphics, "\u56de\u5230\u6e38\u620f", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) + 15, 16777215, 0, 17);
                ImageUtil.endFrame(currentGraphics, 16777215);
                return;
            case 39:
                // heroImage loads on the first step of state 39; until then a text page is drawn.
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
                int jumpHelpTitleY = 40;
                if (GameConfig.screenWidth == 128) {
                    jumpHelpTitleY = 11;
                } else if (GameConfig.screenWidth == 176) {
                    jumpHelpTitleY = 6;
                } else if (GameConfig.screenWidth == 208) {
                    jumpHelpTitleY = 11;
                } else if (GameConfig.screenWidth == 240) {
                    jumpHelpTitleY = 40;
                } else if (GameConfig.screenWidth == 320) {
                    jumpHelpTitleY = 12;
                } else if (GameConfig.screenWidth == 360) {
                    jumpHelpTitleY = 123;
                }
                drawCenteredText(currentGraphics, "\u64cd\u4f5c\u8bf4\u660e", jumpHelpTitleY);
                drawLabel(currentGraphics, GameConfig.jumpHelpText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 41:
                drawGameFrame(currentGraphics);
                int jumpTipTitleY = 0;
                if (GameConfig.screenWidth == 128) {
                    jumpTipTitleY = 11;
                } else if (GameConfig.screenWidth == 176) {
                    jumpTipTitleY = 9;
                } else if (GameConfig.screenWidth == 208) {
                    jumpTipTitleY = 11;
                } else if (GameConfig.screenWidth == 240) {
                    jumpTipTitleY = 40;
                } else if (GameConfig.screenWidth == 320) {
                    jumpTipTitleY = 12;
                } else if (GameConfig.screenWidth == 360) {
                    jumpTipTitleY = 123;
                }
                drawCenteredText(currentGraphics, "\u64cd\u4f5c\u8bf4\u660e", jumpTipTitleY);
                drawLabel(currentGraphics, GameConfig.jumpTipText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 42:
                drawGameFrame(currentGraphics);
                int skillTipTitleY = 40;
                if (GameConfig.screenWidth == 128) {
                    skillTipTitleY = 11;
                } else if (GameConfig.screenWidth == 176) {
                    skillTipTitleY = 9;
                } else if (GameConfig.screenWidth == 208) {
                    skillTipTitleY = 11;
                } else if (GameConfig.screenWidth == 240) {
                    skillTipTitleY = 40;
                } else if (GameConfig.screenWidth == 320) {
                    skillTipTitleY = 12;
                } else if (GameConfig.screenWidth == 360) {
                    skillTipTitleY = 123;
                }
                drawCenteredText(currentGraphics, "\u7279\u6280\u8bf4\u660e", skillTipTitleY);
                drawLabel(currentGraphics, GameConfig.skillHelpText);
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
                // The big animation exists only after the first step of state 43; until then only
                // the frame is drawn.
                if (bigAnim != null) {
                    if (bigAnim.size() >= 1) {
                        currentGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                        int bandY = 0;
                        int bandHeight = 0;
                        if (GameConfig.screenWidth == 240) {
                            // Band top below one sixth of the height: a 320-high screen gives 53 +
                            // 18 = 71.
                            bandY = (GameConfig.screenHeight / 6) + 18;
                            bandHeight = 33;
                        } else if (GameConfig.screenWidth == 360) {
                            bandY = 0 + (GameConfig.screenHeight / 6) + 69;
                            bandHeight = 72;
                        }
                        // The two band colours swap every frame.
                        if (animFrame % 2 == 0) {
                            currentGraphics.setColor(16711541);
                            currentGraphics.fillRect(0, bandY, GameConfig.screenWidth, bandHeight);
                            currentGraphics.setColor(16765782);
                            currentGraphics.fillRect(0, bandY + 11, GameConfig.screenWidth, bandHeight / 3);
                        } else {
                            currentGraphics.setColor(16765782);
                            currentGraphics.fillRect(0, bandY, GameConfig.screenWidth, bandHeight);
                            currentGraphics.setColor(16711541);
                            currentGraphics.fillRect(0, bandY + 11, GameConfig.screenWidth, bandHeight / 3);
                        }
                    }
                    if (GameConfig.screenWidth == 240) {
                        bigAnim.draw(currentGraphics, 0, 0);
                    } else if (GameConfig.screenWidth == 360) {
                        bigAnim.draw(currentGraphics, 0, 104);
                    }
                    // The animation advances once per paint; state 43 returns to play when it
                    // reaches frame 10.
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
                String tipText = TextResources.tipShort;
                // Fifty or more medals select the longer tip text.
                if (PlayerStats.medals >= 50) {
                    tipText = TextResources.tipLong;
                }
                drawLabel(currentGraphics, tipText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 46:
                drawLevelSelect(currentGraphics);
                drawLabel(currentGraphics, TextResources.promptText);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
            case 47:
                currentGraphics.setClip(0, 0, GameConfig.screenHeight, GameConfig.screenHeight);
                currentGraphics.setColor(0);
                currentGraphics.fillRect(0, 0, GameConfig.screenHeight, GameConfig.screenHeight);
                // Anchor 20 is Graphics.LEFT | Graphics.TOP.
                currentGraphics.drawString("\u6a2a\u8fc7\u6765", 100, 100, 20);
                // Text box a quarter of the width in from the left and half the width wide.
                ImageUtil.drawWrappedText(currentGraphics, TextResources.holdUprightText, getWidth() / 4, 25, getWidth() / 2, 150, 16777215);
                return;
            default:
                return;
            case 50:
                // The purchase and notice screens draw the title background when cursor is 0 and
                // the frozen game otherwise.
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
                // Both branches build the label from TextResources.codeParts and differ only in
                // the digits joined between the parts.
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
                // Once the notices of states 50 and 51 have raised bonusFlags[0] to 5, this screen
                // draws the title background.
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
                    currentGraphics.fillRect(42, 15, 236, 218);
                } else if (GameConfig.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                }
                currentGraphics.setColor(0);
                // Anchor 36 is Graphics.LEFT | Graphics.BOTTOM, which puts the label in the
                // bottom-left corner.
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
                // As on the other score screens, x is shifted by slideOffset so the message can
                // slide horizontally.
                ImageUtil.drawText(currentGraphics, "\u83b7\u53d6QQ\u79ef\u5206\u5931\u8d25", slideOffset + (GameConfig.screenWidth / 2), GameConfig.screenHeight / 2, 0, 16711422, 17);
                ImageUtil.endFrame(currentGraphics, 0);
                return;
        }
    }


    /**
     * Loops until an exit is chosen: each unpaused pass counts the frame, steps the state, ages
     * the keys, paints and commits nextState, then sleeps out the rest of 60 ms.
     */
    public final void run() {
        Thread thread = Thread.currentThread();
        // Main loop: one step of the current state per frame, about 60 ms each.
        while (thread == this.gameThread && !this.stopRequested) {
            long startTime = System.currentTimeMillis();
            if (!paused) {
                // A collection is forced when free heap drops below 30000 bytes.
                if (Runtime.getRuntime().freeMemory() < 30000L) {
                    System.gc();
                }

                ++animFrame;
                switch(currentState) {
                    case 0:
                        // The intro screen and the sound tracks are created on the first pass.
                        if (this.introScreen == null) {
                            this.introScreen = new IntroScreen(this);
                            this.soundPlayer.loadTracks();
                        }

                        if (this.introScreen != null) {
                            this.introScreen.update();
                        }
                        break;
                    case 2:
                        // State 2 loads the menu art in one frame and moves on to the title (8).
                        // Width 128 skips the box and wall images, so drawPanel falls back to
                        // plain rectangles there.
                        this.pointerImage = ImageUtil.loadImage(GameConfig.resourcePath + "p15");
                        if (GameConfig.screenWidth != 128) {
                            this.boxImage = ImageUtil.loadImage(GameConfig.resourcePath + "p8");
                            this.wallImage = ImageUtil.loadImage(GameConfig.resourcePath + "p14");
                        }

                        this.loadOpenImage();
                        setState((byte)8, true);
                        break;
                    case 6:
                        ++enterCount;
                        if (enterCount == 1) {
                            // The cached intro screen and its overlay are let go once the
                            // animation or the title opens.
                            if (IntroScreen.cachedScreen != null) {
                                IntroScreen.cachedScreen.release();
                                IntroScreen.cachedScreen = null;
                            }

                            IntroScreen.cachedOverlay = null;
                        }

                        ImageUtil.setSoftKeys(-1, 2);
                        // Key 5 skips the intro animation.
                        if (KeyState.keyStates[5] == 1) {
                            setState((byte)8, true);
                            break;
                        }

                        // Frame 28 of the animator ends the intro.
                        if (animator.getFrame() == 28) {
                            animator.setFinished(true);
                            setState((byte)8, true);
                        }

                        this.soundPlayer.play(GameConfig.musicLoops[13], -1);
                        break;
                    case 8:
                        ++enterCount;
                        if (enterCount == 1) {
                            if (IntroScreen.cachedScreen != null) {
                                IntroScreen.cachedScreen.release();
                                IntroScreen.cachedScreen = null;
                            }

                            IntroScreen.cachedOverlay = null;
                            this.loadOpenImage();
                            if (GameConfig.screenWidth != 128 && this.boxImage == null) {
                                this.boxImage = ImageUtil.loadImage(GameConfig.resourcePath + "p8");
                            }
                        }

                        // Keys 4 and 6 both act as confirm on nearly every screen of this class.
                        if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                            setState((byte)9, true);
                        }

                        this.soundPlayer.play(GameConfig.musicLoops[13], -1);
                        break;
                    case 9:
                        ++enterCount;
                        this.soundPlayer.play(GameConfig.musicLoops[13], -1);
                        // updateSlideIn runs before the setup and starts the menu at the right
                        // edge on its first frame.
                        this.updateSlideIn();
                        if (enterCount == 1) {
                            clampSpeed();
                            this.heroImage = null;
                            this.cloudImage = null;
                            this.boxImage = null;
                            // The main menu frees stage art and objects and resets the stage
                            // stats, so a new game starts clean.
                            this.unloadImages();
                            PlayerStats.resetStage();
                            this.loadOpenImage();
                            this.menuCursor = 0;
                            System.gc();
                        } else {
                            ImageUtil.setSoftKeys(0, -1);
                            if (this.inputReady) {
                                this.moveCursor(GameConfig.mainMenuItems.length);
                                if (KeyState.keyStates[4] != 1 && KeyState.keyStates[6] != 1) {
                                    break;
                                }

                                // Rows in order: start, the site prompt (34), score pages (23),
                                // settings (25), help (27), about (30) and exit (33); further rows
                                // do nothing.
                                switch(this.menuCursor) {
                                    case 0:
                                        PlayerStats.characterImage = null;
                                        // Start loads character 0's image and goes straight to the
                                        // stage select, not the character select.
                                        PlayerStats.characterImage = ImageUtil.loadImage(GameConfig.resourcePath + "c0");
                                        setState((byte)11, true);
                                        // Starting a game needs either ReviveService enabled or
                                        // item 0 ready. Otherwise music stops and a purchase is
                                        // tried. On success both medalFlags are set and
                                        // saved. On failure the menu is shown again.
                                        if (!ReviveService.isEnabled() && !ReviveService.isReady(0)) {
                                            SoundPlayer.stopPlayer();
                                            this.noLeafFound = true;
                                            if (ReviveService.purchase(0)) {
                                                GameConfig.medalFlags[0] = 1;
                                                GameConfig.medalFlags[1] = 1;
                                                this.saveLeafData();
                                            } else {
                                                setState((byte)9, true);
                                                // setState zeroed the count; 10 makes the menu skip
                                                // its setup next frame, so it stays in place with
                                                // keys enabled.
                                                enterCount = 10;
                                            }
                                        }
                                        break;
                                    case 1:
                                        setState((byte)34, true);
                                        break;
                                    case 2:
                                        setState((byte)23, true);
                                        break;
                                    case 3:
                                        setState((byte)25, true);
                                        break;
                                    case 4:
                                        this.choiceIndex = 0;
                                        setState((byte)27, true);
                                        break;
                                    case 5:
                                        setState((byte)30, true);
                                        break;
                                    case 6:
                                        setState((byte)33, true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        break;
                    case 10:
                        this.updateCharacterSelect();
                        break;
                    case 11:
                        this.updateStageSelect();
                        break;
                    case 12:
                        ++enterCount;
                        if (enterCount == 1) {
                            // Cleared again once the text reaches its second line.
                            this.dirty = true;
                            this.backgroundView = null;
                            if (GameConfig.screenWidth == 128) {
                                // The texture index is currentStage / 2 because screen states come
                                // in pairs: an even one for the stage and an odd one for its boss.
                                // For example, currentStage 5 uses texture 2. Only these six screen
                                // widths are laid out, and backgroundView must be set before the
                                // calls below.
                                this.backgroundView = new TypewriterText(TextResources.storyLines[currentStage / 2], 20, 25, 90);
                            } else if (GameConfig.screenWidth == 176) {
                                this.backgroundView = new TypewriterText(TextResources.storyLines[currentStage / 2], 34, 65, 112);
                            } else if (GameConfig.screenWidth == 208) {
                                this.backgroundView = new TypewriterText(TextResources.storyLines[currentStage / 2], 44, 80, 132);
                            } else if (GameConfig.screenWidth == 240) {
                                this.backgroundView = new TypewriterText(TextResources.storyLines[currentStage / 2], 54, 108, 132);
                            } else if (GameConfig.screenWidth == 320) {
                                this.backgroundView = new TypewriterText(TextResources.storyLines[currentStage / 2], 54, 84, 204);
                            } else if (GameConfig.screenWidth == 360) {
                                this.backgroundView = new TypewriterText(TextResources.storyLines[currentStage / 2], 66, 216, 218);
                            }

                            // Every width uses a 22-pixel line height and speed 2.
                            this.backgroundView.setLineHeight(22);
                            this.backgroundView.setSpeed(2);
                            // The stage select art is freed before the story shows.
                            this.unloadZone();
                            if (this.arrowImage == null && GameConfig.screenWidth != 128) {
                                this.arrowImage = ImageUtil.loadImage(GameConfig.resourcePath + "p12");
                            }

                            // Starts the story's frame counter.
                            this.timer = -360;
                            ImageUtil.resetTextBox();
                        } else {
                            ImageUtil.setSoftKeys(0, 2);
                            ++this.timer;
                            if (this.timer > 170) {
                                this.timer = -550;
                            }

                            // Key 5 skips the story and starts the stage at once.
                            if (KeyState.keyStates[5] == 1) {
                                reviving = false;
                                setState((byte)13, true);
                            }

                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                // Confirm moves the text on; when advance() reports the end, the
                                // stage starts with no revive placement.
                                if (this.backgroundView.advance()) {
                                    reviving = false;
                                    setState((byte)13, true);
                                } else if (this.dirty && this.backgroundView.lineIndex == 2) {
                                    this.dirty = false;
                                }
                            }
                        }

                        // Story music, loop 14.
                        this.soundPlayer.play(GameConfig.musicLoops[14], -1);
                        break;
                    case 13:
                        ++enterCount;
                        ImageUtil.setSoftKeys(0, -1);
                        // The first frame loads and places everything; later frames wait for
                        // confirm to begin play.
                        if (enterCount == 1) {
                            this.unloadZone();
                            this.hudLayer = null;
                            this.arrowImage = null;
                            // A boss view left from an earlier fight is dropped before the new
                            // stage.
                            this.releaseBossViews();
                            // currentStage is saved and put back around the per-run resets below.
                            byte savedScreenState = currentStage;
                            // Per-run fight state is cleared so a new fight starts from scratch.
                            this.hitCounter = 0;
                            bossDefeated = false;
                            this.drawEnabled = true;
                            blinkEnabled = false;
                            sessionTicks = 0;
                            currentStage = (byte)savedScreenState;
                            // HUD images load on first use and are kept across stages; widths 128
                            // and 176 skip some of them.
                            if (this.barIcon == null) {
                                this.barIcon = ImageUtil.loadImage(GameConfig.resourcePath + "p6");
                            }

                            if (numberImage == null && GameConfig.screenWidth != 128) {
                                numberImage = ImageUtil.loadImage(GameConfig.resourcePath + "p25");
                            }

                            if (hitMarkerImage == null) {
                                hitMarkerImage = ImageUtil.loadImage(GameConfig.resourcePath + "p26");
                            }

                            if (frameImage == null && GameConfig.screenWidth != 128 && GameConfig.screenWidth != 176) {
                                frameImage = ImageUtil.loadImage(GameConfig.resourcePath + "p27");
                            }

                            if (buttonImage == null && GameConfig.screenWidth != 128) {
                                buttonImage = ImageUtil.loadImage(GameConfig.resourcePath + "p28");
                            }

                            if (icon3 == null && GameConfig.screenWidth != 128) {
                                icon3 = ImageUtil.loadImage(GameConfig.resourcePath + "p29");
                            }

                            switch(currentStage) {
                                case 0:
                                case 1:
                                    // An already loaded map image is kept. The map is only cleared
                                    // and reloaded when none is held, for example after the stage
                                    // select (state 11) released it.
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_0"));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_0.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    // Map heights are given for a 320-high screen and scaled: 2880
                                    // at height 208 gives 1872.
                                    Viewport.mapHeight = 2880 * GameConfig.screenHeight / 320;
                                    break;
                                case 2:
                                case 3:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_0"));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_0.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 2880 * GameConfig.screenHeight / 320;
                                    break;
                                case 4:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_" + currentStage / 2));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_2_0.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 2976 * GameConfig.screenHeight / 320;
                                    break;
                                case 5:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_" + currentStage / 2));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_2_1.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 2976 * GameConfig.screenHeight / 320;
                                    break;
                                case 6:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_" + currentStage / 2));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_3.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 2976 * GameConfig.screenHeight / 320;
                                    break;
                                case 7:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_" + currentStage / 2));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_3_1.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 2976 * GameConfig.screenHeight / 320;
                                    break;
                                case 8:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        // Stages 8 and 9 use the stage_6 map on width 128 and the
                                        // stage_3 map elsewhere.
                                        if (GameConfig.screenWidth == 128) {
                                            Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_6"));
                                            Viewport.loadMap(GameConfig.resourcePath + "stage_6.bin", true);
                                        } else {
                                            Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_3"));
                                            Viewport.loadMap(GameConfig.resourcePath + "stage_3.bin", true);
                                        }

                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 3200 * GameConfig.screenHeight / 320;
                                    break;
                                case 9:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        if (GameConfig.screenWidth == 128) {
                                            Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_6"));
                                            Viewport.loadMap(GameConfig.resourcePath + "stage_6.bin", true);
                                        } else {
                                            Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_3"));
                                            Viewport.loadMap(GameConfig.resourcePath + "stage_3.bin", true);
                                        }

                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 3200 * GameConfig.screenHeight / 320;
                                    break;
                                case 10:
                                case 11:
                                    // Stages 10 and 11 clear the viewport and load no map image.
                                    Viewport.clear();
                                    Viewport.mapHeight = 3520 * GameConfig.screenHeight / 320;
                                    break;
                                case 12:
                                case 13:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_6"));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_6.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 3680 * GameConfig.screenHeight / 320;
                                    break;
                                case 14:
                                case 15:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_6"));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_6.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 3840 * GameConfig.screenHeight / 320;
                                    break;
                                default:
                                    Viewport.mapHeight = 4000 * GameConfig.screenHeight / 320;
                                    break;
                            }

                            System.out.println("Maps.mapHeight = " + Viewport.mapHeight);
                            // The hint image is cleared; only stages 0-1, 10-11 and 12-13 load
                            // one.
                            this.hintImage = null;
                            switch(currentStage) {
                                case 0:
                                case 1:
                                    this.hintImage = ImageUtil.loadImage(GameConfig.resourcePath + "view_0_0");
                                    break;
                                case 2:
                                case 3:
                                    // scrollImage loads only when none is held; unloadImages, run
                                    // by the menu and the stage select, empties it.
                                    if (this.scrollImage == null) {
                                        this.scrollImage = ImageUtil.loadImage(GameConfig.resourcePath + "view_4");
                                    }

                                    // Stages 2 and 3 also empty the image cache.
                                    ImageUtil.clearCache();
                                    break;
                                case 4:
                                case 5:
                                case 8:
                                case 9:
                                    if (this.scrollImage == null) {
                                        this.scrollImage = ImageUtil.loadImage(GameConfig.resourcePath + "view_2");
                                    }
                                    break;
                                case 6:
                                case 7:
                                    if (this.scrollImage == null) {
                                        this.scrollImage = ImageUtil.loadImage(GameConfig.resourcePath + "view_3");
                                    }
                                    break;
                                case 10:
                                case 11:
                                    if (this.scrollImage == null) {
                                        this.scrollImage = ImageUtil.loadImage(GameConfig.resourcePath + "view_5");
                                    }

                                    this.hintImage = ImageUtil.loadImage(GameConfig.resourcePath + "view_5_0");
                                    break;
                                case 12:
                                case 13:
                                    if (this.scrollImage == null) {
                                        this.scrollImage = ImageUtil.loadImage(GameConfig.resourcePath + "view_4");
                                    }

                                    this.hintImage = ImageUtil.loadImage(GameConfig.resourcePath + "view_6_0");
                                    break;
                                case 14:
                                case 15:
                                    if (this.scrollImage == null) {
                                        this.scrollImage = ImageUtil.loadImage(GameConfig.resourcePath + "view_2");
                                    }
                                    break;
                                default:
                                    break;
                            }

                            this.initRandomPositions();
                            // Objects must be loaded before the restart marker is looked up below.
                            this.loadStageImages();
                            Viewport.scrollY = 0;
                            Effect effect;
                            if ((effect = findMapObject(PlayerStats.restartMarker)) != null) {
                                // Marker centre in grid units: its pixel width turned into grid
                                // units and halved. A 30-pixel marker on a 240-wide screen gives
                                // (30 << 7) / 240 = 16, so posX + 8.
                                int markerX = effect.posX + (effect.width << 7) / GameConfig.screenWidth / 2;
                                int direction = 1;
                                // The player faces by the marker's side: direction 0 once its
                                // centre lies past the middle of the grid.
                                if (markerX > 64) {
                                    direction = 0;
                                }

                                // After a revive, the player is placed as for a revive.
                                if (reviving) {
                                    PlayerStats.placeForRevive((byte)0, direction, markerX, effect.posY + 2);
                                } else {
                                    PlayerStats.placePlayer((byte)0, direction, markerX, effect.posY + 2);
                                }

                                // One update settles the player before the first paint.
                                PlayerStats.update();
                            }

                            // The camera start depends on restartMarker. At -4 it is the top. At -3
                            // and -2 the enemy sits 9/10 down the screen. At -1 it is the far end
                            // of a map twice mapHeight. Other values keep the last cameraY. A
                            // negative result is clamped to 0.
                            switch(PlayerStats.restartMarker) {
                                case -4:
                                    cameraY = 0;
                                    break;
                                case -3:
                                case -2:
                                    cameraY = scaleY(effect.posY) - GameConfig.screenHeight * 9 / 10;
                                    break;
                                case -1:
                                    cameraY = 2 * Viewport.mapHeight - GameConfig.screenHeight;
                                    break;
                                default:
                                    break;
                            }

                            if (cameraY < 0) {
                                cameraY = 0;
                            }

                            // The backdrop offset is derived from the camera just set.
                            updateScroll();
                            System.gc();
                            // Stage start jingle, loop 12, played once.
                            this.soundPlayer.play(GameConfig.musicLoops[12], 1);
                        } else {
                            // The player keeps updating on the ready screen; confirm starts play
                            // in state 14.
                            PlayerStats.update();
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                setState((byte)14, true);
                            }
                        }

                        updateScroll();
                        break;
                    case 14:
                        ++enterCount;
                        ImageUtil.setSoftKeys(-1, 1);
                        // Pause returns here.
                        resumeState = 14;
                        if (enterCount == 1) {
                            checkpointMarker = null;
                            endMarker = null;
                            // Both markers are looked up once per start of play.
                            checkpointMarker = findMapObject(-4);
                            endMarker = findMapObject(-5);
                            // phaseCode 1 lets map objects react to the player.
                            PlayerStats.phaseCode = 1;
                            // The clock fills only on the first frame; hint screens return with
                            // the count kept, so the clock keeps running where it stopped.
                            PlayerStats.timeLeft = PlayerStats.timeLimit;
                        } else {
                            // Key 5 opens the pause menu.
                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)16, true);
                            }

                            // The first-play hint appears only on the second frame of the first
                            // stage at restartMarker -1, and only while hintFlags[0] is 0. State 40
                            // sets that flag and saves it, so the hint appears once.
                            if (currentStage == 0 && PlayerStats.restartMarker == -1 && enterCount == 2 && GameConfig.hintFlags[0] == 0) {
                                setState((byte)40, true);
                            }

                            // One time unit is taken every 16 frames. When the clock runs out,
                            // the light item's gauge is zeroed and the game goes to the time-out state 19 with
                            // phaseCode 12.
                            if (animFrame % 16 == 0) {
                                // At 60 ms per frame, 16 frames are about one second of clock.
                                --PlayerStats.timeLeft;
                            }

                            if (PlayerStats.timeLeft <= 0) {
                                setState((byte)19, true);
                                PlayerStats.timeLeft = 0;
                                PlayerStats.lightTimer = 0;
                                PlayerStats.phaseCode = 12;
                            }

                            // In stage 5 the boss view also runs during the plain stage.
                            if (currentStage == 5 && this.bossView3 != null) {
                                this.bossView3.update();
                            }

                            // Player first, then objects, so objects test this frame's position
                            // against last frame's.
                            PlayerStats.update();
                            this.updateMapObjects();
                            if (nextState == 40 || nextState == 41 || nextState == 42 || nextState == 44) {
                                break;
                            }

                            // playerY decreases toward the end of the stage. Dropping below the
                            // end marker's top starts the stage-end sequence, except when the boss
                            // state is current.
                            if (endMarker != null && PlayerStats.playerY < endMarker.posY && currentState != 18) {
                                setState((byte)15, true);
                            }

                            if (checkpointMarker != null && PlayerStats.playerY < checkpointMarker.posY && endMarker != null && PlayerStats.playerY > endMarker.posY && PlayerStats.checkpointPending) {
                                PlayerStats.checkpointPending = false;
                                PlayerStats.phaseCode = 13;
                            }
                        }

                        // The camera follows after everything has moved.
                        updateScroll();
                        this.playStageMusic();
                        break;
                    case 15:
                        ++enterCount;
                        if (enterCount == 1) {
                            // Frame 1 only collects garbage.
                            System.gc();
                        } else {
                            // Even stages freeze the player and show the clear screen 32 frames
                            // later.
                            if (currentStage % 2 == 0) {
                                PlayerStats.holdStill = true;
                                if (enterCount > 32) {
                                    setState((byte)17, true);
                                }
                            } else {
                                // Odd stages scroll the camera up 3 pixels per frame until it
                                // reaches the top.
                                cameraY -= 3;
                                if (cameraY < 0) {
                                    cameraY = 0;
                                }

                                // HUD images and these objectImages entries are released and
                                // collected on frame 22, one frame before the boss view is built
                                // on frame 23.
                                if (enterCount == 22) {
                                    numberImage = null;
                                    this.barIcon = null;
                                    buttonImage = null;
                                    objectImages[4] = null;
                                    objectImages[5] = null;
                                    objectImages[6] = null;
                                    objectImages[8] = null;
                                    objectImages[9] = null;
                                    objectImages[11] = null;
                                    objectImages[12] = null;
                                    objectImages[13] = null;
                                    objectImages[15] = null;
                                    System.gc();
                                }

                                if (enterCount == 23) {
                                    // Exactly one boss view is created, chosen by the odd
                                    // currentStage. State 18 then updates that same view, so the
                                    // view must exist before state 18 runs.
                                    this.releaseBossViews();
                                    switch(currentStage) {
                                        case 1:
                                            this.bossView1 = new Stage1View(80);
                                            break;
                                        case 3:
                                            this.bossView2 = new Stage2View(80);
                                            break;
                                        case 5:
                                            this.bossView3 = new Stage3View(80);
                                            break;
                                        case 7:
                                            this.bossView4 = new BossScreen(80);
                                            break;
                                        case 9:
                                            this.bossView5 = new Stage5View(80);
                                            break;
                                        case 11:
                                            this.bossView6 = new Boss5(80);
                                            break;
                                        case 13:
                                            this.bossView7 = new Boss6(80);
                                            break;
                                        case 15:
                                            this.bossView8 = new Stage8View(80);
                                            break;
                                        default:
                                            break;
                                    }

                                    // The fight starts next frame with its counter reset.
                                    setState((byte)18, true);
                                }
                            }

                            // Player and objects keep moving during the end run.
                            PlayerStats.update();
                            this.updateMapObjects();
                        }

                        updateScroll();
                        // Loop 11 on even stages and loop 8 on odd ones, each played once.
                        if (currentStage % 2 == 0) {
                            this.soundPlayer.play(GameConfig.musicLoops[11], 1);
                        } else {
                            this.soundPlayer.play(GameConfig.musicLoops[8], 1);
                        }
                        break;
                    case 16:
                        ++enterCount;
                        if (enterCount == 1) {
                            // The cursor starts on resume.
                            this.menuCursor = 0;
                        }

                        ImageUtil.setSoftKeys(0, 3);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            // Rows: resume, retry, sound, help, quit.
                            this.moveCursor(GameConfig.pauseMenuItems.length);
                            if (KeyState.keyStates[4] != 1 && KeyState.keyStates[6] != 1) {
                                if (KeyState.keyStates[5] == 1) {
                                    // Back and the first option both return to the state recorded
                                    // in resumeState.
                                    setState(resumeState, false);
                                }
                            } else {
                                switch(this.menuCursor) {
                                    case 0:
                                        setState(resumeState, false);
                                        break;
                                    case 1:
                                        // Retry resets the stage stats and rebuilds the stage in
                                        // state 13.
                                        PlayerStats.resetStage();
                                        reviving = false;
                                        setState((byte)13, true);
                                        break;
                                    case 2:
                                        if (SoundPlayer.volume == 0) {
                                            // Turning sound on sets 3, not the first-run default
                                            // of 2.
                                            SoundPlayer.volume = 3;
                                        } else {
                                            SoundPlayer.volume = 0;
                                        }

                                        // The new volume is stored at once.
                                        this.saveSettings();
                                        break;
                                    case 3:
                                        // choiceIndex 1 makes the help menu return here.
                                        this.choiceIndex = 1;
                                        setState((byte)27, true);
                                        break;
                                    case 4:
                                        setState((byte)31, true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        // Sound is stopped on every frame of the pause menu.
                        SoundPlayer.stopPlayer();
                        break;
                    case 17:
                        this.updateStageClear();
                        break;
                    case 18:
                        ++enterCount;
                        ImageUtil.setSoftKeys(-1, 1);
                        // Pause returns here.
                        resumeState = 18;
                        // The rays stop after 20 frames of the fight.
                        if (enterCount > 20) {
                            this.drawEnabled = false;
                        }

                        // While blinking, shakeX and shakeY take random offsets of ±1 to ±3
                        // each frame. This lasts until sessionTicks passes 24, and both are reset
                        // to 0 otherwise.
                        if (blinkEnabled) {
                            if (++sessionTicks > 24) {
                                blinkEnabled = false;
                            }

                            shakeX = ImageUtil.randomRange(1, 3);
                            shakeY = ImageUtil.randomRange(1, 3);
                            if (ImageUtil.randomRange(0, 1) == 0) {
                                shakeX = -shakeX;
                            }

                            if (ImageUtil.randomRange(0, 1) == 0) {
                                shakeY = -shakeY;
                            }
                        } else {
                            shakeX = 0;
                            shakeY = 0;
                        }

                        // Frame 1 only shakes; the fight itself starts on frame 2.
                        if (enterCount != 1) {
                            // hitCounter counts frames while bossDefeated is set. Past 20 frames the
                            // fight ends in state 17.
                            if (bossDefeated) {
                                ++this.hitCounter;
                            }

                            if (this.hitCounter > 20) {
                                setState((byte)17, true);
                            }

                            // Same clock as state 14: one unit every 16 frames.
                            if (animFrame % 16 == 0) {
                                --PlayerStats.timeLeft;
                            }

                            if (PlayerStats.timeLeft <= 0) {
                                setState((byte)19, true);
                                PlayerStats.timeLeft = 0;
                                PlayerStats.lightTimer = 0;
                                PlayerStats.phaseCode = 12;
                            }

                            PlayerStats.update();
                            this.updateMapObjects();
                            // The view for currentStage must exist; it was built on frame 23 of
                            // state 15.
                            switch(currentStage) {
                                case 1:
                                    this.bossView1.update();
                                    break;
                                case 3:
                                    this.bossView2.update();
                                    break;
                                case 5:
                                    this.bossView3.update();
                                    break;
                                case 7:
                                    this.bossView4.update();
                                    break;
                                case 9:
                                    this.bossView5.update();
                                    break;
                                case 11:
                                    this.bossView6.update();
                                    break;
                                case 13:
                                    this.bossView7.update();
                                    break;
                                case 15:
                                    this.bossView8.update();
                                    break;
                                default:
                                    break;
                            }

                            // Key 5 opens the pause menu.
                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)16, true);
                            }
                        }

                        updateScroll();
                        // Boss music, loop 9.
                        this.soundPlayer.play(GameConfig.musicLoops[9], -1);
                        break;
                    case 19:
                        ++enterCount;
                        // The time-out screen keeps the player and the music going; no state
                        // change is made here.
                        if (enterCount != 1) {
                            PlayerStats.update();
                            this.playStageMusic();
                        }
                        break;
                    case 20:
                        ++enterCount;
                        // Confirm, after the first frame, decides how the failure ends.
                        if (enterCount != 1 && (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1)) {
                            // With lives left the stage restarts at PlayerStats.restartMarker with
                            // normal placement.
                            if (PlayerStats.reviveCount > 0) {
                                reviving = false;
                                setState((byte)13, true);
                            } else {
                                // cursor 1 makes a later success in state 56 open the game-over
                                // menu.
                                this.cursor = 1;
                                if (ReviveService.isReady(0)) {
                                    // A granted revive, free or bought, restores the stage with 3
                                    // lives and 50 extra score and medals, and marks the restart as
                                    // a revive.
                                    if (freeReviveCount >= 2) {
                                        restoreStage();
                                        PlayerStats.reviveCount = 3;
                                        PlayerStats.score += 50;
                                        PlayerStats.medals += 50;
                                        reviving = true;
                                        setState((byte)13, true);
                                    } else {
                                        this.noLeafFound = true;
                                        if (freeReviveCount == 1) {
                                            // When one revive has been counted, a message is
                                            // passed to SmsSender.loadRecord before the purchase.
                                            SmsSender.loadRecord("||恭喜您已开启了免费原地复活功能！");
                                        }

                                        // A bought revive has the same effect as a free one.
                                        if (ReviveService.purchase(1)) {
                                            restoreStage();
                                            PlayerStats.reviveCount = 3;
                                            PlayerStats.score += 50;
                                            PlayerStats.medals += 50;
                                            reviving = true;
                                            setState((byte)13, true);
                                        } else {
                                            // A refused purchase leads to the game-over menu.
                                            setState((byte)32, true);
                                        }
                                    }
                                } else {
                                    this.noLeafFound = true;
                                    // Without item 0 a purchase of it is tried: success opens the
                                    // game-over menu and stores both medal flags; refusal returns
                                    // to the main menu with the stage reset.
                                    if (ReviveService.purchase(0)) {
                                        setState((byte)32, true);
                                        GameConfig.medalFlags[0] = 1;
                                        GameConfig.medalFlags[1] = 1;
                                        this.saveLeafData();
                                    } else {
                                        setState((byte)9, true);
                                        PlayerStats.resetStage();
                                    }
                                }
                            }
                        }

                        ImageUtil.setSoftKeys(0, -1);
                        break;
                    case 21:
                        ++enterCount;
                        ImageUtil.setSoftKeys(0, -1);
                        this.updateSlideIn();
                        if (enterCount == 1) {
                            // The results screen counts the score down by 100 and medals up by 1 per
                            // frame. Counting stops only on exact equality, so maxTimeBonus −
                            // timeBonus must be a multiple of 100. Confirm before the end jumps
                            // straight to the final values.
                            PlayerStats.displayScore = PlayerStats.maxTimeBonus;
                        }

                        if (this.inputReady) {
                            // Example: maxTimeBonus 5000 and timeBonus 3500 take 15 frames to
                            // count down.
                            if (PlayerStats.displayScore > PlayerStats.timeBonus) {
                                PlayerStats.displayScore -= 100;
                            }

                            // Medals count up one per frame from displayMedals.
                            if (PlayerStats.displayMedals < PlayerStats.medals) {
                                ++PlayerStats.displayMedals;
                            }

                            if (PlayerStats.displayScore == PlayerStats.timeBonus && PlayerStats.displayMedals == PlayerStats.medals) {
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    // After the first stage, the screen in state 45 is shown once,
                                    // guarded by hintFlags[4], before the unlock check.
                                    if (currentStage == 0 && GameConfig.hintFlags[4] == 0) {
                                        GameConfig.hintFlags[4] = 1;
                                        this.saveSettings();
                                        setState((byte)45, true);
                                    } else {
                                        this.checkStageUnlock();
                                    }
                                }
                            } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                // Confirm during counting jumps to the final values; the next
                                // confirm moves on.
                                PlayerStats.displayScore = PlayerStats.timeBonus;
                                PlayerStats.displayMedals = PlayerStats.medals;
                            }
                        }
                        break;
                    case 22:
                        ++enterCount;
                        if (enterCount == 1) {
                            // The cursor starts on the first entry.
                            this.menuCursor = 0;
                        }

                        ImageUtil.setSoftKeys(0, 3);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            // Two entries: 0 opens state 24 and 1 the score pages.
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.menuCursor) {
                                    case 0:
                                        setState((byte)24, true);
                                        break;
                                    case 1:
                                        setState((byte)23, true);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Key 5 returns to the main menu.
                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)9, true);
                            }
                        }

                        this.soundPlayer.play(GameConfig.musicLoops[13], -1);
                        break;
                    case 23:
                        this.updateScorePages();
                        break;
                    case 24:
                        ++enterCount;
                        break;
                    case 25:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.menuCursor = 0;
                        }

                        ImageUtil.setSoftKeys(0, 3);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            // Rows: the sound toggle and the reset.
                            this.moveCursor(GameConfig.settingsMenuItems.length);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.menuCursor) {
                                    case 0:
                                        // Same toggle as the pause menu, stored at once.
                                        if (SoundPlayer.volume == 0) {
                                            SoundPlayer.volume = 3;
                                        } else {
                                            SoundPlayer.volume = 0;
                                        }

                                        this.saveSettings();
                                        break;
                                    case 1:
                                        // The reset asks for confirmation first.
                                        setState((byte)26, true);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)9, true);
                            }
                        }

                        SoundPlayer.stopPlayer();
                        break;
                    case 26:
                        ++enterCount;
                        if (enterCount == 1) {
                            // The cursor starts on row 1, the choice that leaves data alone.
                            this.menuCursor = 1;
                        }

                        ImageUtil.setSoftKeys(0, 3);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.menuCursor) {
                                    case 0:
                                        setState((byte)25, true);
                                        // resetProgress runs in this frame; the switch to 25
                                        // happens at the end of it.
                                        this.resetProgress();
                                        break;
                                    case 1:
                                        setState((byte)25, true);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)25, true);
                            }
                        }

                        this.soundPlayer.play(GameConfig.musicLoops[13], -1);
                        break;
                    case 27:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.menuCursor = 0;
                        }

                        ImageUtil.setSoftKeys(0, 3);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.menuCursor) {
                                    case 0:
                                        setState((byte)28, true);
                                        break;
                                    case 1:
                                        setState((byte)29, true);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            if (KeyState.keyStates[5] == 1) {
                                // Back returns to wherever help was opened from.
                                switch(this.choiceIndex) {
                                    case 0:
                                        setState((byte)9, true);
                                        break;
                                    case 1:
                                        setState((byte)16, true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        // Music plays only when help came from the main menu.
                        if (this.choiceIndex == 0) {
                            this.soundPlayer.play(GameConfig.musicLoops[13], -1);
                        }
                        break;
                    case 28:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.menuCursor = 0;
                            // The text box starts at its first page.
                            ImageUtil.resetTextBox();
                        }

                        ImageUtil.setSoftKeys(-1, 3);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)27, true);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                // Up and down page through the text.
                                ImageUtil.pageUp();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.pageDown();
                            }
                        }

                        if (this.choiceIndex == 0) {
                            this.soundPlayer.play(GameConfig.musicLoops[13], -1);
                        }
                        break;
                    case 29:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.menuCursor = 0;
                            ImageUtil.resetTextBox();
                        }

                        ImageUtil.setSoftKeys(-1, 3);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)27, true);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.pageUp();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.pageDown();
                            }
                        }

                        if (this.choiceIndex == 0) {
                            this.soundPlayer.play(GameConfig.musicLoops[13], -1);
                        }
                        break;
                    case 30:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.menuCursor = 0;
                            ImageUtil.resetTextBox();
                        }

                        ImageUtil.setSoftKeys(-1, 3);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)9, true);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.pageUp();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.pageDown();
                            }
                        }

                        this.soundPlayer.play(GameConfig.musicLoops[13], -1);
                        break;
                    case 31:
                        ++enterCount;
                        if (enterCount == 1) {
                            // The cursor starts on row 1, staying in the game.
                            this.menuCursor = 1;
                        }

                        ImageUtil.setSoftKeys(0, 3);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.menuCursor) {
                                    case 0:
                                        // Row 0 quits to the main menu; row 1 and the back key
                                        // return to the pause menu.
                                        setState((byte)9, true);
                                        break;
                                    case 1:
                                        setState((byte)16, true);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)16, true);
                            }
                        }
                        break;
                    case 32:
                        ++enterCount;
                        if (enterCount == 1) {
                            // The cursor starts on retry.
                            this.menuCursor = 0;
                        }

                        ImageUtil.setSoftKeys(0, -1);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.menuCursor) {
                                    case 0:
                                        // Retry resets the stage stats and rebuilds the stage.
                                        PlayerStats.resetStage();
                                        reviving = false;
                                        setState((byte)13, true);
                                        break;
                                    case 1:
                                        setState((byte)9, true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        break;
                    case 33:
                        ++enterCount;
                        if (enterCount == 1) {
                            // The cursor starts on row 1, staying in the game.
                            this.menuCursor = 1;
                        }

                        ImageUtil.setSoftKeys(0, 3);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.menuCursor) {
                                    case 0:
                                        // The loop ends after this frame, then the sound stops and
                                        // the app exits.
                                        this.stopRequested = true;
                                        break;
                                    case 1:
                                        setState((byte)9, true);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)9, true);
                            }
                        }

                        this.soundPlayer.play(GameConfig.musicLoops[13], -1);
                        break;
                    case 34:
                        ++enterCount;
                        if (enterCount == 1) {
                            // The cursor starts on row 1, staying in the game.
                            this.menuCursor = 1;
                        }

                        ImageUtil.setSoftKeys(0, 3);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.menuCursor) {
                                    case 0:
                                        this.stopRequested = true;
                                        // This exit also sets openSiteOnExit to true, unlike state 33.
                                        openSiteOnExit = true;
                                        break;
                                    case 1:
                                        setState((byte)9, true);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)9, true);
                            }
                        }

                        SoundPlayer.stopPlayer();
                        break;
                    case 35:
                        ++enterCount;
                        ImageUtil.setSoftKeys(0, -1);
                        if (enterCount == 1) {
                            // Finishing screen 1, 9 or 15 sets a characterFlags entry and banner text.
                            // The flags are saved on the first frame.
                            switch(currentStage) {
                                case 1:
                                    GameConfig.characterFlags[1] = 1;
                                    this.bannerText = "美羊羊";
                                    break;
                                case 9:
                                    GameConfig.characterFlags[2] = 1;
                                    this.bannerText = "懒羊羊";
                                    break;
                                case 15:
                                    GameConfig.characterFlags[3] = 1;
                                    this.bannerText = "潇洒哥";
                                    break;
                                default:
                                    break;
                            }

                            // saveFlags applies the medalFlags condition.
                            this.saveFlags();
                        } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                            // Confirm goes on to the same unlock checks as the results screen.
                            this.checkStageUnlock();
                        }
                        break;
                    case 36:
                        ++enterCount;
                        ImageUtil.setSoftKeys(0, -1);
                        if (enterCount == 1) {
                            // The zone art is needed because paint draws the stage select under
                            // this message.
                            this.loadZoneSprites();
                            // Stores allClearFlags, set just before entering this state.
                            this.saveFlags();
                        } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                            setState((byte)11, true);
                        }
                        break;
                    case 37:
                        ++enterCount;
                        if (enterCount == 1) {
                            // The ending frees stage art and objects first.
                            this.unloadImages();
                            this.soundEnabled = true;
                            this.backgroundView = null;
                            if (GameConfig.screenWidth == 128) {
                                // The ending uses the last text in TextResources.storyLines, with a
                                // different y value than state 12 at width 176.
                                this.backgroundView = new TypewriterText(TextResources.storyLines[TextResources.storyLines.length - 1], 20, 25, 90);
                            } else if (GameConfig.screenWidth == 176) {
                                this.backgroundView = new TypewriterText(TextResources.storyLines[TextResources.storyLines.length - 1], 34, 80, 112);
                            } else if (GameConfig.screenWidth == 208) {
                                this.backgroundView = new TypewriterText(TextResources.storyLines[TextResources.storyLines.length - 1], 44, 80, 132);
                            } else if (GameConfig.screenWidth == 240) {
                                this.backgroundView = new TypewriterText(TextResources.storyLines[TextResources.storyLines.length - 1], 54, 108, 132);
                            } else if (GameConfig.screenWidth == 320) {
                                this.backgroundView = new TypewriterText(TextResources.storyLines[TextResources.storyLines.length - 1], 54, 84, 204);
                            } else if (GameConfig.screenWidth == 360) {
                                this.backgroundView = new TypewriterText(TextResources.storyLines[TextResources.storyLines.length - 1], 66, 216, 218);
                            }

                            this.backgroundView.setLineHeight(22);
                            this.backgroundView.setSpeed(2);
                            this.unloadZone();
                            if (this.arrowImage == null && GameConfig.screenWidth != 128) {
                                this.arrowImage = ImageUtil.loadImage(GameConfig.resourcePath + "p12");
                            }

                            this.timer = -360;
                            ImageUtil.resetTextBox();
                        } else {
                            ImageUtil.setSoftKeys(0, 2);
                            ++this.timer;
                            if (this.timer > 170) {
                                this.timer = -550;
                            }

                            if (KeyState.keyStates[5] == 1) {
                                // Key 5 skips the ending.
                                this.checkAllStagesCleared();
                            }

                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                if (this.backgroundView.advance()) {
                                    this.checkAllStagesCleared();
                                } else if (this.soundEnabled && this.backgroundView.lineIndex == 3) {
                                    this.soundEnabled = false;
                                }
                            }
                        }

                        // Loop 10 plays when defined; -1 falls back to the menu music.
                        if (GameConfig.musicLoops[10] == -1) {
                            this.soundPlayer.play(GameConfig.musicLoops[13], -1);
                        } else {
                            this.soundPlayer.play(GameConfig.musicLoops[10], -1);
                        }
                        break;
                    case 38:
                        ++enterCount;
                        ImageUtil.setSoftKeys(0, -1);
                        if (enterCount == 1) {
                            // Sound stays stopped while this screen shows.
                            SoundPlayer.stopPlayer();
                        } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                            // After a purchase attempt the previous state is re-entered with its
                            // count reset, so its setup runs again.
                            if (this.noLeafFound) {
                                setState(previousState, true);
                                this.noLeafFound = false;
                            } else {
                                // false keeps the count, so the previous state continues without
                                // re-running its setup.
                                setState(previousState, false);
                            }
                        }

                        SoundPlayer.stopPlayer();
                        break;
                    case 39:
                        ++enterCount;
                        if (enterCount == 1) {
                            if (this.heroImage == null) {
                                // Loaded once and kept.
                                this.heroImage = ImageUtil.loadImage(GameConfig.resourcePath + "g/last");
                            }
                        } else {
                            // Key 6 exits with openSiteOnExit set to true. Key 5 exits with it set to
                            // false.
                            if (KeyState.keyStates[6] == 1) {
                                // Either key ends the loop; key 6 also sets openSiteOnExit.
                                this.stopRequested = true;
                                openSiteOnExit = true;
                            }

                            if (KeyState.keyStates[5] == 1) {
                                this.stopRequested = true;
                                openSiteOnExit = false;
                            }
                        }
                        break;
                    case 40:
                        ++enterCount;
                        if (enterCount == 1) {
                            // Each hint starts at its first page.
                            ImageUtil.resetTextBox();
                        }

                        ImageUtil.setSoftKeys(0, -1);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            // Each hint screen marks its hintFlags entry on its first ready frame
                            // and saves it, so it is shown once. Confirm resumes gameplay.
                            if (GameConfig.hintFlags[0] == 0) {
                                GameConfig.hintFlags[0] = 1;
                                this.saveSettings();
                            }

                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                // false keeps the play count, so the stage is not rebuilt and the
                                // clock is not refilled.
                                setState((byte)14, false);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.pageUp();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.pageDown();
                            }
                        }
                        break;
                    case 41:
                        ++enterCount;
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                        }

                        ImageUtil.setSoftKeys(0, -1);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            if (GameConfig.hintFlags[1] == 0) {
                                GameConfig.hintFlags[1] = 1;
                                this.saveSettings();
                            }

                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                setState((byte)14, false);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.pageUp();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.pageDown();
                            }
                        }
                        break;
                    case 42:
                        ++enterCount;
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                        }

                        ImageUtil.setSoftKeys(0, -1);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            if (GameConfig.hintFlags[2] == 0) {
                                GameConfig.hintFlags[2] = 1;
                                this.saveSettings();
                            }

                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                setState((byte)14, false);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.pageUp();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.pageDown();
                            }
                        }
                        break;
                    case 43:
                        ++enterCount;
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                            // The big animation is rebuilt on each entry.
                            this.loadBigSprites();
                        }

                        // The cut-in ends at frame 10 and returns to play without a reset.
                        if (this.bigAnim.getFrame() == 10) {
                            setState((byte)14, false);
                        }
                        break;
                    case 44:
                        ++enterCount;
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                        }

                        ImageUtil.setSoftKeys(0, -1);
                        this.updateSlideIn();
                        if (this.inputReady) {
                            if (GameConfig.hintFlags[3] == 0) {
                                GameConfig.hintFlags[3] = 1;
                                this.saveSettings();
                            }

                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                setState((byte)14, false);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.pageUp();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.pageDown();
                            }
                        }
                        break;
                    case 45:
                        ++enterCount;
                        this.updateSlideIn();
                        if (enterCount == 1) {
                            // The first frame only resets the text box.
                            ImageUtil.resetTextBox();
                            break;
                        }

                        // Confirm leads to the all-stages check.
                        if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                            if (GameConfig.medalFlags[0] != 0 && GameConfig.medalFlags[1] != 0) {
                                this.checkAllStagesCleared();
                            } else {
                                this.checkAllStagesCleared();
                            }
                        }

                        if (KeyState.keyStates[0] == 1) {
                            ImageUtil.pageUp();
                        }

                        if (KeyState.keyStates[1] == 1) {
                            ImageUtil.pageDown();
                        }
                        break;
                    case 46:
                        ++enterCount;
                        ImageUtil.setSoftKeys(0, -1);
                        this.updateSlideIn();
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                        } else if (this.inputReady && (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1)) {
                            // Confirm returns to the stage select.
                            setState((byte)11, true);
                        }
                        break;
                    case 47:
                        ++enterCount;
                        // No slide on this screen.
                        this.slideOffset = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                        } else if (this.getHeight() > this.getWidth()) {
                            // Screen 38 follows unless the game was in the intro or the site
                            // screen, which resume directly.
                            if (previousState != 0 && previousState != 39) {
                                setState((byte)38, false);
                            } else {
                                setState(fallbackState, false);
                            }
                        }

                        SoundPlayer.stopPlayer();
                        break;
                    case 50:
                        ++enterCount;
                        this.updateSlideIn();
                        ImageUtil.setSoftKeys(-1, 3);
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                            // Each showing raises bonusFlags[0] and stores it.
                            ++GameConfig.bonusFlags[0];
                            this.saveLeafData();
                        } else if (this.inputReady) {
                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.pageUp();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.pageDown();
                            }

                            // Only on the last page does key 6 move on, here to purchase state 53.
                            if (ImageUtil.isLastPageShown()) {
                                ImageUtil.setSoftKeys(0, 3);
                                if (KeyState.keyStates[6] == 1) {
                                    setState((byte)53, true);
                                }
                            }

                            if (KeyState.keyStates[5] == 1) {
                                // Key 5 returns to the title.
                                setState((byte)8, true);
                            }
                        }
                        break;
                    case 51:
                        ++enterCount;
                        this.updateSlideIn();
                        ImageUtil.setSoftKeys(-1, 3);
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                            // Coming back from purchase state 53 does not count a second showing.
                            if (previousState != 53) {
                                ++GameConfig.bonusFlags[0];
                            }

                            this.saveLeafData();
                        } else if (this.inputReady) {
                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.pageUp();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.pageDown();
                            }

                            if (ImageUtil.isLastPageShown()) {
                                ImageUtil.setSoftKeys(0, 3);
                                if (KeyState.keyStates[6] == 1) {
                                    setState((byte)54, true);
                                }
                            }

                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)8, true);
                            }
                        }
                        break;
                    case 52:
                        ++enterCount;
                        this.updateSlideIn();
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                        } else if (this.inputReady) {
                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.pageUp();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.pageDown();
                            }

                            if (ImageUtil.isLastPageShown()) {
                                ImageUtil.setSoftKeys(0, 3);
                                if (KeyState.keyStates[6] == 1) {
                                    // Key 6 on the last page moves on to purchase state 55.
                                    setState((byte)55, true);
                                }
                            } else {
                                ImageUtil.setSoftKeys(-1, 3);
                            }

                            if (KeyState.keyStates[5] == 1) {
                                // Key 5 returns to the game-over menu.
                                setState((byte)32, true);
                            }
                        }
                        break;
                    case 53:
                        ++enterCount;
                        // No soft keys while the request runs.
                        ImageUtil.setSoftKeys(-1, -1);
                        // The purchase screens do not slide.
                        this.slideOffset = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                            // Purchase states share one protocol. Frame 1 starts the request.
                            // Frame 2 clears keys. From then on the result is polled each frame:
                            // 0 leads to state 58, 1 is success, and any other value keeps
                            // waiting.
                            Purchase.start("buy game 0", GameConfig.serviceNumber);
                        } else if (enterCount == 2) {
                            KeyState.reset();
                        } else if (Purchase.getResult() == 0) {
                            setState((byte)58, true);
                        } else if (Purchase.getResult() == 1) {
                            // A successful purchase leads to state 56 when registered and to state
                            // 51 otherwise. medalFlags[0] is saved either way.
                            if (GameConfig.isRegistered) {
                                setState((byte)56, true);
                            } else {
                                setState((byte)51, true);
                            }

                            GameConfig.medalFlags[0] = 1;
                            this.saveLeafData();
                        }
                        break;
                    case 54:
                        ++enterCount;
                        ImageUtil.setSoftKeys(-1, -1);
                        this.slideOffset = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                            // Same protocol as state 53 with its own request text.
                            Purchase.start("buy game 1", GameConfig.serviceNumber);
                        } else if (enterCount == 2) {
                            KeyState.reset();
                        } else if (Purchase.getResult() == 0) {
                            setState((byte)58, true);
                        } else if (Purchase.getResult() == 1) {
                            // Success opens state 56, which stores both medal flags.
                            setState((byte)56, true);
                        }
                        break;
                    case 55:
                        ++enterCount;
                        ImageUtil.setSoftKeys(-1, -1);
                        this.slideOffset = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                            // Same protocol; success leads to state 57, which applies the revive.
                            Purchase.start("revive", GameConfig.serviceNumber);
                        } else if (enterCount == 2) {
                            KeyState.reset();
                        } else if (Purchase.getResult() == 0) {
                            setState((byte)58, true);
                        } else if (Purchase.getResult() == 1) {
                            setState((byte)57, true);
                        }
                        break;
                    case 56:
                        ++enterCount;
                        ImageUtil.setSoftKeys(0, -1);
                        this.slideOffset = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                            // Both flags are set and stored on entry.
                            GameConfig.medalFlags[0] = 1;
                            GameConfig.medalFlags[1] = 1;
                            this.saveLeafData();
                        } else if (KeyState.keyStates[6] == 1) {
                            // Key 6 routes by cursor: 0 the stage select, 1 the game-over menu, 2
                            // the next stage and the last-stage check.
                            switch(this.cursor) {
                                case 0:
                                    setState((byte)11, true);
                                    break;
                                case 1:
                                    setState((byte)32, true);
                                    break;
                                case 2:
                                    this.advanceStage();
                                    this.checkLastStage();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 57:
                        ++enterCount;
                        ImageUtil.setSoftKeys(0, -1);
                        this.slideOffset = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                        } else if (KeyState.keyStates[6] == 1) {
                            // restartMarker is stepped back before the stage is restored after a
                            // bought revive.
                            --PlayerStats.restartMarker;
                            restoreStage();
                            reviving = true;
                            PlayerStats.reviveCount = 3;
                            setState((byte)13, true);
                        }
                        break;
                    case 58:
                        ++enterCount;
                        ImageUtil.setSoftKeys(0, -1);
                        this.slideOffset = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetTextBox();
                        } else if (KeyState.keyStates[6] == 1) {
                            // Every cursor value returns to the title.
                            switch(this.cursor) {
                                case 0:
                                    setState((byte)8, true);
                                    break;
                                case 1:
                                    setState((byte)8, true);
                                    break;
                                case 2:
                                    setState((byte)8, true);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Key states age once per stepped frame, after the step has read them.
                KeyState.tick();
                // serviceRepaints waits for paint to finish, so paint sees this frame's
                // currentState before the commit below.
                this.repaint();
                this.serviceRepaints();
                // The state requested during the step becomes current for the next frame.
                if (currentState != nextState) {
                    currentState = nextState;
                }
            }

            long elapsed = System.currentTimeMillis() - startTime;
            // Frames shorter than 60 ms sleep the rest; longer ones only yield.
            if (elapsed < 60L) {
                try {
                    Thread.sleep(60L - elapsed);
                } catch (Exception e) {
                }
            } else {
                Thread.yield();
            }
        }

        // Reached after an exit choice.
        SoundPlayer.stopPlayer();
        Main.exitApp();
    }

// 更新状态方法
    public static void setState(byte state, boolean resetCounter) {
        // 记录上一个状态
        if (currentState != 38 && currentState != 47) {
            // previousState keeps the last state that was neither 38 nor 47, so passing through
            // either of those states does not overwrite it.
            previousState = currentState;
        }
        // 记录上一个屏幕状态
        if (currentState != 47) {
            // fallbackState skips only 47, so after leaving 38 it can differ from previousState.
            fallbackState = currentState;
        }
        // 进入某一屏幕次数是否重置
        if (resetCounter) {
            // Passing false keeps counting, so the target's first-frame setup does not run again;
            // the pause, hint and orientation screens return to play this way, so the stage is not
            // rebuilt.
            enterCount = 0;
        }
        // 下一个屏幕状态保存
        nextState = state;

    }

    // 游戏初始信息显示加载
    private void loadOpenImage() {
        // The open image and the door are loaded once and kept until they are set back to null,
        // which the stage select screen does on entry. drawBackground draws the door layer first
        // and the open image over it.
        if (openImage == null) {
            // The door is loaded together with the open image, so both come and go as a pair.
            openImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("open").toString());
            doorImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("door").toString());
        }
    }

    // 加载地空大动画
    private void loadBigSprites() {
        // Builds the big animation of state 43 from big.dat and four images named after the
        // character.
        bigSprites = new SpriteSheet();
        int[] offsets = new int[0];
        bigSprites.load(new StringBuffer().append(GameConfig.resourcePath).append("big.dat").toString(), null, offsets);
        Image[] images = new Image[4];
        for (int i = 0; i < images.length; i++) {
            // The four images are named after the character, for example characterIndex 2 loads big2_0 to
            // big2_3. The sheet is rebuilt on every call.
            images[i] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("big").append(PlayerStats.characterIndex).append("_").append(i).toString());
            bigSprites.setImage(i, images[i]);
        }
        bigAnim = new Layer(bigSprites);
        // Starts at frame 0; state 43 ends at frame 10.
        bigAnim.setFrame(0);
    }

    // 加载光标栏动画
    private void loadZoneSprites() {
        // Loads the stage select art; zoneLayer plays once without looping.
        zoneSprites = new SpriteSheet();
        int[] offsets = new int[0];
        zoneSprites.load(new StringBuffer().append(GameConfig.resourcePath).append("zone.dat").toString(), null, offsets);
        Image[] images = new Image[1];
        for (int i = 0; i < images.length; i++) {
            images[i] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("zone").toString());
            zoneSprites.setImage(i, images[i]);
        }
        zoneLayer = new Layer(zoneSprites);
        zoneLayer.setFrame(0);
        zoneLayer.setLoop(false);


        // The title, selector, lock and medal images load only when not held.
        if (chapterTitlesImage == null) {
            chapterTitlesImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("zone0").toString());
        }

        if (selectorImage == null) {
            selectorImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("zone2").toString());
        }
        if (lockImage == null) {
            lockImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("zone3").toString());
        }
        if (stageMedalImage == null) {
            stageMedalImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("zone4").toString());
        }
    }

    // 释放光标栏动画及图片信息
    private void unloadZone() {
        // Frees the stage select art; called by the story, the stage start and the ending.
        chapterTitlesImage = null;
        selectorImage = null;
        lockImage = null;
        stageMedalImage = null;
        if (zoneSprites != null) {
            // The sheet is disposed before it is dropped.
            zoneSprites.dispose();
        }
        zoneSprites = null;
        zoneLayer = null;
    }

    // 释放其他图片信息
    private void unloadImages() {
        // Frees stage art and clears every map object; the main menu, the stage select and the
        // ending call it.
        hitMarkerImage = null;
        frameImage = null;
        buttonImage = null;
        icon3 = null;
        gameOverImage = null;
        ImageCache.cachedImage = null;

        for (int i = 10; i < 17; i++) {
            objectImages[i] = null;
        }
        objectImages[0] = null;
        objectImages[1] = null;
        objectImages[2] = null;

        objectImages[7] = null;
        medalImage = null;
        scrollImage = null;
        hintImage = null;
        barIcon = null;
        frameImage2 = null;
        faceImage = null;
        medalImage = null;
        // All 19 image slots end up null, so the next loadStageImages reloads each one.
        for (int i = 0; i < objectImages.length; i++) {
            objectImages[i] = null;
        }
        // Map objects go too, so no stale object reacts in the menus.
        for (int i = 0; i < mapObjects.length; i++) {
            mapObjects[i] = null;
        }
    }

    // 随机生成背景点的位置
    private void initRandomPositions() {
        for (int i = 0; i < pointsX.length; i++) {
            pointsX[i] = ImageUtil.randomRange(0, GameConfig.screenWidth);
            // y stays in the top four fifths: a 320-high screen gives 0 to 256.
            pointsY[i] = ImageUtil.randomRange(0, (GameConfig.screenHeight << 2) / 5);
            pointsZ[i] = ImageUtil.randomRange(0, 2);
        }
    }

    // 加载游戏界面图片信息
    private void loadStageImages() {
        // Loads the object images for currentStage and then reads enemy_N.bin into mapObjects.
        // Images already held are kept, except slot 7, slot 17 and the stage's enemy slot, which
        // are always loaded again.
        if (faceImage == null) {
            faceImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7_1").toString());
        }
        // 屏幕宽度为128
        if (GameConfig.screenWidth == 128) {
            // Width 128 uses the 6_ platform art on every stage.
            if (objectImages[0] == null) {
                objectImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6_0").toString());
            }

            if (objectImages[1] == null) {
                objectImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6_1").toString());
            }
            if (objectImages[2] == null) {
                objectImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6_2").toString());
            }
        } else {
            // 不同关卡不同背景
            switch (currentStage) {
                case 0:
                case 1: {
                    if (objectImages[0] == null) {
                        objectImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("0_0").toString());
                    }
                    if (objectImages[1] == null) {
                        objectImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("0_1").toString());
                    }
                    if (objectImages[2] == null) {
                        objectImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("0_2").toString());
                    }
                }
                break;
                case 2:
                case 3: {
                    if (objectImages[0] == null) {
                        objectImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("1_0").toString());
                    }
                    if (objectImages[1] == null) {
                        objectImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("1_1").toString());
                    }
                    if (objectImages[2] == null) {
                        objectImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("1_2").toString());
                    }
                }
                break;
                case 4:
                case 5: {
                    if (objectImages[0] == null) {
                        objectImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("2_0").toString());
                    }
                    if (objectImages[1] == null) {
                        objectImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("2_1").toString());
                    }
                    if (objectImages[2] == null) {
                        objectImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("2_2").toString());
                    }
                }
                break;
                case 6:
                case 7: {
                    if (objectImages[0] == null) {
                        objectImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("3_0").toString());
                    }
                    if (objectImages[1] == null) {
                        objectImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("3_1").toString());
                    }
                    if (objectImages[2] == null) {
                        objectImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("3_2").toString());
                    }
                }
                break;
                case 8:
                case 9: {
                    if (objectImages[0] == null) {
                        objectImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("4_0").toString());
                    }
                    if (objectImages[1] == null) {
                        objectImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("4_1").toString());
                    }
                    if (objectImages[2] == null) {
                        objectImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("4_2").toString());
                    }
                }
                break;
                case 10:
                case 11: {
                    if (objectImages[0] == null) {
                        objectImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("5_0").toString());
                    }
                    if (objectImages[1] == null) {
                        objectImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("5_1").toString());
                    }
                    if (objectImages[2] == null) {
                        objectImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("5_2").toString());
                    }
                }
                break;
                case 12:
                case 13:
                case 14:
                case 15: {
                    if (objectImages[0] == null) {
                        objectImages[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6_0").toString());
                    }
                    if (objectImages[1] == null) {
                        objectImages[1] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6_1").toString());
                    }
                    if (objectImages[2] == null) {
                        objectImages[2] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6_2").toString());
                    }
                }
                break;
            }
        }

        // Slots 3 to 5 are shared by all stages.
        if (objectImages[3] == null) {
            objectImages[3] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("3").toString());
        }
        if (objectImages[4] == null) {
            objectImages[4] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("4").toString());
        }
        if (objectImages[5] == null) {
            objectImages[5] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("5").toString());
        }

        // Small widths load slot 6 as a plain image; wider ones wrap it in a sprite sheet for
        // flagAnim and leave slot 6 empty.
        if (GameConfig.screenWidth == 128 || GameConfig.screenWidth == 176 || GameConfig.screenWidth == 208) {
            if (objectImages[6] == null) {
                objectImages[6] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6").toString());
            }
        } else if (GameConfig.screenWidth == 240 || GameConfig.screenWidth == 320 || GameConfig.screenWidth == 360) {
            // Rebuilt on every call, so the old sheet is disposed first.
            if (flagSprites != null) {
                flagSprites.dispose();
                flagSprites = null;
            }
            flagSprites = new SpriteSheet();
            int[] offsets = new int[0];
            flagSprites.load(new StringBuffer().append(GameConfig.resourcePath).append("flag.dat").toString(), null, offsets);
            Image[] images = new Image[1];

            images[0] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("6").toString());
            flagSprites.setImage(0, images[0]);
            flagAnim = new Layer(flagSprites);
        }

        // Slot 7, the medal, changes with the stage pair, so it is always loaded again.
        objectImages[7] = null;
        if (GameConfig.screenWidth == 128) {
            objectImages[7] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7a").toString());
        } else {
            switch (currentStage) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    objectImages[7] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7b").toString());
                }
                break;
                case 10:
                case 11: {
                    objectImages[7] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7c").toString());
                }
                break;
                case 12:
                case 13: {
                    objectImages[7] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7d").toString());
                }
                break;
                case 14:
                case 15: {
                    objectImages[7] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7e").toString());
                }
                break;
                default:
                    objectImages[7] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("7a").toString());
                    break;
            }
        }

        if (objectImages[8] == null) {
            objectImages[8] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("8").toString());
        }
        if (objectImages[9] == null) {
            objectImages[9] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("9").toString());
        }
        // medalImage refers to the same image as slot 7 and is not a separate copy.
        medalImage = objectImages[7];

        // Each stage pair loads its enemy slot, 10 to 16 with images e0 to e6, except stages 14
        // and 15, which reuse slot 11.
        switch (currentStage) {
            case 0:
            case 1: {
                objectImages[10] = null;
                objectImages[10] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e0").toString());
            }
            break;
            case 2:
            case 3: {
                objectImages[11] = null;
                if (GameConfig.screenWidth == 128) {
                    objectImages[11] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e0").toString());
                } else {
                    objectImages[11] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e1").toString());
                }
            }
            break;
            case 4:
            case 5: {
                objectImages[12] = null;
                objectImages[12] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e2").toString());
            }
            break;
            case 6:
            case 7: {
                objectImages[13] = null;
                objectImages[13] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e3").toString());
            }
            break;
            case 8:
            case 9: {
                objectImages[14] = null;
                objectImages[14] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e4").toString());
            }
            break;
            case 10:
            case 11: {
                objectImages[15] = null;
                objectImages[15] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e5").toString());
            }
            break;
            case 12:
            case 13: {
                objectImages[16] = null;
                objectImages[16] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e6").toString());
            }
            break;
            case 14:
            case 15: {
                objectImages[11] = null;
                if (GameConfig.screenWidth == 128) {
                    objectImages[11] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e0").toString());
                } else {
                    objectImages[11] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("e1").toString());
                }
            }
            break;
        }


        // Slot 17, the rising ring, is loaded only on even stages and widths other than 128.
        objectImages[17] = null;
        if (objectImages[17] == null && currentStage % 2 == 0 && GameConfig.screenWidth != 128) {
            objectImages[17] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("flower").toString());
        }

        // The warning sign, slot 18, is shared by all stages.
        if (objectImages[18] == null) {
            objectImages[18] = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("warn").toString());
        }


        // The file name follows the stage number, for example currentStage 5 gives enemy_5.bin
        // under resourcePath.
        String path = new StringBuffer().append(GameConfig.resourcePath).append("enemy_").append(currentStage).append(".bin").toString();
        DataInputStream stream = new DataInputStream(GameContext.class.getResourceAsStream(path));

        try {
            // A count above 300 overruns mapObjects.
            int count = stream.readInt();

            // Old objects are cleared before reading, so a shorter file leaves no leftovers.
            for (int i = 0; i < mapObjects.length; i++) {
                mapObjects[i] = null;

            }

            // Each record is 7 bytes: short x, short y, byte image index and short id. The record
            // count comes first as an int. A file with 3 objects is therefore 4 + 3 * 7 = 25
            // bytes.
            for (int i = 0; i < count; i++) {
                short posX = stream.readShort();           // 坐标x
                short posY = stream.readShort();           // 坐标y
                byte imageSlot = stream.readByte();        // 图片下标

                short id = stream.readShort();           // id

                // imageSlot indexes objectImages directly, so it must lie in 0..18. Any slot that was
                // not loaded for this currentStage hands a null image to the enemy.
                Effect mapObject = new Effect(posX, posY, imageSlot, id, objectImages[imageSlot]); // 新建一个对象
                mapObjects[i] = mapObject;                                    // 数组赋值
            }
            // The stream is closed only when reading succeeds.
            stream.close();
        } catch (IOException error) {
            error.printStackTrace();
        }
    }

    // 在一个固定长度数组中查找一个id对应的类
    private static Effect findMapObject(int id) {
        // Linear scan; the first object with the id wins, and null means none has it.
        for (int i = 0; i < mapObjects.length; i++) {                       // 对数组进行遍历
            if (mapObjects[i] != null && mapObjects[i].id == id) {           // 当前对象不为空而且id一致时
                return mapObjects[i];                                       // 返回第一个id一致的
            }
        }
        return null;
    }

    // 在地图对象数组中搜索，按y判断，取终点标记上方前两个对象的坐标
    public static int[][] getPositionsAboveEndMarker() {
        int[][] result = new int[2][2];         // 创建新的二维数组
        result[0][0] = -1;                      // 坐标置位
        result[0][1] = -1;
        result[1][0] = -1;
        result[1][1] = -1;
        if (endMarker != null) {
            for (int i = 0; i < mapObjects.length; i++) {                                           // 对数组进行遍历
                // Objects are taken in array order, not by distance. The result holds the first
                // two found above the end marker, that is, with a smaller posY.
                if (mapObjects[i] != null && mapObjects[i].posY < endMarker.posY)
                // 当前对象不为空而且Y坐标小于终点标记的y坐标
                {
                    if (result[0][0] == -1 && result[0][1] == -1) {      // 第一个坐标未赋值
                        // x lies 4 grid units right of the object's left edge.
                        result[0][0] = mapObjects[i].posX + 4;            // 第一个满足条件的坐标
                        // y is raised by slot 16's height in grid units: 24 pixels on a 320-high
                        // screen give (24 << 7) / 320 = 9.
                        result[0][1] = mapObjects[i].posY - (GameConfig.objectSizes[16][1] << 7) / GameConfig.screenHeight;
                    } else if (result[1][0] == -1 && result[1][1] == -1) {
                        result[1][0] = mapObjects[i].posX + 4;            // 第二个满足条件的坐标
                        result[1][1] = mapObjects[i].posY - (GameConfig.objectSizes[16][1] << 7) / GameConfig.screenHeight;
                    }
                }
            }
            return result;                                           // 输出
        }
        // Callers get null when no end marker exists. If one exists but fewer than two objects
        // match, the entries that were not filled stay -1.
        return null;                                               // 输出
    }

    /**
     * If either of the first two medal flags is zero, clear the saved progress.
     */
    private static void resetProgress2() {
        // Nothing is written to storage here.
        if (GameConfig.medalFlags[0] != 0 && GameConfig.medalFlags[1] != 0) {
            return;
        }
        PlayerStats.totalScore = 0;
        for (int i = 0; i < GameConfig.achievementFlags.length; i++) {
            if (GameConfig.achievementFlags[i] != -1) {
                GameConfig.achievementFlags[i] = 0;
            }
        }
        // Stage 0 stays open after the reset.
        GameConfig.achievementFlags[0] = 1;
        for (int i2 = 0; i2 < GameConfig.stageBestScores.length; i2++) {
            GameConfig.stageBestScores[i2] = 0;
        }
    }

    // 分数页翻页
    private void updateScorePages() {
        // Runs state 23: left and right move between pages, back returns to the main menu.
        enterCount++;               // 计数
        if (enterCount == 1) {      // 第一次进入屏幕
            pageIndex = 0;          // 页面下标重置

        }
        ImageUtil.setSoftKeys(-1, 3);

        updateSlideIn();
        if (inputReady) {                         //左右及软键的按键判断
            if (KeyState.keyStates[2] == 1)  // 左
            {
                // Left goes to the nearest earlier page whose first stage is not hidden: from page
                // 3 with stage 4 hidden it lands on page 1.
                for (int i = pageIndex; i > 0; i--) {
                    if (GameConfig.achievementFlags[(i - 1) << 1] != -1) {
                        pageIndex = (byte) (i - 1);
                        break;
                    }
                }
            }
            if (KeyState.keyStates[3] == 1)   // 右
            {
                // The last page index is stageBestScores.length / 2 - 1, so 10 counters give pages 0 to
                // 4.
                for (int i = pageIndex; i < GameConfig.stageBestScores.length / 2 - 1; i++) {
                    // Right goes to the next page whose first stage is not hidden, in the same
                    // way.
                    if (GameConfig.achievementFlags[(i + 1) << 1] != -1) {
                        pageIndex = (byte) (i + 1);
                        break;
                    }
                }
            }
            if (KeyState.keyStates[5] == 1) // 右软键
            {
                setState((byte) 9, true); // 切换状态

            }
        }
        soundPlayer.play(GameConfig.musicLoops[13], -1);                    // 背景音乐

    }

    // 角色选择
    private void updateCharacterSelect() {
        // Runs state 10: up and down skip locked characters, and confirm loads the chosen image
        // and opens the stage select at stage 0.
        enterCount++;                       //计数
        if (enterCount == 1)                //第一次进入该页面
        {
            menuCursor = 0;                  // 总光标栏移动下标
            if (panelImage == null) {
                panelImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("p3").toString());
            }
            loadOpenImage();

        }
        ImageUtil.setSoftKeys(0, 3);            // 控制特定精灵动画
        updateSlideIn();
        if (inputReady) {                   // 键盘按下
            if (KeyState.keyStates[0] == 1)      // 上左
            {
                // Up moves to the nearest earlier unlocked character; none leaves the cursor where
                // it was.
                for (int i = menuCursor - 1; i >= 0; i--) {
                    if (GameConfig.characterFlags[i] == 1) {
                        menuCursor = (byte) i;
                        break;
                    }
                }
            }
            if (KeyState.keyStates[1] == 1)     // 下右
            {
                for (int i = menuCursor + 1; i < GameConfig.characterFlags.length; i++) {
                    if (i < GameConfig.characterFlags.length) {
                        if (GameConfig.characterFlags[i] == 1) {
                            menuCursor = (byte) i;
                            break;
                        }
                    }
                }
            }
            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1)   // 左软键，确定
            {
                PlayerStats.characterImage = null;
                // The image name is c plus the index, e.g. c2.
                PlayerStats.characterImage = ImageUtil.loadImage(new StringBuffer().append(GameConfig.resourcePath).append("c").append(menuCursor).toString());

                PlayerStats.characterIndex = menuCursor;
                currentStage = 0;
                setState((byte) 11, true);       // 更新状态
            }
            if (KeyState.keyStates[5] == 1) // 右软键
            {
                setState((byte) 9, true);        // 更新状态
            }
        }
        soundPlayer.play(GameConfig.musicLoops[13], -1);
    }

    // 关卡选择
    private void updateStageSelect() {
        // Runs state 11. The first frame frees menu and stage art and loads the select art; later
        // frames move the cursor over open stages.
        enterCount++;
        ImageUtil.setSoftKeys(0, 3);
        if (enterCount == 1) {
            panelImage = null;
            listPanel = null;
            unloadImages();           // 释放图片信息
            // -1 makes the next stage start at its start marker.
            PlayerStats.restartMarker = -1;
            Viewport.clear();
            releaseBossViews();          // 释放关数动画
            doorImage = null;
            cloudImage2 = null;
            animator = null;
            openImage = null;
            loadZoneSprites();        // 加载光标栏动画
            menuCursor = 0;            // 总光标栏移动下标
            // After a finished stage the cursor jumps to the first open stage after currentStage.
            if (previousState == 21 || previousState == 35 || previousState == 36
                    || previousState == 45 || previousState == 56 || previousState == 84
                    || previousState == 85) {
                for (int i = currentStage + 1; i < GameConfig.achievementFlags.length; i++) {
                    if (GameConfig.achievementFlags[i] != -1 && GameConfig.achievementFlags[i] >= 1) {
                        menuCursor = (byte) i;
                        break;
                    }
                }
            }
            System.gc();
        }

            else {
            if (KeyState.keyStates[0] == 1)     //上左
            {
                // Up moves back a row, two entries at a time, to the nearest open stage; locked
                // and hidden stages are skipped.
                for (int i = menuCursor - 2; i >= 0; i -= 2) {
                    if (menuCursor - 2 >= 0) {
                        if (GameConfig.achievementFlags[i] != -1 && GameConfig.achievementFlags[i] >= 1) {
                            menuCursor = (byte) i;
                            break;
                        }
                    }
                }
            }
            if (KeyState.keyStates[1] == 1)    // 下右
            {
                // Down moves forward two entries at a time in the same way.
                for (int i = menuCursor + 2; i < GameConfig.achievementFlags.length; i += 2) {
                    if (menuCursor + 2 < GameConfig.achievementFlags.length) {
                        if (GameConfig.achievementFlags[i] != -1 && GameConfig.achievementFlags[i] >= 1) {
                            menuCursor = (byte) i;
                            break;
                        }
                    }
                }
            }
            if (KeyState.keyStates[2] == 1)     // 左
            {
                // Left and right move one entry to the nearest open stage.
                for (int i = menuCursor - 1; i >= 0; i--) {
                    if (menuCursor - 1 >= 0) {
                        if (GameConfig.achievementFlags[i] != -1 && GameConfig.achievementFlags[i] >= 1) {
                            menuCursor = (byte) i;
                            break;
                        }
                    }
                }
            }
            if (KeyState.keyStates[3] == 1)     // 右
            {
                for (int i = menuCursor + 1; i < GameConfig.achievementFlags.length; i++) {
                    if (menuCursor + 1 < GameConfig.achievementFlags.length) {
                        if (GameConfig.achievementFlags[i] != -1 && GameConfig.achievementFlags[i] >= 1) {
                            menuCursor = (byte) i;
                            break;
                        }
                    }
                }
            }
            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1)   // 左软键 确定
            {
                currentStage = menuCursor;
                // The second-to-last entry leads to state 46 only when getCompletionLevel() returns 1.
                // Otherwise, even entries go to state 12, and odd entries clear reviving and go to
                // state 13.
                if (getCompletionLevel() == 1
                        && currentStage == GameConfig.achievementFlags.length - 2) {
                    setState((byte) 46, true);
                } else if (currentStage % 2 == 0) {
                    setState((byte) 12, true);
                } else {
                    reviving = false;
                    setState((byte) 13, true);
                }
            }
            if (KeyState.keyStates[5] == 1) // 右软键
            {
                setState((byte) 9, true);
            }
        }

        soundPlayer.play(GameConfig.musicLoops[13], -1);
    }

    // 播放关卡背景音乐
    private void playStageMusic() {
        // Priority order: phaseCode 12 plays loop 21 with a count of 1. Next comes loop 20 while
        // reviveCount is above 0 and that loop is not -1. Otherwise the stage pair's loop plays. A
        // currentStage outside 0..15 starts no music here.
        if (PlayerStats.phaseCode == 12) {
            soundPlayer.play(GameConfig.musicLoops[21], 1);
            return;
        }
        if (PlayerStats.reviveCount > 0 && GameConfig.musicLoops[20] != -1) {
            soundPlayer.play(GameConfig.musicLoops[20], -1);
            return;
        }
        switch (currentStage) {
            case 0:
            case 1:
                soundPlayer.play(GameConfig.musicLoops[0], -1);
                break;
            case 2:
            case 3:
                soundPlayer.play(GameConfig.musicLoops[1], -1);
                break;
            case 4:
            case 5:
                soundPlayer.play(GameConfig.musicLoops[2], -1);
                break;
            case 6:
            case 7:
                soundPlayer.play(GameConfig.musicLoops[3], -1);
                break;
            case 8:
            case 9:
                soundPlayer.play(GameConfig.musicLoops[4], -1);
                break;
            case 10:
            case 11:
                soundPlayer.play(GameConfig.musicLoops[5], -1);
                break;
            case 12:
            case 13:
                soundPlayer.play(GameConfig.musicLoops[6], -1);
                break;
            case 14:
            case 15:
                soundPlayer.play(GameConfig.musicLoops[7], -1);
                break;
        }
    }

    // ============================================================
    // Screen drawing methods
    // ============================================================

    private void drawScoreScreen(Graphics graphics) {
        // Paints the results for state 21 and under state 35: chapter, score, medals, time bonus
        // and, once counting ends, the stage and total scores. Every x follows slideOffset.
        int panelY = 0;
        int headerX = 0;
        int valueX = 0;
        int startY = 0;
        int gapY = 0;
        drawGameFrame(graphics);
        int[] lineY = new int[3];

        if (GameConfig.screenWidth == 128) {
            // On width 128 the two chapter lines sit at y -50, off screen.
            drawPanel(graphics, 128, GameConfig.screenHeight);
            lineY[0] = 5;
            lineY[1] = -50;
            lineY[2] = -50;
            headerX = 17;
            valueX = 115;
            startY = 30;
            gapY = 18;
        } else if (GameConfig.screenWidth == 176) {
            drawPanel(graphics, 160, 204);
            lineY[0] = 8;
            lineY[1] = 30;
            lineY[2] = 48;
            headerX = 38;
            valueX = 145;
            startY = 71;
            gapY = 21;
        } else if (GameConfig.screenWidth == 208) {
            drawPanel(graphics, 180, 204);
            lineY[0] = 8;
            lineY[1] = 30;
            lineY[2] = 48;
            headerX = 38;
            valueX = 145;
            startY = 92;
            gapY = 21;
        } else if (GameConfig.screenWidth == 240) {
            drawPanel(graphics, 220, 260);
            lineY[0] = 40;
            lineY[1] = 76;
            lineY[2] = 98;
            headerX = 50;
            valueX = 196;
            startY = 128;
            gapY = 28;
        } else if (GameConfig.screenWidth == 320) {
            drawPanel(graphics, 260, 240);
            lineY[0] = 13;
            lineY[1] = 47;
            lineY[2] = 65;
            headerX = 67;
            valueX = 252;
            startY = 90;
            gapY = 25;
        } else if (GameConfig.screenWidth == 360) {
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
        ImageUtil.drawText(graphics, TextResources.pageNames[currentStage / 2], (GameConfig.screenWidth >> 1) + slideOffset,
                lineY[1], 0, 16711422, 17);
        String pageStr = "上篇";
        // Two screen states share a chapter: currentStage / 2 picks the name and odd values mean
        // the second half. For example, 5 gives chapter index 2, 下篇.
        if (currentStage % 2 == 1) pageStr = "下篇";
        ImageUtil.drawText(graphics, pageStr, (GameConfig.screenWidth >> 1) + slideOffset, lineY[2], 0, 16711422, 17);

        // 各项分数
        ImageUtil.drawText(graphics, "分数",
                (headerX + slideOffset),
                startY, 0, 16711422, 20);
        (new StringBuffer()).append("").append(PlayerStats.score).toString().length();
        ImageUtil.drawText(graphics, (new StringBuffer()).append("").append(PlayerStats.score).toString(),
                (valueX + slideOffset),
                startY, 0, 16711422, 24);
        // objectImages[7] holds four frames stacked at equal height, and only the top one is
        // drawn. It must be loaded before this screen.
        ImageUtil.drawRegion(graphics, objectImages[7],
                (headerX + slideOffset),
                (startY + gapY), 0, 0,
                objectImages[7].getWidth(), objectImages[7].getHeight() / 4);
        ImageUtil.drawText(graphics, (new StringBuffer()).append("").append(PlayerStats.displayMedals).toString(),
                (headerX + objectImages[7].getWidth() + 4 + slideOffset),
                (startY + gapY) + 3, 0, 16711422, 20);
        (new StringBuffer()).append("").append(PlayerStats.displayMedals).toString().length();
        // The medal value is the count with "00" appended, that is 100 per medal: 12 medals read
        // 1200.
        ImageUtil.drawText(graphics, (new StringBuffer()).append(PlayerStats.displayMedals).append("00").toString(),
                (valueX + slideOffset),
                (startY + gapY) + 3, 0, 16711422, 24);
        ImageUtil.drawText(graphics, "时间",
                (headerX + slideOffset),
                startY + gapY * 2, 0, 16711422, 20);
        (new StringBuffer()).append(PlayerStats.displayScore).append("").toString().length();
        // The time row shows the counting value, not the final bonus.
        ImageUtil.drawText(graphics, (new StringBuffer()).append("").append(PlayerStats.displayScore).toString(),
                (valueX + slideOffset),
                startY + gapY * 2, 0, 16711422, 24);

        // The total and running rows appear once the time and medal tallies have finished.
        if ((PlayerStats.displayScore == PlayerStats.timeBonus) && (PlayerStats.displayMedals == PlayerStats.medals)) {
            ImageUtil.drawText(graphics, "总分",
                    (headerX + slideOffset),
                    startY + gapY * 3, 0, 16711422, 20);
            (new StringBuffer()).append("").append(PlayerStats.stageScore).toString().length();
            ImageUtil.drawText(graphics, (new StringBuffer()).append("").append(PlayerStats.stageScore).toString(),
                    (valueX + slideOffset),
                    startY + gapY * 3, 0, 16711422, 24);
            ImageUtil.drawText(graphics, "累计",
                    (headerX + slideOffset),
                    startY + gapY * 4, 0, 16711422, 20);
            (new StringBuffer()).append("").append(PlayerStats.totalScore).toString().length();
            ImageUtil.drawText(graphics, (new StringBuffer()).append("").append(PlayerStats.totalScore).toString(),
                    (valueX + slideOffset),
                    startY + gapY * 4, 0, 16711422, 24);
        }

        ImageUtil.endFrame(graphics, 0);
    }

    /**
     * Paints the play view without rays or shake; used under the menus and messages that appear
     * during a stage.
     */
    private void drawGameFrame(Graphics graphics) {
        ImageUtil.fillBackground(graphics, 0xffffff);

        drawStageBackdrop(graphics);
        // The stage-5 boss view is drawn over the background only in stage 5, once it exists.
        if ((currentStage == 5) && (bossView3 != null)) {
            bossView3.draw(graphics);
        }

        Viewport.draw(0, Viewport.scrollY);
        drawMapObjects(graphics);
        PlayerStats.draw(graphics);
        drawMapObjectOverlays(graphics);
        drawProgressBar(graphics);
        drawMedalCount(graphics);
        drawLives(graphics);
        drawClock(graphics);
        drawScore(graphics);
        drawBanner(graphics);
        // The light gauge shows while PlayerStats.lightTimer is positive.
        if (PlayerStats.lightTimer > 0) {
            // blink during the last frames
            if ((PlayerStats.lightTimer < 32) && (PlayerStats.lightTimer % 4) >= 2) {
                drawGauge(graphics, 0xffaa00, 140);
            } else {
                drawGauge(graphics, 21759, 0xfeff75);
            }
        }
    }

    /**
     * Top-left HUD: the top quarter frame of the medal image with the medal count beside it.
     */
    private void drawMedalCount(Graphics graphics) {
        if (objectImages[7] != null) {
            ImageUtil.drawRegion(graphics, objectImages[7], 4, 2, 0, 0,
                    objectImages[7].getWidth(), objectImages[7].getHeight() / 4);
        }
        int levelX = 0;
        int levelY = 0;

        if (GameConfig.screenWidth == 128) {
            levelX = 17;
            levelY = 0;
        } else if (GameConfig.screenWidth == 176) {
            levelX = 32;
            levelY = 4;
        } else if (GameConfig.screenWidth == 208) {
            levelX = 32;
            levelY = 4;
        } else if (GameConfig.screenWidth == 240) {
            levelX = 32;
            levelY = 4;
        } else if (GameConfig.screenWidth == 320) {
            levelX = 32;
            levelY = 4;
        } else if (GameConfig.screenWidth == 360) {
            levelX = 48;
            levelY = 10;
        }

        ImageUtil.drawText(graphics,
                (new StringBuffer()).append("").append(PlayerStats.medals).toString(),
                levelX, levelY, frameColor, 0, 20);
    }

    private void drawLives(Graphics graphics) {
        // Character 3 has no head icon; row 3 is an empty rect.
        if (PlayerStats.characterIndex != 3) {
            // Rows are {x, y, w, h} of the head in the character's sheet. Smaller screens only
            // resize row 0, while 240 and 320 keep every default.
            int[][] iconRects = new int[][]{{164, 0, 28, 23}, {148, 0, 28, 23}, {158, 0, 28, 24}, {0, 0, 0, 0}};

            if (GameConfig.screenWidth == 128) {
                iconRects[0][0] = 76;
                iconRects[0][1] = 0;
                iconRects[0][2] = 14;
                iconRects[0][3] = 12;
            } else if ((GameConfig.screenWidth == 176) || (GameConfig.screenWidth == 208)) {
                iconRects[0][0] = 115;
                iconRects[0][1] = 0;
                iconRects[0][2] = 19;
                iconRects[0][3] = 16;
            } else if (GameConfig.screenWidth == 240) {
                // keep default
            } else if (GameConfig.screenWidth == 360) {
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

            // The icon sits 6 px below one quarter-height frame of objectImages[7], which must be
            // loaded here.
            ImageUtil.drawRegion(graphics, PlayerStats.characterImage, 2,
                    objectImages[7].getHeight() / 4 + 6,
                    iconRects[PlayerStats.characterIndex][0], iconRects[PlayerStats.characterIndex][1],
                    iconRects[PlayerStats.characterIndex][2], iconRects[PlayerStats.characterIndex][3]);
        }

        // The shown count is one less than the lives, clamped at 0, so 0 and 1 both show 0 and 5
        // shows 4.
        int moveCount = PlayerStats.reviveCount - 1;
        // Clamped so the count never shows negative.
        if (moveCount < 0) moveCount = 0;

        int moveX = 0;
        int moveY = 0;
        if (GameConfig.screenWidth == 128) {
            moveX = 17;
            moveY = 14;
        } else if (GameConfig.screenWidth == 176) {
            moveX = 32;
            moveY = 24;
        } else if (GameConfig.screenWidth == 208) {
            moveX = 32;
            moveY = 20;
        } else if (GameConfig.screenWidth == 240) {
            moveX = 32;
            moveY = 29;
        } else if (GameConfig.screenWidth == 320) {
            moveX = 32;
            moveY = 29;
        } else if (GameConfig.screenWidth == 360) {
            moveX = 48;
            moveY = 47;
        }

        ImageUtil.drawText(graphics,
                (new StringBuffer()).append("").append(moveCount).toString(),
                moveX, moveY, frameColor, 0, 20);
    }

    /**
     * Shows timeLeft as minutes and two-digit seconds: 125 gives 2:05.
     */
    private void drawClock(Graphics graphics) {
        String timePart = (new StringBuffer()).append("").append(PlayerStats.timeLeft % 60).toString();
        if (timePart.length() == 1) {
            timePart = (new StringBuffer()).append("0").append(timePart).toString();
        }
        String timeStr = (new StringBuffer()).append(PlayerStats.timeLeft / 60).append(":").append(timePart).toString();
        timeStr.length();
        ImageUtil.drawText(graphics, timeStr, GameConfig.screenWidth - 3, 2, frameColor, 0, 24);
    }

    private void drawScore(Graphics graphics) {
        String scoreStr = (new StringBuffer()).append("").append(PlayerStats.score).toString();
        scoreStr.length();
        // Right-aligned under the clock.
        ImageUtil.drawText(graphics, scoreStr, GameConfig.screenWidth - 3, 22, frameColor, 0, 24);
    }

    private static void drawProgressBar(Graphics graphics) {
        // The bar sits 8 pixels from the right edge, starts a quarter down and is half the height
        // tall.
        int barX = GameConfig.screenWidth - 8;
        int barY = GameConfig.screenHeight >> 2;
        int barH = GameConfig.screenHeight >> 1;

        graphics.setClip(barX, barY, 4, barH + 1);
        graphics.setColor(0xff0000);
        graphics.fillRect(barX + 1, barY, 2, barH);

        // Fraction of scroll still ahead, e.g. barH 160, mapHeight 1280, screenHeight 320, offset
        // 480 gives 160*480/960 = 80. offset 0 fills the bar and the bottom of the map empties
        // it. mapHeight must differ from screenHeight or the integer division throws.
        int progress = barH * (Viewport.mapHeight - GameConfig.screenHeight - Viewport.scrollY)
                / (Viewport.mapHeight - GameConfig.screenHeight);
        graphics.setColor(0xffff00);
        graphics.fillRect(barX + 1, barY + barH - progress, 2, progress);

        graphics.setColor(0);
        graphics.drawRect(barX, barY, 3, barH);
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // A black arrow with a smaller orange one on top marks the fill level.
        ImageUtil.drawArrow(graphics, GameConfig.screenWidth - 14,
                barY + barH - progress, 0, 3, 6);
        ImageUtil.drawArrow(graphics, GameConfig.screenWidth - 15,
                barY + barH - progress, 0xff6633, 3, 4);
    }

    private void drawStageBackdrop(Graphics graphics) {
        // Stages 0 and 1 use a flat colour with the hint image top-right. Stages 2 to 15 tile
        // scrollImage, and any other stage draws nothing.
        switch (currentStage) {
            case 0:
            case 1:
                ImageUtil.fillBackground(graphics, 0x9CF2E6);
                if (hintImage != null) {
                    ImageUtil.drawImage(graphics, hintImage,
                            GameConfig.screenWidth - hintImage.getWidth(), 0);
                }
                break;
            case 10:
            case 11:
                if (scrollImage != null) {
                    // Enough tiles to cover the width: width 240 with a 100-pixel tile draws 3.
                    for (int i = 0; i < GameConfig.screenWidth / scrollImage.getWidth() + 1; i++) {
                        ImageUtil.drawImage(graphics, scrollImage, i * scrollImage.getWidth(), 0);
                    }
                } else {
                    ImageUtil.fillBackground(graphics, 0x9CF2E6);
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
                    for (int i = 0; i < GameConfig.screenWidth / scrollImage.getWidth() + 1; i++) {
                        ImageUtil.drawImage(graphics, scrollImage, i * scrollImage.getWidth(), 0);
                    }
                } else {
                    ImageUtil.fillBackground(graphics, 0x9CF2E6);
                }
                break;
        }

        // Stages 10 and 11 put the hint bottom-right, and stages 12 and 13 put it bottom-left.
        if ((currentStage == 10 || currentStage == 11) && hintImage != null) {
            ImageUtil.drawImage(graphics, hintImage,
                    GameConfig.screenWidth - hintImage.getWidth(),
                    GameConfig.screenHeight - hintImage.getHeight());
        }
        if ((currentStage == 12 || currentStage == 13) && hintImage != null) {
            ImageUtil.drawImage(graphics, hintImage, 0,
                    GameConfig.screenHeight - hintImage.getHeight());
        }
    }

    private static void drawBanner(Graphics graphics) {
        // The text shows while bannerTimer % 4 is 0 or 1.
        if (PlayerStats.bannerTimer >= 0) {
            if ((PlayerStats.bannerTimer % 4) < 2) {
                ImageUtil.drawText(graphics,
                        (new StringBuffer()).append(bannerParts[0]).append(bannerParts[1]).toString(),
                        GameConfig.screenWidth / 2,
                        GameConfig.screenHeight / 10, 0xffffff, 0, 17);
            }
        } else {
            bannerParts[0] = "";
            bannerParts[1] = "";
        }
        // The timer falls once per paint, so it counts paints rather than steps.
        PlayerStats.bannerTimer--;
    }

    private void drawGauge(Graphics graphics, int bgColor, int fillColor) {
        // The clip matches the bar, so a lightTimer above 160 cannot paint past it. At width 240
        // the bar spans x 60 to 180 and the fill reaches 118 px at 160.
        graphics.setClip(GameConfig.screenWidth >> 2, 10, GameConfig.screenWidth >> 1, 8);
        graphics.setColor(bgColor);
        graphics.fillRect(GameConfig.screenWidth >> 2, 10, GameConfig.screenWidth >> 1, 8);
        graphics.setColor(fillColor);
        graphics.fillRect((GameConfig.screenWidth >> 2) + 2, 12,
                ((GameConfig.screenWidth >> 1) - 2) * PlayerStats.lightTimer / 160, 4);
        // The icon rides at the end of the fill.
        ImageUtil.drawCenteredImage(graphics, barIcon,
                (GameConfig.screenWidth >> 2) + 1 + ((GameConfig.screenWidth >> 1) - 2) * PlayerStats.lightTimer / 160, 7);
    }

    private void drawCenteredText(Graphics graphics, String text, int y) {
        // Centred on the screen and shifted by slideOffset, like the panels.
        ImageUtil.drawText(graphics, text,
                slideOffset + GameConfig.screenWidth / 2, y, 0, 16711422, 17);
    }

    /**
     * Draws the rows at font height plus 4 pixels apart (1 on width 128), centred and shifted by
     * slideOffset; rows equal to two fixed labels are red. The pointer sits left of the selected
     * row.
     */
    private void drawMenu(Graphics graphics, String[] items, int startY) {
        this.menuItemCount = items.length;
        int spacing = 4;
        if (GameConfig.screenWidth == 128) spacing = 1;

        for (int i = 0; i < this.menuItemCount; i++) {
            if (items[i].equals("更多游戏") || items[i].equals("QQ社区")) {
                ImageUtil.drawText(graphics, items[i],
                        slideOffset + GameConfig.screenWidth / 2,
                        startY + i * (ImageUtil.font.getHeight() + spacing),
                        0xff0000, 16711422, 17);
            } else {
                ImageUtil.drawText(graphics, items[i],
                        slideOffset + GameConfig.screenWidth / 2,
                        startY + i * (ImageUtil.font.getHeight() + spacing),
                        6684723, 0, 17);
            }
        }

        // menuCursor indexes items, so it must be below items.length. pointerImage must be loaded
        // whenever the cursor is shown.
        if (inputReady) {
            int selWidth = ImageUtil.font.stringWidth(items[this.menuCursor]);
            int cursorX = GameConfig.screenWidth / 2 - selWidth / 2
                    - pointerImage.getWidth() - 15;
            // The pointer never goes left of x 18.
            if (cursorX < 18) cursorX = 18;
            // Pointer y: the top of the selected row.
            int marqueeX = startY + 0
                    + this.menuCursor * (ImageUtil.font.getHeight() + spacing);

            // Width 128 draws the whole pointer image; others show one of four frames.
            if (GameConfig.screenWidth == 128) {
                ImageUtil.drawImage(graphics, pointerImage, cursorX, marqueeX);
            } else {
                int w = pointerImage.getWidth();
                int h = pointerImage.getHeight() / 4;
                ImageUtil.drawRegion(graphics, pointerImage, cursorX, marqueeX,
                        0, (animFrame % 4) * h, w, h);
            }
        }
    }

    /**
     * Draws a framed panel from panelRects, each {x, y, w, h} in wallImage: 0 to 3 the corners, 4
     * and 5 the top and bottom edges, 6 and 7 the left and right edges.
     */
    private void drawPanel(Graphics graphics, int width, int height) {
        // The panel is centred and moves sideways with slideOffset.
        int px = (GameConfig.screenWidth - width) / 2 + slideOffset;
        int py = (GameConfig.screenHeight - height) / 2;

        // Inner height and width between the corners.
        int midH = height
                - GameConfig.panelRects[0][3]
                - GameConfig.panelRects[2][3];
        int midW = width
                - 2 * GameConfig.panelRects[0][2];

        // Fill panel body
        graphics.setColor(0xf0d68d);
        // The body fill reaches one pixel under the edges so no gap shows.
        graphics.setClip(
                px + GameConfig.panelRects[6][2] - 1,
                py + GameConfig.panelRects[4][3] - 1,
                midW + 2, midH + 2);
        graphics.fillRect(
                px + GameConfig.panelRects[6][2] - 1,
                py + GameConfig.panelRects[4][3] - 1,
                midW + 2, midH + 2);

        // Without wallImage, which width 128 never loads, a plain filled and outlined rectangle is
        // drawn instead.
        if (wallImage == null) {
            // Fallback: simple bordered rect
            graphics.setColor(0xf0d68d);
            graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            graphics.fillRect(px, py, width, height);
            graphics.setColor(0x9D843C);
            graphics.drawRect(px, py, width, height);
            return;
        }

        // Draw corners
        ImageUtil.drawRegion(graphics, wallImage, px, py,
                GameConfig.panelRects[0][0], GameConfig.panelRects[0][1],
                GameConfig.panelRects[0][2], GameConfig.panelRects[0][3]);
        ImageUtil.drawRegion(graphics, wallImage,
                px + width - GameConfig.panelRects[1][2], py,
                GameConfig.panelRects[1][0], GameConfig.panelRects[1][1],
                GameConfig.panelRects[1][2], GameConfig.panelRects[1][3]);
        ImageUtil.drawRegion(graphics, wallImage, px,
                py + height - GameConfig.panelRects[2][3],
                GameConfig.panelRects[2][0], GameConfig.panelRects[2][1],
                GameConfig.panelRects[2][2], GameConfig.panelRects[2][3]);
        ImageUtil.drawRegion(graphics, wallImage,
                px + width - GameConfig.panelRects[3][2],
                py + height - GameConfig.panelRects[3][3],
                GameConfig.panelRects[3][0], GameConfig.panelRects[3][1],
                GameConfig.panelRects[3][2], GameConfig.panelRects[3][3]);

        // Draw horizontal tiles
        int hTiles = midW / GameConfig.panelRects[4][2];
        for (int i = 0; i < hTiles; i++) {
            ImageUtil.drawRegion(graphics, wallImage,
                    px + GameConfig.panelRects[0][2] + i * GameConfig.panelRects[4][2],
                    py,
                    GameConfig.panelRects[4][0], GameConfig.panelRects[4][1],
                    GameConfig.panelRects[4][2], GameConfig.panelRects[4][3]);
            ImageUtil.drawRegion(graphics, wallImage,
                    px + GameConfig.panelRects[2][2] + i * GameConfig.panelRects[5][2],
                    py + height - GameConfig.panelRects[5][3],
                    GameConfig.panelRects[5][0], GameConfig.panelRects[5][1],
                    GameConfig.panelRects[5][2], GameConfig.panelRects[5][3]);
        }
        // Draw remainder horizontal
        int hRemainder = midW % GameConfig.panelRects[4][2];
        if (hRemainder > 0) {
            ImageUtil.drawRegion(graphics, wallImage,
                    px + GameConfig.panelRects[0][2] + hTiles * GameConfig.panelRects[4][2],
                    py,
                    GameConfig.panelRects[4][0], GameConfig.panelRects[4][1],
                    hRemainder, GameConfig.panelRects[4][3]);
            ImageUtil.drawRegion(graphics, wallImage,
                    px + GameConfig.panelRects[2][2] + hTiles * GameConfig.panelRects[5][2],
                    py + height - GameConfig.panelRects[5][3],
                    GameConfig.panelRects[5][0], GameConfig.panelRects[5][1],
                    hRemainder, GameConfig.panelRects[5][3]);
        }

        // Draw vertical tiles
        int vTiles = midH / GameConfig.panelRects[6][3];
        // The side edges tile the same way over the inner height.
        for (int i = 0; i < vTiles; i++) {
            ImageUtil.drawRegion(graphics, wallImage,
                    px,
                    py + GameConfig.panelRects[0][3] + i * GameConfig.panelRects[6][3],
                    GameConfig.panelRects[6][0], GameConfig.panelRects[6][1],
                    GameConfig.panelRects[6][2], GameConfig.panelRects[6][3]);
            ImageUtil.drawRegion(graphics, wallImage,
                    px + width - GameConfig.panelRects[7][2],
                    py + GameConfig.panelRects[0][3] + i * GameConfig.panelRects[7][3],
                    GameConfig.panelRects[7][0], GameConfig.panelRects[7][1],
                    GameConfig.panelRects[7][2], GameConfig.panelRects[7][3]);
        }
        // Draw remainder vertical
        int vRemainder = midH % GameConfig.panelRects[6][3];
        if (vRemainder > 0) {
            ImageUtil.drawRegion(graphics, wallImage,
                    px,
                    py + GameConfig.panelRects[0][3] + vTiles * GameConfig.panelRects[6][3],
                    GameConfig.panelRects[6][0], GameConfig.panelRects[6][1],
                    GameConfig.panelRects[6][2], vRemainder);
            ImageUtil.drawRegion(graphics, wallImage,
                    px + width - GameConfig.panelRects[7][2],
                    py + GameConfig.panelRects[0][3] + midH / GameConfig.panelRects[7][3] * GameConfig.panelRects[7][3],
                    GameConfig.panelRects[7][0], GameConfig.panelRects[7][1],
                    GameConfig.panelRects[7][2], vRemainder);
        }
    }

    /**
     * Panel plus wrapped text; each width has its own panel size and text box, shifted by
     * slideOffset.
     */
    private void drawLabel(Graphics graphics, String label) {
        if (GameConfig.screenWidth == 128) {
            drawPanel(graphics, 120, GameConfig.screenHeight - 5);
            if (GameConfig.screenHeight == 128) {
                ImageUtil.drawWrappedText(graphics, label,
                        slideOffset + 10, 15, 102, 89, 0);
            } else if (GameConfig.screenHeight == 149) {
                ImageUtil.drawWrappedText(graphics, label,
                        slideOffset + 10, 15, 102, 89, 0);
            } else {
                ImageUtil.drawWrappedText(graphics, label,
                        slideOffset + 10, 28, 102, 98, 0);
            }
        } else if (GameConfig.screenWidth == 176) {
            drawPanel(graphics, 160, 204);
            ImageUtil.drawWrappedText(graphics, label,
                    slideOffset + 32, 44, 115, 130, 0);
        } else if (GameConfig.screenWidth == 208) {
            drawPanel(graphics, 160, 204);
            ImageUtil.drawWrappedText(graphics, label,
                    slideOffset + 42, 54, 128, 105, 0);
        } else if (GameConfig.screenWidth == 240) {
            drawPanel(graphics, 220, 260);
            ImageUtil.drawWrappedText(graphics, label,
                    slideOffset + 42, 74, 158, 185, 0);
        } else if (GameConfig.screenWidth == 320) {
            drawPanel(graphics, 260, 240);
            ImageUtil.drawWrappedText(graphics, label,
                    slideOffset + 62, 40, 198, 160, 0);
        } else if (GameConfig.screenWidth == 360) {
            drawPanel(graphics, 320, 430);
            ImageUtil.drawWrappedText(graphics, label,
                    slideOffset + 76, 178, 212, 320, 0);
        }
    }

    // ============================================================
    // Utility methods
    // ============================================================

    private static int getChapterTextColor() {
        // One colour per stage pair; stages outside 0 to 15 get grey.
        switch (currentStage) {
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

    /**
     * Turns a screen-space y at map scale into its position on the display by removing the camera
     * offset.
     */
    public static int toScreenY(int x) {
        return x - cameraY;
    }

    /**
     * Grid to pixels: x 64 on a 240-wide screen gives 64 * 240 >> 7 = 120.
     */
    public static int scaleX(int x) {
        return (x * GameConfig.screenWidth) >> 7;
    }

    /**
     * Same scaling on the height: y 64 on a 320-high screen gives 160.
     */
    public static int scaleY(int y) {
        return (y * GameConfig.screenHeight) >> 7;
    }
}
