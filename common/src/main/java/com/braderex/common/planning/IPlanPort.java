package com.braderex.common.planning;

/**
 * One end of an edge, owned by a node.
 */
public interface IPlanPort
{
	public IPlanNode getNode();

	public IPlanEdge getEdge();

	/**
	 * @return the port at the other end of this port's edge.
	 */
	public IPlanPort getOtherPort();

	/**
	 * @return the node at the other end of this port's edge.
	 */
	public IPlanNode getOtherNode();

	/**
	 * @return the port number; negative when not assigned.
	 */
	public int getNumber();

	public void setNumber(int number);

	/**
	 * @return the label shown in place of the number, or null.
	 */
	public String getLabel();

	public int getType();

	/**
	 * @return the slot the port is drawn in on its node.
	 */
	public int getNubIndex();
}
