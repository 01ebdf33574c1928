/*
 * A sprite that owns child sprites and updates and draws them along with itself. update walks the
 * children, updating live ones and releasing and removing those that are gone or off screen
 * without keepAlive, then updates the group's own sprite. The group counts as gone only when its
 * own sprite is gone and no children remain, so children can outlast it.
 */
package app.sprite;

import app.graphics.net.CanvasPainter;
import app.graphics.net.SynchronizedList;

public class EntityGroup extends Sprite {
    protected SynchronizedList<Sprite> children;

    public EntityGroup(double x, double y, int flags) {
        super(x, y, flags);
        this.children = new SynchronizedList<>();
    }

    @Override
    public void update(SynchronizedList<SizedWidget> collisionTargets) {
        // Walks backwards so removing a child does not skip the next one.
        for (int i = this.children.size() - 1; i >= 0; i--) {
            Sprite child = this.children.get(i);
            if (child == null) continue;
            if (!child.isGone() && (child.keepAlive || !child.isOffScreen())) {
                child.update(collisionTargets);
                continue;
            }
            child.release();
            this.children.remove(child);
        }
        super.update(collisionTargets);
    }

    @Override
    public void render(CanvasPainter canvas) {
        super.render(canvas);
        drawChildren(canvas);
    }

    public void clearChildren() {
        for (int i = this.children.size() - 1; i >= 0; i--) {
            Sprite child = this.children.get(i);
            if (child != null) child.release();
        }
        this.children.clear();
    }

    public void drawChildren(CanvasPainter canvas) {
        for (int i = this.children.size() - 1; i >= 0; i--) {
            Sprite child = this.children.get(i);
            // Children are drawn last to first, so the first child is painted on top.
            if (child != null) child.render(canvas);
        }
    }

    @Override
    public void finalize() {
        // Children are released before the sprite's own cleanup runs.
        clearChildren();
        super.finalize();
    }

    @Override
    public boolean isGone() {
        return super.isGone() && this.children.size() == 0;
    }
}
