/*
 * Base for widgets positioned in pixels, holding bounds, visibility and enabled state, with an
 * optional attached Android view. Changes to the view are posted to the activity's UI thread,
 * since views may only be touched there, while the fields change at once on the calling thread.
 * Moves and visibility changes of a widget that has a view also update its registration with the
 * renderer.
 */
package app.graphics.net;

import android.view.View;

public class WidgetBase {
	protected View view;
	protected int left, top, width, height;
	protected boolean visible, enabled;
	/**
	 * Shared by every widget created afterwards and read in the constructor.
	 */
	protected static boolean defaultVisible = true;

	public WidgetBase() {
		visible = defaultVisible;
		enabled = true;
	}

	public int getHeight() {
		return height;
	}

	public View getView() {
		return view;
	}

	public int getWidth() {
		return width;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void onRefresh() {}

	/**
	 * A widget without a drawing of its own draws nothing.
	 */
	public void draw(CanvasPainter painter) {}

	public boolean setEnabled(final boolean enabled) {
		// Returns whether the state changed; the view is updated even when it did not.
		final boolean result = enabled != this.enabled;
		this.enabled = enabled;
		if (view != null) {
			Services.getRenderer().getActivity().runOnUiThread(new Runnable() {
				public void run() {
					view.setEnabled(enabled);
				}
			});
		}
		return result;
	}

	protected void attachView(View view) {
		this.view = view;
		Services.getRenderer().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The runnable reads the fields when it runs, so the view matches the latest
				// state.
				WidgetBase.this.view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
				WidgetBase.this.view.setEnabled(enabled);
			}
		});
	}

	public boolean setVisible(final boolean visible) {
		final boolean result = visible != this.visible;
		this.visible = visible;
		// Only an actual change touches the renderer and the view.
		if (result && view != null) {
			final GameView renderer = Services.getRenderer();
			if (visible) {
				renderer.removeWidget(this);
			} else {
				renderer.addWidget(this);
			}
			Services.getRenderer().getActivity().runOnUiThread(new Runnable() {
				public void run() {
					view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
				}
			});
		}
		return result;
	}

	public void setLeft(final int left) {
		this.left = left;
		if (view != null) {
			Services.getRenderer().removeWidget(this);
		}
	}

	public void setPosition(final int left, final int top) {
		this.left = left;
		this.top = top;
		if (view != null) {
			Services.getRenderer().removeWidget(this);
		}
	}

	public void setTop(final int top) {
		this.top = top;
		if (view != null) {
			Services.getRenderer().removeWidget(this);
		}
	}
}
