/*
 * Runs a phase-based game screen on top of GameView, splitting each frame into an update pass
 * (updateGame) and a draw pass (drawUnderlay). Both passes pick a per-phase hook from the phase
 * number, unless the scene stack holds scenes: then drawing and touches go to the scene stack
 * instead. Phase 2 runs the built-in world simulation: it updates the map, player, actors and
 * sprite lists and checks collisions, and drawWorld renders the same lists in layer order. Phase
 * changes are queued in nextPhase or nextSubPhase and applied at the start of the next update.
 * Screen shake, the pause button and the pause-time button row are kept in shared fields read by
 * both passes.
 */
package app.sprite;

import android.app.Activity;
import android.graphics.PointF;
import android.view.MotionEvent;

import app.graphics.net.Action;
import app.graphics.net.BitmapTile;
import app.graphics.net.CanvasPainter;
import app.graphics.net.Clock;
import app.graphics.net.DebugFlags;
import app.graphics.net.GameView;
import app.graphics.net.HttpRequest;
import app.graphics.net.IconRes;
import app.graphics.net.MessageCodes;
import app.graphics.net.NumberUtil;
import app.graphics.net.PrefsStore;
import app.graphics.net.RandomHelper;
import app.graphics.net.Services;
import app.graphics.net.StringCallback;
import app.graphics.net.StringResolver;
import app.graphics.net.SynchronizedList;
import app.graphics.net.TextSprite;
import app.graphics.net.TextWidget;
import app.shop.purchase.SceneStack;

import java.util.Locale;

import org.json.JSONObject;

public class GameScreen extends GameView {

    /**
     * Created in onBootstrap and published by registerServices as the shared random source, so it
     * is null until onBootstrap has run.
     */
    protected RandomHelper textureCache;
    protected StringResolver gameStrings;
    protected StringResolver localeStrings;
    /**
     * While this holds scenes, drawUnderlay draws only the scenes and the touch handlers forward
     * pointer events to it.
     */
    protected SceneStack sceneStack = new SceneStack();

    /**
     * Updated and rendered by the world pass; in updatePhase2 its children are tested against
     * every actor, and it collides with each actor that is still alive.
     */
    protected EntityGroup player = new EntityGroup(0.0, 0.0, 4096);

    /**
     * フィールド上のオブジェクトの集合
     */
    protected SpriteLayer map = new SpriteLayer();

    /**
     * Fixed pool of 20 slots; null slots are skipped when ticking and drawing, and every slot is
     * nulled on each setPhase and on reset.
     */
    protected TextSprite[] entities = new TextSprite[20];

    /**
     * Shake state: startShake sets it, updateGame advances it on even frames, and drawUnderlay
     * applies shakeX and shakeY as a translation to everything it draws.
     */
    private boolean shaking;
    private int shakeIntensity;
    private int shakeDuration;
    private int shakeX;
    private int shakeY;
    private int shakeMode;

    /**
     * 各シーンの動作ごとの上下左右に移動する操作
     */
    protected DirectionalPad directionButton;
    /**
     * リセットボタン
     */
    protected GradientPanel resetButton;

    /**
     * When true, setLanguage builds a hidden reset button and puts it first in buttons, so it
     * appears in the pause-time row.
     */
    protected boolean useResetOnPausingButton = true;
    /**
     * ポーズボタン
     */
    protected SceneSwitcher pauseButton;

    /**
     * Entries are visited from the last index down, so index 0 is drawn last and appears on top of
     * the other actors.
     */
    protected SynchronizedList<Sprite> actors = new SynchronizedList<>();
    /**
     * 背面スプライト
     */
    protected SynchronizedList<Sprite> backSprites = new SynchronizedList<>();
    /**
     * 前面スプライト
     */
    protected SynchronizedList<Sprite> frontSprites = new SynchronizedList<>();
    /**
     * Each effect is updated every frame and dropped from its list once isDead reports true.
     */
    protected SynchronizedList<Actor> screenEffects = new SynchronizedList<>();
    protected SynchronizedList<Actor> mapEffects = new SynchronizedList<>();
    /**
     * Shown in a row beside the pause button when a pause starts, and hit-tested in onPausedFrame
     * while paused.
     */
    protected SynchronizedList<TextWidget> buttons = new SynchronizedList<>();

    protected boolean usePauseButton = !DebugFlags.isDebug();//デバッグ時以外はポーズボタンを使う
    /**
     * フェーズ番号
     */
    protected int phase;//メインフェーズ
    /**
     * Phase entered once the scenes of phase 0 have finished.
     */
    protected int phaseAfterOpening = 1;
    /**
     * 次のフェーズ番号
     */
    protected int nextPhase;//次のメインフェーズ
    /**
     * 次のサブフェーズ番号
     */
    protected int nextSubPhase;//次のサブフェーズ
    /**
     * Passed to map.onUpdate on every phase 2 update.
     */
    protected int stage;
    protected int maxStage;

    /**
     * アクターを player の後に描画するかどうか
     */
    protected boolean paintEnemiesAfterPlayer;
    /**
     * Base URL that checkConnection prefixes to its request path.
     */
    protected String server = "https://game-server.example";

