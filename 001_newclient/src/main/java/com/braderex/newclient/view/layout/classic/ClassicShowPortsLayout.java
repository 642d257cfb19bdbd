package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.positioning.IShowPortsLayout;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.PlaceHolderNode;
import com.braderex.newclient.view.layout.positioning.PortKey;
import com.braderex.newclient.view.layout.positioning.grid.GeneratorAtCenterGrid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The classic showPorts layout is large algorithm that recomputes the PortLocations when the showPorts flag changes in the LayoutEngine.
 *
 */
public class ClassicShowPortsLayout implements IShowPortsLayout {
	// Note that everything is relative to the row we want the generator to appear.
	private Node _generator;
	private GeneratorAtCenterGrid _grid;

	// The following four are built and modified through the calls to _compute...
	private Collection _childrenLinks;
	private Collection _nonChildrenLinks;
	private ArrayList _orderedNonChildrenLinksOnTheRight;
	private ArrayList _orderedNonChildrenLinksOnTheLeft;

	private Collection _placeHolderNodes;

	public void layout(Node inNode, boolean inShowPorts) {
		_generator = inNode;
		// The parent's layout must be a GeneratorAtCenterGrid, otherwise this cast throws
		// ClassCastException.
		_grid = (GeneratorAtCenterGrid) inNode.getParentNode().getLayout();

		if (inShowPorts == false) {
			Collection ports = _generator.getPorts();
			Iterator portIterator = ports.iterator();
			while (portIterator.hasNext()) {
				ClassicPortLocation port = ((ClassicPortLocation) portIterator.next());
				// Integer.MIN_VALUE marks a port as unplaced, and _getTopPortLocation skips such
				// ports.
				port.setRowIndex(Integer.MIN_VALUE);
			}

			// Remove placeholder nodes.
			_grid.removePlaceHolderNodes();
			return;
		}

		// Compute the local linked structures.
		// 1. Computes for each port whether it is a child or a non-child port of the Generator.
		_computeChildrenLinksAndNonChildrenLinks();
		// 2. Built the ordered lists for the non-child ports on the left and the right of the generator.
		_computeOrderedListsOfNonChildrenLinks();

		// This list is rebuilt on each call and collects the placeholders created in this pass.
		_placeHolderNodes = new ArrayList();
		// Child ports are placed first because the non-child passes probe around their rows. Left
		// runs before right, and the icon placeholder comes last because it reads the final top
		// ports of both sides.
		_layoutChildrenPortLocations();
		boolean left = true;
		_layoutPortLocations(_orderedNonChildrenLinksOnTheLeft, left);
		_layoutPortLocations(_orderedNonChildrenLinksOnTheRight, !left);
		_addPlaceHolderNodeForIconIfNeeded();
	}

	public void layoutOnePortInCell(Node inNode, boolean inShowPorts) {
		final int UNDETERMINED 	= 26;
		final int LEFT_HALF 	= 29;
		final int RIGHT_HALF 	= 30;

		if (inShowPorts == false) {
			return;
		}

		Collection links = inNode.getLinks();

		// Only nodes with exactly one real port are handled; all other nodes are left unchanged.
		if (inNode.getRealPortCount() != 1) {
			return;
		}

		// There should only be one non-childPort and it should be put in the right half or the left half of the generator.
		Link link = null;
		for (Iterator linkIterator = links.iterator(); linkIterator.hasNext();) {
			link = (Link) linkIterator.next();
			// The first link whose port key is not a PortKey is used. If there is none, the last
			// link iterated is kept.
			if ((inNode.getPort(link).getKey() instanceof PortKey) == false) {
				break;
			}
		}

		Node otherNode = link.getOtherNode(inNode);
		Node commonAncestor = otherNode.getFirstCommonAncestor(inNode);
		int ancestryIndex = inNode.getAncestryIndex(commonAncestor) - 1;

		int horizontalHalf = UNDETERMINED;
		for (; ancestryIndex >= 0; --ancestryIndex) {
			Node otherAncestorNode = otherNode.getAncestorNode(ancestryIndex);
			Node inAncestorNode = inNode.getAncestorNode(ancestryIndex);

			if (otherAncestorNode.getLogicalPosition().x < inAncestorNode.getLogicalPosition().x) {
				horizontalHalf = LEFT_HALF;
				break;
			}
			else if (otherAncestorNode.getLogicalPosition().x > inAncestorNode.getLogicalPosition().x) {
				horizontalHalf = RIGHT_HALF;
				break;
			}
		}

		if (horizontalHalf == UNDETERMINED) {
			// Identical ancestors.
			horizontalHalf = RIGHT_HALF;
		}

		ClassicPortLocation port = (ClassicPortLocation) inNode.getPort(link);

		if (horizontalHalf == LEFT_HALF) {
			port.setLeft(true);
		}
		else {
			port.setLeft(false);
		}
	}

