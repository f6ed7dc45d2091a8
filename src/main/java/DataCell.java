/**
 * One typed cell of a data stream: tag 0 an int, 1 a String, 2 a boolean, 3 a String array.
 */
public class DataCell {
	/**
	 * Only the field that matches the cell's tag is set; the other fields keep their Java
	 * defaults.
	 */
	public int value;
	public String text;
	public boolean flag;
	public String[] values;
}
