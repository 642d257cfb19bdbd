/*
 * Drives the policy tab of the started client through its XUL controller actions and checks what
 * the server's policy engine then holds. findPolicyView finds the tab's frame and controller once,
 * then waits until the daily-schedule parameter view is registered. Each test presses actions
 * through _act or _dialogAct, which queue them on the event dispatch thread, and answers any
 * option pane with answer. Results are polled with waitFor over callables such as _held, _active
 * and _paused, which return null until their condition holds and read the server through the
 * session's remote interfaces. All tests share one client and server, so policies added by one
 * test stay there for the rest.
 */
package com.braderex.newclient.controller.policyengine;

import static com.braderex.newclient.StandInClient.answer;
import static com.braderex.newclient.StandInClient.find;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.onEdt;
import static com.braderex.newclient.StandInClient.session;
import static com.braderex.newclient.StandInClient.showingCall;
import static com.braderex.newclient.StandInClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braderex.common.event.FieldDefinitionGroup;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.policyengine.IRemotePolicyEngine;
import com.braderex.common.policyengine.PolicyInfo;
import com.braderex.common.policyengine.PolicyIntervalInfo;
import com.braderex.common.policyengine.TriggerType;
import com.braderex.newclient.StandInClient;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.XulManager;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.dialog.XulDialogKeys;
import com.braderex.newclient.view.policyengine.IPolicyParameterView;
import com.braderex.newclient.view.policyengine.PolicyDialog;
import com.braderex.newclient.view.policyengine.PolicyFrame;
import com.braderex.newclient.view.policyengine.PolicyIntervalConfigureDialog;
import com.braderex.newclient.view.policyengine.PolicyTable;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The policy tab worked by an administrator through the started client against the stand-in
 * server.  The stand-in's licence leaves the policy tables off; each test begins behind that check,
 * running the policy controllers' actions as the tab's buttons would, and checks what the server
 * then holds.
 */
public class PolicyJobsTest {
	/**
	 * The policy tab's frame, set once in findPolicyView and read by _select and the activation
	 * test.
	 */
	private static PolicyFrame _view;
	/**
	 * The tab's controller, taken from the frame's "xul.controller" client property; _act runs its
	 * actions.
	 */
	private static XulController _controller;

	@ClassRule
	public static final ExternalResource CLIENT = StandInClient.started();

	@BeforeClass
	public static void findPolicyView() throws Exception {
		_view = (PolicyFrame) find(frame, PolicyFrame.class);
		_controller = (XulController) _view.getClientProperty("xul.controller");
		// The parameter views of Client/Config/XUL/Policy are loaded a while after start.
		Field views = XulManager.class.getDeclaredField("_views");
		// XulManager keeps _views private, so the map is read by reflection; the wait below polls
		// it for the view _fillIn fills in first.
		views.setAccessible(true);
		final Map defs = (Map) views.get(XulManager.getXulManager());
		waitFor(new Callable() {
			public Object call() {
				return defs.containsKey("policy.scheduleDailyParam.view") ? Boolean.TRUE : null;
			}
		});
	}

	@Test
	public void policyEngineTurnsOffAndOn() throws Exception {
		// Turning the engine off asks for confirmation, so YES is answered before the server's
		// PolicyEnginePaused property is polled.
		_act("policyOff.action");
		answer(JOptionPane.YES_OPTION);
		waitFor(_paused(Boolean.TRUE));
		// No confirmation is answered for turning it back on; the test only waits for the property
		// to become FALSE.
		_act("policyOn.action");
		waitFor(_paused(Boolean.FALSE));
	}

