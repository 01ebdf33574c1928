/*
 * Models a moving game object with a float position and an integer copy, a velocity plus a
 * knockback that decays to zero, health, and a life that runs alive, then dying, then gone. Each
 * frame, update either advances the dying countdown or, while alive, decays knockback, pushes the
 * sprite out of any blocker it would enter, moves it, keeps it inside the screen or camera extent
 * when asked, releases it once off screen, and steps its tick and hit timers. collideWith trades
 * damage between two sprites, and takeDamage starts the hit timer and applies the attacker's
 * impulse once per frame. render draws either the subclass content or a death effect chosen by
 * kind, at the position saved at draw time.
 */
package app.sprite;

import app.graphics.net.ArgbColor;
import app.graphics.net.BitmapTile;
import app.graphics.net.CanvasPainter;
import app.graphics.net.MathUtils;
import app.graphics.net.RandomHelper;
import app.graphics.net.RendererView;
import app.graphics.net.Services;
import app.graphics.net.SynchronizedList;


public class Sprite {

    /**
     * Number of dying ticks after which isExpired, and so isGone, turns true; also the divisor
     * that shrinks the death circle in drawShape.
     */
    protected int deathTime;
    /**
     * Divisor tested against the victim's animTimer in collideWith: a pulsing attacker still lands
     * a hit on an animating victim whenever that timer is a multiple of this value, 10 by default.
     */
    protected int hitInterval;
    /**
     * When set, resolveCollisions also tests targets whose isGone is true.
     */
    protected boolean hitsAll;

    protected boolean ignoreCollisions;
    protected boolean inert;
    protected boolean noCollide;

    /**
     * Bit set read by isDecorative (4096), isMuted (8192) and isQuiet (16384).
     */
    protected int flags;
    /**
     * Selects the death effect in drawSpecial: 6 and 7 draw a shrinking circle, 8 draws twin
     * stars, and any other value draws nothing.
     */
    protected int kind;

    /**
     * Size used by overlaps and canCollide; a zero width or height on this sprite makes canCollide
     * false.
     */
    protected int collisionHeight;
    protected int collisionWidth;

    /**
     * Drawn size, used for the push-out boxes in resolveCollisions, the screen clamps and the
     * off-screen margin.
     */
    protected int width;
    protected int height;
    protected int effectSize;

    protected int damage;

    protected boolean immune;

    protected double velX;
    protected double velY;

    /**
     * Clamped at zero by takeDamage; a value at or below zero sends update down the dying path.
     */
    protected int health;
    protected int initialHealth;

    /**
     * Exact position; intX and intY follow it, truncated by setPos, setPosX and setPosY but
     * rounded at the end of update.
     */
    protected double posX;
    protected double posY;
    protected int intX;
    protected int intY;

    /**
     * Integer position copied at render time, so drawShape centres the death circle where the
     * sprite was last drawn.
     */
    protected int prevX;
    protected int prevY;

    /**
     * Cleared at the start of each update so only the first takeDamage in a frame adds the
     * attacker's impulse.
     */
    protected boolean damaged;

    protected boolean alwaysHit;

    /**
     * Extra displacement added on top of velocity each frame and decayed toward zero by decayRate
     * times decayScale.
     */
    protected double knockbackX;
    protected double knockbackY;

    /**
     * Bitmaps handed back through recycleIfUnused by finalize.
     */
    protected BitmapTile[][] tiles;
    protected BitmapTile[] frames;

    /**
     * When true, update does not release the sprite after it leaves the screen.
     */
    protected boolean keepAlive;

    /**
     * Set once the death has started; ticks then counts dying frames instead of living ones.
     */
    protected boolean dying;
    protected int ticks;
    protected int cycleLength;

    /**
     * Zero when idle; takeDamage sets it to 1, updateTimers counts it up to cycleLength and back
     * to 0, and isAnimating reports it non-zero.
     */
    protected int animTimer;
    protected boolean pulsing;

    protected double[] scales;
    protected boolean visible;

    protected boolean alwaysDraw;

    protected String deathSound = "burst";
    protected String hitSound = "hit";

    protected double decayRate;
    protected double decayScale;

    /**
     * bounces clamps the centre inside the view; at an edge stopOnBounce zeroes the velocity on
     * that axis, otherwise reverseOnBounce flips it, and with neither set the velocity is kept.
     */
    protected boolean bounces;
    protected boolean stopOnBounce;
    protected boolean reverseOnBounce;
    /**
     * Keeps the integer position inside an inner box and always reverses velocity on an axis that
     * leaves it, whatever stopOnBounce says.
     */
    protected boolean bounceInside;

