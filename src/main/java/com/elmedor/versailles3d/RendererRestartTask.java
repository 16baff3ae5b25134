/*
 * Frees the renderer's textures and cycles the surface view through pause and resume on a worker
 * thread; loadPanorama starts it after storing the new room id.
 */
package com.elmedor.versailles3d;

class RendererRestartTask implements Runnable
{
    final PanoramaActivity ctx;

    RendererRestartTask(PanoramaActivity panoramaActivity)
    {
        ctx = panoramaActivity;
    }

    @Override
    public void run()
    {
        PanoramaActivity.panoramaView.renderer.releaseTextures();
        PanoramaActivity.panoramaView.onPause();
        PanoramaActivity.panoramaView.onResume();
    }
}
