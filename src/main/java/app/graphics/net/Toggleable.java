/*
 * Contract for checkable widgets that can join a ToggleGroup.
 */
package app.graphics.net;

public interface Toggleable {
	public void setChecked ( boolean value );
	public boolean isChecked ();
	public void setGroup ( ToggleGroup group );
}
