package com.braderex.newclient.view.layout.positioning.grid;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.ILayout;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.PlaceHolderNode;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

abstract public class Grid implements ILayout {
    // member variables
    
    private Node _ownerNode; // the node this grid is laying out

    // the rows and columns must be modifiable...
    private Row[] _rows; // the array of rows.  the array size must be even.
    private Column[] _columns; // the array of columns.  the array size must be even.
    // this is so the array can expand to the left and to the right
    // position 0 in the array will be at some position further to the right
    // _rowZeroOffset is the position in _rows of the row with 0 row index
    // _columnZeroOffset is the position in _columns of the column with 0 column index
    // all this so that a grid with negative row or column indices can be constructed
    private int _rowZeroOffset; // the offset of the row with row index 0
    private int _columnZeroOffset; // the offset of the column with column index 0

    private Point _position; // the position of the grid's upper-left corner

    static final int INITIAL_COLUMN_SIZE = 40;
    static final int INITIAL_ROW_SIZE = 40;
    static final int INITIAL_ZERO_OFFSET = 20; // START IN THE MIDDLE
    private static final int _ROW_OR_COLUMN_SIZE_INCREMENT = 20;

    // construction code

    protected Grid(Node inOwnerNode) {
        _ownerNode = inOwnerNode;
        // Starts with 40 slots and index 0 in the middle, so indices -20..19 are usable before any
        // growth. _position stays null until setPosition, and every coordinate query reads it.
        _rows = new Row[INITIAL_ROW_SIZE];
        _columns = new Column[INITIAL_COLUMN_SIZE];
        _rowZeroOffset = INITIAL_ZERO_OFFSET;
        _columnZeroOffset = INITIAL_ZERO_OFFSET;
    }
    
    // accessor code
    
    final public Node getOwnerNode() {
        return _ownerNode;
    }

    public final void setPosition(Point inPosition) {
        // Keeps the given Point object itself, so later changes to it move the grid.
        _position = inPosition;
    }

    // layout and dimension calculation code

    abstract public void layout(Collection inNodes);

    abstract public void adjustLayout();
    
    /**
     * Sums every present row and column. Null slots, including unused growth space, add nothing.
     */
    public Dimension computeDimension() {
        Dimension dimension = new Dimension(0, 0);
        for (int i = 0; i < _rows.length; i++) {
            Row row = _rows[i];
            if (row != null)
                dimension.height += row.computeHeight();
        }
        for (int i = 0; i < _columns.length; i++) {
            Column column = _columns[i];
            if (column != null)
                dimension.width += column.computeWidth();
        }
        return dimension;
    }

    /**
     * With inComputeTopOrLeft true, returns the distance from the top or left edge to the middle
     * of row or column 0. Otherwise it returns the distance from that middle to the bottom or
     * right edge. Null slots add nothing.
     */
    public int computeHalfDimension(boolean inComputeHeight,
                                    boolean inComputeTopOrLeft) {
        int halfDimension = 0;
        Row row = null;
        Column column = null;
        if (inComputeHeight) {
            if (inComputeTopOrLeft) {
                for (int i = 0; i < _rowZeroOffset; i++) {
                    row = _rows[i];
                    if (row != null)
                        halfDimension += row.computeHeight();
                }
                // Reads the array directly instead of using getRowAt, so this method never grows
                // the grid.
                row = _rows[_rowZeroOffset];
                if (row != null)
                    halfDimension +=
                            row.computeHalfHeight(inComputeTopOrLeft);
                return halfDimension;
            } else {
                // bottom
                for (int i = _rowZeroOffset + 1; i < _rows.length; i++) {
                    row = _rows[i];
                    if (row != null)
                        halfDimension += row.computeHeight();
                }
                row = _rows[_rowZeroOffset];
                if (row != null)
                    halfDimension +=
                            row.computeHalfHeight(inComputeTopOrLeft);
                return halfDimension;
            }
        } else {
            // we're computing width
            if (inComputeTopOrLeft) {
                for (int i = 0; i < _columnZeroOffset; i++) {
                    column = _columns[i];
                    if (column != null)
                        halfDimension += column.computeWidth();
                }
                column = _columns[_columnZeroOffset];
                if (column != null)
                    halfDimension +=
                            column.computeHalfWidth(inComputeTopOrLeft);
                return halfDimension;
            } else {
                // right
                for (int i = _columnZeroOffset + 1; i < _columns.length; i++) {
                    column = _columns[i];
                    if (column != null)
                        halfDimension += column.computeWidth();
                }
                column = _columns[_columnZeroOffset];
                if (column != null)
                    halfDimension +=
                            column.computeHalfWidth(inComputeTopOrLeft);
                return halfDimension;
            }
        }
    }

    public void clearDimensions() {
        // Only sizes are cleared; nodes stay in their cells and the index range is unchanged.
        _clearRowsAndColumnsSizes();
    }

    private void _clearRowsAndColumnsSizes() {
        for (int i = 0; i < _rows.length; i++) {
            Row row = _rows[i];
            if (row != null)
                row.clearHeights();
        }
        for (int i = 0; i < _columns.length; i++) {
            Column column = _columns[i];
            if (column != null)
                column.clearWidths();
        }        
    }
    
    // grid manipulation code

    public Cell createCell(int inRowIndex, int inColumnIndex) {
        return new Cell(inRowIndex, inColumnIndex);
    }

    public void putNodeInCell(Node inNode, Cell inCell) {
        // The node is recorded in both its row and its column, and its logical position is set to
        // (column, row). _remove relies on that position to find both entries. A missing row or
        // column is created on demand, which may grow the arrays.
        int rowIndex = inCell.getRowIndex();
        int columnIndex =  inCell.getColumnIndex();
        Row row = getRowAt(rowIndex);
        if (row == null)
        {
            row = new Row();
            put(rowIndex, row);
        }
        row.put(columnIndex, inNode);
        Point logicalPosition = new Point();
        logicalPosition.y = rowIndex;
        Column column = getColumnAt(columnIndex);
        if (column == null)
        {
            column = new Column();
            put(columnIndex, column);
        }
        column.put(rowIndex, inNode);
        logicalPosition.x = columnIndex;
        inNode.setLogicalPosition(logicalPosition);
    }