    public GameScreen(Activity activity, int width, int height) {
        super(activity, width, height);
    }

    /**
     * Always returns true; the sprite is appended to the end of actors, so it is drawn beneath the
     * sprites added before it.
     */
    public boolean addActor(Sprite sprite) {
        actors.add(sprite);
        return true;
    }

    @Override
    public void setLanguage(String language) {
        super.setLanguage(language);

        // A Japanese language choice also sets and saves the "jkc" setting; other languages leave
        // it unchanged.
        if (language.equals("ja")) {
            setSettingBoolean("jkc", true);
            saveSettings();
        }
        //文字列の言語設定
        localeStrings = Services.getLocaleStrings();

        // The button is rebuilt so its label comes from the new locale strings; the old one is
        // removed from the layers and from buttons first, so repeated calls do not leave
        // duplicates behind.
        if (useResetOnPausingButton) {
            if (resetButton != null) {
                removeLayer(resetButton);
                buttons.remove(resetButton);
            }
            resetButton = new GradientPanel(localeStrings.getString(MessageCodes.RESET), 0, 0);
            resetButton.setClickListener(new Action() {
                @Override
                public void perform() {
                    requestReset();
                }
            });
            resetButton.setVisible(false);
            addLayer(resetButton);
            // Index 0 makes requestPause place this button first, directly to the right of the
            // pause button.
            buttons.insert(0, resetButton);
        }
    }

    public boolean addBackSprite(Sprite sprite) {
        backSprites.add(sprite);
        return true;
    }

    /**
     * Hook called inside the matrix save that drawWorld makes when a camera rect exists; the
     * default draws nothing.
     */
    protected void drawCameraLayer(CanvasPainter painter, Extent rect) {

    }

    /**
     * The pad direction is a bitmask: 1 up, 2 right, 4 down, 8 left. For example, 9 sets both up
     * and left.
     */
    protected void handleDirectionTouch(double touchX, double touchY) {
        if (directionButton.isPressed()) {
            int direction = directionButton.computeDirection(touchX, touchY);
            int up = direction & 1;
            int down = direction & 4;
            int left = direction & 8;
            int right = direction & 2;
        }
    }

    protected void drawScenes(CanvasPainter canvasPainter) {
        sceneStack.dispatchRender(canvasPainter);
    }

    /**
     * Hook called just before drawWorld restores the camera matrix; the default draws nothing.
     */
    protected void drawAfterCamera(CanvasPainter painter, Extent rect) {

    }

    /**
     * Each non-null effect is finalized from the last index down, and only then is the list
     * emptied.
     */
    public void clearScreenEffects() {
        Actor element;
        for (int i = screenEffects.size() - 1; i >= 0; i--) {
            if ((element = screenEffects.get(i)) != null) {
                element.finalize();
            }
        }
        screenEffects.clear();
    }

    @Override
    protected void onBootstrap() {
        // The helper must exist before registerServices, which hands it to Services as the random
        // source.
        textureCache = new RandomHelper();

        registerServices();
    }

    public void clearActors() {
        Sprite sprite;
        for (int i = actors.size() - 1; i >= 0; i--) {
            if ((sprite = actors.get(i)) != null) {
                sprite.finalize();
            }
        }
        actors.clear();
    }

    /**
     * Only nulls the slots; nothing is called on the entries that were there.
     */
    public void clearEntities() {
        for (int i = 0; i < entities.length; i++) {
            entities[i] = null;
        }
    }

    public void clearFrontSprites() {
        Sprite sprite;
        for (int i = frontSprites.size() - 1; i >= 0; i--) {
            if ((sprite = frontSprites.get(i)) != null) {
                sprite.finalize();
            }
        }
        frontSprites.clear();
    }

    public void clearBackSprites() {
        Sprite sprite;
        for (int i = backSprites.size() - 1; i >= 0; i--) {
            if ((sprite = backSprites.get(i)) != null) {
                sprite.finalize();
            }
        }
        backSprites.clear();
    }

    public void clearMapEffects() {
        Actor effect;
        for (int i = mapEffects.size() - 1; i >= 0; i--) {
            if ((effect = mapEffects.get(i)) != null) {
                effect.finalize();
            }
        }
        mapEffects.clear();
    }

    /**
     * 画面の描画を行う。
     *
     * @param canvasPainter キャンバスオブジェクト
     */
    @Override
    protected void drawUnderlay(CanvasPainter canvasPainter) {
        // A queued phase change skips drawing for the frame; updateGame applies the change and
        // sets nextPhase back to -9999, which marks that no change is pending.
        if (nextPhase != -9999) return;
        canvasPainter.saveMatrix();
        // The shake offset shifts everything drawn below, and restoreMatrix at the end undoes it
        // before the layers are drawn.
        canvasPainter.translate(shakeX, shakeY);
        if (sceneStack.hasScenes()) {
            drawScenes(canvasPainter);
        } else {
            // Phase 0 draws no world, only its own hook and the layers that follow the switch.
            if (phase != 0) {
                //背景の描画
                drawWorld(canvasPainter);
            }
            //各シーンごとの描画内容
            switch (phase) {
                case 0:
                    drawPhase0(canvasPainter);
                    break;
                case 1:
                    drawPhase1(canvasPainter);
                    break;
                case 2:
                    drawPhase2(canvasPainter);
                    break;
                case 3:
                    drawPhase3(canvasPainter);
                    break;
                case 4:
                    drawPhase4(canvasPainter);
                    break;
                case 5:
                    drawPhase5(canvasPainter);
                    break;
                default:
                    //各ゲームの実装
                    drawPhaseDefault(canvasPainter);
                    break;
            }
            // Overlay, HUD, map effects and then entities are drawn after the phase hook, so
            // entities end up on top.
            drawOverlay(canvasPainter);
            drawHud(canvasPainter);
            drawMapEffects(canvasPainter);
            drawEntities(canvasPainter);
        }
        canvasPainter.restoreMatrix();
    }