	private void _computeChildrenLinksAndNonChildrenLinks() {
		_childrenLinks = new ArrayList();
		_nonChildrenLinks = new ArrayList();

		Collection links = _generator.getLinks();
		Iterator linkIterator = links.iterator();
		while (linkIterator.hasNext()) {
			Link link = (Link) linkIterator.next();
			// Links that do not touch the generator are skipped.
			if ((link.getNode1() != _generator) && (link.getNode2() != _generator)) {
				continue;
			}

			Node otherNode = link.getOtherNode(_generator);
			// A link is a child link when its other node's parent is the grid's owner node. All
			// other links are non-child links and are placed left or right by ancestry.
			if (otherNode.getParentNode() == _grid.getOwnerNode()) {
				_childrenLinks.add(link);
			}
			else {
				_nonChildrenLinks.add(link);
			}
		}
	}

	private void _computeOrderedListsOfNonChildrenLinks() {
		// These markers are only compared with ==, so their values only need to differ.
		final int UNDETERMINED 	= 26;
		final int LEFT_HALF 	= 29;
		final int RIGHT_HALF 	= 30;

		ArrayList nonChildrenLinksOnTheLeft = new ArrayList();
		ArrayList nonChildrenLinksOnTheRight = new ArrayList();

		for (Iterator nonChildLinkIterator = _nonChildrenLinks.iterator(); nonChildLinkIterator.hasNext();) {
			Link nonChildLink = (Link) nonChildLinkIterator.next();

			Node otherNode = nonChildLink.getOtherNode(_generator);
			Node commonAncestor = otherNode.getFirstCommonAncestor(_generator);

			// Comparison starts one level below the first common ancestor. The ancestors of both
			// nodes at the same index are compared, moving down to index 0, and the first
			// differing logical x decides the side. For example, a common ancestor at index 3
			// compares indices 2, 1 and 0.
			int ancestryIndex = _generator.getAncestryIndex(commonAncestor) - 1;

			int horizontalHalf = UNDETERMINED;
			for (; ancestryIndex >= 0; --ancestryIndex) {
				Node nonChildAncestorNode = otherNode.getAncestorNode(ancestryIndex);
				Node generatorAncestorNode = _generator.getAncestorNode(ancestryIndex);

				if (nonChildAncestorNode.getLogicalPosition().x < generatorAncestorNode.getLogicalPosition().x) {
					horizontalHalf = LEFT_HALF;
					break;
				}
				else if (nonChildAncestorNode.getLogicalPosition().x > generatorAncestorNode.getLogicalPosition().x) {
					horizontalHalf = RIGHT_HALF;
					break;
				}
			}

			if (horizontalHalf == UNDETERMINED) {
				// Identical ancestors.
				horizontalHalf = RIGHT_HALF;
			}

			if (horizontalHalf == RIGHT_HALF) {
				nonChildrenLinksOnTheRight.add(nonChildLink);
			}
			else {
				nonChildrenLinksOnTheLeft.add(nonChildLink);
			}
		}

		_orderedNonChildrenLinksOnTheLeft = _orderListOfNonChildrenLinksFromTopToBottom(nonChildrenLinksOnTheLeft);
		_orderedNonChildrenLinksOnTheRight = _orderListOfNonChildrenLinksFromTopToBottom(nonChildrenLinksOnTheRight);
	}

