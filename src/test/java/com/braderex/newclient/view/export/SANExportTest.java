package com.braderex.newclient.view.export;

import static com.braderex.newclient.StandInClient.answer;
import static com.braderex.newclient.StandInClient.click;
import static com.braderex.newclient.StandInClient.field;
import static com.braderex.newclient.StandInClient.find;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.menuItem;
import static com.braderex.newclient.StandInClient.session;
import static com.braderex.newclient.StandInClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElementAttributes;
import com.braderex.common.coremodel.MEService;
import com.braderex.common.event.Event;
import com.braderex.common.sanmgr.data.EventNotificationInfo;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.StandInClient;
import com.braderex.newclient.controller.report.ReportUtil;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionManager;
import com.braderex.standin.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runners.MethodSorters;

/**
 * SAN > Export and SAN > Import in the started client against the stand-in server. In map mode both
 * dialogs read the licence, which the stand-in refuses, and the job stops there; these tests begin
 * behind that read: the rest of the dialog's set-up, then the dialog as a user works it. The import
 * replaces the server, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SANExportTest {
	/** The JDBC driver the database export test uploads (from Maven Central into ~/.m2). */
	private static final File POSTGRESQL_DRIVER = new File(System.getProperty("user.home"),
		".m2/repository/org/postgresql/postgresql/42.7.13/postgresql-42.7.13.jar");
	/**
	 * Resolves resource keys both into the texts that components are found by and into the
	 * messages that answers are compared with.
	 */
	private static final IResourceManager rm = CommonResourceManager.getInstance();

	/**
	 * Set by _startPostgres: the temporary folder holding the data directory, socket and log. It
	 * stays null unless a start was tried, which stopPostgres checks.
	 */
	private static File _postgres;
	private static int _postgresPort;

	@ClassRule
	public static final ExternalResource CLIENT = StandInClient.started();

	@AfterClass
	public static void stopPostgres() throws Exception {
		// Only when a start was tried: pg_ctl's immediate mode stops without waiting for clients
		// to disconnect, then the folder is deleted.
		if (_postgres != null) {
			_run(_postgresCommand("pg_ctl", "-D", new File(_postgres, "data").getPath(), "-m", "immediate", "stop"));
			_run(new String[] { "rm", "-rf", _postgres.getPath() });
		}
	}

	/**
	 * To disk with the SAN file, map picture and device list: the server's network and events are in
	 * the zip downloaded into Client/Data/san&lt;time&gt;/, with the map picture and device list;
	 * imported into a fresh stand-in, it becomes that server's network. Import refuses an empty
	 * file name.
	 */
	@Test(timeout = 180000)
	public void exportToZipOnDiskThenImportIntoFreshServer() throws Exception {
		// Relabels the first node before exporting, so the exported network can be told apart from
		// the fresh server's network.
		final IFCNode relabelled = (IFCNode) session.getMEService().getFCNodes().get(0);
		session.getMEService().setAttribute(relabelled.getKey(), IManagedElementAttributes.ATTR_LABEL, "exported", false);
		// The server's view, read afresh, is the reference against which both the zip and the
		// imported network are compared.
		IMEService exported = _serverNetwork(session);
		assertEquals("exported", ((IFCNode) exported.getManagedElement(relabelled.getKey())).getLabel());
		// Events from time 0, at most 2000; each one's description must later appear in
		// events.txt.
		List events = session.getBasicLoginInfo().getISanMgrInterface().getEvents(
			session.getBasicLoginInfo().getClientToken(), 0, 2000);

		SANExport export = _openBehindLicenceRead();
		_select((JComboBox) find(export, JComboBox.class), 0);
		_check(export, "exportDialog.sanFiles.text");
		_check(export, "exportDialog.physicalMap.text");
		_check(export, "exportDialog.deviceList.text");
		click(((SANExport._SANExportDialog) SwingUtilities.getWindowAncestor(export)).getOKButton());
		// Accepts the result message; the folder is taken from the line that ends with the file
		// separator, the last such line if there are several.
		String message = (String) answer(JOptionPane.OK_OPTION);
		assertTrue(message, message.startsWith(rm.getString("exportDialog.exportDiskSuccessful.text")));
		File folder = null;
		String[] lines = message.split("\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].endsWith(File.separator)) {
				folder = new File(lines[i]);
			}
		}
		assertEquals(new File("Client/Data").getAbsoluteFile(), folder.getParentFile());
		// The zip inside the folder carries the folder's name, as in
		// Client/Data/san<time>/san<time>.zip.
		File zip = new File(folder, folder.getName() + ".zip");
		Map entries = _unzip(zip);

		assertTrue(new String((byte[]) entries.get("MANIFEST"), StandardCharsets.ISO_8859_1).contains("version=SN3.1"));
		MEService san = new MEService(false);
		// san.ser holds a serialized IMEService.IMemento; refreshing an empty MEService from it
		// rebuilds the exported network, which is then compared by WWN and label.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[]) entries.get("san.ser")))) {
			san.refresh((IMEService.IMemento) in.readObject());
		}
		assertEquals(_nodes(exported), _nodes(san));
		String eventsText = new String((byte[]) entries.get("events.txt"), StandardCharsets.UTF_8);
		for (Iterator it = events.iterator(); it.hasNext();) {
			assertTrue(eventsText.contains(((Event) it.next()).getDescription()));
		}
		// devices.txt must equal the device list the dialog built, read from export's _deviceList.
		assertEquals(export._deviceList, new String((byte[]) entries.get("devices.txt"), StandardCharsets.UTF_8));
		assertNotNull(ImageIO.read(new ByteArrayInputStream((byte[]) entries.get("topology.jpg"))));

		// a fresh stand-in, its own network first
		StandInServer.getInstance().stop();
		StandInClient.startServer();
		final ISession fresh = StandInClient.login(new SessionManager(), StandInServer.ADMIN_ID, StandInServer.ADMIN_PASSWORD);
		assertTrue(!_nodes(_serverNetwork(fresh)).equals(_nodes(exported)));
		final SANImport sanImport = SANImport.singleton();
		// showDialog also stops at the licence read; the assertion below confirms the session was
		// stored before the stop.
		_behindLicenceRead(new Runnable() {
			public void run() {
				sanImport.showDialog(frame, fresh);
			}
		});
		assertSame(fresh, field(sanImport, "_session"));
		final SANImport._SANImportDialog dialog = (SANImport._SANImportDialog) SwingUtilities.getWindowAncestor(sanImport);
		_show(dialog);
		// The first OK has no file name: its first answer is accepted unread, and the second must
		// be the file-name-required message.
		click(dialog.getOKButton());
		answer(JOptionPane.OK_OPTION);
		assertEquals(rm.getString("importDialog.fileNameRequired.text"), answer(JOptionPane.OK_OPTION));
		// The first text field found takes the zip path; after the second OK the test waits for
		// the dialog to close and expects status 1.
		_type((JTextField) find(sanImport, JTextField.class), zip.getPath());
		click(dialog.getOKButton());
		answer(JOptionPane.OK_OPTION);
		waitFor(new Callable() {
			public Object call() {
				return dialog.isShowing() ? null : Boolean.TRUE;
			}
		});
		assertEquals(1, dialog.getStatus());
		assertEquals(_nodes(exported), _nodes(_serverNetwork(fresh)));
		_run(new String[] { "rm", "-rf", folder.getPath() });
	}

	/**
	 * To a PostgreSQL database run here: the driver jar is uploaded, the connection checked and the
	 * network's devices written into SAN_DEVICES, read back here. A database that does not answer
	 * fails the dialog's connection check.
	 */
	@Test(timeout = 180000)
	public void exportToDatabase() throws Exception {
		// Skipped, not failed, when the driver jar is not in the local Maven repository.
		assumeTrue("no PostgreSQL JDBC driver in ~/.m2", POSTGRESQL_DRIVER.isFile());
		SANExport export = _openBehindLicenceRead();
		JComboBox exportTo = (JComboBox) find(export, JComboBox.class);
		// Index 2 selects the database; the find button opens a file chooser to upload the driver
		// jar.
		_select(exportTo, 2);
		click(_button(export, "exportDialog.findDB.text"));
		// The chooser opens in a window of its own, so every showing window is scanned until one
		// contains a JFileChooser.
		final JFileChooser chooser = (JFileChooser) waitFor(new Callable() {
			public Object call() {
				java.awt.Window[] windows = java.awt.Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					if (windows[i].isShowing() && find(windows[i], JFileChooser.class) != null) {
						return find(windows[i], JFileChooser.class);
					}
				}
				return null;
			}
		});
		// Queued on the event thread with invokeLater; the test goes on to wait for the answer
		// dialog that follows the upload.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				chooser.setSelectedFile(POSTGRESQL_DRIVER);
				chooser.approveSelection();
			}
		});
		// After the upload the client asks for a restart; its message ends with a newline.
		assertEquals(rm.getString("exportDialog.restartBradeRex.text") + "\n", answer(JOptionPane.OK_OPTION));
		_check(export, "exportDialog.sanFiles.text");
		_type(_field(export, "exportDialog.hostToolTip.text"), "127.0.0.1");
		_type(_field(export, "exportDialog.userToolTip.text"), "postgres");
		// A port that was free a moment ago, so nothing answers there and the connection check
		// must fail with invalidConnection.
		int closed = StandInClient.freePort();
		_type(_field(export, "exportDialog.portToolTip.text"), String.valueOf(closed));
		AbstractButton ok = ((SANExport._SANExportDialog) SwingUtilities.getWindowAncestor(export)).getOKButton();
		click(ok);
		assertEquals(rm.getString("exportDialog.invalidConnection.text"), answer(JOptionPane.OK_OPTION));

		// The rest is skipped where no PostgreSQL can be started; on success _postgresPort holds
		// the port it listens on.
		assumeTrue("PostgreSQL cannot be started here", _startPostgres());
		_type(_field(export, "exportDialog.portToolTip.text"), String.valueOf(_postgresPort));
		click(ok);
		assertTrue(((String) answer(JOptionPane.OK_OPTION)).startsWith(rm.getString("exportDialog.exportDatabaseSuccessful.text")));

		// Reads SAN_DEVICES through the same driver jar loaded in a class loader of its own, as
		// WWN to NAME, and compares it with the server's nodes as WWN to name; TreeMap makes the
		// order irrelevant.
		Map rows = new TreeMap();
		Driver driver = (Driver) Class.forName("org.postgresql.Driver", true,
			new URLClassLoader(new URL[] { POSTGRESQL_DRIVER.toURI().toURL() })).getDeclaredConstructor().newInstance();
		Properties user = new Properties();
		user.setProperty("user", "postgres");
		try (Connection connection = driver.connect("jdbc:postgresql://127.0.0.1:" + _postgresPort + "/", user);
			ResultSet result = connection.createStatement().executeQuery("SELECT WWN, NAME FROM SAN_DEVICES")) {
			while (result.next()) {
				rows.put(result.getString(1), result.getString(2));
			}
		}
		Map nodes = new TreeMap();
		for (Iterator it = _serverNetwork(session).getFCNodes().iterator(); it.hasNext();) {
			IFCNode node = (IFCNode) it.next();
			nodes.put(node.getNodeWWN(), node.getName());
		}
		assertEquals(nodes, rows);
	}

	/**
	 * To e-mail: asked, the server has no mail server and the dialog says so; with one set, the
	 * dialog refuses an empty address; one that does not answer fails the export.
	 */
	@Test(timeout = 180000)
	public void exportToEmail() throws Exception {
		SANExport export = _openBehindLicenceRead();
		// Index 1 selects e-mail. The first OK finds no mail server and asks whether to set one;
		// answering no leaves the dialog open.
		_select((JComboBox) find(export, JComboBox.class), 1);
		_check(export, "exportDialog.sanFiles.text");
		AbstractButton ok = ((SANExport._SANExportDialog) SwingUtilities.getWindowAncestor(export)).getOKButton();
		click(ok);
		assertEquals(rm.getString("exportDialog.confirmEmailServerDialogMessage.text"), answer(JOptionPane.NO_OPTION));

		// Gives the server a mail host on a closed loopback port and a sender, keeping the other
		// notification settings as they were read; the next OK, with no recipients yet, must be
		// refused.
		int closed = StandInClient.freePort();
		long token = session.getBasicLoginInfo().getClientToken();
		EventNotificationInfo info = session.getBasicLoginInfo().getISanMgrInterface().getEventNotificationInfo(token);
		session.getBasicLoginInfo().getISanMgrInterface().setEventNotificationInfo(token, new EventNotificationInfo(
			"127.0.0.1:" + closed, "san@example.com", info.isActive(), info.getNotificationInterval(), info.getNotificationIntervalUnitCode()));
		click(ok);
		assertEquals(rm.getString("exportDialog.emailRecipientsRequired.text"), answer(JOptionPane.OK_OPTION));

		// The client tells a JavaMail send failure apart, so this needs JavaMail on its classpath.
		assumeTrue("no JavaMail on the classpath", getClass().getClassLoader().getResource("javax/mail/SendFailedException.class") != null);
		// The address fields are private and reached by reflection; with both filled, sending to
		// the closed port must fail the export.
		_type((JTextComponent) field(export, "_mailToField"), "admin@example.com");
		_type((JTextComponent) field(export, "_mailFromField"), "san@example.com");
		click(ok);
		assertTrue(((String) answer(JOptionPane.OK_OPTION)).startsWith(rm.getString("exportDialog.exportEmailFailed.text")));
	}

	// ---- helpers

	/**
	 * SAN > Export as far as the licence read of SANExport._initModel (where it stops, the
	 * stand-in having no licence), then the rest of _initModel and of showDialog.
	 */
	private static SANExport _openBehindLicenceRead() throws Exception {
		// SANExport is a singleton, so a dialog that an earlier test left showing is cancelled and
		// waited out first.
		final SANExport export = SANExport.singleton();
		final java.awt.Window before = SwingUtilities.getWindowAncestor(export);
		if (before != null && before.isShowing()) {
			click((AbstractButton) ((SANExport._SANExportDialog) before).getCancelButton());
			waitFor(new Callable() {
				public Object call() {
					return before.isShowing() ? null : Boolean.TRUE;
				}
			});
		}
		_behindLicenceRead(new Runnable() {
			public void run() {
				// doClick(0) presses the menu item without a pressed-state delay; the exception it
				// ends in is checked by _behindLicenceRead.
				menuItem(frame.getJMenuBar(), Xul.getString("action.sanExport.text")).doClick(0);
			}
		});
		// The stored session and the null licence confirm that the action stopped at the licence
		// read and not earlier.
		assertSame(session, export._session);
		assertEquals(null, session.getLicense());
		// Run through invokeAndWait, so the dialog's fields change on the event thread and are all
		// set before the dialog is looked up below.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					_set(export, "_exportSuccessful", Boolean.TRUE);
					_set(export, "_validSelection", Boolean.TRUE);
					_set(export, "_reportsList", ReportUtil.getInstance().getFileNameList(session));
					_call(export, "_initDatabaseParameters");
					_call(export, "_resetStates");
				} catch (Exception ex) {
					throw new IllegalStateException(ex);
				}
			}
		});
		SANExport._SANExportDialog dialog = (SANExport._SANExportDialog) SwingUtilities.getWindowAncestor(export);
		// The dialog may not have been built yet when the set-up stopped; it is then made through
		// its private constructor with the client's frame and the title.
		if (dialog == null) {
			Constructor c = SANExport._SANExportDialog.class.getDeclaredConstructor(SANExport.class, Frame.class, String.class);
			c.setAccessible(true);
			dialog = (SANExport._SANExportDialog) c.newInstance(export, frame, rm.getString("exportDialog.title.text"));
		}
		_show(dialog);
		// busy while it estimates the sizes
		final AbstractButton ok = dialog.getOKButton();
		waitFor(new Callable() {
			public Object call() {
				return ok.isEnabled() ? Boolean.TRUE : null;
			}
		});
		return export;
	}

	/** Runs the job on the event thread, where the licence read stops it (the menu's command logs that). */
	private static void _behindLicenceRead(final Runnable job) throws Exception {
		// A NullPointerException whose message does not mention getLicense() fails the assertion;
		// any other exception reaches the caller wrapped by invokeAndWait in an
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					job.run();
				} catch (NullPointerException ex) {
					assertTrue(ex.getMessage(), ex.getMessage().contains("getLicense()"));
				}
			}
		});
	}

	private static void _show(final java.awt.Dialog dialog) throws Exception {
		// setVisible is queued, not waited on, so a dialog that blocks inside setVisible cannot
		// hold up the test; the wait below returns once it shows.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.setVisible(true);
			}
		});
		waitFor(new Callable() {
			public Object call() {
				return dialog.isShowing() ? Boolean.TRUE : null;
			}
		});
	}

	/** The server's network as it hands it out now. */
	private static IMEService _serverNetwork(ISession s) throws Exception {
		// A local model refreshed from selectView of the session's view, so it shows what the
		// server holds and not the session's own copy.
		MEService network = new MEService(false);
		network.refresh(s.getBasicLoginInfo().getISanMgrInterface().selectView(s.getBasicLoginInfo().getClientToken(),
			s.getViewName()));
		return network;
	}

	/** Each device's WWN with its label. */
	private static Map _nodes(IMEService me) {
		// Keyed by WWN in a TreeMap, so two networks compare equal whatever order their nodes come
		// in.
		Map nodes = new TreeMap();
		for (Iterator it = me.getFCNodes().iterator(); it.hasNext();) {
			IFCNode node = (IFCNode) it.next();
			nodes.put(node.getNodeWWN(), node.getLabel());
		}
		return nodes;
	}

	private static Map _unzip(File zip) throws Exception {
		Map entries = new HashMap();
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
			// Each entry's bytes under its name; a repeated name keeps the last entry's bytes.
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				entries.put(entry.getName(), in.readAllBytes());
			}
		}
		return entries;
	}

	private static void _check(Container panel, String key) throws Exception {
		final JCheckBox box = (JCheckBox) _button(panel, key);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				box.setSelected(true);
			}
		});
	}

	/** The button showing that text. */
	private static AbstractButton _button(Container panel, String key) {
		return (AbstractButton) _find(panel, rm.getString(key), false);
	}

	/** The text field with that tool tip. */
	private static JTextComponent _field(Container panel, String key) {
		return (JTextComponent) _find(panel, rm.getString(key), true);
	}

	/**
	 * Depth-first: each child is tested, then searched inside before the next sibling; the first
	 * match or null is returned. toolTip chooses between a text component's tool tip and a
	 * button's text.
	 */
	private static Component _find(Container root, String text, boolean toolTip) {
		for (int i = 0; i < root.getComponentCount(); i++) {
			Component c = root.getComponent(i);
			if (toolTip ? c instanceof JTextComponent && text.equals(((JTextComponent) c).getToolTipText())
				: c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return c;
			}
			Component found = c instanceof Container ? _find((Container) c, text, toolTip) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void _type(final JTextComponent field, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	private static void _select(final JComboBox box, final int index) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				box.setSelectedIndex(index);
			}
		});
	}

	private static void _set(Object target, String name, Object value) throws Exception {
		// getDeclaredField searches the target's own class only, not its superclasses;
		// setAccessible opens private fields.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	private static void _call(Object target, String name) throws Exception {
		// Only a method with no parameters, declared on the target's own class.
		Method method = target.getClass().getDeclaredMethod(name);
		method.setAccessible(true);
		method.invoke(target);
	}

	/**
	 * Starts a PostgreSQL of the Debian packages in a temporary folder, on a free loopback port,
	 * user postgres without password; as user postgres when run as root.
	 */
	private static boolean _startPostgres() throws Exception {
		// Looks in the Debian layout /usr/lib/postgresql/<version>; with none installed it returns
		// false and the test is skipped.
		File[] versions = new File("/usr/lib/postgresql").listFiles();
		if (versions == null || versions.length == 0) {
			return false;
		}
		_postgres = Files.createTempDirectory("standin-pg").toFile();
		_postgresPort = StandInClient.freePort();
		// As root the folder is handed to the postgres user, who runs initdb and pg_ctl through
		// runuser; a failed chown also returns false.
		if ("root".equals(System.getProperty("user.name")) && !_run(new String[] { "chown", "postgres", _postgres.getPath() })) {
			return false;
		}
		String data = new File(_postgres, "data").getPath();
		// Trust authentication lets user postgres connect without a password; -w makes pg_ctl wait
		// for the start, -k puts the socket in the temporary folder and listen_addresses keeps it
		// on loopback.
		return _run(_postgresCommand("initdb", "-D", data, "-A", "trust", "-U", "postgres"))
			&& _run(_postgresCommand("pg_ctl", "-D", data, "-w", "-l", new File(_postgres, "log").getPath(), "-o",
				"-p " + _postgresPort + " -k " + _postgres.getPath() + " -c listen_addresses=127.0.0.1", "start"));
	}

	/**
	 * Uses the first version folder that listFiles returns, so _startPostgres must have found one.
	 */
	private static String[] _postgresCommand(String program, String... args) {
		File[] versions = new File("/usr/lib/postgresql").listFiles();
		String[] command = new String[args.length + 5];
		command[0] = "runuser";
		command[1] = "-u";
		command[2] = "postgres";
		command[3] = "--";
		command[4] = new File(versions[0], "bin/" + program).getPath();
		System.arraycopy(args, 0, command, 5, args.length);
		// Not root: only the program path and its arguments are kept, args.length + 1 entries from
		// index 4; with two arguments, command has 7 entries and own gets entries 4 to 6.
		if ("root".equals(System.getProperty("user.name"))) {
			return command;
		}
		String[] own = new String[args.length + 1];
		System.arraycopy(command, 4, own, 0, own.length);
		return own;
	}

	private static boolean _run(String[] command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(
			ProcessBuilder.Redirect.DISCARD).start();
		// Output is merged and discarded; true only if the process ends within 120 seconds with
		// exit code 0.
		return process.waitFor(120, TimeUnit.SECONDS) && process.exitValue() == 0;
	}
}
