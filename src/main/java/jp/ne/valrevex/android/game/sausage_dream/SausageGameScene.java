/*
 * Runs the sausage-eating game as numbered phases: 0 menu, 1 a SausageCountScene, 2 the eating
 * round after a three-second countdown, 3 a timer stop, 4 clear, 5 game over. setNumberOfSausage
 * fixes the round's total, remaining amount and time limit. Each tap in phase 2 subtracts
 * dropAmount, and updatePhase2 turns that into chomps, milestone popups and the move to clear or
 * timeout. A clear raises the level, which sets the next round's dropAmount. Reset clicks go
 * through scheduleAction, which stores an action for onResume to run.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import android.app.Activity;
import android.graphics.PointF;

import app.graphics.net.ArgbColor;
import app.graphics.net.BitmapTile;
import app.graphics.net.CanvasPainter;
import app.graphics.net.Clock;
import app.graphics.net.NumberUtil;
import app.graphics.net.Services;
import app.graphics.net.Stopwatch;
import app.graphics.net.StringResolver;
import app.graphics.net.TextSprite;
import app.graphics.net.TextStyle;
import app.graphics.net.TextWidget;
import app.sprite.GameScreen;
import app.sprite.GradientPanel;
import app.sprite.Sprite;
import jp.ne.valrevex.android.game.sausage_dream.scene.MainMenuScene;
import jp.ne.valrevex.android.game.sausage_dream.scene.SausageCountScene;

import java.util.List;

public class SausageGameScene extends GameScreen {
  private String appliedLanguage;
  private int sausageCount;
  private int maxSausage;
  private MainMenuScene mainMenuScene;
  private double remainSausage;
  private double initialSausage;
  private double previousRemain;
  private double dropAmount;
  private long timeLimit;
  private GradientPanel retryButton;
  private GradientPanel shareButton;
  private GradientPanel resultResetButton;
  private GradientPanel hiddenResetButton;
  private int level;
  private int levelBonus;
  private int lastPopupLevel;

  private int pendingAction;
  private long countdownStartTime;
  private boolean countdownFinished;

  public SausageGameScene(Activity activity) {
    super(activity, 800, 500);
    setRunFps(60);
    supportedLangs = new String[] {"ja", "en", "zh", "zh_TW", "es", "pt", "ru"};
  }

  /**
   * Builds a resource name from the popup level capped at 20. Count 5 gives -1 and "ending_1".
   * Count 120 gives 2 and "ending2". Count 5000 gives 100, capped to "ending20".
   */
  private final String getEndingKey(int count) {
    int popupLevel = getPopupLevel(count);
    if (20 < popupLevel) {
      popupLevel = 20;
    }

    String key = "ending";
    if (popupLevel < 0) {
      key += "_" + (-popupLevel);
    } else {
      key += popupLevel;
    }
    return key;
  }

  /**
   * Each level adds 0.05 per tap; at level 1 one sausage takes 20 taps.
   */
  private final double toDropAmount(int level) {
    return level * 0.05;
  }

  /**
   * Below 10 the result is -1, otherwise one step per 50: 49 gives 0, 50 gives 1, and the cap is
   * 1000.
   */
  private final int getPopupLevel(int count) {
    if (count < 10) {
      return -1;
    }

    int popupLevel = count / 50; // 0スタート
    if (1000 < popupLevel) {
      popupLevel = 1000;
    }
    return popupLevel;
  }

  /**
   * Empties the scene stack, entity slots and every sprite list, then re-runs the player's
   * onCreate. lastPopupLevel -1 equals the level of an untouched round (count 0), so no popup
   * appears until 10 are eaten.
   */
  private final void clearRound() {
    sceneStack.finishAll();
    for (int i = 0; i < entities.length; i++) {
      entities[i] = null;
    }

    player.onCreate();
    clearActors();
    clearBackSprites();
    clearFrontSprites();

    levelBonus = 0;
    lastPopupLevel = -1;
  }

  /**
   * Wraps the app name, with newlines turned to spaces, in full-width brackets for Japanese and
   * square brackets otherwise. The ending text is added only in phase 4. $l becomes the level
   * before the latest bonus and $n the sausage count.
   */
  private final String getShareString() {
    final boolean japanese = Services.getLocaleStrings().getStringByName("lang").equals("ja");
    String openBracket = japanese ? "【" : "[";
    String appName = gameStrings.getStringByName("app_name").replace("\n", " ");
    String tag =
        openBracket + appName + (japanese ? "】" : "]");
    if (phase == 4) { // ゲームクリア時のみ
      tag += gameStrings.getStringByName(getEndingKey(sausageCount));
    }
    return tag
          + gameStrings.getStringByName("tweet_text").replace("$l", level - levelBonus + "")
              .replace("$n", "" + sausageCount);
  }

  /**
   * Returns at once if the language is unchanged. Otherwise it reloads game strings and rebuilds
   * the four buttons so labels follow the locale. The old buttons are removed first so layers are
   * not doubled.
   */
  @Override
  public void setLanguage(String lang) {
    int width, margin, y;
    if (lang.equals(appliedLanguage)) {
      return;
    }
    appliedLanguage = lang;
    super.setLanguage(lang);

    Services.setGameStrings(gameStrings = new StringResolver(activity.getResources()));

    removeLayer(resetButton);
    buttons.remove(resetButton);
    if (retryButton != null) {
      removeLayer(retryButton);
      removeLayer(resultResetButton);
      removeLayer(shareButton);
      removeLayer(hiddenResetButton);
      removeButton(hiddenResetButton);
    }
    StringResolver strings = Services.getLocaleStrings();
    retryButton = new GradientPanel(strings.getString(R.string.retry));
    resultResetButton = new GradientPanel(strings.getString(R.string.reset));
    shareButton = new GradientPanel(strings.getString(R.string.share));
    hiddenResetButton = new GradientPanel(strings.getStringByName("reset"));
    // Both reset buttons share one action, so either one schedules a reset the same way.
    final ResetAction resetAction = new ResetAction();
    resultResetButton.setClickListener(resetAction);
    hiddenResetButton.setClickListener(resetAction);
    retryButton.setVisible(false);
    resultResetButton.setVisible(false);
    shareButton.setVisible(false);
    // Widths are matched before margin is read. That spaces the three buttons one width plus 20
    // apart, centred horizontally at five sixths of the height.
    TextWidget.matchWidths(0, retryButton, resultResetButton, shareButton);
    width = getDrawWidth();
    y = getDrawHeight();
    margin = retryButton.getWidth() + 20;
    y = y * 5 / 6;

    retryButton.setCenter(width / 2 - margin, y);
    resultResetButton.setCenter(width / 2, y);
    shareButton.setCenter(width / 2 + margin, y);
    addLayer(retryButton);
    addLayer(resultResetButton);
    addLayer(shareButton);
    addLayer(hiddenResetButton);
    addButton(hiddenResetButton);
  }

  @Override
  protected void preUpdate() {
    final List<PointF> pointList = getTouchPoints();

    // A non-moving tap or any multi-touch in phase 2 eats one dropAmount, then clears the returned
    // point list. touchDown stays set here and is cleared by the block below.
    if ((phase == 2) && !touchMoved && ((touchDown) || (1 < pointList.size()))) {
      // カウントダウンが終わるまでは入力を無視
      if (!countdownFinished) {
        // Taps during the countdown are dropped, not saved for later.
        touchDown = false;
        return;
      }

      remainSausage -= dropAmount;
      pointList.clear();
    }

    if (touchDown) {
      final double x = screenToWorldX(touchX);
      final double y = screenToWorldY(touchY);
      // Buttons are hit-tested in world coordinates in phases 3 to 5. Retry jumps straight to
      // phase 1, while reset goes through its click action.
      if (phase == 5 || phase == 3 || phase == 4) {
        if (retryButton.contains(x, y)) {
          setPhase(1);
        } else if (resultResetButton.contains(x, y)) {
          resultResetButton.fireClick();
        } else if (shareButton.contains(x, y)) {
          share(getShareString());
        }
      }
      touchDown = false;

    } else if (released) {
      if (sceneStack.hasScenes()) {
        final double x = screenToWorldX(touchX);
        final double y = screenToWorldY(touchY);
        sceneStack.dispatchPointerUp(x, y, 0);
      }
      released = false;
    }

  }


  /**
   * Action 1 moves to phase 1 and 2 requests a reset; other nonzero values are just cleared.
   * Zeroing afterwards keeps a later onResume from repeating the action.
   */
  public void runPendingAction() {
    if (pendingAction != 0) {
      if (pendingAction == 1) {
        setNextPhase(1);
      } else if (pendingAction == 2) {
        requestReset();
      }
      pendingAction = 0;
    }
  }

  /**
   * Stops the music and shows an interstitial; the stored action waits for the next onResume,
   * which calls runPendingAction.
   */
  public void scheduleAction(final int action) {
    getBgmPlayer().stop();
    pendingAction = action;
    ((MainActivity) activity).showInterstitial();
  }

  @Override
  protected void onGameStart() {
    setAppId("sausage_dream");
    player = new CharacterSprite();
    map = new GameScene();
    dropAmount = toDropAmount(level);

    final Clock cal = new Clock();
    // The maximum sausage count is the year value from Clock.getYear.
    maxSausage = cal.getYear();
  }

  @Override
  public void onResume() {
    // Stored actions run before the menu scene resumes.
    runPendingAction();

    if (mainMenuScene != null) {
      mainMenuScene.resume();
    }
    super.onResume();
  }

  @Override
  protected void onPhaseChanged(int newPhase) {
    // Retry and reset show only in phases 4 and 5, and share only after a clear.
    retryButton.setVisible(newPhase == 5 || newPhase == 4);
    resultResetButton.setVisible(newPhase == 5 || newPhase == 4);
    shareButton.setVisible(newPhase == 4);
    switch (newPhase) {
      case 0:
        mainMenuScene = new MainMenuScene();

        sceneStack.push(mainMenuScene);
        break;
      case 1:
        mainMenuScene = null;
        SausageCountScene sausageCountScene = new SausageCountScene();
        sceneStack.push(sausageCountScene);
        break;
      case 2:
        clearQueues();
        clearRound();
        dropAmount = toDropAmount(level);
        map.setStage(0);
        getTimer().reset();

        // Up to 50 the sprite count follows the sausage count, then one per further 10, capped at
        // 30. For example 20 gives 20 sprites, and 150 gives 60, capped to 30.
        int count = sausageCount;
        if (50 < count) {
          count -= 50;
          count = count / 10 + 50;
        }

        if (30 < count) {
          count = 30;
        }
        // 最初の10本は左右交互に扇状に、残りはランダムな角度で並べる
        double angle;
        int fanStep;
        for (int i = 0; i < count; i++) {
          // Sprites 1 to 9 fan out left and right, i from 1: fanStep 2 gives +1, fanStep 3 gives -1,
          // each step pi/16.
          if (i > 0 && i < 10) {
            fanStep = i + 1;
            angle = ((fanStep % 2 == 0) ? 1 : -1) * (fanStep / 2);
            angle = -Math.PI / 4d + angle * Math.PI / 16d;
          } else if (i > 0) {
            // The other sprites tilt randomly within 40 × π/320 = π/8 either side of −π/4.
            angle = -Math.PI / 4d + textureCache.nextIntInRange(-40, 40) * (Math.PI / 320d);
          } else {
            angle = -Math.PI / 4d;
          }
          // Every sprite starts 7 pixels left of and above the player's centre.
          addActor(new SausageSprite2(((CharacterSprite) player).getCenterX() - 7,
              ((CharacterSprite) player).getCenterY() - 7, angle));
        }
        // updatePhase2 starts the timer and music 3000 ms after this timestamp.
        countdownFinished = false;
        countdownStartTime = Stopwatch.now();
        break;
      case 3:
        getTimer().stop();
        break;
      case 4: // クリア
        for (int i = 0; i < backSprites.size(); i++) {
          Sprite sprite = backSprites.get(i);
          if (sprite instanceof SausageSprite) {
            ((SausageSprite) sprite).setColor(60, 60, 80);
          }
        }
        getTimer().stop();
        getBgmPlayer().stop();
        // The bonus is at least 1, or (count − level) / 10 when larger: level 5 with 125 sausages
        // gives 12. At level 200 the bonus is 0. Level plus bonus is capped at 200, so level 195
        // with bonus 12 gets 5.
        levelBonus = 1;
        if (level != 200) {
          if (level < sausageCount) {
            levelBonus = (sausageCount - level) / 10;
            if (levelBonus < 1) {
              levelBonus = 1;
            }
          }
        } else {
          levelBonus = 0;
        }

        if (200 < level + levelBonus) {
          levelBonus = 200 - level;
        }
        level += levelBonus;

        ((CharacterSprite) player).openWide();
        break;
      case 5:
        // gameover
        getTimer().stop();
        getBgmPlayer().stop();
        break;
    }
    // phase is assigned after the switch, so code inside the cases still sees the previous phase.
    phase = newPhase;
  }

  @Override
  protected void drawHud(final CanvasPainter g) {
    // Level and time are drawn only from phase 2 on, right-aligned with a 5-pixel margin. The text
    // is black on stages 0 and 1 and white afterwards.
    if (phase == 0 || phase == 1) {
      return;
    }

    final int width = getDrawWidth();
    final long time;
    String str;
    g.applyTextStyle(new TextStyle(22));
    str = gameStrings.getString(R.string.level);

    str = str.replace("$l", level + "");
    g.setColor(((GameScene) map).getStage() <= 1 ? ArgbColor.BLACK : ArgbColor.WHITE);
    g.drawText(str, width - g.measureText(str) - 5, 32);

    // The time turns red at 10000 ms or less and is clamped at 0 before formatting.
    time = timeLimit - getTimer().getElapsed();
    g.setColor(time <= (10000) ? ArgbColor.RED
        : ((GameScene) map).getStage() <= 1 ? ArgbColor.BLACK : ArgbColor.WHITE);
    str = formatTime(time <= 0 ? 0 : time);
    g.drawText(str, width - g.measureText(str) - 5, 67);
  }

  @Override
  protected void drawPhase4(final CanvasPainter g) {
    String str;
    final int width = getDrawWidth();
    final int height = getDrawHeight();

    g.setColor(ArgbColor.RED);

    g.applyTextStyle(new TextStyle(TextStyle.BOLD, 30));
    str = gameStrings.getStringByName(getEndingKey(sausageCount));

    final String[] lines = str.split("\n");

    for (int i = 0; i < lines.length; i += 1) {
      // Lines are centred on a quarter of the height: three lines start 70 pixels above it and sit
      // 70 apart.
      int firstLineY = height / 4 - (lines.length - 1) * (35);
      g.drawOutlinedText(lines[i], width / 2, firstLineY + i * 70, ArgbColor.ORANGE,
          ArgbColor.BLACK);
    }

    // After frame 100 the level-up text blinks, hidden for the last 5 frames of each 70-frame
    // cycle. After frame 240 it stays visible.
    if (frameCount > 100) {
      if (levelBonus != 0) {
        if (!(240 < frameCount) && (frameCount - 100) % 70 >= 65) {
          return;
        }
        str = gameStrings.getStringByName("levelup")
            .replace("$n", level + "").replace("$u", levelBonus + "");
        g.applyTextStyle(new TextStyle(TextStyle.BOLD, 28));
        g.setColor(ArgbColor.RED);
        g.drawCenteredText(str, width / 2, height / 2);
      }
    }
  }
  @Override
  protected void drawPhase5(final CanvasPainter g) {
    String str;
    final int width = getDrawWidth();
    final int height = getDrawHeight();

    g.setColor(ArgbColor.RED);

    g.applyTextStyle(new TextStyle(TextStyle.BOLD, 30));
    str = gameStrings.getStringByName("gameover");

    final String[] lines = str.split("\n");

    for (int i = 0; i < lines.length; i += 1) {
      g.drawCenteredText(lines[i], width / 2, height / 4 + i * 50);
    }
  }
  @Override
  public void resetGame() {
    super.resetGame();
    clearRound();
    // Restarts at level 1 with count 1 before returning to the menu.
    sausageCount = level = 1;

    setPhase(0);
  }

  public int getMaxSausage() {
    return maxSausage;
  }

  public int getNumberOfSausage() {
    return sausageCount;
  }

  public double getRemainSausageRate() {
    double rate = remainSausage / initialSausage;
    // Taps can push the remainder below zero, so the rate is clamped at 0.
    return rate < 0 ? 0 : rate;
  }

  @Override
  protected void drawPhase2(final CanvasPainter g) {
    final int width = getDrawWidth();
    final int height = getDrawHeight();
    if (!countdownFinished) {
      double remain =  3000L - (Stopwatch.now() - countdownStartTime);
      remain /= 1000.0;
      String str = "" + NumberUtil.toInt(1d + remain);

      // 1秒ごとに薄くなっていく
      int alpha = NumberUtil.toInt((remain - NumberUtil.toInt(remain)) * 255);
      if (alpha < 0) {
        alpha = 0;
      } else if (255 < alpha) {
        alpha = 255;
      }

      g.setColor(new ArgbColor(255, 0, 0, alpha));
      g.applyTextStyle(new TextStyle(TextStyle.BOLD, 140));
      g.drawCenteredText(str, width / 2, height / 3);
    }

  }

  public void setNumberOfSausage(final int n) {
    sausageCount = n;
    remainSausage = n;
    previousRemain = remainSausage;

    initialSausage = remainSausage;

    // The limit grows with the natural log of the count: 1 sausage gives 10000 ms, and 100 gives
    // about 56000 ms.
    timeLimit = (long) ((Math.log(remainSausage) + 1) * 10000);
  }

  @Override
  protected void updatePhase2() {
    // After a full 3000 ms this starts the timer, resets frameCount and loops the game music, once
    // only.
    if (!countdownFinished && 3000L <= (Stopwatch.now() - countdownStartTime)) {
      getTimer().start();
      frameCount = 0;
      countdownFinished = true;
      getBgmPlayer().play("game", true);
    }

    // Any change since the last frame gives one chomp, however many taps caused it.
    if (previousRemain != remainSausage) {
      ((CharacterSprite) player).playChomp();
    }
    previousRemain = remainSausage;

    // The eaten count comes from the rate: 100 sausages with 0.25 left gives 75, popup level 1.
    // Each level change floats that level's ending text upward.
    final int count = NumberUtil.toInt(sausageCount * (1D - getRemainSausageRate()));
    final int popupLevel = getPopupLevel(count);
    if (lastPopupLevel != popupLevel) {
      TextSprite effect = new TextSprite(new TextStyle(38),
          gameStrings.getStringByName(getEndingKey(count)).replace("\n", " "), true, 0, 0);
      effect.setPosition(getDrawWidth() / 2, getDrawHeight());
      effect.setFullAnimation(255, 255, 255, 255, 255, 255, 255, 255, 3, 3, 3, 3);
      effect.setVelocity(0, -2);
      // Wrapping the text in a SausageSprite puts it among the back sprites that phase 4
      // recolours.
      addBackSprite(new SausageSprite(effect));
      lastPopupLevel = popupLevel;
    }

    super.updatePhase2();
    // Clear is checked before timeout, so finishing on the last frame still counts as a clear.
    if (remainSausage <= 0) {
      setPhase(4);
    } else if (timeLimit - getTimer().getElapsed() <= 0) {
      setPhase(5);
    }
  }

  @Override
  protected void updatePhase4() {
    // Plays its cue once, on the second frame of the phase.
    if (frameCount == 2) {
      queueSoundStop("clap");
    }
  }

  @Override
  protected void updatePhase5() {
    if (frameCount == 2) {
      queueSoundStop("gaan");
    }
  }

  @Override
  protected void onLoad() {
    super.onLoad();
    BitmapTile.clearCache("jp/ne/valrevex/game/sausage_dream/resource/image/");

    // Keys and resource ids are parallel arrays: each key registers the id at the same index.
    String[] BGM_KEYS = new String[] {"opening", "game"};
    int[] BGM_RESOURCE_IDS = new int[] {R.raw.castle, R.raw.nm147};
    for (int i = 0; i < BGM_KEYS.length; i++) {
      bgmPlayer.addSound(BGM_KEYS[i], BGM_RESOURCE_IDS[i]);
    }

    String[] SE_KEYS = new String[] {"clap", "gaan", "eat"};
    int[] SE_RESOURCE_IDS = new int[] {R.raw.hito_ge_hakusyu02, R.raw.gaan, R.raw.bosu34};
    for (int i = 0; i < SE_KEYS.length; i++) {
      sePlayer.addSound(SE_KEYS[i], SE_RESOURCE_IDS[i]);
    }
  }

}
