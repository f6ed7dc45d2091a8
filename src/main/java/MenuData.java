/**
 * The menu table: the stages ItemMenu walks, indexed by stage id (0 to 46).
 *
 * Item types: 1 and 5 show their text, 2 and 6 their label, 3 and 4 are check boxes, 7 a text
 * page, 8 name entry on the keypad, 9 and 10 choosers changed with left and right, 11 a caption
 * with a label. Rows 0 and up are list rows; -1 is the title, -3 the left soft key, -2 the right
 * soft key (the stage's back item). Targets: a stage id, -1 or -9 report the text key to the
 * screen (ItemMenu.pendingChar), -2 goes back to the parent, -3/-4/-5 use the stage's back, new
 * and previous targets, -10 does nothing.
 */
public class MenuData
{
	/**
	 * Filled entirely by the static block. No stage is built for ids 26 and 27, so those slots
	 * stay null.
	 */
	public static final MenuStage[] stages = new MenuStage[47];

	// help stage 4 shows the text of the row picked in help stage 2
	public static final char[] rowTextKeys = { 20, 21, 22, 23, 24, 25 };

	public static MenuItem firstSlotItem;      // slot 0 of stages 10 and 32, slots follow along next
	public static MenuItem slotOptionsItem;    // stats pages 11 and 15
	public static MenuItem slotEditItem;       // target pages 12, 16 and 36
	public static MenuItem customizeItem;      // profile chooser of stage 13
	public static MenuItem stage14Item;        // ranking
	public static MenuItem stage19Item;        // play again
	public static MenuItem stage29Item;        // new profile
	public static MenuItem stage29ActiveItem;  // continue career
	public static MenuItem stage38Item;        // first item on sale
	public static MenuItem nameHintItem;       // the hint T9Input writes in stage 9

