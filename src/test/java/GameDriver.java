/*
 * Starts the game once inside MicroEmulator's headless host and then acts like a player. It sends
 * keys to the game's canvas and fires the commands of its forms and alerts. It polls the game's
 * state until a stage, screen or match condition holds. Every wait polls every 50 milliseconds and
 * fails with an AssertionError after its timeout. A key sent before the screen takes input is
 * lost, and the menu helpers assume the cursor row that the previous helper left.
 */
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts AirHockeyMIDlet once per test JVM in MicroEmulator's headless host, the way the phone
 * starts it, and presses its keys on the game's canvas.
 */
public class GameDriver {

	/**
	 * Negative codes the canvas gets for the navigation and soft keys; digit keys are sent as
	 * their characters, such as '4'.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/**
	 * Set once per JVM, so later tests reuse the same running MIDlet and start from wherever the
	 * previous test left it.
	 */
	private static boolean started;

	public static void start() throws Exception {
		start("airhockey.jad");
	}

	/** Starts the MIDlet with the application properties of the given descriptor. */
	public static synchronized void start(String jad) throws Exception {
		if (started) {
			return;
		}
		started = true;
		System.setProperty("java.awt.headless", "true");
		// Record stores are kept in memory, so settings and profiles begin from defaults in each
		// JVM. The system class loader lets the tests read and change the game's own static
		// fields.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad", jad, "AirHockeyMIDlet" });
	}

	public static boolean onMenuStage(int stage) {
		Game game = Game.getInstance();
		// False before the game exists, and whenever the current screen is not the menu, even if
		// the stage index still matches.
		return game != null && game.screenStack.getCurrentIndex() == game.menuId && game.levelState.getCurrentIndex() == stage;
	}

	public static void startOnMainMenu() throws Exception {
		start();
		waitForStage(0);
	}

	public static void waitForStage(final int stage) throws Exception {
		waitFor("menu stage " + stage, new Callable() {
			public Object call() {
				return Boolean.valueOf(onMenuStage(stage));
			}
		}, 30000);
	}

	public static void press(int keyCode) throws Exception {
		AirHockeyMIDlet.canvas.keyPressed(keyCode);
		// The pauses keep the press, the release and the next key apart, so each is seen on its
		// own.
		Thread.sleep(150);
		AirHockeyMIDlet.canvas.keyReleased(keyCode);
		Thread.sleep(150);
	}

	public static void waitFor(String what, Callable condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The condition must return a Boolean. It is checked before the first sleep, so a
		// condition that is already true returns at once.
		while (!((Boolean) condition.call()).booleanValue()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/** What the MIDlet's display shows now: the game's canvas, or one of its forms and alerts. */
	public static Displayable current() {
		return Display.getDisplay(AirHockeyMIDlet.instance).getCurrent();
	}

	/**
	 * Fires the command of the given type (Command.OK, Command.BACK) of the form or alert shown, the
	 * way the phone's soft key hands it to the display.
	 */
	public static void command(int type) throws Exception {
		Displayable shown = current();
		// getCommands is not public, so it is looked up on Displayable itself and opened by
		// reflection.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Vector commands = (Vector) getCommands.invoke(shown);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getCommandType() == type) {
				// Goes through the display's command handling, so the displayable's listener
				// receives the command as it would from the soft key.
				MIDletBridge.getMIDletAccess(AirHockeyMIDlet.instance).getDisplayAccess().commandAction(c, shown);
				return;
			}
		}
		throw new AssertionError("no command of type " + type + " on " + shown);
	}

	/** The title and text of the form or alert shown ("title: text"), or the canvas's name. */
	public static String shownText() {
		Displayable shown = current();
		String text = shown == null ? "" : shown.getTitle() + ":";
		if (shown instanceof Alert) {
			text += " " + ((Alert) shown).getString();
		} else if (shown instanceof Form) {
			for (int i = 0; i < ((Form) shown).size(); i++) {
				// Assumes every item is a StringItem, which is what Form.append(String) adds.
				text += " " + ((StringItem) ((Form) shown).get(i)).getText();
			}
		} else {
			text = String.valueOf(shown);
		}
		return text;
	}

	public static void waitForShown(final String text) throws Exception {
		waitFor("a screen showing " + text, new Callable() {
			public Object call() {
				return Boolean.valueOf(shownText().indexOf(text) >= 0);
			}
		}, 10000);
	}

	/**
	 * Waits until the current screen takes keys: a screen just selected drops every key until its
	 * first complete paint (KeyState.resetRequested), so a press made before then is lost.
	 */
	public static void waitForInput() throws Exception {
		waitFor("the screen to take keys", new Callable() {
			public Object call() throws Exception {
				// The private list of screens is read by reflection to reach the current KeyState.
				java.lang.reflect.Field items = SceneList.class.getDeclaredField("items");
				items.setAccessible(true);
				SceneList screens = Game.getInstance().screenStack;
				KeyState screen = (KeyState) ((Vector) items.get(screens)).elementAt(screens.getCurrentIndex());
				return Boolean.valueOf(!screen.resetRequested);
			}
		}, 10000);
	}

