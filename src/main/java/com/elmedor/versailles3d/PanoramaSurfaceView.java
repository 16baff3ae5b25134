package com.elmedor.versailles3d;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class PanoramaSurfaceView extends GLSurfaceView
{
	public PanoramaRenderer renderer;

	public PanoramaSurfaceView(Context context) {
		super(context);
		
		// Create an OpenGL ES 2.0 context.
		setEGLContextClientVersion(2);

		// Asks for 8-bit RGBA with 16-bit depth and 8-bit stencil. The context version and this
		// config must be set before setRenderer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setEGLConfigChooser(8, 8, 8, 8, 16, 8);

		// Set the Renderer for drawing on the GLSurfaceView
		renderer = new PanoramaRenderer(context);
		setRenderer(renderer);

		// Render the view only when there is a change in the drawing data
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
}
