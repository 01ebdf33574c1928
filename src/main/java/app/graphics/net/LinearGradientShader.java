/*
 * Builds one linear gradient between two points and two colors at construction, clamping to the
 * end colors beyond them. getShader returns that same shader each time.
 */
package app.graphics.net;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public class LinearGradientShader implements ShaderProvider {
	private Shader shader;
	public LinearGradientShader ( float x0, float y0, ArgbColor color0, float x1, float y1, ArgbColor color1 ) {
		this.shader = new LinearGradient( x0, y0, x1, y1, color0.getArgb(), color1.getArgb(), Shader.TileMode.CLAMP );
	}
	@Override
	public Shader getShader () {
		return this.shader;
	}
}
