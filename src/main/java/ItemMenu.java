/*
 * Drives a paged item menu. open(index) lays out the rows and calls setStageIndex, which builds a
 * fresh ItemState for each item of the MenuData stage, lets refreshItem fill labels and place the
 * cursor, creates any text or T9Input panel, and then scrolls the window until the cursor row is
 * visible. Each frame, update turns key flags into cursor moves, option toggles, value changes or
 * stage switches, and paint draws the visible rows of the circular item list. update returns -1
 * for no result, -2 after writing a stage id to Game.stage, and -66 after storing a text key in
 * pendingChar. open must run before update or paint, because both read the stage and cursor it
 * sets.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Handles rendering and input for navigable item menus.
 *
 * Menu stages (focusable items, cursors, etc.) are drawn directly to the
 * Graphics context; richer content is handled by {@link PagedTextPanel} and
 * {@link T9Input}.
 */
public class ItemMenu
{
	/** last difficulty label */
	public String label = "";
	/** label loaded for text list items */
	public String title;
	/** version number */
	public String version;
	/** text shown in the text panel */
	public String message;
	/** lines of the text panel */
	public String[] lines;
	/** set when the background has to be repainted */
	public static boolean needsRedraw;

	private MenuStage stage;         // current stage
	private MenuItem cursor;         // currently selected item
	private ItemState[] items;     // runtime states for each item
	private int rowOffset;    // vertical offset of the item rows
	private ScrollText scroller;      // optional scrolling helper
	private PagedTextPanel textPanel;   // optional text panel widget
	private T9Input imagePanel;  // optional image panel widget

	/**
	 * Indexed by stage id from 0 to 46. It holds each stage's parent and remembered selection, and
	 * it is not cleared by releaseWidgets, so both survive leaving and re-entering a stage.
	 */
	private StageState[] itemStates; // persistent state for every stage

	private int stageIndex;  // id of the current stage
	private int visibleCount;    // how many items to show at once when clipped
	private int maxIndex;    // highest index (used for clipping)
	/**
	 * firstVisible and lastVisible always move together, so lastVisible stays firstVisible +
	 * visibleCount - 1 after setStageIndex sets them.
	 */
	private int firstVisible; // Index of the first item visible on the screen
	private int lastVisible; // Index of the last item visible on the screen
	private boolean canScrollUp; // arrow above first item
	private boolean canScrollDown; // arrow below last item
	private int angle; //used with "sin" function to get number between -4096 and 4096
	private int upArrowX;     // x of the up arrow
	private int upArrowY;     // y of the up arrow
	private int downArrowX;   // x of the down arrow
	private int downArrowY;   // y of the down arrow

	/**
	 * Starts as 0xFFFF. It is overwritten whenever update returns -66, which is how the caller
	 * learns which item fired.
	 */
	public char pendingChar; // text key of the last activated item

	private int fontIndex;
	private int fontSize; // font used for the text panel

	public boolean hasFocus;
	public int lastAction;

	public boolean introMusicPending = false;

	/**
	 * stageIndex starts at -1 so the first setStageIndex records no parent. resetItems runs after
	 * all 47 StageState objects exist, because it reaches each of them through getItem.
	 */
	public ItemMenu()
	{
		fontIndex = 0;
		fontSize = 5;
		itemStates = new StageState[47];
		for (int i = 0; i < 47; i++)
			itemStates[i] = new StageState();

		imagePanel = null;
		pendingChar = 0xFFFF;
		stage = null;
		cursor = null;
		items = null;
		scroller = null;
		textPanel = null;
		imagePanel = null;
		lastAction = -1;
		resetItems();
		hasFocus = false;
		stageIndex = -1;
		introMusicPending = false;
	}