	/**
	 * A policy with a daily trigger and a log action (whose parameter view comes from the server's
	 * action capability) is added; one without a trigger is refused and nothing is added.
	 */
	@Test
	public void addPolicy() throws Exception {
		PolicyInfo added = _addPolicy("Morning log");
		assertEquals(TriggerType.TIME, added.getTriggerInfo().getTriggerType());
		// _fillIn types "0830", and the trigger details' text is expected to show it as "08:30".
		assertTrue(added.getTriggerInfo().getTriggerDetails().toString().indexOf("08:30") >= 0);
		FieldDefinitionGroup action = (FieldDefinitionGroup) added.getFieldDefinitionGroupList().get(0);
		assertEquals("Log", action.getName());
		assertEquals("Morning log ran", action.getFieldDefinition(0).getValue());
		// A newly added policy is expected to start inactive.
		assertFalse(added.getActive());

		// The count taken here shows, after the cancel, that the refused dialog added nothing.
		int before = _engine().getPolicies(_token()).size();
		final PolicyDialog dialog = _openAdd();
		_edt(new Runnable() {
			public void run() {
				dialog.setName("No trigger");
			}
		});
		_dialogAct(dialog, "ok.action");
		// answer returns the error pane's message, which must begin with the invalid-trigger
		// resource text.
		String message = (String) answer(JOptionPane.OK_OPTION);
		assertTrue(message, message.startsWith(XulController.getString("policyDialogController.invalidTriggerError.text")));
		// A refused OK leaves the dialog open, so it is cancelled explicitly.
		assertTrue(dialog.isShowing());
		_dialogAct(dialog, XulDialogKeys.ACTION_CANCEL);
		assertEquals(before, _engine().getPolicies(_token()).size());
	}

	@Test
	public void editPolicy() throws Exception {
		Integer id = _addPolicy("To edit").getID();
		_select("To edit");
		_act("edit.action");
		final PolicyDialog dialog = (PolicyDialog) waitFor(showingCall(PolicyDialog.class));
		_edt(new Runnable() {
			public void run() {
				dialog.setName("Edited");
				dialog.setDescription("Logs every morning");
			}
		});
		_dialogAct(dialog, "ok.action");
		// Waiting on the new name shows the server has taken the edit; the ID check then proves it
		// was changed in place rather than added.
		PolicyInfo edited = (PolicyInfo) waitFor(_held("Edited"));
		assertEquals(id, edited.getID());
		assertEquals("Logs every morning", edited.getDescription());
		assertEquals(TriggerType.TIME, edited.getTriggerInfo().getTriggerType());
		// Called once rather than polled: by now the server already lists the edited name, so the
		// old name must be gone.
		assertNull(_held("To edit").call());
	}

	@Test
	public void copyPolicy() throws Exception {
		PolicyInfo original = _addPolicy("To copy");
		_select("To copy");
		_act("copy.action");
		// The copy is found by its name, the original's name with a "Copy: " prefix; it gets a new
		// ID, stays inactive and keeps the trigger and the single action group.
		PolicyInfo copy = (PolicyInfo) waitFor(_held("Copy: To copy"));
		assertFalse(copy.getID().equals(original.getID()));
		assertFalse(copy.getActive());
		assertEquals(original.getTriggerInfo().getTriggerDetails().toString(), copy.getTriggerInfo().getTriggerDetails().toString());
		assertEquals(1, copy.getFieldDefinitionGroupList().size());
	}

	@Test
	public void deletePolicy() throws Exception {
		_addPolicy("To delete");
		_select("To delete");
		_act("delete.action");
		// Deleting asks for confirmation before the server is changed.
		answer(JOptionPane.YES_OPTION);
		waitFor(new Callable() {
			public Object call() throws Exception {
				return _held("To delete").call() == null ? Boolean.TRUE : null;
			}
		});
	}

	@Test
	public void activateAndDeactivatePolicy() throws Exception {
		_addPolicy("To activate");
		// The row object is kept so the wait below can tell when the frame has replaced its rows.
		final PolicyInfo before = _select("To activate").getPolicyInfo();
		_act("activate.action");
		answer(JOptionPane.YES_OPTION);
		waitFor(_active("To activate", true));
		// The frame rebuilds its rows on another thread after a server change and selects one of
		// the new rows; a row selected before that would be lost.
		waitFor(() -> onEdt(() -> {
			List selected = _view.getSelectedPolicyList();
			// Exactly one selected row that is not the old object shows the rebuild is done, so
			// _select below picks a current row.
			return selected.size() == 1 && selected.get(0) != before ? Boolean.TRUE : null;
		}));
		_select("To activate");
		_act("deactivate.action");
		answer(JOptionPane.YES_OPTION);
		waitFor(_active("To activate", false));
	}