    /**
     * Posts to a fixed path on the server with a null body. A null result stops the "beep" sound
     * and shows the internet-connection alert. Any non-null result calls the callback with null
     * rather than with the response, and on a null result the callback is never called.
     */
    public void checkConnection(final StringCallback connection) {
        HttpRequest httpRequest = new HttpRequest();

        httpRequest.setUrl(getServer() + "/soft/game/common/connection_test.json");
        httpRequest.postAsync(null, new StringCallback() {
            @Override
            public void onValue(String result) {
                if (result == null) {
                    StringResolver localeStrings = Services.getLocaleStrings();
                    queueSoundStop("beep");
                    showAlert(localeStrings.getStringByName("TITLE_ERROR_INTERNET_CONNECTION"), localeStrings.getStringByName("ERROR_INTERNET_CONNECTION"));
                } else {
                    connection.onValue(null);
                }
            }
        });
    }

    /**
     * Formats milliseconds as minutes'seconds''hundredths, with seconds and hundredths padded to
     * two digits and minutes left unpadded. For example, 83456 gives 456/10 = 45 hundredths, 83 %
     * 60 = 23 seconds and 83 / 60 = 1 minute, so "1'23''45"; 5000 gives "0'05''00".
     */
    protected String formatTime(long timeMillis) {
        String min;
        String sec;
        String hundredths;
        hundredths = "" + NumberUtil.toInt(timeMillis % 1000 / 10);
        sec = "" + (NumberUtil.toInt(timeMillis / 1000) % 60);
        min = "" + NumberUtil.toInt(timeMillis / 1000) / 60;
        if (hundredths.length() < 2) {
            hundredths = "0" + hundredths;
        }
        if (sec.length() < 2) {
            sec = "0" + sec;
        }
        return min + "'" + sec + "''" + hundredths;
    }

    /**
     * ゲームの更新を行う。
     */
    @Override
    protected void updateGame() {
        // Queued phase and subphase changes are applied before the phase update, so the new
        // phase's update hook runs in the same frame with frameCount reset to 0.
        if (nextPhase != -9999) {
            setPhase(nextPhase);
            nextPhase = -9999;
        }
        if (nextSubPhase != -9999) {
            setSubPhase(nextSubPhase);
            nextSubPhase = -9999;
        }
        switch (phase) {
            case 0:
                updatePhase0();
                break;
            case 1:
                updatePhase1();
                break;
            case 2:
                updatePhase2();
                break;
            case 3:
                updatePhase3();
                break;
            case 4:
                updatePhase4();
                break;
            case 5:
                updatePhase5();
                break;
            default:
                updatePhaseDefault();
                break;
        }

        // onUpdate runs after effects are updated; touches are reset only after every handler in
        // this frame has seen them.
        updateScreenEffects();
        updateMapEffects();
        onUpdate();
        resetTouches();
        // Shake advances only on even frames. In modes 0 to 2, intensity drops by one per step, so
        // setScreenShake(true), which starts at intensity 15, ends after 15 steps, that is about
        // 30 frames. Modes 3 to 5 keep their intensity and stop only through the duration or
        // setScreenShake(false).
        if (shaking && frameCount % 2 == 0) {
            if (shakeMode == 0 || shakeMode == 1 || shakeMode == 2) {//減衰するモード
                shakeIntensity--;
            }
            if (shakeIntensity == 0) {
                setScreenShake(false);
            } else {
                // The sign flips each step: a negative offset becomes +intensity, and zero or
                // positive becomes -intensity. Starting from 0 with intensity 14 gives -14, then
                // +13, and so on.
                boolean direction = shakeX < 0;
                double[][] diagonalDirections = {{0.7, -0.7}, {1, 0}, {-0.7, 0.7}, {0, -1}, {0.7, 0.7}, {-1, 0}, {0, 1}, {-0.7, -0.7}};
                // This runs only when frameCount is even, so the row picked is always even: rows
                // 0, 2, 4 or 6. The int cast truncates, so intensity 5 on row 4 gives an offset of
                // 3 on each axis.
                int directionIndex = frameCount % 8;
                switch (shakeMode) {
                    case 0://x
                    case 3:
                        this.shakeX = (direction ? 1 : -1) * shakeIntensity;
                        break;
                    case 1://y
                    case 4:
                        direction = shakeY < 0;
                        shakeY = (direction ? 1 : -1) * shakeIntensity;
                        break;
                    case 2://斜め
                    case 5:
                        shakeX = (int) (diagonalDirections[directionIndex][0] * shakeIntensity);
                        shakeY = (int) (diagonalDirections[directionIndex][1] * shakeIntensity);
                        break;
                }
            }
            // Only a positive duration counts down; the -1 passed by setScreenShake never reaches
            // 0 here, so that shake ends only through the intensity decay.
            if (shakeDuration > 0 && --shakeDuration == 0) {
                setScreenShake(false);
            }
        }
        // Entities tick last, after the shake and the touch reset.
        updateEntities();
    }

