/*
 * Holds the ant state of one link: a show flag set by the director, the utilization percentages of
 * the two directions as seen from end node 1, and two phase counters that the director's timer
 * steps on each tick by the utilization bin, so busier directions step further. getOffsetPath
 * builds copies of the link's path shifted 2 units to either side and caches them until clearPaths
 * drops them. The path builder handles only straight segments and quadratic corners; vertical
 * segments are shifted in x, and every other straight segment is shifted in y.
 */
package com.braderex.newclient.option.performance.layout;

import com.braderex.newclient.view.layout.positioning.Link;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Represent the state of a single link with respect to the MarchingAnts that
 * traverse the length of the link. This class keeps two offset GeneralPath
 * objects along which the ants are painted.
 */
public class MarchingAntsLink
{
	/*******************************************************************************************************************
	 * how far the ant paths are offset from the link's path
	 ******************************************************************************************************************/
	private static final int _PATH_OFFSET = 2;

	//  width of each percent utilization bin
	private static final int _PERFORMANCE_BIN_SIZE = 20;

	/*******************************************************************************************************************
	 * instance fields
	 ******************************************************************************************************************/
	private Link _link;
	/**
	 * Each is null until the first getOffsetPath call for its index, and again after clearPaths.
	 */
	private GeneralPath _path1, _path2;	  //  offset paths the ants march along
	private boolean _showAnts;  //  set by our director
	/**
	 * Set by the director in percent; away is the transmit rate of end node 1's port and towards
	 * is its receive rate.
	 */
	private int _awayFromEndNode1PercentUtilization = 0;
	private int _towardsEndNode1PercentUtilization = 0;
	/**
	 * Counts down from 256 and goes back to 256 once it drops below 0.
	 */
	private int _awayFromEndNode1Phase = 256;
	/**
	 * Counts up from 0 and is never reset here.
	 */
	private int _towardsEndNode1Phase = 0;

	/*******************************************************************************************************************
	 * Create the ants state for the given link.
	 ******************************************************************************************************************/
	MarchingAntsLink(Link inLink)
	{
		_link = inLink;
	}

	public final void setShowAnts(boolean inShowAnts)
	{
		_showAnts = inShowAnts;
	}

	public final boolean isShowAnts()
	{
		return _showAnts;
	}

	public void setPercentUtilization(int inAwayFromEndNode1PercentUtilization, int inTowardsEndNode1PercentUtilization)
	{
		_awayFromEndNode1PercentUtilization = inAwayFromEndNode1PercentUtilization;
		_towardsEndNode1PercentUtilization = inTowardsEndNode1PercentUtilization;
	}

	public void incrementAntPhase()
	{
		boolean awayFromEndNode1 = true;
		// The step is the bin, not the percentage. For example, 45% is bin 3, so the phase goes
		// 256, 253, and so on down to 1, then to -2, which resets it to 256. At 0% the bin is 0
		// and the phase stands still.
		_awayFromEndNode1Phase -= getBinIndex(awayFromEndNode1);
		if (_awayFromEndNode1Phase < 0)
		{
			_awayFromEndNode1Phase = 256;
		}

		awayFromEndNode1 = false;
		// The towards phase moves the opposite way by its own bin, so each direction keeps its own
		// speed.
		_towardsEndNode1Phase += getBinIndex(awayFromEndNode1);
	}

	public int getAntPhase(boolean inAwayFromEndNode1)
	{
		if (inAwayFromEndNode1)
		{
			return _awayFromEndNode1Phase;
		}
		else
		{
			return _towardsEndNode1Phase;
		}
	}

	/*******************************************************************************************************************
	 * Get the utilization bin (0 to 5) for the given direction of the link.
	 ******************************************************************************************************************/
	public int getBinIndex(boolean inAwayFromEndNode1)
	{
		if (inAwayFromEndNode1)
		{
			return _getBinIndex(_awayFromEndNode1PercentUtilization);
		}
		else
		{
			return _getBinIndex(_towardsEndNode1PercentUtilization);
		}
	}

