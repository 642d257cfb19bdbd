package com.braderex.newclient.controller.eventlog;

import static com.braderex.newclient.StandInClient.answer;
import static com.braderex.newclient.StandInClient.click;
import static com.braderex.newclient.StandInClient.find;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.menuItem;
import static com.braderex.newclient.StandInClient.session;
import static com.braderex.newclient.StandInClient.showingCall;
import static com.braderex.newclient.StandInClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodeladapter.DeviceEvent;
import com.braderex.common.coremodeladapter.DeviceListener;
import com.braderex.common.coremodeladapter.DeviceListenerManager;
import com.braderex.common.coremodeladapter.IDeviceListenerHandler;
import com.braderex.common.event.Event;
import com.braderex.common.event.EventLevel;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.log.UIEvent;
import com.braderex.common.sanmgr.ISanMgr;
import com.braderex.common.sanmgr.data.EventNotificationInfo;
import com.braderex.common.sanmgr.data.TrapRecipient;
import com.braderex.common.sanmgr.data.TrapRecipientInfo;
import com.braderex.newclient.StandInClient;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.view.eventfilter.EventFilterDialog;
import com.braderex.newclient.view.eventlog.EventLog;
import com.braderex.newclient.view.eventlog.LogTable;
import com.braderex.newclient.view.eventnotification.EventNotificationDialog;
import com.braderex.newclient.view.trap.AddRecipientDialog;
import com.braderex.newclient.view.trap.ConfigureTrapsDialog;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The event log, its filter, e-mail notification and trap forwarding, worked by an administrator
 * through the started client against the stand-in server; the log is checked against the events
 * the server sent, and the settings against what the server holds.
 */
public class EventJobsTest {
	/**
	 * The main window's event-log pane, found once in showAllEvents and read by the tests and by
	 * _shown.
	 */
	private static EventLog _log;

	/**
	 * Starts server and client once, before showAllEvents, and stops the server after the last
	 * test.
	 */
	@ClassRule
	public static final ExternalResource CLIENT = StandInClient.started();

	/**
	 * Turns filtering off so the log starts by showing every event; the filter test switches
	 * between this button and the filter-all one.
	 */
	@BeforeClass
	public static void showAllEvents() throws Exception {
		_log = (EventLog) find(frame, EventLog.class);
		_click(_log, "eventLog.filterNone.rb");
	}

