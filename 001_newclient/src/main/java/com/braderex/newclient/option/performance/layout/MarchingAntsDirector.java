package com.braderex.newclient.option.performance.layout;

import com.braderex.common.coremodeladapter.DeviceListManager;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.debug.Debug;
import com.braderex.common.performance.PerformanceData;
import com.braderex.common.performance.clientmodel.PerformanceDataGenerator;
import com.braderex.common.performance.clientmodel.PerformanceModel;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.layout.positioning.INodePool;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.rendering.ILinkRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Director of the MarchingAnts that march up and down the links. The Ants can
 * be enabled, disabled and frozen, under the control of this Director.
 */
public class MarchingAntsDirector
{
	/*******************************************************************************************************************
	 * singleton instance
	 ******************************************************************************************************************/
	private static MarchingAntsDirector _instance = null;

	/*******************************************************************************************************************
	 * instance fields
	 ******************************************************************************************************************/
	private LayoutMap _layoutMap;
	private LayoutEngine _layoutEngine;
	private ILinkRenderer _oldLinkRenderer;
	private _MarchingAntsLinks _marchingAntsLinks;
	private boolean _marchingAntsOn;
	private boolean _frozenAnts;
	private _MyPerformanceListener _performanceListener;
	private _MyAnimatorTimerListener _animatorTimerListener;
	private _MyResizeListener _resizeListener;

	/*******************************************************************************************************************
	 * Constructor, private per standard singleton pattern.
	 * 
	 * @param inLayoutMap
	 *            needed to be able to get back to the objects that live in a
	 *            LayoutMap
	 ******************************************************************************************************************/
	private MarchingAntsDirector(LayoutMap inLayoutMap)
	{
		_layoutMap = inLayoutMap;
		_layoutEngine = inLayoutMap.getLayoutEngineFactory().getLayoutEngine();

		_layoutMap.addGoingAwayListener(new _LayoutMapGoingAwayListener());
		_marchingAntsLinks = new _MarchingAntsLinks();
	}

	/*******************************************************************************************************************
	 * Get the one-and-only singleton instance.
	 * 
	 * @param inLayoutMap
	 *            needed to be able to get back to the objects that live in a
	 *            LayoutMap
	 ******************************************************************************************************************/
	public static MarchingAntsDirector getInstance(LayoutMap inLayoutMap)
	{
		// The argument is used only when no instance exists. Later calls return the director bound
		// to the first map, whatever map they pass, until that map's going-away event clears the
		// instance.
		if (_instance == null)
		{
			_instance = new MarchingAntsDirector(inLayoutMap);
		}

		return _instance;
	}

	/*******************************************************************************************************************
	 * Get the singleton instance, if it has been created; null otherwise.
	 ******************************************************************************************************************/
	public static MarchingAntsDirector getInstanceOnly()
	{
		return _instance;
	}

	/**
	 * Set the state such that we want the Ants to be marching up and down on
	 * the links. If they are frozen, the animation is not started.
	 */
	public void startMarchingAnts()
	{
		_marchingAntsOn = true;
		// Building the ants links also computes the first utilization rates, so values exist
		// before the first tick.
		_marchingAntsLinks._createMarchingAntsLinks();

		//  Install the special PerformanceLinkRenderer for use in this mode,
		//  and save away what was being used. We will use _oldLinkRenderer
		//  later when Ants mode is turned off.
		ILinkRenderer oldLinkRenderer = _layoutEngine.getLinkRenderer();
		// Only a renderer of another kind is saved. A second start while the ants are on therefore
		// never records our own renderer as the one stop must put back.
		if (!(oldLinkRenderer instanceof PerformanceLinkRenderer))
		{
			_oldLinkRenderer = oldLinkRenderer;
		}
		_layoutEngine.setLinkRenderer(new PerformanceLinkRenderer(this));

		//  Create listeners that drive our MarchingAnts
		_performanceListener = new _MyPerformanceListener();
		// Start and stop are meant to alternate. Each start makes new listeners and overwrites
		// these fields, and stop removes only the ones held here.
		PerformanceModel.getInstance().addSwitchPerformanceListener(_performanceListener);

		
		_resizeListener = new _MyResizeListener();
		_layoutMap.addResizeListener(_resizeListener);

		//  Before trying to start animation, check to see if it has been frozen.
		//  Frozen animations will not automatically resume themselves when
		//  the Animator is turned back on. The unFreezeAnts() function
		//  must be directly called to cause that to happen!
		if (!_frozenAnts)
		{
			_layoutEngine.getAnimator().startAnimation();
		}

		//  Let the animator's timer step the ants on each tick.
		_animatorTimerListener = new _MyAnimatorTimerListener();
		// Registered even when frozen, so unFreezeAnts only has to restart the animator.
		_layoutEngine.getAnimator().addIncrementerListener(_animatorTimerListener);
	}

