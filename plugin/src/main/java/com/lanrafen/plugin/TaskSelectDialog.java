/*
 * Modal task picker that wraps the given beans in a TaskTableModel, shown by a TaskTable inside a
 * scroll pane. When some tasks were hidden from the list, it adds a note above the table.
 * showDialog builds the dialog, blocks in show(), then returns the row recorded by the selection
 * listener on OK, or -1 on any other exit code.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.Nullable;

public class TaskSelectDialog extends DialogWrapper {
    private TaskTableModel tableModel;
    private TaskTable table;
    private String taskMessage;
    private Font font = new Font("Verdana", Font.BOLD, 12);

    public TaskSelectDialog(@Nullable Project project,  List<TaskBean> beans, int originalTaskCount) {
        super(project, true);

        tableModel = new TaskTableModel(beans);
        table = new TaskTable(tableModel);

        // The hidden count is the number of tasks left out of beans. A nonzero count needs beans
        // to be non-empty, since the level is read from its last element.
        int countHidenTasks = originalTaskCount - beans.size();

        if (countHidenTasks!=0){
            int level = beans.get(beans.size() - 1).getLevel();
            int mod = (countHidenTasks % 10);
            // With mod as the last digit, 1 or 21 give '-й задаче', 11 gives '-и задачам', 3 or 12
            // give '-м задачам', and 5 or 20 give '-и задачам'.
            String word =
                    countHidenTasks!=11 && mod==1 ? "-й задаче" :
                            (mod>1 && mod<5) ? "-м задачам" : "-и задачам";
            taskMessage = String.format("Можно пропускать только 3 задачи каждого уровня. Освойте %d уровень для доступа к %d %s следующих уровней.",
                    level, countHidenTasks, word);
        }

        // init() builds the content through createCenterPanel, so table and taskMessage must be
        // set before this call.
        init();
        setSize(900, 500);
    }

    @Nullable
    @Override
    protected JComponent createNorthPanel() {
        return null;
    }

    /**
     * Starts at 0, so pressing OK without touching the table returns the first row.
     */
    private int selectedIndex = 0;
    private ListSelectionListener tableSelectionListener =  new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            selectedIndex = table.getSelectionModel().getLeadSelectionIndex();
        }
    };

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(900, 500));


        if (taskMessage!= null){
            JLabel label = new JLabel(taskMessage);
            label.setPreferredSize(new Dimension(500, 16));
            label.setFont(font);
            panel.add(label, BorderLayout.NORTH);
        }



        JScrollPane pane = new JBScrollPane();
        panel.add(pane, BorderLayout.CENTER);

        table.getSelectionModel().addListSelectionListener(tableSelectionListener);

        pane.setViewportView(table);


        return panel;
    }


    public static int showDialog(@Nullable Project project, List<TaskBean> beans, int originalTaskCount) {
        TaskSelectDialog dialog = new TaskSelectDialog(project, beans, originalTaskCount);
        dialog.show();
        int result = dialog.getExitCode();

       return result == DialogWrapper.OK_EXIT_CODE? dialog.getSelectedIndex() : -1;
    }
}
