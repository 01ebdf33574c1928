/*
 * Forwards every call to a single MusicPlayer it creates, so the controller adds only bookkeeping:
 * activePlayer is set on the first playWithMode, and pause, resume and stopPlayback do nothing
 * until then. setEnabled updates both its own flag and the music player's.
 */
package app.audio;

import android.content.Context;

public class AudioController extends AudioPlayer{
	/**
	 * Null until the first playWithMode; after that it always points at musicPlayer.
	 */
	private AudioPlayer activePlayer;
	private MusicPlayer musicPlayer;

	public AudioController(Context ctx){
		this(ctx, true);
	}
	public AudioController(Context ctx, boolean rememberLast){
		super(ctx);
		musicPlayer = new MusicPlayer(ctx, rememberLast);
	}
	@Override
	public void playWithMode(String key, boolean loop, PlayMode mode) {
		musicPlayer.playWithMode(key, loop, mode);
		activePlayer = musicPlayer;
	}
	@Override
	public void finalize() {
		musicPlayer.finalize();
	}
	@Override
	public void setEnabled(boolean _enabled){
		super.setEnabled(_enabled);
		musicPlayer.setEnabled(_enabled);
	}
	public boolean addSound(String key, int resId){
		return musicPlayer.addResource(key, resId);
	}
	public void pause(){
		if(activePlayer == musicPlayer){
			musicPlayer.pause();
		}
	}
	public void resume(){
		if(activePlayer == musicPlayer){
			musicPlayer.resume();
		}
	}
	public void clearCurrent(){
		musicPlayer.clearCurrent();
	}
	/**
	 * Stops and also forgets the current key, so a later resume has nothing to replay.
	 */
	public void stop(){
		stopPlayback(true);
	}
	/**
	 * A false forgetKey keeps the current key so a later resume can replay it; a true one forgets it.
	 */
	public void stopPlayback(boolean forgetKey) {
		if(activePlayer == musicPlayer){
			musicPlayer.stopCurrent();
			if(forgetKey){
				musicPlayer.clearCurrent();
			}
		}
	}

	public void release() {
		musicPlayer.stop();
		clearCurrent();
	}
}
