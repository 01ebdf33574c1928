package jp.ne.valrevex.android.game.sausage_dream;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.stub.GameServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as the host does, with the game server stand-in, and drives the game view
 * by frames and by taps in world coordinates.
 */
public class GameHarness {
    public final GameServer server;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public SausageGameScene game;

    public GameHarness() throws Exception {
        server = GameServer.start();
        start();
    }

    /** Starts (or starts again) the activity; its game view is pointed at the server stand-in. */
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        LinearLayout layout = activity.findViewById(R.id.main_layout);
        game = (SausageGameScene) layout.getChildAt(1);
        game.setServer(server.url());
    }

    public void restart() {
        controller.pause().stop().destroy();
        start();
    }

    public void close() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Runs n frames of the game loop (60 fps). */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Runs frames until the condition holds, in real time too, for the work of other threads. */
    public void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            frames(1);
        }
    }

    private float[] screen(double x, double y) {
        float scale = Math.min(game.getWidth() / 800f, game.getHeight() / 500f);
        return new float[] {(float) ((game.getWidth() - 800 * scale) / 2 + x * scale),
                (float) ((game.getHeight() - 500 * scale) / 2 + y * scale)};
    }

    public void touch(int action, double x, double y) {
        float[] p = screen(x, y);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, p[0], p[1], 0);
        game.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap: down, a frame, up, a frame. */
    public void tap(double x, double y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /** Reads a field of the object or of one of its classes. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
