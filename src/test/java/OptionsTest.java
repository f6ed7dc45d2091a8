/*
 * Toggles music in the options and checks both the live saveData and a SaveData freshly loaded
 * from the record store. It then walks the reset prompt twice: the first answer backs out and
 * keeps the settings, the second accepts and restores the defaults. stored() builds a new SaveData
 * on each call, so it reads what was written rather than the game's own object.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Job 10: the options' music box is stored in the record store at once; resetting all data asks
 * first, "no" keeps the settings and "yes" brings back and stores the defaults.
 */
public class OptionsTest {

	@Test
	public void musicIsStoredAndResetAllDataRestoresTheDefaults() throws Exception {
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		Game game = Game.getInstance();
		assertTrue(game.saveData.musicOn);
		GameDriver.choose(5);
		GameDriver.readyOnStage(3);
		GameDriver.press(GameDriver.FIRE);           // music off
		GameDriver.waitFor("music off", new Callable() {
			public Object call() {
				return Boolean.valueOf(!Game.getInstance().saveData.musicOn);
			}
		}, 5000);
		assertFalse(stored().musicOn);

		// Option row 4 opens the reset prompt, stage 37.
		GameDriver.choose(4);           // reset all data?
		GameDriver.readyOnStage(37);
		GameDriver.press(GameDriver.SOFT_RIGHT);     // no: back to the options
		GameDriver.readyOnStage(3);
		assertFalse(game.saveData.musicOn);
		assertFalse(stored().musicOn);

		// The cursor is still on the reset row after backing out, so FIRE opens the prompt again.
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(37);
		GameDriver.press(GameDriver.FIRE);           // yes
		GameDriver.readyOnStage(0);
		assertTrue(game.saveData.musicOn);
		assertTrue(stored().musicOn);
	}

	private static SaveData stored() {
		SaveData data = new SaveData();
		data.load();
		// hasData must hold: with nothing stored, load would leave the defaults, and the musicOn
		// checks would not prove that anything was written.
		assertTrue(data.hasData());
		return data;
	}
}
