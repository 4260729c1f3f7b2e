/*
 * A dialog that lists the user's tasks, fetched through RestApiClient, and lets the user filter,
 * search, page through and pick them. The constructor restores the saved filters from project
 * properties, fetches the first page and wraps each task in a TaskInfoPanel. init() then calls
 * createCenterPanel, which lays the panels out in a scroll pane under a row of search controls.
 * Three listeners share the taskInfoPanels list, mainPanel and the page counter offset. A search
 * refetches from page zero, "more" appends the next page of 100, and the question button loads a
 * question by KID, may write its solution files and closes the window.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;
import com.lanrafen.plugin.task.TaskInfo;
import com.lanrafen.plugin.task.question.QuestionFullInfo;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

public class TheNewTaskChooserDialog extends DialogWrapper {
    Project project;
    /**
     * Page index, not a task count: MoreTasksListener multiplies it by 100 for the request, and
     * both the search and question listeners reset it to 0.
     */
    private int offset = 0;
    private JBScrollPane jbScrollPane;
    /**
     * Built once while the fields are initialized and reused afterwards; the listeners remove it
     * and add it back after the task panels, so it always ends up last in mainPanel.
     */
    private JPanel moreTasksPanel = getMoreTasksPanel();
    private JTextField searchField = new JTextField(13);
    private JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 18, 18));
    /**
     * Panels currently shown in mainPanel; their count drives both the more-tasks button and the
     * computed panel height.
     */
    private List<TaskInfoPanel> taskInfoPanels = new ArrayList<TaskInfoPanel>();
    private ComboBox questComboBox = new ComboBox(LanraFenQuest.values());
    private ComboBox levelComboBox = new ComboBox(LanraFenLevel.values());
    private ComboBox statusComboBox = new ComboBox(LanraFenTaskStatus.values());
    private JButton searchButton = new JButton("Поиск");
    private JButton getFromQuestionButton = new JButton("From help");

    public TheNewTaskChooserDialog(@Nullable Project project, boolean canBeParent) {
        super(project, canBeParent);

        this.project = project;

        // Must run before getFilterString, because the string is read from the combo boxes and
        // search field that this method fills in.
        setFilterArguments();

        TaskInfo[] taskInfos = RestApiClient.getInstance().getFilteredTasks(getFilterString());

        // On a null result the constructor returns before init(), setSize and setTitle run.
        if (taskInfos == null) {
            if (Configuration.isDebugMode()) {
                NotificationCenter.showErrorMessage("Невозможно отобразить список задач, так как он равен null.", "Ошибка");
            }
            return;
        }

        for (TaskInfo taskInfo : taskInfos) {
            taskInfoPanels.add(new TaskInfoPanel(taskInfo, project));
        }

        init();
        setSize(995, 500);

        boolean resizable = false;

        // Boolean.valueOf yields true only for "true" in any case; a missing property or any
        // exception leaves the dialog not resizable.
        try {
            resizable = Boolean.valueOf(LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.task.dialog.resizable", project));
        } catch (Exception ignore) {
        }
        setResizable(resizable);

        setTitle("Выбрать Задачу");
    }

    /**
     * For each filter, a null or empty property leaves the control at its default, and a name that
     * is not a constant of the enum falls back to that enum's "all" entry through the catch.
     */
    private void setFilterArguments() {

        String searchQuery = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.query.filter", project);

        if (searchQuery != null && !searchQuery.isEmpty()) {
            searchField.setText(searchQuery);
        }

        String questFilter = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.quest.filter", project);

        if (questFilter != null && !questFilter.isEmpty()) {
            try {
                questComboBox.setSelectedItem(LanraFenQuest.valueOf(questFilter));
            } catch (Exception ignored) {
                questComboBox.setSelectedItem(LanraFenQuest.ALL_QUESTS);
            }
        }

        String levelFilter = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.level.filter", project);

        if (levelFilter != null && !levelFilter.isEmpty()) {
            try {
                levelComboBox.setSelectedItem(LanraFenLevel.valueOf(levelFilter));
            } catch (Exception ignored) {
                levelComboBox.setSelectedItem(LanraFenLevel.ALL);
            }
        }

        String statusFilter = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.status.filter", project);

        if (statusFilter != null && !statusFilter.isEmpty()) {
            try {
                statusComboBox.setSelectedItem(LanraFenTaskStatus.valueOf(statusFilter));
            } catch (Exception ignored) {
                statusComboBox.setSelectedItem(LanraFenTaskStatus.ANY);
            }
        }
    }

    /**
     * Shown only when the count is a positive multiple of 100, since a full page suggests more may
     * follow: 100 or 200 panels show it, while 0 or 150 do not.
     */
    private boolean isMoreTasksButtonVisible() {
        return taskInfoPanels.size() != 0 && taskInfoPanels.size() % 100 == 0;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        jbScrollPane = new JBScrollPane(getMainTaskChooserPanel());
        jbScrollPane.setPreferredSize(new Dimension(995, 500));

        verticalScrollToTop();

        return jbScrollPane;
    }

    private void verticalScrollToTop() {
        // Deferred with invokeLater so the scroll runs after the pending layout, which would
        // otherwise move the bar again.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                jbScrollPane.getVerticalScrollBar().setValue(0);
            }
        });
    }

    private JPanel getMainTaskChooserPanel() {
        ActionListener searchListener = new SearchListener();

        levelComboBox.setPreferredSize(statusComboBox.getPreferredSize());
        questComboBox.setPreferredSize(statusComboBox.getPreferredSize());

        // The same listener is attached to all five controls, so changing any combo box or
        // pressing Enter in the field starts a new search at once.
        searchButton.addActionListener(searchListener);
        searchField.addActionListener(searchListener);
        questComboBox.addActionListener(searchListener);
        levelComboBox.addActionListener(searchListener);
        statusComboBox.addActionListener(searchListener);

        // These bounds are computed before any content is added; setCorrectMainPanelHeight below
        // replaces them.
        mainPanel.setMinimumSize(mainPanel.getPreferredSize());
        mainPanel.setMaximumSize(mainPanel.getPreferredSize());

        JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        comboPanel.add(searchField);
        comboPanel.add(searchButton);
        comboPanel.add(questComboBox);
        comboPanel.add(levelComboBox);
        comboPanel.add(statusComboBox);

        // A missing property makes Boolean.valueOf return false, so the "From help" button appears
        // only when the property is "true".
        Boolean showExtension = Boolean.valueOf(LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.show.extension.question", project));

        if (showExtension) {
            ActionListener questionListener = new QuestionListener();

            getFromQuestionButton.addActionListener(questionListener);
            comboPanel.add(getFromQuestionButton);
        }

        mainPanel.add(comboPanel);

        for (TaskInfoPanel taskInfoPanel : taskInfoPanels) {
            mainPanel.add(taskInfoPanel);
        }

        if (isMoreTasksButtonVisible()) mainPanel.add(moreTasksPanel);

        setCorrectMainPanelHeight();
        verticalScrollToTop();

        return mainPanel;
    }

    private void setCorrectMainPanelHeight() {
        // Panels are laid out three per row. For example, 7 panels give 7/3 = 2 rows plus 1
        // partial row, so the height is 115 + 313 * 3 = 1054, while 6 panels give 115 + 313 * 2 =
        // 741.
        int additionalLine = taskInfoPanels.size() % 3 == 0 ? 0 : 1;

        mainPanel.setPreferredSize(new Dimension(970, 115 + (313 * (taskInfoPanels.size() / 3 + additionalLine))));
        mainPanel.setMinimumSize(mainPanel.getPreferredSize());
        mainPanel.setMaximumSize(mainPanel.getPreferredSize());
    }

    private class SearchListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Filters are saved before the request, so the next opening of the dialog restores
            // them even if the login below fails.
            LanraFenUtil.saveSearchFilters(
                    searchField.getText(),
                    (LanraFenQuest) questComboBox.getSelectedItem(),
                    (LanraFenLevel) levelComboBox.getSelectedItem(),
                    (LanraFenTaskStatus) statusComboBox.getSelectedItem(),
                    project
            );

            offset = 0;

            // The old panels are cleared before the login check, so a failed login leaves an empty
            // list that is neither revalidated nor repainted.
            for (TaskInfoPanel taskInfoPanel : taskInfoPanels) {
                taskInfoPanel.setVisible(false);
                mainPanel.remove(taskInfoPanel);
            }
            // Container.remove does nothing when the panel is not currently a child, so this is
            // harmless when the button was hidden.
            mainPanel.remove(moreTasksPanel);
            taskInfoPanels.clear();

            boolean isAuthorized = RestApiClient.getInstance().login(project);

            if (!isAuthorized) return;

            String parameters = getFilterString();
            TaskInfo[] taskInfos = RestApiClient.getInstance().getFilteredTasks(parameters);
            // A null result is treated as no tasks, leaving the list empty and the button hidden.
            if (taskInfos == null) taskInfos = new TaskInfo[0];

            for (TaskInfo taskInfo : taskInfos) {
                taskInfoPanels.add(new TaskInfoPanel(taskInfo, project));
            }

            for (TaskInfoPanel taskInfoPanel : taskInfoPanels) {
                taskInfoPanel.setVisible(true);
                mainPanel.add(taskInfoPanel);
            }

            if (isMoreTasksButtonVisible()) mainPanel.add(moreTasksPanel);

            setCorrectMainPanelHeight();

            mainPanel.revalidate();
            mainPanel.repaint();
            verticalScrollToTop();
        }
    }

    private class MoreTasksListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // A failed login leaves the shown list and the page count as they are.
            boolean isAuthorized = RestApiClient.getInstance().login(project);

            if (!isAuthorized) return;

            // Pages accumulate: taskInfoPanels is not cleared, so the new page is appended. Every
            // panel is removed and re-added so that moreTasksPanel lands after all of them.
            offset++;

            for (TaskInfoPanel taskInfoPanel : taskInfoPanels) {
                taskInfoPanel.setVisible(false);
                mainPanel.remove(taskInfoPanel);
            }
            mainPanel.remove(moreTasksPanel);

            // For example, on the first click offset becomes 1 and the request ends with
            // "&offset=100".
            String parameters = getFilterString() + "&offset=" + offset * 100;
            TaskInfo[] taskInfos = RestApiClient.getInstance().getFilteredTasks(parameters);
            if (taskInfos == null) taskInfos = new TaskInfo[0];

            for (TaskInfo taskInfo : taskInfos) {
                taskInfoPanels.add(new TaskInfoPanel(taskInfo, project));
            }

            for (TaskInfoPanel taskInfoPanel : taskInfoPanels) {
                taskInfoPanel.setVisible(true);
                mainPanel.add(taskInfoPanel);
            }

            // An empty page keeps the count at a multiple of 100, for example 100 + 0, so the
            // length check is what hides the button once nothing more comes back.
            if (isMoreTasksButtonVisible() && taskInfos.length != 0) mainPanel.add(moreTasksPanel);

            setCorrectMainPanelHeight();

            mainPanel.revalidate();
            mainPanel.repaint();
        }
    }

    private class QuestionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String questionKID = Messages.showInputDialog(
                    "Пожалуйста, введите KID вопроса:",
                    "KID Вопроса",
                    Messages.getQuestionIcon()
            );

            // Cancelling the input leaves the list as it is.
            if (questionKID == null) return;

            offset = 0;

            for (TaskInfoPanel taskInfoPanel : taskInfoPanels) {
                taskInfoPanel.setVisible(false);
                mainPanel.remove(taskInfoPanel);
            }
            mainPanel.remove(moreTasksPanel);
            // The list is cleared before the login and the question lookup, so an early return
            // below leaves the dialog without tasks and without a repaint.
            taskInfoPanels.clear();

            boolean isAuthorized = RestApiClient.getInstance().login(project);

            if (!isAuthorized) return;

            QuestionFullInfo question = RestApiClient.getInstance().getFilesFromQuestion(questionKID);

            if (question == null) return;

            TaskInfo selectedTaskInfo = RestApiClient.getInstance().getTask(question.taskInfo.key);

            // Files are written only when the question carries a solution with at least one file;
            // otherwise the dialog still closes below without writing anything.
            if (question.taskSolutionInfo != null && question.taskSolutionInfo.userSolution.files != null && question.taskSolutionInfo.userSolution.files.length > 0) {
                TaskInfoSelectorMouseListener.WriteTaskTemplateAction writeTaskTemplateAction = new TaskInfoSelectorMouseListener.WriteTaskTemplateAction(project,
                        question.taskSolutionInfo.userSolution,
                        selectedTaskInfo,
                        true
                );
                Application application = ApplicationManager.getApplication();
                // IntelliJ requires changes to the virtual file system to run inside a write
                // action. The task directory is read only after the action has run, and its path
                // is then saved together with the task key.
                application.runWriteAction(writeTaskTemplateAction);
                VirtualFile currentDirectory = writeTaskTemplateAction.getTaskDirectory();
                LanraFenUtil.saveLastTaskKeyAndDirectoryPath(
                        selectedTaskInfo.key,
                        currentDirectory.getPath(),
                        project);
            }

            // The dialog is closed by disposing the window that holds mainPanel; if the panel is
            // not in a window, nothing is closed.
            Window parentWindow = SwingUtilities.windowForComponent(mainPanel);

            if (parentWindow != null) {
                parentWindow.dispose();
            }
        }
    }


    /**
     * Always starts with the two fixed parameters and adds each filter only when it is not the
     * "all" choice. For example, quest ALL_QUESTS, status ANY, a non-ALL level and the query "a b"
     * give "filter=MY&profile=PLUGIN&level=<param>&query=a+b".
     */
    private String getFilterString() {
        StringBuilder filterBuilder = new StringBuilder("filter=MY&profile=PLUGIN");

        LanraFenLevel lanraFenLevel = (LanraFenLevel) levelComboBox.getSelectedItem();
        LanraFenQuest lanraFenQuest = (LanraFenQuest) questComboBox.getSelectedItem();
        LanraFenTaskStatus lanraFenTaskStatus = (LanraFenTaskStatus) statusComboBox.getSelectedItem();
        String searchQuery = searchField.getText();

        if (lanraFenLevel != LanraFenLevel.ALL) {
            filterBuilder.append("&level=").append(lanraFenLevel.getFilterParameter());
        }

        if (lanraFenQuest != LanraFenQuest.ALL_QUESTS) {
            filterBuilder.append("&quest=").append(lanraFenQuest.getFilterParameter());
        }

        if (lanraFenTaskStatus != LanraFenTaskStatus.ANY) {
            filterBuilder.append("&status=").append(lanraFenTaskStatus.getFilterParameter());
        }

        // Blank text adds nothing, but a non-blank query is encoded untrimmed, so surrounding
        // spaces are sent as plus signs.
        if (!searchQuery.trim().isEmpty()) {
            try {
                filterBuilder.append("&query=").append(URLEncoder.encode(searchQuery, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this branch is not reached in practice
                // and the query would simply be left out.
                e.printStackTrace();
            }
        }
        return filterBuilder.toString();
    }

    /**
     * The button's listener is a MoreTasksListener bound to this dialog; it reads the filter
     * controls only when clicked, after construction has finished.
     */
    private JPanel getMoreTasksPanel() {
        JPanel moreTasksPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        moreTasksPanel.setPreferredSize(new Dimension(970, 30));
        JButton moreTasksButton = new JButton("Загрузить еще 100 задач");
        moreTasksButton.addActionListener(new MoreTasksListener());
        moreTasksPanel.add(moreTasksButton);
        return moreTasksPanel;
    }
}
