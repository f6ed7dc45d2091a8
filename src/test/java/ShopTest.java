/*
 * Buys a power-up for 400 of 1000 coins, then tries twice to buy 1000 coins through the billing
 * prompt. Unpaid, the error and retry forms back out, nothing is granted and the shop is still
 * showing. After Billing.setPaid(true), the back command on the success notice grants the coins.
 * Each score is checked both in the board's static field and in the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/**
 * Job 8: the shop sells power-ups for coins; coins are bought through the billing prompt and are
 * granted only when the billing service answers paid.
 */
public class ShopTest {

	@Test
	public void shopSellsPowerUpsForCoinsAndCoinsThroughTheBillingPrompt() throws Exception {
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		AirHockeyMIDlet.instance.setScore(1000);
		AirHockeyBoard.score = 1000;
		GameDriver.choose(3);
		GameDriver.readyOnStage(38);

		// the shop opens on row 2, the first power-up: 400 coins
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitFor("the power-up bought", new Callable() {
			public Object call() {
				return Boolean.valueOf(GameScreen.item1Count == 1);
			}
		}, 5000);
		// 1000 - 400 leaves 600.
		assertEquals(600, AirHockeyBoard.score);
		assertEquals(600, AirHockeyMIDlet.instance.getScore());

		// row 0: 1000 coins; unpaid, OK ends in the error form, whose back asks to retry
		GameDriver.press(GameDriver.UP);
		// Two UP presses move from row 2 to row 0.
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitForShown("1000");
		GameDriver.command(Command.OK);
		GameDriver.waitForShown("错误: 发送失败");
		GameDriver.command(Command.BACK);
		GameDriver.waitForShown("是否重试一次");
		GameDriver.command(Command.BACK);
		GameDriver.waitForCanvas();
		assertEquals(600, AirHockeyBoard.score);
		assertEquals(600, AirHockeyMIDlet.instance.getScore());
		// Stage 38 shows the shop is still the current stage after the failed purchase.
		assertEquals(38, Game.getInstance().levelState.getCurrentIndex());

		// paid: the notice, and its back grants the coins
		Billing.setPaid(true);
		// The cursor stays on row 0, so FIRE opens the same offer again.
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitForShown("1000");
		GameDriver.command(Command.OK);
		GameDriver.waitForShown("发送成功");
		GameDriver.command(Command.BACK);
		GameDriver.waitForCanvas();
		// 600 + 1000 gives 1600, and item1Count is still 1 from the earlier purchase.
		assertEquals(1600, AirHockeyBoard.score);
		assertEquals(1600, AirHockeyMIDlet.instance.getScore());
		assertEquals(1, GameScreen.item1Count);
	}
}