	@Test
	public void changeResetInterval() throws Exception {
		// change.action opens the interval dialog, where the interval text and its unit combo are
		// set.
		_act("change.action");
		final PolicyIntervalConfigureDialog dialog = (PolicyIntervalConfigureDialog) waitFor(showingCall(PolicyIntervalConfigureDialog.class));
		_edt(new Runnable() {
			public void run() {
				((JTextField) find(dialog.getContentPane(), "interval.textfield")).setText("30");
				((JComboBox) find(dialog.getContentPane(), JComboBox.class)).setSelectedIndex(1);
			}
		});
		_dialogAct(dialog, "ok.action");
		PolicyIntervalInfo info = (PolicyIntervalInfo) waitFor(new Callable() {
			public Object call() throws Exception {
				PolicyIntervalInfo i = _engine().getPolicyIntervalInfo(_token());
				// Entering 30 with the combo's second entry (index 1) is expected to be held as 30
				// * 60 = 1800 and unit code 1.
				return i.getPolicyInterval() == 30 * 60 ? i : null;
			}
		});
		assertEquals(1, info.getUnitCode());
	}

	/** Clicking a trigger row while an action row is selected leaves that trigger selected. */
	@Test
	public void triggerClickedAfterAnActionStaysSelected() throws Exception {
		// _fillIn ends by selecting the Log action in the category list, which leaves an action
		// row selected.
		final PolicyDialog dialog = _openAdd();
		_fillIn(dialog, "selection");
		// Both tables ignore a selection within 100 ms of their last one.
		Thread.sleep(200);
		// The trigger row at index 1 of the trigger table's model is the one clicked.
		final IListTableRow trigger = (IListTableRow) dialog.getTriggerTableModel().getRow(1);
		_edt(new Runnable() {
			public void run() {
				dialog.setTriggerTableSelection(trigger);
			}
		});
		assertEquals(trigger, dialog.getTriggerTableSelection());
		// Cancelling keeps this dialog's "selection" policy off the server.
		_dialogAct(dialog, XulDialogKeys.ACTION_CANCEL);
	}

	/**
	 * Adds a policy through the dialog, as a user does: the name, a daily 08:30 trigger and a log
	 * action; returns it as the server holds it.
	 */
	private static PolicyInfo _addPolicy(final String name) throws Exception {
		final PolicyDialog dialog = _openAdd();
		_fillIn(dialog, name);
		_dialogAct(dialog, "ok.action");
		// Returns once the server lists a policy with that name; with duplicate names, _held
		// returns the first.
		return (PolicyInfo) waitFor(_held(name));
	}

	/** Fills in the name, a daily 08:30 trigger and a log action. */
	private static void _fillIn(final PolicyDialog dialog, final String name) throws Exception {
		_edt(new Runnable() {
			public void run() {
				// The daily-time trigger category is chosen first, so its parameter view is the
				// one _param fills.
				dialog.setName(name);
				dialog.setTriggerActionSelection(_entry(dialog, TriggerType.TIME));
				dialog.setCategoryListSelection(0);
			}
		});
		// Each parameter view is filled before paste.action, so the steps run in the order
		// trigger, paste, action, paste.
		_param(dialog, "policy.scheduleDailyParam.view", "valueStartTime.id", "0830");
		_dialogAct(dialog, "paste.action");
		_edt(new Runnable() {
			public void run() {
				// Switching to the "Log" category shows the log parameter view for the message.
				dialog.setTriggerActionSelection(_entry(dialog, "Log"));
			}
		});
		_param(dialog, "policy.logParam.view", "message.id", name + " ran");
		_dialogAct(dialog, "paste.action");
	}

	private static PolicyDialog _openAdd() throws Exception {
		// _act waits 2.6 s before an add, so consecutive calls are not ignored by the add action.
		_act("add.action");
		return (PolicyDialog) waitFor(showingCall(PolicyDialog.class));
	}

	/** The index of the trigger or action category in the dialog's list. */
	private static int _entry(PolicyDialog dialog, Object category) {
		// Entries that are not PolicyDialog.Category are skipped; a category is matched by equals,
		// so a TriggerType or a String both work.
		DefaultListModel model = dialog.getTriggerActionListModel();
		for (int i = 0; i < model.size(); i++) {
			if (model.get(i) instanceof PolicyDialog.Category
				&& category.equals(((PolicyDialog.Category) model.get(i)).getCategory())) {
				return i;
			}
		}
		// An unknown category fails the test instead of returning an index that isn't there.
		throw new AssertionError("no category " + category);
	}