	/**
	 * Set the state such that we do not want the Ants to be marching up and
	 * down on the links.
	 */
	public void stopMarchingAnts()
	{
		_marchingAntsOn = false;

		//  Put back whatever we replaced by turning ON
		//  Marching Ants.
		if (_oldLinkRenderer != null)
		{
			_layoutEngine.setLinkRenderer(_oldLinkRenderer);
		}

		PerformanceModel.getInstance().removeSwitchPerformanceListener(_performanceListener);
		_layoutMap.removeResizeListener(_resizeListener);

		//  stop the animation timer
		_layoutEngine.getAnimator().stopAnimation();
		// Removing the incrementer listener keeps a later startAnimation from stepping these ants.
		_layoutEngine.getAnimator().removeIncrementerListener(_animatorTimerListener);
		// The forced refresh and repaint redraw the map without ants once the old renderer is
		// back.
		_layoutEngine.getLayoutPanel().forceMiniMapToRefresh(true);
		_layoutMap.repaint();
	}

	/**
	 * Freeze the ants so they stop marching up and down the links.
	 */
	public void freezeAnts()
	{
		//  Set a flag to prevent us from firing the Timer up again
		//  in startMarchingAnts() later.
		_frozenAnts = true;
		// The mode flag is left as is and the incrementer listener stays registered; only the
		// timer stops.
		_layoutEngine.getAnimator().stopAnimation();
	}

	/**
	 * UnFreeze the ants. If marching ants mode is on, the Ants start moving
	 * again; otherwise the unFrozen state is simply remembered, for use when
	 * we subsequently start marchingAnts.
	 */
	public void unFreezeAnts()
	{
		//  only resume the animation if marching ants mode is on
		_frozenAnts = false;
		// With the mode off only the flag changes, and the next start runs the animation.
		if (_marchingAntsOn)
			_layoutEngine.getAnimator().startAnimation();
	}

	public MarchingAntsLink getMarchingAntsLink(Link inLink)
	{
		// May rebuild all ants links (see get). Returns null if the link key is not in the
		// engine's link map.
		return _marchingAntsLinks.get(inLink.getKey());
	}

	/*******************************************************************************************************************
	 * Registers all the switch leaf nodes with the PerformanceDataGenerator.
	 ******************************************************************************************************************/
	public void registerSwitchesInFakePerformanceGenerator()
	{
		INodePool nodePool = _layoutEngine.getNodePool();
		Collection leafNodes = nodePool.getLeafNodes();
		// No map laid out (no graph yet, or more devices than the map shows): nothing to register.
		if (leafNodes == null)
			return;
		Iterator leafNodeIterator = leafNodes.iterator();
		// With no generator instance, nothing is registered.
		PerformanceDataGenerator dataGenerator = PerformanceDataGenerator.getInstanceEvenIfNull();
		if (dataGenerator == null)
			return;

		while (leafNodeIterator.hasNext())
		{
			// The type is read from the vertex here, while the rate update reads it from the
			// ManagedDevice; both compare with the same value.
			Node leafNode = (Node) leafNodeIterator.next();
			//  2715 is the switch device type
			if (leafNode.getVertex().getType() == 2715)
			{
				dataGenerator.registerSwitch(leafNode.getKey());
			}
		}
	}

	/*******************************************************************************************************************
	 * Force an update of the utilization rates of all links.
	 ******************************************************************************************************************/
	public void updateUtilizationRatesForAllLinks()
	{
		_updateUtilizationRatesForAllLinks();
	}

