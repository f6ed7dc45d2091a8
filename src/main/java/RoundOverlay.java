/*
 * Drives a sliding message overlay for a match. start picks texts from the shared text table by
 * state, mode and variant, fills labels, and sets offset to 175 with speed -22. Each update call
 * adds speed to offset. Once offset clamps at 0 the overlay waits for input, which reverses speed;
 * offset then climbs until it reaches threshold, where state drops to 0 and a result code goes
 * back to the caller. paint places text by offset, so it slides in and out, and state 0 means
 * idle.
 */
import javax.microedition.lcdui.Graphics;

public class RoundOverlay {

	public AirHockeyBoard match;

	/**
	 * 0 is idle; 1 to 10 choose which texts start builds and which code update returns when the
	 * slide-out ends.
	 */
	public int state;

	/**
	 * Chooses the text for labels 1 and 2 in setLabels; modes 3 and 4 pick between two texts
	 * depending on whether state is 1.
	 */
	public int mode;

	/**
	 * 2 uses a two-sided layout with per-side confirm input; 0 and 1 use a centred layout; any
	 * other value empties the side names, and paint draws no text for it.
	 */
	public int variant;

	public int offset;

	/**
	 * Added once per update call and not scaled by elapsed time; input flips its sign to start the
	 * slide-out.
	 */
	public int speed;

	/**
	 * Set to 176, one above the starting offset, so the slide-in never ends at once; from 0 at
	 * speed +22, eight calls reach exactly 176.
	 */
	public int threshold;

	/**
	 * Variant 2 only: set when the 0x200 key comes first; a later 0x800 then reverses the slide.
	 * leftDone mirrors this for the other key.
	 */
	public boolean rightDone;

	public boolean leftDone;

	/**
	 * Lets state 7 return 5 instead of 4.
	 */
	public boolean bonusHit;
	public int fontId;

	public SpriteSheet owner;

	public int phase;

	/**
	 * Slot 0 holds the headline, 1 and 2 the mode text, 3 the match time and 8 the score line; 4
	 * to 7 are side prompts. Variants 0 and 1 paint slots 0, 2, 3 and 8, and variant 2 paints
	 * slots 4 to 7.
	 */
	public String[] labels = new String[11];

	/**
	 * Static, so every instance shares it and it keeps its value between starts.
	 */
	public static String title = "";

	public static String sideLabel;

	/**
	 * Index 0 feeds variant 2's score line and the end-of-match texts; index 1 feeds the other
	 * score line and the setLabels headline.
	 */
	public String[] leftLabels = new String[2];

	public String[] rightLabels = new String[2];

	/**
	 * For states 1 to 4, start points this at leftLabels or rightLabels rather than copying them.
	 */
	public String[] activeLabels = new String[2];

	public RoundOverlay(AirHockeyBoard match) {
		this.match = match;
		this.state = 0;
		this.owner = null;
		for (int i = 0; i < 2; i++) {
			leftLabels[i] = "";
			rightLabels[i] = "";
		}
	}

