/**
 * Stand-in for the operator's billing service, which can't be had outside the phone network. It
 * names the price of each billing point and answers every purchase unpaid; only a test's own call
 * to setPaid makes it answer paid. Nothing in the game sets it.
 */
public class Billing {
	// Prices in yuan of billing points 1 to 3 (stand-in values).
	private static final int[] PRICES = { 0, 2, 2, 4 };
	private static boolean paid = false;

	public static int price(int point) {
		return PRICES[point];
	}

	/**
	 * Asks for the purchase with the given code; true means it was paid.
	 */
	public static boolean pay(String code) {
		return paid;
	}

	public static void setPaid(boolean answer) {
		paid = answer;
	}
}
