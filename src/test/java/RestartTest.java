import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 13: what a run writes is read back by a fresh load, the way the next start reads it. */
public class RestartTest {

	@Test
	public void settingsCoinsItemsAndTrialFlagAreReadBack() throws Exception {
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		AirHockeyMIDlet.instance.setScore(1000);
		AirHockeyBoard.score = 1000;
		// quick match: the bet goes to 10 coins
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(28);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.readyOnStage(0);
		// options: music off
		for (int i = 0; i < 5; i++) {
			GameDriver.press(GameDriver.DOWN);
		}
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(3);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.readyOnStage(0);
		// shop: a power-up bought with coins, after a first match ended the free version
		AirHockeyBoard.exitFlag = 1;
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(38);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitFor("the power-up bought", new Callable() {
			public Object call() {
				return Boolean.valueOf(GameScreen.item1Count == 1);
			}
		}, 5000);

		SaveData settings = new SaveData();
		settings.load();
		assertFalse(settings.musicOn);
		assertTrue(settings.vibrationOn);
		assertEquals(1, settings.difficulty);
		assertEquals(600, AirHockeyMIDlet.instance.getScore());
		assertEquals(600, ScoreSubmitter.loadUpScore());
		GameScreen.item1Count = 0;
		AirHockeyBoard.exitFlag = 0;
		assertTrue(AirHockeyMIDlet.canvas.loadRecord());
		assertEquals(1, GameScreen.item1Count);
		assertEquals(1, AirHockeyBoard.exitFlag);
	}

	@Test
	public void aProfileIsReadBackAfterACareerMatch() throws Exception {
		GameDriver.start();
		GameDriver.waitFor("the menus", new Callable() {
			public Object call() {
				return Boolean.valueOf(Game.getInstance() != null && Game.getInstance().screenStack.getCurrentIndex() == Game.getInstance().aboutId);
			}
		}, 30000);
		Game game = Game.getInstance();
		// a profile named on the keypad, started in career mode 1, that won twice
		game.saveData.selectedSlot = 3;
		game.transitions.slots[3].setName("ACE");
		game.transitions.slots[3].setLevel(1);
		game.transitions.slots[3].setActive(false);
		game.transitions.addScore(3, 0, 2);
		game.transitions.advance();

		HighScores profiles = new HighScores();
		profiles.load();
		assertEquals("ACE", profiles.slots[3].getName());
		assertFalse(profiles.slots[3].isActive());
		assertEquals(1, profiles.slots[3].getLevel());
		assertEquals(2, profiles.slots[3].getValue(0));
		assertEquals(20, profiles.slots[3].getTotal());
		assertTrue(profiles.slots[0].isActive());
	}
}
