/*
 * Gives each distinct FrameData one shared sheet with a stable id, and loads or unloads the images
 * of all sheets together.
 */
import java.util.Vector;

/**
 * A group of sprite sheets loaded and unloaded together; a sheet's index in the bank is its id.
 */
public class SpriteBank {
	private Vector sheets = new Vector();

	/**
	 * The id of the sheet for this frame data, adding the sheet on first use.
	 */
	public int indexOf(FrameData data) {
		for (int i = 0; i < sheets.size(); i++) {
			// Compared by identity, so two separate but equal FrameData objects get two sheets;
			// the search is linear in the number of sheets.
			if (getSprite(i).getFrameData() == data) {
				return i;
			}
		}
		SpriteSheet sheet = new SpriteSheet();
		sheet.setFrameData(data);
		sheets.addElement(sheet);
		return sheets.size() - 1;
	}

	public SpriteSheet getSprite(int id) {
		return (SpriteSheet) sheets.elementAt(id);
	}

	public void load() {
		for (int i = 0; i < sheets.size(); i++) {
			getSprite(i).loadImage();
		}
	}

	public void unload() {
		for (int i = 0; i < sheets.size(); i++) {
			getSprite(i).unloadImage();
		}
	}
}
