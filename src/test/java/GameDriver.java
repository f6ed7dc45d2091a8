import java.util.concurrent.Callable;

import org.microemu.app.Headless;

/**
 * Starts AirHockeyMIDlet once per test JVM in MicroEmulator's headless host, the way the phone
 * starts it, and presses its keys on the game's canvas.
 */
public class GameDriver {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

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
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad", jad, "AirHockeyMIDlet" });
	}

	public static boolean onMenuStage(int stage) {
		Game game = Game.getInstance();
		return game != null && game.screenStack.getCurrentIndex() == game.aboutId && game.levelState.getCurrentIndex() == stage;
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
		Thread.sleep(150);
		AirHockeyMIDlet.canvas.keyReleased(keyCode);
		Thread.sleep(150);
	}

	public static void waitFor(String what, Callable condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!((Boolean) condition.call()).booleanValue()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}
}