	/**
	 * Renders all items of the current stage.
	 *
	 * Items are drawn directly to the graphics context. Scrolling arrows
	 * are drawn when necessary and font styles are chosen per item type.
	 */
	public void paintItems(Graphics g, MenuStage menu, boolean hasFocus)
	{
		// The row pitch used below is itemHeight + 5, which is one pixel more than open assumes,
		// because open uses lineHeight without the +1.
		int itemHeight = (Game.getInstance().fontRenderer.lineHeight(fontIndex) + 1);
		int halfHeight = itemHeight >> 1;
		g.setColor(0xff00ff);
		Rect r;
		Outline l = new Outline();

		// Picks one of four bar colours: bright or dark depending on focus, purple or red
		// depending on whether the cursor item is enabled. This reads cursor.stateIndex, so a
		// stage must be open first.
		int highlightColor = hasFocus ? (items[cursor.stateIndex].isEnabled() ? 0x5900ff : 0xc00000) : (items[cursor.stateIndex].isEnabled() ? 0x31008c : 0x8c0000);
		// Adding 341 and masking to 0..4095 runs a full sine cycle in about 12 paints. With sin in
		// -4096..4096, the shift by 11 gives an offset from -2 to 2 pixels.
		angle += 341;
		angle = angle & 0xFFF;
		// shifting the sine value right scales it down to a small bounce offset
		int yOffset = FixedMath.sin(angle) >> 11;

		// skip drawing while an interruption is pending
		if (Game.getInstance().interrupted || Game.getInstance().exiting)
		{
			// Both flags are cleared, so only this one frame is skipped and the next paint draws
			// normally.
			Game.getInstance().interrupted = false;
			Game.getInstance().exiting = false;
			return;
		}

		if (canScrollUp)
		{
			SpriteSheet up = Game.instance.fonts.getFont(0);
			// The up arrow is frame 0 of font sheet 0 and the down arrow below is frame 1. The up
			// arrow adds yOffset and the down arrow subtracts it, so the two bounce in opposite
			// directions.
			DrawUtil.drawCharAt(g, up, upArrowX - (up.frameWidth(0)) - 30, upArrowY + yOffset + 2, 0);
		}
		if (canScrollDown)
		{
			SpriteSheet down = Game.instance.fonts.getFont(0);
			DrawUtil.drawCharAt(g, down, downArrowX - (down.frameWidth(1)) + 45, downArrowY - yOffset + 2, 1);
		}

		// selection background
		if (scroller == null && textPanel == null && imagePanel == null && !stage.scrollOnly && cursor.row >= firstVisible && cursor.row <= lastVisible)
		{
			DrawUtil.clipRect(g, 0, 0, 175, 219);

			r = new Rect();
			r.x = 0;
			// This is the row's top edge, less a quarter of the item height. For example, with
			// itemHeight 12, rowOffset 17 and the cursor two rows below firstVisible, y = 15 + 51 + 2
			// * 17 - 3 = 97.
			r.y = (rowOffset - 2) + 51 + ((cursor.row - firstVisible) * (itemHeight + 5)) - (halfHeight >> 1);
			r.width = 176;
			r.height = itemHeight;
			DrawUtil.fillRectangle(g, r, highlightColor);

			// Two-pixel rules frame the bar: white then purple along the top edge, and white then
			// purple again at r.y + height + 4 going upward.
			l.x1 = r.x;
			l.y1 = r.y;
			l.x2 = l.x1 + r.width;
			l.y2 = l.y1;
			DrawUtil.drawLine(g, l, 0xffffff);
			l.y1++;
			l.y2++;
			DrawUtil.drawLine(g, l, 0x5900ff);

			l.y1 = r.y + r.height + 4;
			l.y2 = l.y1;
			DrawUtil.drawLine(g, l, 0xffffff);
			l.y1--;
			l.y2--;
			DrawUtil.drawLine(g, l, 0x5900ff);
		}

		/* Now draw the item text */
		MenuItem item = stage.firstItem;
		int x, y;
		int jx;
		int align;
		boolean boldFont;
		boolean displayed;
		String cursLabel;
		// Walks the circular next list once, from firstItem back to firstItem. A list that never
		// returns to firstItem would keep this loop running.
		for (;;)
		{
			// Position, alignment and label are reset for each item. Row -4 and unknown types
			// therefore draw at 0,0 with the placeholder label, or are skipped.
			x = y = jx = 0;
			align = 0;
			boldFont = false;
			cursLabel = "<not set>";
			displayed = true;

			if (Game.getInstance().interrupted || Game.getInstance().exiting)
			{
				Game.getInstance().interrupted = false;
				Game.getInstance().exiting = false;
				return;
			}

			switch (item.type)
			{
				// Types 1, 3 and 5 read their label from the text table by textKey. The types in
				// the next group read the runtime label held in their ItemState.
				case 1:
				case 3:
				case 5:
					cursLabel = Game.getInstance().mainMenu.getText(item.textKey)[0];
					// shop and power-up entries show the coins and counts after their label
					if (cursLabel.equals("\u79ef\u5206\u52a0\u500d")) cursLabel += GameScreen.currentLevel + "\u500d  \u8d2d\u4e70";
					if (cursLabel.equals("\u79ef\u5206\u5151\u5956")) cursLabel += "";
					if (cursLabel.equals("\u60a8\u7684\u8c46\u5e01\uff1a")) cursLabel += AirHockeyBoard.score + " \u5145\u503c";

					if (cursLabel.equals("\u52a0\u901f\u5668400\u5e01") && GameScreen.item1Count > 0) cursLabel += GameScreen.item1Count + "\u4e2a";
					if (cursLabel.equals("\u5173\u95ed400\u5e01") && GameScreen.item5Count > 0) cursLabel += GameScreen.item5Count + "\u4e2a";
					if (cursLabel.equals("\u5e7d\u7075300\u5e01") && GameScreen.item6Count > 0) cursLabel += GameScreen.item6Count + "\u4e2a";
					if (cursLabel.equals("\u6253\u5f00300\u5e01") && GameScreen.item7Count > 0) cursLabel += GameScreen.item7Count + "\u4e2a";
					if (cursLabel.equals("\u505c\u7559200\u5e01") && GameScreen.item8Count > 0) cursLabel += GameScreen.item8Count + "\u4e2a";
					if (cursLabel.equals("\u6162\u901f200\u5e01") && GameScreen.item9Count > 0) cursLabel += GameScreen.item9Count + "\u4e2a";
					if (cursLabel.equals("\u503e\u659c200\u5e01") && GameScreen.item10Count > 0) cursLabel += GameScreen.item10Count + "\u4e2a";

					if (cursLabel.equals("\u4f7f\u7528\u52a0\u901f")) cursLabel += "  " + GameScreen.item1Count + "\u4e2a";
					if (cursLabel.equals("\u4f7f\u7528\u5173\u95ed")) cursLabel += GameScreen.item5Count + "\u4e2a";
					if (cursLabel.equals("\u4f7f\u7528\u5e7d\u7075")) cursLabel += GameScreen.item6Count + "\u4e2a";
					if (cursLabel.equals("\u4f7f\u7528\u6253\u5f00")) cursLabel += GameScreen.item7Count + "\u4e2a";
					if (cursLabel.equals("\u4f7f\u7528\u505c\u7559")) cursLabel += GameScreen.item8Count + "\u4e2a";
					if (cursLabel.equals("\u4f7f\u7528\u6162\u901f")) cursLabel += GameScreen.item9Count + "\u4e2a";
					if (cursLabel.equals("\u4f7f\u7528\u503e\u659c")) cursLabel += GameScreen.item10Count + "\u4e2a";
					break;
				case 2:
				case 4:
				case 6:
				case 9:
				case 10:
				case 11:
					cursLabel = items[item.stateIndex].getLabel();
					break;
				default:
					break;
			}

			// Negative rows are fixed slots outside the scrolling list. Row -3 is bottom-left, row
			// -2 is bottom-right, row -1 sits near the top, and row -4 gets no position.
			switch (item.row)
			{
				case -4:
					break;
				case -3:
					x = 0 + Game.instance.fontRenderer.capHeight(fontIndex) / 2 - 2;
					// With a lineHeight of 11, y = 218 - 11 - 4 = 203, just above the bottom edge
					// used by the black band in paintBackground.
					y = 218 - Game.instance.fontRenderer.lineHeight(fontIndex) - 4;
					align = 1;
					break;
				case -2:
					x = 176 - Game.instance.fontRenderer.capHeight(fontIndex) / 2 - 28;
					y = 218 - Game.instance.fontRenderer.lineHeight(fontIndex) - 4;
					align = 4;
					break;
				case -1:
					x = 175 - Game.instance.fontRenderer.capHeight(fontIndex) / 2 - 108;
					y = (15 - Game.instance.fontRenderer.lineHeight(fontIndex)) / 2 + 41;
					align = 4;
					break;
				default: // item row
					// Rows outside the window are marked undisplayed but still visited, so the
					// walk around the list stays complete.
					if (item.row < firstVisible || item.row > lastVisible)
					{
						displayed = false;
						break;
					}

					// Align codes 4, 5 and 6 are the bold versions of 1, 2 and 3. They set
					// boldFont and fall through to the shared layout.
					switch (item.align)
					{
						case 4:
							boldFont = true;
							// fall through
						case 1:
							switch (item.type)
							{
								case 3:
								case 4:
									// For check items, jx is where the box goes and the text
									// starts two cap heights after it. For example, with capHeight
									// 8, the box is at 16 and the text at 32.
									jx = 0 + Game.getInstance().fontRenderer.capHeight(fontIndex) * 2;
									x = 0 + Game.getInstance().fontRenderer.capHeight(fontIndex) * 4;
									break;
								default:
									jx = 0;
									x = 0 + Game.getInstance().fontRenderer.capHeight(fontIndex) * 2;
									break;
							}
							align = 1;
							break;
						case 5:
							boldFont = true;
							// fall through
						case 2:
							switch (item.type)
							{
								case 3:
								case 4:
									// The centred check layout puts the box at x 44 and
									// left-aligns the text two cap heights to its right.
									x = 44 + Game.getInstance().fontRenderer.capHeight(fontIndex) * 2;
									jx = 44;
									align = 1;
									break;
								default:
									x = 88;
									align = 2;
									break;
							}
							break;
						case 6:
							boldFont = true;
							// fall through
						case 3:
							jx = 0;
							x = 175 - Game.getInstance().fontRenderer.capHeight(fontIndex) * 2;
							align = 4;
							break;
						// Codes 7 and 8 set positions only, so align keeps the 0 set at the top of
						// the loop.
						case 7:
							jx = 88;
							x = 132;
							break;
						case 8:
							jx = 82;
							x = 88;
							break;
						default:
							x = 88;
							align = 2;
							break;
					}

					// Rows are itemHeight + 5 apart, counted from firstVisible. For example, with
					// itemHeight 12, rowOffset 17 and the third visible row, y = 17 + 51 + 2 * 17 - 5
					// = 97.
					y = rowOffset + 51 + (item.row - firstVisible) * (itemHeight + 5) - 5;
					break;
			}

			if (displayed)
			switch (item.type)
			{
				case 1:
				case 2:
				case 5:
				case 6:
					// A null label or an invisible ItemState draws nothing. Bold rows use font 3
					// and the others font 0.
					if (cursLabel == null || !items[item.stateIndex].isVisible()) break;
					if (boldFont) Game.getInstance().fontRenderer.drawText(g, 3, cursLabel, x, y, align);
					else Game.getInstance().fontRenderer.drawText(g, 0, cursLabel, x, y, align);
					break;
				case 3:
				case 4:
					g.setColor(0xffffff);
					Game.getInstance().fontRenderer.drawText(g, 0, cursLabel, x, y, align);

					DrawUtil.clipRect(g, 0, 0, 175, 219);

					r = new Rect();
					// The box outline sits at jx - 1, y - 1, capHeight + 1 wide and lineHeight
					// tall. The inner fill is inset 2 pixels, 4 narrower and 6 shorter: with
					// capHeight 8 and lineHeight 11, the outline is 9 by 11 and the fill is 5 by
					// 5.
					r.x = jx - 1;
					r.y = y - 1;
					r.width = Game.getInstance().fontRenderer.capHeight(fontIndex) + 1;
					r.height = Game.getInstance().fontRenderer.lineHeight(fontIndex);
					DrawUtil.drawRectangle(g, r, 0xffffff);

					// check box: filled white when checked
					highlightColor = (items[item.stateIndex].isChecked() ? 0xffffff : 0x3f3f3f);

					r.x += 2;
					r.y += 2;
					r.width -= 4;
					r.height -= 4;
					r.height -= 2;
					DrawUtil.fillRectangle(g, r, highlightColor);
					break;
				case 7:
					// textPanel and imagePanel are created by setStageIndex for type 7, 8 and 12
					// items, so these calls need the stage to have been opened through it.
					textPanel.paint(g);
					break;
				case 8:
				case 12:
					imagePanel.paint(g);
					break;
				case 9: // horizontal chooser with arrows around the value
					if (items[item.stateIndex].isVisible())
					{
						// With language index 2 and that label, the chooser uses a narrower arrow
						// pair and places the label at jx + 10 instead of jx - 35.
						if (AirHockeyMIDlet.getLanguageIndex() == 2 && Game.getInstance().mainMenu.getText(item.textKey)[0].equals("POTERI SPEC:"))
						{
							Game.getInstance().fontRenderer.drawText(g, 0, Game.getInstance().mainMenu.getText(item.textKey)[0], jx + 10, y, 4);
							Game.getInstance().fontRenderer.drawText(g, 0, "<     >", x, y, 2);
							Game.getInstance().fontRenderer.drawText(g, 0, cursLabel, x, y, 2);
							break;
						}
						// The label is right-aligned at jx - 35. The arrow string and the value
						// are both centred near x, so the value appears between the arrows.
						Game.getInstance().fontRenderer.drawText(g, 0, Game.getInstance().mainMenu.getText(item.textKey)[0], jx - 35, y, 4);
						Game.getInstance().fontRenderer.drawText(g, 0, "<           >", x - 5, y, 2);
						Game.getInstance().fontRenderer.drawText(g, 0, cursLabel, x - 3, y, 2);
					}
					break;
				case 10:
					if (cursLabel == null) break;
					g.setColor(0xffffff);
					if (boldFont) Game.getInstance().fontRenderer.drawText(g, 3, cursLabel, x, y, align);
					else Game.getInstance().fontRenderer.drawText(g, 0, cursLabel, x, y, align);
					break;
				case 11:
					// Type 11 right-aligns its text-table label at jx - 30 and left-aligns the
					// runtime value at x.
					Game.getInstance().fontRenderer.drawText(g, 0, Game.getInstance().mainMenu.getText(item.textKey)[0], jx - 30, y, 4);
					Game.getInstance().fontRenderer.drawText(g, 0, cursLabel, x, y, 1);
					break;
				default:
					break;
			}

			item = item.next;
			if (item == stage.firstItem) break;
		}
	}