	/**
	 * Recomputes show flags and percentages for every link from both end nodes. Only end devices
	 * of the checked type with hourly data contribute.
	 */
	private void _updateUtilizationRatesForAllLinks()
	{
		DeviceListManager deviceListManager = DeviceListManager.getInstance();
		PerformanceModel performanceModel = PerformanceModel.getInstance();

		HashMap linkHashMap = _layoutEngine.getLinkHashMap();
		// As in _createMarchingAntsLinks: with no map laid out there are no links.
		if (linkHashMap == null)
			return;
		Set keySet = linkHashMap.keySet();
		Iterator keyIterator = keySet.iterator();

		Object linkKey;
		Link link;
		Node endNode;
		Object endNodeKey;
		ManagedDevice managedDevice;
		int deviceType;
		ArrayList performanceDataList;
		MarchingAntsLink marchingAntsLink;
		boolean canShowAnts;

		while (keyIterator.hasNext())
		{
			linkKey = keyIterator.next();
			link = (Link) linkHashMap.get(linkKey);
			marchingAntsLink = _marchingAntsLinks.get(linkKey);
			// The ants show when at least one end is a device of the checked type with a non-empty
			// hourly buffer.
			canShowAnts = false;

			//  links may have been removed from the cache in between
			if (link.isStale())
			{
				marchingAntsLink.setShowAnts(canShowAnts);
				continue;
			}

			endNode = link.getNode1();
			if (endNode.isStale())
			{
				marchingAntsLink.setShowAnts(canShowAnts);
				continue;
			}
			endNodeKey = endNode.getKey();
			managedDevice = deviceListManager.getManagedDeviceList().getManagedDevice(endNodeKey);
			if (managedDevice == null)
			{
				Debug.println(Debug.CRITICAL, "GOT A NULL " + "ManagedDevice IN " + "MarchingAntsDirector" +
						"._updateUtilizationRatesForAllLinks() - #1");
				// Continuing here skips setShowAnts, so the link keeps the flag from the previous
				// pass.
				continue;
			}

			deviceType = managedDevice.getDeviceType();
			performanceDataList = performanceModel.getHourlyPerformanceCircularBuffer(endNodeKey);
			// An empty buffer has no entry at the current position for the port update to read, so
			// both checks must pass for this end.
			if (performanceDataList != null && performanceDataList.size() != 0 &&
					deviceType == 2715)
			{
				_updateUtilizationRatesForAPort(endNode, link);
				canShowAnts = marchingAntsLink.isShowAnts();
			}

			endNode = link.getNode2();
			//  nodes may have been removed from the cache in between
			if (endNode.isStale())
			{
				marchingAntsLink.setShowAnts(canShowAnts);
				continue;
			}
			endNodeKey = endNode.getKey();
			managedDevice = deviceListManager.getManagedDeviceList().getManagedDevice(endNodeKey);
			if (managedDevice == null)
			{
				Debug.println(Debug.CRITICAL, "GOT A NULL " + "ManagedDevice IN " + "MarchingAntsDirector" +
						"._updateUtilizationRatesForAllLinks() - #2");
				// Continuing here skips setShowAnts, so the link keeps the flag it had, including
				// one set by the node 1 port update above.
				continue;
			}

			deviceType = managedDevice.getDeviceType();
			performanceDataList = performanceModel.getHourlyPerformanceCircularBuffer(endNodeKey);
			if (performanceDataList != null && performanceDataList.size() != 0 &&
					deviceType == 2715)
			{
				_updateUtilizationRatesForAPort(endNode, link);
				canShowAnts = canShowAnts || marchingAntsLink.isShowAnts();
			}

			// True when either end's port update succeeded; a port update that fails for a bad
			// port index or zero bandwidth writes no percentages, so the other end's are kept.
			marchingAntsLink.setShowAnts(canShowAnts);
		}
	}

	/*******************************************************************************************************************
	 * Update the utilization rates of all links of the node with the given key.
	 ******************************************************************************************************************/
	private void _updateUtilizationRatesForADevice(Object inKey)
	{
		INodePool nodePool = _layoutEngine.getNodePool();
		// The key is the event source; devices with no node in the pool are ignored.
		Node node = nodePool.getNode(inKey);
		//  Not found, ignore
		if (node == null)
		{
			return;
		}

		Collection links = node.getLinks();
		if (links == null)
			return;

		Iterator linkIterator = links.iterator();
		while (linkIterator.hasNext())
		{
			Link link = (Link) linkIterator.next();
			// Unlike the all-links pass, there is no device-type or buffer check here. Each port
			// update needs this node to have an hourly buffer with an entry at the current
			// position.
			_updateUtilizationRatesForAPort(node, link);
		}
	}

