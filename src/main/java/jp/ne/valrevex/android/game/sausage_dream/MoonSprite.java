/*
 * Moon bitmap that moves with velocity (-1, -2) while the stage is below 3. From stage 3 it moves
 * straight down at 1, and from stage 4 at 1.5. The bitmap is drawn centred on the previous
 * position, so the image trails the current one by an update.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import app.graphics.net.BitmapTile;
import app.graphics.net.CanvasPainter;
import app.sprite.Sprite;

public class MoonSprite extends Sprite {
  private GameScene stage;
  private BitmapTile moonImage;

  public MoonSprite(int x, int y, GameScene stage) {
    super(x, y, 0);
    this.stage = stage;
    velX = -1;
    velY = -2;

    moonImage = new BitmapTile(R.raw.moon);
    width = moonImage.getDisplayWidth();
    height = moonImage.getDisplayHeight();

  }

  @Override
  protected void preUpdate() {
    if (4 <= stage.getStage()) {
      velX = 0;
      velY = 1.5d;
    } else if (3 <= stage.getStage()) {
      velX = 0;
      velY = 1;
    }
  }

  @Override
  protected void drawContent(final CanvasPainter g) {
    g.drawBitmap(moonImage, prevX - width / 2, prevY - height / 2);
  }
}
