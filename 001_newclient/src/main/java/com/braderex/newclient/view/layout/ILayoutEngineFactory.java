/*
 * Supplies a LayoutEngine and accepts its domain, LayoutMap and resource loader, with paired calls
 * around mini-map drawing.
 */
package com.braderex.newclient.view.layout;

public interface ILayoutEngineFactory
{
  LayoutEngine getLayoutEngine();

  void setDomain(String inDomain);
  void configureLayoutMap(LayoutMap inLayoutMap);
  void setResourceLoader(ILayoutEngineResourceLoader inLoader);

  void configureLayoutEngineForMiniMapDrawing();
  void resetLayoutEngineAfterMiniMapDrawing();
}
