package app.graphics.net;

import app.audio.AudioController;
import app.audio.SoundEffectController;
import app.shop.purchase.SceneStack;
import app.sprite.GameScreen;

/**
 * A static registry of shared services. Every getter returns null until the matching setter has
 * run.
 */
public class Services {
    private static SoundEffectController fontManager;
    private static AudioController tracker;
    private static SceneStack dataSource;
    private static CanvasPainter viewHost;
    private static StringResolver leftPanel;
    private static StringResolver rightPanel;
    private static GameScreen renderer;
    private static RandomHelper random;
    private static BillingManager billing;
    static {
        // The cache created here is discarded right away.
        new SynchronizedCache<>();
    }
    public static BillingManager getBilling() {
        return billing;
    }
    /**
     * The last call wins; earlier instances are not released.
     */
    public static void setBilling( BillingManager billing ) {
        Services.billing = billing;
    }
    public static void setFontManager( SoundEffectController fontManager ) {
        Services.fontManager = fontManager;
    }
    public static RandomHelper getRandom() {
        return random;
    }
    public static void setRandom( RandomHelper random ) {
        Services.random = random;
    }
    /**
     * The body is empty, so the argument is ignored.
     */
    public static void resetRandom ( RandomHelper random ) {
        
    }
    /**
     * The body is empty, so the argument is ignored.
     */
    public static void resetPreferences ( PrefsStore prefs ) {
        
    }
    public static GameScreen getRenderer () {
		return Services.renderer;
	}
	public static void setRenderer ( GameScreen renderer ) {
		Services.renderer= renderer;
	}
    public static AudioController getTracker() {
        return tracker;
    }
    public static SceneStack getDataSource() {
        return dataSource;
    }
    public static CanvasPainter getViewHost() {
        return viewHost;
    }
    public static StringResolver getLeftPanel() {
        return leftPanel;
    }
    public static StringResolver getRightPanel() {
        return rightPanel;
    }
    public static SoundEffectController getFontManager () {
    	return fontManager;
    }
    public static void setTracker ( AudioController source ) {
        tracker= source;
    }
    public static void setDataSource ( SceneStack source ) {
        dataSource= source;
    }
    
    public static void setViewHost ( CanvasPainter source ) {
        viewHost= source;
    }
    
    public static void setLeftPanel ( StringResolver source ) {
        leftPanel= source;
    }
    
    /**
     * BrowserLauncher and AlertPopup read their strings from this resolver.
     */
    public static void setRightPanel ( StringResolver source ) {
        rightPanel= source;
    }    
}
