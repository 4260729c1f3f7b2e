/*
 * Shows a dialog for picking a task from a server-side list, filtered by search text, quest, level
 * and status. The constructor restores the saved filters into the controls, fetches the first page
 * through getFilterString and CLIENT, and wraps each TaskInfo in a TaskInfoPanel. Only then does
 * it call init(), which builds the center panel from those panels. The search, more-tasks and
 * question listeners share taskInfoPanels, mainPanel, moreTasksPanel and offset. Each of them
 * removes the shown task panels, fetches again and re-adds the panels in list order.
 */
package com.lanrafen.plugin.dialog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;
import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.TaskInfoSelectorMouseListener;
import com.lanrafen.plugin.dto.task.TaskInfo;
import com.lanrafen.plugin.dto.task.question.QuestionFullInfo;
import com.lanrafen.plugin.panel.TaskInfoPanel;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.intellij.openapi.ui.Messages.showInputDialog;
import static com.lanrafen.plugin.LanraFenUtil.getUserPropertyFromProjectByKey;
import static com.lanrafen.plugin.LanraFenUtil.saveLastTaskKeyAndDirectoryPath;
import static com.lanrafen.plugin.LanraFenUtil.saveSearchFilters;
import static com.lanrafen.plugin.client.RestApiClientFactory.CLIENT;

public class TheNewTaskChooserDialog extends DialogWrapper {
    private static final Logger logger = LoggerFactory.getLogger(TheNewTaskChooserDialog.class);
    private final Project project;