	private ArrayList _orderListOfNonChildrenLinksFromTopToBottom(ArrayList inNonChildrenLinks) {
		ArrayList orderedList = new ArrayList();

		for (Iterator nonChildLinkIterator = inNonChildrenLinks.iterator(); nonChildLinkIterator.hasNext();) {
			Link link = (Link) nonChildLinkIterator.next();
			boolean linkInserted = false;

			Node otherNode = link.getOtherNode(_generator);
			Node commonAncestor = otherNode.getFirstCommonAncestor(_generator);
			int linkAncestryIndex = _generator.getAncestryIndex(commonAncestor) - 1;

			for (int orderedLinkIndex = 0; orderedLinkIndex < orderedList.size(); ++orderedLinkIndex) {
				int ancestryIndex = linkAncestryIndex;
				Link orderedLink = (Link) orderedList.get(orderedLinkIndex);

				Node orderedNode = orderedLink.getOtherNode(_generator);
				Node orderedCommonAncestor = orderedNode.getFirstCommonAncestor(_generator);
				int orderedAncestorAncestryIndex = _generator.getAncestryIndex(orderedCommonAncestor) -  1;

				// A smaller orderedAncestorAncestryIndex means the listed link shares a closer
				// ancestor with the generator. The new link goes before it only if, at the first
				// level where its ancestor and the generator's differ in y, its own ancestor has
				// the smaller y.
				if (orderedAncestorAncestryIndex < ancestryIndex) {
					// Found an node that's more related to the generator.
					// Find where to put the new node in the list before orderedLink.

					for ( ; ancestryIndex >= 0; --ancestryIndex) {
						Node ancestor = otherNode.getAncestorNode(ancestryIndex);
						Node generatorAncestor = _generator.getAncestorNode(ancestryIndex);

						if (ancestor.getLogicalPosition().y < generatorAncestor.getLogicalPosition().y) {
							orderedList.add(orderedLinkIndex, link);
							linkInserted = true;
							break;
						}
						else if (ancestor.getLogicalPosition().y > generatorAncestor.getLogicalPosition().y) {
							break;
						}
					}

					if (linkInserted) {
						break;
					}
				}
				else if (orderedAncestorAncestryIndex == ancestryIndex) {
					// Check worthiness value at this level.
					for (; ancestryIndex >= 0; --ancestryIndex) {
						Node ancestor = otherNode.getAncestorNode(ancestryIndex);
						Node orderedAncestor = orderedNode.getAncestorNode(ancestryIndex);

						// With the same common ancestor, the first level where the two other
						// nodes' ancestors differ in y decides, and the smaller y goes first.
						if (ancestor.getLogicalPosition().y < orderedAncestor.getLogicalPosition().y) {
							orderedList.add(orderedLinkIndex, link);
							linkInserted = true;
							break;
						}
						else if (ancestor.getLogicalPosition().y > orderedAncestor.getLogicalPosition().y) {
							break;
						}
					}

					if (linkInserted) {
						break;
					}
				}
				else {

					for ( ; orderedAncestorAncestryIndex >= 0; --orderedAncestorAncestryIndex) {
						Node orderedAncestor = orderedNode.getAncestorNode(orderedAncestorAncestryIndex);
						Node generatorAncestorNode = _generator.getAncestorNode(orderedAncestorAncestryIndex);

						// Here the listed link's common ancestor is farther away. The new link
						// goes before it when, at the first differing level, the listed node's
						// ancestor has a larger y than the generator's.
						if (orderedAncestor.getLogicalPosition().y > generatorAncestorNode.getLogicalPosition().y) {
							orderedList.add(orderedLinkIndex, link);
							linkInserted = true;
							break;
						}
						else if (orderedAncestor.getLogicalPosition().y < generatorAncestorNode.getLogicalPosition().y) {
							break;
						}
					}

					if (linkInserted) {
						break;
					}
				}

				// TODO: sort on worthiness value when ancestors are the same.
			}

			// Links that no rule placed earlier are appended, so ties keep their input order.
			if (!linkInserted) {
				// Not preceded by a more worthy link. Put it at the end of the list.
				orderedList.add(link);
			}
		}

		return orderedList;
	}

