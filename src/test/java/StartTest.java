import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** Job 1: the MIDlet starts, shows the splash and the copyright screen, then the main menu. */
public class StartTest {

	@Test
	public void startWalksSplashAndCopyrightToTheMainMenu() throws Exception {
		GameDriver.start();
		Vector seen = new Vector();
		long end = System.currentTimeMillis() + 30000;
		do {
			Game game = Game.getInstance();
			if (game != null && game.screenStack.getCurrentIndex() >= 0) {
				Integer screen = new Integer(game.screenStack.getCurrentIndex());
				if (seen.isEmpty() || !seen.lastElement().equals(screen)) {
					seen.addElement(screen);
				}
			}
			Thread.sleep(10);
		} while (!GameDriver.onMenuStage(0) && System.currentTimeMillis() < end);
		Game game = Game.getInstance();
		assertEquals("[" + game.menuId + ", " + game.creditsId + ", " + game.aboutId + "]", seen.toString());
		assertEquals(0, game.levelState.getCurrentIndex());
	}
}