	/**
	 * Releases references to dynamically allocated widgets such as
	 * arrays of {@link ItemState}, {@link ScrollText}, {@link PagedTextPanel}
	 * and {@link T9Input}.
	 */
	public void releaseWidgets()
	{
		// Called before every stage switch that writes Game.stage. The per-stage itemStates are
		// kept, so parent and selection stay available on return.
		items = null;
		scroller = null;
		textPanel = null;
		imagePanel = null;
	}

	/**
	 * Opens a stage from the static {@link MenuData} stage table.
	 *
	 * @param index index of the stage inside {@link MenuData#stages}
	 * @return always true
	 */
	public boolean open(int index)
	{
		// Clearing the panels first means setStageIndex creates only the panels the new stage's
		// items ask for. needsRedraw tells the caller to repaint the background.
		imagePanel = null;
		textPanel = null;
		scroller = null;
		needsRedraw = true;

		int itemHeight = Game.getInstance().fontRenderer.lineHeight(fontIndex);
		upArrowX = 87;
		upArrowY = 60;
		downArrowX = upArrowX;
		// The down arrow sits one item height plus one pixel above y 194. With a lineHeight of 12,
		// that is 181.
		downArrowY = 194 - itemHeight - 1;

		int panelHeight = 142;
		// Two item heights plus 4 pixels are kept free for the arrows. For example, with
		// itemHeight 12: usableHeight = 142 - 24 - 4 = 114, spacing = 18, visibleCount = 6, and
		// rowOffset = (142 - 108) >> 1 = 17, which centres the rows.
		int usableHeight = panelHeight - (itemHeight << 1) - 4;
		int spacing = itemHeight + (itemHeight >> 1);

		visibleCount = usableHeight / spacing;
		rowOffset = ((panelHeight - (visibleCount * spacing)) >> 1);

		// Layout fields must be set before this call, because setStageIndex derives lastVisible
		// from visibleCount.
		setStageIndex(index);

		// Restarting the angle at 0 starts the arrow bounce from a zero offset on each newly
		// opened stage.
		angle = 0;
		return true;
	}

