package jp.ne.valrevex.android.game.sausage_dream;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.graphics.net.BitmapTile;
import app.graphics.net.Services;
import app.graphics.net.TextWidget;
import app.stub.GameServer;
import jp.ne.valrevex.android.game.sausage_dream.scene.MainMenuScene;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts MainActivity as the host does, with the game server stand-in, and drives the game view
 * by frames and by taps in world coordinates. As a rule of a test, it starts before the test and
 * closes after it.
 */
public class GameHarness extends ExternalResource {
    public GameServer server;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public SausageGameScene game;

    /** Players made by the harness's media-player provider, in order, on the tasks' threads. */
    public final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Exception {
        server = GameServer.start();
        // every sound resource plays for two seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Services.setBilling(null); // a fresh process has no billing manager yet
        start();
    }

    @Override
    protected void after() {
        close();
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
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Runs n frames of the game loop (60 fps), each drawn as the display would draw it. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            game.draw(screen());
        }
    }

    private Canvas canvas;

    /** A canvas of the view's size, standing for the display. */
    public Canvas screen() {
        if (canvas == null || canvas.getWidth() != game.getWidth() || canvas.getHeight() != game.getHeight()) {
            canvas = new Canvas(Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888));
        }
        return canvas;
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

    /** The splash skipped with a tap, the title screen's menu scene. */
    public MainMenuScene toTitle() {
        frames(5);
        tap(400, 250);
        frames(3);
        return menu();
    }

    public MainMenuScene menu() {
        return get(game, "mainMenuScene");
    }

    /** Taps the middle of a widget. */
    public void tap(TextWidget widget) {
        tap(widget.getLeft() + widget.getWidth() / 2.0, widget.getTop() + widget.getHeight() / 2.0);
    }

    /** The scene on top of the game's scene stack. */
    public <T> T scene() {
        List<T> scenes = get(game.getSceneStack(), "scenes");
        return scenes.get(scenes.size() - 1);
    }

    /** From the title: Start, the count set to n, Start again: the round's countdown begins. */
    public void startRound(int n) {
        tap(GameHarness.<TextWidget>get(menu(), "startButton"));
        frames(2);
        Object countScene = scene();
        set(countScene, "sausageCount", n);
        tap(GameHarness.<TextWidget>get(countScene, "startButton"));
        frames(2);
    }

    /** Ends the countdown, which runs on real time, as if its three seconds had passed. */
    public void skipCountdown() {
        set(game, "countdownStartTime", System.currentTimeMillis() - 3000);
        frames(2);
    }

    /** n fresh taps in the middle of the screen. */
    public void bites(int n) {
        for (int i = 0; i < n; i++) {
            tap(400, 200);
        }
    }

    public int phase() {
        return get(game, "phase");
    }

    /** Whether the sound effect with this resource id was played. */
    public boolean played(int resId) {
        Object effects = get(game.getSoundPlayer(), "effectPlayer");
        return shadowOf((SoundPool) get(effects, "soundPool")).wasResourcePlayed(resId);
    }

    /** The players made for a music resource. */
    public long musicPlayers(int resId) {
        return players.stream().filter(p -> shadowOf(p).getSourceResId() == resId).count();
    }

    /** The players made for a music resource that are playing now. */
    public long playing(int resId) {
        return players.stream().filter(p -> shadowOf(p).getSourceResId() == resId
                && shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED).count();
    }

    /** A 4 x 4 tile of one colour, without a key. */
    public static BitmapTile tile(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new BitmapTile(bitmap);
    }

    public static void set(Object object, String name, Object value) {
        try {
            field(object, name).set(object, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Reads a field of the object or of one of its classes. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object object, String name) {
        try {
            return (T) field(object, name).get(object);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }
}