	private int _getBinIndex(int inPercentUtilization)
	{
		// Only exactly 0 gives bin 0. Each band is 20 points wide, so 45 gives bin 3, and 80 or
		// more gives bin 5.
		if (inPercentUtilization == 0)
			return 0;
		else if (inPercentUtilization < 20)
			return 1;
		else if (inPercentUtilization < 40)
			return 2;
		else if (inPercentUtilization < 60)
			return 3;
		else if (inPercentUtilization < 80)
			return 4;
		else
			return 5;
	}


	/*******************************************************************************************************************
	 * Nuke the paths for rebuild.
	 ******************************************************************************************************************/
	void clearPaths()
	{
		// The next getOffsetPath call rebuilds each path from whatever the link's path is at that
		// time.
		_path1 = null;
		_path2 = null;
	}

	/*******************************************************************************************************************
	 * Get one of the offset paths, 1 for one side of the link and 2 for the
	 * other side. A path is built once and then cached.
	 ******************************************************************************************************************/
	public GeneralPath getOffsetPath(int inPathIndex)
	{
		//  if we have one already built for the given path index,
		//  just return it instead of doing all the work again.
		if (inPathIndex == 1 && _path1 != null)
		{
			return _path1;
		}

		if (inPathIndex == 2 && _path2 != null)
		{
			return _path2;
		}

		//  Path does not exist yet. create it.
		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		// Path 1 is shifted by +2 and path 2 by -2, which puts the two paths on opposite sides of
		// the link.
		int offset = _PATH_OFFSET;
		if (inPathIndex == 2)  //  the second path lies on the other side of the link
		{
			offset = -_PATH_OFFSET;
		}

		// A multiplier pair picks the axis of the shift: (-1, 0) moves points in x and (0, -1)
		// moves them in y, each scaled by offset. The previous pair is kept so that a corner can
		// join the old axis to the new one.
		int xPathOffsetMultiplier = 0;
		int yPathOffsetMultiplier = 0;
		int previousXPathOffsetMultiplier = 0;
		int previousYPathOffsetMultiplier = 0;

		GeneralPath originalPath = _link.getPath();
		PathIterator pathIterator = originalPath.getPathIterator(null);
		float[] startPointCoordinates = new float[2];
		float[] endPointCoordinates = new float[6];
		boolean firstSegment = true;
		while (!pathIterator.isDone())
		{
			// currentSegment writes 2 coordinates for a move or line and 4 for a quad (control
			// point, then end point), so for a quad the end point is at indices 2 and 3.
			int segmentType = pathIterator.currentSegment(endPointCoordinates);
			switch (segmentType)
			{
				case PathIterator.SEG_MOVETO:
				{
					// The first move is held back, because the shift axis is only known once the
					// first line fixes the orientation; that line then emits the shifted moveTo.
					if (!firstSegment)
					{
						path.moveTo(endPointCoordinates[0] + xPathOffsetMultiplier * offset,
								endPointCoordinates[1] + yPathOffsetMultiplier * offset);
					}

					startPointCoordinates[0] = endPointCoordinates[0];
					startPointCoordinates[1] = endPointCoordinates[1];
					break;
				}
				case PathIterator.SEG_LINETO:
				{
					// An equal x means a vertical segment. For example, with offset 2 the line
					// (10,0)-(10,50) becomes (8,0)-(8,50).
					if (startPointCoordinates[0] == endPointCoordinates[0])
					{
						if (firstSegment)
						{
							xPathOffsetMultiplier = -1;
							yPathOffsetMultiplier = 0;
							path.moveTo(startPointCoordinates[0] + xPathOffsetMultiplier *
									offset, startPointCoordinates[1] + yPathOffsetMultiplier * offset);
							firstSegment = false;
						}
					}
					else
					{
						if (firstSegment)
						{
							xPathOffsetMultiplier = 0;
							yPathOffsetMultiplier = -1;
							path.moveTo(startPointCoordinates[0] + xPathOffsetMultiplier *
									offset, startPointCoordinates[1] + yPathOffsetMultiplier * offset);
							firstSegment = false;
						}
					}

					path.lineTo(endPointCoordinates[0] + xPathOffsetMultiplier * offset,
							endPointCoordinates[1] + yPathOffsetMultiplier * offset);

					startPointCoordinates[0] = endPointCoordinates[0];
					startPointCoordinates[1] = endPointCoordinates[1];
					break;
				}
				case PathIterator.SEG_QUADTO:
				{
					// The curve's own control point is ignored. Each quad is treated as a
					// right-angle corner, and its control point is rebuilt from the shifted start
					// and end.
					previousXPathOffsetMultiplier = xPathOffsetMultiplier;
					previousYPathOffsetMultiplier = yPathOffsetMultiplier;
					// This case comes off a horizontal run, so the shift moves to x and its sign
					// follows the turn. For example, path 1 comes in with y multiplier -1 (the run
					// is drawn 2 above) and turns right and down, so the x multiplier becomes 1.
					// The vertical leg is then drawn 2 to the right, which keeps the path on the
					// same side.
					if (previousXPathOffsetMultiplier == 0)
					{
						yPathOffsetMultiplier = 0;
						if (endPointCoordinates[2] > startPointCoordinates[0])
						{
							if (endPointCoordinates[3] > startPointCoordinates[1])
							{
								xPathOffsetMultiplier = -previousYPathOffsetMultiplier;
							}
							else
							{
								xPathOffsetMultiplier = previousYPathOffsetMultiplier;
							}
						}
						else
						{
							if (endPointCoordinates[3] > startPointCoordinates[1])
							{
								xPathOffsetMultiplier = previousYPathOffsetMultiplier;
							}
							else
							{
								xPathOffsetMultiplier = -previousYPathOffsetMultiplier;
							}
						}

						path.quadTo(endPointCoordinates[2] + xPathOffsetMultiplier * offset,
								startPointCoordinates[1] + previousYPathOffsetMultiplier * offset,
								endPointCoordinates[2] + xPathOffsetMultiplier * offset,
								endPointCoordinates[3] + yPathOffsetMultiplier * offset);
					}
					else
					{
						// This case is the mirror of the one above: a vertical run turns into a
						// horizontal one, so the shift moves from x to y.
						xPathOffsetMultiplier = 0;
						if (endPointCoordinates[3] > startPointCoordinates[1])
						{
							if (endPointCoordinates[2] > startPointCoordinates[0])
							{
								yPathOffsetMultiplier = -previousXPathOffsetMultiplier;
							}
							else
							{
								yPathOffsetMultiplier = previousXPathOffsetMultiplier;
							}
						}
						else
						{
							if (endPointCoordinates[2] > startPointCoordinates[0])
							{
								yPathOffsetMultiplier = previousXPathOffsetMultiplier;
							}
							else
							{
								yPathOffsetMultiplier = -previousXPathOffsetMultiplier;
							}
						}

						path.quadTo(startPointCoordinates[0] + previousXPathOffsetMultiplier * offset,
								endPointCoordinates[3] + yPathOffsetMultiplier * offset,
								endPointCoordinates[2] + xPathOffsetMultiplier * offset,
								endPointCoordinates[3] + yPathOffsetMultiplier * offset);
					}

					// The end of the corner becomes the start of the next segment.
					startPointCoordinates[0] = endPointCoordinates[2];
					startPointCoordinates[1] = endPointCoordinates[3];
					break;
				}
				case PathIterator.SEG_CUBICTO:
				{
					//NYI
					break;
				}
				case PathIterator.SEG_CLOSE:
				{
					//NYI
					break;
				}
			}
			pathIterator.next();
		}	// end while

		// Any index other than 1 is stored as path 2.
		if (inPathIndex == 1)
		{
			_path1 = path;
			return _path1;
		}
		else
		{
			_path2 = path;
			return _path2;
		}
	}
}
