package gamePackage;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The in-game dialog box: it wraps a text ('^' breaks a line) to the box width, shows as many
 * lines a page as the box height holds, and reveals each page a few characters a frame.
 */
public final class TextBox {
    /** Characters revealed per drawText call. */
    private static final int REVEAL_STEP = 2;

    private static String text;
    private static Vector lines = new Vector();
    private static int page;
    private static int linesPerPage = 1;
    private static int revealed;
    private static boolean active;

    private TextBox() {
    }

    /** Draws the current page of text inside the box at (x, y), w wide and h high. */
    public static void drawText(Graphics g, String str, int color, int x, int y, int w, int h) {
        Font font = g.getFont();
        if (!active || !str.equals(text)) {
            text = str;
            wrap(font, str, w);
            linesPerPage = Math.max(1, h / font.getHeight());
            page = 0;
            revealed = 0;
            active = true;
        }
        revealed += REVEAL_STEP;
        g.setClip(x, y, w, h);
        g.setColor(color);
        int left = revealed;
        int first = page * linesPerPage;
        for (int i = first; i < first + linesPerPage && i < lines.size() && left > 0; i++) {
            String line = (String) lines.elementAt(i);
            g.drawString(line.substring(0, Math.min(left, line.length())), x, y + (i - first) * font.getHeight(), Graphics.TOP | Graphics.LEFT);
            left -= line.length();
        }
    }

    /** True once every character of the current page is shown. */
    public static boolean isPageDone() {
        return active && revealed >= pageLength();
    }

    /** Turns to the next page; false when the current page was the last. */
    public static boolean nextPage() {
        if ((page + 1) * linesPerPage >= lines.size()) {
            return false;
        }
        page++;
        revealed = 0;
        return true;
    }

    /** Forgets the text and the page; the next drawText starts again from the first page. */
    public static void reset(boolean keepActive) {
        active = keepActive;
        text = null;
        page = 0;
        revealed = 0;
    }

    /** Shows the rest of the current page at once. */
    public static void showAll() {
        revealed = pageLength();
    }

    private static int pageLength() {
        int length = 0;
        for (int i = page * linesPerPage; i < (page + 1) * linesPerPage && i < lines.size(); i++) {
            length += ((String) lines.elementAt(i)).length();
        }
        return length;
    }

    private static void wrap(Font font, String str, int width) {
        lines.removeAllElements();
        int start = 0;
        for (int i = 0; i <= str.length(); i++) {
            if (i == str.length() || str.charAt(i) == '^') {
                lines.addElement(str.substring(start, i));
                start = i + 1;
            } else if (font.substringWidth(str, start, i + 1 - start) > width && i > start) {
                lines.addElement(str.substring(start, i));
                start = i;
            }
        }
    }
}
