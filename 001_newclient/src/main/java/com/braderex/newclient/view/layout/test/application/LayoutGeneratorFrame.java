/*
 * Builds a made-up storage network from counts typed into a Swing form, both as a .san text file
 * and as an in-memory Graph that is then handed to a LayoutFrame. Pressing Generate parses every
 * field and calls generateGraph, which first has generateFile write the file and then fills _graph
 * with Vertex and Edge objects. Both methods derive the same per-kind totals and cumulative block
 * boundaries from the inputs, so slot sN in the file and index N in the vertex list name the same
 * device. Links are made by index arithmetic on those boundaries, and GetComma decides where list
 * separators go.
 */
package com.braderex.newclient.view.layout.test.application;

import com.braderex.common.coremodeladapter.Edge;
import com.braderex.common.coremodeladapter.Graph;
import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.sanutil.FCGuid;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Create a random graph for layout testing. 
 * Provides a way to stress test the layout.
 */
public class LayoutGeneratorFrame extends JFrame {
    /**
     * One text field per count on the form; each is parsed as a decimal int when Generate is
     * pressed, so the default "0003" reads as 3. The label placed beside each field in the
     * constructor tells which generateGraph argument it feeds, and some differ from the field
     * name: loopCountTF holds the number of JBODs, jbodCountTF the drives in each, and
     * isolDeviceCountTF the isolated hosts.
     */
    JTextField nodeCountTF;
    JTextField switchCountTF;
    JTextField switchToSwitchCountTF;
    JTextField hubCountTF;
    JTextField isolDeviceCountTF;
    JTextField isolSwitchCountTF;
    JTextField filenameTF;
    JTextField hostCountTF;
    JTextField hostNasCountTF;
    JTextField loopCountTF;
    JTextField jbodCountTF;
    JTextField bridgeCountTF;
    JTextField bridgeTapeTF;
    JTextField bridgeStorTF;
    JTextField bridgeHostTF;
    JTextField bridgeNasTF;
    /**
     * Number of fabrics; both generateGraph and generateFile treat 0 as 1, and every switch count
     * is multiplied by it.
     */
    JTextField fabricTF;
    /**
     * Count of isolated bridges, taken once for the whole network rather than per switch.
     */
    JTextField otherIsolDeviceTF;
    JButton generateButton;
    /**
     * Graph built by the latest generateGraph call; each Generate press replaces it and passes it
     * straight to a new LayoutFrame.
     */
    private Graph _graph;