    /**
     * Publishes this view's sound and BGM players, textureCache as the random source, this
     * renderer, the scene stack, the painter and the settings through Services; onResume calls it
     * again so Services points back to this view.
     */
    protected void registerServices() {
        Services.setSoundPlayer(getSoundPlayer());
        Services.setBgmPlayer(bgmPlayer);
        Services.setRandom(textureCache);
        Services.resetRandom(new RandomHelper());
        Services.setRenderer(this);
        Services.setSceneStack(sceneStack);
        Services.setPainter(getSKMGraphics());
        Services.resetPreferences(getSettings());
    }

    /**
     * Hook for getAllSettingDataString, which calls it with the key after any leading appId_ has
     * been removed; returning true leaves that setting out of the export.
     */
    protected boolean isExcludedSetting(String key) {
        return false;
    }

    /**
     * マルチタッチ。
     *
     * @param event マルチタッチイベントオブジェクト
     * @return 親クラスの処理結果
     */
    @Override
    public boolean onPointerDown(MotionEvent event) {
        // Converts every pointer to world coordinates and passes them to handleMultiTouch with
        // pressure 0; the parent's result is returned whatever that hook reports.
        boolean ret = super.onPointerDown(event);
        int count = event.getPointerCount();
        double[] touchXs = new double[count];
        double[] touchYs = new double[count];
        for (int i = 0; i < count; i++) {
            touchXs[i] = screenToWorldX(event.getX(i), null);
            touchYs[i] = screenToWorldY(event.getY(i), null);
        }
        handleMultiTouch(touchXs, touchYs, 0);
        return ret;
    }

    protected void updateEntities() {
        for (int i = 0, n = entities.length; i < n; i++) {
            if (entities[i] != null) {
                entities[i].tick();
            }
        }
    }

    /**
     * While paused the move is consumed and nothing else runs. Otherwise the pad direction is
     * read, and the scene stack's result is returned if it holds scenes.
     */
    protected boolean handleTouchMove(double x, double y) {
        if (isPaused()) {
            return true;
        }
        handleDirectionTouch(x, y);
        if (sceneStack.hasScenes()) {
            return sceneStack.dispatchPointerMove(x, y);
        }
        return false;
    }