	/**
	 * Switches to the given stage id. The parent of the new stage is
	 * recorded in its persistent state.
	 */
	public boolean setStageIndex(int stageIndex)
	{
		// Records where the new stage returns to. If the stage being left has inheritsParent, the
		// new stage takes that stage's parent; otherwise it takes the stage being left. Nothing is
		// written when the target is the current stage's parent. For example, if stage 5 has
		// parent 3, going from 5 back to 3 leaves 3's own parent untouched.
		if (this.stageIndex != -1)
		{
			int currentValue = getItem(this.stageIndex).getParent();

			if (currentValue != stageIndex)
				if (MenuData.stages[this.stageIndex].inheritsParent)
					getItem(stageIndex).setParent(currentValue);
				else
					getItem(stageIndex).setParent(this.stageIndex);
		}
		this.stageIndex = stageIndex;
		stage = MenuData.stages[stageIndex];

		firstVisible = 0;
		lastVisible = visibleCount - 1;

		// number of items in the current stage
		items = new ItemState[stage.itemCount];
		for (int i = 0; i < stage.itemCount; i++)
			items[i] = new ItemState();

		// This must follow the allocation above, because refreshItem writes labels into items. It
		// also places the cursor that the scroll loop below needs.
		refreshItem(this.stageIndex);

		// maxIndex becomes the highest non-negative row. The fixed negative rows never count
		// toward the scroll range.
		maxIndex = 0;
		MenuItem item = stage.firstItem;
		do
		{
			if (item.row >= 0 && item.row > maxIndex)
				maxIndex = item.row;

			switch (item.type)
			{
				case 3:
				case 4:
					// Check items take their state from the saved options through getOption, but
					// only while they are visible and enabled.
					if (items[item.stateIndex].isVisible() && items[item.stateIndex].isEnabled())
						items[item.stateIndex].setChecked(getOption(this.stageIndex, item.stateIndex));
					break;
				case 6:
					// An empty runtime label is filled from the text table, unless textKey holds
					// the 0xFFFF sentinel. The text is also left in the title field.
					if (items[item.stateIndex].getLabel() == "")
					{
						char cIndex = item.textKey;
						if (cIndex != '\uffff')
						{
							title = Game.getInstance().mainMenu.getText(cIndex)[0];
							items[item.stateIndex].setLabel(title);
						}
					}
					break;
				case 7:
				{
					// create text panel object
					int lineMode;
					int pX;
					// Align 1 gives line mode 1 and a left margin of one cap height of the panel
					// font. Any other align gives line mode 2 at x 0.
					if (item.align == 1)
					{
						lineMode = 1;
						pX = Game.getInstance().fontRenderer.capHeight(fontSize);
					}
					else
					{
						lineMode = 2;
						pX = 0;
					}

					message = "";
					char key;
					// The textKey 'C' means the text is chosen by the row of the item selected in
					// the parent stage, through MenuData.rowTextKeys.
					if (item.textKey == 'C')
						key = MenuData.rowTextKeys[getItem(getItem(this.stageIndex).getParent()).getSelected().row];
					else
						key = item.textKey;

					this.lines = Game.getInstance().mainMenu.getText(key);

					// All lines of the entry are joined into one message without separators, and
					// the panel does its own wrapping.
					for (int i = 0; i < this.lines.length; i++)
					{
						if (item.textKey == '\u008d' && i == 1) //show version number before the second line
						{
							version = "" + AirHockeyMIDlet.getInstance().getAppProperty("MIDlet-Version");
							message += version;
						}
						message += this.lines[i];
					}

					textPanel = new PagedTextPanel();
					// The panel occupies y 51 with a height of 142, the same 142-pixel panel
					// height that open uses for the rows.
					textPanel.show(pX, 51, 176 - pX, 142, message, fontSize, lineMode, null, null, false);
					break;
				}
				case 8:
				case 12:
					imagePanel = new T9Input();
					// The final argument is true for type 8 and false for type 12.
					imagePanel.open(0, 51, 175, 142, (item.type == 8));
					break;
				default:
					break;
			}

			item = item.next;

		} while (item != stage.firstItem);

		// Each updateScroll call moves the window by one row, so this repeats until the cursor row
		// is inside it. On a scrollOnly stage updateScroll moves nothing, so the loop relies on
		// the cursor already being inside the window there.
		while (cursor.row < firstVisible || cursor.row > lastVisible)
		{
			updateScroll();
		}
		return true;
	}

	// keeps the cursor inside the visible rows and updates the arrow flags
	public void updateScroll()
	{
		// Only one row is moved per call. update calls this once per frame, so a cursor that
		// jumped far catches up over several frames.
		if (!stage.scrollOnly)
		{
			if (cursor.row < firstVisible)
			{
				firstVisible--;
				lastVisible--;
			}
			else if (cursor.row > lastVisible)
			{
				firstVisible++;
				lastVisible++;
			}
		}
		// The arrow flags are refreshed even on scrollOnly stages, where update moves the window
		// directly.
		canScrollUp = firstVisible > 0;
		canScrollDown = lastVisible < maxIndex;
	}

	public void selectPrevious() {
		// Follows left links until it finds a visible item or a null link. The stop test compares
		// against the original cursor.left, so a ring with no visible item leaves the cursor
		// unchanged.
		MenuItem item = cursor.left;
		do {
			if (item == null) break;
			if (items[item.stateIndex].isVisible()) {
				cursor = item;
				break;
			}
			item = item.left;
		} while (item != cursor.left);
	}

	public void selectNext() {
		// Same as selectPrevious, but following right links.
		MenuItem item = cursor.right;

		do {
			if (item == null) break;
			if (items[item.stateIndex].isVisible()) {
				cursor = item;
				break;
			}
			item = item.right;
		} while (item != cursor.right);
	}

