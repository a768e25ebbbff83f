/*
 * Drives the real MIDlet inside a headless emulator and checks BitmapFont by painting onto black
 * off-screen images and reading pixel rows back. paintedRange gives the horizontal extent on one
 * row, and paintedRows counts text lines one lineHeight apart. Together these turn glyph
 * placement, clipping, centring and wrapping into plain numbers. printed captures System.out so
 * the sheet-loading message can be asserted. All tests share the emulator started once in
 * startEmulator.
 */
package temp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs in MicroEmulator: the MIDlet is started once, as the emulator starts it, so the sheet
 * loads and images can be drawn on and read back. With the blank white sheet each glyph paints
 * a white cell of its width and lineHeight.
 */
public class BitmapFontTest {
    /**
     * Side of the square test images, also used as a wide wrap width.
     */
    private static final int W = 100;

    @BeforeClass
    public static void startEmulator() throws Exception {
        // An already current MIDlet means the emulator is running, so it is not started twice.
        if (MIDletBridge.getCurrentMIDlet() == null) {
            Headless.main(new String[]{"--appclassloader", "system", "temp.FontMIDlet"});
        }
        // Polls up to 100 times at 50 ms until startApp has set the canvas; if it never does, the
        // tests go on and fail later.
        for (int i = 0; i < 100 && display().getCurrent() == null; i++) Thread.sleep(50);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * A black background means any nonzero colour read back must be paint.
     */
    private static Image blackImage(int width, int height) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        return image;
    }

    // First and last painted x on row y, or {-1, -1} when the row is black.
    private static int[] paintedRange(Image image, int y) {
        int[] row = new int[image.getWidth()];
        image.getRGB(row, 0, row.length, 0, y, row.length, 1);
        int first = -1, last = -1;
        for (int x = 0; x < row.length; x++) {
            // Masks off alpha so only the colour channels count as paint.
            if ((row[x] & 0xFFFFFF) != 0) {
                if (first < 0) first = x;
                last = x;
            }
        }
        return new int[]{first, last};
    }

    /**
     * Samples rows y, y + lineHeight and so on, stopping at the first black row or the image
     * bottom, so y must fall inside the first line's cell.
     */
    private static int paintedRows(Image image, int y) {
        int count = 0;
        for (; y < image.getHeight() && paintedRange(image, y)[0] >= 0; y += BitmapFont.lineHeight) count++;
        return count;
    }

    /**
     * System.out is restored even when the action throws, so a failed assertion does not leave
     * output captured.
     */
    private static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void startShowsTheTextsAndAKeyLoadsTheNextLanguage() throws Exception {
        Canvas canvas = (Canvas) display().getCurrent();
        int width = canvas.getWidth();
        Image screen = blackImage(width, canvas.getHeight());
        // Paints the canvas into an off-screen image so its pixels can be read.
        display().paint(screen.getGraphics());
        int name = BitmapFont.getTextWidth("ENGLISH");
        // The centred name spans from width/2 - name/2 to that start plus the name width.
        assertArrayEquals(new int[]{width / 2 - name / 2, width / 2 - name / 2 + name}, paintedRange(screen, 12));
        // The second line starts at x 0 and may run past the screen edge, hence the min.
        assertArrayEquals(new int[]{0, Math.min(width - 1, BitmapFont.getTextWidth("YOUR LANGUAGE ?"))}, paintedRange(screen, 37));
        // Row 62 is two lineHeights below row 12, inside the first wrapped line.
        int wrapped = paintedRows(screen, 62);
        assertTrue(wrapped > 1);
        // The MIDlet passes getLineCount as the number of lines to draw, so the painted count must
        // match it.
        assertEquals(BitmapFont.getLineCount(width, new BitmapFont(0).lines[2]), wrapped);

        display().keyPressed(Canvas.KEY_NUM5);
        name = BitmapFont.getTextWidth("FRANCAIS");
        int[] expected = {width / 2 - name / 2, width / 2 - name / 2 + name};
        // The key is handled asynchronously, so the test repaints and polls for up to about 5 s
        // until the centred name moves to its new start.
        for (int i = 0; i < 100 && paintedRange(screen, 12)[0] != expected[0]; i++) {
            Thread.sleep(50);
            screen = blackImage(width, canvas.getHeight());
            display().paint(screen.getGraphics());
        }
        assertArrayEquals(expected, paintedRange(screen, 12));
    }

    // The tests' own lang/IT.txt comes first on the classpath: it holds only three lines, and the
    // last one ends with no newline.
    @Test(timeout = 20000)
    public void loadsTheSheetAndEachLanguageTable() {
        // Names are indexed by language, 0 to 4.
        final String[] names = {"ENGLISH", "FRANCAIS", "DEUTSCH", "ESPAÑOL", "ITALIANO"};
        String out = printed(new Runnable() {
            public void run() {
                for (int language = 0; language < 5; language++) {
                    BitmapFont font = new BitmapFont(language);
                    assertEquals(names[language], font.lines[0]);
                    // Every third line must keep its final '!', including IT's, which ends with no
                    // newline.
                    assertTrue(font.lines[2], font.lines[2].endsWith("!"));
                    // Index 73 reads as an empty string even though IT holds only three lines.
                    assertEquals("", font.lines[73]);
                }
            }
        });
        // The load-failure message must not appear when every sheet loads.
        assertFalse(out, out.contains("-*- Police Non Referencee -*-"));
    }

