/*
 * Player creature drawn from point templates and placed at the bottom centre of the game scene it
 * reads from Services. It swaps between two chomp shapes on each bite and a wide-open shape after
 * a clear. Its mouth pie is tinted from the scene's sausage count and remaining rate. resetPose
 * zeroes ticks and returns to state 0, and both of those must hold before playChomp does anything.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import app.graphics.net.ArgbColor;
import app.graphics.net.CanvasPainter;
import app.graphics.net.NumberUtil;
import app.graphics.net.Services;
import app.sprite.Creature;

public class CharacterSprite extends Creature {
  private SausageGameScene scene;
  private int animationState;
  private int chompCounter;
  /**
   * Two rows of eleven values per template; drawDetails reads point 6 of the transformed template
   * as the anchor of the mouth pie.
   */
  protected int[][] chompFrames = new int[][] {
      {-12, -6, -3, -8, 0, 0, 4, 6, 0, 6, 12},
      { 20, 12, -17, -10, 4, -8, -11, -2, 2, 12, 20}
  };
  protected int[][] altChompFrames = new int[][] {
      {-12, -6, -6, -9, 0, 0, 2, 6, 0, 6, 12},
      { 20, 12, -16, -8, 4, -8, -12, -2, 2, 12, 20}
  };
  protected int[][] wideMouthFrames = new int[][] {
      {-12, -6, -10, -8, 0, 0, 4, 11, 16, 6, 12},
      { 20, 12, -24, -15, 4, -8, -12, -14, -23, 12, 20}
  };


  public CharacterSprite() {
    super(Services.getRenderer().getDrawWidth() / 2, Services.getRenderer().getDrawHeight() - 120,
        4096);
    setSize(2.0);

    scene = (SausageGameScene) Services.getRenderer();
    // Replaces the constructor's y so the bottom edge sits 30 pixels above the draw height; height
    // already reflects setSize(2.0).
    setPosY(scene.getDrawHeight() - 30 - height / 2);

  }

  private final void setAnimationState(final int animationState) {
    switch (animationState) {
      case 0:
        setTemplate(chompFrames);
        // Restarting the counter makes the first bite after a reset raise it to 1 and pick
        // altChompFrames.
        chompCounter = 0;
        break;
      case 1:
        setTemplate(wideMouthFrames);
        break;
    }
    this.animationState = animationState;
  }

  @Override
  public void onCreate() {
    resetPose();
  }

  @Override
  protected void drawDying(final CanvasPainter g) {
    drawContent(g);
  }

  @Override
  protected void drawDetails(final CanvasPainter g, final int[] dstX, final int[] dstY, final double zoomScale) {

    final int sausageCount = scene.getNumberOfSausage();
    // The tint starts at 50 sausages. Rate 1 gives shade 0 and rate 0 gives 255. From 100 the
    // colour is (shade/2, 0, shade), otherwise pure red. Below 50 the colour is left as previously
    // set.
    if (50 <= sausageCount) {
      final int shade = 255 - NumberUtil.toInt(scene.getRemainSausageRate() * 255);
      g.setColor(100 <= sausageCount ? new ArgbColor(shade / 2, 0, shade) : new ArgbColor(shade, 0, 0));
    }

    // The 310-degree sweep leaves a 50-degree gap for the mouth. Facing left it starts at 180.
    // Mirrored, it starts at 0, or at 50 while ticks is zero.
    final int startAngle = mirrored ? (ticks == 0 ? 50 : 0) : 180;
    final int x = NumberUtil.toInt(dstX[6] - 5 * zoomScale);
    final int y = NumberUtil.toInt(dstY[6] - 5 * zoomScale);
    g.fillPie(x, y, NumberUtil.toInt(10 * zoomScale), NumberUtil.toInt(10 * zoomScale), startAngle, 310);
  }

  public void playChomp() {
    // No chomp while the mouth is wide open or while ticks is zero.
    if (animationState != 0 || ticks == 0) {
      return;
    }
    // Odd counts pick altChompFrames and even counts pick chompFrames, so the two shapes alternate
    // bite by bite.
    final int[][] frames = (++chompCounter % 2 == 0 ? chompFrames : altChompFrames);
    setTemplate(frames);
    // Each accepted bite passes the "eat" key to the scene's queueSoundStop.
    scene.queueSoundStop("eat");
  }

  public void resetPose() {
    reset();
    ticks = 0;
    setAnimationState(0);
  }

  public void openWide() {
    setAnimationState(1);
  }
}
