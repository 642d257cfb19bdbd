package com.braderex.newclient.view.layout.rendering;

import com.braderex.newclient.view.layout.LayoutEngine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * The layout animator listens for and reacts to timer events.
 */
public class LayoutAnimator
    implements ILayoutAnimator
{
    /**
     * The engine which creates all the layout artifacts.
     */
    private LayoutEngine _layoutEngine;

    /**
     * Here the animation state is kept, true if animation is started, 
     * false otherwise.
     */
    private boolean _animationStarted;

    /**
     * The default setting initialized on the incrementer timer, in
     * milliseconds.
     */
    private static final int _DEFAULT_INCREMENTER_PERIOD = 140;

    /**
     * The default setting initialized on the rendering delay timer, in
     * milliseconds.
     */
    private static final int _DEFAULT_RENDERING_DELAY = 140;

    /**
     * A repeating timer, useful for incrementing the position of nodes during
     * incremental automatic re-layout.
     */
    private Timer _incrementerTimer =
        new Timer(_DEFAULT_INCREMENTER_PERIOD, null);

    /**
     * The rendering delay so that the animation is smooth.
     */
    private Timer _renderingDelayTimer =
        new Timer(_DEFAULT_RENDERING_DELAY, new _RenderingDelayListener());

    /**
    * The setting for the intervals in which the incrementer will increase
    * the progress.
    */
    private int _incrementTimerPeriodInMilliseconds = _DEFAULT_INCREMENTER_PERIOD;

    /**
     * The number of millisecond to pause rendering after a single position
     * adjustment for all visible nodes.
     */
    private int _renderingDelayInMillseconds = _DEFAULT_RENDERING_DELAY;

    /**
     * The painting completion listener.
     */
    private _PaintingCompleteListener _paintingCompleteListener;

    /**
     * Creates a new instance for the given layout engine.
     */
    public LayoutAnimator(LayoutEngine inLayoutEngine)
    {
        // set the layout engine for this layout animator
        _layoutEngine = inLayoutEngine;

        // stop incrementing
        _incrementerTimer.stop();

        // do not apply rendering delay
        _renderingDelayTimer.stop();

        // the timer only fires once for every cycle
        _renderingDelayTimer.setRepeats(false);
    }

    /**
     * Starts incrementer and rendering listeners.
     */
    public void startAnimation()
    {
        // A second start does nothing. Without this guard another painting-complete listener would
        // be added and the timers restarted, and stopAnimation would remove only the newest
        // listener.
        if (_animationStarted)
        {
            return;
        }

        // start the incrementer timer
        _incrementerTimer.restart();

        // start the rendering delay timer by listening for repaint after an
        // animation
        _paintingCompleteListener = new _PaintingCompleteListener();

        // add listener for every repaint
        _layoutEngine.getLayoutPanel().addPaintingCompleteListener(
            _paintingCompleteListener
        );

        // start timer
        _renderingDelayTimer.restart();

        // set the animation's started state
        _animationStarted = true;
    }

    /**
     * Stops incrementer and rendering listeners.
     */
    public void stopAnimation()
    {
        // stop incrementing
        _incrementerTimer.stop();

        // do not apply time
        _renderingDelayTimer.stop();

        // stop listening for repaints
        _layoutEngine.getLayoutPanel().removePaintingCompleteListener(
            _paintingCompleteListener
        );

        // reset the animation's started state
        _animationStarted = false;
    }

    /**
     * Sets the incrementer timer's period in milliseconds.
     *
     * @param inPeriodInMilliseconds
     *     The time after which an animation is fired.
     */
    public final void setIncrementTimerPeriod(int inPeriodInMilliseconds)
    {
        // The value is stored and applied to the incrementer timer.
        _incrementTimerPeriodInMilliseconds = inPeriodInMilliseconds;
        _incrementerTimer.setInitialDelay(inPeriodInMilliseconds);
        _incrementerTimer.setDelay(inPeriodInMilliseconds);
    }

    /**
     * Gets the incrementer timer's period in milliseconds.
     *
     * @return
     *     The time after which an animation is fired.
     */
    public final int getIncrementTimerPeriod()
    {
        return _incrementTimerPeriodInMilliseconds;
    }

    /**
     * Sets the pause, in milliseconds, to delay during rendering.
     *
     * @param inDelayInMilliseconds
     *     The rendering delay.
     */
    public final void setRenderingDelay(int inDelayInMilliseconds)
    {
        // The value is stored and applied to the rendering delay timer.
        _renderingDelayInMillseconds = inDelayInMilliseconds;
        _renderingDelayTimer.setInitialDelay(inDelayInMilliseconds);
        _renderingDelayTimer.setDelay(inDelayInMilliseconds);
    }

    /**
     * Gets the pause, in milliseconds, to delay during rendering.
     *
     * @return
     *     The rendering delay.
     */
    public final int getRenderingDelay()
    {
        return _renderingDelayInMillseconds;
    }

    /**
     * Dispatched a new action event every time the incrementer timer has
     * elapsed its delay time.
     *
     * @param inListener
     *     The action listener, listening for timer pauses.
     */
    public void addIncrementerListener(
        ActionListener  inListener
    )
    {
        // The incrementer timer is created without a listener, so the listeners added here are the
        // only ones it notifies. They are called once per period while the animation runs, on the
        // Swing event thread.
        _incrementerTimer.addActionListener(inListener);
    }

    /**
     * Removes an action listener attached to the incrementer listener.
     *
     * @param inListener
     *     The action listener, listening for timer pauses.
     */
    public void removeIncrementerListener(
        ActionListener  inListener
    )
    {
        _incrementerTimer.removeActionListener(inListener);
    }

    /**
     * A listener responsible for listening for component repainting and
     * restarting the rendering timer which causes a cycle. The resetting
     * of the timer is in response to the repainting.
     */
    private class _PaintingCompleteListener
        implements ActionListener
    {
        /**
         * Reset the rendering delay timer so after the paint event there
         * will be a delay before the paint event cycle. 
         */
        public void actionPerformed(ActionEvent inEvent)
        {
            // Restarting after each paint makes a cycle: the one-shot timer fires, its listener
            // repaints, and the finished paint restarts the timer. The delay counts from
            // the last paint, so a slow paint pushes the next refresh back rather than overlapping
            // it.
            _renderingDelayTimer.restart();
        }
    }

    /**
     * A listener responsible for repainting after the incremental repositioning
     * of a single node. This listener will fire a non-repeating, timed event
     * which forces a repainting of the component.
     */
    private class _RenderingDelayListener
        implements ActionListener
    {
        /**
         * Force the layout panel to refresh immediately.
         */
        public void actionPerformed(ActionEvent inEvent)
        {
            // refresh the mini map
            _layoutEngine.getLayoutPanel().forceMiniMapToRefresh(false);

            // the component needs to be repainted
            _layoutEngine.getLayoutMap().repaint();
        }
    }
}
