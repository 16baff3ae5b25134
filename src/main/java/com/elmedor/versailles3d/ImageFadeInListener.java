/*
 * When the first animation run ends, puts the new drawable in the view and replays the same
 * Animation with an ImageFadeOutListener.
 */
package com.elmedor.versailles3d;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.ImageView;

class ImageFadeInListener implements Animation.AnimationListener
{
	final MainActivity activity;
	private final ImageView imageView;
	private final Drawable drawable;
	private final Animation animation;

	ImageFadeInListener(MainActivity activity, ImageView imageView, Drawable drawable, Animation animation)
	{
		this.activity = activity;
		this.imageView = imageView;
		this.drawable = drawable;
		this.animation = animation;
	}

	public void onAnimationEnd(Animation animation)
	{
		this.imageView.setImageDrawable(this.drawable);
		// The listener is swapped before restarting; otherwise this method would run again at the
		// end and repeat the cycle.
		this.animation.setAnimationListener(new ImageFadeOutListener(this));
		this.imageView.startAnimation(this.animation);
	}

	public void onAnimationRepeat(Animation animation)
	{
	}

	public void onAnimationStart(Animation animation)
	{
	}
}
