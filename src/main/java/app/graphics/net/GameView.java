/*
 * Hosts one game on top of the frame loop. initGame runs the hooks in a fixed order, step adds a
 * deferred reset and catches errors, and the remaining methods read and write the app's settings,
 * switch the display language and build server addresses. The settings store is created only by
 * setAppId, and initGame reads the sound flags right after onGameStart, so setAppId must have run
 * by the end of that hook. Errors caught during frames go to errorLog, which sendErrorReport
 * empties once the server answers.
 */
package app.graphics.net;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

/**
 * The game's host on top of the renderer: the game's start and reset, its settings, the language
 * of every screen, the error log and the links to the game server.
 */
public abstract class GameView extends RendererView {
	/**
	 * Codes are either a bare language such as "ja" or language_country such as "zh_TW";
	 * initLanguage matches the system locale against them.
	 */
	protected String[] supportedLangs;
	protected String appId;
	protected String appGroup = "game";
	private PrefsStore settings;
	private String language;
	private boolean resetRequested;
	/**
	 * Filled by logError, also from frames, and emptied from the front by the report's callback.
	 */
	private final SynchronizedList<String> errorLog = new SynchronizedList<String>();

	public GameView(Activity activity, int width, int height) {
		super(activity, width, height);
	}

	public abstract String getServer();

	/**
	 * Bootstraps the services, starts the game (which names its app and so its settings), applies
	 * the kept sound settings, loads the sounds, sets the language and resets the game.
	 */
	public void initGame() {
		onBootstrap();
		onGameStart();
		sePlayer.setEnabled(settings.getBoolean("isSoundEnabled", true));
		bgmPlayer.setEnabled(settings.getBoolean("isBgmEnabled", true));
		onLoad();
		initLanguage();
		resetGame();
	}

	public void resetGame() {
		// A paused game is unpaused first, so the timer is resumed before it is stopped and reset.
		if (isPaused()) {
			requestPause();
		}
		clearQueues();
		getTimer().stop();
		getTimer().reset();
	}

	/**
	 * The reset runs at the start of the next frame, after the tap that asked for it is handled.
	 */
	public void requestReset() {
		resetRequested = true;
	}

	@Override
	protected void step() {
		try {
			// The flag is cleared before resetGame, so a reset that throws is not retried every
			// frame.
			if (resetRequested) {
				resetRequested = false;
				resetGame();
			}
			super.step();
		} catch (RuntimeException e) {
			logError(e);
		}
	}

	/**
	 * The kept language, else the system's when the game speaks it, else English.
	 */
	public void initLanguage() {
		// Example: a system locale of zh_TW is kept if the game lists it, else "zh" if listed,
		// else "en"; a language saved in the settings wins over all of these.
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage() + "_" + locale.getCountry();
		if (!Arrays.asList(supportedLangs).contains(lang)) {
			lang = locale.getLanguage();
		}
		if (!Arrays.asList(supportedLangs).contains(lang)) {
			lang = "en";
		}
		setLanguage(settings.getString("language", lang));
	}

	public void setLanguage(String lang) {
		String[] parts = lang.split("_");
		Resources resources = activity.getResources();
		Configuration config = new Configuration(resources.getConfiguration());
		// "zh_TW" splits into the Locale zh, TW; a code without an underscore, such as "ja",
		// becomes a language-only Locale.
		config.setLocale(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(lang));
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		language = lang;
		settings.putString("language", lang);
		// The resolver wraps the resources just updated, so string lookups after this call use the
		// new language.
		Services.setLocaleStrings(new StringResolver(resources));
	}

	public String[] getSupportedLangs() {
		return supportedLangs;
	}

	public boolean isCjkLanguage() {
		// True for "ja", "zh" and any code starting with "zh" such as "zh_TW"; false for others
		// such as "ko".
		return language.equals("ja") || language.startsWith("zh");
	}

	public void setAppId(String appId) {
		this.appId = appId;
		// Each app id gets its own store, so changing the id changes which settings are read
		// afterwards.
		settings = new PrefsStore(activity, appId);
	}

	public String getAppId() {
		return appId;
	}

	public PrefsStore getSettings() {
		return settings;
	}

	public void saveSettings() {
		settings.commit();
	}

	public void setSettingBoolean(String key, boolean value) {
		settings.putBoolean(key, value);
	}

	public void setSettingInt(String key, int value) {
		settings.putInt(key, value);
	}

	public int getSettingInt(String key, int defaultValue) {
		return settings.getInt(key, defaultValue);
	}

	public void setSettingLong(String key, long value) {
		settings.putLong(key, value);
	}

	public long getSettingLong(String key, long defaultValue) {
		return settings.getLong(key, defaultValue);
	}

	public void setPurchase(String sku) {
		// Stored under "purchase_" plus the sku and written out at once instead of waiting for
		// saveSettings.
		setSettingBoolean("purchase_" + sku, true);
		saveSettings();
	}

	public void logError(Exception e) {
		Log.e("GameView", "error logged", e);
		errorLog.add(Log.getStackTraceString(e));
	}

	public boolean hasErrorLog() {
		return errorLog.size() != 0;
	}

	/**
	 * Posts the logged errors to the game server; those sent leave the log once it answers.
	 */
	public void sendErrorReport() {
		// The count is taken first, so errors logged while the request is in flight are neither
		// sent nor removed.
		final int count = errorLog.size();
		StringBuilder log = new StringBuilder();
		for (int i = 0; i < count; i++) {
			log.append(errorLog.get(i)).append('\n');
		}
		SynchronizedCache<String, String> params = new SynchronizedCache<String, String>();
		params.put("app", appId);
		params.put("version", getVersionName());
		params.put("log", log.toString());
		HttpRequest request = new HttpRequest();
		request.setUrl(getServer() + "/soft/game/common/error_report");
		request.postAsync(params, new StringCallback() {
			@Override
			public void onValue(String result) {
				// A null result leaves the log whole for a later report; otherwise the first count
				// entries, the ones sent, are removed.
				for (int i = 0; result != null && i < count; i++) {
					errorLog.removeAt(0);
				}
			}
		});
	}

	public String getVersionName() {
		try {
			// An empty version is sent when the package can't be found.
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getMaterialListUrl() {
		// Every address is the base from getServer plus a fixed path; this one also puts the app
		// id in the path.
		return getServer() + "/soft/game/" + appId + "/material_list.html";
	}

	public String buildTranslationUrl(String appKey) {
		return getServer() + "/soft/game/translation/?app=" + appKey;
	}

	public String getGameListUrl() {
		return getServer() + "/soft/game/";
	}

	public String getFaqUrl() {
		return getServer() + "/soft/game/faq.html";
	}

	public String getPrivacyPolicyUrl() {
		return getServer() + "/soft/game/privacy_policy.html";
	}

	public String getSupportMeUrl() {
		return getServer() + "/soft/game/support_me.html";
	}

	public void showAlert(String title, String message) {
		new AlertPopup("alert", title, message).setVisible(true);
	}

	public void share(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null title lets the system chooser use its default heading.
		activity.startActivity(Intent.createChooser(intent, null));
	}

	public void shareContent(String searchTags, String linkUrl, String imageUrl, String message) {
		share(message);
	}

	protected void onBootstrap() {
	}

	protected void onGameStart() {
	}

	protected void onLoad() {
	}
}
