/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.braderex.newclient.view.zoning;

class ZoneMemberDialog$1 {
}
