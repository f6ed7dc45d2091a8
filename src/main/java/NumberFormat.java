/**
 * Pads a number's text on the left with zeros up to a minimum width; a number that is already
 * wider keeps every digit.
 */
public class NumberFormat {

	/**
	 * Writes n with leading zeros up to the given number of digits, e.g. pad(7, 2) gives "07".
	 */
	public static String pad(int n, int digits) {
		StringBuffer sb = new StringBuffer(String.valueOf(n));
		while (sb.length() < digits) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}
}
