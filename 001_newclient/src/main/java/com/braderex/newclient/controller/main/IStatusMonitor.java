package com.braderex.newclient.controller.main;

import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

/**
 *	Interface IStatusMonitor is implemented by objects listening for both
 *	property changes and state changes.
 */

interface IStatusMonitor extends PropertyChangeListener, ChangeListener{
}