    public Sprite(double x, double y, int flags) {
        this.flags = flags;
        this.posX = x;
        this.posY = y;
        this.intX = (int) x;
        this.prevX = (int) x;
        this.intY = (int) y;
        this.prevY = (int) y;
        this.visible = true;
        this.initialHealth = 1;
        this.health = 1;
        this.damage = 1;
        this.decayRate = 0.5;
        this.decayScale = 1.0;
        this.hitInterval = 10;
        this.cycleLength = 20;
        this.deathTime = 100;
        // setup runs before scales is created, so an override of setup sees scales as null, and
        // any array it assigns there is replaced by the next two lines.
        setup(1.0);
        this.scales = new double[1];
        this.scales[0] = 1.0;
    }

    protected void spawnEffect() {
        // Runs only while frames is set and on ticks 1, 4, 7 and so on; at tick 0 the Java
        // remainder of -1 by 3 is -1, so it does not run.
        if (this.frames != null && (this.ticks - 1) % 3 == 0) {
            RandomHelper rng = Services.getRandom();
            int index = rng.nextInt(this.frames.length);
            int xOffset = rng.nextSigned(this.effectSize / 2);
            int yOffset = rng.nextSigned(this.effectSize / 2);
        }
    }

    protected void updateTimers() {
        // While the hit timer runs it counts up and wraps to 0 at cycleLength; with the default
        // 20, a timer started at 1 takes the values 2 to 19 and returns to 0 on the nineteenth
        // call.
        if (this.animTimer > 0) {
            spawnEffect();
            if (this.cycleLength <= ++this.animTimer) {
                this.animTimer = 0;
            }
        }
        // With no health the timer instead cycles 0, 1, 2 on successive calls, because the
        // increment happens before the remainder.
        if (this.health == 0) {
            this.animTimer = ++this.animTimer % 3;
        }
    }

    /**
     * Undoes a large jump from a push-out: when neither old velocity exceeded 100 in size, any
     * axis whose position moved more than 100 from its start goes back to it. The blocker argument
     * is not read.
     */
    protected void correctOvershoot(SizedWidget blocker, double oldX, double oldY, double oldVelX, double oldVelY) {
        if (MathUtils.abs(oldVelX) <= 100.0 && MathUtils.abs(oldVelY) <= 100.0) {
            if (100.0 < MathUtils.abs(oldX - this.posX)) {
                setPosX(oldX);
            }
            if (100.0 < MathUtils.abs(oldY - this.posY)) {
                setPosY(oldY);
            }
        }
    }

    /**
     * Hook checked after a push-out; returning true makes resolveCollisions restore the old
     * position and velocity and report no collision.
     */
    public boolean hitsBlocker(SizedWidget blocker, double oldX, double oldY, double oldVelX, double oldVelY) {
        return false;
    }

    public void onCreate() {
    }

    public void setup(double difficulty) {
    }

    /**
     * Impulses add up; update decays the sum each frame.
     */
    public void addKnockback(double x, double y) {
        this.knockbackX += x;
        this.knockbackY += y;
    }

    /**
     * Restores health and clears the dying state and both timers; position, velocity and knockback
     * stay as they are.
     */
    public void reset() {
        this.health = this.initialHealth;
        this.dying = false;
        this.ticks = 0;
        this.animTimer = 0;
    }

    /**
     * Runs two mirrored halves, this sprite taking other's damage and then other taking this
     * sprite's, and fires onAttacked only after both, so each side has taken its damage before
     * either callback runs. A muted sprite ignores any partner that is not decorative.
     */
    public void collideWith(Sprite other) {
        if (isMuted() && !other.isDecorative()) {
            return;
        }
        boolean hitOther = false;
        boolean hitSelf = false;

        // When other's damage is zero, other.onHitBy(this) is called even if this sprite is
        // immune; negative damage, or any damage against an immune sprite, has no effect in this
        // half.
        if (other.damage <= 0 || this.immune) {
            if (other.damage == 0) {
                other.onHitBy(this);
            }
        } else if (this.inert) {
            handleHit(other);
        } else if (!isAnimating() || other.alwaysHit || (other.pulsing && this.animTimer % other.hitInterval == 0)) {
            hitOther = true;
            playHitSound(other);
            takeDamage(other.damage, other);
        }

        // Mirror half: the takeDamage above changed only this.animTimer, so other's animation test
        // is unaffected; an inert partner is skipped here with no sound.
        if (this.damage <= 0 || other.immune) {
            if (this.damage == 0) {
                onHitBy(other);
            }
        } else if (!other.inert && (!other.isAnimating() || this.alwaysHit || (this.pulsing && other.animTimer % this.hitInterval == 0))) {
            hitSelf = true;
            playHitSoundOf(other);
            other.takeDamage(this.damage, this);
        }
        if (hitOther) {
            other.onAttacked(this);
        }
        if (hitSelf) {
            onAttacked(other);
        }
    }

