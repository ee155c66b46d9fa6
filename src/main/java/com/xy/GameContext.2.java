package com.xy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;
import unnamed.Layer;
import unnamed.SmsSender;
import unnamed.SpriteSheet;

/**
 * Canvas and game thread in one. Each loop runs one step of the state machine selected by
 * currentState, then paints. Nearly every state counts its frames in enterCount and does its setup
 * when that count is 1.
 */
public final class GameContext extends Canvas implements Runnable {

    private static GameContext instance = null;
    private static ImageLoader appContext;
    public static boolean active;
    private static Effect currentScreen;
    public static Effect focusedScreen;
    private int xScale;
    private int cursorY;
    public static int displayMode;
    public static int lastKey;
    private int cursor;
    /**
     * Set after a bought or free revive, so the next stage setup places an alert marker instead of
     * a plain one.
     */
    private static boolean inMenu;
    private AudioPlayer gameStore;
    private static AudioPlayer overlayPanel;
    private AudioPlayer infoPanel;
    /**
     * When it is 2 or more, a revive offered on the results screen is granted without a purchase.
     */
    private static byte freeReviveCount = 0;
    private boolean soundEnabled;
    public static Layer flagAnim;
    private Layer animator;
    private Layer hudLayer;
    private boolean dirty;
    private Layer bigAnim;
    private String bannerText = "";
    private SpriteSheet cursorBar;
    private Image backgroundImage2;
    private Image overlayImage;
    private boolean drawEnabled = true;
    public static boolean blinkEnabled = false;
    private static int sessionTicks = 0;
    public static int animFrame = 0;
    /**
     * Frames spent in the current state. The value 1 marks the first frame, where each state does
     * its one-time setup. Writing a larger value skips that setup.
     */
    private static int enterCount = 0;
    public SoundPlayer hudRenderer = new SoundPlayer();
    private int pauseTimer;
    private boolean inputReady = false;
    private int timer;
    /**
     * Cursor position in whichever menu is open. Each menu state resets it on its first frame: to
     * 0 for most lists, and to 1 for confirmations so the second option is preselected.
     */
    private byte gameState;
    private Thread gameThread;
    public static boolean paused = false;
    private boolean stopRequested = false;
    public static byte currentState;
    public static byte nextState;
    public static byte previousKey;
    /**
     * State that the pause menu resumes into. Gameplay sets it to 14 and the boss fight sets it to
     * 18.
     */
    private static byte leftSoftKey;
    private static byte fallbackState;
    /**
     * Records where the help screens were opened from: 0 from the main menu, 1 from the pause
     * menu. It picks where back returns to and whether menu music plays.
     */
    private byte choiceIndex;
    public static byte screenState = 0;
    private TypewriterText backgroundView;
    private int tickCount;
    private IntroScreen introScreen;
    public static int cameraY;
    public static boolean debugMode;
    private int hitCounter;
    private Stage1View bossStage;
    private Stage2View helpScreen;
    private Stage3View optionsScreen;
    private BossScreen levelScreen;
    private Stage5View pauseScreen;
    private Boss5 gameOverScreen;
    private Boss6 rankScreen;
    private Stage8View aboutScreen;
    private Image heroImage;
    private Image cloudImage;
    private Image barIcon;
    private Image boxImage;
    private Image doorImage;
    private Image cloudImage2;
    private Image arrowImage;
    private Image wallImage;
    private Image floorImage;
    public static Image numberImage;
    public static Image bannerImage;
    public static Image frameImage;
    public static Image buttonImage;
    public static Image icon3;
    private Image frameImage2;
    private Image scrollImage;
    private Image hintImage;
    public static Image[] numberImages = new Image[19];
    /**
     * Makes state 38 re-enter the state it returns to from scratch, then is cleared.
     */
    private boolean noLeafFound = false;