	private void _layoutChildrenPortLocations() {
		for (Iterator childLinkIterator = _childrenLinks.iterator(); childLinkIterator.hasNext();) {
			Link childlink = (Link) childLinkIterator.next();
			ClassicPortLocation portLocationToLayout = (ClassicPortLocation) _generator.getPort(childlink);

			Node otherNode = childlink.getOtherNode(_generator);
			// A child port takes the child's row. The sign of the column sets the side, and |x| >
			// 1 puts the port between rows. For example, x = -2 gives left and between rows, x = 1
			// gives right and on a row, and x = 0 gives right.
			portLocationToLayout.setRowIndex(otherNode.getLogicalPosition().y);
			int columnIndex = otherNode.getLogicalPosition().x;

			if (columnIndex < 0) {
				portLocationToLayout.setLeft(true);
			}
			else {
				portLocationToLayout.setLeft(false);
			}

			if (Math.abs(columnIndex) > 1) {
				portLocationToLayout.setBetweenRows(true);
			}
			else {
				portLocationToLayout.setBetweenRows(false);
			}
		}
	}

	private void _layoutPortLocationsStartingFromPositionZero(ArrayList inOrderedLinkList, boolean inLeft, boolean inUp) {
		int currentRowIndex = 0;
		Node placeHolderNode = null;
		boolean isBetweenRows = false;

		int firstLinkIndex = 0;
		int lastLinkIndexFlag = inOrderedLinkList.size();
		if (inUp == true) {
			firstLinkIndex = inOrderedLinkList.size() - 1;
			lastLinkIndexFlag = -1;
		}

		int nonChildrenLinkIndex = firstLinkIndex;

		while (nonChildrenLinkIndex != lastLinkIndexFlag) {
			boolean incrementPosition;
			Link link = (Link) inOrderedLinkList.get(nonChildrenLinkIndex);
			ClassicPortLocation portLocationToLayout = (ClassicPortLocation) _generator.getPort(link);
			// The link's own port is parked at Integer.MIN_VALUE first, so the slot scan never
			// sees it as taking a slot and _getTopPortLocation skips it.
			portLocationToLayout.setRowIndex(Integer.MIN_VALUE);

			incrementPosition = true;
			isBetweenRows = false;

			// Each pass either probes one more slot or, when incrementPosition is false on entry,
			// moves to the next link and leaves. The continue after a port is placed and the end
			// of both placeholder branches return here, so each link is placed once.
			while (true) {
				if (incrementPosition == false) {
					if (inUp) {
						--nonChildrenLinkIndex;
					}
					else {
						++nonChildrenLinkIndex;
					}
					break;
				}

				incrementPosition = false;
				Collection portLocations = _generator.getPorts();
				Iterator portLocationIterator = portLocations.iterator();
				while (portLocationIterator.hasNext()) {
					ClassicPortLocation currentPortLocation = (ClassicPortLocation) portLocationIterator.next();
					// Together the two side tests mean isLeft() == inLeft. A slot is taken only by
					// a port on the same side with the same row and the same betweenRows flag.
					if ((currentPortLocation.isLeft() == false || inLeft) &&
						(currentPortLocation.isLeft() == true || !inLeft) &&
						currentPortLocation.getRowIndex() == currentRowIndex &&
						currentPortLocation.isBetweenRows() == isBetweenRows) {
						incrementPosition = true;
						break;
					}
				}

				// Slots are tried as (row, betweenRows) pairs. Going up the order is (0,false),
				// (-1,true), (-1,false), (-2,true); going down it is (0,false), (1,true),
				// (1,false), (2,true).
				if (incrementPosition) {
					// Need at least another level to place it before.
					if (inUp) {
						if (isBetweenRows) {
							isBetweenRows = false;
						}
						else {
							isBetweenRows = true;
							currentRowIndex--;
						}
					}
					else {
						if (isBetweenRows) {
							isBetweenRows = false;
						}
						else {
							isBetweenRows = true;
							currentRowIndex++;
						}
					}

					continue;
				}

				// Yippee! The PortLocation is ready to roll! But wait...
				// Would that go before a child of the same side or before (up condition) an upper port of the same side?
				// For now we won't handle the condition in inLeft since we need to be careful not to change
				// the position of the links on the topmost position of the generator (on the right side if not left)
				ClassicPortLocation previousTopPortLocation = _getTopPortLocation(inLeft);
				ClassicPortLocation previousBottomPortLocation = _getBottomPortLocation(inLeft);

				portLocationToLayout.setRowIndex(currentRowIndex);
				portLocationToLayout.setBetweenRows(isBetweenRows);
				portLocationToLayout.setLeft(inLeft);

				// If there is a child linking link on the side above then we need to add a placeHolderNode.
				if (inUp) {
					ClassicPortLocation otherTopPortLocation = _getTopPortLocation(!inLeft);
					// A placeholder is added only when the new row is smaller than the top row of
					// both sides and is not 0. Otherwise continue goes back to the loop head,
					// which moves on to the next link. previousTopPortLocation was read before
					// this port was set, so it reflects only the ports placed earlier.
					if ((previousTopPortLocation != null && currentRowIndex >= previousTopPortLocation.getRowIndex()) ||
						(otherTopPortLocation != null && currentRowIndex >= otherTopPortLocation.getRowIndex()) ||
						currentRowIndex == 0) {
						continue;
					}

					// Need PlaceHolderNode.
					placeHolderNode = new PlaceHolderNode(_generator.getLayoutEngine());
					_placeHolderNodes.add(placeHolderNode);
					_grid.putNodeInCell(placeHolderNode, _grid.createCell(currentRowIndex, 0));
				}
				else {
					ClassicPortLocation otherBottomPortLocation = _getBottomPortLocation(!inLeft);
					// This mirrors the up case. A placeholder goes into column 0 only when the new
					// row is larger than the bottom row of both sides and is not 0.
					if ((previousBottomPortLocation != null && currentRowIndex <= previousBottomPortLocation.getRowIndex()) || (otherBottomPortLocation != null && currentRowIndex <= otherBottomPortLocation.getRowIndex()) || currentRowIndex == 0) {
						continue;
					}

					// Need PlaceHolderNode.
					placeHolderNode = new PlaceHolderNode(_generator.getLayoutEngine());
					_placeHolderNodes.add(placeHolderNode);
					_grid.putNodeInCell(placeHolderNode, _grid.createCell(currentRowIndex, 0));
				}
			}
		}
	}