	/**
	 * Always returns true. Order matters: it clears texts, fills the side names from variant,
	 * builds the state's labels, then resets the slide.
	 */
	public boolean start(int state, int mode, int fontId, SpriteSheet owner,
			int variant) {
		this.state = state;
		this.mode = mode;
		this.fontId = fontId;
		this.owner = owner;
		this.variant = variant;

		// activeLabels may still point at leftLabels or rightLabels from the last start, so this
		// clears those names; the variant switch below refills them.
		for (int i = 0; i < 2; i++) {
			activeLabels[i] = "";
		}
		for (int i = 0; i < 11; i++) {
			labels[i] = "";
		}

		TextTable texts = Game.getInstance().mainMenu;
		// Default side prompts; state 7 replaces them with the strings that the bonus check in
		// update compares against.
		labels[4] = texts.getText('\u00c0')[0] + "4" + texts.getText('\u00c0')[1];
		labels[5] = texts.getText('\u00c0')[0] + "6" + texts.getText('\u00c0')[1];

		switch (this.variant) {
		case 0:
			leftLabels[0] = texts.getText('g')[0];
			rightLabels[0] = texts.getText('h')[0];
			leftLabels[1] = texts.getText('e')[0];
			rightLabels[1] = texts.getText('f')[0];
			break;
		case 1:
			leftLabels[0] = texts.getText('g')[0];
			rightLabels[0] = texts.getText('h')[0];
			leftLabels[1] = texts.getText('e')[0];
			rightLabels[1] = texts.getText('f')[0];
			break;
		case 2:
			leftLabels[0] = texts.getText('`')[0];
			rightLabels[0] = texts.getText('a')[0];
			leftLabels[1] = texts.getText('`')[0];
			rightLabels[1] = texts.getText('a')[0];
			break;
		default:
			for (int i = 0; i < 2; i++) {
				leftLabels[i] = "";
				rightLabels[i] = "";
			}
			break;
		}

		// States 1 and 2 show the right side through setLabels, and 3 and 4 the left side; in
		// variant 2 the same two texts swap between labels 6 and 7.
		switch (state) {
		case 1:
		case 2:
			title = texts.getText('\u0088')[0];
			if (this.variant == 2) {
				labels[6] = texts.getText('\u00c2')[0];
				labels[7] = texts.getText('\u0088')[0];
			}
			this.activeLabels = this.rightLabels;
			setLabels(this.activeLabels, true);
			break;
		case 3:
		case 4:
			title = texts.getText('\u0088')[0];
			if (this.variant == 2) {
				labels[7] = texts.getText('\u00c2')[0];
				labels[6] = texts.getText('\u0088')[0];
			}
			this.activeLabels = this.leftLabels;
			setLabels(this.activeLabels, true);
			break;
		case 5:
			Game.getInstance().soundTable.playSound(7, false);
			title = texts.getText('\u0086')[0];
			this.phase = 0;
			labels[7] = texts.getText('\u0086')[0];
			labels[6] = texts.getText('\u0087')[0];
			// refreshTimer overwrites labels[0] with a common headline and sets the time, then
			// updateStatus builds the score line.
			refreshTimer();
			updateStatus();
			break;
		case 6:
			if (this.variant == 2) {
				Game.getInstance().soundTable.playSound(7, false);
			} else {
				Game.getInstance().soundTable.playSound(5, false);
			}
			phase = 2;
			title = texts.getText('\u0087')[0];
			labels[7] = texts.getText('\u0087')[0];
			labels[6] = texts.getText('\u0086')[0];
			refreshTimer();
			updateStatus();
			break;
		case 7:
			labels[1] = texts.getText('\u00ba')[0];
			labels[2] = texts.getText('\u00ba')[0];
			labels[8] = texts.getText('\u00bb')[0];
			// Must stay identical to the strings built in update's bonus check, or bonusHit can
			// never be set.
			labels[4] = texts.getText('\u008a')[0] + "4"
					+ texts.getText('\u008a')[1];
			labels[5] = texts.getText('\u008a')[0] + "6"
					+ texts.getText('\u008a')[1];
			break;
		case 8:
			// The alert sound is deferred to the next update call.
			pendingAlert = true;
			phase = 3;
			switch (this.variant) {
			case 0:
			case 1:
				title = texts.getText('\u0099')[0];
				labels[0] = texts.getText('\u0098')[0];
				break;
			case 2:
				labels[7] = texts.getText('\u0099')[0];
				labels[6] = texts.getText('\u0099')[0];
				break;
			}
			break;
		case 9:
			phase = 5;
			title = texts.getText('\u00c6')[0];
			labels[0] = texts.getText('\u00c6')[0] + rightLabels[0]
					+ texts.getText('\u00c6')[1];
			labels[2] = texts.getText('\u00c7')[0];
			Game.getInstance().soundTable.playSound(6, false);
			break;
		case 10:
			phase = 4;
			title = texts.getText('\u00c3')[0];
			// Unequal values name a side: 6 on pucks[1] picks the left name and any other value
			// the right; equal values use a separate text.
			if (this.match.pucks[1].penalty != this.match.pucks[2].penalty) {
				labels[0] = texts.getText('\u00c4')[0]
						+ (this.match.pucks[1].penalty == 6 ? leftLabels[0]
								: rightLabels[0]) + texts.getText('\u00c4')[1];
				if (this.match.pucks[1].penalty == 6) {
					labels[7] = texts.getText('\u00c3')[0];
				}
			} else {
				labels[0] = texts.getText('\u00c5')[0];
			}
			if (this.variant == 2) {
				labels[8] = labels[0];
			}
			break;
		}

		// Trace: offset goes 175, 153, 131, and so on; after eight calls it would be -1 and is
		// clamped to 0.
		this.offset = 175;
		this.speed = -22;
		this.threshold = this.offset + 1;
		this.rightDone = false;
		this.leftDone = false;
		this.bonusHit = false;

		return true;
	}