    protected void putNodeNearCell(Node inNode, Cell inCell) {
        int centralRowIndex = inCell.getRowIndex();
        int centralColumnIndex =  inCell.getColumnIndex();
        // Point2D takes x first, so the column index is passed first.
        _putNodeNearPoint(inNode, new Point2D.Float(centralColumnIndex, centralRowIndex));
    }

    // remove all elements of this grid

    protected void clearGrid() {
        // clear all rows
        for (int rowIndex = 0; rowIndex < _rows.length; rowIndex++)
            _rows[rowIndex] = null;
        // clear all columns
        for (int columnIndex = 0; columnIndex < _columns.length; columnIndex++)
            _columns[columnIndex] = null;
    }

    /**
     * Removes all place holder nodes.
     */
    public void removePlaceHolderNodes() {
        int numberOfRows = _rows.length;
        int numberOfColumns = _columns.length;
        for (int rowIndex = 0; rowIndex < numberOfRows; rowIndex++) {
            if (_rows[rowIndex] != null) {
                for (int columnIndex = 0;
                     columnIndex < numberOfColumns; columnIndex++) {
                    // Array positions become logical indices by subtracting the zero offset. These
                    // indices are always in range, so the arrays do not grow during the scan.
                    Node node =
                        getNodeInCell(new Cell(rowIndex - _rowZeroOffset,
                                               columnIndex - _columnZeroOffset));
                    if (node instanceof PlaceHolderNode) {
                        _remove(node);
                    }
                }
            }
        }
    }

    // inNode will not be an ancestor to any node in the grid, so
    // we check whether the nodes at the node's location is itself
    private void _remove(Node inNode) {
        // A coordinate of Integer.MIN_VALUE marks a node with no cell in this grid, so there is
        // nothing to remove.
        if (inNode.getLogicalPosition().y == Integer.MIN_VALUE) {
            return;
        }
        if (inNode.getLogicalPosition().x == Integer.MIN_VALUE) {
            return;
        }
        Row row = getRowAt(inNode.getLogicalPosition().y);
        if (row != null) {
            // Removes the entry only while the cell still holds this very node, so a different
            // node placed there later is left alone.
            if (row.getNodeAt(inNode.getLogicalPosition().x) == inNode) {
                row.remove(inNode.getLogicalPosition().x);
            }
        }
        Column column = getColumnAt(inNode.getLogicalPosition().x);
        if (column != null) {
            if (column.getNodeAt(inNode.getLogicalPosition().y) == inNode) {
                column.remove(inNode.getLogicalPosition().y);
            }
        }
    }

    public Row getRowAt(int inIndex) {
        // Even a read grows the array when inIndex is out of range. That can change _rowZeroOffset
        // and getMinimumRowIndex(), so an array position computed before this call must not be
        // reused.
        _incrementNumberOfRowsIfNecessary(inIndex);
        return _rows[inIndex + _rowZeroOffset];
    }

    public Column getColumnAt(int inIndex) {
        // Like getRowAt, this may grow the column array and shift _columnZeroOffset.
        _incrementNumberOfColumnsIfNecessary(inIndex);
        return _columns[inIndex + _columnZeroOffset];
    }

    protected void put(int inIndex, Row inRow) {
        _incrementNumberOfRowsIfNecessary(inIndex);
        _rows[inIndex + _rowZeroOffset] = inRow;
    }

    protected void put(int inIndex, Column inColumn) {
        _incrementNumberOfColumnsIfNecessary(inIndex);
        _columns[inIndex + _columnZeroOffset] = inColumn;
    }

    /**
     * The lookup goes through getRowAt, so an out-of-range row index grows the row array and then
     * yields null.
     */
    public Node getNodeInCell(Cell inCell) {
        Row row = getRowAt(inCell.getRowIndex());
        if (row == null)
            return null;
        Node node = row.getNodeAt(inCell.getColumnIndex());
        return node;
    }

    private void _incrementNumberOfColumnsIfNecessary(int inIndex) {
        // figure out how many columns to increment by
        int numberOfColumnsIncrement =
            getRowOrColumnSizeIncrement(inIndex, _columnZeroOffset,
                                        _columns.length);
        // increment if non-zero is returned
        if (numberOfColumnsIncrement != 0)
            _incrementNumberOfColumns(numberOfColumnsIncrement);
    }

    private void _incrementNumberOfColumns(int inIncrementSize) {
        int newArraySize = _columns.length + inIncrementSize;
        Column[] newArray = new Column[newArraySize];
        for (int i = 0; i < _columns.length; i++) {
            // Same half-and-half shift as for rows. A logical column index keeps its column, and
            // the new null columns add no width.
            newArray[i + inIncrementSize/2] = _columns[i];
        }
        _columns = null;
        _columns = newArray;
        _columnZeroOffset += inIncrementSize/2;                
    }

    private void _incrementNumberOfRowsIfNecessary(int inIndex) {
        // figure out how many rows to increment by
        int numberOfRowsIncrement =
            getRowOrColumnSizeIncrement(inIndex, _rowZeroOffset, _rows.length);
        // increment if non-zero is returned
        if (numberOfRowsIncrement != 0)
            _incrementNumberOfRows(numberOfRowsIncrement);
    }

    private void _incrementNumberOfRows(int inIncrementSize) {
        int newArraySize = _rows.length + inIncrementSize;
        Row[] newArray = new Row[newArraySize];
        for (int i = 0; i < _rows.length; i++) {
            // Every row moves by half the increment, and the zero offset moves by the same amount,
            // so each logical index keeps its row. Example: growing 40 rows by 20 puts old
            // position 0 at 10 and moves the offset from 20 to 30, so -20..19 becomes -30..29. The
            // new slots are null and add no height, so every pixel coordinate measured from
            // _position stays the same.
            newArray[i + inIncrementSize/2] = _rows[i];
        }
        _rows = null;
        _rows = newArray;
        _rowZeroOffset += inIncrementSize/2;        
    }

