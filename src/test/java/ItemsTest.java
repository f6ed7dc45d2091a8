/*
 * Starts a quick match with power-ups on and waits for HazardSpawner to float an item. The item's
 * type is found by matching its label against each slot's menu text. The test then puts the puck
 * on the item and checks the effect for that type. The board's objects are read and written while
 * the game thread keeps ticking, so effects are checked after polling or waitForTick, never at
 * once. A label that matches no slot leaves type at -1, which reaches the default case and fails.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Job 7: with the quick match's power-ups on, an item floats onto the table (HazardSpawner) and
 * the puck touching it applies the item's effect for the side that struck the puck last.
 */
public class ItemsTest {

	@Test
	public void floatingItemAppearsAndThePuckTakesItsEffect() throws Exception {
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		Game game = Game.getInstance();
		GameDriver.hintsOff();
		// Power-ups come from stage28OptionOn; without it no item floats and the 30-second wait
		// times out.
		assertTrue(game.saveData.stage28OptionOn);
		final AirHockeyBoard board = GameDriver.startQuickMatch();
		GameDriver.panelKey(board);
		final Kart puck = board.pucks[0], computer = board.pucks[1], player = board.pucks[2];
		// puck and mallets parked: no goal stops the spawner, no mallet takes the item away
		puck.flags = computer.flags = player.flags = 0;

		// the spawner is the board's private field; its label is set when the item floats
		Field field = AirHockeyBoard.class.getDeclaredField("effects");
		field.setAccessible(true);
		final HazardSpawner item = (HazardSpawner) field.get(board);
		GameDriver.waitFor("an item floating", new Callable() {
			public Object call() {
				return Boolean.valueOf(item.label != null);
			}
		}, 30000);
		int type = -1;
		// The loop keeps the last match, so if two slots shared a label the higher index would
		// win.
		for (int i = 0; i < 9; i++) {
			if (game.mainMenu.getText(HazardSpawner.slots[i].textId)[0].equals(item.label)) {
				type = i;
			}
		}
		// The item's row is kept because case 8 moves the puck and must then pick the side of the
		// midline away from where the item was.
		int y = item.posY;

		// the puck, struck last by the player (side 2), is put on the item
		puck.side = 2;
		puck.velX = puck.velY = 0;
		puck.posX = item.posX;
		puck.posY = item.posY;
		// Setting flags back to 1 lets the parked puck take part again, so it meets the item on
		// the next tick.
		puck.flags = 1;
		GameDriver.waitFor("the item taken", new Callable() {
			public Object call() {
				return Boolean.valueOf(board.itemEmitter.type == 3);
			}
		}, 5000);
		switch (type) {
		case 0:
			assertTrue(puck.isFrozen());
			break;
		case 1:
			assertEquals(3, board.mallets[1].effect);     // the player's goal shut
			break;
		case 2:
			assertEquals(2, board.mallets[0].effect);     // the computer's goal widened
			break;
		case 3:
			assertTrue(computer.sprite == board.goalSprite);
			break;
		case 4:
			assertEquals(1, board.mallets[0].effect);
			break;
		case 5:
			// the puck dies on the player's mallet, which then rests four times as long
			player.flags = 1;
			puck.posX = player.posX;
			// The puck is placed against the mallet, overlapping it by 8192 units, and moves
			// toward it at -16384, so the next tick brings the contact.
			puck.posY = player.posY + player.radius + puck.radius - 8192;
			puck.velY = -16384;
			waitForTick(board);
			assertEquals(0, puck.velY);
			// Shifting left by two gives four times the normal rest: a boostLength of 20 would
			// give 80 ticks.
			assertEquals(game.achievements.boostLength << 2, player.boostTicks);
			break;
		case 6:
			assertTrue(computer.isHalfSpeed());
			break;
		case 7:
			assertEquals(7, board.puckTrail.type);
			break;
		case 8:
			// crossing the midline mirrors the puck across the table
			puck.posX = 100000;
			// For example, an item at y = 600000 is below 655360, so the puck goes to 720896; an
			// item at 700000 sends it to 589824.
			puck.posY = y < 655360 ? 655360 + 65536 : 655360 - 65536;
			waitForTick(board);
			// Mirroring negates x, so 100000 becomes -100000.
			assertEquals(-100000, puck.posX);
			assertEquals(2, board.puckTrail.type);
			break;
		default:
			throw new AssertionError("unknown item " + item.label);
		}
	}

	// waits until the board has begun two more ticks, so one has run whole
	private static void waitForTick(final AirHockeyBoard board) throws Exception {
		// Two changes of currentTime are awaited because the first may come from a tick already
		// under way when the call began. After the second change, one whole tick has run since the
		// changes above.
		for (int i = 0; i < 2; i++) {
			final long time = board.currentTime;
			GameDriver.waitFor("a tick", new Callable() {
				public Object call() {
					return Boolean.valueOf(board.currentTime > time);
				}
			}, 5000);
		}
	}
}
