/*
 * Builds a 0x145-entry table of string arrays indexed by a char id. Every index below 0x133 gets,
 * in order, one cell read from the /cn.data resource, with some first values replaced by other
 * texts. Indices 0x133 to 0x144 are filled with fixed strings in code. getText returns the stored
 * array, or null for an id past the table.
 */
import java.io.IOException;
import java.io.InputStream;

public class TextTable {

	private String[][] texts;

	public TextTable() {
		texts = new String[0x145][];
		DataReader tablePtr = null;

		InputStream fileStream = null;
		try {
			fileStream = getClass().getResourceAsStream("/cn.data");					
			tablePtr = new DataReader(fileStream, 0x28b5);
			fileStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		new DataCell();

		for (int i = 0; i < 0x145; i++) {

			// Entries 0x133..0x144 are not read from the data file; they are set here.
			if (i >= 0x133 && i <= 0x144) {
				texts[0x133] = new String[] { "\u9053\u5177\u5E97" };
				texts[0x134] = new String[] { "\u79EF\u5206\u5151\u5956" };
				texts[0x135] = new String[] { "\u52A0\u901F\u5668400\u5E01" };
				texts[0x136] = new String[] { "\u60A8\u7684\u8C46\u5E01\uFF1A" };
				texts[0x137] = new String[] { "\u79EF\u5206\u52A0\u500D" };
				texts[0x138] = new String[] { "\u4F7F\u7528\u52A0\u901F" };
				texts[0x139] = new String[] { "\u5173\u95ED400\u5E01" };
				texts[0x13a] = new String[] { "\u5E7D\u7075300\u5E01" };
				texts[0x13b] = new String[] { "\u6253\u5F00300\u5E01" };
				texts[0x13c] = new String[] { "\u505C\u7559200\u5E01" };
				texts[0x13d] = new String[] { "\u6162\u901F200\u5E01" };
				texts[0x13e] = new String[] { "\u503E\u659C200\u5E01" };
				texts[0x13f] = new String[] { "\u4F7F\u7528\u5173\u95ED" };
				texts[0x140] = new String[] { "\u4F7F\u7528\u5E7D\u7075" };
				texts[0x141] = new String[] { "\u4F7F\u7528\u6253\u5F00" };
				texts[0x142] = new String[] { "\u4F7F\u7528\u505C\u7559" };
				texts[0x143] = new String[] { "\u4F7F\u7528\u6162\u901F" };
				texts[0x144] = new String[] { "\u4F7F\u7528\u503E\u659C" };
			} else {
				// One cell is read per index below 0x133, so 307 cells in file order, and file
				// position maps straight to index.
				DataCell entry = tablePtr.readCell();

				// Only values[0] is checked and replaced; any further elements of the cell stay as
				// read.
				if (entry.values[0].equals("\u5BB9\u6613")) { // Easy
														// "容易"
					entry.values[0] = "\u5426"; // No "否"
				}
				if (entry.values[0].equals("\u4E00\u822C")) { // Normal
														// "一般"
					entry.values[0] = "10 \u8C46\u5E01"; // 10 Beans
				}
				if (entry.values[0].equals("\u5F88\u96BE")) { // Hard
														// "很难"
					entry.values[0] = "50 \u8C46\u5E01"; // 50 Beans
				}

				if (entry.values[0].equals("\u96BE\u5EA6\uFF1A") // Difficulty:
																// "难度："
						|| entry.values[0].equals("\u9009\u62E9\u96BE\u5EA6")) { // Choose
																				// Difficulty
																				// "选择难度"
					entry.values[0] = "\u4E0B\u6CE8"; // Bet "下注"
				}

				// The whole array is stored, so callers such as getText(id)[1] reach the cell's
				// later elements.
				texts[i] = entry.values;
			}
		}
	}

	/**
	 * The id is a char used as a number, so 'g' reads index 103.
	 */
	public String[] getText(char id) {
		if (id < 0 || id >= 0x145) {
			return null;
		}
		return texts[id];
	}
}
