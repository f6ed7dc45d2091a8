/*
 * Wraps a string into lines that fit a box width and shows a window of them that scrolls one line
 * at a time. layout must be called first: it stores the box, font and alignment, picks the x the
 * renderer draws at, returns to the top and rebuilds the lines through wrap. The scroll methods
 * move topLine, and paint draws from it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScrollText
{
     public void layout(String text, int width, int height, int x, int y, int font, int alignment)
     {
         this.lines.removeAllElements();
         this.font = font;
         this.alignment = alignment;
         this.originX = x;
         this.originY = y;
         this.boxWidth = width;
         this.boxHeight = height;
         // Alignment 2 anchors text at the box centre and 4 at its right edge, anything else at
         // the left, so a box at x 10 with width 100 gives 60 or 110.
         switch (this.alignment) {
         case 2:
             this.textX = this.originX + this.boxWidth / 2;
             break;
         case 4:
             this.textX = this.originX + this.boxWidth;
             break;
         default:
             this.textX = this.originX;
             break;
         }

         this.topLine = 0;
         int lineHeight = (Game.getInstance()).fontRenderer.lineHeight(this.font);
         // Counts whole lines only: height 100 with 12-pixel lines gives 8.
         this.linesPerPage = this.boxHeight / lineHeight;
         wrap(text, width);
     }

         public void wrap(String text,int targetWidth){
        if (text.length() == 0) {
             this.lines.removeAllElements();
        }
        else{
        int textLength = text.length();
        int start = 0;
        while (start < textLength) {
            // The candidate end is the next newline or the end of the text; a break there leaves
            // that character out, and start moves past it.
            int spaceIndex = textLength;
            int lineEndIndex = text.indexOf('\n', start);
            int excessChars = 0;
            if (lineEndIndex != -1) {
                spaceIndex = lineEndIndex;
            }
            // While too wide, step back to the previous space: if only "ab" of "ab cd" fits, end 5
            // fails, lastIndexOf(' ', 4) gives 2, "ab" becomes a line and "cd" is next.
            while ((Game.getInstance().fontRenderer.textWidthRange(this.font, text, start, spaceIndex - start) > targetWidth)) {
                // Stepping back first keeps lastIndexOf from finding the same space again.
                spaceIndex--;
                spaceIndex = text.lastIndexOf(' ', spaceIndex);
                if ((spaceIndex == start) || (spaceIndex == -1)){
                    break;
                }
                if (spaceIndex < start){
                    spaceIndex = -1;
                    break;
                }
            }


            // No space to break at: cut the line character by character
            if (spaceIndex == -1) {
                int charWidth = 0;
                int j = start;
                while (j < textLength) {
                    charWidth += (Game.getInstance()).fontRenderer.textWidthRange(this.font, text, j, 1);
                    if (charWidth > targetWidth) {
                        // spaceIndex holds the last character that fit, so adding excessChars
                        // turns it into the exclusive end of the substring.
                        excessChars = 1;
                        break;
                    }
                    spaceIndex = j;
                    j++;
                }
            }
            // An empty line (a newline right at start) is kept; only a line that could not hold
            // one character ends the text.
            if (spaceIndex < start) {
                return;
            }
            this.lines.addElement(text.substring(start, spaceIndex + excessChars));

            start = spaceIndex + 1;
        }}
    }

     public void scrollUp()
     {
         if (this.topLine > 0) {
             this.topLine--;
         }
     }

     public void scrollDown()
     {
         int lineHeight = (Game.getInstance()).fontRenderer.lineHeight(this.font);
         // Stops once the last line is in the window: with 20 lines and 8 per page, topLine goes
         // no higher than 12.
         if (this.topLine + this.boxHeight / lineHeight < this.lines.size()) {
             this.topLine++;
         }
     }

     public int getScrollPercent()
     {
         if (this.lines.size() == 0) {
             return 0;
         }
         // Share of lines above the window, so 5 of 20 gives 25.
         return this.topLine * 100 / this.lines.size();
     }


     public boolean isAtEnd()
     {
         if (this.topLine + this.linesPerPage >= this.lines.size()) {
             return true;
         }
         return false;
     }

     public void paint(Graphics g)
     {
         int lineHeight = (Game.getInstance()).fontRenderer.lineHeight(this.font);

         // Draws at most one page, each row 25 pixels below originY plus its row offset; an empty
         // line keeps its row but draws nothing.
         for (int i = 0; i < this.boxHeight / lineHeight && this.topLine + i < this.lines.size(); i++) {
             this.currentLine = ((String)this.lines.elementAt(this.topLine + i));

             if (this.currentLine.length() != 0) {
                 Game.instance.fontRenderer.drawText(g, this.font, this.currentLine, this.textX, this.originY + (i * lineHeight + 25), this.alignment);
             }
         }
     }

     private String currentLine = "";
     private Vector lines = new Vector();
     private int originX;
     private int originY;
     private int boxWidth;
     private int boxHeight;
     private int textX;
     private int topLine;
     private int linesPerPage;
     private int font;
     private int alignment;
}