    /**
     * Page index rather than an item count: MoreTasksListener multiplies it by 100, so offset 2
     * sends "&offset=200". A new search or question lookup resets it to 0.
     */
    private int offset = 0;
    private JBScrollPane jbScrollPane;
    /**
     * Built once in the field initializer and reused. It is appended after the last task panel
     * whenever a full page suggests more tasks, and removed before every rebuild.
     */
    private final JPanel moreTasksPanel = getMoreTasksPanel();
    private final JTextField searchField = new JTextField(13);
    /**
     * Holds the filter row first and then the task panels, which FlowLayout wraps into rows. Its
     * size is fixed by setCorrectMainPanelHeight so the scroll pane can scroll the whole list.
     */
    private final JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 18, 18));
    /**
     * Panels in request order. The list size drives both the more-tasks button and the panel
     * height, so it must match what mainPanel shows.
     */
    private final List<TaskInfoPanel> taskInfoPanels = new ArrayList<>();

    /**
     * Each combo displays its enum's toString label. The listeners cast the selected item back to
     * the enum to read its filter parameter.
     */
    private final ComboBox questComboBox = new ComboBox(LanraFenQuest.values());
    private final ComboBox levelComboBox = new ComboBox(LanraFenLevel.values());
    private final ComboBox statusComboBox = new ComboBox(LanraFenTaskStatus.values());
    private final JButton searchButton = new JButton("Поиск");
    private final JButton getFromQuestionButton = new JButton("From help");

    public TheNewTaskChooserDialog(@Nullable final Project project, final boolean canBeParent) {
        super(project, canBeParent);
        this.project = project;
        // Must run before getFilterString so that the first request already uses the saved
        // filters. It also runs before any listener is attached, so setting the combo selections
        // here triggers no search.
        setFilterArguments();

        TaskInfo[] taskInfos = CLIENT.getFilteredTasks(getFilterString());
        // On null the constructor returns before init(), so the dialog gets no center panel, size
        // or title.
        if (taskInfos == null) {
            String message = "Невозможно отобразить список задач, так как он равен null.";
            logger.warn(message);
            if (Configuration.isDebugMode()) {
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
            return;
        }

        for (final TaskInfo taskInfo : taskInfos) {
            taskInfoPanels.add(new TaskInfoPanel(taskInfo, project));
        }

        // Runs after taskInfoPanels is filled, because the center panel built here adds those
        // panels to mainPanel.
        init();
        setSize(995, 500);
        boolean resizable = false;
        try {
            // Boolean.valueOf yields false for null or any text other than "true" (case ignored).
            // On an exception the dialog likewise stays non-resizable.
            resizable = Boolean.valueOf(getUserPropertyFromProjectByKey("lanrafen.task.dialog.resizable", project));
        } catch (Exception e) {
            logger.error("Ошибка получения свойства resizable из пропети файла.", e.getMessage());
        }

        setResizable(resizable);
        setTitle("Выбрать Задачу");
    }

    /**
     * Reads back what SearchListener stored through saveSearchFilters. Quest and status are stored
     * as constant names and parsed with valueOf, which throws on an unknown name, so they fall
     * back to ALL_QUESTS and ANY. Level is stored as its number and matched by getValueByFilter,
     * which returns ALL instead of throwing.
     */
    private void setFilterArguments() {
        String searchQuery = getUserPropertyFromProjectByKey("lanrafen.query.filter", project);
        if (searchQuery != null && !searchQuery.isEmpty()) {
            searchField.setText(searchQuery);
        }

        String questFilter = getUserPropertyFromProjectByKey("lanrafen.quest.filter", project);
        if (questFilter != null && !questFilter.isEmpty()) {
            try {
                questComboBox.setSelectedItem(LanraFenQuest.valueOf(questFilter));
            } catch (Exception e) {
                logger.warn("Не вышло получить квест из фильтра "+questFilter);
                questComboBox.setSelectedItem(LanraFenQuest.ALL_QUESTS);
            }
        }

        String levelFilter = getUserPropertyFromProjectByKey("lanrafen.level.filter", project);
        if (levelFilter != null && !levelFilter.isEmpty()) {
            try {
                levelComboBox.setSelectedItem(LanraFenLevel.getValueByFilter(levelFilter));
            } catch (Exception e) {
                logger.warn("Не вышло получить уровень из фильтра " + levelFilter);
                levelComboBox.setSelectedItem(LanraFenLevel.ALL);
            }
        }

        String statusFilter = getUserPropertyFromProjectByKey("lanrafen.status.filter", project);
        if (statusFilter != null && !statusFilter.isEmpty()) {
            try {
                statusComboBox.setSelectedItem(LanraFenTaskStatus.valueOf(statusFilter));
            } catch (Exception e) {
                logger.warn("Не вышло получить статус из фильтра "+statusFilter);
                statusComboBox.setSelectedItem(LanraFenTaskStatus.ANY);
            }
        }
    }

    /**
     * A full page of 100 hints that more tasks may exist. For example, 100 or 200 panels show the
     * button, 150 does not, and 0 does not.
     */
    private boolean isMoreTasksButtonVisible() {
        return taskInfoPanels.size() != 0 && taskInfoPanels.size() % 100 == 0;
    }

    @Nullable
    protected JComponent createCenterPanel() {
        jbScrollPane = new JBScrollPane(getMainTaskChooserPanel());
        jbScrollPane.setPreferredSize(new Dimension(995, 500));
        // Scrolls to the top once the scroll pane exists, so the dialog opens at the filter row.
        verticalScrollToTop();
        return jbScrollPane;
    }

    private void verticalScrollToTop() {

        // Deferred with invokeLater so that it runs after events already queued, such as the
        // layout pass from revalidate. A value set before that layout could be lost.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                jbScrollPane.getVerticalScrollBar().setValue(0);
            }
        });
    }

    private JPanel getMainTaskChooserPanel() {
        ActionListener searchListener = new SearchListener();

        // The level and quest combos take the status combo's preferred size, so all three filter
        // boxes have the same width.
        levelComboBox.setPreferredSize(statusComboBox.getPreferredSize());

        questComboBox.setPreferredSize(statusComboBox.getPreferredSize());
        searchButton.addActionListener(searchListener);
        searchField.addActionListener(searchListener);
        // Every combo change and every Enter in the search field starts a new search, just like
        // the button.
        questComboBox.addActionListener(searchListener);
        levelComboBox.addActionListener(searchListener);
        statusComboBox.addActionListener(searchListener);

        mainPanel.setMinimumSize(mainPanel.getPreferredSize());
        mainPanel.setMaximumSize(mainPanel.getPreferredSize());
        JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        comboPanel.add(searchField);
        comboPanel.add(searchButton);
        comboPanel.add(questComboBox);
        comboPanel.add(levelComboBox);
        comboPanel.add(statusComboBox);

        // An absent or non-"true" property gives false, which leaves the question button out of
        // the filter row.
        Boolean showExtension = Boolean.valueOf(getUserPropertyFromProjectByKey("lanrafen.show.extension.question", project));
        if (showExtension) {
            ActionListener questionListener = new QuestionListener();
            getFromQuestionButton.addActionListener(questionListener);
            comboPanel.add(getFromQuestionButton);
        }
        mainPanel.add(comboPanel);

        for (final TaskInfoPanel taskInfoPanel : taskInfoPanels) {
            mainPanel.add(taskInfoPanel);
        }

        if (isMoreTasksButtonVisible()) {
            mainPanel.add(moreTasksPanel);
        }

        setCorrectMainPanelHeight();
        verticalScrollToTop();
        return mainPanel;
    }

    /**
     * Counts three task panels per row at 313 px each, plus 115 px for the filter row. For
     * example, 100 panels give 33 full rows plus 1 partial row, so the height is 34 * 313 + 115 =
     * 10757. An empty list gives 115.
     */
    private void setCorrectMainPanelHeight() {
        int additionalLine = taskInfoPanels.size() % 3 == 0 ? 0 : 1;
        mainPanel.setPreferredSize(new Dimension(970, (taskInfoPanels.size() / 3 + additionalLine) * 313 + 115));
        mainPanel.setMinimumSize(mainPanel.getPreferredSize());
        mainPanel.setMaximumSize(mainPanel.getPreferredSize());
    }

    /**
     * Each constant pairs a combo label with the number sent as the level parameter. ALL's -1 is
     * never sent, because getFilterString skips ALL, but it is saved and restored as "-1".
     */
    private enum LanraFenLevel {
        ALL("Все уровни", -1),
        ZERO("0 уровень", 0),
        ONE("1 уровень", 1),
        TWO("2 уровень", 2),
        THREE("3 уровень", 3),
        FOUR("4 уровень", 4),
        FIVE("5 уровень", 5),
        SIX("6 уровень", 6),
        SEVEN("7 уровень", 7),
        EIGHT("8 уровень", 8),
        NINE("9 уровень", 9),
        TEN("10 уровень", 10);

        private final String levelName;
        private final int levelFilterParameter;

        LanraFenLevel(String levelName, int levelFilterParameter) {
            this.levelName = levelName;
            this.levelFilterParameter = levelFilterParameter;
        }

        @Override
        public String toString() {
            return levelName;
        }

        String getFilterParameter() {
            return String.valueOf(levelFilterParameter);
        }

        /**
         * Compares the string form of each number in declaration order. "3" gives THREE, while
         * "11", "abc" or null fall through to ALL.
         */
        static LanraFenLevel getValueByFilter(String levelFilterParameter) {
            LanraFenLevel[] allValues = LanraFenLevel.values();

            for (LanraFenLevel value : allValues) {
                if (String.valueOf(value.levelFilterParameter).equals(levelFilterParameter))
                    return value;
            }

            return ALL;
        }

    }

    /**
     * The label is what the combo shows. getFilterParameter returns the constant name, such as
     * IN_PROGRESS, which is both sent to the server and saved for valueOf to restore.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private enum LanraFenTaskStatus {
        ANY("Любой статус"),
        ASSIGNED("Доступные"),
        IN_PROGRESS("В прогрессе"),
        SOLVED("Решенные"),
        SOLVED_FINAL("Решенные окончательно"),
        UNKNOWN("Неизвестный статус");

        private final String statusName;

        LanraFenTaskStatus(String statusName) {
            this.statusName = statusName;
        }

        @Override
        public String toString() {
            return statusName;
        }

        String getFilterParameter() {
            // Enum's own toString returns name(), bypassing the label override above.
            return super.toString();
        }

    }

    /**
     * Pairs a combo label with a module name. The filter sends the constant name via
     * getFilterParameter, while the module name is only exposed through getModuleName.
     */
    public enum LanraFenQuest {
        ALL_QUESTS("Все квесты", ""),
        QUEST_JAVA_SYNTAX("Java Syntax Quest", "1.JavaSyntax"),
        QUEST_JAVA_CORE("Java Core Quest", "2.JavaCore"),
        QUEST_JAVA_MULTITHREADING("Java Multithreading Quest", "3.JavaMultithreading"),
        QUEST_JAVA_COLLECTIONS("Java Collections Quest", "4.JavaCollections"),
        QUEST_GAMES("Java Games Quest", "8.Games");

        private final String questName;
        private final String moduleName;

        LanraFenQuest(String questName, String moduleName) {
            this.questName = questName;
            this.moduleName = moduleName;
        }

        @Override
        public String toString() {
            return questName;
        }

        String getFilterParameter() {
            // This returns the constant's name rather than the label, to match
            // LanraFenQuest.valueOf in setFilterArguments.
            return super.toString();
        }

        public String getModuleName() {
            return moduleName;
        }

    }

    /**
     * Runs a fresh search: it saves the filters, clears every task panel and the offset, logs in,
     * fetches the first page and rebuilds the list. If login fails, it returns with the list
     * already cleared.
     */
    private class SearchListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Filters are saved before the request, so they persist even when the login or fetch
            // that follows does not succeed.
            saveSearchFilters(searchField.getText(), ((LanraFenQuest) questComboBox.getSelectedItem()).getFilterParameter(),
                    ((LanraFenLevel) levelComboBox.getSelectedItem()).getFilterParameter(),
                    ((LanraFenTaskStatus) statusComboBox.getSelectedItem()).getFilterParameter(), project);
            offset = 0;
            // Removes task panels one by one rather than calling removeAll, so the filter row at
            // the top of mainPanel stays in place.
            for (final TaskInfoPanel taskInfoPanel : taskInfoPanels) {
                taskInfoPanel.setVisible(false);
                mainPanel.remove(taskInfoPanel);
            }
            // Container.remove does nothing when the component is not a child, so this is harmless
            // when the button was not shown.
            mainPanel.remove(moreTasksPanel);
            taskInfoPanels.clear();

            boolean isAuthorized = CLIENT.login(project);
            if (!isAuthorized) {
                return;
            }

            String parameters = getFilterString();
            TaskInfo[] taskInfos = CLIENT.getFilteredTasks(parameters);
            // A failed request (null, the client logs it) shows no tasks.
            if (taskInfos == null) {
                taskInfos = new TaskInfo[0];
            }
            for (TaskInfo taskInfo : taskInfos) {
                taskInfoPanels.add(new TaskInfoPanel(taskInfo, TheNewTaskChooserDialog.this.project));
            }

            for (final TaskInfoPanel taskInfoPanel : taskInfoPanels) {
                taskInfoPanel.setVisible(true);
                mainPanel.add(taskInfoPanel);
            }

            // Uses the size of the new result. The search sends no offset, so the request asks for
            // the first page only.
            if (isMoreTasksButtonVisible()) {
                mainPanel.add(moreTasksPanel);
            }

            setCorrectMainPanelHeight();
            mainPanel.revalidate();
            mainPanel.repaint();

            verticalScrollToTop();

        }
    }


    /**
     * Always starts with "filter=MY&profile=PLUGIN" and appends only the filters that are not set
     * to "all". For example, level THREE, quest QUEST_JAVA_CORE, status ANY and query "hello
     * world" give "filter=MY&profile=PLUGIN&level=3&quest=QUEST_JAVA_CORE&query=hello+world". Only
     * the query is URL-encoded. It is encoded untrimmed, and a blank query is left out.
     */
    private String getFilterString() {
        StringBuilder filterBuilder = new StringBuilder("filter=MY&profile=PLUGIN");

        LanraFenLevel lanraFenLevel = (TheNewTaskChooserDialog.LanraFenLevel) levelComboBox.getSelectedItem();
        LanraFenQuest lanraFenQuest = (TheNewTaskChooserDialog.LanraFenQuest) questComboBox.getSelectedItem();
        LanraFenTaskStatus lanraFenTaskStatus = (TheNewTaskChooserDialog.LanraFenTaskStatus) statusComboBox.getSelectedItem();
        String searchQuery = searchField.getText();

        if (lanraFenLevel != LanraFenLevel.ALL) {
            filterBuilder.append("&level=").append(lanraFenLevel.getFilterParameter());
        }

        if (lanraFenQuest != TheNewTaskChooserDialog.LanraFenQuest.ALL_QUESTS) {
            filterBuilder.append("&quest=").append(lanraFenQuest.getFilterParameter());
        }

        if (lanraFenTaskStatus != LanraFenTaskStatus.ANY) {
            filterBuilder.append("&status=").append(lanraFenTaskStatus.getFilterParameter());
        }

        if (!searchQuery.trim().isEmpty()) {
            try {
                filterBuilder.append("&query=").append(URLEncoder.encode(searchQuery, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                logger.error("Ошибка установки кодировки параметров запроса.", e.getMessage());
            }
        }

        return filterBuilder.toString();
    }

    private JPanel getMoreTasksPanel() {
        JPanel moreTasksPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        moreTasksPanel.setPreferredSize(new Dimension(970, 30));
        JButton moreTasksButton = new JButton("Загрузить еще 100 задач");
        // Called from a field initializer, so the listener instance is created while the dialog
        // object is still being constructed.
        moreTasksButton.addActionListener(new MoreTasksListener());
        moreTasksPanel.add(moreTasksButton);
        return moreTasksPanel;
    }

    /**
     * Appends the next page instead of replacing the list. It re-adds all panels so the new ones
     * follow the old, with the button last. It does not scroll to the top, so the view stays where
     * the user clicked.
     */
    private class MoreTasksListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            offset += 1;
            for (final TaskInfoPanel taskInfoPanel : taskInfoPanels) {
                taskInfoPanel.setVisible(false);
                mainPanel.remove(taskInfoPanel);
            }
            mainPanel.remove(moreTasksPanel);

            boolean isAuthorized = CLIENT.login(project);
            if (!isAuthorized) {
                return;
            }

            // The first click sends offset 1 * 100 = 100, which skips the 100 tasks already shown.
            String parameters = getFilterString() + "&offset=" + offset * 100;
            TaskInfo[] taskInfos = CLIENT.getFilteredTasks(parameters);
            // A failed request (null, the client logs it) counts as an empty page, so the tasks
            // already loaded come back.
            if (taskInfos == null) {
                taskInfos = new TaskInfo[0];
            }
            for (final TaskInfo taskInfo : taskInfos) {
                taskInfoPanels.add(new TaskInfoPanel(taskInfo, TheNewTaskChooserDialog.this.project));
            }

            for (final TaskInfoPanel taskInfoPanel : taskInfoPanels) {
                taskInfoPanel.setVisible(true);
                mainPanel.add(taskInfoPanel);
            }

            // Re-adds the button only if the total is still a multiple of 100 and this page was
            // not empty. For example, 100 + 100 = 200 shows it, 100 + 40 = 140 hides it, and 100 +
            // 0 = 100 hides it through the length check.
            if (isMoreTasksButtonVisible() && taskInfos.length != 0) {
                mainPanel.add(moreTasksPanel);
            }

            setCorrectMainPanelHeight();
            mainPanel.revalidate();
            mainPanel.repaint();
        }
    }

    /**
     * Asks for a question KID and writes that question's user solution files into the project. It
     * closes the dialog before any network work.
     */
    private class QuestionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            String questionKID = showInputDialog("Пожалуйста, введите KID вопроса:", "KID Вопроса", Messages.getQuestionIcon());
            // The input dialog returns null on cancel, which leaves the task list untouched.
            if (questionKID == null) {
                return;
            }
            offset = 0;
            for (final TaskInfoPanel taskInfoPanel : taskInfoPanels) {
                taskInfoPanel.setVisible(false);
                mainPanel.remove(taskInfoPanel);
            }
            mainPanel.remove(moreTasksPanel);
            taskInfoPanels.clear();
            // Finds the dialog's own window through mainPanel and disposes it. The steps after
            // this run with the dialog already gone.
            Window parentWindow = SwingUtilities.windowForComponent(mainPanel);
            if (parentWindow != null) {
                parentWindow.dispose();
            }
            boolean isAuthorized = CLIENT.login(project);
            if (!isAuthorized) {
                return;
            }

            QuestionFullInfo question = CLIENT.getFilesFromQuestion(questionKID);
            if (question == null) {
                return;
            }

            // Fetches the full task by the key carried in the question, and passes it to the
            // template writer.
            TaskInfo selectedTaskInfo = CLIENT.getTask(question.taskInfo.key);
            // Writes files only when the question carries a user solution with at least one file.
            // Otherwise it does nothing further.
            if (question.taskSolutionInfo != null && question.taskSolutionInfo.userSolution.files != null && question.taskSolutionInfo.userSolution.files.length > 0) {
                final TaskInfoSelectorMouseListener.WriteTaskTemplateAction writeTaskTemplateAction
                        = new TaskInfoSelectorMouseListener.WriteTaskTemplateAction(project, question.taskSolutionInfo.userSolution, selectedTaskInfo, true);
                Application application = ApplicationManager.getApplication();
                // IntelliJ requires file-system changes to run inside a write action.
                // runWriteAction runs the action synchronously, so getTaskDirectory afterwards
                // sees the directory the action chose. A null directory means nothing is saved.
                application.runWriteAction(writeTaskTemplateAction);
                final VirtualFile currentDirectory = writeTaskTemplateAction.getTaskDirectory();
                if (currentDirectory != null) {
                    saveLastTaskKeyAndDirectoryPath(selectedTaskInfo.key, currentDirectory.getPath(), project);
                }
            }

        }
    }
}
