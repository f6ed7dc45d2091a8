/*
 * Creates a career profile through the menus, starts its match and quits through the pause menu.
 * It then loads a fresh HighScores from the record store and checks that slot 0 holds the name and
 * matches the game's own transitions.slots[0]. Loading a second time must give the same name, so
 * loading is repeatable.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 13: a career profile made through the menus (a name, a match started, then quit) is in the
 * record store, where the next start's load finds it.
 */
public class RestartTest {

	@Test
	public void aCareerProfileIsFoundAgainByTheNextStart() throws Exception {
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		Game game = Game.getInstance();
		GameDriver.hintsOff();
		GameDriver.openCareer();
		// The key codes are multi-tap presses that together spell the expected name, BOX.
		GameDriver.newCareerProfile(new int[] { '2', '2', '6', '6', '6', '9', '9' });   // b mno wx
		GameDriver.startMatch();                // start (237)
		GameDriver.press(GameDriver.SOFT_RIGHT);     // the career pause menu: quit, yes
		GameDriver.readyOnStage(7);
		// Pause row 7 is quit; stage 17 asks to confirm, and FIRE answers yes.
		GameDriver.choose(7);
		GameDriver.readyOnStage(17);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(0);

		HighScores profiles = new HighScores();     // what Game's start loads
		profiles.load();
		assertEquals("BOX", profiles.slots[0].getName());
		assertFalse(profiles.slots[0].isActive());
		assertEquals(0, profiles.slots[0].getLevel());
		assertTrue(profiles.slots[1].isActive());
		// The stored name must equal the one the running game holds, not just the literal.
		assertEquals(game.transitions.slots[0].getName(), profiles.slots[0].getName());
		profiles.load();                            // loading again reads the same record
		assertEquals("BOX", profiles.slots[0].getName());
	}
}
