/*
 * Declares an empty package-private class with no members.
 */
package com.braderex.newclient.controller.policyengine;

class PolicyIntervalConfigureDialogController$1 {
}
