/*
 * Controller contract giving its view, set up with parameters and finalized.
 */
package com.braderex.newclient.framework.xul;

public interface IController {

  public IView getView();

  public void initializeView(Parameters params);

  public void finalizeView();

}
