/*
 * Drives the career flow with real key presses. A profile is made and named on the keypad, then
 * deleted so its slot reads as free. It is made again and used to start a career match, which is
 * won by forcing the last goal. The profile's stats page must then show one win, no losses and
 * seven goals.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 3: a new career profile is made from the main menu (intro, mode, slot, name on the keypad),
 * can be deleted again, and plays a career match whose win the profile's stats page then counts.
 */
public class CareerTest {

	@Test
	public void newProfileIsNamedDeletedAndCountsTheCareerMatchItWins() throws Exception {
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		final Game game = Game.getInstance();
		// Turns the tutorial off so the match later starts straight away.
		GameDriver.hintsOff();
		GameDriver.openCareer();

		GameDriver.newCareerProfile(new int[] { '4', '2', '6', '3', '3' });   // g a m d->e
		// Two presses of 3 step from d to e, and the name comes out in capitals.
		assertEquals("GAME", game.transitions.slots[0].getName());
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);           // its targets, whose back returns to the parent
		GameDriver.readyOnStage(36);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.readyOnStage(31);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);           // delete
		GameDriver.readyOnStage(1);
		// A freed slot shows the text table's default name.
		assertEquals(game.mainMenu.getText('\u00f5')[0], game.transitions.slots[0].getName());
		assertTrue(game.transitions.slots[0].isActive());   // active: the slot is free

		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(29);
		// One press of 8, three of 6 and three of 9 give t, o and y.
		GameDriver.newCareerProfile(new int[] { '8', '6', '6', '6', '9', '9', '9' });   // t mno wxy
		assertEquals("TOY", game.transitions.slots[0].getName());
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.UP);
		final AirHockeyBoard board = GameDriver.startMatch();   // start (237)
		// Mode 1 is the career match started from the profile.
		assertEquals(1, board.getGameMode());
		assertEquals(0, game.saveData.selectedSlot);
		assertFalse(game.transitions.slots[0].isActive());
		GameDriver.panelKey(board);                  // the opening panel

		// won 7 to 2
		GameDriver.winningGoal(board, 2);
		GameDriver.panelKey(board);                  // the goal
		GameDriver.panelKey(board);                  // the match won
		GameDriver.panelKey(board);                  // a target reached (no own goal)

		// main menu, career, profile records: the stats page of profile 1
		GameDriver.readyOnStage(19);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(0);
		GameDriver.press(GameDriver.FIRE);           // the main menu's cursor is still on career
		GameDriver.readyOnStage(29);
		GameDriver.press(GameDriver.DOWN);           // from continue career, which a profile shows
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(13);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(15);
		ItemState[] rows = game.levelState.getItems();
		// Row 0 joins the profile name with a text from the table.
		assertEquals("TOY" + game.mainMenu.getText('\u00d9')[0], rows[0].getLabel());
		assertEquals(ScoreData.getLabel(0) + 1, rows[2].getLabel());   // wins
		assertEquals(ScoreData.getLabel(1) + 0, rows[3].getLabel());   // losses
		// Seven goals, all from this one match, since the profile was new.
		assertEquals(ScoreData.getLabel(8) + 7, rows[10].getLabel());  // goals
		assertTrue(game.transitions.slots[0].getTotal() > 0);
	}
}
