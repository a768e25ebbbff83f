package temp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the texts of a language drawn with the bitmap font, and a key press loads the
 * next of the five languages.
 */
public final class FontMIDlet extends MIDlet {
    private BitmapFont font;
    private int language;

    protected void startApp() {
        // startApp can run again after a pause, and the non-null font stops a second font and
        // canvas from being made.
        if (font != null) return;
        font = new BitmapFont(language);
        Canvas canvas = new Canvas() {
            protected void paint(Graphics graphics) {
                int width = getWidth();
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, width, getHeight());
                font.drawTextCentered(graphics, width / 2, 0, font.lines[0]);
                font.drawText(graphics, 0, BitmapFont.lineHeight, font.lines[1]);
                font.drawWrapped(graphics, width / 2, BitmapFont.lineHeight * 2, width, 1,
                        BitmapFont.getLineCount(width, font.lines[2]), font.lines[2], true);
            }

            protected void keyPressed(int keyCode) {
                // The index cycles through 0 to 4, so 4 becomes 0.
                language = (language + 1) % 5;
                font.loadLanguage(language);
                repaint();
            }
        };
        canvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