    public void onOverlap(SizedWidget other) {
    }

    public void onAttacked(Sprite attacker) {
    }

    public void onHitBy(Sprite attacker) {
    }

    protected void handleHit(Sprite attacker) {
        if (attacker.isDecorative()) {
            playHitSound(attacker);
        }
    }

    /**
     * Queues this sprite's own hitSound name unless it is muted or quiet.
     */
    protected void playHitSound(Sprite attacker) {
        if (!isMuted() && !isQuiet()) {
            Services.getRenderer().queueSoundStop(this.hitSound);
        }
    }

    /**
     * Uses the attacker's hitSound, and only for a decorative attacker.
     */
    protected void playHitSoundOf(Sprite attacker) {
        if (!isMuted() && attacker.isDecorative()) {
            Services.getRenderer().queueSoundStop(attacker.hitSound);
        }
    }

    public void takeDamage(int amount, Sprite attacker) {
        // The amount is scaled by scaleDamage before it is subtracted.
        this.health -= scaleDamage(amount, attacker);
        // A negative result from scaleDamage would raise health instead, since only the lower
        // bound is clamped.
        if (this.health < 0) {
            this.health = 0;
        }
        // Restarting the hit timer makes isAnimating true, which shields the sprite in collideWith
        // until the timer wraps.
        this.animTimer = 1;
        if (!this.damaged) {
            // The attacker supplies the impulse; the base getImpulseX and getImpulseY return 0.
            double ix = attacker.getImpulseX(this);
            double iy = attacker.getImpulseY(this);
            addKnockback(ix, iy);
            this.damaged = true;
        }
    }

    protected int scaleDamage(int amount, Sprite attacker) {
        return amount;
    }

    /**
     * Each call restarts the dying countdown at tick 0, but onDeath runs only on the first.
     */
    public void die() {
        this.health = 0;
        if (!this.dying) {
            onDeath();
        }
        this.dying = true;
        this.ticks = 0;
    }

    public void release() {
        die();
        // Jumping ticks to deathTime makes isExpired, and so isGone, true at once, before the
        // bitmaps are recycled.
        this.ticks = this.deathTime;
        finalize();
    }

