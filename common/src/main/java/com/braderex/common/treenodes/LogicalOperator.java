package com.braderex.common.treenodes;

/**
 * The binary operators of expression trees.
 */
public enum LogicalOperator
{
	AND,
	OR
}