	/**
	 * Update the utilization rates of the port of the given Node that the
	 * given Link is attached to.
	 */
	private void _updateUtilizationRatesForAPort(Node inNode, Link inLink)
	{
		PerformanceModel performanceModel = PerformanceModel.getInstance();
		Object key = inNode.getKey();

		MarchingAntsLink marchingAntsLink = _marchingAntsLinks.get(inLink.getKey());
		// Shown by default; each early return below hides the ants again.
		marchingAntsLink.setShowAnts(true);

		ArrayList performanceDataList = performanceModel.getHourlyPerformanceCircularBuffer(key);
		int currentPositionInCircularBuffer = performanceModel.getCurrentPositionInCircularBuffer(key);
		// A negative index means this link is not on a port of this node.
		int portIndex = inLink.getPortIndex(inNode);

		//  No valid port index, so hide the ants.
		if (portIndex < 0)
		{
			Debug.println(Debug.INFORMATIONAL, "port index negative in " +
					"MarchingAntsDirector._updateUtilizationRatesForAPort()");
			marchingAntsLink.setShowAnts(false);
			return;
		}

		// Only the entry at the current position is read, so that position must be a valid index
		// into the buffer.
		PerformanceData performanceData =
				(PerformanceData) performanceDataList.get(currentPositionInCircularBuffer);
		int[] maxBandwidth = performanceData.getMaxBandwidth();
		int[] transmitThruput = performanceData.getTxThroughput();
		int[] receiveThruput = performanceData.getRxThroughput();

		// A port index past the data arrays hides the ants instead of throwing
		// ArrayIndexOutOfBoundsException.
		if (portIndex >= maxBandwidth.length)
		{
			Debug.println(Debug.CRITICAL, "****************** PLEASE REPORT INFO BELOW " +
					"TO R.T. ***********************");
			Debug.println(Debug.CRITICAL, "portIndex too large in " +
					"MarchingAntsDirector._updateUtilizationRatesForAPort()");
			Debug.println(Debug.CRITICAL, "node is: " + inNode.getName() + " portIndex is: " + portIndex +
					" and the array size is: " + maxBandwidth.length);
			Debug.println(Debug.CRITICAL, "****************** INTENTIONAL STACK " +
					"TRACE ***********************");
			Debug.printStackTrace(Debug.CRITICAL);
			marchingAntsLink.setShowAnts(false);
			return;
		}

		//  Without bandwidth data no utilization can be computed (and the
		//  division below would fail), so hide the ants until it arrives.
		if (maxBandwidth[portIndex] <= 0)
		{
			Debug.println(Debug.INFORMATIONAL, "maxBandwidth[portIndex] " +
					"is 0 in MarchingAntsDirector._updateUtilizationRatesForAPort()");
			Debug.println(Debug.INFORMATIONAL, "node is: " + inNode.getName() +
					" portIndex is: " + portIndex);
			marchingAntsLink.setShowAnts(false);
			return;
		}

		//  raise any non-zero thruput below 1% of the bandwidth to 1%
		if (transmitThruput[portIndex] > 0 && transmitThruput[portIndex] < (maxBandwidth[portIndex] / 100))
		{
			transmitThruput[portIndex] = (maxBandwidth[portIndex] / 100);
		}
		if (receiveThruput[portIndex] > 0 && receiveThruput[portIndex] < (maxBandwidth[portIndex] / 100))
		{
			receiveThruput[portIndex] = (maxBandwidth[portIndex] / 100);
		}

		//  compute the utilization percentages as seen from end node 1
		int transmitPercentUtilization = -1;
		int receivePercentUtilization = -1;
		if (inNode == inLink.getNode1())
		{
			// Integer math multiplies first to keep precision: 750 of 1000 gives 75. 100 * thruput
			// stays within int only while thruput is at most Integer.MAX_VALUE / 100. A thruput
			// above the bandwidth gives more than 100, which lands in the top bin.
			transmitPercentUtilization = 100 * transmitThruput[portIndex] / maxBandwidth[portIndex];
			receivePercentUtilization = 100 * receiveThruput[portIndex] / maxBandwidth[portIndex];
		}
		else
		{
			receivePercentUtilization = 100 * transmitThruput[portIndex] / maxBandwidth[portIndex];
			transmitPercentUtilization = 100 * receiveThruput[portIndex] / maxBandwidth[portIndex];
		}

		// The first argument is traffic away from end node 1, the second is traffic towards it.
		marchingAntsLink.setPercentUtilization(transmitPercentUtilization, receivePercentUtilization);
	}

