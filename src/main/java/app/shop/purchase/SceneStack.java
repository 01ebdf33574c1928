/*
 * A stack of scenes in which only the top scene receives pointer input, ticks and rendering, while
 * every scene is resized. push deactivates the current top before adding the new scene.
 * popFinished removes disposed scenes from any depth and reactivates whatever is then on top.
 * Exceptions during dispatch are caught, so a failing scene does not stop the caller; hasFinished
 * and popFinished log them through the renderer.
 */
package app.shop.purchase;

import app.graphics.net.CanvasPainter;
import app.graphics.net.Services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneStack {
    protected List<Scene> scenes;

    public SceneStack() {
        this.scenes = Collections.synchronizedList(new ArrayList<>());
    }

    public void finishAll() {
        try {
            for (int i = this.scenes.size() - 1; i >= 0; i--) {
                // Disposes scenes top down, skipping those already disposed, then the list is
                // cleared.
                if (!scenes.get(i).isDisposed()) scenes.get(i).dispose();
            }
        } catch (Exception exception) {
        }
        this.scenes.clear();
    }

    public boolean hasScenes() {
        return (this.scenes.size() != 0);
    }

    /**
     * True if any scene in the stack is disposed, not only the top one; popFinished then removes
     * them.
     */
    public boolean hasFinished() {
        try {
            for (int i = this.scenes.size() - 1; i >= 0; i--) {
                if (this.scenes.get(i).isDisposed()) 
                    return true;
            }
        } catch (Exception ex) {
            Services.getRenderer().logError(ex);
        }
        return false;
    }

    public boolean dispatchPointerMove(double x, double y) {
        if (this.scenes.size() == 0) {
            return false;
        }
        boolean result = false;
        try {
            result = this.scenes.get(this.scenes.size() - 1).onPointerMove(x, y);
        }
        catch (Exception exception) {
           // A throwing handler counts as not handling the event.
           result = false;
        }
        return result;
    }

    public boolean dispatchPointerDown(double x, double y, int pointerId) {
        if (this.scenes.size() == 0) {
            return false;
        }
        boolean result = false;
        try {
            result = this.scenes.get(this.scenes.size() - 1).onPointerDown(x, y, pointerId);
        }
        catch (Exception exception) {
           result = false;
        }
        return result;
    }

    public boolean dispatchPointerUp(double x, double y, int pointerId) {
        if (this.scenes.size() == 0)
            return false;
        
        boolean result = false;
        try {
            result = this.scenes.get(this.scenes.size() - 1).onPointerUp(x, y, pointerId);
        }
        catch (Exception exception) {
           result = false;
        }
        return result;
    }

    public void dispatchRender(CanvasPainter canvas) {
        if (this.scenes.size() == 0) return;

        try {
            this.scenes.get(this.scenes.size() - 1).render(canvas);
        }
        catch (Exception exception) {
        }
    }

    public void popFinished() {
        try {
            // Walks backwards so removing by index does not skip the next scene.
            for (int i = this.scenes.size() - 1; i >= 0; i--) {
                if (this.scenes.get(i).isDisposed()) 
                    this.scenes.remove(i);
            }
            if (this.scenes.size() != 0)
                this.scenes.get(this.scenes.size() - 1).setActive(true);            
        } catch (Exception ex) {
            Services.getRenderer().logError(ex);
        }
    }

    public void dispatchResize(int w, int h) {
        try {
            // Inactive scenes are resized too, so they are laid out correctly when they come back
            // to the top.
            for (int i = this.scenes.size() - 1; i >= 0; i--) 
                this.scenes.get(i).resize(w, h);            
        } catch (Exception exception) {
        }
    }

    public void dispatchTick() {
        if (this.scenes.size() == 0) return;

        try {
            this.scenes.get(this.scenes.size() - 1).tick();
        } catch (Exception exception) {
        }
    }

    public void push(Scene scene) {
        // The old top is deactivated first, so its visible entities are hidden and remembered for
        // later.
        if (this.scenes.size() != 0)
            this.scenes.get(this.scenes.size() - 1).setActive(false);
        scene.setActive(true);
        this.scenes.add(scene);
    }
}
