/*
 * Routes a link between two nodes placed in nested grid layouts as a GeneralPath of straight legs
 * joined by rounded corners. computeLinkPath finds, for each end node, the ancestor whose parent
 * grid is shared with the other end, then picks the aligned or the generic strategy. Both
 * strategies run the same order: start at end point 1, climb out of each enclosing grid up to the
 * first top ancestor, cross the shared grid, build the climb from end point 2 as a separate path,
 * append it reversed, and finish at end point 2. Instance fields carry the pending corner point
 * and the direction of the current leg from one step to the next, so the steps must run in that
 * order. Links whose multiplicity exceeds one get a rounded cap drawn at each end.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.ILinkRouter;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.SegmentDirection;
import com.braderex.newclient.view.layout.positioning.grid.Grid;

import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

/**
 * Each computeLinkPath call overwrites all the per-link fields below, so one instance routes one
 * link at a time.
 */
public class ClassicLinkRouter implements ILinkRouter {
    private GeneralPath _path;
    private Link _link;

    private Node _endNode1;
    private Node _endNode2;
    private Point _endPoint1;
    private Point _endPoint2;

    private Node _topNonCommonAncestor1;
    private Node _topNonCommonAncestor2;

    /**
     * Corner the path is heading for but has not drawn yet. The segment helpers stop the straight
     * line one curvature radius short of it and round the corner there, so the pending leg is only
     * emitted at the next turn.
     */
    private Point _latentPoint;
    /**
     * Orientation and sign (+1 toward larger coordinates) of the leg currently being extended
     * toward _latentPoint.
     */
    private boolean _nextSegmentVertical;
    private int _nextSegmentSign;

    /**
     * Set by _startThePath; the climbs out of both top ancestors take their first orientation from
     * it, so it must be set before they run.
     */
    private SegmentDirection _firstSegmentDirection;
    private SegmentDirection _lastSegmentDirection;

    /**
     * Radius of every rounded corner, and the half width of the cap drawn for links with
     * multiplicity above one.
     */
    private int _curvatureRadius = _DEFAULT_CURVATURE_RADIUS;
    private int _multipleConnectionOffset = _DEFAULT_MULTIPLE_CONNECTION_OFFSET;

    private static final int _DEFAULT_CURVATURE_RADIUS = 9;
    private static final int _DEFAULT_MULTIPLE_CONNECTION_OFFSET = 4;

    /**
     * Returns an empty path when the grid holding the top ancestors is collapsed, and a path with
     * no segments when the aligned strategy sees identical end points.
     */
    public GeneralPath computeLinkPath(Link inLink) {
        if (inLink == null) {
            // Only logs; execution continues with the same argument.
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                          "Null parameter in ClassicLinkRouter.computeLinkPath()");
        }
        _link = inLink;
        _endNode1 = _link.getNode1();
        _endNode2 = _link.getNode2();
        _endPoint1 = _link.getEndPoint1();
        _endPoint2 = _link.getEndPoint2();

        // Each call gives the ancestor on that end's side; the parent of the first one is used
        // below as the common ancestor whose grid holds both.
        _topNonCommonAncestor1 = _endNode1.getTopNonCommonAncestor(_endNode2);
        _topNonCommonAncestor2 = _endNode2.getTopNonCommonAncestor(_endNode1);

        // A fresh path per call, so nothing from an earlier link leaks in.
        _path = new GeneralPath(Path2D.WIND_EVEN_ODD);
        // Aliases the link's own end point; the climbing code replaces it with a new Point before
        // mutating any coordinate.
        _latentPoint = _endPoint1;

        if (!_topNonCommonAncestor1.getParentNode().isExpanded()) {
            return _path;
        }

