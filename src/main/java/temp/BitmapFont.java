/*
 * Draws text from one font sheet image and loads the program's translated strings. The static
 * tables give each character code a glyph width and a position in the sheet. drawGlyph clips to
 * one glyph's box and draws the whole sheet shifted so that glyph lands at the pen position.
 * drawText, drawTextCentered and drawTextRange advance the pen by width plus letterSpacing, the
 * same sum getTextWidth adds up. drawWrapped and getLineCount share one word-wrap rule, so for the
 * same width and text the count from getLineCount matches the lines drawWrapped visits; the
 * constructor loads the sheet, then fills lines through loadLanguage.
 */
package temp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Glyph metrics are static and shared by every instance; only the sheet, the vertical offsets
 * table and the loaded lines belong to one instance.
 */
public final class BitmapFont {
    /**
     * Holds the current language's texts; loadLanguage puts file line n into lines[n] and
     * overwrites entries on each call, so callers pick a text by its index.
     */
    public String[] lines = new String[74];
    // Character code that forces a line break when wrapping text.
    private static int breakChar;
    /**
     * Stays null if the image fails to load in the constructor.
     */
    private Image sheet;
    /**
     * Serves as the glyph clip height, the step between drawn wrapped lines and the distance
     * between glyph rows in the sheet, since charOffsetY is built from it.
     */
    public static int lineHeight;
    public static int spaceWidth;
    public static int letterSpacing;
    /**
     * A zero entry makes drawGlyph clip to an empty box, so that character draws nothing yet still
     * moves the pen by letterSpacing.
     */
    private static int[] charWidths;
    private static int[] charOffsetX;

