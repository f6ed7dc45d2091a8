public class HudFont {
    private int[] spriteIds;

    public HudFont() {
        this.spriteIds = new int[12];
        this.spriteIds[8] = Game.getInstance().spriteBanks[2].indexOf(Game.getInstance().charMap.lookup('\u001e'));
        this.spriteIds[3] = Game.getInstance().spriteBanks[2].indexOf(Game.getInstance().charMap.lookup((char) (19 + AirHockeyMIDlet.getLanguageIndex())));
        this.spriteIds[10] = Game.getInstance().spriteBanks[2].indexOf(Game.getInstance().charMap.lookup('\u000f'));
        this.spriteIds[4] = Game.getInstance().spriteBanks[2].indexOf(Game.getInstance().charMap.lookup('\u001a'));
        this.spriteIds[5] = Game.getInstance().spriteBanks[2].indexOf(Game.getInstance().charMap.lookup('\u001b'));
        this.spriteIds[1] = Game.getInstance().spriteBanks[2].indexOf(Game.getInstance().charMap.lookup('\u0011'));
        this.spriteIds[2] = Game.getInstance().spriteBanks[2].indexOf(Game.getInstance().charMap.lookup('\u0012'));
        this.spriteIds[6] = Game.getInstance().spriteBanks[2].indexOf(Game.getInstance().charMap.lookup('\u001c'));
        this.spriteIds[7] = Game.getInstance().spriteBanks[2].indexOf(Game.getInstance().charMap.lookup('\u001d'));
        this.spriteIds[9] = Game.getInstance().spriteBanks[2].indexOf(Game.getInstance().charMap.lookup(' '));
        this.spriteIds[11] = Game.getInstance().spriteBanks[2].indexOf(Game.getInstance().charMap.lookup('"'));
    }

    public SpriteSheet getSprite(final int i) {
        if (i >= 0 && i < this.spriteIds.length) {
            return Game.getInstance().spriteBanks[2].getSprite(this.spriteIds[i]);
        }
        return null;
    }
}
