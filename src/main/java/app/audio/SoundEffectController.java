/*
 * Thin wrapper over a SoundEffectPlayer. setEnabled is routed through setActive so the
 * controller's flag and the player's flag change together, and playWithMode forwards without
 * checking its own flag because the player checks isActive itself.
 */
package app.audio;

import android.content.Context;

public class SoundEffectController extends AudioPlayer{
	private SoundEffectPlayer effectPlayer;

	public SoundEffectController(Context ctx){
		super(ctx);
		effectPlayer = new SoundEffectPlayer(ctx);
	}
	@Override
	public void playWithMode(String key, boolean loop, PlayMode mode) {
		effectPlayer.playWithMode(key, loop, mode);  //ここがisActiveか判定
	}
	@Override
	public void finalize() {
		effectPlayer.finalize();
	}
	@Override
	public void setEnabled(boolean _enabled){
		setActive(_enabled);
	}
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		effectPlayer.setActive(active);
	}
	public boolean addSound(String key, int id) {
		return effectPlayer.loadSound(key, id);
	}
	public void stopSound(String key) {
		effectPlayer.stopSound(key);
	}
	public void stopAll() {
		effectPlayer.stopAll();
	}
}
