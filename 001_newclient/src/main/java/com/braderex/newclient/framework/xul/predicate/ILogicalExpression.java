/*
 * Marker for expressions that combine other expressions; it adds no methods.
 */
package com.braderex.newclient.framework.xul.predicate;

public interface ILogicalExpression extends IExpression {
}
