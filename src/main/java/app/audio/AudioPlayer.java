/*
 * Base for the players: keeps the Context and one on/off flag, which isEnabled and isActive read
 * and setEnabled and setActive write alike; playOnce and play both call playWithMode in NORMAL
 * mode, playOnce without looping.
 */
package app.audio;

import android.content.Context;

public abstract class AudioPlayer{
	/**
	 * MusicPlayer ignores the mode; SoundEffectPlayer acts only on STOP_PREVIOUS.
	 */
	public enum PlayMode {
		NORMAL,
		SINGLE,
		STOP_PREVIOUS,
	}

	private Context context;
	private boolean enabled;

	AudioPlayer(Context ctx){
		context = ctx;
		enabled = true;
	}

	protected Context getContext(){
		return context;
	}

	public boolean isEnabled(){
		return enabled;
	}

	public boolean isActive() {
		return enabled;
	}

	public void playOnce(String key){
		playWithMode(key, false, PlayMode.NORMAL);
	}

	public void play(String key, boolean loop){
		playWithMode(key, loop, PlayMode.NORMAL);
	}

	public abstract void playWithMode(String key, boolean loop, PlayMode mode);

	public void setEnabled(boolean _enabled){
		enabled = _enabled;
	}

	public void setActive(boolean active) {
		enabled = active;
	}
}