	/**
	 * Builds every stage at class load. Several stages share one item array: 10 and 32; 11 and 15;
	 * 12, 16 and 36; 33 and 35; and 40 to 46. They therefore share the item objects too, so
	 * changing a field on one of those items changes it in each stage that uses the array.
	 */
	static
	{
		// r is reused for each shared or loop-built array. Reassigning it does not affect stages
		// already built, which keep their own reference.
		MenuItem[] r;
		int i;

		// 0: main menu; back leads to the exit question
		stage(0, new MenuItem[] {
			item(1, 1, 0, 0, 1, 28),             // quick match
			item(1, 48, 1, 0, 2, -1),            // career
			item(1, 2, 2, 0, 3, 34),             // two players
			item(1, 0x133, 3, 0, 4, 38),         // shop
			item(1, 0x134, 4, 0, 5, -1),         // redeem points
			item(1, 3, 5, 0, 6, 3),              // options
			item(1, 4, 6, 0, 7, 2),              // help
			item(1, 5, 7, 0, 8, 5),              // about
			item(1, 6, 8, 0, 9, 20),             // exit
			item(1, 0, -1, 0, 0, -10),
			item(1, 7, -3, 0, 10, -10),
			item(1, 53, -2, 0, 11, 20) }, 9, 0, 0, 0, false, false);

		// 1: a career profile was deleted
		stage(1, new MenuItem[] {
			item(1, 47, 0, 0, 1, -10),
			item(1, 48, -1, 0, 0, -10),
			item(1, 7, -3, 0, 2, -4),
			item(1, 8, -2, 0, 3, -3) }, 0, 29, 0, 29, true, false);

		// 2: help topics, each opens stage 4 with its row's text
		stage(2, new MenuItem[] {
			item(1, 14, 0, 0, 1, 4),
			item(1, 15, 1, 0, 2, 4),
			item(1, 16, 2, 0, 3, 4),
			item(1, 17, 3, 0, 4, 4),
			item(1, 18, 4, 0, 5, 4),
			item(1, 19, 5, 0, 6, 4),
			item(1, 4, -1, 0, 0, -10),
			item(1, 7, -3, 0, 7, -10),
			item(1, 8, -2, 0, 8, -3) }, 6, 0, 0, 0, false, false);

		// 3: options
		stage(3, new MenuItem[] {
			item(3, 9, 0, 1, 1, -10),            // music
			item(3, 10, 1, 1, 2, -10),           // vibration
			item(3, 11, 2, 1, 3, -10),           // hints
			item(1, 12, 3, 0, 4, 22),            // delete all profiles
			item(1, 13, 4, 0, 5, 37),            // reset all data
			item(1, 3, -1, 0, 0, -10),
			item(1, 7, -3, 0, 6, -10),
			item(1, 8, -2, 0, 7, -3) }, 5, 0, 0, 0, false, false);

		// 4: one help page, titled with the topic picked in stage 2
		stage(4, new MenuItem[] {
			item(7, 'C', 0, 1, 1, -10),
			item(2, 0xffff, -1, 0, 0, -10),
			item(1, 8, -2, 0, 2, -3) }, 0, 2, 0, 0, true, false);

		// 5: about, with the MIDlet-Version
		stage(5, new MenuItem[] {
			item(7, 0x8d, 0, 2, 1, -10),
			item(1, 5, -1, 0, 0, -10),
			item(1, 8, -2, 0, 2, -3) }, 0, 0, 0, 0, true, false);

		// 6: pause menu (quick match and two players), 7: career match, 8: during the tutorial.
		// '7' and the back key '@' resume the match.
		stage(6, new MenuItem[] {
			item(1, '7', 0, 0, 3, -1),           // resume
			item(3, 9, 1, 1, 1, -10),            // music
			item(3, 10, 2, 1, 2, -10),           // vibration
			item(1, 26, 3, 0, 4, 39),            // power-ups
			item(1, 43, 4, 0, 5, 23),            // restart
			item(1, 28, 5, 0, 6, 17),            // quit
			item(1, 40, -1, 0, 0, -10),
			item(1, 7, -3, 0, 7, -10),
			item(1, '@', -2, 0, 8, -3) }, 6, -1, 0, 0, false, false);
		// State indices need not follow row order: resume holds state 3, while music and vibration
		// hold 1 and 2. The back item's target -3 resolves to the back target -1, which reports
		// '@' to the screen, so back resumes just as '7' does.
		stage(7, new MenuItem[] {
			item(1, '7', 0, 0, 3, -1),
			item(3, 9, 1, 1, 1, -10),
			item(3, 10, 2, 1, 2, -10),
			item(1, 26, 3, 0, 4, 39),
			item(1, 27, 4, 0, 5, 36),            // targets
			item(1, 52, 5, 0, 6, 11),            // stats
			item(1, 43, 6, 0, 7, 23),
			item(1, 28, 7, 0, 8, 17),
			item(1, 40, -1, 0, 0, -10),
			item(1, 7, -3, 0, 9, -10),
			item(1, '@', -2, 0, 10, -3) }, 8, -1, 0, 0, false, false);
		// Without power-ups, targets, stats and restart, only four list rows remain to link.
		stage(8, new MenuItem[] {
			item(1, '7', 0, 0, 3, -1),
			item(3, 9, 1, 1, 1, -10),
			item(3, 10, 2, 1, 2, -10),
			item(1, 28, 3, 0, 4, 17),
			item(1, 40, -1, 0, 0, -10),
			item(1, 7, -3, 0, 5, -10),
			item(1, '@', -2, 0, 6, -3) }, 4, -1, 0, 0, false, false);

		// 9: the new profile's name, spelled on the keypad; done leads to stage 31
		nameHintItem = item(2, 0xffff, 0, 0, 2, -10);
		// The name entry and the hint both sit on row 0, with states 1 and 2. With selectable 0,
		// neither is linked up or down.
		stage(9, new MenuItem[] {
			item(8, 0xffff, 0, 0, 1, -10),
			nameHintItem,
			item(1, 46, -1, 0, 0, -10),
			item(1, 7, -3, 0, 3, -10),
			item(1, 8, -2, 0, 4, -3) }, 0, 10, 0, 0, false, false);

		// 10: slot for a new career, 32: profile to continue; slots 0-7 report keys 154-161
		r = new MenuItem[11];
		// Slot i reports key 154 + i, so slot 7 reports 161. Its row is i and its state index i +
		// 1, leaving state 0 for the title.
		for (i = 0; i < 8; i++)
			r[i] = item(2, 154 + i, i, 0, 1 + i, -1);
		r[8] = item(2, 0xffff, -1, 0, 0, -10);
		r[9] = item(1, 7, -3, 0, 9, -10);
		r[10] = item(1, 8, -2, 0, 10, -3);
		// The same object is the first slot of both stages 10 and 32, and following next from it
		// passes through all eight slots.
		firstSlotItem = r[0];
		// Both stages link the same eight slots; only the back target differs, 24 against 29.
		stage(10, r, 8, 24, 0, 0, false, false);
		stage(32, r, 8, 29, 0, 0, false, false);

		// 11 and 15: stats of the career profile and of the profile shown in stage 13
		r = new MenuItem[18];
		// Sixteen label rows with align 1, holding states 1 to 16. With selectable 0 they are left
		// unlinked and the page scrolls.
		for (i = 0; i < 16; i++)
			r[i] = item(2, 0xffff, i, 1, 1 + i, -10);
		r[16] = item(2, 0xffff, -1, 0, 0, -10);
		r[17] = item(1, 8, -2, 0, 17, -3);
		slotOptionsItem = r[0];
		// In stage 11 the back item's -3 resolves to -2, which returns to whichever stage opened
		// the page, such as the career pause menu 7.
		stage(11, r, 0, -2, 0, 0, true, false);
		stage(15, r, 0, 13, 0, 0, true, false);

		// 12, 16 and 36: a profile's targets; the left soft key starts the career match in 12
		// (key 237) and goes back in 16 and 36
		r = new MenuItem[17];
		r[0] = item(2, 0xffff, 0, 0, 1, -10);
		// Rows 1 to 13 are check boxes (type 4) holding states 2 to 14.
		for (i = 1; i < 14; i++)
			r[i] = item(4, 0xffff, i, 1, 1 + i, -10);
		r[14] = item(2, 0xffff, -1, 0, 0, -10);
		// A label showing key 237 whose target -4 takes the stage's new target: -1 in stage 12
		// reports 237, 13 in stage 16 opens the profile records, and -2 in stage 36 returns to the
		// parent.
		r[15] = item(2, 237, -3, 0, 17, -4);
		r[16] = item(1, 8, -2, 0, 15, -3);
		slotEditItem = r[0];
		// The arguments are the back target, the previous target and then the new target. The
		// highest state index is 17, so each of these stages needs 18 state slots.
		stage(12, r, 0, 32, 0, -1, true, false);
		stage(16, r, 0, 13, 0, 13, true, false);
		stage(36, r, 0, -2, 0, -2, true, false);

		// 13: profile records, left and right pick the profile; 165 stats, 164 targets
		stage(13, r = new MenuItem[] {
			customizeItem = item(10, 0xffff, 0, 0, 4, -10),
			item(2, 0xffff, 1, 0, 2, -10),       // name
			item(2, 0xffff, 2, 0, 1, -10),       // level
			item(2, 0xffff, 3, 0, 3, -10),       // targets reached
			item(1, 165, 4, 0, 5, -1),
			item(1, 164, 5, 0, 6, -1),
			item(1, 39, 6, 0, 7, 21),            // clear records
			item(1, 37, -1, 0, 0, -10),
			item(1, 7, -3, 0, 8, -10),
			item(1, 8, -2, 0, 9, -3) }, -1, 29, 0, 0, false, false);
		// Only the chooser, stats, targets and clear-records rows are linked. The name, level and
		// targets-reached rows sit between them in the ring but are skipped by the up and down
		// links.
		link(new MenuItem[] { r[0], r[4], r[5], r[6] });

		// 14: ranking
		r = new MenuItem[11];
		// The first ranking row is fixed text, and the eight after it are labels. With selectable
		// 0, none of them are linked.
		r[0] = stage14Item = item(1, 45, 0, 0, 1, -10);
		for (i = 1; i < 9; i++)
			r[i] = item(2, 0xffff, i, 1, 1 + i, -10);
		r[9] = item(1, 38, -1, 0, 0, -10);
		r[10] = item(1, 8, -2, 0, 10, -3);
		stage(14, r, 0, 29, 0, 0, true, false);

		// 17, 20-23, 30, 37: questions; the left soft key and fire answer yes ('A'), back answers no
		stage(17, question(28), 0, -2, 0, 0, true, false);
		// Each call to question builds new items, so the question stages share no items. Stage 30
		// alone passes inheritsParent as true.
		stage(20, question(6), 0, 0, 0, 0, true, false);
		stage(21, question(39), 0, 13, 0, 0, true, false);
		stage(22, question(12), 0, 3, 0, 0, true, false);
		stage(23, question(43), 0, -2, 0, 0, true, false);
		stage(30, question(35), 0, 10, 0, 0, true, true);
		// The type change affects only stage 37's own title, because this array came from a fresh
		// question call.
		r = question(0xffff);
		r[2].type = 2;                           // title from text 297
		stage(37, r, 0, 3, 0, 0, true, false);

		// 18: the keys of the two players
		stage(18, new MenuItem[] {
			item(2, 0xffff, 0, 0, 1, -10),
			item(2, 0xffff, 1, 0, 2, -10),
			item(1, 42, -1, 0, 0, -10),
			item(1, 8, -2, 0, 3, -3) }, 0, 34, 0, 0, true, false);

		// 19: after a match: '?' plays again, 'B' returns to the main menu
		stage(19, r = new MenuItem[] {
			item(2, 0xffff, 0, 0, 1, -10),
			item(2, 0xffff, 1, 0, 2, -10),
			stage19Item = item(1, '?', 2, 0, 3, -1),
			item(1, 'B', 3, 0, 4, -1),
			item(1, 41, -1, 0, 0, -10),
			item(1, 7, -3, 0, 5, -10),
			item(1, 'B', -2, 0, 6, -3) }, -1, -1, 0, 0, false, false);
		// Only play again and main menu are linked; the two label rows above them are outside the
		// up and down links.
		link(new MenuItem[] { r[2], r[3] });

		// 24: career mode, reported as keys 29-31 (no bet, 10 or 50 coins)
		stage(24, new MenuItem[] {
			item(1, 29, 0, 0, 1, -1),
			item(1, 30, 1, 0, 2, -1),
			item(1, 31, 2, 0, 3, -1),
			item(1, 34, -1, 0, 0, -10),
			item(1, 7, -3, 0, 4, -10),
			item(1, 8, -2, 0, 5, -3) }, 3, 29, 0, 0, false, false);

		// 25: first visit to the career: what it is, then the career menu
		stage(25, new MenuItem[] {
			item(7, 49, 0, 1, 1, -10),
			item(1, 48, -1, 0, 0, -10),
			item(1, 7, -3, 0, 2, -4),
			item(1, 8, -2, 0, 3, -3) }, 0, 0, 0, 29, true, false);

		// 28: quick match: power-ups on the table, the bet, and start (key 255)
		stage(28, new MenuItem[] {
			item(9, 32, 0, 7, 1, -10),
			item(9, 33, 1, 7, 2, -10),
			item(1, 255, 2, 0, 3, -1),
			item(1, 1, -1, 0, 0, -10),
			item(1, 7, -3, 0, 4, -10),
			item(1, 8, -2, 0, 5, -3) }, 3, 0, 0, 0, false, false);

		// 29: career menu
		stage(29, new MenuItem[] {
			stage29Item = item(1, 35, 0, 0, 1, 24),
			stage29ActiveItem = item(1, 36, 1, 0, 2, 32),
			item(1, 37, 2, 0, 3, 13),
			item(1, 38, 3, 0, 4, 14),
			item(1, 54, 4, 0, 5, 25),
			item(1, 48, -1, 0, 0, -10),
			item(1, 7, -3, 0, 6, -10),
			item(1, 8, -2, 0, 7, -3) }, 5, 0, 0, 0, false, false);

		// 31: the new profile: start (237), its targets, or delete it again (92)
		stage(31, new MenuItem[] {
			item(1, 237, 0, 0, 1, -1),
			item(1, 27, 1, 0, 2, 36),
			item(1, 92, 2, 0, 3, -1),
			item(1, 51, -1, 0, 0, -10),
			item(1, 7, -3, 0, 4, -10),
			item(1, 8, -2, 0, 5, -3) }, 3, 29, 0, 0, false, false);

		// 33 (from 32) and 35 (from 13): the profile is empty
		r = new MenuItem[] {
			item(1, 50, 0, 0, 1, -10),
			item(1, 62, -1, 0, 0, -10),
			item(1, 7, -3, 0, 2, -3),
			item(1, 8, -2, 0, 3, -3) };
		// Both soft keys use -3, the back target: 32 from stage 33 and 13 from stage 35.
		stage(33, r, 0, 32, 0, 0, true, false);
		stage(35, r, 0, 13, 0, 0, true, false);

		// 34: two players: power-ups on the table, start (key 243), the keys
		stage(34, new MenuItem[] {
			item(9, 32, 0, 7, 1, -10),
			item(1, 243, 1, 0, 2, -1),
			item(1, 42, 2, 0, 3, 18),
			item(1, 2, -1, 0, 0, -10),
			item(1, 7, -3, 0, 4, -10),
			item(1, 8, -2, 0, 5, -3) }, 3, 0, 0, 0, false, false);

		// 38: shop, reported as keys 309-318 (310 and 311 go to the billing prompt)
		stage(38, new MenuItem[] {
			item(1, 0x136, 0, 0, 1, -1),         // coins
			item(1, 0x137, 1, 0, 2, -1),         // double points
			stage38Item = item(1, 0x135, 2, 0, 3, -1),
			item(1, 0x139, 3, 0, 4, -1),
			item(1, 0x13a, 4, 0, 5, -1),
			item(1, 0x13b, 5, 0, 6, -1),
			item(1, 0x13c, 6, 0, 7, -1),
			item(1, 0x13d, 7, 0, 8, -1),
			item(1, 0x13e, 8, 0, 9, -1),
			item(1, 0x133, -1, 0, 0, -10),
			item(1, 7, -3, 0, 10, -10),
			item(1, 8, -2, 0, 11, -3) }, 9, 0, 0, 0, false, false);

		// 39: power-ups bought in the shop; 40-46 use one and resume the match
		r = new MenuItem[10];
		// Row 0 opens stage 40. Row i shows key 0x13e + i and opens stage 40 + i, so row 6 shows
		// 0x144 and opens 46.
		r[0] = item(1, 0x138, 0, 0, 1, 40);
		for (i = 1; i < 7; i++)
			r[i] = item(1, 0x13e + i, i, 0, 1 + i, 40 + i);
		r[7] = item(1, 26, -1, 0, 0, -10);
		r[8] = item(1, 7, -3, 0, 8, -10);
		r[9] = item(1, 8, -2, 0, 9, -3);
		stage(39, r, 7, -2, 0, 0, false, false);

		// 40-46 stay on screen only where power-ups can't be used (two players)
		r = new MenuItem[] {
			item(1, 44, 0, 0, 1, -10),
			item(1, 26, -1, 0, 0, -10),
			item(1, 8, -2, 0, 2, -3) };
		// One three-item ring serves all seven stages, and its back item returns to stage 39 from
		// each of them.
		for (i = 40; i < 47; i++)
			stage(i, r, 0, 39, 0, 0, true, false);
	}

