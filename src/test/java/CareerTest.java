import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Job 3: a new career profile is made from the main menu (intro, mode, slot, name on the keypad),
 * can be deleted again, and starts a career match.
 */
public class CareerTest {

	@Test
	public void newProfileIsNamedOnTheKeypadDeletedAndStartsACareerMatch() throws Exception {
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		final Game game = Game.getInstance();
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);           // career: the intro first
		GameDriver.readyOnStage(25);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(29);

		newProfile(new int[] { '4', '2', '6', '3', '3' });   // g a m d->e
		assertEquals("GAME", game.transitions.slots[0].getName());
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);           // its targets, whose back returns to the parent
		GameDriver.readyOnStage(36);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.readyOnStage(31);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);           // delete
		GameDriver.readyOnStage(1);
		assertEquals(game.mainMenu.getText('\u00f5')[0], game.transitions.slots[0].getName());
		assertTrue(game.transitions.slots[0].isActive());   // active: the slot is free

		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(29);
		newProfile(new int[] { '8', '6', '6', '6', '9', '9', '9' });   // t mno wxy
		assertEquals("TOY", game.transitions.slots[0].getName());
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.FIRE);           // start (237)
		GameDriver.waitFor("the career match", new Callable() {
			public Object call() {
				return Boolean.valueOf(game.screenStack.getCurrentIndex() == game.highScoreId && game.pauseScreen != null);
			}
		}, 30000);
		assertEquals(1, game.pauseScreen.getGameMode());
		assertEquals(0, game.saveData.selectedSlot);
		assertFalse(game.transitions.slots[0].isActive());
		assertEquals("TOY", game.transitions.slots[0].getName());
	}

	// career menu: new profile, mode without a bet, slot 0, the name, done
	private static void newProfile(int[] keys) throws Exception {
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(24);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(10);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(9);
		for (int i = 0; i < keys.length; i++) {
			GameDriver.press(keys[i]);
		}
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(31);
	}
}