    // this is basically the code often used for resizing.  we increment if we
    // need to, then add though some extra (since we have it, use it for efficiency).
    // if no increment is necessary, 0 is returned
    static int getRowOrColumnSizeIncrement(int inIndex, int inZeroOffset, int inCurrentNumberOfElements) {
        // Returns 0 when inIndex already maps inside the array; otherwise returns the total number
        // of slots to add.
        int incrementSize = 0;
        // The shortfall is doubled because the growing methods put only half of the increment on
        // each side, and that half must still cover the gap. Example: index -25 with zero offset
        // 20 gives 2*(25-20) = 10, which the rounding below turns into 20. The offset then moves
        // to 30, so the index maps to array position 5.
        if (inIndex + inZeroOffset < 0) {
            // do the absolute to remove the minus sign
            incrementSize = 2*( (-inIndex) - inZeroOffset);            
        } else {
            if (inIndex + inZeroOffset < inCurrentNumberOfElements)
                return 0;
            incrementSize = 2*(inIndex + 1 + inZeroOffset - inCurrentNumberOfElements);
        }
        // Rounds up to the next multiple of 20 and always adds at least one extra block, so the
        // result is even and at least 20. This keeps both array lengths even. Example: index 25
        // with offset 20 and 40 elements gives 2*(25+1+20-40) = 12, rounded to 20. The array
        // becomes 60 long with offset 30, and the index maps to position 55.
        incrementSize = (incrementSize/_ROW_OR_COLUMN_SIZE_INCREMENT + 1)*_ROW_OR_COLUMN_SIZE_INCREMENT;
        return incrementSize;
    }

    protected void putNodeNearNodes(Node inNode, Collection inNodes) {
        // An empty collection has no center, so the node goes near cell (0, 0) instead.
        if (inNodes.size() == 0) {
            putNodeNearCell(inNode, new Cell(0, 0));
            return;
        }
        Point2D.Float theFloatPoint =
            _computeNodesCenterOfGravity(inNodes);
        _putNodeNearPoint(inNode, theFloatPoint);
    }

    /**
     * Averages logical positions, where x is the column and y the row. Example: nodes at (0,0),
     * (2,0) and (1,3) give (1.0, 1.0). The divisions use the collection's size, so it must not be
     * empty.
     */
    private Point2D.Float _computeNodesCenterOfGravity(Collection inNodes) {
        // compute the center of gravity of the given set of nodes:
        // add all the logical position components and divide by the number thereof
        int rowIndex = 0;
        int columnIndex = 0;
        Iterator nodeIterator = inNodes.iterator();
        while (nodeIterator.hasNext()) {
            Node node = (Node)nodeIterator.next();
            rowIndex += node.getLogicalPosition().y;
            columnIndex += node.getLogicalPosition().x;
        }
        float floatRow = (float)rowIndex/inNodes.size();
        float floatColumn = (float)columnIndex/inNodes.size();
        return new Point2D.Float(floatColumn, floatRow);        
    }

    // when we find free cells near the given point, with the
    // same minimum distance to the given center of gravity, we choose the
    // one whose column index is largest
    // DISTANCE_TOLERANCE is the tolerance for choosing cells with
    // the same minimum distance.  this can be a real number because
    // distances between cells can be essentially real numbers
    private void _putNodeNearPoint(Node inNode, Point2D.Float inFloatPoint)
    {
        // LARGE_ITERATION_COUNT is the upper bound on the number of
        // iterations, protecting against an infinite loop
        final int LARGE_ITERATION_COUNT = 100;
        // cells within DISTANCE_TOLERANCE of the putting cell's minimum distance to the center of gravity are used,
        // the one with the largest column index is used
        final float DISTANCE_TOLERANCE = (float)0.2;        
        // Square k spans the rounded point plus or minus k in each direction, so the first square
        // is 3 by 3. Each later square rescans the inner cells too.
        int iterationIndex; // the current iteration index
        ArrayList closestCells; // a list used to find the closest cell
        Cell theCell = null; // the cell in which the node is put
        closestCells = new ArrayList();
        double minimumDistanceToPoint;
        // a square centered on the given point is taken, with the width of
        // this square being taken successively larger.  the smallest square
        // that contains a free cell is used to find the cell to put the node.
        for (iterationIndex = 1; iterationIndex < LARGE_ITERATION_COUNT;
             iterationIndex++) {
            int squareSide = 1 + 2*iterationIndex; // points in a side corresponding to iteration
            // compute top, bottom, left, and right of the square corresponding to this iteration,
            // remembering that the center of the square is the given point
            // rounded to the nearest integer
            int rowStart = (int)(Math.round(inFloatPoint.getY()) - iterationIndex);
            int rowEnd = rowStart + squareSide - 1;
            int columnStart = (int)(Math.round(inFloatPoint.getX()) - iterationIndex);
            int columnEnd = columnStart + squareSide - 1;
            minimumDistanceToPoint = Double.MAX_VALUE; // initialize at maximum double value
            // examine each cell to see if it is free
            for (int rowIndex = rowStart; rowIndex <= rowEnd; rowIndex++) {
                for (int columnIndex = columnStart; columnIndex <= columnEnd; columnIndex++) {
                    Cell candidateCell = new Cell(rowIndex, columnIndex);
                    // A cell that already holds inNode counts as free, so a node being placed
                    // again can keep its own cell. Every probe goes through getRowAt, so a square
                    // reaching past the edge grows the row array.
                    if ((getNodeInCell(candidateCell) == null) ||
                        (getNodeInCell(candidateCell) == inNode)) {
                        // this cell is empty or holds the node itself.  see if its distance to the
                        // point is minimum
                        Point2D.Float cellPoint =
                            new Point2D.Float(columnIndex, rowIndex);
                        double distanceToPoint =
                            _computeDistanceToPoint(inFloatPoint, cellPoint);
                        if (distanceToPoint < minimumDistanceToPoint) {
                            minimumDistanceToPoint = distanceToPoint;
                            // Cells are added before the final minimum is known, so a cell that
                            // was closest early may end up outside the tolerance. The pruning
                            // after the scan drops those. When no cell survives, the list is empty
                            // again before the next, larger square.
                            closestCells.add(candidateCell);
                        } else if (distanceToPoint < (minimumDistanceToPoint
                             + DISTANCE_TOLERANCE)) {
                            // the distance to point is within a small tolerance
                            closestCells.add(candidateCell);
                        }
                    } // end if cell free
                } // end for column
            } // end for rows
            // now delete elements of closestCells that have distance to center
            // greater than that at the end of the iteration
            _checkClosestCelllsForDistance(closestCells, inFloatPoint,
                                           minimumDistanceToPoint + DISTANCE_TOLERANCE);
            // if after all that we found no free cell, loop around again
            if (closestCells.size() == 0)
                continue;
            // find the cell with the largest column index and use that for putting the node
            theCell = null;
            // Among cells within tolerance, the largest column wins. Within that column the first
            // one scanned, the smallest row, wins because the comparison is strict. Example: point
            // (0.5, 0) rounds to column 1; cells (row 0, column 0) and (row 0, column 1) are both
            // 0.5 away, and column 1 is chosen.
            int largestColumnIndex = Integer.MIN_VALUE;
            for (int i = 0; i < closestCells.size(); i++) {
                Cell closestCell = (Cell)closestCells.get(i);
                if (closestCell.getColumnIndex() > largestColumnIndex) {
                    largestColumnIndex = closestCell.getColumnIndex();
                    theCell = closestCell;
                }
            }            
            putNodeInCell(inNode, theCell);
            break;
        } // end for (infinite loop protection)
        // Reached only when no free cell was found within 99 rows and columns of the rounded
        // point. inNode then gets no cell and its logical position is left unchanged.
        if (iterationIndex >= LARGE_ITERATION_COUNT)
            Debug.println(
                Debug.CRITICAL,
                LayoutEngine.LAYOUT_TAG,
                "AN INFINITE LOOP PROTECTION WAS TRIGGERED IN Grid._putNodeNearPoint()");
    }

