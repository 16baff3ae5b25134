/*
 * Owns two OpenGL texture names and a tag; finalize releases both names.
 */
package com.elmedor.versailles3d;

import android.opengl.GLES20;

class TextureHandle {
	public int[] textureIds = new int[2];	
	String tag;

	public TextureHandle()
	{
		textureIds[0] = 0;
		textureIds[1] = 0;
	}
	
	public void finalize()
	{
		// glDeleteTextures ignores zero names, so an unused slot causes no error.
		GLES20.glDeleteTextures(2, textureIds, 0);
		
		textureIds[0] = 0;
		textureIds[1] = 0;
		
		tag = null;
	}
}
