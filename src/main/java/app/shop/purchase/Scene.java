/*
 * Base class for a screen-like scene. It holds its own widgets (entities), a tick counter, and a
 * mode and level that can change at once or be deferred as pending values. tick applies a pending
 * close, then a pending mode, then a pending level, and only then calls onUpdate and advances the
 * counter. Widgets are taken off the game's widget list while the scene owns them and handed back
 * when removed. setActive hides entities on deactivation and later shows again only those that
 * were visible.
 */
package app.shop.purchase;

import app.graphics.net.CanvasPainter;
import app.graphics.net.Services;
import app.graphics.net.SynchronizedList;
import app.graphics.net.WidgetBase;
import app.sprite.GameScreen;

public class Scene {
    private static boolean relayout;
    /**
     * Shared by all scenes: picks the base draw size over the current draw size in the constructor
     * and in resize.
     */
    private static boolean useBaseSize;
    protected boolean disposed;
    protected boolean closePending;
    protected GameScreen game;
    protected int tickCount;
    protected int mode;
    protected int pendingMode;
    protected int level;
    protected int pendingLevel;
    protected int width;
    protected int height;
    protected SynchronizedList<WidgetBase> entities;
    protected SynchronizedList<WidgetBase> pausedEntities;
    protected boolean active;

    public Scene() {
        this.entities = new SynchronizedList<>();
        this.pausedEntities = new SynchronizedList<>();
        // Starting active makes the first setActive(true), as push calls it, a no-op in this
        // class.
        this.active = true;
        this.game = Services.getRenderer();
        if (useBaseSize) {
            this.width = this.game.getBaseDrawWidth();
            this.height = this.game.getBaseDrawHeight();
        }
        else {
            this.width = this.game.getDrawWidth();
            this.height = this.game.getDrawHeight();
        }
    }

    public void addEntity(WidgetBase entity) {
        // The widget is removed from the game first, so only the scene draws and owns it.
        this.game.removeWidget(entity);
        this.entities.add(entity);
    }

    public void dispose() {
        clearEntities();
        this.disposed = true;
        // finalize is called directly here as a cleanup hook, not left to the garbage collector.
        finalize();
    }

    public void reset() {
        this.pendingMode = -1;
        this.pendingLevel = -1;
        // Subclasses that call reset in their constructor get onInit run at construction, after
        // their own fields are set.
        onInit();
    }

    public boolean isDisposed() {
        return this.disposed;
    }

    public boolean onPointerMove(double x, double y) {
        return false;
    }

    @Override
    public void finalize() {
    }

    public boolean onPointerDown(double x, double y, int pointerId) {
        return false;
    }

    public boolean onPointerUp(double x, double y, int pointerId) {
        return false;
    }

    protected void onInit() {
    }

    protected void onDraw(CanvasPainter canvas) {
    }

    protected void onUpdate() {
    }

    protected void onModeChanged(int mode) {
    }

    protected void onLevelChanged(int level) {
    }

    protected void onLayout() {
    }

    /**
     * Draws the scene, then its entities over it; a hidden entity draws nothing.
     */
    public void render(CanvasPainter painter) {
        onDraw(painter);
        for (int i = 0; i < this.entities.size(); i++) {
            this.entities.get(i).draw(painter);
        }
    }

    public void clearEntities() {
        // Walks backwards because removeEntity shrinks the list.
        for (int i = this.entities.size() - 1; i >= 0; i--) {
            removeEntity(this.entities.get(i));
        }
    }

    public void removeEntity(WidgetBase entity) {
        this.game.addWidget(entity);
        this.entities.remove(entity);
    }

    public void resize(int unusedW, int unusedH) {
        if (useBaseSize) {
            this.width = this.game.getBaseDrawWidth();
            this.height = this.game.getBaseDrawHeight();
        } else {
            this.width = this.game.getDrawWidth();
            this.height = this.game.getDrawHeight();
        }
        layout();
    }

    public void tick() {
        // A pending close disposes the scene and returns at once, so onUpdate does not run and
        // tickCount does not advance.
        if (this.closePending) {
            this.closePending = false;
            dispose();
            return;
        }
        // -1 means nothing is pending, so mode or level -1 cannot be requested this way.
        if (this.pendingMode != -1) {
            setMode(this.pendingMode);
            this.pendingMode = -1;
        }
        if (this.pendingLevel != -1) {
            setLevel(this.pendingLevel);
            this.pendingLevel = -1;
        }
        onUpdate();
        this.tickCount++;
    }

    public void setActive(boolean active) {
        if (this.active == active) 
            return;
      
        if (active) {
            // Shows only entities remembered as visible when the scene was paused. Entities that
            // were already hidden stay hidden, and the tick counter restarts at 0.
            for (int i = this.entities.size() - 1; i >= 0; i--) {
                WidgetBase entity = this.entities.get(i);
                if (this.pausedEntities.contains(entity)) 
                    entity.setVisible(true);
            }
            this.pausedEntities.clear();
            this.tickCount = 0;
        } else {
            this.pausedEntities.clear();
            for (int i = this.entities.size() - 1; i >= 0; i--) {
                WidgetBase entity = this.entities.get(i);
                // Records which entities were visible, then hides every entity.
                if (entity.isVisible()) this.pausedEntities.add(entity);                    
                entity.setVisible(false);
            }
        }
        this.active = active;
    }

    protected void setPendingMode(int mode) {
        this.pendingMode = mode;
    }

    public void setMode(int mode) {
        onModeChanged(mode);
        this.tickCount = 0;
        // The level goes back to 0 without calling onLevelChanged.
        this.level = 0;
        this.mode = mode;
        if (relayout) 
            layout();        
    }

    public void setLevel(int level) {
        onLevelChanged(level);
        this.tickCount = 0;
        this.level = level;
        // A level change always re-lays out, while a mode change does so only when relayout is
        // set.
        layout();
    }

    public void layout() {
        onLayout();
    }
}
