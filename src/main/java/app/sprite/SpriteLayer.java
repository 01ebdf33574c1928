package app.sprite;

import app.graphics.net.CanvasPainter;
import app.graphics.net.SynchronizedList;

/**
 * This is a layer that holds sprites and has drawing and resize hooks for subclasses to override.
 * All of the hooks here are empty; setStage runs onStart.
 */
public class SpriteLayer {

    protected SynchronizedList<SizedWidget> sprites;

    public void drawLayer(CanvasPainter painter, int x, int y, int width, int height) {
    }

    public void onTick(int count) {
    }

    /**
     * Starts the layer on a stage: the stage hook runs again from its start.
     */
    public void setStage(int stage) {
        onStart(stage);
    }

    public void onStart(int stage) {
    }

    /**
     * Runs every play frame with the stage and the frame count.
     */
    public void onUpdate(int stage, int frame) {
    }

    public void drawBack(CanvasPainter painter, int frame) {
    }

    public void drawFront(CanvasPainter painter, int frame) {
    }

    public SynchronizedList<SizedWidget> getSprites() {
        return this.sprites;
    }

    public void drawDecor(CanvasPainter painter, int frame) {
    }

    public void onResize(int width, int height) {
    }

    @Override
    public void finalize() {
    }
}
