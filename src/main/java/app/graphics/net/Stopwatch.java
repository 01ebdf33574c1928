/*
 * Accumulates running time in milliseconds from the wall clock: start sets a tick, each update
 * while running adds the time since the last tick, and stop freezes the total until reset clears
 * it.
 */
package app.graphics.net;

public class Stopwatch {
	private long lastTick, elapsed;
	private boolean running;

	public static long now() {
		return System.currentTimeMillis();
	}

	public long getElapsed() {
		return elapsed;
	}

	public void resume() {
		if (running) {
			lastTick = System.currentTimeMillis();
		}
	}

	public void reset() {
		elapsed = 0;
	}

	public void update() {
		if (running) {
			final long tick = System.currentTimeMillis();
			long diff = tick - lastTick;
			if (0 < diff) {
				elapsed += diff;
			}
			lastTick = tick;
		}
	}

	public void start() {
		running = true;
		lastTick = System.currentTimeMillis();
	}

	public void stop() {
		running = false;
	}
}