    // Vertical position of each glyph in the font sheet, indexed by character code.
    private int[] charOffsetY = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            102,
            0, 0, 0,
            lineHeight * 3,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0,
            lineHeight, lineHeight, lineHeight, lineHeight, lineHeight,
            0,
            lineHeight,
            0,
            lineHeight, lineHeight, lineHeight, lineHeight, lineHeight, lineHeight,
            lineHeight, lineHeight, lineHeight, lineHeight, lineHeight, lineHeight,
            lineHeight * 2, lineHeight * 2, lineHeight * 2, lineHeight * 2,
            lineHeight * 2, lineHeight * 2, lineHeight * 2, lineHeight * 2,
            lineHeight * 2, lineHeight * 2, lineHeight * 2, lineHeight * 2,
            lineHeight * 2, lineHeight * 2, lineHeight * 2, lineHeight * 2,
            0, 0, 0, 0, 0, 0,
            lineHeight * 4, lineHeight * 4, lineHeight * 4, lineHeight * 4, lineHeight * 4,
            lineHeight * 5, lineHeight * 5, lineHeight * 5, lineHeight * 5,
            lineHeight * 5, lineHeight * 5, lineHeight * 5, lineHeight * 5,
            lineHeight * 5, lineHeight * 5, lineHeight * 5, lineHeight * 5,
            lineHeight * 5, lineHeight * 5, lineHeight * 5, lineHeight * 5,
            lineHeight * 5,
            lineHeight * 6, lineHeight * 6, lineHeight * 6, lineHeight * 6,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0,
            lineHeight * 2,
            0, 0, 0, 0, 0, 0, 0,
            lineHeight * 3,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            lineHeight * 3, lineHeight * 3, lineHeight * 3, lineHeight * 3, lineHeight * 3, lineHeight * 3,
            0, 0, 0,
            lineHeight * 3, lineHeight * 3, lineHeight * 3, lineHeight * 3,
            lineHeight * 3, lineHeight * 3, lineHeight * 3, lineHeight * 3,
            0,
            lineHeight * 3, lineHeight * 3,
            lineHeight * 4, lineHeight * 4, lineHeight * 4, lineHeight * 4,
            0, 0,
            lineHeight * 4, lineHeight * 4, lineHeight * 4, lineHeight * 4,
            0,
            lineHeight * 4, lineHeight * 4,
            lineHeight * 6, lineHeight * 6, lineHeight * 6, lineHeight * 6, lineHeight * 6,
            0, 0,
            lineHeight * 4,
            lineHeight * 6, lineHeight * 6, lineHeight * 6, lineHeight * 6,
            lineHeight * 6, lineHeight * 6, lineHeight * 6, lineHeight * 6,
            0,
            lineHeight * 6,
            lineHeight * 7, lineHeight * 7, lineHeight * 7, lineHeight * 7, lineHeight * 7,
            0,
            lineHeight * 7, lineHeight * 7, lineHeight * 7, lineHeight * 7, lineHeight * 7,
            0, 0, 0
    };

    static {
        String[] language = {"ENGLISH", "FRANCAIS", "DEUTSCH", "ESPA\ufffdOL", "ITALIANO"};
        String[] lang = {"YOUR LANGUAGE ?", "VOTRE LANGUE ?", "IHRE SPRACHE ?", "\ufffd TU IDIOMA ?", "TUA LINGUA ?"};
        // With this value a backslash in a text forces a line break in drawWrapped and
        // getLineCount.
        breakChar = '\\';
        // Set here, before any instance exists, because each instance builds charOffsetY from this
        // value when it is constructed.
        lineHeight = 25;
        spaceWidth = 9;
        // Added after every glyph, so with -1 each glyph starts one pixel inside the previous one
        // and each character counts one pixel less than its width.
        letterSpacing = -1;
        // Glyph widths, indexed by character code.
        charWidths = new int[]{
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                6, 5, 10, 19, 14, 0, 14, 6, 8, 8,
                12, 11, 5, 10, 5, 12, 15, 10, 12, 12,
                14, 13, 13, 13, 13, 13, 5, 6, 0, 11,
                0, 11, 17, 14, 12, 14, 14, 13, 13, 14,
                14, 11, 14, 12, 12, 20, 13, 17, 13, 17,
                14, 13, 13, 15, 16, 22, 17, 15, 16,
                0, 0, 0, 0, 0, 0,
                12, 13, 11, 13, 12, 10, 12, 11, 5, 10,
                12, 5, 16, 11, 12, 11, 11, 11, 11, 11,
                11, 11, 15, 12, 13, 12,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                5,
                0, 0, 0, 0, 0, 0, 0,
                17,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                11, 14, 14, 14, 5, 14, 0, 0, 0,
                13, 13, 13, 13, 12, 12, 12, 12, 0,
                13, 17, 17, 17, 5, 17, 0, 0,
                15, 15, 15, 15, 0,
                12, 11, 12, 12, 12, 0, 12, 0, 0,
                11, 12, 12, 12, 12, 7, 7, 9, 7, 0,
                10, 12, 12, 12, 0, 12, 0, 12, 11, 11, 11, 11,
                0, 0, 0
        };
        // Horizontal position of each glyph in the font sheet, indexed by character code.
        charOffsetX = new int[]{
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                230, 5, 10, 20, 211, 0, 54, 68, 74, 82,
                90, 102, 113, 118, 128, 133, 145, 160, 170, 182,
                194, 208, 221, 0, 13, 26, 39, 44, 0, 50,
                0, 61, 72, 89, 103, 115, 129, 143, 156, 169,
                183, 197, 208, 0, 12, 24, 44, 57, 74, 87,
                104, 118, 131, 144, 159, 175, 197, 214, 229,
                0, 0, 0, 0, 0, 0,
                164, 176, 189, 200, 213, 1, 11, 23, 34, 39,
                49, 61, 66, 82, 93, 105, 116, 127, 138, 149,
                160, 171, 1, 16, 28, 41,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                245,
                0, 0, 0, 0, 0, 0, 0,
                7,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                18, 29, 43, 57, 5, 71, 0, 0, 0,
                85, 98, 111, 124, 136, 148, 159, 170, 0,
                181, 194, 1, 18, 5, 35, 0, 0,
                67, 82, 97, 112, 0,
                127, 139, 53, 65, 77, 0, 89, 0, 0,
                150, 112, 124, 136, 148, 160, 167, 174, 183, 0,
                190, 1, 13, 25, 0, 37, 0, 49, 61, 72, 83, 94,
                0, 0, 0
        };
    }

	public BitmapFont(int language) {
		System.out.println("-1-");
		try {
			// Loaded from the application's resources; any exception is caught, so construction
			// goes on without the sheet.
			sheet = Image.createImage("/images/360x640/police.png");
		} catch (Exception exception) {
			System.out.println("-*- Police Non Referencee -*-");
		}
		System.out.println("-2-");
		// Texts are loaded even when the sheet failed to load.
		loadLanguage(language);
	}

    private void drawGlyph(Graphics graphics, char ch, int startX, int startY) {
        // The caller's clip is saved so it can be restored after narrowing it to this glyph.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // clipRect intersects with the existing clip, so a glyph outside the caller's clip stays
        // hidden; the box is the glyph's width by lineHeight.
        graphics.clipRect(startX, startY, charWidths[ch],lineHeight);
        // The whole sheet is drawn offset so the glyph's top-left corner sits at startX, startY,
        // with anchor 0 treated as top-left. For 'A' (code 65) at (100, 50): offsets 89 and 25,
        // clip 100, 50, 14, 25, sheet drawn at 11, 25.
        graphics.drawImage(this.sheet, startX - charOffsetX[ch], startY - charOffsetY[ch], 0);
        // Restoring the saved clip leaves the caller's clip as it was after each glyph.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static int getCharWidth(char ch) {
        // A code past the table's end throws ArrayIndexOutOfBoundsException, as in every method
        // here that indexes charWidths.
        return charWidths[ch];
    }

    public final void drawTextCentered(Graphics graphics, int x, int y, String text) {
        // Centering halves the full width with integer division; for "AB" the width is 13 + 11 =
        // 24, so drawing starts at x - 12.
        int originX = x - (getTextWidth(text) / 2);
        for (int i = 0; i < text.length(); ++i) {
            this.drawGlyph(graphics, text.charAt(i), originX, y);
            originX += letterSpacing + charWidths[text.charAt(i)];
        }
    }

    public final void drawText(Graphics graphics, int x, int y, String text) {
        for (int i = 0; i < text.length(); ++i) {
            this.drawGlyph(graphics, text.charAt(i), x, y);
            x += letterSpacing + charWidths[text.charAt(i)];
        }
    }

    /**
     * Draws characters start to end - 1 without building a substring; drawWrapped uses it for
     * left-aligned lines.
     */
    private void drawTextRange(Graphics graphics, int x, int y, String text, int start, int end) {
        for (int i = start; i < end; ++i) {
            this.drawGlyph(graphics, text.charAt(i), x, y);
            x += letterSpacing + charWidths[text.charAt(i)];
        }
    }

    public static int getTextWidth(String text) {
        int totalWidth = 0;
        for (int i = 0; i < text.length(); ++i) {
            // letterSpacing is added after the last character too, so with -1 each character adds
            // its width minus one; an empty string gives 0.
            totalWidth += charWidths[text.charAt(i)] + letterSpacing;
        }
        return totalWidth;
    }
    

    public static int getLineCount(int maxWidth, String str) {
        int currentLine, currentWidth, lineEnd, lineStart, i, charWidth;
        currentLine = currentWidth = 0;
        // As in drawWrapped, -1 means no space yet.
        lineEnd = -1;
        lineStart = 0;

        // An empty string counts no lines; any other string counts at least one, from the final
        // increment.
        if (str.length() == 0) return 0;

        char ch;
        for (i = 0; i < str.length(); i++) {
            ch = str.charAt(i);
            charWidth = charWidths[ch];
            if (ch == ' ') lineEnd = i;

            // As in drawWrapped, a line may reach exactly maxWidth. Any breakChar ends the line.
            if ((currentWidth + charWidth <= maxWidth) && (ch != breakChar)) {
                currentWidth += charWidth + letterSpacing;
            } else {
                // As in drawWrapped, with no space since lineStart the break falls on the current
                // character, which the new line then leaves out.
                if (lineEnd < lineStart) lineEnd = i;
                currentLine++;
                currentWidth = 0;
                // The word after the last space moves to the new line.
                for (int j = lineStart = lineEnd + 1; j <= i; j++) {
                    ch = str.charAt(j);
                    currentWidth += charWidths[ch] + letterSpacing;
                }
            }
        }
        // The last line is still open when the loop ends and is counted here.
        currentLine++;
        return currentLine;
    }

    /**
     * Lines are numbered from 1 and only firstLine to lastLine, inclusive, are drawn; the first
     * drawn line sits at y and each next one lineHeight lower whatever firstLine is, so a caller
     * can scroll by raising both bounds.
     */
    public final void drawWrapped(Graphics graphics, int x, int y, int maxWidth, int firstLine, int lastLine, String str, boolean centered) {
        int currentLine,currentWidth,currentDrawY,lineStart,lineEnd,i,charWidth, ch;
        currentLine = 1;
        currentWidth = 0;
        currentDrawY = y;
        lineStart = 0;
        // No space yet: -1 stands before the first line's start.
        lineEnd = -1;

        for (i = 0; i < str.length(); i++) {
            ch = str.charAt(i);
            charWidth = charWidths[ch];
            if (ch == ' ') lineEnd = i;

            if ((currentWidth + charWidth <= maxWidth) && (ch != breakChar)) {
                currentWidth += charWidth + letterSpacing;
                continue;
            }

            // A line with no space of its own ends at the character that breaks it, which is then
            // skipped as a space would be.
            if (lineEnd < lineStart) lineEnd = i;
            // Lines outside the range are still measured and counted but not drawn, and
            // currentDrawY does not move for them.
            if (currentLine >= firstLine && currentLine <= lastLine) {
                if (centered) {
                    drawTextCentered(graphics, x, currentDrawY, str.substring(lineStart, lineEnd));
                } else {
                    // The range stops before lineEnd, so the space or breaking character there is
                    // not drawn.
                    drawTextRange(graphics, x, currentDrawY, str, lineStart, lineEnd);
                }
                currentDrawY += lineHeight;
            }

            currentLine++;
            currentWidth = 0;
            // The word after the last space moves to the new line.
            for (int j = lineStart = lineEnd + 1; j <= i; j++) {
                char c = str.charAt(j);
                currentWidth += charWidths[c] + letterSpacing;
            }
        }

        // The final line runs to the end of the string and is drawn only if its number is in
        // range; an empty string has one empty line, which draws nothing.
        if (currentLine >= firstLine && currentLine <= lastLine) {
            if (centered) {
                drawTextCentered(graphics, x, currentDrawY, str.substring(lineStart, str.length()));
                return;
            }
            drawTextRange(graphics, x, currentDrawY, str, lineStart, str.length());
        }

    }

    public final void loadLanguage(int language) {
        InputStream inputstream = null;
        InputStreamReader inputstreamreader = null;
        try {
            switch (language) {
                case 0: {
                    inputstream = getClass().getResourceAsStream("/lang/EN.txt");
                    break;
                }
                case 1: {
                    inputstream = getClass().getResourceAsStream("/lang/FR.txt");
                    break;
                }
                case 2: {
                    inputstream = getClass().getResourceAsStream("/lang/DE.txt");
                    break;
                }
                case 3: {
                    inputstream = getClass().getResourceAsStream("/lang/ES.txt");
                    break;
                }
                case 4: {
                    inputstream = getClass().getResourceAsStream("/lang/IT.txt");
                    break;
                }
            }
            // The reader decodes with the platform's default character encoding, so the codes
            // stored in lines, which later index the glyph tables, depend on that encoding.
            inputstreamreader = new InputStreamReader(inputstream);

            char ch;
            int read;
            // Exactly lines.length lines are read, and file line n goes to lines[n]. The end of
            // the file ends the line being read, and any lines past it are empty. On an
            // IOException the lines read so far keep their text and the rest keep their previous
            // values.
            for (int i = 0; i < lines.length; i++) {
                String line = "";
                // Any value but '\n' lets the inner loop start.
                ch = ' ';
                while (ch != '\n') {
                    read = inputstreamreader.read();
                    ch = read < 0 ? '\n' : (char) read;
                    // Carriage returns are dropped, so files with CRLF line ends give the same
                    // strings as files with LF alone.
                    if (ch != '\r' && ch != '\n') line += ch;
                }
                lines[i] = line;
            }

        } catch (IOException ioexception) {
        } finally {
            // Closing the reader closes the stream under it.
            try {
                if (inputstreamreader != null) inputstreamreader.close();
            } catch (IOException ioexception) {
            }
        }
    }
}
