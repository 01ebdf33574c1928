/*
 * Sausage bitmap drawn rotated and clipped so only its lower part matching the remaining rate
 * stays visible. At rate 0.5 only the bottom half of the image height shows. It never collides and
 * deals no damage. The rate is read from the running scene on every draw.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import app.graphics.net.ArgbColor;
import app.graphics.net.BitmapTile;
import app.graphics.net.CanvasPainter;
import app.graphics.net.NumberUtil;
import app.graphics.net.Services;
import app.sprite.Sprite;

public class SausageSprite2 extends Sprite {
  private double angle;
  private int halfWidth;
  private int imageHeight;
  private BitmapTile sausageImage;

  public SausageSprite2(double cx, double cy, double theta) {
    super(cx, cy, 0);
    angle = theta;
    sausageImage = new BitmapTile(R.raw.sausage);
    halfWidth = sausageImage.getDisplayWidth() / 2;
    imageHeight = sausageImage.getDisplayHeight();

    noCollide = true;
    damage = 0;
  }

  @Override
  protected void drawContent(final CanvasPainter g) {
    super.drawContent(g);
    double rate = ((SausageGameScene) Services.getRenderer()).getRemainSausageRate();
    // The clip runs from prevY − remainHeight down to prevY, while the bitmap spans from prevY −
    // imageHeight to prevY, which keeps its bottom rows. The rotation pivots on posX and posY.
    int remainHeight = NumberUtil.toInt(rate * imageHeight);

    g.rotate(angle, posX, posY);
    int left = prevX - halfWidth;
    int top = prevY - remainHeight;
    g.clipToRect(left, top, halfWidth * 2, remainHeight);
    g.setColor(ArgbColor.BLACK);
    g.drawBitmap(sausageImage, left, prevY - imageHeight);
    g.restore();
  }
}
