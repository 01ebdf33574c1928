/*
 * Supplies a Shader for CanvasPainter.setShader to attach to its paint.
 */
package app.graphics.net;

import android.graphics.Shader;

public interface ShaderProvider
{

	Shader getShader();
}
