/*
 * An IView that adds a single operation to close the window.
 */
package com.braderex.newclient.framework.xul.window;

import com.braderex.newclient.framework.xul.IView;

public interface IWindow extends IView {
    void close();
}