	public int update(int key, boolean hasFocus, boolean up, boolean down,
					  boolean left, boolean right, boolean fire, boolean soft1, boolean soft2, int flags)
	{
		// The sound is played once and the flag is cleared, so it plays again only after it
		// is set again.
		if (introMusicPending) {
			Game.getInstance().soundTable.playSound(3, true);
			introMusicPending = false;
		}
		// backKey is never cleared here, so soft1 alone decides the back handling further down.
		boolean backKey = true;
		// The scroll runs before this frame's moves. A cursor moved in this frame is brought into
		// view by the next call.
		updateScroll();
		this.hasFocus = hasFocus;
		// Flag bit 0x800000 is treated as a soft1 press.
		if ((flags & 0x800000) != 0) soft1 = true;
		// The text panel sees the input, but processing continues, so the same keys also drive the
		// menu below.
		if (textPanel != null) textPanel.handleInput(key, up, down, fire, soft1, soft2);
		if (imagePanel != null)
		{
			// When the image panel reports completion, the menu returns -2. It also switches
			// Game.stage to 31 when levelState reports index 9. Otherwise soft2 is consumed here
			// and returns -1.
			if (imagePanel.handleKey(key, flags))
			{
				switch (Game.getInstance().levelState.getCurrentIndex())
				{
					case 9:
						Game.getInstance().stage = 31;
						break;
					default:
						break;
				}

				return -2;
			}
			else if (soft2) return (-1);
		}
		MenuItem item = new MenuItem();
		if (up)
		{
			// scrollOnly stages move the window one row, bounded by 0 and maxIndex, without moving
			// the cursor.
			if (stage.scrollOnly)
			{
				if (firstVisible > 0)
				{
					firstVisible--;
					lastVisible--;
				}
			}
			else if (scroller == null)
			{
				item = cursor.up;

				do
				{
					// A null up link at the top of the list still scrolls the window up one row.
					// The down direction has no such step and just stops.
					if (item == null)
					{
						if (firstVisible > 0)
						{
							firstVisible--;
							lastVisible--;
						}
						break;
					}
					//skip items that can't be selected
					if (items[item.stateIndex].isVisible())
					{
						cursor = item;
						break;
					}

					item = item.up;
				}
				while (item != cursor.up);
			}
			else scroller.scrollUp();
		}

		if (down)
		{
			if (stage.scrollOnly)
			{
				if (lastVisible < maxIndex)
				{
					firstVisible++;
					lastVisible++;
				}
			}
			else if (scroller == null)
			{
				item = cursor.down;

				do
				{
					if (item == null)
					{
						break;
					}
					if (items[item.stateIndex].isVisible())
					{
						cursor = item;
						break;
					}
					item = item.down;
				}
				while (item != cursor.down);
			}
			else scroller.scrollDown();
		}

		if (right)
		{
			// Chooser types 9 and 10 use left and right to change their value instead of moving
			// the cursor sideways.
			switch (cursor.type)
			{
				case 9:
				case 10:
					if (items[cursor.stateIndex].isVisible() && items[cursor.stateIndex].isEnabled())
						adjustValue(stageIndex, cursor.stateIndex, 1);
					break;
				default:
					selectNext();
			}
		}

		if (left)
		{
			switch (cursor.type)
			{
				case 9:
				case 10:
					if (items[cursor.stateIndex].isVisible() && items[cursor.stateIndex].isEnabled())
						adjustValue(stageIndex, cursor.stateIndex, -1);
					break;
				default:
					selectPrevious();
			}
		}

		if (fire)
		{
			// Fire activates the cursor item, unless the stage is scrollOnly or levelState reports
			// index 20. In those cases it runs the row -3 action instead.
			if (!stage.scrollOnly && Game.getInstance().levelState.getCurrentIndex() != 20)
				return (activateCurrent());
			else return (findBackTarget());
		}

		if (backKey && soft1)
		{
			// A back item with a stage id switches directly. A negative target is routed through
			// onAction with the stage's backTarget.
			if (stage.backItem.target >= 0)
			{
				releaseWidgets();
				Game.getInstance().stage = stage.backItem.target;
				return -2;
			}
			else
			{
				return onAction(stage.backItem.textKey, stage.backTarget);
			}
		}

		if (soft2)
		{
			// soft2 first tries the row -3 action and falls back to activating the cursor only
			// when that gives -1.
			int menuID = findBackTarget();
			if (menuID != -1) return menuID;

			return activateCurrent();
		}

		return (-1);
	}

	/**
	 * Check and chooser types change their value and then fall out of the switch, so they still
	 * end with pendingChar set and -66 returned. Other types either switch stage or return what
	 * onAction returns.
	 */
	private int activateCurrent()
	{
		switch (cursor.type)
		{
			case 3:
			case 4:
				if (items[cursor.stateIndex].isVisible() && items[cursor.stateIndex].isEnabled())
				{
					boolean item_state = items[cursor.stateIndex].isChecked();
					items[cursor.stateIndex].setChecked(toggleOption(stageIndex, cursor.stateIndex, item_state));
				}
				break;
			case 9:
			case 10:
				if (items[cursor.stateIndex].isVisible() && items[cursor.stateIndex].isEnabled())
					adjustValue(stageIndex, cursor.stateIndex, 1);
				break;
			default:
				if (items[cursor.stateIndex].isVisible() && items[cursor.stateIndex].isEnabled())
				{
					// The cursor is remembered in the stage's persistent state, so refreshItem
					// puts it back here when the stage is reopened.
					getItem(stageIndex).setSelected(cursor);

					if (cursor.target >= 0)
					{
						releaseWidgets();

						Game.getInstance().stage = cursor.target;

						return (-2);
					}

					// Targets -5, -4 and -3 are placeholders replaced by the stage's
					// previousTarget, newTarget and backTarget. Any other negative target passes
					// to onAction unchanged.
					switch (cursor.target)
					{
						case -5:
							return onAction(cursor.textKey, stage.previousTarget);
						case -4:
							return onAction(cursor.textKey, stage.newTarget);
						case -3:
							return onAction(cursor.textKey, stage.backTarget);
						default:
							return onAction(cursor.textKey, cursor.target);
					}
				}
				else
				{
					return (-1);
				}
		}

		pendingChar = cursor.textKey;
		return -66;
	}

	// finds the item in row -3 (or falls back to the first item) and performs its action
	private int findBackTarget()
	{
		// If no item has row -3, the walk stops back at firstItem, and that item's target decides
		// the result.
		MenuItem item = stage.firstItem;
		while (item.row != -3)
		{
			item = item.next;
			if (item == stage.firstItem) break;
		}

		// Only targets -9, -5, -4 and -3 act. Any other target, including a plain stage id,
		// returns -1.
		switch (item.target)
		{
			case -9:
				return onAction(item.textKey, -9);
			case -5:
				return onAction(item.textKey, stage.previousTarget);
			case -4:
				return onAction(item.textKey, stage.newTarget);
			case -3:
				return onAction(item.textKey, stage.backTarget);
			default:
				return -1;
		}
	}