	/**
	 * The events of the login and one pushed later show as rows; selecting the missing device's
	 * row selects that device; select all and copy put every row on the clipboard.
	 */
	@Test
	public void eventLogShowsServerEvents() throws Exception {
		// Pushes a user action named eventJobsTest after login; the clipboard check below waits
		// for that name.
		_sanMgr().logUserActionEvent(_token(), "eventJobsTest", null);
		// The server's event list, read after the push, is what the log must show.
		final List sent = _sanMgr().getEvents(_token(), 0, 2000);
		// Polls until the log has as many rows as the server sent; the descriptions are then
		// checked one by one against the log's rows.
		List descriptions = (List) waitFor(new Callable() {
			public Object call() {
				List shown = _shown();
				return shown.size() == sent.size() ? shown : null;
			}
		});
		for (Iterator it = sent.iterator(); it.hasNext();) {
			assertTrue(descriptions.contains(((Event) it.next()).getDescription()));
		}

		IFCNode tape2 = _node("tape2");
		final List selected = new ArrayList();
		// Records each device key this listener is given, so selecting a log row can be checked to
		// select its device.
		DeviceListenerManager.getInstance().addDeviceListener(new DeviceListener(null, 102, new IDeviceListenerHandler() {
			public void handleDeviceEvent(DeviceEvent e) {
				selected.add(e.getEventDeviceKey());
			}
		}), null, 102);
		final ListTable table = (ListTable) find(_log, LogTable.class);
		// Takes the table row at the description's position, which relies on the table's rows
		// being in the order _shown reads them.
		final Object row = table.getRows().get(descriptions.indexOf("Device tape2 is missing"));
		// The selection is made on the event thread and waited for before selected is read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				table.selectRow(row);
			}
		});
		// The first key given to the listener must be that of the tape2 node in the session's
		// model.
		assertEquals(tape2.getKey(), selected.get(0));

		// Select-all and copy are queued in that order on the event thread, so copy runs after
		// every row is selected.
		click(menuItem(frame.getJMenuBar(), Xul.getString("action.editSelectAllEventLog.text")));
		click(menuItem(frame.getJMenuBar(), Xul.getString("action.editCopyEventLog.text")));
		// Polls the system clipboard until its text holds the pushed event's name; a clipboard
		// without string data reads as empty, so polling goes on.
		String copied = (String) waitFor(new Callable() {
			public Object call() throws Exception {
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				String text = clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)
					? (String) clipboard.getData(DataFlavor.stringFlavor) : "";
				return text.contains("eventJobsTest") ? text : null;
			}
		});
		assertTrue(copied.contains("Device tape2 is missing"));
	}

	/**
	 * A filter defined without device warnings hides the missing device's row while filtering is
	 * on, shows it again when off, and is restored as the next run restores it.
	 */
	@Test
	public void filterHidesEventsAndIsKept() throws Exception {
		// Waits for the missing device's row first, so its later absence shows the filter at work
		// and not an event that has not yet arrived.
		waitFor(new Callable() {
			public Object call() {
				return _shown().contains("Device tape2 is missing") ? Boolean.TRUE : null;
			}
		});
		_click(_log, "eventLog.define.button");
		EventFilterDialog dialog = (EventFilterDialog) waitFor(showingCall(EventFilterDialog.class));
		// The dialog's second list table, in depth-first component order, is taken as the types
		// the filter shows.
		final ListTable shownTypes = (ListTable) _all(dialog, ListTable.class).get(1);
		for (Iterator it = shownTypes.getRows().iterator(); it.hasNext();) {
			final IListTableRow type = (IListTableRow) it.next();
			// Selects each row at WARNING level whose type text is the eventType.AppDevComm.text
			// resource, so only those rows are removed.
			if (type.getColumnValue(2) == EventLevel.WARNING
				&& type.getColumnValue(0).equals(Xul.getString("eventType.AppDevComm.text"))) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						shownTypes.selectRow(type);
					}
				});
			}
		}
		// Remove is found by its tool tip and OK by its text, as _button matches either.
		click(_button(dialog, Xul.getString("eventFilterDialog.removeEventButton.tooltip")));
		click(_button(dialog, Xul.getString("common.message.ok.text")));
		// With the filter on, the missing device's row must go while the login row stays; with it
		// off, the row comes back.
		_click(_log, "eventLog.filterAllUniverse.rb");
		_waitShown(false);
		assertTrue(_shown().contains("User admin logged in from 127.0.0.1"));
		_click(_log, "eventLog.filterNone.rb");
		_waitShown(true);

		// Filter on, finalizeView, filter off, then fromProperties: the filter-on choice is
		// expected back from what finalizeView kept.
		_click(_log, "eventLog.filterAllUniverse.rb");
		final EventLogController controller = (EventLogController) _log.getClientProperty("xul.controller");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Runs on the event thread and is waited for, so it sees filtering on before the
				// next click turns it off.
				controller.finalizeView();
			}
		});
		_click(_log, "eventLog.filterNone.rb");
		_waitShown(true);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Reads the settings back under the controller's name; the filter button must be
				// selected again and the row hidden once more.
				controller.fromProperties(XulController.getGUIProperties(), controller.getName());
			}
		});
		assertTrue(_log.isButtonSelected("eventLog.filterAllUniverse.rb"));
		_waitShown(false);
	}

	/**
	 * Notification turned on from the menu and set up in its dialog: the test button asks the
	 * server about a mail server that answers, and OK leaves the settings with the server.
	 */
	@Test
	public void eventNotificationOnAndSetUp() throws Exception {
		// The menu click runs later, so the server's notification info is polled until it reports
		// active.
		click(menuItem(frame.getJMenuBar(), Xul.getString("action.monitorEventNotificationOn.text")));
		waitFor(new Callable() {
			public Object call() throws Exception {
				return _sanMgr().getEventNotificationInfo(_token()).isActive() ? Boolean.TRUE : null;
			}
		});

		click(menuItem(frame.getJMenuBar(), Xul.getString("action.monitorEventNotificationSetup.text")));
		EventNotificationDialog dialog = (EventNotificationDialog) waitFor(showingCall(EventNotificationDialog.class));
		// A listener on a free loopback port, accepting one connection, plays the mail server for
		// the dialog's test button.
		final ServerSocket mail = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				// Writes a greeting, reads one line, writes a closing reply, and closes the
				// connection.
				try (Socket s = mail.accept()) {
					OutputStream out = s.getOutputStream();
					out.write("220 test\r\n".getBytes());
					new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					out.write("221 bye\r\n".getBytes());
				} catch (Exception ex) {
					// The test fails on the answer.
				}
			}
		}.start();
		// Server typed as host and port; the same string must come back from the server after OK.
		_type(dialog, "server.textfield", "127.0.0.1:" + mail.getLocalPort());
		_type(dialog, "reply.textfield", "ops@example.com");
		_type(dialog, "interval.textfield", "5");
		_click(dialog, "testemailserver.button");
		// answer waits for the option pane, presses OK and returns its message, which must be the
		// test-succeeded text.
		assertEquals(Xul.getString("eventNotificationDialog.testServerOK.text"), answer(JOptionPane.OK_OPTION));
		// getLocalPort still gives the bound port after close, so the expected server address
		// below can still be built from it.
		mail.close();
		_click(dialog, "xulDialog.ok.button");

		// Waits until the server holds the typed reply address, a sign that the dialog's OK has
		// reached it.
		EventNotificationInfo info = (EventNotificationInfo) waitFor(new Callable() {
			public Object call() throws Exception {
				EventNotificationInfo i = _sanMgr().getEventNotificationInfo(_token());
				return "ops@example.com".equals(i.getReplyEmailAddress()) ? i : null;
			}
		});
		assertEquals("127.0.0.1:" + mail.getLocalPort(), info.getEmailServer());
		// The interval typed as 5 is expected to be held as 300, that is 5 times 60.
		assertEquals(5 * 60, info.getNotificationInterval());
		assertTrue(info.isActive());
	}

	/**
	 * A recipient with a bad address is refused; a good one is added, forwarded to with
	 * forwarding on, and held by the server; removed again, the server holds none.
	 */
	@Test
	public void trapRecipientsAddedAndRemoved() throws Exception {
		click(menuItem(frame.getJMenuBar(), Xul.getString("action.monitorTrapForwarding.text")));
		ConfigureTrapsDialog traps = (ConfigureTrapsDialog) waitFor(showingCall(ConfigureTrapsDialog.class));
		_click(traps, "add.button");
		AddRecipientDialog add = (AddRecipientDialog) waitFor(showingCall(AddRecipientDialog.class));
		_type(add, "descriptionName.textfield", "nms");
		// The first octet is 300, above 255, so OK must bring the invalid-address message; the
		// test then retypes in the same add dialog.
		_type(add, "addressText.textfield", "300.1.2.3");
		_click(add, "xulDialog.ok.button");
		assertEquals(Xul.getString("configureTrapsDialog.inavalidIPAddMsg.text"), answer(JOptionPane.OK_OPTION));
		_type(add, "addressText.textfield", "192.0.2.10");
		_click(add, "xulDialog.ok.button");
		// The first list table in the dialog is taken as the known recipients, and the second
		// (used later) as those forwarded to.
		final ListTable known = (ListTable) _all(traps, ListTable.class).get(0);
		waitFor(new Callable() {
			public Object call() {
				return known.getRowCount() > 0 ? Boolean.TRUE : null;
			}
		});
		assertEquals("192.0.2.10", known.getValueAt(0, 1));
		// Select, the forwarding switch and OK are clicked in that order, each click waited for by
		// _click.
		_click(traps, "select.button");
		_click(traps, "enableTrapForwarding.control");
		_click(traps, "xulDialog.ok.button");
		TrapRecipientInfo info = (TrapRecipientInfo) waitFor(new Callable() {
			public Object call() throws Exception {
				TrapRecipientInfo i = _sanMgr().getTrapRecipients(_token());
				return i.getTrapRecipients().isEmpty() ? null : i;
			}
		});
		TrapRecipient recipient = (TrapRecipient) info.getTrapRecipients().get(0);
		assertEquals("192.0.2.10", recipient.getAddress());
		// No port was typed, and the server is expected to hold 162 for it.
		assertEquals(162, recipient.getPort());
		assertTrue(recipient.isActive());
		assertTrue(info.isTrapForwardingEnabled());

		// Reopens the dialog, flips the forwarding switch again and selects the one row of the
		// forwarded table.
		click(menuItem(frame.getJMenuBar(), Xul.getString("action.monitorTrapForwarding.text")));
		traps = (ConfigureTrapsDialog) waitFor(showingCall(ConfigureTrapsDialog.class));
		_click(traps, "enableTrapForwarding.control");
		final ListTable forwarded = (ListTable) _all(traps, ListTable.class).get(1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				forwarded.selectRow(forwarded.getRow(0));
			}
		});
		// Deselect, remove and OK; the server must then hold no recipients and report forwarding
		// off.
		_click(traps, "deselect.button");
		_click(traps, "remove.button");
		_click(traps, "xulDialog.ok.button");
		waitFor(new Callable() {
			public Object call() throws Exception {
				return _sanMgr().getTrapRecipients(_token()).getTrapRecipients().isEmpty() ? Boolean.TRUE : null;
			}
		});
		assertFalse(_sanMgr().getTrapRecipients(_token()).isTrapForwardingEnabled());
	}

	/**
	 * Server interface of the logged-in session; each server query here pairs it with _token.
	 */
	private static ISanMgr _sanMgr() {
		return session.getBasicLoginInfo().getISanMgrInterface();
	}

	private static long _token() {
		return session.getBasicLoginInfo().getClientToken();
	}

	/**
	 * Finds a node by label in the session's FC nodes; an unknown label fails the test instead of
	 * giving null.
	 */
	private static IFCNode _node(String label) {
		for (Iterator it = session.getMEService().getFCNodes().iterator(); it.hasNext();) {
			IFCNode node = (IFCNode) it.next();
			if (label.equals(node.getLabel())) {
				return node;
			}
		}
		throw new AssertionError(label);
	}

	/** The descriptions of the log's rows, top down. */
	private static List _shown() {
		// Reads the rows the model shows now, after filtering, keeping each event's description in
		// order.
		List shown = new ArrayList();
		for (Iterator it = _log.getEventModel().getActualRowList().iterator(); it.hasNext();) {
			shown.add(((UIEvent) it.next()).getEvent().getDescription());
		}
		return shown;
	}

	/**
	 * Polls until the missing device's row is shown, or hidden, as asked.
	 */
	private static void _waitShown(final boolean shown) throws Exception {
		waitFor(new Callable() {
			public Object call() {
				return _shown().contains("Device tape2 is missing") == shown ? Boolean.TRUE : null;
			}
		});
	}

	/** Clicks the named button and waits until the click has run. */
	private static void _click(Container root, String name) throws Exception {
		// click queues doClick with invokeLater; the empty invokeAndWait that follows returns only
		// after that queued click, since the event queue runs tasks in order.
		click((AbstractButton) find(root, name));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Sets the text on the event thread and waits, so clicks made later see it.
	 */
	private static void _type(Container root, String name, final String text) throws Exception {
		final JTextField field = (JTextField) find(root, name);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/**
	 * Collects matches depth-first; the children of a matching component are not searched.
	 */
	private static List _all(Container root, Class type) {
		List all = new ArrayList();
		for (int i = 0; i < root.getComponentCount(); i++) {
			if (type.isInstance(root.getComponent(i))) {
				all.add(root.getComponent(i));
			} else if (root.getComponent(i) instanceof Container) {
				all.addAll(_all((Container) root.getComponent(i), type));
			}
		}
		return all;
	}

	/** The button with that text or tool tip. */
	private static AbstractButton _button(Container root, String label) {
		// Fails the test when no button's text or tool tip equals the label.
		for (Iterator it = _all(root, AbstractButton.class).iterator(); it.hasNext();) {
			AbstractButton b = (AbstractButton) it.next();
			if (label.equals(b.getText()) || label.equals(b.getToolTipText())) {
				return b;
			}
		}
		throw new AssertionError(label);
	}
}
