package com.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Animation;
import unnamed.Menu;
import unnamed.Platform;

public final class GameCanvas extends Canvas implements Runnable {

    // ==================== 实例/公开静态状态 ====================
    private static GameCanvas s_ins;
    private static Platform s_app;
    public static boolean isRunning;

    // ==================== 视图与控制管理器 ====================
    private static Scene s_ctrl;
    public static Scene s_view;

    // ==================== 计时与画布尺寸 ====================
    private int m_ticks;
    private int m_bgColor = 16514961;
    private int cw;

    // ==================== 按键与状态相关静态字段 ====================
    public static int g_keyFlags;
    public static int g_keyAux;

    private int m_timer;
    private static boolean s_enabled;

    // ==================== 存档等独立存储 ====================
    private RmsStore m_infoStore;
    private RmsStore m_cacheStore;
    private static RmsStore m_option;
    private RmsStore m_smsInfo;
    private static RmsStore m_paymentStore;

    // 复活使用次数
    private static byte s_reviveTimes = 0;

    private static Animation s_anim;
    private boolean m_dirty;
    private Menu m_menu;
    public static Animation s_sharedAnim;
    private Animation m_bgAnim;
    private Animation m_fgAnim;
    private boolean m_visible;
    private Menu m_subMenu;
    private Animation m_popupAnim;
    private String m_bgName = "";
    private Menu m_dialogMenu;
    private Animation m_effectAnim;

    // ==================== 画布渲染 ====================
    private Image m_imgBack;
    private Image m_imgFront;
    private Image m_imgFrame;
    //9宫格按钮
    private Image m_imgButton;

    private boolean m_firstFrame = true;
    public static boolean s_locked = false;
    private static int s_counter = 0;
    public static int trialCounter = 0;
    private static int s_frameCount = 0;
    public Sound sound = new Sound();
    private int m_step;
    private boolean m_loading = false;
    private int m_index;
    private byte mainMenuRowCount;
    private byte mainMenuItemCount;
    private Thread m_thread;

    // ==================== 全局标志 ====================
    public static boolean s_gamePause = false;
    private boolean m_started = false;

    // ==================== 界面状态 ====================
    public static byte s_state;
    public static byte s_nextState;
    public static byte s_savedState;
    private static byte s_prevState;
    private static byte s_pausedState;
    private byte m_subState;
    public static byte s_mode = 0;

    private Stage m_stage;
    private byte m_selection;
    private int m_offset;
    private Hud m_hud;
    public static Scene[] s_scenes = new Scene[300];
    public static int animationCounter;
    public static boolean s_loaded;
    private int m_delay;

    public static String[] subtitles = {"", ""};

    private MenuView m_menuView;
    private HelpView m_helpView;
    private OptionView m_optionView;
    private RankView m_rankView;
    private ShopView m_shopView;
    private PauseView m_pauseView;
    private StoryView m_storyView;
    private LoadingView m_loadingView;

    private int[] m_shopAnimData = new int[10];
    private int[] m_animX = new int[10];
    private int[] m_animY = new int[10];

    public static Graphics s_graphics;

    private Image m_logoImg;
    private Image m_titleImg;
    private Image m_menuImg;
    private Image m_arrowImg;
    private Image m_frameImg;
    private Image m_barImg;
    private Image m_iconImg;
    private Image m_digitImg;
    private Image m_boxImg;
    private Image m_starImg;
    private Image m_tipImg;

    // ==================== 公开共享图片 ====================
    public static Image s_numberImg;
    public static Image s_popupImg;
    public static Image s_shadowImg;
    public static Image s_arrowImg;
    public static Image s_btnImg;
    public static Image s_headImg;

    private Image m_bgImg;
    private Image m_cloudImg;
    private Image m_groundImg;
    public static Image[] s_images = new Image[19];
    public static Image g_keySet;
    public static Image s_cursorImg;
    private boolean m_paused = false;
    private boolean m_redraw = false;

    public GameCanvas(MIDlet dlet) {
        s_ins = this;
        setFullScreenMode(true);
        s_app = new Platform(dlet);
        GameData.channel = Platform.getChannel();
        // Any nonzero mode enables the mode.
        if (Platform.getMode() == 0) {
            GameData.modeEnabled = false;
        } else {
            GameData.modeEnabled = true;
        }
        s_state = 0;
        loadScores();
        loadGame();

        // 选项存档
        if ((m_option = new RmsStore("xyyoption")).getRecordCount() == 0) {
            Sound.volume = 2;
            m_option.addRecord(Bytes.toBytes(Sound.volume));
            m_option.addRecord(GameData.settings);
            m_option.addRecord(GameData.optionExtra);
        } else {
            Sound.volume = Bytes.toInt(m_option.getRecord(1));
            byte[] settings = m_option.getRecord(2);
            // Only the first five setting bytes are copied into the existing array, so any later
            // bytes keep their defaults.
            GameData.settings[0] = settings[0];
            GameData.settings[1] = settings[1];
            GameData.settings[2] = settings[2];
            GameData.settings[3] = settings[3];
            GameData.settings[4] = settings[4];
            GameData.optionExtra = m_option.getRecord(3);
        }

        // 复活记录
        int reviveCount = (m_paymentStore = new RmsStore("xyy_qq_rev")).getRecordCount();
        s_reviveTimes = 0;
        if (reviveCount == 0) {
            m_paymentStore.addRecord(new byte[]{0});
        } else {
            s_reviveTimes = m_paymentStore.getRecord(1)[0];
        }
        System.out.println(new StringBuffer().append("\u590d\u6d3b\u4f7f\u7528\u6b21\u6570 = ").append(s_reviveTimes).toString());

        // 短信存档
        m_smsInfo = new RmsStore("xyysms");
        if (m_smsInfo.getRecordCount() == 0) {
            m_smsInfo.addRecord(GameData.smsData);
            m_smsInfo.addRecord(GameData.paidFlags);
        } else {
            // smsData is replaced by the stored array, but only two paid-flag bytes are copied
            // into the existing array.
            GameData.smsData = m_smsInfo.getRecord(1);
            byte[] flags = m_smsInfo.getRecord(2);
            GameData.paidFlags[0] = flags[0];
            GameData.paidFlags[1] = flags[1];
        }
        Billing.init(dlet);
        // This runs after the SMS records are loaded, so a paid result for item 0 overrides both
        // stored flags and is written back.
        if (Billing.isPaid(0)) {
            GameData.paidFlags[0] = 1;
            GameData.paidFlags[1] = 1;
            savePurchase();
        }
        System.out.println("Integer.MAX_VALUE = 2147483647");
    }