	/**
	 * -10 yields -1. -9 and -1 store the key and yield -66. -2 returns to the recorded parent
	 * stage. Every other value is written to Game.stage as a stage id and yields -2.
	 */
	public int onAction(char key, int action)
	{
		switch (action)
		{
			case -10:
				return (-1);
			case -9:
			case -1:
			{
				pendingChar = key;
				return -66;
			}
			case -2:
			{
				// return to the parent stage
				releaseWidgets();

				Game.getInstance().stage = getItem(stageIndex).getParent();

				return (-2);
			}
			default:
			{
				releaseWidgets();

				Game.getInstance().stage = action;

				return (-2);
			}
		}
	}

	public void paint(Graphics g)
	{
		paintItems(g, stage, hasFocus);
	}

	public void paintBackground(Graphics g)
	{
		// Fills the blue list area from y 51, then black bands at y 39 to 50 and from y 208. It
		// then draws frame 0 of the font sheet numbered by the stage id at the origin. needsRedraw
		// is cleared only when that last draw completes.
		DrawUtil.resetClip(g);
		g.setColor(0x173fb8);
		g.fillRect(0, 51, 176, 220);

		g.setColor(0x000000);
		g.fillRect(0, 39, 176, 12);
		g.fillRect(0, 208, 176, 220);
		try {
			Game.getInstance().fonts.getFont(getStageId()).paintFrame(g, 0, 0, 0);
			needsRedraw = false;
		} catch (Exception e) {
			System.out.println("throwing null pointer over heeeeeeeeeer");
		}
	}

	/**
	 * Returns the new checked state and saves it at once. Stage 3 covers music, vibration and item
	 * 3, and stages 6 to 8 cover music and vibration. Turning vibration on vibrates for 1000 ms.
	 * Unknown stages or items return curr_val unchanged. The mapping must match getOption, which
	 * sets the initial checks.
	 */
	public boolean toggleOption(int stage, int item, boolean curr_val) {
		switch (stage)
		{
			case 3:
				if (item == 1) { //music
					Game.getInstance().saveData.musicOn = !curr_val;
					// Stage 3 starts or stops the music. Stages 6 to 8 instead play sound 10 or
					// pause the current sound.
					if (Game.getInstance().saveData.musicOn) {
						Game.getInstance().startMusic();
					} else {
						Game.getInstance().stopMusic();
					}
					Game.getInstance().saveData.save();
					return !curr_val;
				} else if (item == 2) { //vibration
					Game.getInstance().saveData.vibrationOn = !curr_val;
					if (!curr_val) Display.getDisplay(AirHockeyMIDlet.getInstance()).vibrate(1000);
					Game.getInstance().saveData.save();
					return !curr_val;
				} else if (item == 3) {
					Game.getInstance().saveData.tutorialPending = !curr_val;
					Game.getInstance().saveData.save();
					return Game.getInstance().saveData.tutorialPending;
				}
				return curr_val;
			case 6:
			case 7:
			case 8:
				switch (item) {
					case 1:  //music
						Game.getInstance().saveData.musicOn = !curr_val;
						if (Game.getInstance().saveData.musicOn) {
							Game.getInstance().soundTable.playSound(10, false);
						} else {
							Game.getInstance().soundManager.pauseCurrent();
						}
						Game.getInstance().saveData.save();
						return !curr_val;
					case 2: //vibration
						Game.getInstance().saveData.vibrationOn = !curr_val;
						if (!curr_val) Display.getDisplay(AirHockeyMIDlet.getInstance()).vibrate(1000);

						Game.getInstance().saveData.save();
						return !curr_val;
					default:
						return curr_val;
				}
			default:
				return curr_val;
		}
	}

	/**
	 * Reads the same saved flags that toggleOption writes, using the same stage and item numbers.
	 * Any other pair reads as unchecked.
	 */
	public boolean getOption(int stage, int item) {
		switch (stage)
		{
			case 3:
				if (item == 1) { //music
					return Game.getInstance().saveData.musicOn;
				} else if (item == 2) { //vibration
					return Game.getInstance().saveData.vibrationOn;
				} else if (item == 3) {
					return Game.getInstance().saveData.tutorialPending;
				}
				return false;
			case 6:
			case 7:
			case 8:
				switch (item) {
					case 1: //music
						return Game.getInstance().saveData.musicOn;
					case 2: //vibration
						return Game.getInstance().saveData.vibrationOn;
					default:
						return false;
				}
			default:
				return false;
		}
	}

	/**
	 * Difficulties 0, 1 and 2 map to text keys 29, 30 and 31. Any other value gives an empty
	 * label. The result is also stored in the label field.
	 */
	private String difficultyLabel(int difficulty)
	{
		TextTable mainMenu = Game.getInstance().mainMenu;

		label = "";
		switch (difficulty)
		{
			case 0:
				label = mainMenu.getText((char) 29)[0];
				break;
			case 1:
				label = mainMenu.getText((char) 30)[0];
				break;
			case 2:
				label = mainMenu.getText((char) 31)[0];
				break;
			default:
				break;
		}
		return label;
	}

