/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.braderex.newclient.view.license;

class HyperLinkInvoker$1 {
}