	void _layoutPortLocations(ArrayList inOrderedLinkList, boolean inLeft) {
		ClassicPortLocation bottomPortLocation = _getBottomPortLocation(inLeft);
		ClassicPortLocation topPortLocation = _getTopPortLocation(inLeft);
		boolean inUp = false;

		// The greatest row on this side is negative, so every port on this side has a negative row
		// and all links are laid out toward smaller rows.
		if (bottomPortLocation != null && bottomPortLocation.getRowIndex() < 0) {
			// TODO: if a child port of the same side is found, for skip...
			inUp = true;
			_layoutPortLocationsStartingFromPositionZero(inOrderedLinkList, inLeft, inUp);
		}
		else if (topPortLocation != null && topPortLocation.getRowIndex() > 0) {
			// TODO: if a child port of the same side is found, forget it...
			_layoutPortLocationsStartingFromPositionZero(inOrderedLinkList, inLeft, inUp);
		}
		else {
			// Divide the ports equally at the top and the bottom and compute each side separately.
			Link link = null;
			// For 5 links lastTopIndex is 1, so links 0 and 1 go to topList and links 2 to 4 go to
			// bottomList. With one link lastTopIndex is -1 and all links go to bottomList. An
			// empty list gives two empty passes.
			int lastTopIndex = (inOrderedLinkList.size() / 2) - 1; // if 5 => 1, if 6 => 2.

			ArrayList topList = new ArrayList();
			inUp = true;
			int nonChildrenLinkIndex;
			for (nonChildrenLinkIndex = 0; nonChildrenLinkIndex <= lastTopIndex; ++nonChildrenLinkIndex) {
				link = (Link) inOrderedLinkList.get(nonChildrenLinkIndex);
				topList.add(nonChildrenLinkIndex, link);
			}
			// With inUp true, topList is walked from its last element, so the link nearest the
			// split gets the slot closest to row 0.
			_layoutPortLocationsStartingFromPositionZero(topList, inLeft, inUp);

			ArrayList bottomList = new ArrayList();
			inUp = false;
			for ( ; nonChildrenLinkIndex < inOrderedLinkList.size(); ++nonChildrenLinkIndex) {
				link = (Link) inOrderedLinkList.get(nonChildrenLinkIndex);
				// This index always equals bottomList's current size, so the call appends in
				// order.
				bottomList.add((nonChildrenLinkIndex - lastTopIndex - 1), link);
			}

			// This runs after the top pass. If the top pass took (0,false), the first bottom link
			// starts at (1,true).
			_layoutPortLocationsStartingFromPositionZero(bottomList, inLeft, inUp);
		}
	}

