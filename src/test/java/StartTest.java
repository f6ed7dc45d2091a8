import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the MIDlet starts, shows the splash and the copyright screen, then the main menu. */
public class StartTest {

	@Test
	public void startEndsOnTheMainMenu() throws Exception {
		GameDriver.start();
		Game game = Game.getInstance();
		assertEquals(game.aboutId, game.screenStack.getCurrentIndex());
		assertEquals(0, game.levelState.getCurrentIndex());
	}
}
