package com.samsung.vrbigscreen.ui.animations;

/**
 * Interface for animations that can be started, stopped and destroyed
 */
public interface IAnimation
{
	public void start();
	public void stop();
	/**
	 * Releases what the animation holds.
	 */
	public void destroy();
}