	// A bottom port is the most lower bound and it's fairly complicated. We first take the port locations that
	// are negative indexed (which are below the 0 index). We search for the lowest row index and favor
	// the portLocation that are on the top row(row lower that the middle row). We also favor
	// the topLocation above the other ones. In other words, with the row indexes first and then column index.
	//
	//        -3 -10 1 3
	//	  	   \ \ | / /
	//	    	\ \|/ /
	//				-2
	//
	// Here we don't need to care about a comparison between a bottomPort that would be above
	// the generator (a positive index above the 0) since it is ignored where comparisons are done.

	private ClassicPortLocation _getBottomPortLocation(boolean inLeft) {
		ClassicPortLocation bottomPortLocation = null;
		int bottomRowIndex = Integer.MIN_VALUE;
		boolean betweenRows = false;

		Collection portLocations = _generator.getPorts();
		Iterator portLocationIterator = portLocations.iterator();
		while (portLocationIterator.hasNext()) {
			ClassicPortLocation portLocation = (ClassicPortLocation) portLocationIterator.next();

			if (portLocation.isLeft() != inLeft) {
				continue;
			}

			// Ignore non placed links.
			if (portLocation.getRowIndex() == Integer.MIN_VALUE) {
				continue;
			}

			// Bottom comparison here.
			if (portLocation.getRowIndex() > bottomRowIndex) {
				bottomPortLocation = portLocation;
				bottomRowIndex = portLocation.getRowIndex();
				betweenRows = portLocation.isBetweenRows();
			}
			else if (portLocation.getRowIndex() == bottomRowIndex) {
				// Favor off center port but no favoritism between on-center ports.
				if (bottomRowIndex < 0 && portLocation.isBetweenRows()) {
					bottomPortLocation = portLocation;
					bottomRowIndex = portLocation.getRowIndex();
					betweenRows = portLocation.isBetweenRows();
				}
				else if (bottomRowIndex >= 0 && (!portLocation.isBetweenRows())) {
					// Favor on-center port but no favoritism between off-center ports.
					bottomPortLocation = portLocation;
					bottomRowIndex = portLocation.getRowIndex();
					betweenRows = portLocation.isBetweenRows();
				}
			}
		}

		return bottomPortLocation;
	}

	// A top port is the most upper bound and it's also fairly complicated. We first take the port locations that
	// are positive indexed (which are above the 0 index). We search for the highest row index and favor
	// the portLocation that are on the bottom row(row higher that the middle row). We also favor
	// the off-center port above the ports located at center. In other words, with the row indexes first and
	//
	//        -2
	//	  	   /
	//	    	/|\
	//             / | \
	//			-3 -1 0 1 3
	//
	// Here we don't need to care about a comparison between a topPort that would be below
	// the generator(a negative index under the 0).

