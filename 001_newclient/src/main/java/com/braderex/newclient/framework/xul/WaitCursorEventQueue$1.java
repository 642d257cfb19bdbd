/*
 * An empty package-private class that declares no fields, constructors or methods.
 */
package com.braderex.newclient.framework.xul;

class WaitCursorEventQueue$1 {
}
