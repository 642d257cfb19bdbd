/*
 * Marker for expressions that compare an attribute against a value; it adds no methods.
 */
package com.braderex.newclient.framework.xul.predicate;

public interface IRelationalExpression extends IExpression {
}