    // 记录一次复活，最多 2 次
    public static void useRevive() {
        // Revives are capped at 2. Further calls change nothing and write nothing.
        if (s_reviveTimes < 2) {
            s_reviveTimes++;
            m_paymentStore.setRecord(1, new byte[]{s_reviveTimes});
        }
    }

    /**
     * Record 1 packs each high score as 4 consecutive bytes, so score n sits at bytes 4n to 4n+3
     * (score 3 at 12 to 15). The 64-byte buffer holds up to 16 scores. Record 2 holds the coin
     * count.
     */
    private void loadScores() {
        m_infoStore = new RmsStore("xyyscore");
        if (m_infoStore.getRecordCount() == 0) {
            byte[] data = new byte[64];
            int pos = 0;
            for (int n = 0; n < GameData.highScores.length; n++) {
                byte[] value = Bytes.toBytes(GameData.highScores[n]);
                data[pos++] = value[0];
                data[pos++] = value[1];
                data[pos++] = value[2];
                data[pos++] = value[3];
            }
            m_infoStore.addRecord(data);
            // A new store starts with zero coins.
            m_infoStore.addRecord(Bytes.toBytes(0));
            return;
        }
        byte[] data = m_infoStore.getRecord(1);
        int pos = 0;
        for (int n = 0; n < GameData.highScores.length; n++) {
            byte[] value = new byte[4];
            value[0] = data[pos++];
            value[1] = data[pos++];
            value[2] = data[pos++];
            value[3] = data[pos++];
            GameData.highScores[n] = Bytes.toInt(value);
        }
        // Coins are only read when the store already existed. On first run Player.coins keeps its
        // current value.
        Player.coins = Bytes.toInt(m_infoStore.getRecord(2));
    }

    private void loadGame() {
        m_cacheStore = new RmsStore("xyygame");
        if (m_cacheStore.getRecordCount() == 0) {
            m_cacheStore.addRecord(GameData.levelData);
            m_cacheStore.addRecord(GameData.progress);
            m_cacheStore.addRecord(GameData.gameFlags);
            return;
        }
        byte[] levels = m_cacheStore.getRecord(1);
        byte[] progress = m_cacheStore.getRecord(2);
        byte[] flags = m_cacheStore.getRecord(3);
        // These loops use the stored record lengths, so a stored record must not be longer than
        // the matching GameData array.
        for (int n = 0; n < levels.length; n++) {
            GameData.levelData[n] = levels[n];
        }
        for (int n = 0; n < progress.length; n++) {
            GameData.progress[n] = progress[n];
        }
        // Only the first flag byte is restored.
        GameData.gameFlags[0] = flags[0];
    }

    public final void startThread() {
        m_thread = new Thread(this);
        m_thread.start();
    }

    protected final void keyPressed(int keyCode) {
        Input.press(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        Input.release(keyCode);
    }

    protected final void pointerPressed(int x, int y) {}

    protected final void pointerReleased(int x, int y) {}

    public final void showNotify() {
        System.out.println("-= showNotify =-");
        // The state is only changed when the canvas was hidden while paused. States 0, 39, 47, 20,
        // 32 and 17 are left as they are, and all other states jump to 38.
        if (s_gamePause) {
            // States 38 and 47 are never saved, so returning does not overwrite the state saved
            // before them.
            if (s_state != s_savedState && s_state != 38 && s_state != 47) {
                s_savedState = s_state;
            }
            if (s_state != 0 && s_state != 39 && s_state != 47 && s_state != 20 && s_state != 32 && s_state != 17) {
                s_nextState = 38;
                s_state = 38;
            }
        }
        // The flag is cleared even when no state change was made.
        s_gamePause = false;
    }

    public final void hideNotify() {
        System.out.println("-= hideNotify =-");
        s_gamePause = true;
        Sound.stop();
        // The current state is not recorded while already in or heading to 38, or while in 47, so
        // a second hide keeps the first saved state.
        if (s_nextState != 38 && s_state != 47 && s_state != 38) {
            s_pausedState = s_state;
            s_savedState = s_state;
        }
        // All keys are released so that no key stays held while the canvas is hidden.
        Input.releaseAll();
    }
}