    public final void run() {
        Thread thread = Thread.currentThread();
        // Main loop: one step of the current state per frame, about 60 ms each.
        while (thread == this.gameThread && !this.stopRequested) {
            long startTime = System.currentTimeMillis();
            if (!paused) {
                // Garbage collection is forced before the step whenever free heap drops under
                // 30000 bytes, so image loads in the step have room.
                if (Runtime.getRuntime().freeMemory() < 30000L) {
                    System.gc();
                }

                // Counts every unpaused frame across all states. The timers use animFrame % 16, so
                // they tick about once per 16 × 60 ms ≈ 0.96 s.
                ++animFrame;
                switch(currentState) {
                    case 0:
                        if (this.introScreen == null) {
                            this.introScreen = new IntroScreen(this);
                            this.hudRenderer.loadTracks();
                        }

                        if (this.introScreen != null) {
                            this.introScreen.update();
                        }
                        break;
                    case 2:
                        // The floor is always loaded, while box and wall images are skipped on
                        // 128-pixel screens. The game then moves on to the title screen.
                        this.floorImage = ImageUtil.loadImage(GameConfig.resourcePath + "p15");
                        if (GameConfig.screenWidth != 128) {
                            this.boxImage = ImageUtil.loadImage(GameConfig.resourcePath + "p8");
                            this.wallImage = ImageUtil.loadImage(GameConfig.resourcePath + "p14");
                        }

                        this.loadOpenImage();
                        setState((byte)8, true);
                        break;
                    case 6:
                        // First frame: the cached intro screen is released and the overlay dropped
                        // before this screen runs.
                        ++enterCount;
                        if (enterCount == 1) {
                            if (IntroScreen.cachedScreen != null) {
                                IntroScreen.cachedScreen.release();
                                IntroScreen.cachedScreen = null;
                            }

                            IntroScreen.cachedOverlay = null;
                        }

                        ImageUtil.setAnimParams(-1, 2);
                        if (KeyState.keyStates[5] == 1) {
                            setState((byte)8, true);
                            break;
                        }

                        if (((Layer) null).getFrame() == 28) {
                            ((Layer) null).setFinished(true);
                            setState((byte)8, true);
                        }

                        this.hudRenderer.play(GameConfig.musicLoops[13], -1);
                        break;
                    case 8:
                        ++enterCount;
                        // The title screen frees the intro caches once. boxImage is loaded only if
                        // it is still missing on wide screens.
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

                        if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                            setState((byte)9, true);
                        }

                        this.hudRenderer.play(GameConfig.musicLoops[13], -1);
                        break;
                    case 9:
                        ++enterCount;
                        this.hudRenderer.play(GameConfig.musicLoops[13], -1);
                        this.updateFade();
                        // First frame of the main menu: game images are dropped, stage progress is
                        // reset and the cursor is put on the first item. Memory is then collected.
                        if (enterCount == 1) {
                            clampSpeed();
                            this.heroImage = null;
                            this.cloudImage = null;
                            this.boxImage = null;
                            this.unloadImages();
                            PlayerStats.resetStage();
                            this.loadOpenImage();
                            this.gameState = 0;
                            System.gc();
                        } else {
                            ImageUtil.setAnimParams(0, -1);
                            if (this.inputReady) {
                                this.moveCursor(GameConfig.mainMenuItems.length);
                                // Keys 4 and 6 both act as confirm throughout, key 5 as back, and
                                // keys 0 and 1 as left and right.
                                if (KeyState.keyStates[4] != 1 && KeyState.keyStates[6] != 1) {
                                    break;
                                }

                                switch(this.gameState) {
                                    case 0:
                                        // The old image is dropped before the new one loads, so
                                        // both are not held at once.
                                        PlayerStats.focusedScreen = null;
                                        PlayerStats.focusedScreen = ImageUtil.loadImage(GameConfig.resourcePath + "c0");
                                        setState((byte)11, true);
                                        // Starting a game needs either ReviveService enabled or
                                        // item 0 ready. Otherwise music stops and a purchase is
                                        // tried. On success both musicFiles flags are set and
                                        // saved. On failure the menu is shown again.
                                        if (!ReviveService.isEnabled() && !ReviveService.isReady(0)) {
                                            SoundPlayer.stopPlayer();
                                            this.noLeafFound = true;
                                            if (ReviveService.purchase(0)) {
                                                GameConfig.musicFiles[0] = 1;
                                                GameConfig.musicFiles[1] = 1;
                                                this.saveLeafData();
                                            } else {
                                                setState((byte)9, true);
                                                // The failed purchase returns to the menu.
                                                // enterCount is forced past 1, so on the next frame
                                                // state 9 counts 11 and skips its unload-and-reset
                                                // setup.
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
                        this.updateZoneBrowse();
                        break;
                    case 11:
                        this.updateStageSelect();
                        break;
                    case 12:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.dirty = true;
                            this.backgroundView = null;
                            if (GameConfig.screenWidth == 128) {
                                // The texture index is screenState / 2 because screen states come
                                // in pairs: an even one for the stage and an odd one for its boss.
                                // For example, screenState 5 uses texture 2. Only these six screen
                                // widths are laid out, and backgroundView must be set before the
                                // calls below.
                                this.backgroundView = new TypewriterText(TextResources.textures[screenState / 2], 20, 25, 90);
                            } else if (GameConfig.screenWidth == 176) {
                                this.backgroundView = new TypewriterText(TextResources.textures[screenState / 2], 34, 65, 112);
                            } else if (GameConfig.screenWidth == 208) {
                                this.backgroundView = new TypewriterText(TextResources.textures[screenState / 2], 44, 80, 132);
                            } else if (GameConfig.screenWidth == 240) {
                                this.backgroundView = new TypewriterText(TextResources.textures[screenState / 2], 54, 108, 132);
                            } else if (GameConfig.screenWidth == 320) {
                                this.backgroundView = new TypewriterText(TextResources.textures[screenState / 2], 54, 84, 204);
                            } else if (GameConfig.screenWidth == 360) {
                                this.backgroundView = new TypewriterText(TextResources.textures[screenState / 2], 66, 216, 218);
                            }

                            this.backgroundView.setLineHeight(22);
                            this.backgroundView.setSpeed(2);
                            this.unloadZone();
                            if (this.arrowImage == null && GameConfig.screenWidth != 128) {
                                this.arrowImage = ImageUtil.loadImage(GameConfig.resourcePath + "p12");
                            }

                            // The timer first runs 531 frames, from -360 up past 170. After that
                            // it wraps to -550, giving 721-frame cycles.
                            this.timer = -360;
                            ImageUtil.resetAnim();
                        } else {
                            ImageUtil.setAnimParams(0, 2);
                            ++this.timer;
                            if (this.timer > 170) {
                                this.timer = -550;
                            }

                            // Back skips the story; confirm advances it a line. Once the text has
                            // no more lines, the stage starts.
                            if (KeyState.keyStates[5] == 1) {
                                inMenu = false;
                                setState((byte)13, true);
                            }

                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                if (this.backgroundView.advance()) {
                                    inMenu = false;
                                    setState((byte)13, true);
                                } else if (this.dirty && this.backgroundView.lineIndex == 2) {
                                    this.dirty = false;
                                }
                            }
                        }

                        this.hudRenderer.play(GameConfig.musicLoops[14], -1);
                        break;
                    case 13:
                        ++enterCount;
                        ImageUtil.setAnimParams(0, -1);
                        if (enterCount == 1) {
                            this.unloadZone();
                            this.hudLayer = null;
                            this.arrowImage = null;
                            this.releaseStages();
                            // screenState is saved and put back around the per-run resets below.
                            byte savedScreenState = screenState;
                            this.hitCounter = 0;
                            debugMode = false;
                            this.drawEnabled = true;
                            blinkEnabled = false;
                            sessionTicks = 0;
                            screenState = (byte)savedScreenState;
                            if (this.barIcon == null) {
                                this.barIcon = ImageUtil.loadImage(GameConfig.resourcePath + "p6");
                            }

                            // Screens 128 wide never load these images, and frameImage is skipped
                            // at 176 as well. Code that draws them must allow for null.
                            if (numberImage == null && GameConfig.screenWidth != 128) {
                                numberImage = ImageUtil.loadImage(GameConfig.resourcePath + "p25");
                            }

                            if (bannerImage == null) {
                                bannerImage = ImageUtil.loadImage(GameConfig.resourcePath + "p26");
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

                            switch(screenState) {
                                case 0:
                                case 1:
                                    // An already loaded map image is kept. The map is only cleared
                                    // and reloaded when none is held, for example after state 15
                                    // or 9 released it.
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_0"));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_0.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    // Map heights are written in units of a 320-pixel-high screen
                                    // and scaled to the real height, multiplying before dividing
                                    // to keep precision. For example, at a height of 208: 2880 ×
                                    // 208 / 320 = 1872.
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
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_" + screenState / 2));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_2_0.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 2976 * GameConfig.screenHeight / 320;
                                    break;
                                case 5:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_" + screenState / 2));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_2_1.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 2976 * GameConfig.screenHeight / 320;
                                    break;
                                case 6:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_" + screenState / 2));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_3.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 2976 * GameConfig.screenHeight / 320;
                                    break;
                                case 7:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        Viewport.setMapImage(ImageUtil.loadImage(GameConfig.resourcePath + "stage_" + screenState / 2));
                                        Viewport.loadMap(GameConfig.resourcePath + "stage_3_1.bin", true);
                                        Viewport.setViewSize(GameConfig.screenWidth, GameConfig.screenHeight);
                                    }

                                    Viewport.mapHeight = 2976 * GameConfig.screenHeight / 320;
                                    break;
                                case 8:
                                    if (Viewport.mapImage == null) {
                                        Viewport.clear();
                                        // Narrow 128-pixel screens use the stage_6 map here in
                                        // place of stage_3.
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
                                    // These two screens clear the viewport without loading a map
                                    // image.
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
                            this.hintImage = null;
                            // hintImage is reloaded on every setup. scrollImage is kept if already
                            // loaded, so pairs sharing a file reuse it.
                            switch(screenState) {
                                case 0:
                                case 1:
                                    this.hintImage = ImageUtil.loadImage(GameConfig.resourcePath + "view_0_0");
                                    break;
                                case 2:
                                case 3:
                                    if (this.scrollImage == null) {
                                        this.scrollImage = ImageUtil.loadImage(GameConfig.resourcePath + "view_4");
                                    }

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
                            this.loadStageImages();
                            Viewport.scrollOffset = 0;
                            Effect effect;
                            if ((effect = findEnemy(PlayerStats.stageIndex)) != null) {
                                // The marker's x sits on a 128-unit-wide scale: half the enemy
                                // width, scaled from screen pixels, added to its left edge. For
                                // example, width 60 on a 240-wide screen gives 60 × 128 / 240 / 2
                                // = 16. Markers right of 64, the middle of that scale, use
                                // direction 0.
                                int markerX = effect.left + (effect.width << 7) / GameConfig.screenWidth / 2;
                                int direction = 1;
                                if (markerX > 64) {
                                    direction = 0;
                                }

                                // After a revive, the start marker is an alert marker.
                                if (inMenu) {
                                    PlayerStats.addAlertMarker((byte)0, direction, markerX, effect.top + 2);
                                } else {
                                    PlayerStats.addMarker((byte)0, direction, markerX, effect.top + 2);
                                }

                                PlayerStats.updateStats();
                            }

                            // The camera start depends on stageIndex. At -4 it is the top. At -3
                            // and -2 the enemy sits 9/10 down the screen. At -1 it is the far end
                            // of a map twice mapHeight. Other values keep the last cameraY. A
                            // negative result is clamped to 0.
                            switch(PlayerStats.stageIndex) {
                                case -4:
                                    cameraY = 0;
                                    break;
                                case -3:
                                case -2:
                                    cameraY = scaleY(effect.top) - GameConfig.screenHeight * 9 / 10;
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

                            updateScroll();
                            System.gc();
                            this.hudRenderer.play(GameConfig.musicLoops[12], 1);
                        } else {
                            PlayerStats.updateStats();
                            // The stage intro waits for confirm before play starts in state 14.
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                setState((byte)14, true);
                            }
                        }

                        updateScroll();
                        break;
                    case 14:
                        ++enterCount;
                        ImageUtil.setAnimParams(-1, 1);
                        // Pausing from here resumes gameplay in state 14.
                        leftSoftKey = 14;
                        if (enterCount == 1) {
                            currentScreen = null;
                            focusedScreen = null;
                            // The two markers bound the stage. Passing the -5 marker's top ends
                            // the level. Being between the two fires the checkpoint once.
                            currentScreen = findEnemy(-4);
                            focusedScreen = findEnemy(-5);
                            PlayerStats.phaseCode = 1;
                            // Each stage starts with a full clock.
                            PlayerStats.timeLeft = PlayerStats.timeLimit;
                        } else {
                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)16, true);
                            }

                            // The first-play hint appears only on the second frame of the first
                            // stage at stageIndex -1, and only while scoreFlags[0] is 0. State 40
                            // sets that flag and saves it, so the hint appears once.
                            if (screenState == 0 && PlayerStats.stageIndex == -1 && enterCount == 2 && GameConfig.scoreFlags[0] == 0) {
                                setState((byte)40, true);
                            }

                            // One time unit is taken every 16 frames. When the clock runs out,
                            // energy is zeroed and the game goes to the time-out state 19 with
                            // phaseCode 12.
                            if (animFrame % 16 == 0) {
                                --PlayerStats.timeLeft;
                            }

                            if (PlayerStats.timeLeft <= 0) {
                                setState((byte)19, true);
                                PlayerStats.timeLeft = 0;
                                PlayerStats.energy = 0;
                                PlayerStats.phaseCode = 12;
                            }

                            if (screenState == 5 && this.optionsScreen != null) {
                                this.optionsScreen.update();
                            }

                            PlayerStats.updateStats();
                            this.updateBullets();
                            // When a hint state is pending, the end-of-stage checks are skipped
                            // this frame, so they cannot replace it.
                            if (nextState == 40 || nextState == 41 || nextState == 42 || nextState == 44) {
                                break;
                            }

                            // Progress decreases toward the end of the stage. Dropping below the
                            // end marker's top starts the stage-end sequence, except when the boss
                            // state is current.
                            if (focusedScreen != null && PlayerStats.progress < focusedScreen.top && currentState != 18) {
                                setState((byte)15, true);
                            }

                            // checkpointPending makes this fire only once per pass between the two
                            // markers.
                            if (currentScreen != null && PlayerStats.progress < currentScreen.top && focusedScreen != null && PlayerStats.progress > focusedScreen.top && PlayerStats.checkpointPending) {
                                PlayerStats.checkpointPending = false;
                                PlayerStats.phaseCode = 13;
                            }
                        }

                        updateScroll();
                        this.drawStageIcon();
                        break;
                    case 15:
                        ++enterCount;
                        if (enterCount == 1) {
                            System.gc();
                        } else {
                            // Even screen states end the stage after 32 frames. Odd ones scroll
                            // the camera up 3 px per frame and then hand over to the boss fight.
                            if (screenState % 2 == 0) {
                                PlayerStats.showing = true;
                                if (enterCount > 32) {
                                    setState((byte)17, true);
                                }
                            } else {
                                cameraY -= 3;
                                if (cameraY < 0) {
                                    cameraY = 0;
                                }

                                // HUD images and these numberImages entries are released and
                                // collected on frame 22, one frame before the boss view is built
                                // on frame 23.
                                if (enterCount == 22) {
                                    numberImage = null;
                                    this.barIcon = null;
                                    buttonImage = null;
                                    numberImages[4] = null;
                                    numberImages[5] = null;
                                    numberImages[6] = null;
                                    numberImages[8] = null;
                                    numberImages[9] = null;
                                    numberImages[11] = null;
                                    numberImages[12] = null;
                                    numberImages[13] = null;
                                    numberImages[15] = null;
                                    System.gc();
                                }

                                if (enterCount == 23) {
                                    // Exactly one boss view is created, chosen by the odd
                                    // screenState. State 18 then updates that same view, so the
                                    // view must exist before state 18 runs.
                                    this.releaseStages();
                                    switch(screenState) {
                                        case 1:
                                            this.bossStage = new Stage1View(80);
                                            break;
                                        case 3:
                                            this.helpScreen = new Stage2View(80);
                                            break;
                                        case 5:
                                            this.optionsScreen = new Stage3View(80);
                                            break;
                                        case 7:
                                            this.levelScreen = new BossScreen(80);
                                            break;
                                        case 9:
                                            this.pauseScreen = new Stage5View(80);
                                            break;
                                        case 11:
                                            this.gameOverScreen = new Boss5(80);
                                            break;
                                        case 13:
                                            this.rankScreen = new Boss6(80);
                                            break;
                                        case 15:
                                            this.aboutScreen = new Stage8View(80);
                                            break;
                                        default:
                                            break;
                                    }

                                    setState((byte)18, true);
                                }
                            }

                            PlayerStats.updateStats();
                            this.updateBullets();
                        }

                        updateScroll();
                        if (screenState % 2 == 0) {
                            this.hudRenderer.play(GameConfig.musicLoops[11], 1);
                        } else {
                            this.hudRenderer.play(GameConfig.musicLoops[8], 1);
                        }
                        break;
                    case 16:
                        ++enterCount;
                        if (enterCount == 1) {
                            // The pause menu opens with the cursor on resume.
                            this.gameState = 0;
                        }

                        ImageUtil.setAnimParams(0, 3);
                        this.updateFade();
                        if (this.inputReady) {
                            this.moveCursor(GameConfig.pauseMenuItems.length);
                            if (KeyState.keyStates[4] != 1 && KeyState.keyStates[6] != 1) {
                                if (KeyState.keyStates[5] == 1) {
                                    // Back and the first option both return to the state recorded
                                    // in leftSoftKey.
                                    setState(leftSoftKey, false);
                                }
                            } else {
                                switch(this.gameState) {
                                    case 0:
                                        setState(leftSoftKey, false);
                                        break;
                                    case 1:
                                        PlayerStats.resetStage();
                                        inMenu = false;
                                        setState((byte)13, true);
                                        break;
                                    case 2:
                                        // Sound toggles between volume 0 and volume 3, and the
                                        // choice is saved at once.
                                        if (SoundPlayer.volume == 0) {
                                            SoundPlayer.volume = 3;
                                        } else {
                                            SoundPlayer.volume = 0;
                                        }

                                        this.saveSettings();
                                        break;
                                    case 3:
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

                        // The pause menu keeps music stopped on every frame.
                        SoundPlayer.stopPlayer();
                        break;
                    case 17:
                        this.updateGame();
                        break;
                    case 18:
                        ++enterCount;
                        ImageUtil.setAnimParams(-1, 1);
                        // Pausing from here resumes the boss fight in state 18.
                        leftSoftKey = 18;
                        // Drawing is switched off after the boss fight's first 20 frames.
                        if (enterCount > 20) {
                            this.drawEnabled = false;
                        }

                        // While blinking, displayMode and lastKey take random offsets of ±1 to ±3
                        // each frame. This lasts until sessionTicks passes 24, and both are reset
                        // to 0 otherwise.
                        if (blinkEnabled) {
                            if (++sessionTicks > 24) {
                                blinkEnabled = false;
                            }

                            displayMode = ImageUtil.randomInt(1, 3);
                            lastKey = ImageUtil.randomInt(1, 3);
                            if (ImageUtil.randomInt(0, 1) == 0) {
                                displayMode = -displayMode;
                            }

                            if (ImageUtil.randomInt(0, 1) == 0) {
                                lastKey = -lastKey;
                            }
                        } else {
                            displayMode = 0;
                            lastKey = 0;
                        }

                        if (enterCount != 1) {
                            // hitCounter counts frames while debugMode is set. Past 20 frames the
                            // fight ends in state 17.
                            if (debugMode) {
                                ++this.hitCounter;
                            }

                            if (this.hitCounter > 20) {
                                setState((byte)17, true);
                            }

                            // The clock keeps running in the boss fight under the same rule as
                            // state 14.
                            if (animFrame % 16 == 0) {
                                --PlayerStats.timeLeft;
                            }

                            if (PlayerStats.timeLeft <= 0) {
                                setState((byte)19, true);
                                PlayerStats.timeLeft = 0;
                                PlayerStats.energy = 0;
                                PlayerStats.phaseCode = 12;
                            }

                            PlayerStats.updateStats();
                            this.updateBullets();
                            switch(screenState) {
                                case 1:
                                    this.bossStage.update();
                                    break;
                                case 3:
                                    this.helpScreen.update();
                                    break;
                                case 5:
                                    this.optionsScreen.update();
                                    break;
                                case 7:
                                    this.levelScreen.update();
                                    break;
                                case 9:
                                    this.pauseScreen.update();
                                    break;
                                case 11:
                                    this.gameOverScreen.update();
                                    break;
                                case 13:
                                    this.rankScreen.update();
                                    break;
                                case 15:
                                    this.aboutScreen.update();
                                    break;
                                default:
                                    break;
                            }

                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)16, true);
                            }
                        }

                        updateScroll();
                        this.hudRenderer.play(GameConfig.musicLoops[9], -1);
                        break;
                    case 19:
                        ++enterCount;
                        if (enterCount != 1) {
                            PlayerStats.updateStats();
                            this.drawStageIcon();
                        }
                        break;
                    case 20:
                        ++enterCount;
                        if (enterCount != 1 && (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1)) {
                            // With lives left, confirm restarts the stage. Otherwise cursor
                            // becomes 1, so a later success screen in state 56 routes to state 32.
                            if (PlayerStats.reviveCount > 0) {
                                inMenu = false;
                                setState((byte)13, true);
                            } else {
                                this.cursor = 1;
                                if (ReviveService.isReady(0)) {
                                    // A granted revive, free or bought, restores the stage with 3
                                    // lives and 50 extra coins and gold, and marks the restart as
                                    // a revive.
                                    if (freeReviveCount >= 2) {
                                        restoreStage();
                                        PlayerStats.reviveCount = 3;
                                        PlayerStats.coins += 50;
                                        PlayerStats.gold += 50;
                                        inMenu = true;
                                        setState((byte)13, true);
                                    } else {
                                        this.noLeafFound = true;
                                        // This message is shown only when freeReviveCount is
                                        // exactly 1, before the purchase is attempted.
                                        if (freeReviveCount == 1) {
                                            SmsSender.loadRecord("||恭喜您已开启了免费原地复活功能！");
                                        }

                                        if (ReviveService.purchase(1)) {
                                            restoreStage();
                                            PlayerStats.reviveCount = 3;
                                            PlayerStats.coins += 50;
                                            PlayerStats.gold += 50;
                                            inMenu = true;
                                            setState((byte)13, true);
                                        } else {
                                            setState((byte)32, true);
                                        }
                                    }
                                } else {
                                    this.noLeafFound = true;
                                    // Without item 0 ready, purchase 0 is offered first. On
                                    // success the flags are set and saved and the game goes to
                                    // state 32. On failure stage progress is reset and the main
                                    // menu is shown.
                                    if (ReviveService.purchase(0)) {
                                        setState((byte)32, true);
                                        GameConfig.musicFiles[0] = 1;
                                        GameConfig.musicFiles[1] = 1;
                                        this.saveLeafData();
                                    } else {
                                        setState((byte)9, true);
                                        PlayerStats.resetStage();
                                    }
                                }
                            }
                        }

                        ImageUtil.setAnimParams(0, -1);
                        break;
                    case 21:
                        ++enterCount;
                        ImageUtil.setAnimParams(0, -1);
                        this.updateFade();
                        if (enterCount == 1) {
                            // The results screen counts the score down by 100 and gold up by 1 per
                            // frame. Counting stops only on exact equality, so startScore −
                            // targetScore must be a multiple of 100. Confirm before the end jumps
                            // straight to the final values.
                            PlayerStats.displayScore = PlayerStats.startScore;
                        }

                        if (this.inputReady) {
                            if (PlayerStats.displayScore > PlayerStats.targetScore) {
                                PlayerStats.displayScore -= 100;
                            }

                            if (PlayerStats.displayGold < PlayerStats.gold) {
                                ++PlayerStats.displayGold;
                            }

                            if (PlayerStats.displayScore == PlayerStats.targetScore && PlayerStats.displayGold == PlayerStats.gold) {
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    // After the first stage, the screen in state 45 is shown once,
                                    // guarded by scoreFlags[4], before the unlock check.
                                    if (screenState == 0 && GameConfig.scoreFlags[4] == 0) {
                                        GameConfig.scoreFlags[4] = 1;
                                        this.saveSettings();
                                        setState((byte)45, true);
                                    } else {
                                        this.checkStageUnlock();
                                    }
                                }
                            } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                PlayerStats.displayScore = PlayerStats.targetScore;
                                PlayerStats.displayGold = PlayerStats.gold;
                            }
                        }
                        break;
                    case 22:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.gameState = 0;
                        }

                        ImageUtil.setAnimParams(0, 3);
                        this.updateFade();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.gameState) {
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

                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)9, true);
                            }
                        }

                        this.hudRenderer.play(GameConfig.musicLoops[13], -1);
                        break;
                    case 23:
                        this.updateSubMenu();
                        break;
                    case 24:
                        ++enterCount;
                        break;
                    case 25:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.gameState = 0;
                        }

                        ImageUtil.setAnimParams(0, 3);
                        this.updateFade();
                        if (this.inputReady) {
                            this.moveCursor(GameConfig.settingsMenuItems.length);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.gameState) {
                                    case 0:
                                        if (SoundPlayer.volume == 0) {
                                            SoundPlayer.volume = 3;
                                        } else {
                                            SoundPlayer.volume = 0;
                                        }

                                        this.saveSettings();
                                        break;
                                    case 1:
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
                            // The reset confirmation preselects the second option. Save data is
                            // only reset when the first option is chosen explicitly.
                            this.gameState = 1;
                        }

                        ImageUtil.setAnimParams(0, 3);
                        this.updateFade();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.gameState) {
                                    case 0:
                                        setState((byte)25, true);
                                        this.resetSaveData();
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

                        this.hudRenderer.play(GameConfig.musicLoops[13], -1);
                        break;
                    case 27:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.gameState = 0;
                        }

                        ImageUtil.setAnimParams(0, 3);
                        this.updateFade();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.gameState) {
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

                        // Menu music plays only when help was opened from the main menu. From the
                        // pause menu it stays silent.
                        if (this.choiceIndex == 0) {
                            this.hudRenderer.play(GameConfig.musicLoops[13], -1);
                        }
                        break;
                    case 28:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.gameState = 0;
                            ImageUtil.resetAnim();
                        }

                        ImageUtil.setAnimParams(-1, 3);
                        this.updateFade();
                        if (this.inputReady) {
                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)27, true);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.moveLeft();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.moveRight();
                            }
                        }

                        if (this.choiceIndex == 0) {
                            this.hudRenderer.play(GameConfig.musicLoops[13], -1);
                        }
                        break;
                    case 29:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.gameState = 0;
                            ImageUtil.resetAnim();
                        }

                        ImageUtil.setAnimParams(-1, 3);
                        this.updateFade();
                        if (this.inputReady) {
                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)27, true);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.moveLeft();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.moveRight();
                            }
                        }

                        if (this.choiceIndex == 0) {
                            this.hudRenderer.play(GameConfig.musicLoops[13], -1);
                        }
                        break;
                    case 30:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.gameState = 0;
                            ImageUtil.resetAnim();
                        }

                        ImageUtil.setAnimParams(-1, 3);
                        this.updateFade();
                        if (this.inputReady) {
                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)9, true);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.moveLeft();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.moveRight();
                            }
                        }

                        this.hudRenderer.play(GameConfig.musicLoops[13], -1);
                        break;
                    case 31:
                        ++enterCount;
                        if (enterCount == 1) {
                            // The quit-to-menu confirmation preselects the second option, which
                            // returns to the pause menu.
                            this.gameState = 1;
                        }

                        ImageUtil.setAnimParams(0, 3);
                        this.updateFade();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.gameState) {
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

                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)16, true);
                            }
                        }
                        break;
                    case 32:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.gameState = 0;
                        }

                        ImageUtil.setAnimParams(0, -1);
                        this.updateFade();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.gameState) {
                                    case 0:
                                        PlayerStats.resetStage();
                                        inMenu = false;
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
                            // Choosing the first option sets stopRequested, which ends the loop
                            // and exits the application. The second option is preselected.
                            this.gameState = 1;
                        }

                        ImageUtil.setAnimParams(0, 3);
                        this.updateFade();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.gameState) {
                                    case 0:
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

                        this.hudRenderer.play(GameConfig.musicLoops[13], -1);
                        break;
                    case 34:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.gameState = 1;
                        }

                        ImageUtil.setAnimParams(0, 3);
                        this.updateFade();
                        if (this.inputReady) {
                            this.moveCursor(2);
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                switch(this.gameState) {
                                    case 0:
                                        this.stopRequested = true;
                                        // This exit also sets active to true, unlike state 33.
                                        active = true;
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
                        ImageUtil.setAnimParams(0, -1);
                        if (enterCount == 1) {
                            // Finishing screen 1, 9 or 15 sets a levelFlags entry and banner text.
                            // The flags are saved on the first frame.
                            switch(screenState) {
                                case 1:
                                    GameConfig.levelFlags[1] = 1;
                                    this.bannerText = "美羊羊";
                                    break;
                                case 9:
                                    GameConfig.levelFlags[2] = 1;
                                    this.bannerText = "懒羊羊";
                                    break;
                                case 15:
                                    GameConfig.levelFlags[3] = 1;
                                    this.bannerText = "潇洒哥";
                                    break;
                                default:
                                    break;
                            }

                            this.saveFlags();
                        } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                            this.checkStageUnlock();
                        }
                        break;
                    case 36:
                        ++enterCount;
                        ImageUtil.setAnimParams(0, -1);
                        if (enterCount == 1) {
                            this.loadZoneSprites();
                            this.saveFlags();
                        } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                            setState((byte)11, true);
                        }
                        break;
                    case 37:
                        ++enterCount;
                        if (enterCount == 1) {
                            this.unloadImages();
                            this.soundEnabled = true;
                            this.backgroundView = null;
                            if (GameConfig.screenWidth == 128) {
                                // The ending uses the last text in TextResources.textures, with a
                                // different y value than state 12 at width 176.
                                this.backgroundView = new TypewriterText(TextResources.textures[TextResources.textures.length - 1], 20, 25, 90);
                            } else if (GameConfig.screenWidth == 176) {
                                this.backgroundView = new TypewriterText(TextResources.textures[TextResources.textures.length - 1], 34, 80, 112);
                            } else if (GameConfig.screenWidth == 208) {
                                this.backgroundView = new TypewriterText(TextResources.textures[TextResources.textures.length - 1], 44, 80, 132);
                            } else if (GameConfig.screenWidth == 240) {
                                this.backgroundView = new TypewriterText(TextResources.textures[TextResources.textures.length - 1], 54, 108, 132);
                            } else if (GameConfig.screenWidth == 320) {
                                this.backgroundView = new TypewriterText(TextResources.textures[TextResources.textures.length - 1], 54, 84, 204);
                            } else if (GameConfig.screenWidth == 360) {
                                this.backgroundView = new TypewriterText(TextResources.textures[TextResources.textures.length - 1], 66, 216, 218);
                            }

                            this.backgroundView.setLineHeight(22);
                            this.backgroundView.setSpeed(2);
                            this.unloadZone();
                            if (this.arrowImage == null && GameConfig.screenWidth != 128) {
                                this.arrowImage = ImageUtil.loadImage(GameConfig.resourcePath + "p12");
                            }

                            this.timer = -360;
                            ImageUtil.resetAnim();
                        } else {
                            ImageUtil.setAnimParams(0, 2);
                            ++this.timer;
                            if (this.timer > 170) {
                                this.timer = -550;
                            }

                            if (KeyState.keyStates[5] == 1) {
                                this.checkLeafCount();
                            }

                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                if (this.backgroundView.advance()) {
                                    this.checkLeafCount();
                                } else if (this.soundEnabled && this.backgroundView.lineIndex == 3) {
                                    this.soundEnabled = false;
                                }
                            }
                        }

                        // A musicLoops[10] value of -1 falls back to the menu track.
                        if (GameConfig.musicLoops[10] == -1) {
                            this.hudRenderer.play(GameConfig.musicLoops[13], -1);
                        } else {
                            this.hudRenderer.play(GameConfig.musicLoops[10], -1);
                        }
                        break;
                    case 38:
                        ++enterCount;
                        ImageUtil.setAnimParams(0, -1);
                        if (enterCount == 1) {
                            SoundPlayer.stopPlayer();
                        } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                            // The state before this screen is restored. When noLeafFound is set it
                            // is re-entered from scratch, and the flag is cleared.
                            if (this.noLeafFound) {
                                setState(previousKey, true);
                                this.noLeafFound = false;
                            } else {
                                setState(previousKey, false);
                            }
                        }

                        SoundPlayer.stopPlayer();
                        break;
                    case 39:
                        ++enterCount;
                        if (enterCount == 1) {
                            if (this.heroImage == null) {
                                this.heroImage = ImageUtil.loadImage(GameConfig.resourcePath + "g/last");
                            }
                        } else {
                            // Key 6 exits with active set to true. Key 5 exits with it set to
                            // false.
                            if (KeyState.keyStates[6] == 1) {
                                this.stopRequested = true;
                                active = true;
                            }

                            if (KeyState.keyStates[5] == 1) {
                                this.stopRequested = true;
                                active = false;
                            }
                        }
                        break;
                    case 40:
                        ++enterCount;
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                        }

                        ImageUtil.setAnimParams(0, -1);
                        this.updateFade();
                        if (this.inputReady) {
                            // Each hint screen marks its scoreFlags entry on its first ready frame
                            // and saves it, so it is shown once. Confirm resumes gameplay.
                            if (GameConfig.scoreFlags[0] == 0) {
                                GameConfig.scoreFlags[0] = 1;
                                this.saveSettings();
                            }

                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                setState((byte)14, false);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.moveLeft();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.moveRight();
                            }
                        }
                        break;
                    case 41:
                        ++enterCount;
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                        }

                        ImageUtil.setAnimParams(0, -1);
                        this.updateFade();
                        if (this.inputReady) {
                            if (GameConfig.scoreFlags[1] == 0) {
                                GameConfig.scoreFlags[1] = 1;
                                this.saveSettings();
                            }

                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                setState((byte)14, false);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.moveLeft();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.moveRight();
                            }
                        }
                        break;
                    case 42:
                        ++enterCount;
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                        }

                        ImageUtil.setAnimParams(0, -1);
                        this.updateFade();
                        if (this.inputReady) {
                            if (GameConfig.scoreFlags[2] == 0) {
                                GameConfig.scoreFlags[2] = 1;
                                this.saveSettings();
                            }

                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                setState((byte)14, false);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.moveLeft();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.moveRight();
                            }
                        }
                        break;
                    case 43:
                        ++enterCount;
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                            this.loadBigSprites();
                        }

                        // Control returns to gameplay when the big animation reaches frame 10.
                        if (this.bigAnim.getFrame() == 10) {
                            setState((byte)14, false);
                        }
                        break;
                    case 44:
                        ++enterCount;
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                        }

                        ImageUtil.setAnimParams(0, -1);
                        this.updateFade();
                        if (this.inputReady) {
                            if (GameConfig.scoreFlags[3] == 0) {
                                GameConfig.scoreFlags[3] = 1;
                                this.saveSettings();
                            }

                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                setState((byte)14, false);
                            }

                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.moveLeft();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.moveRight();
                            }
                        }
                        break;
                    case 45:
                        ++enterCount;
                        this.updateFade();
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                            break;
                        }

                        if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                            if (GameConfig.musicFiles[0] != 0 && GameConfig.musicFiles[1] != 0) {
                                this.checkLeafCount();
                            } else {
                                this.checkLeafCount();
                            }
                        }

                        if (KeyState.keyStates[0] == 1) {
                            ImageUtil.moveLeft();
                        }

                        if (KeyState.keyStates[1] == 1) {
                            ImageUtil.moveRight();
                        }
                        break;
                    case 46:
                        ++enterCount;
                        ImageUtil.setAnimParams(0, -1);
                        this.updateFade();
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                        } else if (this.inputReady && (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1)) {
                            setState((byte)11, true);
                        }
                        break;
                    case 47:
                        ++enterCount;
                        this.pauseTimer = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                        } else if (this.getHeight() > this.getWidth()) {
                            if (previousKey != 0 && previousKey != 39) {
                                setState((byte)38, false);
                            } else {
                                setState(fallbackState, false);
                            }
                        }

                        SoundPlayer.stopPlayer();
                        break;
                    case 50:
                        ++enterCount;
                        this.updateFade();
                        ImageUtil.setAnimParams(-1, 3);
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                            // Each entry into this screen increments bonusFlags[0] and saves it.
                            ++GameConfig.bonusFlags[0];
                            this.saveLeafData();
                        } else if (this.inputReady) {
                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.moveLeft();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.moveRight();
                            }

                            // The next step is accepted only after the animation has finished.
                            if (ImageUtil.isAnimDone()) {
                                ImageUtil.setAnimParams(0, 3);
                                if (KeyState.keyStates[6] == 1) {
                                    setState((byte)54, true);
                                }
                            }

                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)8, true);
                            }
                        }
                        break;
                    case 51:
                        ++enterCount;
                        this.updateFade();
                        ImageUtil.setAnimParams(-1, 3);
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                            // Coming back from purchase state 53 does not count again.
                            if (previousKey != 53) {
                                ++GameConfig.bonusFlags[0];
                            }

                            this.saveLeafData();
                        } else if (this.inputReady) {
                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.moveLeft();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.moveRight();
                            }

                            if (ImageUtil.isAnimDone()) {
                                ImageUtil.setAnimParams(0, 3);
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
                        this.updateFade();
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                        } else if (this.inputReady) {
                            if (KeyState.keyStates[0] == 1) {
                                ImageUtil.moveLeft();
                            }

                            if (KeyState.keyStates[1] == 1) {
                                ImageUtil.moveRight();
                            }

                            if (ImageUtil.isAnimDone()) {
                                ImageUtil.setAnimParams(0, 3);
                                if (KeyState.keyStates[6] == 1) {
                                    setState((byte)55, true);
                                }
                            } else {
                                ImageUtil.setAnimParams(-1, 3);
                            }

                            if (KeyState.keyStates[5] == 1) {
                                setState((byte)32, true);
                            }
                        }
                        break;
                    case 53:
                        ++enterCount;
                        ImageUtil.setAnimParams(-1, -1);
                        this.pauseTimer = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                            // Purchase states share one protocol. Frame 1 starts the request.
                            // Frame 2 clears keys and the purchase result. From then on the result
                            // is polled each frame: 0 leads to state 58, 1 is success, and any
                            // other value keeps waiting.
                            Purchase.start("buy game 0", GameConfig.serviceNumber);
                        } else if (enterCount == 2) {
                            KeyState.reset();
                            Purchase.reset();
                        } else if (Purchase.getResult() == 0) {
                            setState((byte)58, true);
                        } else if (Purchase.getResult() == 1) {
                            // A successful purchase leads to state 56 when registered and to state
                            // 51 otherwise. musicFiles[0] is saved either way.
                            if (GameConfig.isRegistered) {
                                setState((byte)56, true);
                            } else {
                                setState((byte)51, true);
                            }

                            GameConfig.musicFiles[0] = 1;
                            this.saveLeafData();
                        }
                        break;
                    case 54:
                        ++enterCount;
                        ImageUtil.setAnimParams(-1, -1);
                        this.pauseTimer = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                            Purchase.start("buy game 1", GameConfig.serviceNumber);
                        } else if (enterCount == 2) {
                            KeyState.reset();
                            Purchase.reset();
                        } else if (Purchase.getResult() == 0) {
                            setState((byte)58, true);
                        } else if (Purchase.getResult() == 1) {
                            setState((byte)56, true);
                        }
                        break;
                    case 55:
                        ++enterCount;
                        ImageUtil.setAnimParams(-1, -1);
                        this.pauseTimer = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                            Purchase.start("revive", GameConfig.serviceNumber);
                        } else if (enterCount == 2) {
                            KeyState.reset();
                            Purchase.reset();
                        } else if (Purchase.getResult() == 0) {
                            setState((byte)58, true);
                        } else if (Purchase.getResult() == 1) {
                            setState((byte)57, true);
                        }
                        break;
                    case 56:
                        ++enterCount;
                        ImageUtil.setAnimParams(0, -1);
                        this.pauseTimer = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                            GameConfig.musicFiles[0] = 1;
                            GameConfig.musicFiles[1] = 1;
                            this.saveLeafData();
                        } else if (KeyState.keyStates[6] == 1) {
                            // cursor picks where the success screen leads. 0 goes to stage select,
                            // 1 to state 32, 2 to the next stage.
                            switch(this.cursor) {
                                case 0:
                                    setState((byte)11, true);
                                    break;
                                case 1:
                                    setState((byte)32, true);
                                    break;
                                case 2:
                                    this.advanceStage();
                                    this.checkBossStage();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 57:
                        ++enterCount;
                        ImageUtil.setAnimParams(0, -1);
                        this.pauseTimer = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                        } else if (KeyState.keyStates[6] == 1) {
                            // stageIndex is stepped back before the stage is restored after a
                            // bought revive.
                            --PlayerStats.stageIndex;
                            restoreStage();
                            inMenu = true;
                            PlayerStats.reviveCount = 3;
                            setState((byte)13, true);
                        }
                        break;
                    case 58:
                        ++enterCount;
                        ImageUtil.setAnimParams(0, -1);
                        this.pauseTimer = 0;
                        if (enterCount == 1) {
                            ImageUtil.resetAnim();
                        } else if (KeyState.keyStates[6] == 1) {
                            // Every cursor value returns to the title screen after a failed
                            // purchase.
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

                // Key states are advanced only after the step has read them and before the
                // repaint. A key reading 1 is therefore acted on by exactly one state step.
                KeyState.tick();
                this.repaint();
                this.serviceRepaints();
                // A state requested during this step becomes current only here, after the frame
                // has been painted. The paint therefore still shows the old state, and the new
                // state's first step runs on the next loop.
                if (currentState != nextState) {
                    currentState = nextState;
                }
            }

            // Frames are paced to about 60 ms. A step that took 25 ms sleeps for the remaining 35
            // ms. A step of 60 ms or more only yields, so slow frames are never padded further.
            // The timing also runs while paused, so a paused game idles at one loop per 60 ms.
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < 60L) {
                try {
                    Thread.sleep(60L - elapsed);
                } catch (Exception e) {
                }
            } else {
                Thread.yield();
            }
        }

        // The loop ends when stopRequested is set or another thread replaces gameThread. Either
        // way, sound is stopped before the application exits.
        SoundPlayer.stopPlayer();
        Main.exitApp();
    }
}
