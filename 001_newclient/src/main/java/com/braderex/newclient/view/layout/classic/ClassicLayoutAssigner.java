package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.positioning.ILayoutAssigner;

/**
 * ClassicLayoutAssigner is the classic layout engine's implementation of
 * ILayoutAssigner.
 */
public class ClassicLayoutAssigner implements ILayoutAssigner
{
    


};