    private double
        _computeDistanceToPoint(Point2D.Float inFirstFloatPoint,
                                Point2D.Float inSecondFloatPoint) {
        // Euclidean distance between points given as (column, row); for example, (0,0) to (3,4)
        // gives 5.
        double distanceToPoint =
            ((inFirstFloatPoint.getX() - inSecondFloatPoint.getX()) * 
             (inFirstFloatPoint.getX() - inSecondFloatPoint.getX()))
            +  ((inFirstFloatPoint.getY() - inSecondFloatPoint.getY()) * 
                (inFirstFloatPoint.getY() - inSecondFloatPoint.getY()));
        distanceToPoint = Math.sqrt(distanceToPoint);
        return distanceToPoint;
    }

    /**
     * Keeps only the cells whose distance to the point is at most inMinDistanceToPoint.
     */
    private void _checkClosestCelllsForDistance(Collection inClosestCells,
                                                Point2D.Float inFloatPoint,
                                                double inMinDistanceToPoint) {
        int i = 0;
        ArrayList cellsToBeRemoved = new ArrayList();
        
        Iterator cellIterator = inClosestCells.iterator();
        while (cellIterator.hasNext()) {
            Cell cell = (Cell)cellIterator.next();
            Point2D.Float cellPoint = 
                new Point2D.Float(cell.getColumnIndex(), cell.getRowIndex());
            double distanceToPoint = _computeDistanceToPoint(inFloatPoint, cellPoint);
            if (distanceToPoint > inMinDistanceToPoint)
                cellsToBeRemoved.add(cell);
        }
        // Removal waits until iteration ends so the iterator is not invalidated. Cell does not
        // override equals, so removeAll matches by identity; this works because every candidate is
        // a distinct object.
        inClosestCells.removeAll(cellsToBeRemoved);
    }


    // small query methods

    public int getColumnHalfWidth(int inColumnIndex,
                                  boolean inLeft) {
        // A null column reads as zero width, and the lookup itself may grow the column array.
        Column column = getColumnAt(inColumnIndex);
        // some columns may be empty
        if (column == null)
            return 0;
        return column.computeHalfWidth(inLeft);
    }

    public int getColumnWidth(int inColumnIndex) {
        Column column = getColumnAt(inColumnIndex);
        // some columns may be empty
        if (column == null)
            return 0;
        return column.computeWidth();
    }

    public int getRowHalfHeight(int inRowIndex,
                                boolean inTop) {
        Row row = getRowAt(inRowIndex);
        // some rows may be empty
        if (row == null)
            return 0;
        return row.computeHalfHeight(inTop);
    }

    public int getRowHeight(int inRowIndex) {
        Row row = getRowAt(inRowIndex);
        // some rows may be empty
        if (row == null)
            return 0;
        return row.computeHeight();
    }

    // get methods

    // WARNING: in this context a "side" is also an extreme point: i.e. the bottom side is the same as the bottom extreme point
    public boolean
        isNothingVisibleBetweenNodeAndSide(Node inNode, boolean inVertical, int inXYSign) {
        // inXYSign 1 scans toward larger indices; any other value scans toward smaller ones.
        // inNode's own logical position is used, so inNode must sit directly in this grid.
        int minIndex, maxIndex, columnOrRowIndex;
        if (inVertical) {
            columnOrRowIndex = inNode.getLogicalPosition().x;
            if (inXYSign == 1) {
                minIndex = inNode.getLogicalPosition().y + 1;
                maxIndex = getMaximumRowIndex();
            } else {
                minIndex = getMinimumRowIndex();
                maxIndex = inNode.getLogicalPosition().y - 1;
            }
        } else {
            columnOrRowIndex = inNode.getLogicalPosition().y;
            if (inXYSign == 1) {
                minIndex = inNode.getLogicalPosition().x + 1;
                maxIndex = getMaximumColumnIndex();
            } else {
                minIndex = getMinimumColumnIndex();
                maxIndex = inNode.getLogicalPosition().x - 1;
            }
        }
        // An empty range means the node is at the grid's edge, so nothing can lie in between.
        if (minIndex > maxIndex) {
            return true;
        }
        return
            _isNothingVisibleBetweenRowOrColumnIndices(minIndex, maxIndex, columnOrRowIndex, inVertical);
    }
      