    @Test
    public void aSheetThatCannotBeLoadedIsReportedAndTheTableStillLoads() {
        // Kept so the finally block can restore it even if the constructor throws.
        final MIDlet running = MIDletBridge.getCurrentMIDlet();
        // The one-element array lets the anonymous Runnable hand the font out.
        final BitmapFont[] font = new BitmapFont[1];
        String out = printed(new Runnable() {
            public void run() {
                // With no MIDlet running the emulator has nothing to read the sheet through.
                MIDletBridge.setCurrentMIDlet(null);
                try {
                    font[0] = new BitmapFont(2);
                } finally {
                    MIDletBridge.setCurrentMIDlet(running);
                }
            }
        });
        assertTrue(out, out.contains("-*- Police Non Referencee -*-"));
        // The language table still loads without the sheet: index 2 gives DEUTSCH.
        assertEquals("DEUTSCH", font[0].lines[0]);
    }

    @Test
    public void loadLanguageReplacesTheLines() {
        BitmapFont font = new BitmapFont(0);
        // The same instance is reused, so loadLanguage must replace every line it reads.
        font.loadLanguage(3);
        assertEquals("ESPAÑOL", font.lines[0]);
        font.loadLanguage(0);
        assertEquals("ENGLISH", font.lines[0]);
    }

    @Test
    public void measuresEachCharacterWithLetterSpacing() {
        assertEquals(14, BitmapFont.getCharWidth('A'));
        // A backslash measures zero width.
        assertEquals(0, BitmapFont.getCharWidth('\\'));
        assertEquals(24, BitmapFont.getTextWidth("AB"));
        assertEquals(0, BitmapFont.getTextWidth(""));
    }

    @Test
    public void drawTextPaintsEachGlyphCellAndRestoresTheClip() {
        Image image = blackImage(W, W);
        Graphics g = image.getGraphics();
        // A clip narrower than the text checks that drawing stays inside the caller's clip and
        // puts it back afterwards.
        g.setClip(0, 0, 30, W);
        new BitmapFont(0).drawText(g, 10, 10, "AB");
        assertArrayEquals(new int[]{0, 0, 30, W}, new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
        // Paint stops at x 29, the clip's last column.
        assertArrayEquals(new int[]{10, 29}, paintedRange(image, 10));
        g.setClip(0, 0, W, W);
        new BitmapFont(0).drawText(g, 10, 10, "AB");
        // With the full clip, the cells cover x 10 to 34. Rows 9 and 35 stay black, so a cell
        // spans rows 10 to 34.
        assertArrayEquals(new int[]{10, 34}, paintedRange(image, 34));
        assertArrayEquals(new int[]{-1, -1}, paintedRange(image, 35));
        assertArrayEquals(new int[]{-1, -1}, paintedRange(image, 9));
    }

    @Test
    public void drawTextCenteredPaintsAroundX() {
        Image image = blackImage(W, W);
        new BitmapFont(0).drawTextCentered(image.getGraphics(), 50, 10, "AB");
        // Centred at 50, the text runs from 50 - 24/2 = 38 to 38 + 24 = 62.
        assertArrayEquals(new int[]{38, 62}, paintedRange(image, 20));
    }

    @Test
    public void getLineCountIsTheNumberOfLinesDrawWrappedPaints() {
        String[] texts = {"AB", "AB AB AB", "AB \\AB", "AB\\AB", "AB \\AB\\ABAB"};
        int[] widths = {25, 50, W, W, 50};
        assertEquals(1, BitmapFont.getLineCount(25, "AB"));
        // Empty text counts as zero lines.
        assertEquals(0, BitmapFont.getLineCount(W, ""));
        for (int i = 0; i < texts.length; i++) {
            Image image = blackImage(W, 300);
            new BitmapFont(0).drawWrapped(image.getGraphics(), 0, 0, widths[i], 1, 99, texts[i], false);
            assertEquals(texts[i], paintedRows(image, 12), BitmapFont.getLineCount(widths[i], texts[i]));
        }
    }

    @Test
    public void drawWrappedPaintsTheChosenLinesFromY() {
        BitmapFont font = new BitmapFont(0);
        Image image = blackImage(W, W);
        font.drawWrapped(image.getGraphics(), 10, 10, 50, 2, 3, "AB AB AB", false);
        assertArrayEquals(new int[]{10, 34}, paintedRange(image, 20));
        assertArrayEquals(new int[]{10, 34}, paintedRange(image, 45));
        assertArrayEquals(new int[]{-1, -1}, paintedRange(image, 70));

        image = blackImage(W, W);
        // Centring puts each of the three lines on 38 to 62 around x 50, as drawTextCentered does.
        font.drawWrapped(image.getGraphics(), 50, 10, W, 1, 3, "AB \\AB\\AB", true);
        assertArrayEquals(new int[]{38, 62}, paintedRange(image, 20));
        assertArrayEquals(new int[]{38, 62}, paintedRange(image, 45));
        assertArrayEquals(new int[]{38, 62}, paintedRange(image, 70));
    }
}
