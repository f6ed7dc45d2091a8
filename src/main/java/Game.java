/*
 * Holds the single running game object that the other shown classes reach through getInstance, and
 * builds the subsystems, sprite banks, fonts, sounds, save data and six screens in a fixed order.
 * Each frame, handleInput updates the screen stack only when the scene manager is in state 2 and
 * no redraw is waiting, render paints and clears that wait, and endFrame switches to the chosen
 * screen. The flags needsRedraw, redrawForced, needsFullRepaint, paused and tapped carry state
 * between these calls, while idleTimer and checkIntroMusic look after sound 3 on the menu screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Game {

    /**
     * Set by the constructor; before a Game is built, getInstance returns null.
     */
    public static Game instance;

    private SceneManager        sceneManager;
    public  HudPanel            random;
    public  SceneList           screenStack;
    public  TextRenderer        fontRenderer;
    public  SpriteBank[]        spriteBanks;
    private boolean             paused = false;
    private boolean             tapped = false;
    private boolean             needsRedraw = false;
    private boolean             redrawForced = false;
    public  boolean             exiting;
    public  TaskRunner          soundManager;
    public  TextTable           mainMenu;
    public  CharMap             charMap;
    public  FontSet             fonts;
    public  MenuFont            tableSprites;
    public  HudFont             twoPlayerSprites;
    public  ButtonSet           buttonSet;
    public  SoundBank           soundTable;
    private int                 prevScreen;
    private int                 nextScreen;
    public SplashScreen splashScreen;
    private CopyrightScreen creditsScreen;
    private GameScreen2      menuScreen;
    private PlayScreen    matchScreen;
    private SplashScreen2          loadingScreen;
    public int                  exitId;
    public PromoScreen           exitScreen;
    public int                  splashId;
    public int                  creditsId;
    public int                  menuId;
    public int                  matchId;
    public int                  loadingId;
    public  int                 stage;
    public  int                 difficulty;
    public  boolean             resumeMatch;
    public  boolean             interrupted;
    public  AirHockeyBoard      pauseScreen;
    public  ItemMenu levelState;
    public  SaveData           saveData;
    public HighScores   transitions;
    public PlayerStats      scoreboard;
    public  SpawnScheduler achievements;
    private boolean             ready;
    public  boolean             hintShown;
    public  int                 idleTimer;
    private boolean             needsFullRepaint;
    private boolean             noSaveFile;
    public  boolean             itemUsed;
    // the match's power-up effect, which the pause menu starts when a bought power-up is used
    public  ParticleEmitter     effects;

    public static final Game getInstance() {
        return instance;
    }

    public Game() {
        // This comes first because FontSet and TextRenderer, built below, call getInstance while
        // they are constructed and read spriteBanks, charMap and buttonSet, so those fields must
        // already be assigned when they run.
        instance        = this;
        paused          = needsRedraw = redrawForced = needsFullRepaint = noSaveFile = hintShown = interrupted = exiting = false;
        needsRedraw     = redrawForced = tapped = false;
        needsFullRepaint = false;
        idleTimer       = 0;
        mainMenu        = null;
        this.ready      = false;
        charMap         = new CharMap();
        screenStack     = new SceneList();
        sceneManager    = new SceneManager();
        random          = new HudPanel();
        spriteBanks     = new SpriteBank[4];
        for (int i = 0; i < spriteBanks.length; i++) {
            spriteBanks[i] = new SpriteBank();
        }
        System.gc();
        soundManager    = new TaskRunner();
        soundManager.start2();
        // MenuFont and HudFont pick sheets by language, so the locale is read before they are built.
        AirHockeyMIDlet.detectLocale();
        fonts           = new FontSet();
        tableSprites    = new MenuFont();
        twoPlayerSprites = new HudFont();
        buttonSet       = new ButtonSet();
        soundTable      = new SoundBank();
        // initFonts reads button sheets from buttonSet, so ButtonSet has to be built first.
        fontRenderer    = new TextRenderer();
        fontRenderer.initFonts();
        saveData = new SaveData();
        transitions = new HighScores();
        scoreboard = new PlayerStats();
        achievements = new SpawnScheduler();
        saveData.load();
        noSaveFile      = !saveData.hasData();
        levelState = new ItemMenu();
        AirHockeyMIDlet.canvas.init();
        stage = 0;
        difficulty = 1;
        resumeMatch = false;
        splashScreen = new SplashScreen();
        creditsScreen = new CopyrightScreen();
        menuScreen = new GameScreen2();
        matchScreen = new PlayScreen();
        loadingScreen = new SplashScreen2();
        exitScreen = new PromoScreen();
        prevScreen = -1;
        nextScreen = -1;
        // Ids follow registration order, and the splash is shown first.
        splashId = screenStack.addItem(splashScreen);
        creditsId = screenStack.addItem(creditsScreen);
        menuId = screenStack.addItem(menuScreen);
        matchId = screenStack.addItem(matchScreen);
        loadingId = screenStack.addItem(loadingScreen);
        exitId = screenStack.addItem(exitScreen);
        screenStack.select(splashId);
    }

    /**
     * Acts only while the menu screen is current. When the sound task for clip 3 exists but its
     * player has not started, it sets the item menu's introMusicPending flag; a null task is
     * skipped.
     */
    public void checkIntroMusic() {
        if (screenStack.getCurrentIndex() != menuId) {
            return;
        }
        // Any call while the menu screen is current restarts the idle countdown.
        idleTimer = 0;
        SoundClip startTask = getInstance().soundManager.getTask(soundTable.sounds[3]);
        if (startTask != null && !startTask.isStarted()) {
            levelState.introMusicPending = true;
        }
    }

    public void startMusic() {
        soundTable.playSound(3, true);
    }

    public void stopMusic() {
        soundTable.stopSound(3);
    }

    public void restartIntro() {
        idleTimer = 0;
        getInstance().soundTable.stopSound(3);
    }

    /**
     * A zero timer means the countdown is off. Otherwise delta is subtracted on each call, and
     * once the timer reaches zero or below it is cleared and the music check runs once. Example:
     * 100 with deltas of 40 gives 60, then 20, then -20, which resets to 0 and calls
     * checkIntroMusic.
     */
    public void tickIdle(int delta) {
        if (idleTimer == 0) {
            return;
        }
        idleTimer -= delta;
        if (idleTimer > 0) {
            return;
        }
        idleTimer = 0;
        checkIntroMusic();
    }

    /**
     * The first call creates the main menu text table and loads the high-score transitions.
     * Screens update only with allowInput, scene state 2, and either no redraw waiting or a forced
     * one, so one update is normally followed by one render before the next update; the result
     * says whether the update ran.
     */
    public boolean handleInput(int delta, Canvas input, boolean allowInput) {
        boolean handled = false;
        if (mainMenu == null) {
            mainMenu = new TextTable();
            transitions.load();
        }
        if (sceneManager.getState() != 1 && allowInput && sceneManager.getState() == 2 && (!needsRedraw || redrawForced)) {
            screenStack.update(delta);
            tickIdle(delta);
            // A redraw is requested only while the stack reports itself active, and it blocks
            // further updates until render clears it.
            if (screenStack.isActive()) {
                needsRedraw = true;
            }
            handled = true;
        }
        return handled;
    }

    public void showPause() {
        sceneManager.setState(1);
        paused = false;
        needsFullRepaint = true;
    }

    /**
     * Setting exiting makes drawText's glyph loops stop early; when the match screen is current,
     * the pause screen's exitGame is also called.
     */
    public void quit() {
        paused = false;
        sceneManager.setState(2);
        exiting = true;
        needsFullRepaint = true;
        if (screenStack.currentIndex == matchId) {
            pauseScreen.exitGame();
        }
    }
    
    /**
     * Selects the previous screen when paused and the next one otherwise, skipping the select if
     * that screen is already current. Setting interrupted also stops drawText's glyph loops. The
     * scene state moves to 3 only on the non-paused path.
     */
    public void endFrame() {
        if (paused) {
            if (screenStack.getCurrentIndex() != prevScreen) {
                screenStack.select(prevScreen);
            }
        } else {
            if (screenStack.getCurrentIndex() != nextScreen) {
                screenStack.select(nextScreen);
            }
        }
        interrupted = true;
        if (!paused) {
            sceneManager.setState(3);
        }
        paused = false;
        tapped = false;
    }

    public void requestTap() {
        tapped = true;
    }

    /**
     * Returns true once per requestTap: the flag is cleared as it is read, so a second call
     * returns false until another tap.
     */
    public boolean consumeTap() {
        boolean pressed = tapped;
        if (pressed) {
            tapped = false;
        }
        return pressed;
    }

    /**
     * Paints only when handleInput flagged a redraw or one is forced; clearing needsRedraw
     * afterwards is what lets handleInput update again. After showPause or quit, the first paint
     * resets the clip before the screens draw.
     */
    public void render(Graphics graphics) {
        if (needsRedraw || redrawForced) {
            if (needsFullRepaint) {
                needsFullRepaint = false;
                DrawUtil.resetClip(graphics);
            }
            screenStack.paint(graphics);
            needsRedraw = false;
        }
    }

    public boolean isKeyPressed(int key) {
        return screenStack.keyPressed(key);
    }

    public boolean isKeyReleased(int key) {
        return screenStack.keyReleased(key);
    }
}