    // false is returned if there exist visible nodes between the given node
    // and the given point.  inXYSign is -1 for left or top, 1 for right or bottom.
    // inAfter is true if we're looking after the point, false if before;
    // this can have an effect if the point is on a grid line
    public boolean
        isNothingVisibleBetweenNodeAndPoint(Node inNode,
                                            Point inPoint,
                                            boolean inAfter,
                                            boolean inVertical,
                                            int inXYSign) {
        int minIndex, maxIndex, columnOrRowIndex;
        // push the point off the grid line if on a grid line so that _getCell will find the adjacent cell
        Point pointToTest = new Point(inPoint);
        // A point on a grid line moves one pixel in the search direction, or against it when
        // inAfter is false. This makes _getCell land in the cell on the intended side rather than
        // the one ending on the line.
        boolean pointOnGridLine = _isPointOnGridLine(inPoint, inVertical);
        if (pointOnGridLine) {
            if (inVertical) {
                if (inAfter)
                    pointToTest.y += inXYSign;
                else
                    pointToTest.y -= inXYSign;
            } else {
                if (inAfter)
                    pointToTest.x += inXYSign;
                else
                    pointToTest.x -= inXYSign;
            }
        }
        Cell pointCell = _getCell(pointToTest);
        // a point pushed past the far outer line stands for the slot just beyond the last row or column
        if (pointCell == null)
            pointCell = new Cell(getMaximumRowIndex() + 1, getMaximumColumnIndex() + 1);
        // the point's row or column is included in the tested range only
        // when looking after a point that is not on a grid line
        int extraOffset = 0;
        if (inAfter && !pointOnGridLine)
            extraOffset = 1;

        minIndex = 0; maxIndex = 0; columnOrRowIndex = 0;
        // grab the node's ancestor that lies in this grid
        Node ancestorInGrid = getAncestorInGrid(inNode);
        // ancestorInGrid is used without a null check, so inNode must be a strict descendant of
        // the owner node.
        if (inVertical) {
            columnOrRowIndex = ancestorInGrid.getLogicalPosition().x;
            // Example: ancestor in row 2, point inside row 5, inXYSign 1. The tested rows are 3..5
            // when inAfter is true and 3..4 when it is false.
            if (inXYSign == 1) {
                minIndex = ancestorInGrid.getLogicalPosition().y + 1;
                maxIndex = pointCell.getRowIndex() - 1 + extraOffset;
            } else {
                minIndex = pointCell.getRowIndex() + 1 - extraOffset;
                maxIndex = ancestorInGrid.getLogicalPosition().y - 1;
            }
        } else {
            columnOrRowIndex = ancestorInGrid.getLogicalPosition().y;
            if (inXYSign == 1) {
                minIndex = ancestorInGrid.getLogicalPosition().x + 1;
                maxIndex = pointCell.getColumnIndex() - 1 + extraOffset;
            } else {
                minIndex = pointCell.getColumnIndex() + 1 - extraOffset;
                maxIndex = ancestorInGrid.getLogicalPosition().x - 1;
            }
        }
        if (minIndex > maxIndex) {
            return true;
        }
        return
            _isNothingVisibleBetweenRowOrColumnIndices(minIndex, maxIndex, columnOrRowIndex, inVertical);
    }

    // A GRID LINE IS A LINE (I.E. SOMETHING A POINT CAN BE ON)
    // THAT SEPARATES CHILDREN OF A PARENT
    public boolean
    isNothingVisibleBetweenNodeAndGridLine(Node inNode, Point inPoint,
                                           boolean inVertical, int inXYSign) {
        int minIndex, maxIndex, columnOrRowIndex;
        Cell pointCell = _getCellAfter(inPoint, inVertical, inXYSign);
        // a point pushed past the far outer line stands for the slot just beyond the last row or column
        if (pointCell == null)
            pointCell = new Cell(getMaximumRowIndex() + 1, getMaximumColumnIndex() + 1);
        minIndex = 0; maxIndex = 0; columnOrRowIndex = 0;
        // grab the node's ancestor that lies in this grid
        Node ancestorInGrid = getAncestorInGrid(inNode);
        if (inVertical) {
            columnOrRowIndex = ancestorInGrid.getLogicalPosition().x;
            if (inXYSign == 1) {
                minIndex = ancestorInGrid.getLogicalPosition().y + 1;
                maxIndex = pointCell.getRowIndex() - 1;
            } else {
                minIndex = pointCell.getRowIndex() + 1;
                maxIndex = ancestorInGrid.getLogicalPosition().y - 1;
            }
        } else {
            columnOrRowIndex = ancestorInGrid.getLogicalPosition().y;
            if (inXYSign == 1) {
                minIndex = ancestorInGrid.getLogicalPosition().x + 1;
                maxIndex = pointCell.getColumnIndex() - 1;
            } else {
                minIndex = pointCell.getColumnIndex() + 1;
                maxIndex = ancestorInGrid.getLogicalPosition().x - 1;
            }
        }
        if (minIndex > maxIndex) {
            return true;
        }
        return
            _isNothingVisibleBetweenRowOrColumnIndices(minIndex, maxIndex, columnOrRowIndex, inVertical);
    }
      
    public boolean
        isNothingVisibleBetweenNodes(Node inFirstNode,
                                     Node inSecondNode) {
        boolean vertical = false; int xySign = -1;
        // Nodes sharing a column are compared vertically. Otherwise they are assumed to share a
        // row, and the first node's row is scanned.
        if (inFirstNode.getLogicalPosition().x ==
             inSecondNode.getLogicalPosition().x) {
            vertical = true;
            if (inFirstNode.getLogicalPosition().y <
                inSecondNode.getLogicalPosition().y)
                xySign = 1; // we want the left to be smaller than the right
        } else {
            vertical = false;
            if (inFirstNode.getLogicalPosition().x <
                inSecondNode.getLogicalPosition().x)
                xySign = 1; // we want the left to be smaller than the right
        }
        
        int minIndex = 0;
        int maxIndex = 0;
        int columnOrRowIndex = 0;

        if (vertical) {
            columnOrRowIndex = inFirstNode.getLogicalPosition().x;
            if (xySign == 1) {
                minIndex = inFirstNode.getLogicalPosition().y + 1;
                maxIndex = inSecondNode.getLogicalPosition().y - 1;
            } else {
                minIndex = inSecondNode.getLogicalPosition().y + 1;
                maxIndex = inFirstNode.getLogicalPosition().y - 1;
            }
        } else {
            columnOrRowIndex = inFirstNode.getLogicalPosition().y;
            if (xySign == 1) {
                minIndex = inFirstNode.getLogicalPosition().x + 1;
                maxIndex = inSecondNode.getLogicalPosition().x - 1;
            } else {
                minIndex = inSecondNode.getLogicalPosition().x + 1;
                maxIndex = inFirstNode.getLogicalPosition().x - 1;
            }
        }
        if (minIndex > maxIndex) {
            return true;
        }
        return
            _isNothingVisibleBetweenRowOrColumnIndices(minIndex, maxIndex,
                                                       columnOrRowIndex,
                                                       vertical);
    }