	/**
	 * textKey is cast to char, so a character literal and its code are the same key ('A' is 65).
	 * row and target stay signed ints for their negative meanings.
	 */
	private static MenuItem item(int type, int textKey, int row, int align, int stateIndex, int target)
	{
		MenuItem item = new MenuItem();
		item.type = type;
		item.textKey = (char) textKey;
		item.row = row;
		item.align = align;
		item.stateIndex = stateIndex;
		item.target = target;
		return item;
	}

	/**
	 * A yes/no question: rows 0 and 1 are labels the stage fills in (states 1 and 2), the left
	 * soft key answers 'A' and the right soft key is back.
	 */
	private static MenuItem[] question(int title)
	{
		// Five new items holding states 0 to 4, so every question stage gets five state slots. The
		// left soft key's -9 reports 'A' to the screen.
		return new MenuItem[] {
			item(2, 0xffff, 0, 0, 1, -10),
			item(2, 0xffff, 1, 0, 2, -10),
			item(1, title, -1, 0, 0, -10),
			item(1, 'A', -3, 0, 3, -9),
			item(1, 70, -2, 0, 4, -3) };
	}

	/**
	 * Puts the stage together: ring[0] is where the cursor starts, the first `selectable` items
	 * of ring form the list the cursor moves along (-1 when the stage links its own list), and
	 * the item on row -2 is the back item.
	 */
	private static void stage(int index, MenuItem[] ring, int selectable, int backTarget, int previousTarget, int newTarget, boolean scrollOnly, boolean inheritsParent)
	{
		MenuStage stage = new MenuStage();
		int i;

		for (i = 0; i < ring.length; i++)
		{
			// The next links form one cycle through the whole ring, title and soft keys included;
			// the modulo wraps the last item back to ring[0].
			ring[i].next = ring[(i + 1) % ring.length];
			// itemCount is one past the highest stateIndex, not the number of items: stage 12's 17
			// items reach state 17, so it gets 18.
			if (ring[i].stateIndex >= stage.itemCount)
				stage.itemCount = ring[i].stateIndex + 1;
			// Were several items on row -2, the last would win; every stage built here has exactly
			// one.
			if (ring[i].row == -2)
				stage.backItem = ring[i];
		}
		// 0 leaves the items unlinked, for pages that only scroll. -1 is for stages that call link
		// themselves, namely 13 and 19.
		if (selectable > 0)
		{
			MenuItem[] list = new MenuItem[selectable];
			for (i = 0; i < selectable; i++)
				list[i] = ring[i];
			link(list);
		}
		stage.firstItem = ring[0];
		stage.id = 1;
		stage.scrollOnly = scrollOnly;
		stage.inheritsParent = inheritsParent;
		stage.backTarget = backTarget;
		stage.previousTarget = previousTarget;
		stage.newTarget = newTarget;
		stages[index] = stage;
	}

	// links the items up and down in list order; the ends lead nowhere
	private static void link(MenuItem[] list)
	{
		for (int i = 0; i < list.length; i++)
		{
			// The first item gets no up link and the last no down link, so the cursor stops at the
			// ends rather than wrapping. Linking the same items again, as shared rings do, writes
			// the same links.
			list[i].up = i > 0 ? list[i - 1] : null;
			list[i].down = i < list.length - 1 ? list[i + 1] : null;
		}
	}
}
