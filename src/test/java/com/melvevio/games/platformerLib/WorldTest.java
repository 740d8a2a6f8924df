/*
 * Runs the World physics tests inside a headless libGDX application whose GL is a Mockito mock, so
 * no real graphics context is needed. startApp must finish before any test, because onApp posts
 * each test body to the app's thread and waits on a latch. Failures thrown there are copied back
 * and rethrown on the JUnit thread. place and land build sized and positioned entities. The cases
 * check that an entity falls onto land, that overlapping entities collide unless flagged, and the
 * hole and distance queries.
 */
package com.melvevio.games.platformerLib;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** World physics on headless libGDX with a mocked GL; each case runs on the app's thread. */
public class WorldTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void startApp() throws InterruptedException {
        final CountDownLatch ready = new CountDownLatch(1);
        app = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                // The mock answers every GL call with non-default values: 1 for int returns, so
                // generated handles and queried ids are nonzero, and true for boolean returns.
                Gdx.gl = Gdx.gl20 = mock(GL20.class, inv -> {
                    String name = inv.getMethod().getName();
                    // Shader and program status queries write 1 (GL_TRUE) into slot 0 of the
                    // IntBuffer argument, so status checks read success.
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) ((IntBuffer) inv.getArgument(2)).put(0, 1);
                    Class<?> type = inv.getMethod().getReturnType();
                    if (type == int.class) return 1;
                    if (type == boolean.class) return true;
                    if (type == String.class) return "";
                    return RETURNS_DEFAULTS.answer(inv);
                });
                ready.countDown();
            }
        });
        // This fails the whole class if create was not called within 10 seconds.
        assertTrue(ready.await(10, SECONDS));
    }

    @AfterClass
    public static void stopApp() {
        app.exit();
    }

    private static void onApp(final Runnable body) throws Throwable {
        final Throwable[] error = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The body runs on the application's render thread, where World and its GL calls belong,
        // not on the JUnit thread.
        app.postRunnable(() -> {
            try {
                body.run();
            } catch (Throwable t) {
                error[0] = t;
            } finally {
                done.countDown();
            }
        });
        assertTrue(done.await(20, SECONDS));
        // Rethrowing here turns an assertion error raised on the app thread into a failure of the
        // calling test.
        if (error[0] != null) throw error[0];
    }

    private static <T extends Entity> T place(T entity, float x, float y, float w, float h) {
        // The size is set before the position because, as the land helper shows, the coordinates
        // end up as the centre, which depends on the size.
        entity.setSize(w, h);
        entity.setPosition(x, y);
        return entity;
    }

    /** A land 400x40 centred at (480, 100): x 280..680, y 80..120. */
    private static Entity land(World world) {
        Entity land = place(new Entity(), 480, 100, 400, 40);
        world.addLand(land, true);
        return land;
    }

    @Test
    public void entityFallsAndStandsOnLand() throws Throwable {
        onApp(() -> {
            World world = new World();
            Entity land = land(world);
            final int[] hits = {0};
            Entity hero = place(new Entity() {
                @Override
                protected void hitLand(Entity l) {
                    super.hitLand(l);
                    hits[0]++;
                }
            }, 480, 300, 20, 20);
            world.addEntity(hero);
            // 120 steps of 1/60 s simulate two seconds. The hero's bottom starts at 300 - 10 =
            // 290, which is 170 above the land top at 120.
            for (int i = 0; i < 120; i++) world.render(1 / 60f);

            assertFalse(hero.isInAir());
            assertSame(land, hero.standOn);
            // Exactly one hit means landing is reported once, not on every frame the hero keeps
            // standing.
            assertEquals(1, hits[0]);
            assertEquals(land.getTop(), hero.getBottom(), 0.01f);
            world.dispose();
        });
    }

    @Test
    public void overlappingEntitiesCollideUnlessNoCollision() throws Throwable {
        onApp(() -> {
            final Array<Entity> met = new Array<Entity>();
            World world = new World() {
                @Override
                protected void onCollide(Entity a, Entity b, float delta) {
                    met.add(a);
                    met.add(b);
                }
            };
            Entity a = place(new Entity(), 300, 300, 40, 40);
            // a's centre (300,300) and b's centre (320,310) are 20 and 10 apart, under the 40
            // size, so the two overlap.
            Entity b = place(new Entity(), 320, 310, 40, 40);
            Entity ghost = place(new Entity(), 310, 300, 40, 40);
            // The ghost overlaps both a and b but must not reach onCollide.
            ghost.noCollision = true;
            for (Entity e : new Entity[] {a, b, ghost}) {
                // Without gravity the entities keep the overlap for the single step rendered
                // below.
                e.noGravity = true;
                world.addEntity(e);
            }
            world.render(1 / 60f);

            assertTrue(met.size > 0);
            assertTrue(met.contains(a, true) && met.contains(b, true));
            assertFalse(met.contains(ghost, true));
            world.dispose();
        });
    }

    @Test
    public void holesAndDistanceToLand() throws Throwable {
        onApp(() -> {
            World world = new World();
            land(world);

            assertFalse(world.isHole(new Vector2(480, 100)));
            // The point lies above the land, not inside it, so the test expects it to count as a
            // hole.
            assertTrue(world.isHole(new Vector2(480, 200)));
            assertTrue(world.isHole(new Vector2(100, 100)));
            // The land top at y 120 lies 220 - 120 = 100 below the point, with a tolerance of 1.
            assertEquals(100, world.getDistanceToLand(new Vector2(480, 220), 1, 500), 1);
            // Nothing lies under x 100, so the expected result is exactly the third argument, 500.
            assertEquals(500, world.getDistanceToLand(new Vector2(100, 220), 1, 500), 0);
            world.dispose();
        });
    }
}
