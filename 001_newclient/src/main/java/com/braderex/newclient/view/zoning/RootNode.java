/*
 * Holds a display name and returns it as its string form.
 */
package com.braderex.newclient.view.zoning;

class RootNode {
    private String name;

    public RootNode(String name) {
	this.name = name;
    }

    public String toString() {
	return name;
    }
}