	private ClassicPortLocation _getTopPortLocation(boolean inLeft) {
		ClassicPortLocation topPortLocation = null;
		int topRowIndex = Integer.MAX_VALUE;
		boolean betweenRows = true;

		Collection portLocations = _generator.getPorts();
		Iterator portLocationIterator = portLocations.iterator();
		while (portLocationIterator.hasNext()) {
			ClassicPortLocation portLocation = (ClassicPortLocation) portLocationIterator.next();

			if (portLocation.isLeft() != inLeft) {
				continue;
			}

			// Ignore non placed links.
			if (portLocation.getRowIndex() == Integer.MIN_VALUE) {
				continue;
			}

			// Top comparison here.
			if (portLocation.getRowIndex() < topRowIndex) {
				topPortLocation = portLocation;
				topRowIndex = portLocation.getRowIndex();
				betweenRows = portLocation.isBetweenRows();
			}
			else if (portLocation.getRowIndex() == topRowIndex) {
				// Favor above center port but no favoritism between on-center ports.
				if (topRowIndex < 0 && (!(portLocation.isBetweenRows()))) {
					topPortLocation = portLocation;
					topRowIndex = portLocation.getRowIndex();
					betweenRows = portLocation.isBetweenRows();
				}
				else if (topRowIndex > 0 && portLocation.isBetweenRows()) {
					// Favor below center port but no favoritism between off-center ports.
					topPortLocation = portLocation;
					topRowIndex = portLocation.getRowIndex();
					betweenRows = portLocation.isBetweenRows();
				}
			}
		}

		return topPortLocation;
	}

	// Add a top placeholder node above the level of line th top most port.
	void _addPlaceHolderNodeForIconIfNeeded() {
		boolean needToAddPlaceHolderNodeForIcon = false;
		ClassicPortLocation topPortLocation = null;
		int leftTopRowIndex 	= Integer.MAX_VALUE;
		int rightTopRowIndex 	= Integer.MAX_VALUE;

		boolean left = true;
		ClassicPortLocation leftTopPortLocation 	= _getTopPortLocation(left);
		if (leftTopPortLocation != null) {
			leftTopRowIndex = leftTopPortLocation.getRowIndex();
		}
		ClassicPortLocation rightTopPortLocation = _getTopPortLocation(!left);
		if (rightTopPortLocation != null) {
			rightTopRowIndex = rightTopPortLocation.getRowIndex();
		}

		if (leftTopPortLocation == null && rightTopPortLocation == null) {
			return;
		}

		// Find the most top port between the right and the left.
		if (leftTopRowIndex < rightTopRowIndex) {
			topPortLocation = leftTopPortLocation;
		}
		else if (leftTopRowIndex > rightTopRowIndex) {
			topPortLocation = rightTopPortLocation;
		}
		else {
			// Same row index, favor center above. Before the center it will be the right one. After the center the left one.
			if (leftTopRowIndex <= 0) {
				// On equal rows at 0 or below, the left port wins only if it is on a row. At
				// positive rows it wins only if it is between rows.
				if (leftTopPortLocation.isBetweenRows() == false) {
					topPortLocation = leftTopPortLocation;
				}
				else {
					topPortLocation = rightTopPortLocation;
				}
			}
			else {
				if (leftTopPortLocation.isBetweenRows() == true) {
					topPortLocation = leftTopPortLocation;
				}
				else {
					topPortLocation = rightTopPortLocation;
				}
			}
		}

		// Add the placeholder icon node now that we know the port that's the most top port.
		if (topPortLocation.getRowIndex() > 0) {
			// Port above center port. We hence would expect a start above.
			if (topPortLocation.isBetweenRows()) {
				// The icon placeholder is needed when the top port is between rows at a positive
				// row, or on a row at row 0 or below.
				needToAddPlaceHolderNodeForIcon = true;
			}
		}
		else {
			// Port below center port. We hence would expect starts without line above.
			if (!topPortLocation.isBetweenRows()) {
				needToAddPlaceHolderNodeForIcon = true;
			}
		}

		if (needToAddPlaceHolderNodeForIcon) {
			// Add a place holder node
			PlaceHolderNode iconPlaceHolderNode = new PlaceHolderNode(_generator.getLayoutEngine());
			_placeHolderNodes.add(iconPlaceHolderNode);

			// The placeholder goes in column 0, one row index below the smallest top row. For
			// example, tops at -2 and -1 put it at row -3.
			int topRowIndex = Math.min(leftTopRowIndex, rightTopRowIndex);
			_grid.putNodeInCell(iconPlaceHolderNode, _grid.createCell(topRowIndex - 1, 0));
		}
	}
}
