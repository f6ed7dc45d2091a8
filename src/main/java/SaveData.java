/**
 * Settings and selections kept in the record store "AirHockeySettings", one cell per field.
 */
public class SaveData {
	public boolean musicOn;
	public boolean vibrationOn;
	// power-ups on the table in a quick match (stage 28) and in a two-player match (stage 34)
	public boolean stage28OptionOn;
	public boolean stage34OptionOn;
	// the tutorial runs on the next match; the options' hints item turns it back on
	public boolean tutorialPending;
	// the bet of a quick match: 0, 10 or 50 coins
	public int difficulty;
	// the profile being played, and the profile shown on the stats pages
	public int selectedSlot;
	public int customSlot;
	// the career mode of a new profile
	public int mode;
	// the career's introduction is still to be shown
	public boolean resumeAllowed;
	/**
	 * Neither written by save nor read by load, so it is false again after every start.
	 */
	public boolean confirmed;
	private boolean loaded;

	public SaveData() {
		setDefaults();
	}

	private void setDefaults() {
		musicOn = true;
		vibrationOn = true;
		stage28OptionOn = true;
		stage34OptionOn = true;
		tutorialPending = true;
		difficulty = 0;
		selectedSlot = 0;
		customSlot = 0;
		mode = 0;
		resumeAllowed = true;
		confirmed = false;
	}

	/**
	 * Reads the stored settings; without a record the defaults stay.
	 */
	public void load() {
		RecordStore2 store = new RecordStore2();
		store.open("AirHockeySettings");
		DataReader reader = store.read(0);
		store.close();
		// Cleared before the read, so a missing record leaves hasData false.
		loaded = false;
		if (reader == null) {
			// The fields keep their current values; they hold the defaults only if nothing has
			// changed them since construction.
			return;
		}
		// Cells are read in exactly the order save writes them. A field added to one method has to
		// go in the same place in the other, or every later field shifts.
		musicOn = reader.readCell().flag;
		vibrationOn = reader.readCell().flag;
		stage28OptionOn = reader.readCell().flag;
		stage34OptionOn = reader.readCell().flag;
		tutorialPending = reader.readCell().flag;
		difficulty = reader.readCell().value;
		selectedSlot = reader.readCell().value;
		customSlot = reader.readCell().value;
		mode = reader.readCell().value;
		resumeAllowed = reader.readCell().flag;
		loaded = true;
	}

	public void save() {
		// The DataReader also serves as the writer, and the whole set always goes to record index
		// 0.
		DataReader writer = new DataReader();
		writer.writeBoolean(musicOn);
		writer.writeBoolean(vibrationOn);
		writer.writeBoolean(stage28OptionOn);
		writer.writeBoolean(stage34OptionOn);
		writer.writeBoolean(tutorialPending);
		writer.writeInt(difficulty);
		writer.writeInt(selectedSlot);
		writer.writeInt(customSlot);
		writer.writeInt(mode);
		writer.writeBoolean(resumeAllowed);
		RecordStore2 store = new RecordStore2();
		store.open("AirHockeySettings");
		store.write(0, writer);
		store.close();
		// Saving counts as having data even when no record existed before.
		loaded = true;
	}

	/**
	 * Back to the defaults, and stored.
	 */
	public void reset() {
		setDefaults();
		// Writing at once means a later load returns the defaults too.
		save();
	}

	public boolean hasData() {
		return loaded;
	}
}
