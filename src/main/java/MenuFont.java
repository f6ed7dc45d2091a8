public class MenuFont
{
	private int[] spriteIds;
	
	public MenuFont() {
		this.spriteIds = new int[12];
		this.spriteIds[9] = Game.getInstance().spriteBanks[1].indexOf(Game.getInstance().charMap.lookup('!'));
		this.spriteIds[5] = Game.getInstance().spriteBanks[1].indexOf(Game.getInstance().charMap.lookup('\t'));
		this.spriteIds[1] = Game.getInstance().spriteBanks[1].indexOf(Game.getInstance().charMap.lookup('\u0001'));
		this.spriteIds[2] = Game.getInstance().spriteBanks[1].indexOf(Game.getInstance().charMap.lookup((char)(2 + AirHockeyMIDlet.getLanguageIndex())));
		this.spriteIds[7] = Game.getInstance().spriteBanks[1].indexOf(Game.getInstance().charMap.lookup('\u000b'));
		this.spriteIds[8] = Game.getInstance().spriteBanks[1].indexOf(Game.getInstance().charMap.lookup('\u0010'));
		this.spriteIds[6] = Game.getInstance().spriteBanks[1].indexOf(Game.getInstance().charMap.lookup('\n'));
		this.spriteIds[11] = Game.getInstance().spriteBanks[1].indexOf(Game.getInstance().charMap.lookup('\u000f'));
		this.spriteIds[4] = Game.getInstance().spriteBanks[1].indexOf(Game.getInstance().charMap.lookup('\b'));
		this.spriteIds[3] = Game.getInstance().spriteBanks[1].indexOf(Game.getInstance().charMap.lookup('\u0007'));
		this.spriteIds[10] = Game.getInstance().spriteBanks[1].indexOf(Game.getInstance().charMap.lookup(' '));
		DrawUtil.spreadChars(this.getSprite(0), 1310720, 0);
		DrawUtil.spreadChars(this.getSprite(1), 1310720, 0);
		DrawUtil.spreadChars(this.getSprite(2), 1310720, 655360);
		DrawUtil.spreadChars(this.getSprite(3), 1310720, 0);
		DrawUtil.spreadChars(this.getSprite(4), 1310720, 0);
		DrawUtil.spreadChars(this.getSprite(5), 1310720, 0);
		DrawUtil.spreadChars(this.getSprite(6), 1310720, 0);
		DrawUtil.spreadChars(this.getSprite(7), 1310720, 0);
		DrawUtil.spreadChars(this.getSprite(8), 1310720, 0);
		DrawUtil.spreadChars(this.getSprite(9), 1310720, 0);
		DrawUtil.spreadChars(this.getSprite(11), 1310720, 0);
	}
	
	public SpriteSheet getSprite(final int i) {
		if (i >= 0 && i < this.spriteIds.length) {
			return Game.getInstance().spriteBanks[1].getSprite(this.spriteIds[i]);
		}
		return null;
	}
}
