/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.braderex.newclient.view.eventfilter;

class EventFilterDialog$1 {
}
