package gamePackage;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Starts the game the way MicroEmulator does (headless, record stores in memory) and drives it
 * with key events while its own frame thread paints. Each test class gets its own JVM.
 */
final class GameRun {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;

    final GameScreen screen;

    /** The game runs once a JVM: the second run in a test class shares the first. */
    GameRun() throws Exception {
        if (GameMidlet.instance == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "gamePackage.GameMidlet"});
        }
        GameScreen current = null;
        for (int i = 0; i < 200 && current == null; i++) {
            Thread.sleep(50);
            if (GameMidlet.instance != null) {
                current = (GameScreen) Display.getDisplay(GameMidlet.instance).getCurrent();
            }
        }
        screen = current;
    }

    static Object get(String name) throws Exception {
        return field(name).get(GameMidlet.instance == null ? null : Display.getDisplay(GameMidlet.instance).getCurrent());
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

    private Graphics graphics;

    /** Stops the frame thread's painting (the state quitGame uses), so frames come from frame(). */
    void freeze() throws Exception {
        set("keysLocked", Boolean.TRUE);
        Thread.sleep(300);
        graphics = Image.createImage(240, 320).getGraphics();
    }

    void frame() {
        screen.paint(graphics);
    }

    static int state() throws Exception {
        return ((Integer) get("screenState")).intValue();
    }

    /** Holds the key for a few frames, as a player does. */
    void press(int keyCode) throws Exception {
        screen.keyPressed(keyCode);
        Thread.sleep(200);
        screen.keyReleased(keyCode);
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
}
