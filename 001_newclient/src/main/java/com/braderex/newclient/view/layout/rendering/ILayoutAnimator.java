package com.braderex.newclient.view.layout.rendering;

import java.awt.event.ActionListener;

/**
 * An interface for starting and stopping the incrementer and rendering timers.
 */
public interface ILayoutAnimator
{
    /**
     * Start the incrementer and rendering timers.
     */
    public void startAnimation();

    /**
     * Stops the incrementer and rendering timers.
     */
    public void stopAnimation();

    /**
     * Sets the incrementer timer's period in milliseconds.
     *
     * @param inPeriodInMilliseconds
     *     The time after which an animation is fired.
     */
    public void setIncrementTimerPeriod(int inPeriodInMilliseconds);

    /**
     * Gets the incrementer timer's period in milliseconds.
     *
     * @return
     *     The time after which an animation is fired.
     */
    public int getIncrementTimerPeriod();

    /**
     * Sets the pause, in milliseconds, to delay during rendering.
     *
     * @param inDelayInMilliseconds
     *     The rendering delay.
     */
    public void setRenderingDelay(int inDelayInMilliseconds);

    /**
     * Gets the pause, in milliseconds, to delay during rendering.
     *
     * @return
     *     The rendering delay.
     */
    public int getRenderingDelay();

    /**
     * Dispatched a new action event every time the incrementer timer has
     * elapsed its delay time.
     *
     * @param inListener
     *     The action listener, listening for timer pauses.
     */
    public void addIncrementerListener(
        ActionListener  inListener
    );

    /**
     * Removes an action listener attached to the incrementer listener.
     *
     * @param inListener
     *     The action listener, listening for timer pauses.
     */
    public void removeIncrementerListener(
        ActionListener  inListener
    );
}