	/** Moves the menu cursor down that many rows and presses fire. */
	public static void choose(int rows) throws Exception {
		for (int i = 0; i < rows; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** waitForStage, then waitForInput. */
	public static void readyOnStage(int stage) throws Exception {
		waitForStage(stage);
		waitForInput();
	}

	/**
	 * From the main menu: the options' hints item off, so a match starts without the tutorial
	 * (SaveData.tutorialPending); back on the main menu with the cursor on quick match.
	 */
	public static void hintsOff() throws Exception {
		// Options is row 5. Its hints item is two rows down; fire toggles it and the right soft
		// key goes back.
		choose(5);
		readyOnStage(3);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		press(SOFT_RIGHT);
		readyOnStage(0);
		// The main menu keeps the cursor on options, so five rows up reach quick match.
		for (int i = 0; i < 5; i++) {
			press(UP);
		}
	}

	/** Waits for the game's canvas to be shown again after a form or alert. */
	public static void waitForCanvas() throws Exception {
		waitFor("the game's canvas", new Callable() {
			public Object call() {
				return Boolean.valueOf(current() == AirHockeyMIDlet.canvas);
			}
		}, 5000);
		Thread.sleep(300);
	}

	/**
	 * From the career menu (stage 29): new profile, the mode without a bet, slot 0, the name spelled
	 * with the given keys, done; ends on the new profile's stage 31.
	 */
	public static void newCareerProfile(int[] keys) throws Exception {
		press(FIRE);
		readyOnStage(24);
		// Fire on the first row each time: the mode without a bet on stage 24, then slot 0 on
		// stage 10.
		press(FIRE);
		readyOnStage(10);
		press(FIRE);
		readyOnStage(9);
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
		}
		press(FIRE);
		readyOnStage(31);
	}

	/** From the main menu, cursor on quick match: career, its intro, then the career menu (29). */
	public static void openCareer() throws Exception {
		press(DOWN);
		press(FIRE);
		readyOnStage(25);
		press(FIRE);
		readyOnStage(29);
	}

	/** FIRE on a menu item that starts a match; returns the new board once it takes keys. */
	public static AirHockeyBoard startMatch() throws Exception {
		final Game game = Game.getInstance();
		// The previous board, so a leftover board from an earlier match is not taken for the new
		// one.
		final AirHockeyBoard old = game.pauseScreen;
		press(FIRE);
		waitFor("a new match", new Callable() {
			public Object call() {
				return Boolean.valueOf(game.screenStack.getCurrentIndex() == game.matchId && game.pauseScreen != null && game.pauseScreen != old);
			}
		}, 30000);
		waitForInput();
		return game.pauseScreen;
	}

	/** From the main menu: quick match, start (key 255) with the bet shown; returns the new board. */
	public static AirHockeyBoard startQuickMatch() throws Exception {
		press(FIRE);
		readyOnStage(28);
		// Two rows down from the top of stage 28 reach start.
		press(DOWN);
		press(DOWN);
		return startMatch();
	}

	/**
	 * The player at 6, the computer at the given goals, then the puck past the far goal line: waits
	 * for the player's seventh goal, the match's last.
	 */
	public static void winningGoal(final AirHockeyBoard board, int computerGoals) throws Exception {
		// penalty holds each side's goals: pucks[1] the computer's and pucks[2] the player's.
		board.pucks[1].penalty = computerGoals;
		board.pucks[2].penalty = 6;
		Kart puck = board.pucks[0];
		// Stopped, so only the new position decides where the puck goes next.
		puck.velX = puck.velY = 0;
		puck.posX = 0;
		// One radius plus 4096 beyond 0x140000 puts the whole puck past the far goal line.
		puck.posY = 0x140000 + puck.radius + 4096;
		waitFor("the last goal", new Callable() {
			public Object call() {
				return Boolean.valueOf(board.pucks[2].penalty == 7);
			}
		}, 5000);
	}

	/** Waits for the match's panel (RoundOverlay) to stand in place, then presses FIRE on it. */
	public static void panelKey(final AirHockeyBoard board) throws Exception {
		waitFor("a panel waiting for a key", new Callable() {
			public Object call() {
				// A panel is up when state is not 0, and it stands in place once its offset is 0.
				return Boolean.valueOf(board.touchController.state != 0 && board.touchController.offset == 0);
			}
		}, 10000);
		// Kept so that the panel's leaving shows as a new state or a moving offset.
		final int state = board.touchController.state;
		press(FIRE);
		waitFor("the panel leaving", new Callable() {
			public Object call() {
				return Boolean.valueOf(board.touchController.state != state || board.touchController.offset != 0);
			}
		}, 5000);
	}
}