	/**
	 * Returns the new value, or -1 when the stage and item pair is not handled. Callers in this
	 * class ignore the return value.
	 */
	public int adjustValue(int stage, int item, int adjust)
	{
		switch (stage)
		{
			case 13:
				switch (item)
				{
					case 4:
					{
						// Masking with 7 wraps the slot into 0..7. For example, 0 with an adjust
						// of -1 gives -1 & 7 = 7. Targets, results and summary are then reloaded
						// for that slot.
						int value = (Game.getInstance().saveData.customSlot + adjust) & 7;
						Game.getInstance().saveData.customSlot = value;
						Game.getInstance().scoreboard.loadTargets(Game.getInstance().transitions.slots[value].getLevel());
						Game.getInstance().transitions.fillGameResult(getItems(), value, 4, 3, 2, 0, 1);
						Game.getInstance().scoreboard.updateSummary(getItems(), value, 3);
						return value;
					}
					default:
						return -1;
				}
			case 28:
				switch (item)
				{
					case 1:
						// The yes/no options flip whatever the sign of adjust, so left and right
						// both toggle. The label goes to item 1 of levelState's items.
						Game.getInstance().saveData.stage28OptionOn = !Game.getInstance().saveData.stage28OptionOn;
						Game.getInstance().saveData.save();
						if (Game.getInstance().saveData.stage28OptionOn)
						{
							Game.getInstance().levelState.getItems()[1].setLabel(Game.getInstance().mainMenu.getText((char) 71)[0]);	// yes
							return 1;
						}
						Game.getInstance().levelState.getItems()[1].setLabel(Game.getInstance().mainMenu.getText((char) 70)[0]);	// no
						return 0;
					case 2: //difficulty, wraps around between 0 and 2
					{
						// Wraps across three values: 2 + 1 = 3 becomes 0, and 0 - 1 = -1 becomes
						// 2.
						int length = Game.instance.saveData.difficulty + adjust;
						if (length < 0) length = 2;
						else if (length > 2) length = 0;
						Game.instance.saveData.difficulty = length;
						// Picking difficulty 1 with a score below 10, or difficulty 2 with a score
						// below 50, calls GameScreen.buyItem(2) before saving.
						if (Game.instance.saveData.difficulty == 1)
						{
							if (AirHockeyBoard.score < 10)
							{
								GameScreen.buyItem(2);
							}
						}
						else if (Game.instance.saveData.difficulty == 2 && AirHockeyBoard.score < 50)
						{
							GameScreen.buyItem(2);
						}

						Game.instance.saveData.save();
						// The label is written to items[item], which is runtime item 2 of the
						// current stage.
						items[item].setLabel(difficultyLabel(length));

						return Game.instance.saveData.difficulty;
					}
					default:
						return -1;
				}
			case 34:
				switch (item)
				{
					case 1:
						Game.getInstance().saveData.stage34OptionOn = !Game.getInstance().saveData.stage34OptionOn;
						Game.getInstance().saveData.save();
						if (Game.getInstance().saveData.stage34OptionOn)
						{
							Game.getInstance().levelState.getItems()[1].setLabel(Game.getInstance().mainMenu.getText((char) 71)[0]); //yes
							return 1;
						}
						Game.getInstance().levelState.getItems()[1].setLabel(Game.getInstance().mainMenu.getText((char) 70)[0]); //no
						return 0;
					default:
						return -1;
				}
			default:
				break;
		}
		return (-1); //default (no change)
	}

