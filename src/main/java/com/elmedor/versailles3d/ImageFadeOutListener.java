/*
 * Finishes the image change started by ImageFadeInListener: when the replayed animation ends, it
 * reapplies the activity's mapScale and centre point to mapZoomer through the parent listener.
 */
package com.elmedor.versailles3d;

import android.view.animation.Animation;

class ImageFadeOutListener implements Animation.AnimationListener
{
    final ImageFadeInListener parent;

    ImageFadeOutListener(ImageFadeInListener parent)
    {
        this.parent = parent;
    }

    public void onAnimationEnd(Animation animation)
    {
        this.parent.activity.mapZoomer.setScale(this.parent.activity.mapScale,this.parent.activity.centerX,this.parent.activity.centerY,false);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