    /**
     * Needs directionButton (built in setAppId) and pauseButton (built in initGame) to be
     * non-null. Returns true when paused, when the pause button was hit, or when a scene consumed
     * the touch; otherwise it returns false.
     */
    protected boolean handleTouchDown(double x, double y, int index) {
        if (isPaused()) {
            return true;
        }
        if (directionButton.contains(x, y)) {
            int direction = directionButton.getDirection();
            int up = direction & 1;
            int down = direction & 4;
            int left = direction & 8;
            int right = direction & 2;
        }
        //ポーズボタンを押した場合はタッチをクリアする
        if (pauseButton.contains(x, y)) {
            pauseButton.fireClick();
            touchPoints.clear();
            return true;
        }

        if (sceneStack.hasScenes()) {
            if (sceneStack.dispatchPointerDown(x, y, index)) {
                // A scene that consumed the press resets touchDown to false.
                touchDown = false;
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public void onResume() {
        // Services are re-registered before the parent resumes, so anything it starts uses this
        // view's players and settings.
        registerServices();
        super.onResume();
    }

    protected boolean handleTouchUp(double x, double y, int index) {
        if (isPaused()) {
            return true;
        }
        // Any release clears the pad's pressed state, even when the touch started elsewhere.
        directionButton.updateChecked(false);
        if (sceneStack.hasScenes()) {
            return sceneStack.dispatchPointerUp(x, y, index);
        } else return false;
    }

    @Override
    public boolean onPointerMove(MotionEvent event) {
        double touchX;
        double touchY;
        // Only the primary pointer is converted; other pointers reach the game only through
        // onPointerDown.
        super.onPointerMove(event);
        touchX = screenToWorldX(event.getX(), null);
        touchY = screenToWorldY(event.getY(), null);
        return handleTouchMove(touchX, touchY);
    }

    /**
     * Receives one world coordinate pair per pointer from onPointerDown; the default ignores them
     * and returns false.
     */
    protected boolean handleMultiTouch(double[] touchXs, double[] touchYs, int pressure) {
        return false;
    }

    protected void onPhaseChanged(int phase) {
    }

    @Override
    protected void drawLayers(CanvasPainter canvasPainter) {
        super.drawLayers(canvasPainter);
        directionButton.draw(canvasPainter);
    }

    protected void onSubPhaseChanged(int phase) {
    }

    protected void drawOverlay(CanvasPainter canvasPainter) {
    }

    @Override
    protected void onPausedFrame() {
        if (touchPoints.size() == 0) {
            return;
        }
        double touchX;
        double touchY;
        boolean pause;
        try {
            pause = false;
            for (int i = touchPoints.size() - 1; i >= 0 && !pause; i--) {
                PointF point = touchPoints.get(i);
                touchX = screenToWorldX(point.x, null);
                touchY = screenToWorldY(point.y, null);
                if (pauseButton.contains(touchX, touchY)) {
                    pauseButton.fireClick();
                    break;
                }
                for (int j = buttons.size() - 1; j >= 0; j--) {
                    // A null entry fails the instanceof test, so empty slots are skipped.
                    if (buttons.get(j) instanceof TextWidget) {
                        TextWidget b;
                        if ((b = buttons.get(j)).containsAndToggle(touchX, touchY, false)) {
                            b.fireClick();
                            requestPause();
                            pause = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
        touchPoints.clear();

    }

    protected void drawScreenEffects(CanvasPainter canvasPainter) {
        Actor effect;
        for (int i = screenEffects.size() - 1; i >= 0; i--) {
            if ((effect = screenEffects.get(i)) != null) {
                effect.draw(canvasPainter);
            }
        }
    }

    protected void drawPhase4(CanvasPainter painter) {
    }

    @Override
    public void release() {
        Sprite sprite;
        for (int i = actors.size() - 1; i >= 0; i--) {
            if ((sprite = actors.get(i)) != null) {
                sprite.finalize();
            }
        }
        actors.clear();
        for (int i = backSprites.size() - 1; i >= 0; i--) {
            if ((sprite = backSprites.get(i)) != null) {
                sprite.finalize();
            }
        }
        backSprites.clear();
        for (int i = frontSprites.size() - 1; i >= 0; i--) {
            if ((sprite = frontSprites.get(i)) != null) {
                sprite.finalize();
            }
        }
        frontSprites.clear();

        clearEntities();
        map.finalize();
        super.release();
    }

    @Override
    public void resetGame() {
        shaking = false;
        shakeX = 0;
        shakeY = 0;
        nextPhase = -9999;
        nextSubPhase = -9999;

        sceneStack.finishAll();

        player.onCreate();
        clearEntities();
        clearActors();
        clearBackSprites();
        clearFrontSprites();
        clearScreenEffects();
        clearMapEffects();

        super.resetGame();
        // Stores the current time under "p_ck" only while it is still 0, the package name differs
        // from the one built from appGroup and appId, and appId contains neither listed substring;
        // initGame reads this value back.
        if (getSettingLong("p_ck", 0L) == 0L && !activity.getApplicationContext().getPackageName().equals("jp.ne.example.android." + appGroup + "." + appId) && !appId.contains("mijinko") && !appId.contains("osanpo")) {
            setSettingLong("p_ck", (new Clock()).getTimeMillis());
            saveSettings();
        }
    }

    public void drawActors(CanvasPainter canvasPainter) {
        Sprite sprite;
        for (int i = actors.size() - 1; i >= 0; i--) {
            if ((sprite = actors.get(i)) != null) {
                sprite.render(canvasPainter);
            }
        }
    }

    protected void drawPhase5(CanvasPainter painter) {
    }

    /**
     * Drawing order sets what appears on top: map front, back sprites, actors and player (their
     * order set by paintEnemiesAfterPlayer), front sprites, screen effects, then decor. The matrix
     * is saved only when a camera rect exists and is restored under the same condition, so saves
     * and restores stay paired.
     */
    protected void drawWorld(CanvasPainter painter) {
        // The map front is drawn before the matrix is saved, so any matrix change made in
        // drawCameraLayer does not affect it.
        map.drawFront(painter, frameCount);
        Extent rect = getViewCamera();
        if (rect != null) {
            painter.saveMatrix();
            drawCameraLayer(painter, rect);//カメラをかけて描画したいものを追加設定
        }
        map.drawBack(painter, frameCount);
        drawBackSprites(painter);
        if (!paintEnemiesAfterPlayer) {
            drawActors(painter);
        }
        player.render(painter);
        if (paintEnemiesAfterPlayer) {
            drawActors(painter);
        }
        drawFrontSprites(painter);
        drawScreenEffects(painter);

        map.drawDecor(painter, frameCount);
        if (rect != null) {
            drawAfterCamera(painter, rect);
            painter.restoreMatrix();
        }
    }

    public void drawFrontSprites(CanvasPainter painter) {
        Sprite sprite;
        for (int i = frontSprites.size() - 1; i >= 0; i--) {
            if ((sprite = frontSprites.get(i)) != null) {
                sprite.render(painter);
            }
        }
    }

    public void drawBackSprites(CanvasPainter painter) {
        Sprite sprite;
        for (int i = backSprites.size() - 1; i >= 0; i--) {
            if ((sprite = backSprites.get(i)) != null) {
                sprite.render(painter);
            }
        }
    }

    /**
     * Exports the settings as JSON, or returns "" when there are no settings. Each key is compared
     * after removing a leading appId_ but stored under its full name. For example, with appId
     * "abc", "abc_password" is skipped, while "abc_score" is written as "abc_score". A key whose
     * value fails to be added is logged with its key and value, each in its own try, and the loop
     * goes on.
     */
    public String getAllSettingDataString() {
        String p = appId + "_";
        String key;
        PrefsStore settings = getSettings();
        if (settings == null) return "";
        String[] keys = settings.getKeysWithPrefix(null);
        JSONObject jSONObject = new JSONObject();
        for (int ii = 0; ii < keys.length; ii++) {
            key = keys[ii];
            String s = key;

            if (s.startsWith(p)) {
                // appId_ をカット
                s = s.substring(p.length());
            }
            if (s.equals("user_id") || s.equals("password") || s.startsWith("twitter_access_") || s.equals("jkc") || s.equals("p_ck") || s.equals("run_count") || isExcludedSetting(s)) {
                continue;
            }
            try {
                jSONObject.put(key, settings.getValueAsString(key));
            } catch (Exception e) {
                logError(e);
                try {
                    logError(new Exception("key = " + key));
                } catch (Exception ignored) {
                }
                try {
                    logError(new Exception("value = " + settings.getValueAsString(key)));
                } catch (Exception ignored) {
                }
            }
        }
        return jSONObject.toString();
    }

    public SceneStack getSceneStack() {
        return sceneStack;
    }

    public SpriteLayer getMap() {
        return map;
    }

    public int getMaxStage() {
        return maxStage;
    }

    public Sprite getPlayer() {
        return player;
    }

    /**
     * Called by initGame to build the pause button; override it to use other images.
     */
    protected SceneSwitcher getNewPauseButton() {
        return new SceneSwitcher(new BitmapTile(IconRes.PAUSE), new BitmapTile(IconRes.PAUSE_PRESSED));
    }

    /**
     * Screen bounds follow the camera size when a camera exists and the draw size otherwise; the
     * left and top edges are fixed at 0.
     */
    public double getScreenBottomY() {
        if (camera != null) {
            return camera.getHeight();
        }
        return getDrawHeight();
    }

    public double getScreenLeftX() {
        return 0.0;
    }

    public double getScreenRightX() {
        if (camera != null) {
            return camera.getWidth();
        }
        return getDrawWidth();
    }

    public double getScreenTopY() {
        return 0.0;
    }

    public int getSeries() {
        // Defaults to 1 when no series has been saved.
        return getSettingInt("series", 1);
    }

    public String getServer() {
        return server;
    }

    public int getStage() {
        return stage;
    }

    @Override
    protected void drawBackdrop(CanvasPainter painter, int drawX, int drawY, int drawWidth, int drawHeight) {
        switch (phase) {
            case 0:
            case 1:
            case 4:
                break;
            case 2:
            case 3:
            case 5:
                map.drawLayer(painter, drawX, drawY, drawWidth, drawHeight);
                break;
        }
    }

    protected void drawPhase0(CanvasPainter painter) {
    }

    protected void drawPhase1(CanvasPainter painter) {
    }

    protected void drawPhase2(CanvasPainter painter) {
    }

    protected void drawPhase3(CanvasPainter painter) {
    }

    protected void drawPhaseDefault(CanvasPainter painter) {
        //各ゲームのシーンごとの描画処理
    }

    protected void drawEntities(CanvasPainter canvasPainter) {
        for (int i = 0, n = entities.length; i < n; i++) {
            if (entities[i] != null) {
                entities[i].draw(canvasPainter);
            }
        }
    }

    protected void drawHud(CanvasPainter canvasPainter) {
    }

    @Override
    public void shareContent(String searchTags, String linkUrl, String imageUrl, String message) {
        String text;
        String tag = message;
        if (tag == null) {
            tag = Services.getGameStrings().getStringByName("tweet_tag");
        }
        text = tag + " #example_game";
        super.shareContent(searchTags, linkUrl, imageUrl, text);
    }

    protected void drawMapEffects(CanvasPainter canvasPainter) {
        Actor effect;
        for (int j = mapEffects.size() - 1; j >= 0; j--) {
            if ((effect = mapEffects.get(j)) != null) {
                effect.draw(canvasPainter);
            }
        }
    }

    /**
     * Reports true when buttons.remove returns a non-null value.
     */
    protected boolean removeButton(TextWidget button) {
        return buttons.remove(button) != null;
    }

    protected void onUpdate() {

    }

    /**
     * Every entry is updated without a null check, and a dead effect is removed by value; walking
     * from the end keeps the indices of the entries not yet visited valid.
     */
    protected void updateScreenEffects() {
        Actor effect;
        for (int j = screenEffects.size() - 1; j >= 0; j--) {
            effect = screenEffects.get(j);
            effect.update();
            if (effect.isDead()) {
                screenEffects.remove(effect);
            }
        }
    }

    protected void updatePhase4() {
    }

    /**
     * The map's sprites serve as blockers for every update in this phase. When an update or
     * collision changes the size of actors, i is set to the current actor's index so the scan goes
     * on from there. For example, with 5 actors at i = 3, an actor appended at the end leaves
     * indexOf at 3, and the next step visits 2.
     */
    protected void updatePhase2() {
        //ゲーム画面の更新処理
        map.onUpdate(stage, frameCount);
        SynchronizedList<SizedWidget> blockers = map.getSprites();
        player.update(blockers);
        Sprite actor;
        for (int n = actors.size(), i = n - 1; i >= 0; i--) {
            if ((actor = actors.get(i)) != null) {
                actor.update(blockers);
                if (actor instanceof EntityGroup) {
                    EntityGroup child = (EntityGroup) actor;
                    for (int j = child.children.size() - 1; j >= 0; j--) {
                        Sprite target = child.children.get(j);
                        if (target != null && player.canCollide(target)) {
                            player.collideWith(target);
                        }
                    }
                }
                // player is declared as an EntityGroup, so this branch always runs. Each actor is
                // tested against every child of player.
                if (player instanceof EntityGroup) {
                    EntityGroup child = player;
                    for (int j = child.children.size() - 1; j >= 0; j--) {
                        Sprite target = player.children.get(j);
                        if (target != null && actor.canCollide(target)) {
                            actor.collideWith(target);
                        }
                    }
                }
                // A gone actor is finalized and removed before it can collide with player this
                // frame.
                if (actor.isGone()) {
                    actor.finalize();
                    // i is taken from the actor's current index before removal, so after continue
                    // the loop moves to the entry just below it.
                    i = actors.indexOf(actor);
                    actors.remove(actor);
                    continue;
                }
                if (actor.canCollide(player)) {
                    actor.collideWith(player);
                }
                if (n != actors.size()) {
                    i = actors.indexOf(actor);
                    n = actors.size();
                }
            }
        }
        // Back and front sprites are only updated and pruned; they take no part in collisions.
        for (int i = backSprites.size() - 1, n = backSprites.size(); i >= 0; i--) {
            if ((actor = backSprites.get(i)) != null) {
                actor.update(blockers);
                if (actor.isGone()) {
                    i = backSprites.indexOf(actor);
                    backSprites.remove(actor);
                } else {
                    if (n != backSprites.size()) {
                        i = backSprites.indexOf(actor);
                        n = backSprites.size();
                    }
                }
            }
        }
        for (int i = frontSprites.size() - 1, n = frontSprites.size(); i >= 0; i--) {
            if ((actor = frontSprites.get(i)) != null) {
                actor.update(blockers);
                if (actor.isGone()) {
                    i = frontSprites.indexOf(actor);
                    frontSprites.remove(actor);
                } else {
                    if (n != frontSprites.size()) {
                        i = frontSprites.indexOf(actor);
                        n = frontSprites.size();
                    }
                }
            }
        }
    }

    @Override
    public void requestPause() {
        if (usePauseButton) {
            if (isPaused()) {
                for (int i = buttons.size() - 1; i >= 0; i--) {
                    buttons.get(i).setVisible(false);
                }
            } else {
                if (buttons.size() != 0) {
                    int x = 20 + pauseButton.getWidth();
                    int y;
                    for (int i = 0, n = buttons.size(); i < n; i++) {
                        TextWidget button = buttons.get(i);
                        int width = button.getWidth() ;
                        y = (button.getHeight() / 2) + 5;
                        button.setCenter(x + width/2, y);
                        button.setVisible(true);
                        x += 20 + width;
                    }
                }
            }
        }
        super.requestPause();
    }

    protected void updatePhase5() {
    }

    @Override
    public void setAppId(String appId) {
        super.setAppId(appId);


        // Preferences are re-published because the settings can change along with the app id.
        Services.resetPreferences(getSettings());
        int buttondistance = 10;
        int diameter = 150;
        // The pad is built with 10, drawHeight - 160 and 150, so a draw height of 1280 gives 1120;
        // it stays hidden until setDirectionButtonVisible(true).
        directionButton = new DirectionalPad(buttondistance, getDrawHeight() - buttondistance - diameter, diameter);
        directionButton.setVisible(false);

        String systemLanguage = Locale.getDefault().getLanguage();

        // Uses the device language here, unlike setLanguage, which uses the language passed in; a
        // Japanese device sets and saves "jkc".
        if (systemLanguage.equals("ja")) {
            setSettingBoolean("jkc", true);
            saveSettings();
        }
    }

    protected void setDirectionButtonVisible(boolean visible) {
        directionButton.setVisible(visible);
    }

    public void setMaxStage(int maxStage) {
        this.maxStage = maxStage;
    }

    public void setNextPhase(int value) {
        nextPhase = value;
    }

    public void setNextSubPhase(int value) {
        nextSubPhase = value;
    }

    public void setPaintEnemiesAfterPlayer(boolean paintEnemiesAfterPlayer) {
        this.paintEnemiesAfterPlayer = paintEnemiesAfterPlayer;
    }

    /**
     * Applies a phase at once, with no queueing: frameCount goes to 0, scenes are finished and
     * entities cleared. The pause button is shown only for a pause phase while pause buttons are
     * in use. onPhaseChanged runs before the field changes, so this.phase still holds the old
     * phase during the hook.
     */
    public void setPhase(int phase) {
        frameCount = 0;
        sceneStack.finishAll();
        clearEntities();
        //ポーズボタンの表示・非表示
        if (pauseButton != null) {
            pauseButton.setVisible(usePauseButton && isPausePhase(
                    phase
            ));
            pauseButton.showNormal();
        }
        onPhaseChanged(phase);
        this.phase = phase;
    }

    public void setPhaseAfterOpening(int phaseAfterOpening) {
        this.phaseAfterOpening = phaseAfterOpening;
    }

    /**
     * true starts a mode 0 horizontal shake at intensity 15 with no time limit; false zeroes every
     * shake value.
     */
    public final void setScreenShake(boolean shaking) {
        startShake(shaking, 0, -1, 15);
    }

    public void setSeries(int series) {
        setSettingInt("series", series);
        saveSettings();
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setSpecialOpeningDone(boolean done) {
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * No subphase is stored; this only calls the hook and resets frameCount.
     */
    public void setSubPhase(int phase) {
        onSubPhaseChanged(phase);
        this.frameCount = 0;
    }

    @Deprecated
    public void setTriggerToNextPhase(int nextPhase) {
        this.nextPhase = nextPhase;
    }

    protected void setUsePauseButton(boolean usePauseButton) {
        this.usePauseButton = usePauseButton;
    }

    protected void setUseResetOnPausingButton(boolean useResetOnPausingButton) {
        this.useResetOnPausingButton = useResetOnPausingButton;
    }

    /**
     * On touch down, the world position is passed to handleTouchDown, which handles the pause button
     * and scene pointer-down dispatch.
     */
    @Override
    public void onTouchDown(MotionEvent event) {
        super.onTouchDown(event);
        // Only pointer index 0 and the primary pointer position are passed on.
        handleTouchDown(screenToWorldX(event.getX(), null), screenToWorldY(event.getY(), null),0);
    }

    /**
     * Phase 0 stays put until scenes are present; once the scene stack reports finished scenes,
     * they are popped and the game moves to phaseAfterOpening.
     */
    protected void updatePhase0() {
        if (sceneStack.hasScenes()) {
            sceneStack.dispatchTick();
            if (sceneStack.hasFinished()) {
                sceneStack.popFinished();
                setPhase(phaseAfterOpening);
            }
        }
    }

    /**
     * On touch up, the world position is passed to handleTouchUp, which clears the pad's pressed
     * state and dispatches a scene pointer-up.
     */
    @Override
    public void onTouchUp(MotionEvent event) {
        super.onTouchUp(event);
        handleTouchUp(screenToWorldX(event.getX(), null), screenToWorldY(event.getY(), null), 0);
    }

    protected void updatePhaseDefault() {
        //各ゲームでの更新処理
    }

    protected void updatePhase3() {
    }

    /**
     * Same flow as phase 0, except that finishing the scenes always leads to phase 2.
     */
    protected void updatePhase1() {
        if (sceneStack.hasScenes()) {
            sceneStack.dispatchTick();
            if (sceneStack.hasFinished()) {
                sceneStack.popFinished();
                setPhase(2);
            }
        }
    }

    @Override
    public void initGame() {
        super.initGame();
        shakeX = 0;
        shakeY = 0;
        shakeIntensity = 0;
        shakeDuration = 0;
        shaking = false;
        pauseButton = getNewPauseButton();
        pauseButton.setCenter(5 + pauseButton.getWidth() / 2, 5 + pauseButton.getHeight() / 2);
        pauseButton.setVisible(false);
        addLayer(pauseButton);
        setSettingInt("run_count", getSettingInt("run_count", 0) + 1);
        saveSettings();
        long p_ck = getSettingLong("p_ck", 0L);
        // When "p_ck" is set and the time elapsed since then exceeds nextIntInRange(2, 4) days in
        // milliseconds (3 gives 259,200,000), the phase becomes -10000, which the default draw and
        // update hooks handle.
        if (p_ck != 0 && Services.getRandom().nextIntInRange(2, 4) * 24 * 60 * 60 * 1000 < new Clock().getTimeMillis() - p_ck) {
            setPhase(-10000);
        }
    }

    protected void updateMapEffects() {
        Actor effect;
        for (int j = mapEffects.size() - 1; j >= 0; j--) {
            effect = mapEffects.get(j);
            effect.update();
            if (effect.isDead()) {
                mapEffects.remove(effect);
            }
        }
    }

    /**
     * Stopping zeroes the offsets and counters at once. Starting keeps the current offsets until
     * the next even frame; a timer of 0 or less means no time limit, since only a positive
     * duration counts down. The mode is stored in both cases.
     */
    public final void startShake(boolean shaking, int mode, int timer, int intensity) {
        if (!shaking) {
            shakeX = 0;
            shakeY = 0;
            shakeDuration = 0;
            shakeIntensity = 0;
        } else {
            shakeDuration = timer;
            shakeIntensity = intensity;
        }
        this.shaking = shaking;
        shakeMode = mode;// 0,3:x方向 1,4:y方向 2,5:斜め (0〜2 は減衰する)
    }

    protected void addButton(TextWidget b) {
        // Removing first keeps a button from appearing twice; it is then appended, so requestPause
        // places it last in the row.
        removeButton(b);
        buttons.add(b);
    }

    /**
     * Only phase 2 counts as a pause phase; override this to show the pause button in other
     * phases.
     */
    protected boolean isPausePhase(int nextPhase) {
        return nextPhase == 2;
    }
}
