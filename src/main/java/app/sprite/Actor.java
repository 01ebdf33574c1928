/*
 * Base for moving objects updated once per tick. update advances the tick counter, runs the
 * onUpdate hook and then recomputes the integer screen position, either from its own base plus
 * offset or from its parent sprite. Finally, it kills the actor when its lifetime is reached. draw
 * runs onDraw only for visible actors.
 */
package app.sprite;

import app.graphics.net.CanvasPainter;

public class Actor
{
	public boolean isDead()
	{
		return this.dead;
	}

	public void kill()
	{
		this.dead = true;
	}

	protected double baseX;

	protected double baseY;

	protected int tick;

	protected int lifetime;

	protected boolean dead;

	protected Sprite parent;

	protected int parentOffsetX, parentOffsetY;

	protected boolean visible;

	protected int screenX, screenY;

	protected double offsetX, offsetY;

	public void update()
	{
		// When the counter overflows to a negative value, it restarts at 0.
		if (++tick < 0)
			tick = 0;
		// The hook runs before the position is computed, so offsets changed there show up in the
		// same tick.
		onUpdate();
		double newX, newY;
		if (parent == null)
		{
			newX = baseX + offsetX;
			newY = baseY + offsetY;
		}
		else
		{
			newX = parent.getIntX() + parentOffsetX;
			newY = parent.getIntY() + parentOffsetY;
		}
		// Only the screen position moves; the base stays, so the offset is not added again.
		screenX = (int) newX;
		screenY = (int) newY;
		// A lifetime of -1 means the actor never expires; for example, a lifetime of 3 kills it on
		// its third update.
		if (lifetime != -1 && lifetime <= tick)
			kill();
	}

	protected void onUpdate()
	{
	}

	protected void onDraw(CanvasPainter p)
	{

	}

	public void draw(CanvasPainter p)
	{
		if (!visible)
			return;
		onDraw(p);
	}

	@Override
	public void finalize()
	{
	}

	public void setPosition(double x, double y)
	{
		this.baseX = x;
		this.baseY = y;

		// The screen position is set at once so a draw before the next update uses it; offsets are
		// applied only by update.
		screenX = (int) x;
		screenY = (int) y;
	}
}
