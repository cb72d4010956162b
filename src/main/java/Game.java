import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: loads the level of the app property Level at the difficulty of Difficulty and
 * shows the game's screen, whose frame loop runs while the MIDlet is active.
 */
public final class Game extends MIDlet {

    private World screen;

    protected void startApp() {
        if (screen == null) {
            World.difficulty = property("Difficulty", 1);
            World.loadLevel(property("Level", 0));
            screen = new World();
        }
        Display.getDisplay(this).setCurrent(screen);
        screen.start();
    }

    protected void pauseApp() {
        screen.stop();
    }

    protected void destroyApp(boolean unconditional) {
        if (screen != null) {
            screen.stop();
        }
    }

    private int property(String name, int fallback) {
        String value = getAppProperty(name);
        return value == null ? fallback : Integer.parseInt(value.trim());
    }
}