	/*******************************************************************************************************************
	 * Listen to switch performance data so we can update the ants whenever
	 * new data arrives.
	 ******************************************************************************************************************/
	private class _MyPerformanceListener implements ActionListener
	{
		/**
		 * The performance data has updated for the Node whose key is the event
		 * source. Update the utilization rates of all its links.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Object deviceKey = e.getSource();
			_updateUtilizationRatesForADevice(deviceKey);
		}
	}

	/*******************************************************************************************************************
	 * Here we've been told by the animator that it is time for the ants to step.
	 ******************************************************************************************************************/
	private class _MyAnimatorTimerListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			//  step the ants of every link and of the legend; in fake data
			//  mode also refresh the utilization rates of all links.
			Set keyset = _marchingAntsLinks.keySet();
			Iterator marchingAntsLinkIterator = keyset.iterator();
			while (marchingAntsLinkIterator.hasNext())
			{
				Object key = marchingAntsLinkIterator.next();
				MarchingAntsLink marchingAntsLink = _marchingAntsLinks.get(key);
				marchingAntsLink.incrementAntPhase();
			}

			PerformanceLegend legend = PerformanceLegend.getInstance();
			legend.incrementAntPhase();

			// In fake data mode rates are recomputed on every tick rather than waiting for
			// performance events.
			if (PerformanceModel.getInstance().isFakeDataMode())
				_updateUtilizationRatesForAllLinks();
		}
	}

	/*******************************************************************************************************************
	 * Clears the singleton instance when the LayoutMap goes away.
	 ******************************************************************************************************************/
	private class _LayoutMapGoingAwayListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// The performance listener is removed and the static reference is cleared; the next
			// getInstance builds a director for whatever map it is given.
			if (_marchingAntsOn)
				PerformanceModel.getInstance().removeSwitchPerformanceListener(_performanceListener);
			_instance = null;
		}
	}

	/*******************************************************************************************************************
	 * Recreate all the ants links when the LayoutMap is resized.
	 ******************************************************************************************************************/
	private class _MyResizeListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Rebuilding replaces every MarchingAntsLink, so all ant phases restart and cached
			// offset paths are dropped.
			_marchingAntsLinks._createMarchingAntsLinks();
		}
	}

	/*******************************************************************************************************************
	 * Map of MarchingAntsLink objects, keyed by the keys of the LayoutEngine's
	 * link hash map.
	 ******************************************************************************************************************/
	private class _MarchingAntsLinks
	{
		private HashMap _marchingAntsLinksHashMap = new HashMap();

		MarchingAntsLink get(Object inKey)
		{
			//  rebuild all the ants links if the requested one is missing
			if (_marchingAntsLinksHashMap.get(inKey) == null)
			{
				// A single missing key rebuilds the whole map and discards every link's phase. If
				// the key is still absent from the engine's links, null is returned.
				_createMarchingAntsLinks();
			}
			return (MarchingAntsLink) _marchingAntsLinksHashMap.get(inKey);
		}

		/*******************************************************************************************************************
		 * Create a MarchingAntsLink for every link, keyed by the link's key in
		 * the LayoutEngine's link hash map.
		 ******************************************************************************************************************/
		private void _createMarchingAntsLinks()
		{
			// Cleared first so links no longer in the engine drop out. If the engine has no link
			// map, the result stays empty.
			_marchingAntsLinksHashMap.clear();

			HashMap linkHashMap = _layoutEngine.getLinkHashMap();
			if (linkHashMap == null)
			{
				return;
			}

			Set keySet = linkHashMap.keySet();
			Iterator keyIterator = keySet.iterator();
			while (keyIterator.hasNext())
			{
				Object key = keyIterator.next();
				Link link = (Link) linkHashMap.get(key);
				MarchingAntsLink marchingAntsLink = new MarchingAntsLink(link);
				_marchingAntsLinksHashMap.put(key, marchingAntsLink);
			}

			//  also refresh the utilization rates of all links
			_updateUtilizationRatesForAllLinks();
		}

		private Set keySet()
		{
			return _marchingAntsLinksHashMap.keySet();
		}
	}
}
