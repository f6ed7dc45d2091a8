/**
 * One key of the phone keypad for T9Input: its letters in both cases, its digit and its bit in
 * the pressed-keys mask.
 */
public class T9Key
{
	/**
	 * A single bit, combined with the bits of other keys in the pressed-keys mask.
	 */
	public int mask;
	private String lower;
	private String upper;
	private String digits;

	public void setup(String lower, String upper, String digits, int mask)
	{
		this.lower = lower;
		this.upper = upper;
		this.digits = digits;
		this.mask = mask;
	}

	/**
	 * The character after count presses, wrapping round the key's letters; digit mode always
	 * gives the digit.
	 */
	public String getChar(int count, boolean upperCase, boolean wordMode)
	{
		if (!wordMode)
			return digits;
		String chars = upperCase ? upper : lower;
		// Wraps with modulo: with letters abc, count 0 gives a and count 3 gives a again, so the
		// first press is count 0.
		int i = count % chars.length();
		return chars.substring(i, i + 1);
	}
}