	/**
	 * Both callers pass true.
	 */
	public void setLabels(String[] participant, boolean isMyRound) {
		TextTable texts = Game.getInstance().mainMenu;
		if (isMyRound) {
			sideLabel = texts.getText('i')[0];
		} else {
			sideLabel = texts.getText('j')[0];
		}
		labels[0] = participant[1] + " " + sideLabel;
		phase = 1;
		switch (this.mode) {
		case 1:
			labels[1] = texts.getText('b')[0];
			labels[2] = labels[1];
			break;
		case 2:
			labels[1] = texts.getText('d')[0];
			labels[2] = labels[1];
			break;
		case 3:
			// Modes 3 and 4 give state 1 opposite texts, and any other state gets the remaining
			// text.
			if (this.state == 1) {
				labels[1] = texts.getText('c')[0];
				labels[2] = labels[1];
			} else {
				labels[1] = texts.getText('}')[0];
				labels[2] = labels[1];
			}
			break;
		case 4:
			if (this.state == 1) {
				labels[1] = texts.getText('}')[0];
				labels[2] = labels[1];
			} else {
				labels[1] = texts.getText('c')[0];
				labels[2] = labels[1];
			}
			break;
		case 5:
			labels[1] = texts.getText('~')[0];
			labels[2] = labels[1];
			break;
		case 6:
			labels[1] = texts.getText('\u007f')[0];
			labels[2] = labels[1];
			break;
		}
		// Minutes, then seconds padded to two digits: a totalTicks of 125000 gives "2:05". Minutes
		// do not wrap, so 61 minutes shows as 61:xx.
		labels[3] = (match.totalTicks / 60000) + ":"
				+ NumberFormat.pad((match.totalTicks / 1000) % 60, 2) + " "
				+ texts.getText('k')[0];
		updateStatus();
	}

	/**
	 * Uses the same time format as setLabels but a common headline instead of a side name.
	 */
	public void refreshTimer() {
		TextTable texts = Game.getInstance().mainMenu;
		labels[0] = texts.getText('l')[0];
		labels[3] = (match.totalTicks / 60000) + ":"
				+ NumberFormat.pad((match.totalTicks / 1000) % 60, 2) + " "
				+ texts.getText('k')[0];
	}

	/**
	 * Variant 2 lists the left side first using pucks[1]; the others list the right side first
	 * using pucks[2].
	 */
	private void updateStatus() {
		if (this.variant == 2) {
			labels[8] = leftLabels[0] + " " + match.pucks[1].penalty + " "
					+ rightLabels[0] + " " + match.pucks[2].penalty;
		} else {
			labels[8] = rightLabels[1] + " " + match.pucks[2].penalty + " "
					+ leftLabels[1] + " " + match.pucks[1].penalty;
		}
	}

	public boolean pendingAlert = false;

	/**
	 * input is a key bitmask. Returns 0 while the overlay runs or is idle, otherwise a code chosen
	 * by the state that just finished.
	 */
	public int update(int deltaTimeMs, int input) {
		TextTable texts = Game.getInstance().mainMenu;
		// Checked before the idle test, so the alert plays even once state is 0.
		if (pendingAlert) {
			Game.getInstance().soundTable.playSound(4, false);
			pendingAlert = false;
		}

		if (this.state == 0) {
			return 0;
		}

		this.offset += this.speed;

		// States 9 and 10 finish without pauseAll, so sound already playing is left running.
		if (this.offset >= this.threshold) {
			switch (this.state) {
			case 1:
				this.state = 0;
				Game.getInstance().soundManager.pauseAll();
				return 6;
			case 2:
				this.state = 0;
				Game.getInstance().soundManager.pauseAll();
				return 1;
			case 3:
				this.state = 0;
				Game.getInstance().soundManager.pauseAll();
				return 6;
			case 4:
				this.state = 0;
				Game.getInstance().soundManager.pauseAll();
				return 2;
			case 5:
				this.state = 0;
				Game.getInstance().soundManager.pauseAll();
				return 3;
			case 6:
				this.state = 0;
				Game.getInstance().soundManager.pauseAll();
				return 3;
			case 7:
				this.state = 0;
				Game.getInstance().soundManager.pauseAll();
				if (this.bonusHit) {
					return 5;
				}
				return 4;
			case 8:
				this.state = 0;
				Game.getInstance().soundManager.pauseAll();
				break;
			case 9:
				this.state = 0;
				return 7;
			case 10:
				this.state = 0;
				break;
			}
		} else {
			// Clamping keeps the reversed slide to exactly eight calls.
			if (this.offset <= 0) {
				this.offset = 0;
				switch (this.variant) {
				case 2:
					// Whichever key arrives first marks its side and rewrites its prompt; the
					// other key then reverses the slide. Both bits in one call mark the right side
					// and reverse at once.
					if ((input & 0x200) != 0) {
						if (this.leftDone) {
							this.speed = -this.speed;
						} else {
							this.rightDone = true;
							labels[4] = texts.getText('\u00c1')[0]
									+ texts.getText('a')[0]
									+ texts.getText('\u00c1')[1];
						}
					}
					if ((input & 0x800) != 0) {
						if (this.rightDone) {
							this.speed = -this.speed;
						} else {
							this.leftDone = true;
							labels[5] = texts.getText('\u00c1')[0]
									+ texts.getText('`')[0]
									+ texts.getText('\u00c1')[1];
						}
					}
					// The bonus needs the 32 key, a finished match, and at least one side prompt
					// still holding its state-7 text.
					if ((input & 32) != 0
							&& match.isMatchOver()
							&& (labels[4].compareTo(texts.getText('\u008a')[0]
									+ "4" + texts.getText('\u008a')[1]) == 0 || (labels[5]
									.compareTo(texts.getText('\u008a')[0] + "6" + texts
											.getText('\u008a')[1]) == 0))) {
						this.bonusHit = true;
						this.speed = -this.speed;
					}
					break;
				default:
					// Any one of the bits in 0x200410 starts the slide-out.
					if ((input & 0x200410) != 0) {
						this.speed = -this.speed;
					}
					break;
				}
			}
		}
		return 0;
	}

