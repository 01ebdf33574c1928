/*
 * Static registry of the game's shared services: sound effects, music, scene stack, canvas
 * painter, two string resolvers, renderer, random source and billing. Each setter stores one
 * reference, replacing the previous one, and each getter returns it, or null until set. Other
 * classes fetch the renderer for its activity and context and the locale strings for user text, so
 * both must be set before alerts, spinners or purchases are used.
 */
package app.graphics.net;

import app.audio.AudioController;
import app.audio.SoundEffectController;
import app.shop.purchase.SceneStack;
import app.sprite.GameScreen;

public class Services {
    private static SoundEffectController soundPlayer;
    private static AudioController bgmPlayer;
    private static SceneStack sceneStack;
    private static CanvasPainter painter;
    private static StringResolver gameStrings;
    /**
     * Resolves user-facing labels by name, such as the "ok" button text and the browser error
     * texts.
     */
    private static StringResolver localeStrings;
    /**
     * Supplies the activity, the context and the connection check used by popups, spinners and
     * billing.
     */
    private static GameScreen renderer;
    private static RandomHelper random;
    private static BillingManager billing;
    static {
        new SynchronizedCache<>();
    }
    public static BillingManager getBilling() {
        return billing;
    }
    public static void setBilling( BillingManager billing ) {
        Services.billing = billing;
    }
    public static void setSoundPlayer( SoundEffectController soundPlayer ) {
        Services.soundPlayer = soundPlayer;
    }
    public static RandomHelper getRandom() {
        return random;
    }
    public static void setRandom( RandomHelper random ) {
        Services.random = random;
    }
    public static void resetRandom ( RandomHelper random ) {
        
    }
    public static void resetPreferences ( PrefsStore prefs ) {
        
    }
    public static GameScreen getRenderer () {
		return Services.renderer;
	}
	public static void setRenderer ( GameScreen renderer ) {
		Services.renderer= renderer;
	}
    public static AudioController getBgmPlayer() {
        return bgmPlayer;
    }
    public static SceneStack getSceneStack() {
        return sceneStack;
    }
    public static CanvasPainter getPainter() {
        return painter;
    }
    public static StringResolver getGameStrings() {
        return gameStrings;
    }
    public static StringResolver getLocaleStrings() {
        return localeStrings;
    }
    public static SoundEffectController getSoundPlayer () {
    	return soundPlayer;
    }
    public static void setBgmPlayer ( AudioController source ) {
        bgmPlayer= source;
    }
    public static void setSceneStack ( SceneStack source ) {
        sceneStack= source;
    }
    
    public static void setPainter ( CanvasPainter source ) {
        painter= source;
    }
    
    public static void setGameStrings ( StringResolver source ) {
        gameStrings= source;
    }
    
    public static void setLocaleStrings ( StringResolver source ) {
        localeStrings= source;
    }    
}
