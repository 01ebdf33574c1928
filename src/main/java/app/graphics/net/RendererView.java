/*
 * Keeps a fixed world of drawWidth by drawHeight units and scales it evenly into whatever size the
 * view gets, centred. A runnable on the main looper steps the game, redraws it and reposts itself.
 * Touch handlers write the touch fields between frames for the game's update to read, and sounds
 * queued during a frame play at the end of that frame. onResume starts the loop and pause stops
 * it; both keep the play timer from counting while the game is paused or the view is away.
 */
package app.graphics.net;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.audio.AudioController;
import app.audio.AudioPlayer;
import app.audio.SoundEffectController;
import app.sprite.Extent;

import java.util.ArrayList;
import java.util.List;

/**
 * The view that runs the game: a fixed-size world scaled into the view, a frame loop posted on
 * the UI thread's handler, touch input, the on-screen layers, the sound queue and the play timer.
 */
public class RendererView extends View {
	protected Activity activity;
	protected int frameCount;
	protected Extent camera;
	/**
	 * One point per finger put down, kept until resetTouches clears the list.
	 */
	protected List<PointF> touchPoints = new ArrayList<PointF>();
	/**
	 * released is set on finger up and is not cleared in this class; touchDown is cleared only by
	 * requestPause.
	 */
	protected boolean touchDown, touchMoved, released;
	protected float touchX, touchY;
	protected AudioController bgmPlayer;
	protected SoundEffectController sePlayer;

	private final int drawWidth, drawHeight;
	/**
	 * Set by onSizeChanged; until then the world is drawn unscaled at the view's corner.
	 */
	private float scale = 1, offsetX, offsetY;
	private final CanvasPainter painter = new CanvasPainter(null);
	private final Stopwatch timer = new Stopwatch();
	private final SynchronizedList<TextWidget> layers = new SynchronizedList<TextWidget>();
	private final SynchronizedList<WidgetBase> widgets = new SynchronizedList<WidgetBase>();
	private final SynchronizedList<String> soundQueue = new SynchronizedList<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * 16 ms between frames, close to 60 frames a second; setRunFps changes it.
	 */
	private int frameMillis = 16;
	private boolean running, paused;

	private final Runnable frame = new Runnable() {
		public void run() {
			// A post still queued after pause finds running false and ends here without reposting.
			if (running) {
				step();
				invalidate();
				// The repost comes after the step, so the period is frameMillis plus the time the
				// step took.
				handler.postDelayed(this, frameMillis);
			}
		}
	};

	public RendererView(Activity activity, int width, int height) {
		super(activity);
		this.activity = activity;
		drawWidth = width;
		drawHeight = height;
		// Shared helpers are pointed at this activity before any game code loads images or opens
		// pages.
		BitmapCache.init(activity.getResources());
		BrowserLauncher.setActivity(activity);
		bgmPlayer = new AudioController(activity);
		sePlayer = new SoundEffectController(activity);
	}