    /**
     * Builds and shows the form; every field starts filled, so Generate works without any edits.
     */
    public LayoutGeneratorFrame() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // Closing this window ends the whole JVM, so any LayoutFrame windows opened from
                // it close as well.
                System.exit(0);
            }
        });
        
        /* CONSTRUCT */
        nodeCountTF = new JTextField("0003");
        switchCountTF = new JTextField("0003");
        switchToSwitchCountTF = new JTextField("0003");
        hubCountTF = new JTextField("0003");
        isolDeviceCountTF = new JTextField("0003");
        isolSwitchCountTF = new JTextField("0003");
        // Default output name; a relative name is opened against the process working directory by
        // FileOutputStream.
        filenameTF = new JTextField("t128Ports1.san");
        hostCountTF = new JTextField("0003");
        hostNasCountTF = new JTextField("0003");
        loopCountTF = new JTextField("0003");
        jbodCountTF = new JTextField("0003");
        bridgeCountTF = new JTextField("0003");
        bridgeTapeTF = new JTextField("0003");
        bridgeStorTF = new JTextField("0003");
        bridgeHostTF = new JTextField("0003");
        bridgeNasTF = new JTextField("0003");
        fabricTF = new JTextField("0003");
        otherIsolDeviceTF = new JTextField("0003");
        generateButton = new JButton("Generate");
        // Each press parses the fields, writes the file, rebuilds the graph and opens one more
        // layout window.
        generateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {


                    // All seventeen numeric fields are parsed before generateGraph is entered, so
                    // text that Integer.valueOf rejects throws NumberFormatException here and
                    // neither the file nor the graph is touched. The argument order follows
                    // generateGraph's parameter list, which runs roughly opposite to the order the
                    // fields are declared in.
                    generateGraph(Integer.valueOf(otherIsolDeviceTF.getText()).
                                intValue(),
                            Integer.valueOf(fabricTF.getText()).intValue(),
                            Integer.valueOf(bridgeNasTF.getText()).intValue(),
                            Integer.valueOf(bridgeHostTF.getText()).intValue(),
                            Integer.valueOf(bridgeStorTF.getText()).intValue(),
                            Integer.valueOf(bridgeTapeTF.getText()).intValue(),
                            Integer.valueOf(bridgeCountTF.getText()).intValue(),
                            Integer.valueOf(jbodCountTF.getText()).intValue(),
                            Integer.valueOf(loopCountTF.getText()).intValue(),
                            Integer.valueOf(hostNasCountTF.getText()).
                                intValue(),
                            Integer.valueOf(hostCountTF.getText()).intValue(),
                            filenameTF.getText(),
                            Integer.valueOf(isolSwitchCountTF.getText()).
                                intValue(),
                            Integer.valueOf(isolDeviceCountTF.getText()).
                                intValue(),
                            Integer.valueOf(hubCountTF.getText()).intValue(),
                            Integer.valueOf(switchToSwitchCountTF.getText()).
                                intValue(),
                            Integer.valueOf(switchCountTF.getText()).intValue(),
                            Integer.valueOf(nodeCountTF.getText()).intValue());
                    // Constructs another LayoutFrame around the newly built graph on every press.
                    new LayoutFrame(_graph);
		} catch (Exception exc) {
		    // A parse error or a file that cannot be opened is only printed; the form stays open
		    // so the values can be changed and Generate pressed again.
		    exc.printStackTrace();
		}
            }
        });
        Container contentPane = getContentPane();
        // GridLayout with a nonzero row count ignores the column argument and derives columns from
        // the component count: the 18 label panels plus the button make 19 components, so they
        // fall into 10 rows of 2 columns.
        contentPane.setLayout(new GridLayout(10, 1));

        // Each row panel pairs one label with one field; the leading spaces in the label text
        // widen the labels so the fields sit further right.
        JPanel p1 = new JPanel();
        // RAID devices per switch, passed as numNodes and multiplied by switches and fabrics to
        // get the total.
        p1.add(new JLabel("                                       RAID Devices"));
        p1.add(nodeCountTF);
        contentPane.add(p1);
        
        JPanel p2 = new JPanel();
        // Switches per fabric; within one fabric they are chained one after another by
        // switch-to-switch links.
        p2.add(new JLabel("                      Total Switches in Fabric"));
        p2.add(switchCountTF);
        contentPane.add(p2);
        
        JPanel p3 = new JPanel();
        // Parallel links between each adjacent pair of switches; 0 is treated as 1 when links are
        // built.
        p3.add(new JLabel("    Connections Between Switches"));
        p3.add(switchToSwitchCountTF);
        contentPane.add(p3);
        
        JPanel p4 = new JPanel();
        // Hubs become nodes with no links to anything.
        p4.add(new JLabel("                                         Isolated Hubs"));
        p4.add(hubCountTF);
        contentPane.add(p4);
        
        JPanel p5 = new JPanel();
        // Fed to isolDeviceNodes; these nodes also get no links.
        p5.add(new JLabel("                                    Isolated Hosts"));
        p5.add(isolDeviceCountTF);
        contentPane.add(p5);
        
        JPanel p6 = new JPanel();
        // Isolated switches get no links, and in the file their names continue the fabric switch
        // numbering.
        p6.add(new JLabel("                                  Isolated Switches"));
        p6.add(isolSwitchCountTF);
        contentPane.add(p6);
        
        JPanel p7 = new JPanel();
        p7.add(new JLabel("                              Filename"));
        p7.add(filenameTF);
        contentPane.add(p7);
        
        JPanel p8 = new JPanel();
        // Hosts attached to each switch, not a network-wide total.
        p8.add(new JLabel("                     HBA Host Group Devices"));
        p8.add(hostCountTF);
        contentPane.add(p8);
       
        JPanel p9 = new JPanel();
        p9.add(new JLabel("                NAS Host Group Devices"));
        p9.add(hostNasCountTF);
        contentPane.add(p9);
        
        JPanel p10 = new JPanel();
        // Loops per switch; each loop then receives the next row's count of drives.
        p10.add(new JLabel("                                  Number of JBODs"));
        p10.add(loopCountTF);
        contentPane.add(p10);
        
        JPanel p11 = new JPanel();
        // Drives per loop, so the total drive count is this value times the number of loops.
        p11.add(new JLabel("    Number of Drives in each JBOD"));
        p11.add(jbodCountTF);
        contentPane.add(p11);
       
        JPanel p12 = new JPanel();
        // Bridges per switch; each bridge then gets the tape, storage, host and network-storage
        // counts from the next four rows.
        p12.add(new JLabel("                                 Number of Bridges"));
        p12.add(bridgeCountTF);
        contentPane.add(p12);
        
        JPanel p13 = new JPanel();
        p13.add(new JLabel("Tape Devices Attached to Bridge"));
        p13.add(bridgeTapeTF);
        contentPane.add(p13);
        
        JPanel p14 = new JPanel();
        p14.add(new JLabel(" Storage Devices Attached to Bridge"));
        p14.add(bridgeStorTF);
        contentPane.add(p14);
        
        JPanel p15 = new JPanel();
        p15.add(new JLabel(" Host Devices Attached to Bridge"));
        p15.add(bridgeHostTF);
        contentPane.add(p15);
        
        JPanel p16 = new JPanel();
        p16.add(new JLabel("Network Storage Attached to Bridge"));
        p16.add(bridgeNasTF);
        contentPane.add(p16);
        
        JPanel p17 = new JPanel();
        // Fabric count; every switch and everything hanging off a switch is repeated once per
        // fabric.
        p17.add(new JLabel("        Number of Duplicate Fabrics"));
        p17.add(fabricTF);
        contentPane.add(p17);
    
        JPanel p18 = new JPanel();
        // Isolated bridges, a flat count that is not multiplied by switches or fabrics.
        p18.add(new JLabel("        Other Isolated Devices (Bridges)"));
        p18.add(otherIsolDeviceTF);
        contentPane.add(p18);
        
        contentPane.add(generateButton);
        // pack sizes the window to the preferred sizes of its rows before it is shown.
        pack();
        setVisible(true);
    }



    /**
     * Writes the file through generateFile, then rebuilds _graph from the same inputs: it derives
     * the total per device kind, turns those totals into cumulative end indices, appends vertices
     * block by block in that order, and finally adds edges by looking up vertices at computed
     * indices. Most inputs are per switch, per loop or per bridge; only the isolated kinds and the
     * fabric count are flat. IOException can only come from generateFile, before any vertex
     * exists.
     */
    public void generateGraph(int isolBridgeNum, int fabricNum,
                              int bridgeNasNodes, int bridgeHostNodes,
                              int bridgeStorNodes, int bridgeTapeNodes,
                              int bridgeNodes, int jbodNodes, int loopNodes,
                              int hostNasNodes, int hostNodes, String filename,
                              int isolSwitchNodes, int isolDeviceNodes,
                              int hubNodes, int switchToSwitchCon,
                              int switchNodes, int numNodes) throws IOException {
        // The same topology is written to filename as a .san text file first.
        generateFile(isolBridgeNum, fabricNum, bridgeNasNodes, bridgeHostNodes, bridgeStorNodes, bridgeTapeNodes, bridgeNodes, jbodNodes, loopNodes, hostNasNodes, hostNodes, filename, isolSwitchNodes, isolDeviceNodes, hubNodes, switchToSwitchCon, switchNodes, numNodes);
        // A fabric count of 0 would make every product below zero, so it is raised to 1;
        // generateFile applies the same rule to its own copy.
        if (fabricNum == 0) fabricNum = 1;
        //Constant Values (Different Devices)
        int actualFabric = fabricNum; //this includes global and dup Fabrics
        // Totals per kind: RAID devices, hosts, NAS hosts, loops and bridges are per switch,
        // drives per loop, and bridge-attached devices per bridge. With every field at 3, three
        // fabrics give 9 switches, 27 RAID devices, 27 hosts, 27 loops, 81 drives, 27 bridges and
        // 81 of each bridge-attached kind.
        int actualRaid = numNodes * switchNodes * actualFabric;
        int actualSwitchCon = switchNodes * actualFabric; 
        int actualHosts = hostNodes * actualSwitchCon;
        int actualNasHosts = hostNasNodes * actualSwitchCon;
        int actualLoops = loopNodes * actualSwitchCon;
        int actualJbods = jbodNodes * actualLoops;
        int actualBridge = bridgeNodes * actualSwitchCon;
        int actualBridgeTape = bridgeTapeNodes * actualBridge;
        int actualBridgeStor = bridgeStorNodes * actualBridge;
        int actualBridgeHost = bridgeHostNodes * actualBridge;
        int actualBridgeNas = bridgeNasNodes * actualBridge;
        // Isolated bridges keep the raw count, so they stay the same whatever the number of
        // switches or fabrics.
        int actualIsolBridge = isolBridgeNum;
        
        //Holds Number of Nodes with Piles of Divice counts for each test
        int totBridgeNodes = actualBridgeHost + actualBridgeStor +
            actualBridgeTape + actualBridgeNas + actualBridge;
        int totJbodNodes = jbodNodes * actualLoops + actualLoops;
        int totIsolNodes = isolSwitchNodes + isolDeviceNodes + hubNodes +
            isolBridgeNum;
        int totSwitchNodes = actualRaid + actualSwitchCon + actualHosts +
            actualNasHosts;
        int totalNodes = totBridgeNodes + totJbodNodes + totIsolNodes +
            totSwitchNodes;
        int totalLastNode = totalNodes - isolBridgeNum;
        
        //Holds node numbers for continuous test
        int pass = 0, x = 0, y = 0, z = 0, a = 0, b = 0, c = 0, d = 0,
            e = 0, m = 0, n = 1, p = 0, q = 0, s = 0, zz = 0, switchNum = 0;
        
        int disNodeCt = 0;
        
        int raidNumCt = 0,
            loopCtr = 0;
        
        int bridgeCtr = 0,
            tapeCtr = 0, 
            hostNums = 0,
            nasNum = 0;
        
        //All nodes must be included in .san file even Device lines with 0 devices
        //Will only make connection in .san file with actual number of devices
        //constant value for connections
        int trueSwitch = switchNodes,
            trueBridge = bridgeNodes,
            trueBridgeTape = bridgeTapeNodes,
            trueBridgeStor = bridgeStorNodes, 
            trueBridgeHost = bridgeHostNodes,
            trueBridgeNas = bridgeNasNodes,
            trueIsolBridgeNum = isolBridgeNum, 
            trueLoops = loopNodes;
        
        // Running offsets of the device groups on one switch, RAID first, then hosts, NAS hosts
        // and loops; each link loop below runs between two neighbouring offsets, so it iterates
        // exactly the per-switch count of its group. jbodConTotal minus loopConTotal is the
        // drives-per-loop count, and the trueX copies above keep the per-switch and per-bridge
        // counts because the parameters are overwritten next.
        int hostConTotal = numNodes + hostNodes,
            hostNasConTotal = hostConTotal + hostNasNodes,
            loopConTotal = hostNasConTotal + loopNodes,
            jbodConTotal = loopConTotal + jbodNodes,
            trueJbodNodes = jbodNodes;
        
        //Adjusts cumulative totals based on Nodes and Fabricated Nodes
        //Preserves number of devices for connection lines
        switchNodes = actualSwitchCon + actualRaid;
        // From here the count parameters are reused as cumulative end indices of each block in
        // vertex order: RAID, switches, hubs, hosts, isolated switches, NAS, loops, drives,
        // isolated devices, bridges, tape, storage, HBA, network storage, isolated bridges. With
        // every field at 3 and three fabrics, switches end at 36, hubs at 39, hosts at 66,
        // isolated switches at 69, NAS at 96, loops at 123 and drives at 204.
        hubNodes = hubNodes + switchNodes;
        hostNodes = actualHosts + hubNodes;
        isolSwitchNodes = isolSwitchNodes + hostNodes;
        hostNasNodes = actualNasHosts + isolSwitchNodes;
        loopNodes = actualLoops + hostNasNodes;
        jbodNodes = actualJbods + loopNodes;
        
        // Port count given to every switch: the network-wide sum of RAID, host, NAS, loop and
        // drive totals, 27+27+27+27+81 = 189 in the example above.
        int portTotal = actualRaid + actualHosts + actualNasHosts +
            actualLoops + actualJbods;
        
        int bridgeConTotal = jbodNodes + bridgeTapeNodes;
        
        // Continues the end indices after the drives; in the same example isolated devices end at
        // 207, bridges at 234, tape at 315, storage at 396, HBA at 477, network storage at 558 and
        // isolated bridges at 561, which is also the total node count.
        isolDeviceNodes = isolDeviceNodes + jbodNodes;
        bridgeNodes = actualBridge + isolDeviceNodes;
        bridgeTapeNodes = bridgeNodes + actualBridgeTape;
        bridgeStorNodes = bridgeTapeNodes + actualBridgeStor;
        bridgeHostNodes = bridgeStorNodes + actualBridgeHost;
        bridgeNasNodes = bridgeHostNodes + actualBridgeNas;
        isolBridgeNum = bridgeNasNodes + actualIsolBridge;
        
        // These ConTotal names repeat the boundaries just computed: bridgeTapeConTotal equals
        // bridgeTapeNodes, bridgeStorConTotal equals bridgeStorNodes, and the host, NAS and
        // isolated-bridge ones are plain copies; the vertex and edge code for the bridge-attached
        // blocks uses these names.
        int bridgeTapeConTotal = bridgeNodes + actualBridgeTape;
        int bridgeStorAdjust = actualBridgeStor * actualBridge - actualBridgeStor;
        int bridgeStorConTotal = bridgeTapeConTotal + actualBridgeStor;
        int bridgeHostAdjust = actualBridgeHost * actualBridge - actualBridgeHost;
        int bridgeHostConTotal = bridgeHostNodes;
        int bridgeNasAdjust = actualBridgeNas * actualBridge - actualBridgeNas;
        int bridgeNasConTotal = bridgeNasNodes;
        int isolBridgeConTotal = isolBridgeNum;

        
        // The Graph is constructed around these two vectors before they are filled; every vertex
        // and edge below is appended to them afterwards.
        Vector vertices = new Vector();
        Vector edges = new Vector();
        _graph = new Graph(vertices,edges,null,0,0L);
        
        Vertex vertex = null;
        Edge edge = null;
        
        // Vertices are appended in block order so that each one's list index equals its position
        // within the cumulative boundaries; every edge below fetches its endpoints by index, so
        // adding, dropping or reordering one of these loops shifts all later lookups. Each numeric
        // type here matches the DeviceType that generateFile writes for the same kind.
        for (int i=0; i<actualRaid; i++) {
            vertex = new Vertex(new FCGuid(new String("RAID"+i)), 2716, "RAID"+i, "RAID"+i, "", 1);
            vertices.add(vertex);
        }
        // Switch i sits at index actualRaid+i, and the switches of fabric f are the consecutive
        // run starting at (f-1) times the switches per fabric. Every switch gets portTotal as its
        // last argument, while most other kinds get 1.
        for (int i=0; i<switchNodes-actualRaid; i++) {
            vertex = new Vertex(new FCGuid(new String("switch"+i)), 2715, "switch"+i, "switch"+i, ".IPAddress=203.0.113."+(i+actualRaid), portTotal);
            vertices.add(vertex);
        }
        for (int i=0; i<hubNodes-switchNodes; i++) {
            vertex = new Vertex(new FCGuid(new String("Hub"+i)), 2720, "Hub"+i, "Hub"+i, ".IPAddress=203.0.113."+(i+switchNodes), 1);
            vertices.add(vertex);
        }
        for (int i=0; i<hostNodes-hubNodes; i++) {
            vertex = new Vertex(new FCGuid(new String("Host"+i)), 2713, "Host"+i, "Host"+i, "", 1);
            vertices.add(vertex);
        }
        // Isolated switches share the fabric switches' type and port count, but no edge below
        // touches their index range.
        for (int i=0; i<isolSwitchNodes-hostNodes; i++) {
            vertex = new Vertex(new FCGuid(new String("isolated switch"+i)), 2715, "isolated switch"+i, "isolated switch"+i, ".IPAddress=203.0.113."+(i+hostNodes), portTotal);
            vertices.add(vertex);
        }
        for (int i=0; i<hostNasNodes-isolSwitchNodes; i++) {
            vertex = new Vertex(new FCGuid(new String("NAS"+i)), 2714, "NAS"+i, "NAS"+i, ".IPAddress=203.0.113."+(i+isolSwitchNodes), 1);
            vertices.add(vertex);
        }
        for (int i=0; i<loopNodes-hostNasNodes; i++) {
            vertex = new Vertex(new FCGuid(new String("Loop"+i)), 2721, "Loop"+i, "Loop"+i, "", 1);
            vertices.add(vertex);
        }
        for (int i=0; i<jbodNodes-loopNodes; i++) {
            vertex = new Vertex(new FCGuid(new String("Drive"+i)), 2716, "Drive"+i, "Drive"+i, "", 1);
            vertices.add(vertex);
        }
        // Isolated devices occupy the range between the drives and the bridges and receive no
        // edges.
        for (int i=0; i<isolDeviceNodes-jbodNodes; i++) {
            vertex = new Vertex(new FCGuid(new String("Device"+i)), 2714, "Device"+i, "Device"+i, "", 1);
            vertices.add(vertex);
        }
        for (int i=0; i<bridgeNodes-isolDeviceNodes; i++) {
            vertex = new Vertex(new FCGuid(new String("Bridge"+i)), 2717, "Bridge"+i, "Bridge"+i, ".IPAddress=203.0.113."+(i+isolDeviceNodes), 1);
            vertices.add(vertex);
        }
        for (int i=0; i<bridgeTapeNodes-bridgeNodes; i++) {
            vertex = new Vertex(new FCGuid(new String("Tape"+i)), 2718, "Tape"+i, "Tape"+i, ".IPAddress=203.0.113."+(i+bridgeNodes), 1);
            vertices.add(vertex);
        }
        // The bounds use the ConTotal aliases, which equal bridgeStorNodes and bridgeTapeNodes, so
        // this loop runs actualBridgeStor times.
        for (int i=0; i<bridgeStorConTotal-bridgeTapeConTotal; i++) {
            vertex = new Vertex(new FCGuid(new String("Storage"+i)), 2716, "Storage"+i, "Storage"+i, "", 1);
            vertices.add(vertex);
        }
        for (int i=0; i<bridgeHostConTotal-bridgeStorConTotal; i++) {
            vertex = new Vertex(new FCGuid(new String("HBA"+i)), 2713, "HBA"+i, "HBA"+i, "", 1);
            vertices.add(vertex);
        }
        for (int i=0; i<bridgeNasConTotal-bridgeHostConTotal; i++) {
           vertex = new Vertex(new FCGuid(new String("NetStorage"+i)), 2714, "NetStorage"+i, "NetStorage"+i, ".IPAddress=203.0.113."+(i+bridgeHostConTotal), 1);
            vertices.add(vertex);
        }
        // Isolated bridges close the list, the last at index totalNodes minus one, with 4 as their
        // last argument, as the file's PortCount=4 for them; no edge refers to them.
        for (int i=0; i<isolBridgeConTotal-bridgeNasConTotal; i++) {
            vertex = new Vertex(new FCGuid(new String("Isolated Bridge"+i)), 2717, "Isolated Bridge"+i, "Isolated Bridge"+i, ".IPAddress=203.0.113."+(i+bridgeNasConTotal), 4);
            vertices.add(vertex);
        }
        
        // Switch-to-switch links: within each fabric the switches form a chain, switch k joined to
        // switch k+1 by switchToSwitchCon parallel edges. fabricSwitchCtr is the next outgoing
        // port on the lower switch and fabricPortCtr the incoming port on the higher one, so with
        // 3 links a middle switch receives on ports 0 to 2 and sends on ports 3 to 5. swi2swiNum
        // is the lower switch's offset from the first switch.
        int fabricSwitchCtr = 0;
        int swi2swiNum = 0;
        int fabricPortCtr = 0;
        for (int fab=1; fab<=fabricNum; ++fab) {
            // A new fabric skips one switch index, so the last switch of the previous fabric is
            // not linked to the first of this one, and the chain head starts sending again at port
            // 0.
            if(fab != 1) {
                fabricSwitchCtr = 0;
                ++swi2swiNum;
            }
            // Zero links is raised to 1, so adjacent switches in a fabric with two or more
            // switches are always joined at least once; the raised value also feeds the
            // device-port start after this loop.
            if(switchToSwitchCon == 0)
                switchToSwitchCon = 1;
            for (int i=1; i<trueSwitch; ++i) {
                for(int swi2swi=0; swi2swi<switchToSwitchCon; ++swi2swi) {
                    edge = new Edge((Vertex)vertices.get(actualRaid+swi2swiNum),fabricSwitchCtr,304,(Vertex)vertices.get(actualRaid+swi2swiNum+1),fabricPortCtr,304 );
                    edges.add(edge);
                    ++fabricSwitchCtr;
                    ++fabricPortCtr;
                }
                ++swi2swiNum;
                // The higher switch becomes the next lower switch, so its outgoing ports begin
                // right after the switchToSwitchCon ports it just received on.
                fabricSwitchCtr = switchToSwitchCon;
                fabricPortCtr = 0;
            }
        }
            
        // Device links, one pass per switch across all fabrics. raidNumCt, hostNums, nasNum, z,
        // loopCtr, a, b and the bridge counters are never reset, so switch j takes the j-th
        // consecutive run of each kind; with 3 RAID devices per switch, switch 2 gets RAID6 to
        // RAID8.
        for (int j=0; j<actualSwitchCon; j++) {
            //Device ports start after the ports used by switch-to-switch links
            int switchPort = fabricSwitchCtr * 2;
            // With one link per pair fabricSwitchCtr ends at 1 and devices start at port 2; with 3
            // links they start at port 6. With one switch per fabric the chain loop never runs,
            // fabricSwitchCtr stays 0 and devices start at port 0. The same start applies to every
            // switch, including the two ends of each chain.
            for (int i=0; i<numNodes; i++) {
                    // The RAID block starts at index 0, so raidNumCt is directly the RAID vertex's
                    // index; the switch sits at actualRaid+j.
                    edge = new Edge((Vertex)vertices.get(actualRaid+j),switchPort,305,(Vertex)vertices.get(raidNumCt),1,305 );
                    edges.add(edge);
                    raidNumCt = raidNumCt + 1;
                    switchPort = switchPort + 1;
                }
            // Runs once per host on this switch; hubNodes is the end of the hub block and
            // therefore the first host index.
            for (int i=numNodes; i<hostConTotal; i++) {
                // Both branches build the same edge.
                if(i==1 && actualSwitchCon == 1)
                    edge = new Edge((Vertex)vertices.get(actualRaid+j),switchPort,305,(Vertex)vertices.get(hubNodes+hostNums),1,305 );
                else
                    edge = new Edge((Vertex)vertices.get(actualRaid+j),switchPort,305,(Vertex)vertices.get(hubNodes+hostNums),1,305 );
                edges.add(edge);
                hostNums = hostNums + 1;
                switchPort = switchPort + 1;
            }
            // isolSwitchNodes is the end of the isolated-switch block and so the first NAS index.
            for (int i=hostConTotal; i<hostNasConTotal; i++) {
                edge = new Edge((Vertex)vertices.get(actualRaid+j),switchPort,305,(Vertex)vertices.get(isolSwitchNodes+nasNum),1,305 );
                edges.add(edge);
                nasNum = nasNum + 1;
                switchPort = switchPort + 1;
            }
            // hostNasNodes is the first loop index; loop links use 306 where the RAID, host and
            // NAS links use 305.
            for(int i=hostNasConTotal; i<loopConTotal; i++){
                edge = new Edge((Vertex)vertices.get(actualRaid+j),switchPort,306,(Vertex)vertices.get(hostNasNodes+z),1,306 );
                edges.add(edge);
                z = z + 1;
                switchPort = switchPort + 1;    
            }
            // Each loop on this switch gets the drives-per-loop count of edges, on loop ports
            // counted from 0; loopCtr walks the same loops that z just linked, since both advance
            // by trueLoops per switch, and loopNodes is the first drive index.
            for (int i=0; i<trueLoops; i++) {
                for(int w=0; w<jbodConTotal-loopConTotal; w++) {
                    edge = new Edge((Vertex)vertices.get(hostNasNodes+loopCtr),w,306,(Vertex)vertices.get(loopNodes+a),1,306 );
                    edges.add(edge);
                    a = a + 1;
                }
                loopCtr = loopCtr + 1;
            }
            // isolDeviceNodes is the end of the isolated-device block and so the first bridge
            // index.
            for (int i=0; i<trueBridge; i++) {
                edge = new Edge((Vertex)vertices.get(actualRaid+j),switchPort,305,(Vertex)vertices.get(isolDeviceNodes+b),1,305 );
                edges.add(edge);
                b = b + 1;
                switchPort = switchPort + 1;
            }
            // Counts switches processed; in generateFile this value names the switch on each
            // bridge line.
            bridgeCtr = bridgeCtr + 1;
            // Wires each bridge on this switch to its own tape, storage, host and network-storage
            // devices. m, p, q and s are each used for one group and then advanced once per
            // bridge, so all four groups attach to the same bridge. Port n restarts at 1 for each
            // bridge and runs on through the groups: with 3 of each, tape uses ports 1 to 3,
            // storage 4 to 6, hosts 7 to 9 and network storage 10 to 12.
            for (int i=0; i<trueBridge; i++) {
                n = 1;
                for (x=1; x<=trueBridgeTape; x++) {
                    // Bridge-side links carry 306 at the bridge end and 301 at the device end;
                    // bridgeNodes is the first tape index.
                    edge = new Edge((Vertex)vertices.get(isolDeviceNodes+m),n,306,(Vertex)vertices.get(bridgeNodes+tapeCtr),1,301 );
                    edges.add(edge);
                    tapeCtr = tapeCtr + 1;
                    n = n + 1;
                }
                m = m + 1;
                // The y, zz and yz loops only count: each starts from a shifting value but runs
                // exactly trueBridgeStor, trueBridgeHost or trueBridgeNas times, and a zero count
                // simply skips the group.
                for (y=m; y<m+trueBridgeStor; y++) {
                    // bridgeTapeConTotal is the first storage index.
                    edge = new Edge((Vertex)vertices.get(isolDeviceNodes+p),n,306,(Vertex)vertices.get(bridgeTapeConTotal+c),1,301 );
                    edges.add(edge);
                    c = c + 1;
                    n = n + 1;
                }
                p = p + 1;
                for(zz=y; zz<y+trueBridgeHost; zz++) {
                    // bridgeStorConTotal is the first HBA index.
                    edge = new Edge((Vertex)vertices.get(isolDeviceNodes+q),n,306,(Vertex)vertices.get(bridgeStorConTotal+d),1,301 );
                    edges.add(edge);
                    d = d + 1;
                    n = n + 1;
                }
                q = q + 1;
                for(int yz=zz; yz<zz+trueBridgeNas; yz++) {
                    // bridgeHostConTotal is the first network-storage index.
                    edge = new Edge((Vertex)vertices.get(isolDeviceNodes+s),n,306,(Vertex)vertices.get(bridgeHostConTotal+e),1,301 );
                    edges.add(edge);
                    e = e + 1;
                    n = n + 1;
                }
                s = s + 1;
            }
        }
    }



    /**
     * Writes the .san file for the same inputs: a fixed preamble, a nodes= list of slot ids, one
     * property block per slot, connection= lines for the links, and an event = discover line
     * naming every device. It repeats generateGraph's count and boundary arithmetic on its own
     * copies of the parameters, so the two stay in step only while both are edited together.
     * Opening creates or truncates the file and throws IOException when that fails; PrintStream
     * does not throw on later write errors.
     */
    public void generateFile(int isolBridgeNum, int fabricNum, int bridgeNasNodes, int bridgeHostNodes, int bridgeStorNodes, int bridgeTapeNodes, int bridgeNodes, int jbodNodes, int loopNodes, int hostNasNodes, int hostNodes, String filename, int isolSwitchNodes, int isolDeviceNodes, int hubNodes, int switchToSwitchCon, int switchNodes, int numNodes) throws IOException {
        if (fabricNum == 0) fabricNum = 1;
        //Constant Values (Different Devices)
          int actualFabric = fabricNum; //this includes global and dup Fabrics
          
          int actualRaid = numNodes * switchNodes * actualFabric;
          int actualSwitchCon = switchNodes * actualFabric; 
          int actualHosts = hostNodes * actualSwitchCon;
          int actualNasHosts = hostNasNodes * actualSwitchCon;
          int actualLoops = loopNodes * actualSwitchCon;
          int actualJbods = jbodNodes * actualLoops;
          int actualBridge = bridgeNodes * actualSwitchCon;
          int actualBridgeTape = bridgeTapeNodes * actualBridge;
          int actualBridgeStor = bridgeStorNodes * actualBridge;
          int actualBridgeHost = bridgeHostNodes * actualBridge;
          int actualBridgeNas = bridgeNasNodes * actualBridge;
          int actualIsolBridge = isolBridgeNum;
          
          //Holds Number of Nodes with Piles of Device counts for each test
          int totBridgeNodes, totJbodNodes, totIsolNodes, totSwitchNodes,
            totalNodes, totalLastNode;
          
          totBridgeNodes = actualBridgeHost + actualBridgeStor +
              actualBridgeTape + actualBridgeNas + actualBridge;
          // Drives plus the loops that hold them.
          totJbodNodes = jbodNodes * actualLoops + actualLoops;
          totIsolNodes = isolSwitchNodes + isolDeviceNodes + hubNodes + isolBridgeNum;
          totSwitchNodes = actualRaid + actualSwitchCon + actualHosts + actualNasHosts;
          // totalNodes is the number of slots and equals the final cumulative boundary
          // isolBridgeNum below; addComma compares running positions against it so the final entry
          // gets no separator. totalLastNode is where the isolated bridges start, 558 in the all-3
          // example.
          totalNodes = totBridgeNodes + totJbodNodes + totIsolNodes + totSwitchNodes;
          totalLastNode = totalNodes - isolBridgeNum;
          
          //Holds node numbers for continuous test
          int pass = 0, x = 0, y = 0, z = 0, a = 0, b = 0, c = 0, d = 0,
            e = 0, m = 0, n = 1, p = 0, q = 0, s = 0, zz = 0, switchNum = 0;
          
          int disNodeCt = 0;
          
          int raidNumCt = 0,
            loopCtr = 0;
          
          int bridgeCtr = 0,
            tapeCtr = 0, 
            hostNums = 0,
            nasNum = 0;
          
          //All nodes must be included in .san file even Device lines with 0 devices
          //Will only make connection in .san file with actual number of devices
          //constant value for connections
          int trueSwitch = switchNodes,
            trueBridge = bridgeNodes,
            trueBridgeTape = bridgeTapeNodes,
            trueBridgeStor = bridgeStorNodes, 
            trueBridgeHost = bridgeHostNodes,
            trueBridgeNas = bridgeNasNodes,
            trueIsolBridgeNum = isolBridgeNum, 
            trueLoops = loopNodes;
          
          // Same per-switch offsets as in generateGraph; each connection loop below runs between
          // two neighbouring offsets.
          int hostConTotal = numNodes + hostNodes;
          int hostNasConTotal = hostConTotal + hostNasNodes;
          int loopConTotal = hostNasConTotal + loopNodes;
          int jbodConTotal = loopConTotal + jbodNodes;
          int trueJbodNodes = jbodNodes;
          
          //Adjusts cumulative totals based on Nodes and Fabricated Nodes
          //Preserves number of devices for connection lines
          switchNodes = actualSwitchCon + actualRaid;
          hubNodes = hubNodes + switchNodes;
          hostNodes = actualHosts + hubNodes;
          isolSwitchNodes = isolSwitchNodes + hostNodes;
          hostNasNodes = actualNasHosts + isolSwitchNodes;
          loopNodes = actualLoops + hostNasNodes;
          jbodNodes = actualJbods + loopNodes;
          
          int portTotal = actualRaid + actualHosts + actualNasHosts + actualLoops + actualJbods;
          
          int bridgeConTotal = jbodNodes + bridgeTapeNodes;
          
          //fabricate bridgeNodes and other isolated devices to be added at end of list
          //isolDeviceNodes must be added for node numbers to be correct
          isolDeviceNodes = isolDeviceNodes + jbodNodes;
          // Bridge-related end indices follow the isolated devices, in the same order
          // generateGraph uses for its vertices.
          bridgeNodes = actualBridge + isolDeviceNodes;
          bridgeTapeNodes = bridgeNodes + actualBridgeTape;
          bridgeStorNodes = bridgeTapeNodes + actualBridgeStor;
          bridgeHostNodes = bridgeStorNodes + actualBridgeHost;
          bridgeNasNodes = bridgeHostNodes + actualBridgeNas;
          isolBridgeNum = bridgeNasNodes + actualIsolBridge;
          
          int bridgeTapeConTotal = bridgeNodes + actualBridgeTape;
          int bridgeStorAdjust = actualBridgeStor * actualBridge - actualBridgeStor;
          int bridgeStorConTotal = bridgeTapeConTotal + actualBridgeStor;
          int bridgeHostAdjust = actualBridgeHost * actualBridge - actualBridgeHost;
          int bridgeHostConTotal = bridgeHostNodes;
          int bridgeNasAdjust = actualBridgeNas * actualBridge - actualBridgeNas;
          int bridgeNasConTotal = bridgeNasNodes;
          int isolBridgeConTotal = isolBridgeNum;
          
          // One helper instance serves every separated list below; it keeps no state.
          GetComma zeroComma = new GetComma();
          
          //Print File
         PrintStream out = new PrintStream(new FileOutputStream(filename)); 
          
          //Constant Beginning Information
          out.println("# BradeRex data file");
          out.println("# test");
          out.println();
          out.println("subnet.0 = 203.0.113.23,255.255.254.0,true,true,false,PTTHL6DDPE,QK2GL7DBQ3WS,Local Subnet");
          out.println("braderex.server.discovery.polling = 10000");
          out.println("braderex.server.discovery.polling_unit = 0");
          out.println("braderex.server.discovery.timeout = 1000");
          out.println("braderex.server.discovery.enabled = true");
          out.println();
          
          //Print all "nodes=" line
          int curNodeCt = pass;
          // Lists slot ids s0 to s(totalNodes-1) in block order. curNodeCt counts entries written
          // so far, so addComma puts a separator after every id but the last; with 561 slots, s560
          // gets none. The two block bounds passed first always differ by at least one inside
          // these loops, so only the position test decides.
          out.print("nodes=");
              for(int i=0; i<actualRaid; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, actualRaid, pass, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=actualRaid; i<switchNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, switchNodes, actualRaid, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=switchNodes; i<hubNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, hubNodes, switchNodes, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=hubNodes; i<hostNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, hostNodes, hubNodes, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=hostNodes; i<isolSwitchNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, isolSwitchNodes, hostNodes, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=isolSwitchNodes; i<hostNasNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, hostNasNodes, isolSwitchNodes, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=hostNasNodes; i<loopNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, loopNodes, hostNasNodes, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              
              int jbodAdjust = actualJbods * actualLoops - actualJbods;
              
              for(int i=loopNodes; i<jbodNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, jbodNodes, loopNodes, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=jbodNodes; i< isolDeviceNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, isolDeviceNodes, jbodNodes, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=isolDeviceNodes; i<bridgeNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, bridgeNodes, isolDeviceNodes, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=bridgeNodes; i<bridgeTapeNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, bridgeTapeNodes, bridgeNodes, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=bridgeTapeNodes; i<bridgeStorNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, bridgeStorNodes, bridgeTapeNodes, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=bridgeStorNodes; i<bridgeHostNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, bridgeHostNodes, bridgeStorNodes, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=bridgeHostNodes; i<bridgeNasNodes; ++i) {
            	out.print("s"+i);
            	zeroComma.addComma(out, bridgeNasNodes, bridgeHostNodes, totalNodes, curNodeCt);
                ++curNodeCt;
              }
              for(int i=bridgeNasNodes; i<isolBridgeNum; ++i) {
            	out.print("s"+i);
            	// isolBridgeNum and totalLastNode bound the same isolated-bridge range this loop
            	// covers.
            	zeroComma.addComma(out, isolBridgeNum, totalLastNode, totalNodes, curNodeCt);
                ++curNodeCt;
              }
          out.println();
          out.println();
          
         
          
          //RAID Device List
          for(int i=0; i<actualRaid; ++i) {
              // Each slot gets Wwn, Name, DeviceType, PortCount and IPAddress keys followed by a
              // blank line; RAID slots are numbered by i directly because their block starts at 0.
              // Connection lines refer to devices by names that match these Wwn values.
              out.println("s"+i+".Wwn=RAID"+i);
              out.println("s"+i+".Name=RAID"+i);
              out.println("s"+i+".DeviceType=2716");
              out.println("s"+i+".PortCount=1");
              out.println("s"+i+".IPAddress=203.0.113."+i);
              out.println();
          }
          
          //SwitchLine
          for(int i=0; i< switchNodes-actualRaid; i++) {
            out.println("s"+(i+actualRaid)+".Wwn=switch"+i);
            out.println("s"+(i+actualRaid)+".Name=Ancor"+i);
            out.println("s"+(i+actualRaid)+".DeviceType=2715");
            out.println("s"+(i+actualRaid)+".PortCount= "+portTotal);
            out.println("s"+(i+actualRaid)+".IPAddress=203.0.113."+(i+actualRaid));
            out.println();
            // Ends equal to the number of fabric switches, which the isolated-switch block uses to
            // continue the numbering.
            switchNum = i + 1;
          }
          
          //Hub Line
          for (int i=0; i<hubNodes-switchNodes; i++) {
              out.println("s"+(i+switchNodes)+".Wwn=Hub"+i);
              out.println("s"+(i+switchNodes)+".Name=Hub"+i);
              out.println("s"+(i+switchNodes)+".DeviceType=2720");
              out.println("s"+(i+switchNodes)+".PortCount= "+portTotal);
              out.println("s"+(i+switchNodes)+".IPAddress=203.0.113."+(i+switchNodes));
              out.println();
          }
          
          //All Hosts
        for(int i=0; i<hostNodes-hubNodes; i++) {
              out.println("s"+(i+hubNodes)+".Wwn=Host"+i);
              out.println("s"+(i+hubNodes)+".Name=Host"+i);
              out.println("s"+(i+hubNodes)+".DeviceType=2713");
              out.println("s"+(i+hubNodes)+".PortCount=1");
              out.println("s"+(i+hubNodes)+".IPAddress=203.0.113."+(i+hubNodes));
              out.println();
          }
          
          //Isolated Switches
        for(int i=0; i<isolSwitchNodes-hostNodes; i++) {
              // Isolated switches continue the switch numbering, so with 9 fabric switches they
              // are switch9 to switch11, while i still supplies the slot number.
              out.println("s"+(i+hostNodes)+".Wwn=switch"+switchNum);
              out.println("s"+(i+hostNodes)+".Name=Ancor"+switchNum);
              out.println("s"+(i+hostNodes)+".DeviceType=2715");
              out.println("s"+(i+hostNodes)+".PortCount= "+portTotal);
              out.println("s"+(i+hostNodes)+".IPAddress=203.0.113."+(i+hostNodes));
              out.println();
              ++switchNum;
          }
        
        for(int i=0; i<hostNasNodes-isolSwitchNodes; i++) {
              // NAS slots start at the end of the isolated-switch block, the same index
              // generateGraph uses for NAS vertices.
              out.println("s"+(i+isolSwitchNodes)+".Wwn=Nas"+i);
              out.println("s"+(i+isolSwitchNodes)+".Name=Nas"+i);
              out.println("s"+(i+isolSwitchNodes)+".DeviceType=2714");
              out.println("s"+(i+isolSwitchNodes)+".PortCount=1");
              out.println("s"+(i+isolSwitchNodes)+".IPAddress=203.0.113."+(i+isolSwitchNodes));
              out.println();
            }
        
        //Loops
        for(int i=0; i<loopNodes-hostNasNodes; i++) {
              out.println("s"+(i+hostNasNodes)+".Wwn=Loop"+i);
              out.println("s"+(i+hostNasNodes)+".Name=Loop"+i);
              out.println("s"+(i+hostNasNodes)+".DeviceType=2721");
              out.println("s"+(i+hostNasNodes)+".PortCount=1");
              out.println("s"+(i+hostNasNodes)+".IPAddress=203.0.113."+(i+hostNasNodes));
              out.println();
            }
        
        //Drives for JBOD
          for(int i=0; i<jbodNodes-loopNodes; i++) {
              // Drive slots follow the loops; drive numbers match those used on the loop
              // connection lines.
              out.println("s"+(i+loopNodes)+".Wwn=Drive"+i);
              out.println("s"+(i+loopNodes)+".Name=Drive"+i);
              out.println("s"+(i+loopNodes)+".DeviceType=2716");
              out.println("s"+(i+loopNodes)+".PortCount=1");
              out.println("s"+(i+loopNodes)+".IPAddress=203.0.113."+(i+loopNodes));
              out.println();
          }
          
          for(int i=0; i<isolDeviceNodes-jbodNodes; i++) {
              // Isolated devices get a property block but never appear in a connection line.
              out.println("s"+(i+jbodNodes)+".Wwn=Device"+i);
              out.println("s"+(i+jbodNodes)+".Name=Device"+i);
              out.println("s"+(i+jbodNodes)+".DeviceType=2714");
              out.println("s"+(i+jbodNodes)+".PortCount=1");
              out.println("s"+(i+jbodNodes)+".IPAddress=203.0.113."+(i+jbodNodes));
              out.println();
          }
          
          for(int i=0; i<bridgeNodes-isolDeviceNodes; i++) {
              // Bridge slots start at isolDeviceNodes; bridge i here is the Bridge i named on
              // switch and bridge connection lines.
              out.println("s"+(i+isolDeviceNodes)+".Wwn=Bridge"+i);
              out.println("s"+(i+isolDeviceNodes)+".Name=Bridge"+i);
              out.println("s"+(i+isolDeviceNodes)+".DeviceType=2717");
              out.println("s"+(i+isolDeviceNodes)+".PortCount=1");
              out.println("s"+(i+isolDeviceNodes)+".IPAddress=203.0.113."+(i+isolDeviceNodes));
              out.println();
          }
          
          for(int i=0; i<bridgeTapeNodes-bridgeNodes; i++) {
              out.println("s"+(i+bridgeNodes)+".Wwn=Tape"+i);
              out.println("s"+(i+bridgeNodes)+".Name=Tape"+i);
              out.println("s"+(i+bridgeNodes)+".DeviceType=2718");
              out.println("s"+(i+bridgeNodes)+".PortCount=1");
              out.println("s"+(i+bridgeNodes)+".IPAddress=203.0.113."+(i+bridgeNodes));
              out.println();
          }
          
          for(int i=0; i<bridgeStorConTotal-bridgeTapeConTotal; i++) {
              // Storage slots start at bridgeTapeConTotal, which equals bridgeTapeNodes.
              out.println("s"+(i+bridgeTapeConTotal)+".Wwn=Storage"+i);
              out.println("s"+(i+bridgeTapeConTotal)+".Name=Storage"+i);
              out.println("s"+(i+bridgeTapeConTotal)+".DeviceType=2716");
              out.println("s"+(i+bridgeTapeConTotal)+".PortCount=1");
              out.println("s"+(i+bridgeTapeConTotal)+".IPAddress=203.0.113."+(i+bridgeTapeConTotal));
              out.println();
          }
          
          for(int i=0; i<bridgeHostConTotal-bridgeStorConTotal; i++) {
              out.println("s"+(i+bridgeStorConTotal)+".Wwn=HBA"+i);
              out.println("s"+(i+bridgeStorConTotal)+".Name=HBA"+i);
              out.println("s"+(i+bridgeStorConTotal)+".DeviceType=2713");
              out.println("s"+(i+bridgeStorConTotal)+".PortCount=1");
              out.println("s"+(i+bridgeStorConTotal)+".IPAddress=203.0.113."+(i+bridgeStorConTotal));
              out.println();
          }
          
          for(int i=0; i<bridgeNasConTotal-bridgeHostConTotal; i++) {
              out.println("s"+(i+bridgeHostConTotal)+".Wwn=NetStorage"+i);
              out.println("s"+(i+bridgeHostConTotal)+".Name=NetStorage"+i);
              out.println("s"+(i+bridgeHostConTotal)+".DeviceType=2714");
              out.println("s"+(i+bridgeHostConTotal)+".PortCount=1");
              out.println("s"+(i+bridgeHostConTotal)+".IPAddress=203.0.113."+(i+bridgeHostConTotal));
              out.println();
          }
          
          for(int i=0; i< isolBridgeConTotal-bridgeNasConTotal; i++) {
              // Isolated bridges fill the final slots and appear only in the nodes and discover
              // lists, never in a connection line.
              out.println("s"+(i+bridgeNasConTotal)+".Wwn=IBridge"+i);
              out.println("s"+(i+bridgeNasConTotal)+".Name=IBridge"+i);
              out.println("s"+(i+bridgeNasConTotal)+".DeviceType=2717");
              out.println("s"+(i+bridgeNasConTotal)+".PortCount=4");
              out.println("s"+(i+bridgeNasConTotal)+".IPAddress=203.0.113."+(i+bridgeNasConTotal));
              out.println();
          }
          out.println();
          
          //CONNECTION LINES
          //SwitchLine
          int fabricSwitchCtr = 0;
          // Same chain as in generateGraph, written as text: each line names the lower switch and
          // its port, the higher switch and its port, then two fixed fields. With 2 switches and 2
          // links, fabric 1 gives switch0 ports 0 and 1 linked to switch1 ports 0 and 1.
          int swi2swiNum = 0;
          int fabricPortCtr = 0;
          for (int fab=1; fab<=fabricNum; ++fab) {
              if(fab != 1) {
                  fabricSwitchCtr = 0;
                  ++swi2swiNum;
              }
              // The raised value persists into the device-port start computed inside the next
              // loop.
              if(switchToSwitchCon == 0)
                  switchToSwitchCon = 1;
              for (int i=1; i<trueSwitch; ++i) {
                  for(int swi2swi=0; swi2swi<switchToSwitchCon; ++swi2swi) {
                      out.print("connection=switch"+swi2swiNum+", "+fabricSwitchCtr);
                      out.println(", switch"+(swi2swiNum+1)+", "+fabricPortCtr+", 4, 4");
                      ++fabricSwitchCtr;
                      ++fabricPortCtr;
                  }
                  ++swi2swiNum;
                  fabricSwitchCtr = switchToSwitchCon;
                  fabricPortCtr = 0;
              }
          }
              
          // Per-switch connection lines, in the same order and with the same never-reset counters
          // as the graph edges: RAID, hosts, NAS, loops, this switch's loop drives, bridges, then
          // bridge devices.
          for (int j=0; j<actualSwitchCon; j++) {            
              //Device ports start after the ports used by switch-to-switch links
              int switchPort = fabricSwitchCtr * 2;
              for (int i=0; i<numNodes; i++) {
                  // Each line names the switch port, the device and its port 1, then two fixed
                  // fields; switchPort keeps counting across all groups on this switch.
                  out.print("connection=switch"+j+", "+switchPort+", RAID"+raidNumCt+", 1");
                  out.println(", 1, 1");
                  raidNumCt = raidNumCt + 1;
                  switchPort = switchPort + 1;
              }
              for (int i=numNodes; i<hostConTotal; i++) {
                  // With a single switch j can only be 0, so both branches print the same prefix.
                  if(i==1 && actualSwitchCon == 1)
                    out.print("connection=switch0, "+switchPort+", Host");
                  else
                    out.print("connection=switch"+j+", "+switchPort+", Host");
                  out.println(hostNums+", 1, 1, 1");
                  hostNums = hostNums + 1;
                  switchPort = switchPort + 1;
              }
              for (int i=hostConTotal; i<hostNasConTotal; i++) {
                  out.print("connection=switch"+j+", "+switchPort+", Nas");
                  out.println(nasNum+", 1, 1, 1");
                  nasNum = nasNum + 1;
                  switchPort = switchPort + 1;
              }
              for(int i=hostNasConTotal; i<loopConTotal; i++){
                  out.print("connection=switch"+j+", "+switchPort+", Loop");
                  // Loop and bridge lines end with 0, 2, 2 instead of the 1, 1, 1 used for RAID,
                  // host and NAS lines.
                  out.println(z+", 0, 2, 2");
                  z = z + 1;
                  switchPort = switchPort + 1;    
              }
              for (int i=0; i<trueLoops; i++) {
                  // Drive ports on each loop are numbered from 1 in the file.
                  for(int w=1; w<=jbodConTotal-loopConTotal; w++) {
                      out.print("connection=Loop"+loopCtr+", "+w+", Drive");
                      out.println(a+", 1");
                      a = a + 1;
                  }
                  loopCtr = loopCtr + 1;
              }
              for (int i=0; i<trueBridge; i++) {
                  // bridgeCtr equals j here, since it is advanced once per switch right after this
                  // loop, so bridges are listed under the current switch.
                  out.print("connection=switch"+bridgeCtr+", "+switchPort+", Bridge");
                  out.println(b+", 0, 2, 2");
                  b = b + 1;
                  switchPort = switchPort + 1;
              }
              bridgeCtr = bridgeCtr + 1;
              // Bridge-side ports restart at 1 per bridge and run on through tape, storage, host
              // and network-storage devices; m, p, q and s name the same bridge when each is used.
              for (int i=0; i<trueBridge; i++) {
                  n = 1;
                  for (x=1; x<=trueBridgeTape; x++) {
                      out.print("connection=Bridge"+m+", "+n+", Tape");
                      out.println(tapeCtr+", 1");
                      tapeCtr = tapeCtr + 1;
                      n = n + 1;
                  }
                  m = m + 1;
                  for (y=m; y<m+trueBridgeStor; y++) {
                      out.print("connection=Bridge"+p+", "+n+", Storage");
                      out.println(c+", 1");
                      c = c + 1;
                      n = n + 1;
                  }
                  p = p + 1;
                  for(zz=y; zz<y+trueBridgeHost; zz++) {
                      out.print("connection=Bridge"+q+", "+n+", HBA");
                      out.println(d+", 1");
                      d = d + 1;
                      n = n + 1;
                  }
                  q = q + 1;
                  for(int yz=zz; yz<zz+trueBridgeNas; yz++) {
                      out.print("connection=Bridge"+s+", "+n+", NetStorage");
                      out.println(e+", 1");
                      e = e + 1;
                      n = n + 1;
                  }
                  s = s + 1;
              }
          }
          // Lists every device by name in slot order after the event keyword, using the same
          // separator rule with disNodeCt as the running position.
          out.println();
          out.print("event = discover ");
          
          for(int i=0; i<actualRaid; ++i) {
              out.print("RAID"+i);
              zeroComma.addComma(out, actualRaid, pass, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          // Reset so the isolated switches below get the same continued numbers as in their
          // property blocks.
          switchNum = 0;
          for (int i=0; i<switchNodes-actualRaid; i++) {
              out.print("switch"+i);
              zeroComma.addComma(out, switchNodes, actualRaid, totalNodes, disNodeCt);
              ++disNodeCt;
              switchNum = i + 1;
          }
          for (int i=0; i<hubNodes-switchNodes; i++) {
              out.print("hub"+i);
              zeroComma.addComma(out, hubNodes, switchNodes, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          for(int i=0; i<hostNodes-hubNodes; i++) {
              out.print("host"+i);
              zeroComma.addComma(out, hostNodes, hubNodes, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          for (int i=0; i<isolSwitchNodes-hostNodes; i++) {
              out.print("switch"+switchNum);
              ++switchNum;
              zeroComma.addComma(out, isolSwitchNodes, hostNodes, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          for (int i=0; i<hostNasNodes-isolSwitchNodes; i++) {
              out.print("Nas"+i);
              zeroComma.addComma(out, hostNasNodes, isolSwitchNodes, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          for (int i=0; i<loopNodes-hostNasNodes; i++) {
              out.print("Loop"+i);
              zeroComma.addComma(out, loopNodes, hostNasNodes, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          for (int i=0; i<jbodNodes-loopNodes; i++) {
              out.print("Drive"+i);
              zeroComma.addComma(out, jbodNodes, loopNodes, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          for (int i=0; i<isolDeviceNodes-jbodNodes; i++) {
              out.print("Device"+i);
              zeroComma.addComma(out, isolDeviceNodes, jbodNodes, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          for (int i=0; i<bridgeNodes-isolDeviceNodes; i++) {
              out.print("Bridge"+i);
              zeroComma.addComma(out, bridgeNodes, isolDeviceNodes, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          // bridgeTapeConTotal equals bridgeTapeNodes, so this covers exactly the tape block.
          for (int i=0; i<bridgeTapeConTotal-bridgeNodes; i++) {
              out.print("Tape"+i);
              zeroComma.addComma(out, bridgeTapeConTotal, bridgeNodes, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          for (int i=0; i<bridgeStorConTotal-bridgeTapeConTotal; i++) {
              out.print("Storage"+i);
              zeroComma.addComma(out, bridgeStorConTotal, bridgeTapeConTotal, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          for (int i=0; i<bridgeHostConTotal-bridgeStorConTotal; i++) {
              out.print("HBA"+i);
              zeroComma.addComma(out, bridgeHostConTotal, bridgeStorConTotal, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          for (int i=0; i<bridgeNasConTotal-bridgeHostConTotal; i++) {
              out.print("NetStorage"+i);
              // The first argument shrinks with i, but the range still has at least one entry for
              // each i the loop reaches, so as elsewhere only the position decides the separator.
              zeroComma.addComma(out, bridgeNasConTotal-i, bridgeHostConTotal, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          for (int i=0; i<isolBridgeConTotal-bridgeNasConTotal; i++) {
              out.print("IBridge"+i);
              // isolBridgeConTotal equals totalNodes and totalLastNode is the start of the
              // isolated bridges, so the range test holds for each i; the last isolated bridge is
              // the final entry and gets no separator.
              zeroComma.addComma(out, isolBridgeConTotal-i, totalLastNode, totalNodes, disNodeCt);
              ++disNodeCt;
          }
          out.println();
          // Closing releases the file before control returns to generateGraph.
          out.close();
          
        new File(filename);
    }
          
    /**
     * Helper that decides whether a separator follows a list entry; it has no fields.
     */
    class GetComma {
        /**
         * Prints ", " when the block given by highNodes and lowNodes has at least one entry and
         * nodeCount, the zero-based position of the entry just printed, is not the last of
         * totalNodes. With totalNodes 561, positions 0 to 559 get a separator and 560 does not; no
         * newline is ever printed.
         */
        public void addComma(PrintStream out, int highNodes, int lowNodes, int totalNodes, int nodeCount) {
               if(((highNodes-lowNodes)>=1) &&
                (totalNodes-nodeCount)>1)
                  out.print(", ");
           }
        }
}