    @Override
    public void finalize() {
        // Null entries inside tiles are skipped.
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.length; i++) {
                for (int j = 0; j < this.tiles[i].length; j++) {
                    if (this.tiles[i][j] != null) {
                        this.tiles[i][j].recycleIfUnused();
                    }
                }
            }
        }
        if (this.frames != null) {
            for (int i2 = this.frames.length - 1; i2 >= 0; i2--) {
                this.frames[i2].recycleIfUnused();
            }
        }
    }

    public boolean canCollide(Sprite other) {
        // Other's collision size is not checked here; overlaps uses the sum of both sizes.
        if (this.health <= 0 || other.health <= 0 || this.collisionWidth == 0 || this.collisionHeight == 0 || this.noCollide || other.noCollide) {
            return false;
        }
        return overlaps(other);
    }

    /**
     * Tests the position expected after this frame's velocity and knockback against each target's
     * box, places the sprite flush against the side it entered from and zeroes its motion on that
     * axis. Returns the index of the last target handled, which is the lowest overlapping index
     * since the list is walked from the end, or -1 when nothing was hit, collisions are ignored or
     * the list is null.
     */
    public int resolveCollisions(SynchronizedList<SizedWidget> targets) {
        if (this.ignoreCollisions || targets == null) {
            return -1;
        }
        double oldX = this.posX;
        double oldVelX = this.velX;
        double nextX = oldX + oldVelX + this.knockbackX;
        double oldY = this.posY;
        double oldVelY = this.velY;
        double nextY = oldY + oldVelY + this.knockbackY;
        // Integer halving happens before the conversion, so a width of 15 gives 7.0.
        double halfWidth = this.width / 2;
        double halfHeight = this.height / 2;
        int collidedIndex = -1;

        // nextX and nextY are computed once, so later targets are tested against the first
        // prediction even after earlier pushes have moved the sprite and zeroed its velocity.
        for (int i = targets.size() - 1; i >= 0; i--) {
            SizedWidget target = targets.get(i);
            // With hitsAll set, gone targets are hit too; null entries never are.
            if (target != null && (this.hitsAll || !target.isGone())) {
                double targetX = target.posX;
                double targetY = target.posY;
                double targetHalfWidth = target.width / 2;
                double targetHalfHeight = target.height / 2;
                double sumHalfWidth = halfWidth + targetHalfWidth;
                double sumHalfHeight = halfHeight + targetHalfHeight;
                if (MathUtils.abs(nextX - targetX) < sumHalfWidth && MathUtils.abs(nextY - targetY) < sumHalfHeight) {
                    onOverlap(target);
                    target.onOverlappedBy(this);
                    // Decide on which axis the target was hit, then push this sprite back out of it.
                    int sideX;
                    int sideY;
                    // Already overlapping on X means the entry is along Y: sideY 1 places the
                    // sprite on the larger-Y side of a target with smaller Y, -1 on the smaller-Y
                    // side.
                    if (MathUtils.abs(this.posX - targetX) < sumHalfWidth) {
                        sideY = targetY < this.posY ? 1 : -1;
                        sideX = 0;
                    } else if (MathUtils.abs(this.posY - targetY) < sumHalfHeight) {
                        sideY = 0;
                        sideX = targetX < this.posX ? 1 : -1;
                    } else {
                        // Neither axis overlaps now, so the time for the X gap to close is
                        // estimated; the divisor cannot be zero, because zero X motion leaves
                        // nextX equal to posX and fails the overlap test. Gap 30, sumHalfWidth 20
                        // and X speed 5 give timeX 2, and the Y gap is projected two steps ahead.
                        double travelX = MathUtils.abs(this.posX - targetX);
                        double timeX = (travelX - sumHalfWidth) / MathUtils.abs(this.velX + this.knockbackX);
                        double predictedGapY = MathUtils.abs(this.posY + timeX * (this.velY + this.knockbackY) - targetY);
                        if (this.velY == 0.0d && this.knockbackY == 0.0d) {
                            sideY = targetY < this.posY ? 1 : -1;
                            sideX = 0;
                        } else if (MathUtils.abs(predictedGapY - sumHalfHeight) < 1.0E-5d) {
                            sideY = targetY < this.posY ? 1 : -1;
                            sideX = targetX < this.posX ? 1 : -1;
                        } else if (predictedGapY < sumHalfHeight) {
                            sideY = targetY < this.posY ? 1 : -1;
                            sideX = 0;
                        } else {
                            sideY = 0;
                            sideX = targetX < this.posX ? 1 : -1;
                        }
                    }
                    // Target at X 100 with half width 10 and a half width of 5 here: sideX 1
                    // places this sprite at 115, -1 at 85.
                    if (sideX == 1) {
                        setPosX(targetX + targetHalfWidth + halfWidth);
                    } else if (sideX == -1) {
                        setPosX((targetX - targetHalfWidth) - halfWidth);
                    }
                    if (sideX != 0) {
                        this.knockbackX = 0.0d;
                        this.velX = 0.0d;
                    }
                    if (sideY == 1) {
                        setPosY(targetY + targetHalfHeight + halfHeight);
                    } else if (sideY == -1) {
                        setPosY((targetY - targetHalfHeight) - halfHeight);
                    }
                    if (sideY != 0) {
                        this.knockbackY = 0.0d;
                        this.velY = 0.0d;
                    }
                    collidedIndex = i;
                }
            }
        }

        // Only the lowest-index target hit is passed to the overshoot check and the blocker hook.
        if (collidedIndex != -1) {
            correctOvershoot(targets.get(collidedIndex), oldX, oldY, oldVelX, oldVelY);
            if (hitsBlocker(targets.get(collidedIndex), oldX, oldY, oldVelX, oldVelY)) {
                setPos(oldX, oldY);
                this.velX = oldVelX;
                this.velY = oldVelY;
                collidedIndex = -1;
            }
        }

        return collidedIndex;
    }

    /**
     * Casts truncate toward zero, so -0.5 gives 0, unlike the rounding at the end of update.
     */
    public void setPos(double x, double y) {
        this.posX = x;
        this.intX = (int) x;
        this.posY = y;
        this.intY = (int) y;
    }

    protected void savePrevPos() {
        this.prevX = this.intX;
        this.prevY = this.intY;
    }

    public void render(CanvasPainter painter) {
        // prevX and prevY are saved before drawing for drawShape; saving and restoring the matrix
        // keeps translations made by drawSpecial or subclasses from leaking.
        if (this.visible && !isGone() && (this.alwaysDraw || !isOffScreen())) {
            savePrevPos();
            painter.saveMatrix();
            if (this.dying) {
                drawDying(painter);
            } else {
                drawContent(painter);
            }
            painter.restoreMatrix();
        }
    }

    protected void drawContent(CanvasPainter painter) {
    }

    protected void drawShape(CanvasPainter painter, int tick) {
        // The radius shrinks in integer steps from width at tick 0 to 0 at deathTime: width 40
        // with deathTime 100 gives 30 at tick 25, a 60-pixel circle.
        int radius = (this.width * (this.deathTime - tick)) / this.deathTime;
        // Other kinds keep the painter's current colour.
        if (this.kind == 6) {
            painter.setColor(ArgbColor.WHITE);
        } else if (this.kind == 7) {
            painter.setColor(ArgbColor.BLACK);
        }
        painter.fillOval(this.prevX - radius, this.prevY - radius, radius * 2, radius * 2);
    }

    protected void drawSpecial(CanvasPainter painter, int tick) {
        if (this.kind == 6 || this.kind == 7) {
            drawShape(painter, tick);
            return;
        }
        if (this.kind == 8) {
            // Five-pointed star, outer and inner vertices alternating.
            int[][] points = new int[2][10];
            int outerRadius = 20;
            // The outer radius is the larger of 20 and a fifth of the width, and the inner radius
            // is half of it.
            if (this.width / 5 >= 20) {
                outerRadius = this.width / 5;
            }
            int innerRadius = outerRadius / 2;
            for (int i = 0; i < 5; i++) {
                // Subtracting pi/2 puts the first outer point at (0, -outerRadius); each inner
                // point sits pi/5 further round, between two outer points.
                double angle = (i * 2) * Math.PI / 5.0d;
                points[0][i * 2] = (int) (outerRadius * Math.cos(angle - Math.PI / 2));
                points[1][i * 2] = (int) (outerRadius * Math.sin(angle - Math.PI / 2));
                points[0][(i * 2) + 1] = (int) (innerRadius * Math.cos((angle - Math.PI / 2) + Math.PI / 5));
                points[1][(i * 2) + 1] = (int) (innerRadius * Math.sin((angle - Math.PI / 2) + Math.PI / 5));
            }
            // Two stars drift apart sideways along a parabola.
            int yOffset = (int) (((tick - 15) * (tick - 15)) * 0.1d - 22.5d);
            // The vertical offset is 0 at tick 0, -22 at tick 15 after truncating -22.5, and 0
            // again at tick 30, while the stars sit tick pixels right and left of the centre.
            painter.translate(this.intX + tick, this.intY + yOffset);
            // The two stars use opposite phases, swapping between yellow and pale green every 8
            // ticks.
            painter.setColor(this.ticks % 16 < 8 ? ArgbColor.YELLOW : new ArgbColor(200, 255, 200));
            painter.fillPolygon(points[0], points[1]);
            // Each translation is undone before the next, so both stars are placed from the same
            // centre.
            painter.translate(-(this.intX + tick), -(this.intY + yOffset));
            painter.translate(this.intX - tick, this.intY + yOffset);
            painter.setColor(8 <= this.ticks % 16 ? ArgbColor.YELLOW : new ArgbColor(200, 255, 200));
            painter.fillPolygon(points[0], points[1]);
            painter.translate(-(this.intX - tick), -(this.intY + yOffset));
        }
    }

    protected void drawDying(CanvasPainter painter) {
        // The current dying tick drives the effect, so it plays for deathTime frames before isGone
        // hides the sprite.
        drawSpecial(painter, this.ticks);
    }

    protected void onDying() {
    }

    protected void onDeath() {
    }

    /**
     * Impulse this sprite gives a victim it damages; 0 means no knockback.
     */
    public double getImpulseX(Sprite target) {
        return 0.0d;
    }

    public double getImpulseY(Sprite target) {
        return 0.0d;
    }

    public void update(SynchronizedList<SizedWidget> collisionTargets) {
        this.damaged = false;
        RendererView renderer = Services.getRenderer();
        // The dying path returns early, skipping movement, collisions and timers.
        if (this.health <= 0) {
            // A sprite already dying queues its death sound only on its first dying frame, then
            // counts ticks toward deathTime.
            if (this.dying) {
                onDying();
                if (this.ticks == 0) {
                    renderer.queueSoundStop(this.deathSound);
                }
                this.ticks++;
            } else {
                // Health reached zero without die, for instance through takeDamage: the sprite
                // makes one last move by velocity alone, runs onDeath and starts dying from tick
                // 0.
                this.ticks = 0;
                this.posX += this.velX;
                this.posY += this.velY;
                this.intX = (int) this.posX;
                this.intY = (int) this.posY;
                onDeath();
                this.dying = true;
            }
            return;
        }
        preUpdate();
        Extent camera = renderer.getViewCamera();
        // With a view camera the edges are those of the camera's extent.
        int screenWidth = camera != null ? (int) camera.getWidth() : renderer.getDrawWidth();
        int screenHeight = camera != null ? (int) camera.getHeight() : renderer.getDrawHeight();

        // Knockback moves toward zero by decayRate times decayScale each frame and never crosses
        // it: 1.2 with the defaults becomes 0.7, then 0.2, then 0.
        if (this.knockbackX != 0.0d) {
            if (0.0d < this.knockbackX) {
                this.knockbackX -= this.decayRate * this.decayScale;
                if (this.knockbackX < 0.0d) {
                    this.knockbackX = 0.0d;
                }
            } else {
                this.knockbackX += this.decayRate * this.decayScale;
                if (0.0d < this.knockbackX) {
                    this.knockbackX = 0.0d;
                }
            }
            // With bounces set, knockback that would carry the integer position past the
            // margin-inset edges is dropped.
            if (this.bounces) {
                int left = SizedWidget.getEdgeMargin();
                int right = screenWidth - SizedWidget.getEdgeMargin();
                if (this.intX + this.knockbackX < left) {
                    this.knockbackX = 0.0d;
                } else if (right < this.intX + this.knockbackX) {
                    this.knockbackX = 0.0d;
                }
            }
        }

        if (this.knockbackY != 0.0d) {
            if (0.0d < this.knockbackY) {
                this.knockbackY -= this.decayRate * this.decayScale;
                if (this.knockbackY < 0.0d) {
                    this.knockbackY = 0.0d;
                }
            } else if (this.knockbackY < 0.0d) {
                this.knockbackY += this.decayRate * this.decayScale;
                if (0.0d < this.knockbackY) {
                    this.knockbackY = 0.0d;
                }
            }
            if (this.bounces) {
                int top = SizedWidget.getEdgeMargin();
                int bottom = screenHeight - SizedWidget.getEdgeMargin();
                if (this.intY + this.knockbackY < top) {
                    this.knockbackY = 0.0d;
                } else if (bottom < this.intY + this.knockbackY) {
                    this.knockbackY = 0.0d;
                }
            }
        }

        // Collisions run after decay and before the move, against the predicted position; the
        // returned index is not used here.
        resolveCollisions(collisionTargets);
        // On any axis that was pushed, velocity and knockback are already zero, so the sprite
        // stays flush on that axis.
        this.posX += this.velX + this.knockbackX;
        this.posY += this.velY + this.knockbackY;

        if (this.bounces) {
            // Keeps the centre at least half the size away from each edge.
            int halfWidth = this.width >> 1;
            int halfHeight = this.height >> 1;
            int right = screenWidth - halfWidth;
            int bottom = screenHeight - halfHeight;
            if (this.posX < halfWidth) {
                this.posX = halfWidth;
                this.knockbackX = 0.0d;
                if (!this.stopOnBounce) {
                    if (this.reverseOnBounce) {
                        this.velX *= -1.0d;
                    }
                } else {
                    this.velX = 0.0d;
                }
            } else if (right < this.posX) {
                this.posX = right;
                this.knockbackX = 0.0d;
                if (!this.stopOnBounce) {
                    if (this.reverseOnBounce) {
                        this.velX *= -1.0d;
                    }
                } else {
                    this.velX = 0.0d;
                }
            }
            if (this.posY < halfHeight) {
                this.posY = halfHeight;
                this.knockbackY = 0.0d;
                if (!this.stopOnBounce) {
                    if (this.reverseOnBounce) {
                        this.velY *= -1.0d;
                    }
                } else {
                    this.velY = 0.0d;
                }
            } else if (bottom < this.posY) {
                this.posY = bottom;
                this.knockbackY = 0.0d;
                if (!this.stopOnBounce) {
                    if (this.reverseOnBounce) {
                        this.velY *= -1.0d;
                    }
                } else {
                    this.velY = 0.0d;
                }
            }
        }

        if (this.bounceInside) {
            // The inner box uses 11/20 of the size plus a margin. A width of 40 gives 22 +
            // getEdgeMargin().
            int insetX = (this.width * 11) / 20;
            int insetY = (this.height * 11) / 20;
            int offset = SizedWidget.getEdgeMargin();
            int left = insetX + offset;
            int right = screenWidth - insetX - offset;
            int top = insetY + offset;
            int bottom = screenHeight - insetY - offset;
            // intX and intY still hold their values from before this frame's move, except where
            // resolveCollisions set them, so this test sees the earlier position.
            if (this.intX < left) {
                this.posX = left;
                this.velX *= -1.0d;
            } else if (right < this.intX) {
                this.posX = right;
                this.velX *= -1.0d;
            }
            if (this.intY < top) {
                this.posY = top;
                this.velY *= -1.0d;
            } else if (bottom < this.intY) {
                this.posY = bottom;
                this.velY *= -1.0d;
            }
        }

        // Rounding here differs from the truncating setters: 3.6 becomes 4 here but 3 through
        // setPos.
        this.intX = (int) MathUtils.round(this.posX);
        this.intY = (int) MathUtils.round(this.posY);
        // A released sprite skips the tick and timer steps for this frame.
        if (!this.keepAlive && isOffScreen()) {
            release();
            return;
        }
        if (this.health > 0) {
            this.ticks++;
            // Resets the count once it wraps negative past Integer.MAX_VALUE.
            if (this.ticks < 0) {
                this.ticks = 0;
            }
        }
        updateTimers();
    }

    protected void preUpdate() {
    }

    public void setPosX(double x) {
        this.intX = (int) x;
        this.posX = x;
    }

    public void setPosY(double y) {
        this.intY = (int) y;
        this.posY = y;
    }

    public boolean isOffScreen() {
        RendererView renderer = Services.getRenderer();
        Extent camera = renderer.getViewCamera();
        int width = renderer.getDrawWidth();
        int height = renderer.getDrawHeight();
        if (camera != null) {
            width = (int) camera.getWidth();
            height = (int) camera.getHeight();
        }
        // The sprite stays on screen while its integer position is within one full size beyond
        // each edge: with width 40 on an 800-wide view, X from -40 to 840 still counts.
        return ((-this.width) > this.intX || this.intX > this.width + width) || ((-this.height) > this.intY || this.intY > this.height + height);
    }

    public boolean isExpired() {
        // release jumps ticks straight to deathTime, so a released sprite expires at once.
        return this.dying && this.deathTime <= this.ticks;
    }

    public boolean isGone() {
        return isExpired();
    }

    public boolean isAnimating() {
        return this.animTimer != 0;
    }

    public boolean isQuiet() {
        return (this.flags & 16384) != 0;
    }

    public boolean isMuted() {
        return (this.flags & 8192) != 0;
    }

    public boolean isDecorative() {
        return (this.flags & 4096) != 0;
    }

    public int getIntX() {
        return this.intX;
    }

    public int getIntY() {
        return this.intY;
    }

    public boolean overlaps(Sprite other) {
        int deltaX = this.intX - other.intX;
        int deltaY = this.intY - other.intY;
        // Uses integer halves of the summed sizes with strict bounds: widths 10 and 11 give 10, so
        // the X centres may differ by at most 9.
        return ((-(((this.collisionWidth + other.collisionWidth) >> 1))) < deltaX && deltaX < (this.collisionWidth + other.collisionWidth) >> 1) && ((-(((this.collisionHeight + other.collisionHeight) >> 1))) < deltaY && deltaY < (this.collisionHeight + other.collisionHeight) >> 1);
    }
}
