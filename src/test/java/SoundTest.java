/*
 * Follows TaskRunner's private currentIndex and suspended fields through reflection while the menu
 * and a match run. Along the way it turns music off and on again and pauses the app through
 * MicroEmulator's MIDletAccess. In this test, cues.sounds[3] is the menu's cue and cues.sounds[4]
 * the match opening's. With music off, currentIndex stays on the last cue and the menu clip is not
 * loaded. Pausing calls hideNotify then pauseApp, and resuming calls startApp then showNotify.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Job 14: the menu and the match ask TaskRunner for their cues while music is on, nothing while
 * it is off, and pausing the app suspends the current sound and resuming starts it again. No audio
 * here (MicroEmulator's MIDI line fails quietly), so this checks TaskRunner's and the clips' state.
 */
public class SoundTest {

	@Test
	public void cuesPlayWithMusicOnOnlyAndPauseWithTheApp() throws Exception {
		GameDriver.startOnMainMenu();
		final SoundBank cues = Game.getInstance().soundTable;
		// The menu cue is awaited before any input, so the check reads the request made when the
		// menu first appears.
		waitForCue(cues.sounds[3]);
		// a two-player match: its opening asks for "get ready"
		GameDriver.waitForInput();
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(34);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);
		waitForCue(cues.sounds[4]);

		// pause menu: music off, then quit to the main menu, which asks for nothing
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.readyOnStage(6);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.choose(4);
		GameDriver.readyOnStage(17);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitForStage(0);
		// introMusicPending turning false shows the menu has made its music decision; the sleep
		// that follows gives the worker time to take any request before the checks.
		GameDriver.waitFor("the menu's music check", new Callable() {
			public Object call() {
				return Boolean.valueOf(!Game.getInstance().levelState.introMusicPending);
			}
		}, 5000);
		Thread.sleep(500);
		// currentIndex still on the match cue means no new cue was taken.
		assertEquals(cues.sounds[4], runner("currentIndex"));
		assertFalse(Game.getInstance().soundManager.getTask(cues.sounds[3]).isLoaded());

		// options: music on plays the menu cue
		GameDriver.waitForInput();
		GameDriver.choose(3);
		GameDriver.readyOnStage(3);
		GameDriver.press(GameDriver.FIRE);
		waitForCue(cues.sounds[3]);

		// the phone pauses the app (a call), then resumes it
		final SoundClip menuCue = Game.getInstance().soundManager.getTask(cues.sounds[3]);
		// The clip must be started before the pause, otherwise the not-loaded check after the
		// pause would pass anyway.
		waitForStarted(menuCue);
		MIDletAccess device = MIDletBridge.getMIDletAccess(AirHockeyMIDlet.instance);
		AirHockeyMIDlet.canvas.hideNotify();
		device.pauseApp();
		// pauseApp is called directly on this thread, so suspended is checked straight away
		// without polling.
		assertEquals(Boolean.TRUE, runner("suspended"));
		assertFalse(menuCue.isLoaded());
		device.startApp();
		AirHockeyMIDlet.canvas.showNotify();
		assertEquals(Boolean.FALSE, runner("suspended"));
		// Resuming must start the same clip object again.
		waitForStarted(menuCue);
		// and the game answers keys again
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.waitForStage(0);
	}

	/** Waits until the clip's player has been started (the emulator's player state; no audio). */
	private static void waitForStarted(final SoundClip clip) throws Exception {
		GameDriver.waitFor(clip.name + " started", new Callable() {
			public Object call() {
				return Boolean.valueOf(clip.isStarted());
			}
		}, 10000);
	}

	/**
	 * Reads a private field from the game's soundManager, which must be a TaskRunner for the
	 * reflection to work.
	 */
	private static Object runner(String field) throws Exception {
		Field f = TaskRunner.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(Game.getInstance().soundManager);
	}

	/** Waits until TaskRunner's worker has taken the cue as its current sound. */
	private static void waitForCue(final int cue) throws Exception {
		GameDriver.waitFor("sound " + cue, new Callable() {
			public Object call() throws Exception {
				// The reflected value is an Integer, so it is compared with equals against a boxed
				// cue.
				return Boolean.valueOf(runner("currentIndex").equals(new Integer(cue)));
			}
		}, 15000);
	}
}
