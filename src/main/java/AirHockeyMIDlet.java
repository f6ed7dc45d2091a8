/*
 * Runs the game as a MIDP application: the constructor creates the canvas and game state, shows
 * the canvas, sets up score storage and the submit dialog, then starts a timer that polls keys,
 * steps the game and repaints. pauseApp cancels that timer and startApp schedules a new one only
 * when none exists. detectLocale sets the static language index read through getLanguageIndex.
 * Billing results reach handleCommand, which changes static board or screen state and then saves
 * the score and record.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

public class AirHockeyMIDlet extends AlertMidlet {
    public ScoreSubmitter scoreSubmitter;
    public SubmitDialog submitDialog;
    public static int languageIndex = 0;
    public static String langCode;
    public static String locale;
    public static String forcedLocale;
    /**
     * Set first in the constructor, because detectLocale and refreshScore reach the MIDlet only
     * through this field.
     */
    public static volatile AirHockeyMIDlet instance;
    public static GameScreen canvas;
    private Timer timer = null;
    private Game gameState = null;
    private Display display;

    public AirHockeyMIDlet() {
        // Must come before startTimerLoop at the end of the constructor, since detectLocale calls
        // instance.getAppProperty.
        instance = this;
        // Cleared so initDisplay always builds a fresh GameScreen, which the submit dialog then
        // receives.
        canvas = null;
        initDisplay();
        scoreSubmitter = new ScoreSubmitter(this);
        scoreSubmitter.setPlayerName("0000");
        scoreSubmitter.setMultiplier(1, 1);
        submitDialog = new SubmitDialog(display, scoreSubmitter, canvas);
        // Seeds the board score from the stored play score; loadPlayScore stores 0 when nothing
        // was saved yet.
        AirHockeyBoard.score = instance.getScore();
        startTimerLoop();
    }

    private void initDisplay() {
        if (canvas == null) {
            canvas = new GameScreen();
        }
        if (gameState == null) {
            gameState = new Game();
        }
        display = Display.getDisplay(this);
        display.setCurrent(canvas);
    }

    public static final AirHockeyMIDlet getInstance() {
        return instance;
    }

    public int getScore() {
        return scoreSubmitter.loadPlayScore();
    }

    public void setScore(int score) {
        scoreSubmitter.submitScore(score);
    }

    public void resetGame() {
        Game.instance.screenStack.activateCurrent();
        SubmitDialog.show();
    }

    public void openWebsite() {
        try {
            platformRequest("http://wap.publisher.example");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is not used; the current board score is what gets saved.
     */
    public void refreshScore(int score) {
        instance.setScore(AirHockeyBoard.score);
    }

    public static int getLanguageIndex() {
        return languageIndex;
    }

    /**
     * A Force-Locale property longer than one character overrides the device locale, and a missing
     * or one-character locale falls back to "en". Only the first two letters count, so "de-DE"
     * gives "de" and index 3. An unmatched code leaves the index at its previous value, 0 at
     * first.
     */
    public static void detectLocale() {
        locale = System.getProperty("microedition.locale");
        forcedLocale = instance.getAppProperty("Force-Locale");
        if (forcedLocale != null && forcedLocale.length() > 1) {
            locale = forcedLocale;
        }
        if (locale == null || locale.length() < 2) {
            locale = "en";
        }
        langCode = locale.substring(0, 2);
        if (langCode.equals("en")) {
            languageIndex = 0;
        }
        if (langCode.equals("fr")) {
            languageIndex = 1;
        }
        if (langCode.equals("it")) {
            languageIndex = 2;
        }
        if (langCode.equals("ge") || langCode.equals("de")) {
            languageIndex = 3;
        }
        if (langCode.equals("sp") || langCode.equals("es")) {
            languageIndex = 4;
        }
    }

    /**
     * Codes other than 1 to 3 change nothing, but the score and record are still saved.
     */
    public void handleCommand(int command) {
        switch (command) {
            case 1: {
                AirHockeyBoard.score += 1000;
                break;
            }
            case 2: {
                GameScreen.currentLevel++;
                break;
            }
            case 3: {
                AirHockeyBoard.exitFlag = 2;
                break;
            }
        }
        instance.setScore(AirHockeyBoard.score);
        canvas.saveRecord();
    }

    /**
     * OK on the billing prompt asks Billing for the purchase the prompt's code names.
     */
    public void onConfirm() {
        // The result is passed on through AlertMidlet's reportSuccess and reportFailure.
        if (Billing.pay(promptLabel)) {
            reportSuccess(0);
        } else {
            reportFailure(2);
        }
    }

    public void onSuccess(int code) {
        handleCommand(code);
    }

    // A failed purchase grants nothing.
    public void onFailure(int code) {
    }

    public void startApp() {
        // pauseApp stops the tick; starting again (after a pause too) restarts it.
        startTimerLoop();
    }

    /**
     * A failure in locale detection is swallowed so the timer can still start. The timer is
     * created only when none exists and then runs every 66 ms, starting at once.
     */
    private void startTimerLoop() {
        try {
            detectLocale();
        } catch (Exception ignored) {
            System.out.println("thronwing at 11111111111");
        }
        try {
            gameState.showPause();
            if (timer == null) {
                TimerTask task = new TimerTask() {
                    private final long interval = 40L;
                    private long now = 0L;
                    private long last = 0L;

                    public void run() {
                        // Any exception in a tick is caught here, so a single bad tick does not
                        // stop the timer thread.
                        try {
                            now = System.currentTimeMillis();
                            // skip ticks that come too soon after the previous one
                            if (now < last + interval) {
                                last = now;
                                return;
                            }
                            last = now;
                            getInstance();
                            int keys = canvas.getKeyStates();
                            getGameState(AirHockeyMIDlet.this).screenStack.isBusy(keys);
                            if (getGameState(AirHockeyMIDlet.this).handleInput(66, AirHockeyMIDlet.canvas, canvas.running)) {
                                canvas.repaint();
                                canvas.serviceRepaints();
                            }
                            // When the game reports this, the application ends from inside the
                            // tick.
                            if (getGameState(AirHockeyMIDlet.this).consumeTap()) {
                                destroyApp(true);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                };
                timer = new Timer();
                timer.scheduleAtFixedRate(task, 0L, 66L);
            }
            gameState.quit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sound is suspended and the frame ended before the timer is cancelled; nulling it lets
     * startApp create a new one.
     */
    public void pauseApp() {
        ItemMenu.needsRedraw = true;
        ItemMenu.needsRedraw = true;
        detectLocale();
        try {
            try {
                Game.getInstance().soundManager.suspendCurrent();
            } catch (Exception ignored) {
            }
            gameState.endFrame();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops the tick before dropping the shared canvas, so no later tick touches it.
     */
    public void destroyApp(boolean unconditional) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        canvas = null;
        notifyDestroyed();
    }

    public static Game getGameState(AirHockeyMIDlet midlet) {
        return midlet.gameState;
    }
}
