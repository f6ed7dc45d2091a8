/**
 * The sprite sheets by id: each id gives one FrameData, built once, so a sheet asked for twice is
 * the same sheet in a bank.
 */
public class CharMap {

	/**
	 * Indexed by sheet id. NAMES and SIZES must keep the same length and order, because lookup
	 * reads both at the same id.
	 */
	private static final String[] NAMES = {
		"arrows", "score1", "banner1_en", "banner1_fr", "banner1_it", "banner1_de", "banner1_es", "corner1",
		"goal1", "mallet1b", "mallet1a", "striker1", "header1", "font_accent", "font_plain", "trail",
		"puck1", "score2a", "score2b", "banner2_en", "banner2_fr", "banner2_it", "banner2_de", "banner2_es",
		"font_up", "font_down", "mallet2b", "mallet2a", "striker2", "puck2", "table2", "background",
		"messages", "table1", "goal2" };

	// frame count, frame width, frame height, 1 for frames in a row (else a column), 1 for frames
	// that tile one picture
	private static final short[][] SIZES = {
		{ 2, 9, 6, 1, 0 }, { 16, 8, 10, 1, 0 }, { 33, 24, 24, 1, 0 }, { 33, 24, 24, 1, 0 },
		{ 33, 24, 24, 1, 0 }, { 33, 24, 24, 1, 0 }, { 33, 24, 24, 1, 0 }, { 33, 16, 16, 1, 0 },
		{ 33, 40, 12, 1, 0 }, { 33, 20, 20, 1, 0 }, { 33, 20, 20, 1, 0 }, { 33, 20, 20, 1, 0 },
		{ 1, 176, 39, 0, 0 }, { 130, 7, 11, 1, 0 }, { 89, 7, 9, 1, 0 }, { 33, 8, 8, 1, 0 },
		{ 33, 14, 14, 1, 0 }, { 16, 8, 10, 1, 0 }, { 16, 8, 10, 1, 0 }, { 33, 24, 24, 1, 0 },
		{ 33, 24, 24, 1, 0 }, { 33, 24, 24, 1, 0 }, { 33, 24, 24, 1, 0 }, { 33, 24, 24, 1, 0 },
		{ 89, 9, 7, 0, 0 }, { 89, 9, 7, 0, 0 }, { 33, 20, 20, 1, 0 }, { 33, 20, 20, 1, 0 },
		{ 33, 20, 20, 1, 0 }, { 33, 14, 14, 1, 0 }, { 16, 176, 14, 0, 1 }, { 1, 176, 220, 0, 0 },
		{ 33, 120, 30, 0, 0 }, { 16, 176, 14, 0, 1 }, { 33, 40, 12, 1, 0 } };

	/**
	 * One slot per name, filled lazily; a null slot means that sheet has not been asked for yet.
	 */
	private FrameData[] frames = new FrameData[NAMES.length];

	/**
	 * id is a char used directly as an index, so an id of NAMES.length or more throws
	 * ArrayIndexOutOfBoundsException. For example, id 11 builds FrameData("striker1", 33, 20, 20,
	 * true, false) on its first call and returns that same object on every later call.
	 */
	public FrameData lookup(char id) {
		if (frames[id] == null) {
			short[] s = SIZES[id];
			// The last two size columns are flags stored as numbers; only a value of exactly 1
			// turns them on.
			frames[id] = new FrameData(NAMES[id], s[0], s[1], s[2], s[3] == 1, s[4] == 1);
		}
		return frames[id];
	}
}