    public boolean
        isNothingVisibleBetweenNodes(Node inFirstNode,
                                     Node inSecondNode,
                                     boolean inVertical, int inXYSign) {
        int minIndex = 0;
        int maxIndex = 0;
        int columnOrRowIndex = 0;

        // Direction comes from the caller here. With inXYSign 1 the first node must have the
        // smaller index; otherwise the range is usually empty and true is returned.
        if (inVertical) {
            columnOrRowIndex = inFirstNode.getLogicalPosition().x;
            if (inXYSign == 1) {
                minIndex = inFirstNode.getLogicalPosition().y + 1;
                maxIndex = inSecondNode.getLogicalPosition().y - 1;
            } else {
                minIndex = inSecondNode.getLogicalPosition().y + 1;
                maxIndex = inFirstNode.getLogicalPosition().y - 1;
            }
        } else {
            columnOrRowIndex = inFirstNode.getLogicalPosition().y;
            if (inXYSign == 1) {
                minIndex = inFirstNode.getLogicalPosition().x + 1;
                maxIndex = inSecondNode.getLogicalPosition().x - 1;
            } else {
                minIndex = inSecondNode.getLogicalPosition().x + 1;
                maxIndex = inFirstNode.getLogicalPosition().x - 1;
            }
        }
        if (minIndex > maxIndex) {
            return true;
        }
        return
            _isNothingVisibleBetweenRowOrColumnIndices(minIndex, maxIndex,
                                                       columnOrRowIndex,
                                                       inVertical);
    }

    /**
     * The other coordinate is copied from inNodeConnectionPoint, so the result moves only along
     * the chosen axis.
     */
    public Point getMaximumExtentWithoutVisibleNode(Node inNode, boolean inVertical, int inXYSign, Point inNodeConnectionPoint) {
        Debug.sanavAssert(inNode != null, "null parameter: inNode in Grid.getMaximumExtentWithoutVisibleNode");
        int pointX = Integer.MIN_VALUE;
        int pointY = Integer.MIN_VALUE;
        
        Node ancestorInGrid = getAncestorInGrid(inNode);
        int rowIndex, columnIndex;
        int minIndex, maxIndex;
        if (inVertical) {
            columnIndex = ancestorInGrid.getLogicalPosition().x;
            pointX = inNodeConnectionPoint.x;
            if (inXYSign == 1) {
                rowIndex = ancestorInGrid.getLogicalPosition().y + 1;
                maxIndex = getMaximumRowIndex();
                // Walks outward from the cell next to the ancestor until it meets a visible node
                // or passes the edge. The step back after the loop lands on the last free cell. If
                // the first neighbor is already visible, the step back lands on the ancestor's own
                // row, and the result is its own far grid line.
                while (_isNothingVisibleInCell(rowIndex, columnIndex))
                {
                    rowIndex++;
                    if (rowIndex > maxIndex)
                        break;
                }
                rowIndex--;
                pointY = _getGridLineCoordinate(rowIndex, inVertical, inXYSign);
            } else {
                rowIndex = ancestorInGrid.getLogicalPosition().y - 1;
                minIndex = getMinimumRowIndex();
                while (_isNothingVisibleInCell(rowIndex, columnIndex))
                {
                    rowIndex--;
                    if (rowIndex < minIndex)
                        break;
                }
                rowIndex++;
                pointY = _getGridLineCoordinate(rowIndex, inVertical, inXYSign);
            }
        } else {
            rowIndex = ancestorInGrid.getLogicalPosition().y;
            pointY = inNodeConnectionPoint.y;
            if (inXYSign == 1) {
                columnIndex = ancestorInGrid.getLogicalPosition().x + 1;
                while (_isNothingVisibleInCell(rowIndex, columnIndex))
                {
                    columnIndex++;
                    if (columnIndex > getMaximumColumnIndex())
                        break;
                }
                columnIndex--;
                pointX = _getGridLineCoordinate(columnIndex, inVertical,
                                                inXYSign);
        
            } else {
                columnIndex = ancestorInGrid.getLogicalPosition().x - 1;
                minIndex = getMinimumColumnIndex();
                while (_isNothingVisibleInCell(rowIndex, columnIndex))
                {
                    columnIndex--;
                    if (columnIndex < minIndex)
                        break;
                }
                columnIndex++;
                pointX = _getGridLineCoordinate(columnIndex, inVertical,
                                                inXYSign);
            }
        }
        if (pointX == Integer.MIN_VALUE)
            return null;
        return new Point(pointX, pointY);
    }
    
    // the first and second indices are row or column indices and may be given in either order
    private boolean
        _isNothingVisibleBetweenRowOrColumnIndices(int inFirstIndex, int inSecondIndex,
                                                   int inOtherIndex, boolean inVertical) {
        // Sorting the two indices lets callers pass them in either order. Both ends are inclusive.
        int startIndex, endIndex;
        if (inFirstIndex <= inSecondIndex) {
            startIndex = inFirstIndex;
            endIndex = inSecondIndex;
        } else {
            startIndex = inSecondIndex;
            endIndex = inFirstIndex;
        }
        if (inVertical) {
            for (int rowIndex = startIndex; rowIndex <= endIndex; rowIndex++)
            {
                if (!_isNothingVisibleInCell(rowIndex, inOtherIndex))
                    return false;
            }
            return true;
        } else {
            for (int columnIndex = startIndex; columnIndex <= endIndex; columnIndex++)
            {
                if (!_isNothingVisibleInCell(inOtherIndex, columnIndex))
                    return false;
            }
            return true;            
        }
    }

    // returns true if nothing is visible in the given cell
    private boolean
        _isNothingVisibleInCell(int inRowIndex, int inColumnIndex) {
        // A hidden node counts as empty, so it never blocks a scan.
        Cell cell = new Cell(inRowIndex, inColumnIndex);
        Node node = getNodeInCell(cell);
        if (node == null)
            return true;
        if (node.isHidden())
            return true;
        return false;
    }