	/** Enters a value in the shown parameter view. */
	private static void _param(final PolicyDialog dialog, final String view, final String element, final String value)
		throws Exception {
		// The view is shown only after the list selection changes, so it is polled until a
		// component of that name exists and is showing.
		final IPolicyParameterView parameters = (IPolicyParameterView) waitFor(new Callable() {
			public Object call() {
				Container c = (Container) find(dialog.getContentPane(), view);
				return c != null && c.isShowing() ? c : null;
			}
		});
		_edt(new Runnable() {
			public void run() {
				parameters.setValueForElement(element, value);
			}
		});
	}

	/** Runs an action of the policy tab's controller, as its button does. */
	private static void _act(final String key) throws Exception {
		// Add, Edit and Copy ignore a press within 2.5 s of another.
		if (key.equals("add.action") || key.equals("edit.action") || key.equals("copy.action")) {
			// 2600 ms is 100 ms past the 2.5 s window, so each of these presses is taken.
			Thread.sleep(2600);
		}
		_run(_controller, key);
	}

	/**
	 * The empty invokeAndWait returns only after the action queued by _run has run, because the
	 * event queue runs them in order, so the caller sees the action's direct effects.
	 */
	private static void _dialogAct(XulDialog dialog, String key) throws Exception {
		_run((XulController) dialog.getClientProperty("xul.controller"), key);
		_edt(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * invokeLater returns before the action runs; the action is looked up and fired on the event
	 * dispatch thread with the controller as source and the key as command.
	 */
	private static void _run(final XulController controller, final String key) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				controller.getAction(key).actionPerformed(new ActionEvent(controller, ActionEvent.ACTION_PERFORMED, key));
			}
		});
	}

	/** Selects the policy in the tab once the tab shows it. */
	private static PolicyTable.PolicyTableRow _select(final String name) throws Exception {
		// Polls the table model's full row list until a row with that name appears, then selects
		// the first such row on the event dispatch thread.
		final PolicyTable.PolicyTableRow row = (PolicyTable.PolicyTableRow) waitFor(new Callable() {
			public Object call() {
				List rows = _view.getPolicyTableModel().getActualRowList();
				for (Iterator it = rows.iterator(); it.hasNext();) {
					PolicyTable.PolicyTableRow r = (PolicyTable.PolicyTableRow) it.next();
					if (name.equals(r.getPolicyInfo().getName())) {
						return r;
					}
				}
				return null;
			}
		});
		_edt(new Runnable() {
			public void run() {
				_view.selectPolicy(row);
			}
		});
		return row;
	}

	/**
	 * Each call fetches all policies from the server anew and returns the first with that name, or
	 * null; it is polled by waitFor or called once directly.
	 */
	private static Callable _held(final String name) {
		return new Callable() {
			public Object call() throws Exception {
				for (Iterator it = _engine().getPolicies(_token()).iterator(); it.hasNext();) {
					PolicyInfo policy = (PolicyInfo) it.next();
					if (name.equals(policy.getName())) {
						return policy;
					}
				}
				return null;
			}
		};
	}

	/**
	 * The policy must already be on the server: a null from _held makes getActive fail rather than
	 * return null.
	 */
	private static Callable _active(final String name, final boolean active) {
		return new Callable() {
			public Object call() throws Exception {
				PolicyInfo policy = (PolicyInfo) _held(name).call();
				return policy.getActive() == active ? Boolean.TRUE : null;
			}
		};
	}

	/**
	 * Reads the server properties on each poll; a missing property is null and never equals the
	 * Boolean asked for.
	 */
	private static Callable _paused(final Boolean paused) {
		return new Callable() {
			public Object call() throws Exception {
				Object value = session.getBasicLoginInfo().getILoginInterface().getServerProperties().get("PolicyEnginePaused");
				return paused.equals(value) ? Boolean.TRUE : null;
			}
		};
	}

	/**
	 * Blocks until r has run on the event dispatch thread, so it must not be called from that
	 * thread.
	 */
	private static void _edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Each call reads the engine and the token below from the session's login info.
	 */
	private static IRemotePolicyEngine _engine() {
		return session.getBasicLoginInfo().getIRemotePolicyEngineInterface();
	}

	private static long _token() {
		return session.getBasicLoginInfo().getClientToken();
	}
}
