/**
 * Test support: loads a level and runs the frame step as the MIDlet does, without a screen.
 */
final class Play {

    private Play() {
    }

    /** Loads a shipped level at difficulty 1 with no keys held and a fixed random seed. */
    static void level(int number) {
        level(number, 1);
    }

    static void level(int number, int difficulty) {
        World.difficulty = difficulty;
        World.keyLeft = World.keyRight = World.keyUp = World.keyFire = false;
        World.seed(1L);
        World.loadLevel(number);
    }

    /** The level's entity with that id. */
    static Entity id(int id) {
        return World.byId(id);
    }

    /** Runs n frames. */
    static void steps(int n) {
        for (int k = 0; k < n; k++) {
            World.step();
        }
    }

    /** Runs frames until the condition holds, at most max; whether it held. */
    static boolean until(java.util.function.BooleanSupplier condition, int max) {
        for (int k = 0; k < max; k++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            World.step();
        }
        return condition.getAsBoolean();
    }

    /** Places an entity's feet at a pixel position. */
    static void put(Entity e, int x, int y) {
        e.placeAt(x << Shifts.FIXED, y << Shifts.FIXED);
    }

    /** Entities in play of an AI type. */
    static int count(int type) {
        int count = 0;
        for (Entity e = Entity.listHeads[1]; e != null; e = e.next[1]) {
            if (e.aiType == type) {
                count++;
            }
        }
        return count;
    }

    /** Whether the entity is in play. */
    static boolean inPlay(Entity e) {
        for (Entity p = Entity.listHeads[1]; p != null; p = p.next[1]) {
            if (p == e) {
                return true;
            }
        }
        return false;
    }
}
