import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    /** Job 2: the frame step updates every entity in play and the view follows the player. */
    @Test
    public void frameStepUpdatesEntitiesAndViewFollowsPlayer() {
        Play.level(0);
        d guard = Play.id(10);
        Play.put(i.a_21, 600, 300);
        Play.steps(3);
        assertEquals(3 * i.G_2, guard.V);
        assertEquals(600 - 120, i.i_2);
        assertEquals(i.i_2 << b.r_2, i.b_11[0]);
    }
}