        // The aligned strategy handles end points sharing a row or column, or top ancestors
        // sharing a logical row or column; everything else uses the generic detour search.
        if (_areTopNonCommonAncestorsAligned()) {
            _createPathForAlignedTopNonCommonAncestors();
        } else {
            _createGenericPath();
        }
        return _path;
    }

    private boolean _areTopNonCommonAncestorsAligned() {

        // Exact pixel alignment of the end points counts as aligned even when the logical grid
        // cells differ.
        if (_endPoint1.x == _endPoint2.x || _endPoint1.y == _endPoint2.y) {
            return true;
        }

        if (_topNonCommonAncestor1.getLogicalPosition().x == _topNonCommonAncestor2.getLogicalPosition().x) {
            return true;
        } else if (_topNonCommonAncestor1.getLogicalPosition().y == _topNonCommonAncestor2.getLogicalPosition().y) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first leg is always horizontal here; only its sign is chosen, from the relative logical
     * columns, then from a port side, then from the nearest grid line.
     */
    private void _createPathForAlignedTopNonCommonAncestors() {
        // Coinciding end points leave the path without even a moveTo.
        if (_endPoint1.x == _endPoint2.x && _endPoint1.y == _endPoint2.y) {
            return;
        }

        Grid commonAncestorGrid = (Grid)_topNonCommonAncestor1.getParentNode().getLayout();
        int xySign = 1;
        boolean  vertical = false;

        commonAncestorGrid.isNothingVisibleBetweenNodes(_topNonCommonAncestor1, _topNonCommonAncestor2);

        // A second ancestor in a column to the left starts the link leftward; same-column pairs
        // need the tie-breaks below.
        if (_topNonCommonAncestor2.getLogicalPosition().x < _topNonCommonAncestor1.getLogicalPosition().x) {
            xySign = -1;
        } else if (_topNonCommonAncestor2.getLogicalPosition().x == _topNonCommonAncestor1.getLogicalPosition().x) {
            // A port on the left side of end node 1 (or of end node 2 if only it shows ports)
            // makes the link leave leftward so it exits through that port.
            if (_endNode1.isShowPorts()) {
                ClassicPortLocation portLocation = (ClassicPortLocation)_endNode1.getPort(_link);
                if (portLocation.isLeft()) {
                    xySign = -1;
                }
            } else if (_endNode2.isShowPorts()) {
                ClassicPortLocation portLocation = (ClassicPortLocation)_endNode2.getPort(_link);
                if (portLocation.isLeft()) {
                    xySign = -1;
                }
            } else {
                // Without ports, leave toward the closer vertical grid line of the first
                // ancestor's cell: with lines at x 40 and 100 and end point x 60, 40 is closer, so
                // the sign becomes -1.
                int gridLineCoordinate = _getClosestGridLine(commonAncestorGrid, _topNonCommonAncestor1, vertical, _endPoint1.x);
                if (gridLineCoordinate < _endPoint1.x) {
                    xySign = -1;
                }
            }
        }

        // Order matters: the start sets _firstSegmentDirection, which both climbs read, and the
        // end must come after the backward path is appended.
        _startThePath(vertical, xySign);

        _addPathInsideTopNonCommonAncestor1();
        _addPathBetweenAlignedTopNonCommonAncestors();
        _addPathInsideTopNonCommonAncestor2();

        // In a shared column the link arrives horizontally with the sign negated, so end node 2 is
        // entered through the same side that end node 1 was left by, giving a U-shaped detour
        // beside the column.
        if (_topNonCommonAncestor2.getLogicalPosition().x == _topNonCommonAncestor1.getLogicalPosition().x) {
            if (!_firstSegmentDirection.isVertical()) {
                xySign = -(_firstSegmentDirection.getSign());
            }
        }

        _endThePath(vertical, xySign);
    }

    private void _createGenericPath() {
        boolean  vertical = false;
        int xSign = 1;

        // Equal x counts as rightward, so a vertically stacked pair starts with sign +1.
        if (_endPoint2.x >= _endPoint1.x) {
            xSign = 1;
        } else {
            xSign = -1;
        }

        _startThePath(vertical, xSign);

        _addPathInsideTopNonCommonAncestor1();
        _addGenericPathBetweenTopNonCommonAncestors();
        _addPathInsideTopNonCommonAncestor2();
        _endThePath(vertical, xSign);
    }

    /**
     * Keep adding the segements for the path from one grid to its parent until
     * the point to draw is in the grid of the topNonCommonAncestor1.
     */
    private void _addPathInsideTopNonCommonAncestor1() {
        int gridLineCoordinate;
        Grid endNode1AncestorGrid;

        // Hidden nodes are skipped so the climb starts from the first visible node; its parent's
        // grid gives the first grid line.
        Node previousAncestor = _endNode1;
        while (previousAncestor.isHidden()) {
            previousAncestor = previousAncestor.getParentNode();
        }
        Node endNode1Ancestor = previousAncestor.getParentNode();

        endNode1AncestorGrid = (Grid)endNode1Ancestor.getLayout();

        // The first leg keeps end point 1's other coordinate and runs to the grid line beside the
        // visible node in the first direction; with a horizontal +1 start and the line at x 120,
        // the corner becomes (120, endPoint1.y).
        _nextSegmentVertical = _firstSegmentDirection.isVertical();
        _nextSegmentSign = _firstSegmentDirection.getSign();
        gridLineCoordinate = endNode1AncestorGrid.getGridLineCoordinate(previousAncestor, _nextSegmentVertical, _nextSegmentSign);
        if (_nextSegmentVertical) {
            // A new Point, so later in-place moves of the latent corner never change the link's
            // end point.
            _latentPoint = new Point(_endPoint1.x, gridLineCoordinate);
        } else {
            _latentPoint = new Point(gridLineCoordinate, _endPoint1.y);
        }

        // Each step moves the corner out one nesting level, aiming at end point 2, until it lies
        // in the grid that holds the top ancestor.
        while (previousAncestor != _topNonCommonAncestor1) {
            _addPathFromGridToParentGrid(_path, previousAncestor, _endPoint2);
            previousAncestor = previousAncestor.getParentNode();
        }
    }


    /**
     * The point to start drawing the link from inside a grid to its parent grid.
     * The main purpose of this  method is to factor out the code from
     * addPathInsideTopNonCommonAncestor1() and addPathInsideTopNonCommonAncestor2().
     */
    private void _addPathFromGridToParentGrid(GeneralPath inPath, Node inPreviousAncestor, Point inEndPoint) {

        int gridLineCoordinate;
        Node ancestor = inPreviousAncestor.getParentNode();
        Grid ancestorGrid = (Grid)ancestor.getLayout();
        // Local copies; after the optional detour the orientation has been flipped twice and
        // equals the field again, so only the sign is written back at the end.
        boolean nextSegmentVertical = _nextSegmentVertical;
        int nextSegmentSign = _nextSegmentSign;

        // Given the situation as follows:
        //      A        B
        //
        //  a   |       |   d
        //    +-------+-------------+
        //    | X |   |             |
        //    +---|---+             |
        //        |-?               |
        //        C                 |
        //      c |                D
        //          E |         |
        //         b  |A' B'|  e
        //              -----
        //               f
        // If the item X is not C, then we need to take c road to D.
        // If item X is C, we need to, either take a-b, or e-d-c roads to D.
        //
        // How does this routine works?
        // Imagine X as the current position and D as end point.
        //  1.   Start with the origianl direction,
        //          if horizontal,
        //              added left/right positions of X (a,d,A,B)
        //          If vertical
        //              add up/down of X (A,B,e,f)

        if(!ancestorGrid.isNothingVisibleBetweenNodeAndSide(inPreviousAncestor, nextSegmentVertical, nextSegmentSign)) {
            //second preference
            if (nextSegmentVertical) {
                // Blocked: round the corner at the latent point toward the target, run sideways to
                // the cell's grid line nearest the target, then turn back to the original
                // orientation heading toward the target.
                _addVerticalSegment(inPath, nextSegmentSign, _latentPoint.x, _latentPoint.y, inEndPoint, _curvatureRadius);
                nextSegmentVertical = !nextSegmentVertical;
                // If we came from above, then continue by going down. Else continue by going up.
                nextSegmentSign = -1;
                if (inEndPoint.x > _latentPoint.x) {
                    nextSegmentSign = 1;
                }
                gridLineCoordinate = ancestorGrid.getGridLineCoordinate(inPreviousAncestor, nextSegmentVertical, nextSegmentSign);
                _addHorizontalSegment(inPath, nextSegmentSign, _latentPoint.y, gridLineCoordinate, inEndPoint, _curvatureRadius);
                _latentPoint.x = gridLineCoordinate;

                // If we came from horizontal direction, then continue
                //  by coming up. Else continue by going down
                nextSegmentSign = -1;
                if (inEndPoint.y > _latentPoint.y) {
                    nextSegmentSign = 1;
                }
            } else {
                _addHorizontalSegment(inPath, nextSegmentSign, _latentPoint.y, _latentPoint.x, inEndPoint, _curvatureRadius);
                nextSegmentVertical = !nextSegmentVertical;
                // If we came from above, then continue by going down. Else continue by going up.
                nextSegmentSign = -1;
                if (inEndPoint.y > _latentPoint.y) {
                    nextSegmentSign = 1;
                }
                gridLineCoordinate = ancestorGrid.getGridLineCoordinate(inPreviousAncestor, nextSegmentVertical, nextSegmentSign);
                _addVerticalSegment(inPath, nextSegmentSign, _latentPoint.x, gridLineCoordinate, inEndPoint, _curvatureRadius);
                _latentPoint.y = gridLineCoordinate;

                // If we came from horizontal direction, then continue
                //  by coming up. Else continue by going down
                nextSegmentSign = -1;
                if (inEndPoint.x > _latentPoint.x) {
                    nextSegmentSign = 1;
                }
            }
            // Second flip restores the orientation the leg had on entry.
            nextSegmentVertical = !nextSegmentVertical;
        }

        // Add the last portion of the segment to point at x = C.x or y = C.y
        Grid higherOrderGrid = (Grid)ancestor.getParentNode().getLayout();
        // The grid line taken is from the grandparent's grid, so the corner ends on a line of the
        // next outer level; the sign records whether that line lies beyond the corner or behind
        // it.
        gridLineCoordinate = higherOrderGrid.getGridLineCoordinate(ancestor, nextSegmentVertical, nextSegmentSign);
        if (nextSegmentVertical) {
            _nextSegmentSign = -1;
            if (gridLineCoordinate > _latentPoint.y) {
                _nextSegmentSign = 1;
            }
            _latentPoint.y = gridLineCoordinate;
        } else {
            _nextSegmentSign = -1;
            if (gridLineCoordinate > _latentPoint.x) {
                _nextSegmentSign = 1;
            }
            _latentPoint.x = gridLineCoordinate;
        }
    }


    /**
     * Keep adding the segements for the path from one grid to its parent until
     * the point to draw is in the grid of the topNonCommonAncestor2.
     * <p/>
     * Then connect the current point of the path with the point reached inside
     * the 2nd top non common ancestor, and append the path collected from the
     * 2nd end point in reverse order.
     */
    private void _addPathInsideTopNonCommonAncestor2() {
        // The end-2 side is built forward from end point 2 into its own path and later replayed in
        // reverse onto _path.
        GeneralPath backwardPath = new GeneralPath(Path2D.WIND_EVEN_ODD);
        backwardPath.moveTo(_endPoint2.x, _endPoint2.y);

        Node previousAncestor = _endNode2;
        while (previousAncestor.isHidden()) {
            previousAncestor = previousAncestor.getParentNode();
        }
        Node endNode2Ancestor = previousAncestor.getParentNode();
        Grid endNode2AncestorGrid = (Grid)endNode2Ancestor.getLayout();
        int gridLineCoordinate;

        // The forward state is saved because the climb below reuses the same fields; the saved
        // corner is the meeting target for both sides.
        Point savedLatentPoint = _latentPoint;
        boolean savedNextSegmentVertical = _nextSegmentVertical;
        int savedNextSegmentSign = _nextSegmentSign;
        _nextSegmentVertical = _firstSegmentDirection.isVertical();
        // The backward leg runs opposite the first leg; if horizontal, its sign is recomputed to
        // head toward the saved corner, e.g. end point x 200 and saved corner x 120 give -1.
        _nextSegmentSign = -(_firstSegmentDirection.getSign());

        if (!_nextSegmentVertical) {
            _nextSegmentSign = -1;
            if (_endPoint2.x < savedLatentPoint.x) {
                _nextSegmentSign = 1;
            }
        }

        gridLineCoordinate = endNode2AncestorGrid.getGridLineCoordinate(previousAncestor, _nextSegmentVertical, _nextSegmentSign);
        if (_nextSegmentVertical) {
            _latentPoint = new Point(_endPoint2.x, gridLineCoordinate);
        } else {
            _latentPoint = new Point(gridLineCoordinate, _endPoint2.y);
        }
        // Same climb as on side 1, but aimed at the saved forward corner and drawn into the
        // backward path.
        while (previousAncestor != _topNonCommonAncestor2) {
            // Add the last portion of the segment
            _addPathFromGridToParentGrid(backwardPath, previousAncestor, savedLatentPoint);
            previousAncestor = previousAncestor.getParentNode();
        }

        // Both sides now have a pending corner in the shared grid; this joins them when they lie
        // on different lines.
        if (savedNextSegmentVertical) {
            if (_latentPoint.x != savedLatentPoint.x) {
                // We need to go left
                _path.lineTo(savedLatentPoint.x, savedLatentPoint.y - (savedNextSegmentSign * _curvatureRadius));
            }
        } else {
            if (_latentPoint.y != savedLatentPoint.y) {
                // Link needs to return back
                _nextSegmentSign = -1;
                if (_latentPoint.y > savedLatentPoint.y) {
                    _nextSegmentSign = 1;
                }
                // When the two corners are closer than two radii the corner radius is halved to
                // fit: a gap of 10 with radius 9 gives radius 5.
                if (Math.abs(_latentPoint.y - savedLatentPoint.y) < 2 * _curvatureRadius) {
                    int curvatureRadius = Math.abs(_latentPoint.y - savedLatentPoint.y) / 2;
                    _addHorizontalSegment(_path, savedNextSegmentSign, savedLatentPoint.y, savedLatentPoint.x, _latentPoint, curvatureRadius);
                    if      (_endPoint1.x < _endPoint2.x) _path.quadTo(_latentPoint.x, _latentPoint.y, _latentPoint.x + curvatureRadius, _latentPoint.y);
                    else _path.quadTo(_latentPoint.x, _latentPoint.y, _latentPoint.x - curvatureRadius, _latentPoint.y);
                } else {
                    _addHorizontalSegment(_path, savedNextSegmentSign, savedLatentPoint.y, savedLatentPoint.x, _latentPoint, _curvatureRadius);
                    _addVerticalSegment(_path, _nextSegmentSign, savedLatentPoint.x, _latentPoint.y, _endPoint2, _curvatureRadius);
                }
            }
        }

        // When the two sides reach the shared grid with different orientations, one extra leg with
        // a corner turns the forward side onto the backward side's line.
        if (savedNextSegmentVertical && !_nextSegmentVertical) {
            // Go to the top non common ancestor 2
            int ySign = -1;
            if (_latentPoint.y > _endPoint1.y) {
                ySign = 1;
            }
            _addVerticalSegment(_path, ySign, _latentPoint.x, _latentPoint.y, _endPoint2, _curvatureRadius);
        } else if (!savedNextSegmentVertical && _nextSegmentVertical) {
            // Go to the top non common ancestor 2
            int xSign = -1;
            if (_latentPoint.x > _endPoint1.x) {
                xSign = 1;
            }
            _addHorizontalSegment(_path, xSign, _latentPoint.y, _latentPoint.x, _endPoint2, _curvatureRadius);
        }
        // Must come after the forward side reaches the backward side's last corner, since the
        // reversed replay continues from there.
        _addBackwardPath(backwardPath);
    }

    /**
     * Draws the horizontal leg up to one radius before x inNewXValue, then a quadratic corner with
     * its control at the corner turning toward the target's y. With sign +1, y 50, x 100, target y
     * 80 and radius 9: line to (91,50), curve to (100,59). A target at the same y turns upward.
     */
    private void _addHorizontalSegment(GeneralPath inPath, int inSegmentSign, int inYValue, int inNewXValue, Point inTargetPoint, 
                                       int inCurvatureRadius) {
        int ySign = -1;
        if (inTargetPoint.y > inYValue) {
            ySign = 1;
        }
        inPath.lineTo(inNewXValue - inSegmentSign * inCurvatureRadius, inYValue);
        inPath.quadTo(inNewXValue, inYValue, inNewXValue, inYValue + ySign * inCurvatureRadius);
    }

    /**
     * Vertical counterpart: line to one radius before inNewYValue, then a corner turning toward
     * inEndPoint's x, turning left when the x values are equal.
     */
    private void _addVerticalSegment(GeneralPath inPath, int inSegmentSign, int inXValue, int inNewYValue, Point inEndPoint, 
            int inCurvatureRadius) {
        int xSign = -1;
        if (inEndPoint.x > inXValue) {
            xSign = 1;
        }
        inPath.lineTo(inXValue, inNewYValue - inSegmentSign * inCurvatureRadius);
        inPath.quadTo(inXValue, inNewYValue, inXValue + xSign * inCurvatureRadius, inNewYValue);
    }

    /**
     * Add path between topNonCommonAncestor1 and topNonCommonAncestor2.
     * The path goes either within aligned common ancestor, or in one direction for a while
     * then goes to the top non common ancestor 2 in the end.
     */
    private void _addPathBetweenAlignedTopNonCommonAncestors() {
        Grid commonAncestorGrid;
        int gridLineCoordinate = 0;

        // Both top ancestors sit in this grid, as the top ancestors' shared parent.
        Node commonAncestor = _topNonCommonAncestor1.getParentNode();
        commonAncestorGrid = (Grid)commonAncestor.getLayout();

        // The two branches below differ only in how far the pending corner moves: straight across
        // when the space between the ancestors is empty, around the obstacles otherwise.
        boolean nothingVisible = commonAncestorGrid.isNothingVisibleBetweenNodes(_topNonCommonAncestor1, _topNonCommonAncestor2);
        if (nothingVisible) {
            // Same column with a horizontal leg: turn at the corner and head straight toward end
            // point 2's row.
            if (_topNonCommonAncestor1.getLogicalPosition().x == _topNonCommonAncestor2.getLogicalPosition().x && !_nextSegmentVertical) {
                // Link is going vertically.

                _addHorizontalSegment(_path, _nextSegmentSign, _latentPoint.y, _latentPoint.x, _endPoint2, _curvatureRadius);
                _nextSegmentVertical = true;
                _nextSegmentSign = -1;
                if (_endPoint2.y > _latentPoint.y) {
                    _nextSegmentSign = 1;
                }
                _latentPoint.y = _endPoint2.y;

            } else {
                // Otherwise the corner slides along the current leg to the grid line on the second
                // ancestor's side facing back toward the first.
                gridLineCoordinate = commonAncestorGrid.getGridLineCoordinate(_topNonCommonAncestor2, _nextSegmentVertical, -_nextSegmentSign);
                if (_nextSegmentVertical) {
                    _latentPoint.y = gridLineCoordinate;
                } else {
                    _latentPoint.x = gridLineCoordinate;
                }
            }
        } else {
            // Vertical leg blocked: turn sideways to the first cell's vertical grid line nearest
            // end point 2's x, turn back vertical, and stop at the second ancestor's facing grid
            // line, keeping the original sign.
            if (_nextSegmentVertical) {
                _addVerticalSegment(_path, _nextSegmentSign, _latentPoint.x, _latentPoint.y, _endPoint2, _curvatureRadius);
                _nextSegmentVertical = !_nextSegmentVertical;
                // With the orientation now horizontal, this returns an x coordinate.
                gridLineCoordinate = _getClosestGridLine(commonAncestorGrid, _topNonCommonAncestor1, _nextSegmentVertical, _endPoint2.x);

                int xSign = -1;
                if (gridLineCoordinate > _latentPoint.x) {
                    xSign = 1;
                }
                _addHorizontalSegment(_path, xSign, _latentPoint.y, gridLineCoordinate, _endPoint2, _curvatureRadius);
                _latentPoint.x = gridLineCoordinate;
                _nextSegmentVertical = !_nextSegmentVertical;
                _latentPoint.y = commonAncestorGrid.getGridLineCoordinate(_topNonCommonAncestor2, _nextSegmentVertical, -_nextSegmentSign);

            } else {
                // A copy, so the target used for the corner's turn can differ from the latent
                // corner itself.
                Point targetPoint = new Point(_latentPoint);
                if (_topNonCommonAncestor1.getLogicalPosition().x == _topNonCommonAncestor2.getLogicalPosition().x) {
                    //Link is going horizontally
                    gridLineCoordinate = commonAncestorGrid.getGridLineCoordinate(_topNonCommonAncestor2, !_nextSegmentVertical, -_nextSegmentSign);
                    targetPoint.y = gridLineCoordinate;
                    _addHorizontalSegment(_path, _nextSegmentSign, _latentPoint.y, _latentPoint.x, targetPoint, _curvatureRadius);
                    _nextSegmentVertical = !_nextSegmentVertical;
                    _latentPoint.y = gridLineCoordinate;
                } else {
                    // Horizontal leg blocked between different columns: turn to the first cell's
                    // horizontal grid line nearest end point 2's y, run along it, then turn
                    // horizontal toward end point 2 and stop at the second ancestor's facing grid
                    // line.
                    gridLineCoordinate = _getClosestGridLine(commonAncestorGrid, _topNonCommonAncestor1, !_nextSegmentVertical, _endPoint2.y);
                    targetPoint.y = gridLineCoordinate;
                    _addHorizontalSegment(_path, _nextSegmentSign, _latentPoint.y, _latentPoint.x, targetPoint, _curvatureRadius);
                    _nextSegmentVertical = !_nextSegmentVertical;
                    _nextSegmentSign = -1;
                    if (gridLineCoordinate > _latentPoint.y) {
                        _nextSegmentSign = 1;
                    }
                    _addVerticalSegment(_path, _nextSegmentSign, _latentPoint.x, gridLineCoordinate, _endPoint2, _curvatureRadius);
                    _latentPoint.y = gridLineCoordinate;
                    _nextSegmentVertical = !_nextSegmentVertical;
                    _nextSegmentSign = -1;
                    if (_endPoint2.x > _latentPoint.x) {
                        _nextSegmentSign = 1;
                    }
                    _latentPoint.x = commonAncestorGrid.getGridLineCoordinate(_topNonCommonAncestor2, _nextSegmentVertical, -_nextSegmentSign);


                }
            }
        }

    }

    /**
     * Returns whichever of the two grid lines bounding the node's cell in that orientation lies
     * closer to coord; a vertical orientation yields y values. Ties go to the +1 line: lines at 40
     * and 100 with coord 70 give 100.
     */
    private int _getClosestGridLine(Grid inGrid, Node inNodeInCell, boolean vertical, int coord) {
        int gridLineCoordinate;
        int maxGridLineCoordinate = inGrid.getGridLineCoordinate(inNodeInCell, vertical, 1);
        int minGridLineCoordinate = inGrid.getGridLineCoordinate(inNodeInCell, vertical, -1);

        if (Math.abs(minGridLineCoordinate - coord) < Math.abs(coord - maxGridLineCoordinate)) {
            gridLineCoordinate = minGridLineCoordinate;
        } else {
            gridLineCoordinate = maxGridLineCoordinate;
        }
        return gridLineCoordinate;
    }

    /**
     * Runs after the climb out of the first ancestor, with a horizontal pending leg, and leaves
     * _latentPoint at the corner where the link turns toward end point 2.
     */
    private void _addGenericPathBetweenTopNonCommonAncestors() {
        // cPoint lies on the grid line closest to the middle of the two end points.
        // If the way from the 1st top non common ancestor to cPoint and from cPoint
        // to the 2nd end node is free, the link crosses at cPoint. Otherwise the
        // link goes as far as possible without crossing a visible node (e, g, j)
        // or makes a detour along the horizontal grid line through h and i.
        Point cPoint = new Point();
        Point ePoint = new Point();
        Point fPoint = new Point();
        Point gPoint = new Point();
        Point hPoint = new Point();
        Point iPoint = new Point();
        Point jPoint = null;
        Point dPoint = new Point();
        boolean vertical;
        int xSign;
        int ySign;
        boolean after;
        boolean bdSegmentSuccess;
        boolean ajSegmentSuccess;
        boolean acSegmentSuccess;
        boolean fbSegmentSuccess;

        Node commonAncestor = _topNonCommonAncestor1.getParentNode();
        Grid commonAncestorGrid = (Grid)commonAncestor.getLayout();

        // Check to see if we try verticle or horizontal
        xSign = 1;
        vertical = false;
        // The crossing candidate starts at the midpoint of the end points' x and snaps to the next
        // vertical grid line to its right; for x 100 and 300 the midpoint is 200.
        cPoint.y = _endPoint1.y;
        cPoint.x = (_endPoint1.x + _endPoint2.x) / 2;
        cPoint.x = commonAncestorGrid.getGridLineCoordinate(cPoint, vertical, xSign);
        // If that line lies beyond both end points, e.g. at 320, the line to the left of the
        // midpoint is used instead, so the crossing stays between them.
        if ((cPoint.x > _endPoint1.x) && (cPoint.x > _endPoint2.x) || (cPoint.x < _endPoint1.x) && (cPoint.x < _endPoint2.x)) {
            cPoint.x = (_endPoint1.x + _endPoint2.x) / 2;
            cPoint.x = commonAncestorGrid.getGridLineCoordinate(cPoint, vertical, -xSign);
        }

        xSign = -1;
        ySign = -1;
        // Equal y values give -1, so the detour then goes upward.
        if (_endPoint2.y > _endPoint1.y) {
            ySign = 1;
        } else {
            ySign = -1;
        }
        if (cPoint.x > _endPoint1.x) {
            xSign = 1;
        }

        after = true;
        // Whether the run from the first ancestor to the crossing candidate is free of visible
        // nodes.
        acSegmentSuccess = commonAncestorGrid.isNothingVisibleBetweenNodeAndPoint(_topNonCommonAncestor1, cPoint, after, vertical, xSign);
        // e is the farthest point reachable from end node 1 toward end point 2, and g the farthest
        // reachable from end node 2 back toward end point 1.
        ePoint = commonAncestorGrid.getMaximumExtentWithoutVisibleNode(_endNode1, vertical, xSign, _endPoint1);
        fPoint.x = ePoint.x;
        fPoint.y = _endPoint2.y;
        gPoint = commonAncestorGrid.getMaximumExtentWithoutVisibleNode(_endNode2, vertical, -xSign, _endPoint2);
        // h lies on the horizontal grid line next to end point 2's row on the side facing end
        // point 1; together with i below it defines the fallback detour along that line.
        hPoint.y = commonAncestorGrid.getGridLineCoordinate(fPoint, !vertical, -ySign);
        if (hPoint.y == Integer.MIN_VALUE) {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, "incorrect value while trying to create a path between: " + _endNode1.getName() + " and " + _endNode2.getName());
        }
        hPoint.x = ePoint.x;
        iPoint.x = gPoint.x;
        iPoint.y = hPoint.y;
        // Crossing blocked: if end node 2 can reach e's column freely, the link turns at e;
        // otherwise it detours along the h-i line.
        if (!acSegmentSuccess) {
            fbSegmentSuccess = commonAncestorGrid.isNothingVisibleBetweenNodeAndGridLine(_endNode2, fPoint, vertical, -xSign);
            if (!fbSegmentSuccess) {
                // The detour turns down at the pending corner, runs to h, turns toward end point
                // 2, and leaves i as the next corner.
                _path.lineTo(_latentPoint.x - (xSign * _curvatureRadius), _latentPoint.y);
                _path.quadTo(_latentPoint.x, _latentPoint.y, _latentPoint.x, _latentPoint.y + (ySign * _curvatureRadius));
                _path.lineTo(hPoint.x, hPoint.y - (ySign * _curvatureRadius));
                _path.quadTo(hPoint.x, hPoint.y, hPoint.x + (xSign * _curvatureRadius), hPoint.y);
                _latentPoint = iPoint;
            } else {
                _latentPoint = ePoint;
            }
        } else {
            // Crossing free: d is where the crossing column meets end point 2's row; if end node 2
            // reaches it freely, the link turns at the crossing column.
            dPoint.x = cPoint.x;
            dPoint.y = _endPoint2.y;
            after = true;
            bdSegmentSuccess = commonAncestorGrid.isNothingVisibleBetweenNodeAndPoint(_endNode2, dPoint, after, vertical, -xSign);
            if (!bdSegmentSuccess) { // Try j
                // Otherwise try turning at g's column on end point 1's row, j, reachable from end
                // node 1; if that also fails, fall back to the h-i detour.
                jPoint = new Point(gPoint.x, _endPoint1.y);
                ajSegmentSuccess = commonAncestorGrid.isNothingVisibleBetweenNodeAndGridLine(_endNode1, jPoint, vertical, xSign);
                if (!ajSegmentSuccess) { // Revert to h i
                    _path.lineTo(_latentPoint.x - (xSign * _curvatureRadius), _latentPoint.y);
                    _path.quadTo(_latentPoint.x, _latentPoint.y, _latentPoint.x, _latentPoint.y + (ySign * _curvatureRadius));
                    _path.lineTo(hPoint.x, hPoint.y - (ySign * _curvatureRadius));
                    _path.quadTo(hPoint.x, hPoint.y, hPoint.x + (xSign * _curvatureRadius), hPoint.y);
                    _latentPoint = iPoint;
                } else {
                    _latentPoint = jPoint;
                }
            } else {
                // Only x changes; y keeps the current row, so the corner is at the crossing
                // column.
                _latentPoint.x = cPoint.x;
            }
        }
    }

    /**
     * The backward path always holds a moveTo followed by lineTo/quadTo pairs, since each segment
     * helper emits exactly one of each. Reversing it therefore reads a quad's start from the
     * preceding lineTo's coordinates 0..1 and a line's start from the preceding quad's coordinates
     * 2..3.
     */
    private void _addBackwardPath(GeneralPath inBackwardPath) {
        int i;
        // Sized for 100 segments of the backward path.
        int[] segmentType = new int[100];
        float[][] endPointCoordinates = new float[100][6];
        PathIterator backwardPathIterator = inBackwardPath.getPathIterator(null);
        for (i = 0; !backwardPathIterator.isDone(); i++) {
            segmentType[i] = backwardPathIterator.currentSegment(endPointCoordinates[i]);
            backwardPathIterator.next();
        }
        // i now indexes the last segment; with only the moveTo it is 0 and nothing is appended.
        i--;
        // Jump to the end of the last corner curve, where the backward path reached the shared
        // grid.
        if (i > 0) {
            _path.lineTo(endPointCoordinates[i][2], endPointCoordinates[i][3]);
        }
        // Stops before index 1: the first line back to end point 2 is left to _endThePath, which
        // draws the final leg. E.g. segments 0..4 replay 4 as a quad, 3 as a line and 2 as a quad.
        while (i > 1) {
            switch (segmentType[i]) {
            case PathIterator.SEG_LINETO:
                _path.lineTo(endPointCoordinates[i - 1][2], endPointCoordinates[i - 1][3]);
                break;
            case PathIterator.SEG_QUADTO:
                _path.quadTo(endPointCoordinates[i][0], endPointCoordinates[i][1], endPointCoordinates[i - 1][0], endPointCoordinates[i - 1][1]);
                break;
            default:
                break;
            }
            i--;
        }
    }

    private void _startThePath(boolean inVertical, int inXYSign) {
        Point exactStartPoint;

        _firstSegmentDirection = new SegmentDirection(inVertical, inXYSign);
        // The node supplies the exact point where the link leaves it in the first direction.
        exactStartPoint = _endNode1.getFirstVisiblePoint(_link, _firstSegmentDirection);

        // Multi-link cap: two parallel lines one offset apart from end point 1, joined by a
        // rounded tip beyond the exit point; the route then continues from the tip. With offset 4,
        // sign +1 and exit point (50,20), the lines run at y 24 and 16 to x 54 and the tip is
        // (58,20).
        if (_needToCreateAdorner(_endNode1)) {

            if (!inVertical) {
                exactStartPoint.x += (inXYSign * _multipleConnectionOffset);
                _path.moveTo(_endPoint1.x, _endPoint1.y + _multipleConnectionOffset);
                _path.lineTo(exactStartPoint.x, exactStartPoint.y + _multipleConnectionOffset);
                _path.quadTo(exactStartPoint.x + (inXYSign * _multipleConnectionOffset), exactStartPoint.y + _multipleConnectionOffset,
                             exactStartPoint.x + (inXYSign * _multipleConnectionOffset), exactStartPoint.y);
                _path.quadTo(exactStartPoint.x + (inXYSign * _multipleConnectionOffset), exactStartPoint.y - _multipleConnectionOffset,
                             exactStartPoint.x, exactStartPoint.y - _multipleConnectionOffset);
                _path.lineTo(_endPoint1.x, _endPoint1.y - _multipleConnectionOffset);
                // Lift the pen so the route starts at the cap's tip rather than closing the
                // outline.
                _path.moveTo(exactStartPoint.x + (inXYSign * _multipleConnectionOffset), exactStartPoint.y);
            } else {
                exactStartPoint.y += (inXYSign * _multipleConnectionOffset);
                _path.moveTo(_endPoint1.x + _multipleConnectionOffset, _endPoint1.y);
                _path.lineTo(exactStartPoint.x + _multipleConnectionOffset, exactStartPoint.y);
                _path.quadTo(exactStartPoint.x + _multipleConnectionOffset, exactStartPoint.y + (inXYSign * _multipleConnectionOffset),
                             exactStartPoint.x, exactStartPoint.y + (inXYSign * _multipleConnectionOffset));
                _path.quadTo(exactStartPoint.x - _multipleConnectionOffset, exactStartPoint.y + (inXYSign * _multipleConnectionOffset),
                             exactStartPoint.x - _multipleConnectionOffset, exactStartPoint.y);
                _path.lineTo(_endPoint1.x - _multipleConnectionOffset, _endPoint1.y);
                _path.moveTo(exactStartPoint.x, exactStartPoint.y + (inXYSign * _multipleConnectionOffset));
            }
        } else {
            // No cap: the route starts exactly at end point 1.
            _path.moveTo(_endPoint1.x, _endPoint1.y);
        }
    }

    private void _endThePath(boolean inVertical, int inXYSign) {
        _lastSegmentDirection = new SegmentDirection(inVertical, inXYSign);
        SegmentDirection inverseLastSegmentDirection = new SegmentDirection(_lastSegmentDirection.isVertical(), -_lastSegmentDirection.getSign());
        // The exit point is queried with the reversed direction because the last leg enters end
        // node 2 while the node reports points for leaving it.
        Point exactEndPoint = _endNode2.getFirstVisiblePoint(_link, inverseLastSegmentDirection);

        if (_needToCreateAdorner(_endNode2)) {
            if (!inVertical) {
                // Mirror of the start cap: the route ends at the cap's tip, then the outline from
                // end point 2 is drawn as a separate subpath.
                exactEndPoint.x -= (inXYSign * _multipleConnectionOffset);
                _path.lineTo(exactEndPoint.x - (inXYSign * _multipleConnectionOffset), exactEndPoint.y);
                _path.moveTo(_endPoint2.x, _endPoint2.y + _multipleConnectionOffset);
                _path.lineTo(exactEndPoint.x, exactEndPoint.y + _multipleConnectionOffset);
                _path.quadTo(exactEndPoint.x - (inXYSign * _multipleConnectionOffset), exactEndPoint.y + _multipleConnectionOffset,
                             exactEndPoint.x - (inXYSign * _multipleConnectionOffset), exactEndPoint.y);
                _path.quadTo(exactEndPoint.x - (inXYSign * _multipleConnectionOffset), exactEndPoint.y - _multipleConnectionOffset,
                             exactEndPoint.x, exactEndPoint.y - _multipleConnectionOffset);
                _path.lineTo(_endPoint2.x, _endPoint2.y - _multipleConnectionOffset);
            } else {
                exactEndPoint.y -= (inXYSign * _multipleConnectionOffset);
                _path.lineTo(exactEndPoint.x, exactEndPoint.y - (inXYSign * _multipleConnectionOffset));
                _path.moveTo(_endPoint2.x + _multipleConnectionOffset, _endPoint2.y);
                _path.lineTo(exactEndPoint.x + _multipleConnectionOffset, exactEndPoint.y);
                _path.quadTo(exactEndPoint.x + _multipleConnectionOffset, exactEndPoint.y - (inXYSign * _multipleConnectionOffset),
                             exactEndPoint.x, exactEndPoint.y - (inXYSign * _multipleConnectionOffset));
                _path.quadTo(exactEndPoint.x - _multipleConnectionOffset, exactEndPoint.y - (inXYSign * _multipleConnectionOffset),
                             exactEndPoint.x - _multipleConnectionOffset, exactEndPoint.y);
                _path.lineTo(_endPoint2.x - _multipleConnectionOffset, _endPoint2.y);
            }

        } else {
            // Without a cap the last pending leg is finished by a straight line into end point 2.
            _path.lineTo(_endPoint2.x, _endPoint2.y);
        }
    }

    private boolean _needToCreateAdorner(Node inEndNode) {
        boolean showPortsMode = inEndNode.isShowPorts();

        // A cap is drawn when more than one connection shares the link and the end node either
        // shows no ports or is hidden; coinciding end points never get one.
        if (_link.getMultiplicity() > 1 && (!showPortsMode || (showPortsMode && (inEndNode.isHidden())))) {
            if (!(_endPoint1.x == _endPoint2.x && _endPoint1.y == _endPoint2.y)) {
                return true;
            }
        }
        return false;
    }
}
