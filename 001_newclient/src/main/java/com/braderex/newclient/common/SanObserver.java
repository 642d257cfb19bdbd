/*
 * Relays graph-source updates: it observes another Observable, takes that observable as its new
 * graph source and re-notifies its own observers with a tag string. update(Observable, arg) passes
 * the caller's arg through, while update(IGraphSource) always uses the layout tag. A "Performance"
 * arg replaces the source and forwards that same tag. Any other arg, including null, is reported
 * as LAYOUT_CHANGE. getGraphSource returns the most recently received source.
 */
package com.braderex.newclient.common;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.system.IGraphSource;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class SanObserver extends Observable implements Observer {

    /**
     * Null until the first update call arrives.
     */
    private IGraphSource _graphSource;

    protected Vector _vertexListeners = new Vector(10);

    public static String VERTEX_CHANGE = "VertexChange";

    public static String EDGE_CHANGE = "EdgeChange";

    public static String LAYOUT_CHANGE = "LayoutChange";

    public static String PROPERTY_CHANGE = "PropertyChange";

    private ArrayList _staleGuidList = new ArrayList();

    public void SanObserver() {
    }

    public void SanObserver(IGraphSource theGraphSource) {
        _graphSource = theGraphSource;
    }

    private void informPropertyChange() {
        // Observable.notifyObservers does nothing unless setChanged was called first, and it
        // clears the flag afterwards, so every notification needs this pairing.
        this.setChanged();
        this.notifyObservers(PROPERTY_CHANGE);
    }

    private void informVertexChange() {
        this.setChanged();
        this.notifyObservers(VERTEX_CHANGE);
    }

    private void informEdgeChange() {
        this.setChanged();
        this.notifyObservers(EDGE_CHANGE);
    }

    private void informAnyChange() {
        this.setChanged();
        this.notifyObservers(LAYOUT_CHANGE);
    }

    private void informOnRevalidation() {
    }


    // "Performance" updates only swap the graph source and notify with that tag;
    // everything else is reported as a layout change.
    private void setGraphSource(IGraphSource theGraphSource, Object arg) {
        // Throws ClassCastException if a notifier passes a non-String arg.
        String theArg = (String) arg;
        if (theArg != null && theArg.equals("Performance")) {
            this._graphSource = theGraphSource;
            this.setChanged();
            this.notifyObservers("Performance");
            return;
        }
        boolean firstTime = false;
        if (this._graphSource == null) {
            firstTime = true;
        }
        this._graphSource = theGraphSource;

        this.setChanged();
        this.notifyObservers(LAYOUT_CHANGE);

        this.informOnRevalidation();
    }

    public void observeVertexListChange(ArrayList vertexList) {

        for (int i = 0; i < vertexList.size(); i++) {
        }
    }

    public void observeAnyChange() {
    }

    public void observePropertyChange() {

    }

    public IGraphSource getGraphSource() {
        return this._graphSource;
    }

    public void update(IGraphSource gs) {
        Debug.println("SanObserver(gs) will do setGraphSource()");
        setGraphSource(gs, LAYOUT_CHANGE);
    }

    public void update(Observable o, Object arg) {
        Debug.println("SanObserver(gs, arg) will do setGraphSource()");
        // Requires every observed Observable to also implement IGraphSource, or this cast fails.
        setGraphSource((IGraphSource) o, arg);
    }
}