    /**
     * Returns the coordinate of the grid line bounding the cell that
     * contains the given point.
     * @param inPoint The point whose cell is used to get the coordinate.
     * @param inVertical True for a row's grid line, false for a column's.
     * @param inXYSign 1 for the bottom or right grid line, otherwise the
     * top or left one.
     * @return The given grid line's position.
     */
    public int getGridLineCoordinate(Point inPoint,
                                          boolean inVertical, int inXYSign) {
        Debug.sanavAssert(inPoint != null,
                "null parameter: inPoint in Grid.getGridLineCoordinate");
        // find the cell for this point
        Cell cell = _getCell(inPoint);
        // have the cell, get the row or column
        int rowOrColumnIndex;
        if (inVertical)
            rowOrColumnIndex = cell.getRowIndex();
        else
            rowOrColumnIndex = cell.getColumnIndex();
        int coordinate = _getGridLineCoordinate(rowOrColumnIndex,
                                                inVertical, inXYSign);
        return coordinate;
    }

    public int getGridLineCoordinate(Node inChildNode, boolean inVertical,
    								 int inXYSign) {
    	Debug.sanavAssert(inChildNode != null,
    			"null parameter inChildNode in Grid.getGridLineCoordinate()");
        int rowOrColumnIndex;
        if (inVertical) {
            rowOrColumnIndex = inChildNode.getLogicalPosition().y;
        } else {
            // we want the column of the node
            rowOrColumnIndex = inChildNode.getLogicalPosition().x;
        }
        // compute the grid line position
        int coordinate = _getGridLineCoordinate(rowOrColumnIndex, inVertical, inXYSign);
        return coordinate;
    }

    
    /**
     * Returns whether the given point lies on a grid line, including the
     * outer lines of the grid.
     * @param inPoint The point to test.
     * @param inVertical True to test against the row lines, false for the
     * column lines.
     * @return True if the point is on a grid line.
     */
    private boolean _isPointOnGridLine(Point inPoint, boolean inVertical) {
        // Needs setPosition to have been called. Every line from _position through the far edge is
        // tested, outer edges included. Null rows have zero height, so several indices can share
        // one line.
        if (inVertical) {
        	int minimumRowIndex = getMinimumRowIndex();
        	int maximumRowIndex = getMaximumRowIndex();
            int rowBottom = _position.y;
            for (int rowIndex = minimumRowIndex; rowIndex <= maximumRowIndex; rowIndex++) {
                if (rowBottom == inPoint.y)
                    return true;
                int rowHeight = getRowHeight(rowIndex);
                rowBottom += rowHeight;
            }
            // the above loop does not include the bottom line
            if (rowBottom == inPoint.y)
                return true;
            return false;
        } else { // horizontal
            int leftMostColumnIndex = getMinimumColumnIndex();
            int rightMostColumnIndex = getMaximumColumnIndex();
            int columnLeft = _position.x;
            for (int columnIndex = leftMostColumnIndex; columnIndex <= rightMostColumnIndex; columnIndex++) {
                if (columnLeft == inPoint.x)
                    return true;
                int columnWidth = getColumnWidth(columnIndex);
                columnLeft += columnWidth;
            }
            if (columnLeft == inPoint.x)
                return true;
            return false;
        }
    }
    
    /**
     * The given point must have coordinates within the grid
     * @param inPoint The point you want to find
     * the cell for.
     */
    private Cell _getCell(Point inPoint) {
        // A point exactly on a line belongs to the row or column that ends there. A point on the
        // top or left edge therefore maps to the lowest-index slot, which may be an empty slot of
        // zero size. Outside the grid the assertion fires and null is returned.
        Debug.sanavAssert(inPoint != null,
                "null parameter: inPoint in Grid._getCell()");
        int cellRowIndex = Integer.MIN_VALUE;
        int cellColumnIndex = Integer.MIN_VALUE;

        // find row
        int minimumRowIndex = getMinimumRowIndex();
        int maximumRowIndex = getMaximumRowIndex();
        // find column
        int leftMostColumnIndex = getMinimumColumnIndex();
        int rightMostColumnIndex = getMaximumColumnIndex();

        // find the cell containing the point
        int rowBottom = _position.y;
        for (int rowIndex = minimumRowIndex; rowIndex <= maximumRowIndex; rowIndex++) {
            int rowHeight = getRowHeight(rowIndex);
            rowBottom += rowHeight;
            if (inPoint.y <= rowBottom) {
                cellRowIndex = rowIndex;
                break;
            }
        }

        int columnLeft = _position.x;
        for (int columnIndex = leftMostColumnIndex; columnIndex <= rightMostColumnIndex; columnIndex++) {
            int columnWidth = getColumnWidth(columnIndex);
            columnLeft += columnWidth;
            if (inPoint.x <= columnLeft) {
                cellColumnIndex = columnIndex;
                break;
            }
        }
        if ((cellRowIndex != Integer.MIN_VALUE) &&
            (cellColumnIndex != Integer.MIN_VALUE))
            return new Cell(cellRowIndex, cellColumnIndex);
        Debug.sanavAssert(
            false,
            "The point " + inPoint +
            " is not in the grid of class " + getClass() +
            " in Grid._getCell()." + " The owner node of that grid is " +
            getOwnerNode().getName() + ". The position of the grid is " +
            _position);
        return null;
    }