	// fills labels and selections of the given stage and places the cursor
	public void refreshItem(int index)
	{
		TextTable mainMenu = Game.getInstance().mainMenu;
		switch (index)
		{
			case 4:
				// Stage 4 shows the text of the item selected in its parent stage, so it relies on
				// that parent having a remembered selection.
				char cIndex = getItem(getItem(stageIndex).getParent()).getSelected().textKey;
				getItems()[0].setLabel(mainMenu.getText(cIndex)[0]);
				break;

			case 10:
			case 32:
				if (index == 10) {
					items[0].setLabel(mainMenu.getText((char) 129)[0]);
				}
				else {
					items[0].setLabel(mainMenu.getText((char) 240)[0]);
				}
				Game.getInstance().transitions.fillNames(getItems(), 1);
				MenuItem slotItem;

				// Starting from the first slot item, this steps selectedSlot times along next
				// links. For example, slot 2 selects the third slot item.
				slotItem = MenuData.firstSlotItem;
				int currentSlot = Game.getInstance().saveData.selectedSlot;
				for (int i = 0; i < currentSlot; i++)
				{
					slotItem = slotItem.next;
				}

				getItem(stageIndex).setSelected(slotItem);
				break;

			case 11:
				getItem(11).setSelected(MenuData.slotOptionsItem);
				Game.getInstance().transitions.fillSlotLabels(getItems(), Game.getInstance().saveData.selectedSlot, 1, 2);
				break;

			case 12:
				getItem(12).setSelected(MenuData.slotEditItem);
				Game.getInstance().scoreboard.loadTargets(Game.getInstance().transitions.slots[Game.getInstance().saveData.selectedSlot].getLevel());
				Game.getInstance().scoreboard.updateLabels(getItems(), Game.getInstance().saveData.selectedSlot, 1, 2);
				items[17].setLabel(mainMenu.getText((char) 237)[0]);
				break;

			case 13:
				// An active custom slot is reset before its data is loaded into the labels.
				if (Game.getInstance().transitions.slots[Game.getInstance().saveData.customSlot].isActive())
					Game.getInstance().transitions.resetSlot(Game.getInstance().saveData.customSlot);
				getItem(13).setSelected(MenuData.customizeItem);
				Game.getInstance().scoreboard.loadTargets(Game.getInstance().transitions.slots[Game.getInstance().saveData.customSlot].getLevel());
				Game.getInstance().transitions.fillGameResult(getItems(), Game.getInstance().saveData.customSlot, 4, 3, 2, 0, 1);
				Game.getInstance().scoreboard.updateSummary(getItems(), Game.getInstance().saveData.customSlot, 3);
				break;

			case 14:
				getItem(14).setSelected(MenuData.stage14Item);
				Game.getInstance().transitions.sortRanking();
				Game.getInstance().transitions.fillRanking(getItems(), 1, 2);
				break;

			case 15:
				getItem(15).setSelected(MenuData.slotOptionsItem);
				Game.getInstance().transitions.fillSlotLabels(getItems(), Game.getInstance().saveData.customSlot, 1, 2);
				break;

			case 16:
				getItem(16).setSelected(MenuData.slotEditItem);
				Game.getInstance().scoreboard.loadTargets(Game.getInstance().transitions.slots[Game.getInstance().saveData.customSlot].getLevel());
				Game.getInstance().scoreboard.updateLabels(getItems(), Game.getInstance().saveData.customSlot, 1, 2);
				items[17].setLabel(mainMenu.getText((char) 239)[0]);
				break;

			case 17:
				getItems()[1].setLabel(mainMenu.getText((char) 188)[0]);
				getItems()[2].setLabel(mainMenu.getText((char) 189)[0]);
				break;

			case 18:
				getItems()[1].setLabel(mainMenu.getText((char) 184)[0]);
				getItems()[2].setLabel(mainMenu.getText((char) 185)[0]);
				break;

			case 19:
				getItem(19).setSelected(MenuData.stage19Item);
				getItems()[1].setLabel(mainMenu.getText((char) 186)[0]);
				getItems()[2].setLabel(mainMenu.getText((char) 187)[0]);
				break;

			case 20:
				getItems()[1].setLabel(mainMenu.getText((char) 190)[0]);
				break;

			case 21:
				// The question is built from two parts of text entry 147 with the custom slot's
				// name between them.
				String question = new StringBuffer().append(mainMenu.getText((char) 147)[0]).append(Game.getInstance().transitions.slots[Game.getInstance().saveData.customSlot].getName()).append(mainMenu.getText((char) 147)[1]).toString();
				getItems()[1].setLabel(mainMenu.getText((char) 146)[0]);
				getItems()[2].setLabel(question);
				break;

			case 22:
				getItems()[1].setLabel(mainMenu.getText((char) 146)[0]);
				getItems()[2].setLabel(mainMenu.getText((char) 148)[0]);
				break;

			case 23:
				getItems()[1].setLabel(mainMenu.getText((char) 60)[0]);
				getItems()[2].setLabel(mainMenu.getText((char) 61)[0]);
				break;

			case 28:
				if (Game.getInstance().saveData.stage28OptionOn)
					Game.getInstance().levelState.getItems()[1].setLabel(mainMenu.getText((char) 71)[0]);
				else
					Game.getInstance().levelState.getItems()[1].setLabel(mainMenu.getText((char) 70)[0]);
				Game.getInstance().levelState.getItems()[2].setLabel(difficultyLabel(Game.getInstance().saveData.difficulty));
				break;

			case 29:
				if (Game.getInstance().transitions.hasIncomplete())
					getItem(29).setSelected(MenuData.stage29ActiveItem);
				else getItem(29).setSelected(MenuData.stage29Item);
				break;

			case 30:
				Game.getInstance().levelState.getItems()[1].setLabel(mainMenu.getText((char) 246)[0]);
				Game.getInstance().levelState.getItems()[2].setLabel(mainMenu.getText((char) 247)[0]);
				break;

			case 34:
				if (Game.getInstance().saveData.stage34OptionOn)
					Game.getInstance().levelState.getItems()[1].setLabel(mainMenu.getText((char) 71)[0]);
				else Game.getInstance().levelState.getItems()[1].setLabel(mainMenu.getText((char) 70)[0]);
				break;

			case 36:
				getItem(36).setSelected(MenuData.slotEditItem);
				Game.getInstance().scoreboard.loadTargets(Game.getInstance().transitions.slots[Game.getInstance().saveData.selectedSlot].getLevel());
				Game.getInstance().scoreboard.updateLabels(getItems(), Game.getInstance().saveData.selectedSlot, 1, 2);
				items[17].setLabel(mainMenu.getText((char) 239)[0]);
				break;

			case 37:
				Game.getInstance().levelState.getItems()[0].setLabel(mainMenu.getText((char) 297)[0]);
				Game.getInstance().levelState.getItems()[1].setLabel(mainMenu.getText((char) 295)[0]);
				Game.getInstance().levelState.getItems()[2].setLabel(mainMenu.getText((char) 296)[0]);
				break;

			case 38:
				getItem(38).setSelected(MenuData.stage38Item);
				break;

			// stages 40 to 46 use up one power-up each and resume the game
			case 40:
				// Each of stages 40 to 46 marks an item as used and starts effect 3. Unless
				// lastMode is 1, it spends one of its counter and sets the matching flag: stage 40
				// uses item1Count and boostFlag, and stages 41 to 46 use item5Count to item10Count
				// with shot types 1, 3, 4, 5, 6 and 7. A count below 1 is set to 0 and nothing is
				// applied, but the game resumes either way.
				Game.instance.itemUsed = true;
				Game.instance.effects.start(3);
				if (AirHockeyBoard.lastMode != 1)
				{
					if (GameScreen.item1Count < 1) {
						GameScreen.item1Count = 0;
					}
					else {
						GameScreen.item1Count--;
						AirHockeyBoard.boostFlag = 1;
					}
					AirHockeyMIDlet.canvas.resume();
				}
				break;

			case 41:
				Game.instance.itemUsed = true;
				Game.instance.effects.start(3);
				if (AirHockeyBoard.lastMode != 1)
				{
					if (GameScreen.item5Count < 1) {
						GameScreen.item5Count = 0;
					}
					else {
						GameScreen.item5Count--;
						AirHockeyBoard.powerShotFlag = 1;
						AirHockeyBoard.shotType = 1;
					}
					AirHockeyMIDlet.canvas.resume();
				}
				break;

			case 42:
				Game.instance.itemUsed = true;
				Game.instance.effects.start(3);
				if (AirHockeyBoard.lastMode != 1)
				{
					if (GameScreen.item6Count < 1) {
						GameScreen.item6Count = 0;
					}
					else {
						GameScreen.item6Count--;
						AirHockeyBoard.powerShotFlag = 1;
						AirHockeyBoard.shotType = 3;
					}
					AirHockeyMIDlet.canvas.resume();
				}
				break;

			case 43:
				Game.instance.itemUsed = true;
				Game.instance.effects.start(3);
				if (AirHockeyBoard.lastMode != 1)
				{
					if (GameScreen.item7Count < 1) {
						GameScreen.item7Count = 0;
					}
					else {
						GameScreen.item7Count--;
						AirHockeyBoard.powerShotFlag = 1;
						AirHockeyBoard.shotType = 4;
					}
					AirHockeyMIDlet.canvas.resume();
				}
				break;

			case 44:
				Game.instance.itemUsed = true;
				Game.instance.effects.start(3);
				if (AirHockeyBoard.lastMode != 1)
				{
					if (GameScreen.item8Count < 1) {
						GameScreen.item8Count = 0;
					}
					else {
						GameScreen.item8Count--;
						AirHockeyBoard.powerShotFlag = 1;
						AirHockeyBoard.shotType = 5;
					}
					AirHockeyMIDlet.canvas.resume();
				}
				break;

			case 45:
				Game.instance.itemUsed = true;
				Game.instance.effects.start(3);
				if (AirHockeyBoard.lastMode != 1)
				{
					if (GameScreen.item9Count < 1) {
						GameScreen.item9Count = 0;
					}
					else {
						GameScreen.item9Count--;
						AirHockeyBoard.powerShotFlag = 1;
						AirHockeyBoard.shotType = 6;
					}
					AirHockeyMIDlet.canvas.resume();
				}
				break;

			case 46:
				Game.instance.itemUsed = true;
				Game.instance.effects.start(3);
				if (AirHockeyBoard.lastMode != 1)
				{
					if (GameScreen.item10Count < 1) {
						GameScreen.item10Count = 0;
					}
					else {
						GameScreen.item10Count--;
						AirHockeyBoard.powerShotFlag = 1;
						AirHockeyBoard.shotType = 7;
					}
					AirHockeyMIDlet.canvas.resume();
				}
				break;

			default:
				break;
		}

		//reset to the remembered item, or the first item in the list
		cursor = getItem(stageIndex).getSelected();
		if (cursor == null) cursor = stage.firstItem;
	}

	public int getCurrentIndex() {
		return stageIndex;
	}

	public ItemState[] getItems() {
		return items;
	}

	/**
	 * Valid indexes are 0 to 46, matching the array built in the constructor.
	 */
	public StageState getItem(int index) {
		return itemStates[index];
	}

	public void resetItems() {
		int nn;
		for (nn = 0; nn < 47; nn++)
			getItem(nn).reset();
	}

	/**
	 * Used by paintBackground to pick the background font sheet, so it needs an open stage.
	 */
	public int getStageId() {
		return stage.id;
	}
}
