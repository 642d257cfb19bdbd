package com.braderex.newclient.view.eventlog;

import com.braderex.common.event.EventLevel;
import com.braderex.common.gui.ListTableModel;
import com.braderex.newclient.controller.eventlog.LogTableModel;
import com.braderex.newclient.framework.xul.XulView;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulRadioButton;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * The event log view: a table of events, newest first, above which three radio buttons pick the
 * filter mode (none, all universe, view only) and a button defines the filter. The widgets carry
 * the EventLogKeys names, so the XUL view configures their texts and commands.
 */
public class EventLog extends XulView implements IEventLog, EventLogKeys
{
    /**
     * Column name keys, in the order of the event row's columns: severity, time, type, source,
     * description.
     */
    private static final String[] COLUMN_KEYS = {
        "logTable.severity", "logTable.time", "logTable.type", "logTable.source", "logTable.description"
    };

    private LogTable _logTable = new _LogTable(TABLE_EVENT_LOG);
    private SeverityRenderer _severityRenderer = new SeverityRenderer(_logTable);

    private JLabel _eventLogLabel = new XulLabel(LABEL_EVENT_LOG);
    private JLabel _filterLabel = new XulLabel(LABEL_FILTER);
    private JRadioButton _filterNoneRB = new XulRadioButton(RB_FILTER_NONE);
    private JRadioButton _filterAllUniverseRB = new XulRadioButton(RB_FILTER_ALL_UNIVERSE);
    private JRadioButton _filterViewOnlyRB = new XulRadioButton(RB_FILTER_VIEW_ONLY);
    private JButton _defineButton = new XulButton(BUTTON_DEFINE);
    private ButtonGroup _filterGroup = new ButtonGroup();

    /**
     * An exception from jbInit is only printed, and construction still completes.
     */
    public EventLog()
    {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        String[] columnNames = new String[COLUMN_KEYS.length];
        for (int i = 0; i < COLUMN_KEYS.length; i++) {
            columnNames[i] = getString(COLUMN_KEYS[i]);
        }
        // The controller reads this model back through getEventModel; it must be a LogTableModel.
        _logTable.setModel(new LogTableModel(columnNames));

        _filterGroup.add(_filterNoneRB);
        _filterGroup.add(_filterAllUniverseRB);
        _filterGroup.add(_filterViewOnlyRB);
        _filterNoneRB.setSelected(true);

        // One row: a narrow pane cuts the row off at its right end rather than drawing the title
        // and the filter label over each other.
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.X_AXIS));
        northPanel.add(_eventLogLabel);
        northPanel.add(Box.createHorizontalGlue());
        northPanel.add(Box.createHorizontalStrut(12));
        JComponent[] filterRow = { _filterLabel, _filterNoneRB, _filterAllUniverseRB, _filterViewOnlyRB, _defineButton };
        for (int i = 0; i < filterRow.length; i++) {
            northPanel.add(Box.createHorizontalStrut(6));
            northPanel.add(filterRow[i]);
        }

        JScrollPane scrollPane = new JScrollPane(_logTable);
        scrollPane.getViewport().setBackground(UIManager.getColor("window"));
        _logTable.setScrollPane(scrollPane);

        add(northPanel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    // IEventLog //////////////////////////////////////////////////////////////

    public void insertEvent(Object event)
    {
        getEventModel().insert(event);
    }

    /**
     * Each event goes first in turn, so the last of the list ends up at the top.
     */
    public void insertEvents(List events)
    {
        ListTableModel model = getEventModel();
        for (Iterator it = events.iterator(); it.hasNext();) {
            model.insert(it.next());
        }
    }

    public void selectAllEvents()
    {
        _logTable.selectAll();
    }

    public void copySelectedEvents()
    {
        _logTable.copySelectionToClipboard();
    }

    /**
     * The listener hears the table's selection model, so the event source is that model.
     */
    public void addEventListSelectionListener(ListSelectionListener l)
    {
        _logTable.getSelectionModel().addListSelectionListener(l);
    }

    /**
     * The first selected event, or null.
     */
    public Object getSelectedEvent()
    {
        List selected = _logTable.getSelected();
        return selected.isEmpty() ? null : selected.get(0);
    }

    public ListTableModel getEventModel()
    {
        return _logTable.getListTableModel();
    }

    public void setButtonSelected(boolean select, String buttonKey)
    {
        JRadioButton button = _getButton(buttonKey);
        if (button != null) {
            button.setSelected(select);
        }
    }

    public boolean isButtonSelected(String buttonKey)
    {
        JRadioButton button = _getButton(buttonKey);
        return button != null && button.isSelected();
    }

    private JRadioButton _getButton(String buttonKey)
    {
        if (RB_FILTER_NONE.equals(buttonKey))
            return _filterNoneRB;
        if (RB_FILTER_ALL_UNIVERSE.equals(buttonKey))
            return _filterAllUniverseRB;
        if (RB_FILTER_VIEW_ONLY.equals(buttonKey))
            return _filterViewOnlyRB;
        return null;
    }

    /**
     * Severity cells are drawn as icons, whatever column holds them.
     */
    private class _LogTable extends LogTable
    {
        _LogTable(String id)
        {
            super(id);
        }

        public TableCellRenderer getCellRenderer(int row, int column)
        {
            if (_severityRenderer != null && getValueAt(row, column) instanceof EventLevel) {
                return _severityRenderer;
            }
            return super.getCellRenderer(row, column);
        }
    }
}