    /**
     * Sums heights, or widths, from the lowest index up to the given index. The given index is
     * excluded unless inXYSign is 1. Example: with _position.y 10 and only rows 0 and 1 present,
     * with heights 30 and 50, row 1 gives 40 for its top line and 90 for its bottom line.
     */
    private int
        _getGridLineCoordinate(int inRowOrColumnIndex,
                               boolean inVertical, int inXYSign) {
        // find row
        int minimumRowIndex = getMinimumRowIndex();
        // find column
        int minimumColumnIndex = getMinimumColumnIndex();
        
        int rowIndex, rowHeight, rowBottom;
        int columnIndex, columnWidth, columnRight;

        // if we want the left or top, we want up to but not including
        // rowIndex or columnIndex; if we want the right or bottom,
        // we want to add the row or column to the sum
        // so an extra offset to the stopping index later helps us to not
        // have to repeat code here...
        int extraOffset;
        if (inXYSign == 1)
            extraOffset = 1;
        else
            extraOffset = 0;
        
        if (inVertical) {            
            rowBottom = _position.y;
            for (rowIndex = minimumRowIndex; rowIndex < inRowOrColumnIndex + extraOffset; rowIndex++) {
                rowHeight = getRowHeight(rowIndex);
                rowBottom += rowHeight;
            }
            return rowBottom;
        } else { // horizontal            
            columnRight = _position.x;
            for (columnIndex = minimumColumnIndex; columnIndex < inRowOrColumnIndex + extraOffset; columnIndex++) {
                columnWidth = getColumnWidth(columnIndex);
                columnRight += columnWidth;
            }
            return columnRight;
        }
    }
    

    private Cell _getCellAfter(Point inPoint, boolean inVertical, int inXYSign) {
        int cellRowIndex = Integer.MIN_VALUE;
        int cellColumnIndex = Integer.MIN_VALUE;

        // find row
        int minimumRowIndex = getMinimumRowIndex();
        int maximumRowIndex = getMaximumRowIndex();
        // find column
        int leftMostColumnIndex = getMinimumColumnIndex();
        int rightMostColumnIndex = getMaximumColumnIndex();

        // The point is moved one pixel toward inXYSign before the lookup, so a point on a grid
        // line resolves to the cell on that side. Returns null for points above or left of the
        // origin, or beyond the far edge.
        Point point = new Point(inPoint);
        if ((point.x < _position.x) || (point.y < _position.y))
            return null;
        if (inVertical)
            point.y += inXYSign;
        else
            point.x += inXYSign;
        // find the cell containing the point
        int rowBottom = _position.y;
        for (int rowIndex = minimumRowIndex; rowIndex <= maximumRowIndex; rowIndex++) {
            int rowHeight = getRowHeight(rowIndex);
            rowBottom += rowHeight;
            if (point.y <= rowBottom) {
                cellRowIndex = rowIndex;
                break;
            }
        }
        int columnRight = _position.x;
        for (int columnIndex = leftMostColumnIndex; columnIndex <= rightMostColumnIndex; columnIndex++) {
            int columnWidth = getColumnWidth(columnIndex);
            columnRight += columnWidth;
            if (point.x <= columnRight) {
                cellColumnIndex = columnIndex;
                break;
            }
        }
        if ((cellRowIndex != Integer.MIN_VALUE) &&
            (cellColumnIndex != Integer.MIN_VALUE))
            return new Cell(cellRowIndex, cellColumnIndex);
        return null;
    }

    public Node getAncestorInGrid(Node inNode) {
        Node ancestorInGrid = null;
        // Walks up the parents until the owner node and returns the last node below it. For owner
        // O with child A and grandchild B, B yields A. Returns null when inNode is the owner
        // itself, or when the chain ends before reaching the owner.
        for (Node ancestorUnderTest = inNode; ancestorUnderTest != _ownerNode; ancestorUnderTest = ancestorUnderTest.getParentNode())
        {
            if (ancestorUnderTest == null)
                return null;
            ancestorInGrid = ancestorUnderTest;
        }
        return ancestorInGrid;
    }

    // if a column or a row is missing between the 0 row or column and
    // the in cell, the index of the first missing column or row is
    // used.  otherwise, the in cell's indices are unchanged
    protected Cell adjustForMissingRowsAndColumns(Cell inCell) {
    	// Example: with rows 0 and 1 present and row 2 missing, a cell in row 5 moves to row 2.
    	// With rows 0 and -1 present and -2 missing, row -4 moves to -2. If row 0 itself is
    	// missing, the index becomes 0. The cell's own row and column are never checked.
    	int inRowIndex = inCell.getRowIndex();
    	int inColumnIndex = inCell.getColumnIndex();
    	int adjustedRowIndex = inRowIndex;
    	int adjustedColumnIndex = inColumnIndex;
        // adjust the row index first
    	if (inRowIndex >= 0) {
            for (int rowIndex = 0; rowIndex < inRowIndex; rowIndex++) {
                if (getRowAt(rowIndex) == null)
                {
                    adjustedRowIndex = rowIndex;
                    break;
                }
            }
    	} else {
            for (int rowIndex = 0; rowIndex > inRowIndex; rowIndex--) {
                if (getRowAt(rowIndex) == null)
                {
                    adjustedRowIndex = rowIndex;
                    break;
                }
            }
    	}
        // adjust the column index next
    	if (inColumnIndex >= 0) {
            for (int columnIndex = 0; columnIndex < inColumnIndex; columnIndex++) {
                if (getColumnAt(columnIndex) == null)
                {
                    adjustedColumnIndex = columnIndex;
                    break;
                }
            }
    	} else {
            for (int columnIndex = 0; columnIndex > inColumnIndex; columnIndex--) {
                if (getColumnAt(columnIndex) == null)
                {
                    adjustedColumnIndex = columnIndex;
                    break;
                }
            }
    	}            
        return new Cell(adjustedRowIndex, adjustedColumnIndex);
    }
    
    /**
     * Example: 40 slots with zero offset 20 give indices -20..19.
     */
    public int getMinimumRowIndex() {
        return (-_rowZeroOffset);
    }

    public int getMaximumRowIndex() {
        return (_rows.length - 1 - _rowZeroOffset);
    }

    public int getMinimumColumnIndex() {
        return (-_columnZeroOffset);
    }
    
    public int getMaximumColumnIndex() {
        return (_columns.length - 1 - _columnZeroOffset);
    }
    
    /**
     * Indices are logical and may be negative, and a Cell never changes once built. As an inner
     * class it can only be created through a Grid instance.
     */
    public class Cell {
        private int _rowIndex;
        private int _columnIndex;

        protected Cell(int inRowIndex, int inColumnIndex) {
            super();
            _rowIndex = inRowIndex;
            _columnIndex = inColumnIndex;
        }

        protected final int getRowIndex() {
            return _rowIndex;
        }

        protected final int getColumnIndex() {
            return _columnIndex;
        }
    } // end of Grid.Cell    
}
