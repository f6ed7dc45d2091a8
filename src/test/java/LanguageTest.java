import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 15: Force-Locale in the descriptor picks the language; French has its own copyright image. */
public class LanguageTest {

	@Test
	public void forcedFrenchShowsTheFrenchCopyrightImage() throws Exception {
		GameDriver.start("src/test/resources/airhockey-fr.jad");
		Field screenField = Game.class.getDeclaredField("creditsScreen");
		Field imageField = CopyrightScreen.class.getDeclaredField("copyrightImage");
		screenField.setAccessible(true);
		imageField.setAccessible(true);
		// the image is held only while the copyright screen is shown
		boolean frenchImage = false;
		long end = System.currentTimeMillis() + 30000;
		while (!frenchImage && !GameDriver.onMenuStage(0) && System.currentTimeMillis() < end) {
			Game game = Game.getInstance();
			// Game.getInstance can return null early in startup, so it is fetched again on each
			// pass.
			if (game != null && game.screenStack.getCurrentIndex() == game.creditsId) {
				frenchImage = imageField.get(screenField.get(game)) != null;
			}
			Thread.sleep(10);
		}
		// French is expected at language index 1.
		assertEquals(1, AirHockeyMIDlet.languageIndex);
		assertTrue(frenchImage);
	}
}
