package gamePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts the game the way MicroEmulator does (headless, record stores in memory) and drives it
 * with key and pointer events while its own frame thread paints. Each test class gets its own JVM.
 */
final class GameRun {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    /** The digit keys are 48 ('0') to 57 ('9'). */
    static final int KEY_0 = 48;

    /** What the headless host was asked to do with a URL (platformRequest). */
    static final List<String> platformRequests = new Vector<String>();

    private static GameScreen current;

    final GameScreen screen;

    /** The game runs once a JVM: the second run in a test class shares the first. */
    GameRun() throws Exception {
        if (GameMidlet.instance == null) {
            System.setProperty("java.awt.headless", "true");
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable throwable) {
                    if (text != null && text.startsWith("MIDlet requests that the device handle the following URL:")) {
                        platformRequests.add(text.substring(text.indexOf(':') + 1).trim());
                    }
                }
            });
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "gamePackage.GameMidlet"});
        }
        for (int i = 0; i < 200 && current == null; i++) {
            Thread.sleep(50);
            if (GameMidlet.instance != null) {
                current = (GameScreen) Display.getDisplay(GameMidlet.instance).getCurrent();
            }
        }
        screen = current;
    }

    static Object get(String name) throws Exception {
        return field(name).get(current);
    }

    static int getInt(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    void set(String name, Object value) throws Exception {
        field(name).set(screen, value);
    }

    private static Field field(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Calls one of the screen's own methods that takes a String or nothing. */
    Object call(String name, String arg) throws Exception {
        Method m = arg == null ? GameScreen.class.getDeclaredMethod(name) : GameScreen.class.getDeclaredMethod(name, String.class);
        m.setAccessible(true);
        return arg == null ? m.invoke(screen) : m.invoke(screen, arg);
    }

    Image image;
    private Graphics graphics;

    /** Stops the frame thread's painting (the state quitGame uses), so frames come from frame(). */
    void freeze() throws Exception {
        set("framesStopped", Boolean.TRUE);
        Thread.sleep(300);
        image = Image.createImage(240, 320);
        graphics = image.getGraphics();
    }

    /** Lets the frame thread paint again. */
    void thaw() throws Exception {
        set("framesStopped", Boolean.FALSE);
    }

    void frame() {
        screen.paint(graphics);
    }

    /** While frozen: the key is down for one frame and up for the next. */
    void tapKey(int keyCode) {
        screen.keyPressed(keyCode);
        frame();
        screen.keyReleased(keyCode);
        frame();
    }

    /** While frozen: frames until the state is reached, at most max of them. */
    void framesUntil(int state, int max) throws Exception {
        for (int i = 0; i < max && state() != state; i++) {
            frame();
        }
        assertEquals(state, state());
    }

    static int state() throws Exception {
        return getInt("screenState");
    }

    /** Holds the key for a few frames, as a player does. */
    void press(int keyCode) throws Exception {
        screen.keyPressed(keyCode);
        Thread.sleep(200);
        screen.keyReleased(keyCode);
        Thread.sleep(200);
    }

    /** A touch held for a few frames. */
    void tap(int x, int y) throws Exception {
        screen.pointerPressed(x, y);
        Thread.sleep(200);
        screen.pointerReleased(x, y);
        Thread.sleep(200);
    }

    void waitFor(int state) throws Exception {
        for (int i = 0; i < 100 && state() != state; i++) {
            Thread.sleep(50);
        }
        assertEquals(state, state());
    }

    /** From the logo through the sound question and loading to the main menu. */
    void toMainMenu(int soundKey) throws Exception {
        waitFor(201);
        press(soundKey);
        waitFor(5);
    }

    /** From the main menu, with the cursor on entry 1: entry 7, the quit question, and its left soft key to 206. */
    void toQuitPage() throws Exception {
        press(UP);
        press(FIRE);
        waitFor(205);
        press(LEFT_SOFT);
        waitFor(206);
    }

    /** From the main menu, with the cursor on entry 1: a new game, with the tutorial's dialog closed by 5. */
    void toPlay() throws Exception {
        // the menu takes no key while it fades in
        for (int i = 0; i < 100 && getInt("subState") == 1; i++) {
            Thread.sleep(50);
        }
        press(FIRE);
        waitFor(7);
        for (int i = 0; i < 5 && ((Boolean) get("flashing")).booleanValue(); i++) {
            press(KEY_0 + 5);
        }
        assertFalse(((Boolean) get("flashing")).booleanValue());
    }

    /** The MIDlet has called notifyDestroyed, with or without asking the platform to open the game's page first. */
    static void assertEnded(boolean pageOpened) throws Exception {
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        for (int i = 0; i < 40 && !destroyed.getBoolean(GameMidlet.instance); i++) {
            Thread.sleep(50);
        }
        // the host reports a request from a thread of its own
        Thread.sleep(300);
        assertTrue(destroyed.getBoolean(GameMidlet.instance));
        assertEquals(pageOpened ? "[http://portal.example/gamecms/go/jpgd]" : "[]", platformRequests.toString());
    }
}