	public void paint(Graphics g) {
		TextTable texts = Game.getInstance().mainMenu;
		if (this.state == 0) {
			return;
		}

		int lineHeight = Game.getInstance().fontRenderer.lineHeight(this.fontId);
		Game.getInstance().fontRenderer.setFont(this.fontId);

		g.setColor(0xffffff);
		switch (this.variant) {
		case 2:
			// labels 6 and 4 sit on the left and 7 and 5 on the right. Their y is 110 minus offset
			// times 2 or 4, so labels 4 and 5 drop in twice as fast.
			Game.getInstance().fontRenderer.drawText(g, 2, labels[6], 5 + lineHeight
					* 5 + 25, 110 - this.offset * 2 - 20, 2);
			Game.getInstance().fontRenderer.drawText(g, 2, labels[4], 5
					+ lineHeight * 0 + 25, 110 - this.offset * 4 - 20, 2);
			Game.getInstance().fontRenderer.drawText(g, 1, labels[7],
					176 - lineHeight * 5 - 40, 110 - this.offset * 2, 2);
			Game.getInstance().fontRenderer.drawText(g, 1, labels[5], 176
					- lineHeight * 0 - 40, 110 - this.offset * 4, 2);
			break;
		case 0:
		case 1:
			// Rows alternate coming in from the left and the right and meet at x 88. At offset 175
			// with factor 2, x is 88 ± 350, well off screen.
			int baseY = 110;
			Game.getInstance().fontRenderer.drawText(g, 0, title, 88 - this.offset * 2,
					baseY - 70 + lineHeight * 0, 2);
			Game.getInstance().fontRenderer.drawText(g, 0, labels[0],
					88 - this.offset * 2, baseY - 50 + lineHeight * 0, 2);
			Game.getInstance()
					.fontRenderer
					.drawText(g, 0, labels[2], 88 + this.offset * 2, baseY - 35 + lineHeight
							* 1, 2);
			Game.getInstance().fontRenderer.drawText(g, 0, labels[8],
					88 - this.offset * 3, baseY - 15 + lineHeight * 2, 2);
			Game.getInstance().fontRenderer.drawText(g, 0, labels[3],
					88 + this.offset * 3, baseY + lineHeight * 4, 2);

			// The lastPoints line appears only while resetFlag is 1.
			if (AirHockeyBoard.resetFlag == 1) {
				g.drawString("\u83b7\u5f97" + AirHockeyBoard.lastPoints + "\u8c46\u5e01", 70, 185, 0);
			}

			// The hint appears only once the text is fully in, which is also when update starts
			// reading input.
			if (this.offset == 0) {
				Game.getInstance().fontRenderer.drawText(g, 0, texts.getText('m')[0],
						2, 220 - lineHeight - 3, 4);
			}
		}
	}

	public boolean isActive() {
		return this.state != 0;
	}

}