	/**
	 * One frame: a paused game only looks for taps on the pause menu; otherwise the play timer
	 * takes the time that passed, the game updates, and the queued sounds play.
	 */
	protected void step() {
		// While paused, frameCount and the timer stay put, so game time does not advance.
		if (paused) {
			onPausedFrame();
		} else {
			timer.update();
			preUpdate();
			updateGame();
			frameCount++;
		}
		// Each queued key plays in STOP_PREVIOUS mode and then the queue empties, so a sound
		// queued in a frame plays once, at that frame's end.
		for (int i = 0; i < soundQueue.size(); i++) {
			sePlayer.playWithMode(soundQueue.get(i), false, AudioPlayer.PlayMode.STOP_PREVIOUS);
		}
		soundQueue.clear();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Example: a 1000 by 500 view with an 800 by 500 world gives scale min(1.25, 1) = 1,
		// offsetX 100 and offsetY 0, leaving bars left and right.
		scale = Math.min((float) w / drawWidth, (float) h / drawHeight);
		offsetX = (w - drawWidth * scale) / 2;
		offsetY = (h - drawHeight * scale) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Black fills the bars and the clip keeps drawing out of them; backdrop, underlay and
		// layers paint in that order, each on top of the last.
		canvas.drawColor(Color.BLACK);
		painter.setCanvas(canvas);
		canvas.save();
		canvas.translate(offsetX, offsetY);
		canvas.scale(scale, scale);
		canvas.clipRect(0, 0, drawWidth, drawHeight);
		drawBackdrop(painter, 0, 0, drawWidth, drawHeight);
		drawUnderlay(painter);
		drawLayers(painter);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pointer-up and cancel are not handled; returning true still keeps the rest of the
		// gesture coming.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				onPointerDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onPointerMove(event);
				break;
			case MotionEvent.ACTION_UP:
				onTouchUp(event);
				break;
		}
		return true;
	}

	public void onTouchDown(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		touchDown = true;
		touchMoved = false;
		touchPoints.add(new PointF(touchX, touchY));
	}

	public boolean onPointerDown(MotionEvent event) {
		int i = event.getActionIndex();
		touchPoints.add(new PointF(event.getX(i), event.getY(i)));
		return true;
	}

	public boolean onPointerMove(MotionEvent event) {
		// Only the first pointer's position is compared, so other fingers moving don't set
		// touchMoved.
		if (event.getX() != touchX || event.getY() != touchY) {
			touchMoved = true;
			touchX = event.getX();
			touchY = event.getY();
		}
		return true;
	}

	public void onTouchUp(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		released = true;
	}

	public void resetTouches() {
		touchPoints.clear();
		touchMoved = false;
	}

	public List<PointF> getTouchPoints() {
		return touchPoints;
	}

	public double screenToWorldX(double x, Extent camera) {
		// The inverse of onDraw's transform: with offsetX 100 and scale 1, screen x 300 is world x
		// 200.
		return (x - offsetX) / scale;
	}

	public double screenToWorldY(double y, Extent camera) {
		return (y - offsetY) / scale;
	}

	public double screenToWorldX(double x) {
		return screenToWorldX(x, camera);
	}

	public double screenToWorldY(double y) {
		return screenToWorldY(y, camera);
	}

	public Extent getViewCamera() {
		return camera;
	}

	public int getDrawWidth() {
		return drawWidth;
	}

	public int getDrawHeight() {
		return drawHeight;
	}

	public int getBaseDrawWidth() {
		return drawWidth;
	}

	public int getBaseDrawHeight() {
		return drawHeight;
	}

	public Activity getActivity() {
		return activity;
	}

	public CanvasPainter getSKMGraphics() {
		return painter;
	}

	public Stopwatch getTimer() {
		return timer;
	}

	public void setRunFps(int fps) {
		// Integer division: 60 fps gives 16 ms and 30 gives 33.
		frameMillis = 1000 / fps;
	}

	public void addLayer(TextWidget layer) {
		// A layer is added once; layers draw in the order they were added.
		if (!layers.contains(layer)) {
			layers.add(layer);
		}
	}

	public void removeLayer(TextWidget layer) {
		layers.remove(layer);
	}

	protected void drawLayers(CanvasPainter painter) {
		for (int i = 0; i < layers.size(); i++) {
			layers.get(i).draw(painter);
		}
	}

	public void addWidget(WidgetBase widget) {
		if (!widgets.contains(widget)) {
			widgets.add(widget);
		}
	}

	public void removeWidget(WidgetBase widget) {
		widgets.remove(widget);
	}

	public void queueSoundStop(String key) {
		// The key plays at the end of the step that is running or of the next one.
		soundQueue.add(key);
	}

	public void clearQueues() {
		soundQueue.clear();
	}

	public SoundEffectController getSoundPlayer() {
		return sePlayer;
	}

	public AudioController getBgmPlayer() {
		return bgmPlayer;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Toggles the pause; the play timer stops while paused, and the tap that paused or resumed is
	 * not handed to the game.
	 */
	public void requestPause() {
		paused = !paused;
		// Clearing touchDown keeps the tap on the pause button from reaching the game.
		touchDown = false;
		if (paused) {
			// The update on pausing takes the time up to now, and the resume on unpausing counts
			// afresh, so the paused span is skipped.
			timer.update();
		} else {
			timer.resume();
		}
	}

	/**
	 * Starts or restarts the frame loop and the music; the time away is not counted.
	 */
	public void onResume() {
		// A paused game's timer is resumed by requestPause instead, when the pause ends.
		if (!paused) {
			timer.resume();
		}
		bgmPlayer.resume();
		// The running flag keeps a second resume from posting a second loop.
		if (!running) {
			running = true;
			handler.post(frame);
		}
	}

	public void pause() {
		running = false;
		// Removes a frame already queued, so none runs after pause returns.
		handler.removeCallbacks(frame);
		if (!paused) {
			timer.update();
		}
		bgmPlayer.pause();
	}

	public void stop() {
		pause();
		release();
	}

	public void release() {
		bgmPlayer.release();
		sePlayer.stopAll();
	}

	protected void preUpdate() {
	}

	protected void updateGame() {
	}

	protected void onPausedFrame() {
	}

	protected void drawBackdrop(CanvasPainter painter, int drawX, int drawY, int drawWidth, int drawHeight) {
	}

	protected void drawUnderlay(CanvasPainter painter) {
	}
}
