/*
 * Builds a fixed-size Swing card for one task. The constructor turns each field of the given
 * TaskInfo into its own small sub-panel: teacher picture, title and quest text, complexity icon,
 * HTML description, reward, status badge, type icon, a spacer and a premium label. It adds them in
 * a fixed order to a left-aligned FlowLayout with no gaps, so the preferred sizes of the pieces
 * decide how they wrap into rows. Every builder copies the card's background, which the
 * constructor darkens first, and one mouse listener built from the project is then spread over the
 * finished component tree.
 */
package com.lanrafen.plugin.panel;

import com.intellij.openapi.project.Project;
import com.lanrafen.plugin.TaskInfoSelectorMouseListener;
import com.lanrafen.plugin.dto.task.Complexity;
import com.lanrafen.plugin.dto.task.PremiumStatus;
import com.lanrafen.plugin.dto.task.TaskInfo;
import com.lanrafen.plugin.dto.task.TaskStatus;
import com.lanrafen.plugin.dto.task.TaskType;
import com.lanrafen.plugin.dto.teacher.Teacher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Панель для отображения задачи jrtask
 */
public class TaskInfoPanel extends JPanel {
    /**
     * Used only by the complexity builder, when loading or scaling its icon throws.
     */
    private final static Logger logger = LoggerFactory.getLogger(TaskInfoPanel.class);

    /**
     * Set once in the constructor and handed out unchanged by getTaskInfo, so callers get the same
     * object the card was built from.
     */
    private final TaskInfo taskInfo;

    public TaskInfoPanel(TaskInfo taskInfo, Project project) {
        this.taskInfo = taskInfo;
        // With zero gaps, at the preferred width 300 pixels remain after the 5-pixel left border.
        // The 295-wide description panel therefore sits alone on its row: the 182-wide title panel
        // before it and the 60-wide reward panel after it cannot share the 5 pixels left over.
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
        setPreferredSize(new Dimension(305, 295));
        // This must run before any builder, because each builder reads getBackground(). If it were
        // moved below them, every sub-panel would keep the lighter original color and stand out
        // against the card.
        setBackground(getBackground().darker());

        JPanel teacherImagePanel = getTeacherImagePanel(taskInfo.teacher);
        JPanel titleInfoPanel = getTitleInfoPanel(taskInfo);
        JPanel complexityPanel = getComplexityPanel(taskInfo.complexity);
        JPanel descriptionPanel = getDescriptionPanel(taskInfo.description);
        JPanel darkMatterPanel = getDarkMatterPanel(taskInfo.reward);
        JPanel statusPanel = getStatusPanel(taskInfo.userStatus);
        JPanel taskTypePanel = getTaskTypePanel(taskInfo.type);
        JPanel emptyPanel = getEmptyPanel();
        JPanel premiumPanel = getPremiumPanel(taskInfo.premiumRequired);
        // The order of these add calls is the order the pieces flow, left to right and then
        // wrapping.
        add(teacherImagePanel);
        add(titleInfoPanel);
        add(complexityPanel);
        add(descriptionPanel);
        add(darkMatterPanel);
        add(statusPanel);
        add(taskTypePanel);
        add(emptyPanel);
        add(premiumPanel);

        // This has to come after every add call, because the recursion only walks children that
        // already exist. A component added later would not react to clicks. One listener instance
        // serves the whole card.
        setMouseListenerRecursively(this, new TaskInfoSelectorMouseListener(project));
    }

    /**
     * Возвращает пустую панель-разделитель
     */
    private JPanel getEmptyPanel() {
        JPanel emptyPanel = new JPanel();
        // It has no children, so the recursive listener setup skips it. It only pushes the premium
        // label along its row.
        emptyPanel.setPreferredSize(new Dimension(120, 5));
        emptyPanel.setBackground(getBackground());
        return emptyPanel;
    }

    /**
     * Возвращает панель с надписью для отметки задач требующих подписку Premium или Premium Pro
     */
    private JPanel getPremiumPanel(PremiumStatus premiumRequired) {
        // The label is added even when it has no text, so the panel keeps its 125x20 space
        // whatever the status is.
        JPanel premiumPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        premiumPanel.setBackground(getBackground());
        premiumPanel.setPreferredSize(new Dimension(125, 20));
        final JLabel premiumLabel = new JLabel();
        premiumLabel.setForeground(new Color(0xF77204));
        premiumLabel.setFont(new Font("SansSerif", Font.BOLD, 10));
        // Any status other than these two constants, null included, leaves the label empty. The
        // leading spaces shift the text to the right inside the left-aligned label.
        if (premiumRequired == PremiumStatus.PREMIUM) {
            premiumLabel.setText("     PREMIUM");
        } else if (premiumRequired == PremiumStatus.PREMIUM_PRO) {
            premiumLabel.setText("  PREMIUM-PRO");
        }
        premiumPanel.add(premiumLabel);
        return premiumPanel;
    }

    /**
     * Returns a panel holding the complexity icon at 52x52. A null or UNKNOWN complexity, or any
     * exception while loading or scaling, yields a 0x0 panel, which takes no room in the card's
     * flow.
     */
    private JPanel getComplexityPanel(Complexity complexity) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        panel.setBackground(getBackground());

        if (complexity == null || Complexity.UNKNOWN == complexity) {
            panel.setPreferredSize(new Dimension(0, 0));
            return panel;
        }

        JLabel complexityLabel;
        try {

            ImageIcon imageIcon;
            // EASY, MEDIUM and HARD have their own pictures. Every other constant that reaches
            // here, since UNKNOWN has already returned, gets the Future picture.
            switch (complexity) {
                case EASY -> imageIcon = new ImageIcon(getClass().getResource("/icons/taskDifficulty/Easy.png"));
                case MEDIUM -> imageIcon = new ImageIcon(getClass().getResource("/icons/taskDifficulty/Medium.png"));
                case HARD -> imageIcon = new ImageIcon(getClass().getResource("/icons/taskDifficulty/Hard.png"));
                default -> imageIcon = new ImageIcon(getClass().getResource("/icons/taskDifficulty/Future.png"));
            }
            // The image is rescaled only when it is not already 52x52. A 64x64 picture, for
            // example, is area-averaged down to 52x52, while a 52x52 one keeps its original image.
            if (imageIcon.getIconHeight() != 52 || imageIcon.getIconWidth() != 52) {
                Image image = imageIcon.getImage();
                Image scaledImage = image.getScaledInstance(52, 52, Image.SCALE_AREA_AVERAGING);
                imageIcon = new ImageIcon(scaledImage);
            }

            complexityLabel = new JLabel(imageIcon);
        } catch (Exception e) {
            logger.error("Ошибка загрузки картинки сложности с файла.", e);
            panel.setPreferredSize(new Dimension(0, 0));
            return panel;
        }
        // Set only on the success path, so both failure paths keep the 0x0 size. The panel is
        // taller than the 52-pixel icon.
        panel.setPreferredSize(new Dimension(52, 105));
        panel.add(complexityLabel);

        return panel;
    }

    private void setMouseListenerRecursively(JPanel jPanel, TaskInfoSelectorMouseListener taskInfoMouseListener) {
        // A panel with no children gets no listener itself, so a click on an empty spacer panel
        // goes to the listener of the panel around it.
        if (jPanel == null || jPanel.getComponents().length == 0) {
            return;
        }
        jPanel.addMouseListener(taskInfoMouseListener);
        // A child panel gets its listener from the recursion only, so each click is handled once.
        for (final Component component : jPanel.getComponents()) {
            if (component instanceof JPanel) {
                setMouseListenerRecursively((JPanel) component, taskInfoMouseListener);
            } else {
                // Leaves such as JLabel and JTextPane get the listener directly, so a click on
                // text or an icon reaches it just as a click on a panel does.
                component.addMouseListener(taskInfoMouseListener);
            }
        }
    }

    /**
     * Starts from a default picture, which the switch replaces per teacher. A constant not listed
     * keeps the default, and EMY maps to the same resource as the default.
     */
    private JPanel getTeacherImagePanel(Teacher teacher) {
        JPanel teacherImagePanel = new JPanel();
        teacherImagePanel.setBackground(getBackground());
        ImageIcon teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/kim.png"));

        switch (teacher) {
            case ZOIDBERG -> teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/zoidberg.png"));
            case BENDER -> teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/diego.png"));
            case PROFESSOR -> teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/professor.png"));
            case HERMES -> teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/risha.png"));
            case LEELA -> teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/elly.png"));
            case FRY -> teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/julio.png"));
            case EMY -> teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/kim.png"));
            case ZAPP -> teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/zapp.png"));
        }
        teacherImagePanel.add(new JLabel(teacherIcon));
        return teacherImagePanel;
    }

    /**
     * The title pane is exactly as wide as its 182-wide panel, so it fills the first row. The
     * subtitle starts the next row, and the stars panel wraps below it, because 135 + 90 is more
     * than 182.
     */
    private JPanel getTitleInfoPanel(TaskInfo taskInfo) {
        JPanel titleInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        titleInfoPanel.setBackground(getBackground());
        titleInfoPanel.setPreferredSize(new Dimension(182, 80));

        JTextPane titleTextPane = new JTextPane();
        titleTextPane.setBackground(getBackground());
        // -1 is the ARGB value of opaque white. Color.brighter divides each channel by 0.7 and
        // caps it at 255. A foreground of (200,200,200) becomes (255,255,255), so the text is
        // white. A foreground of (50,50,50) becomes (71,71,71), so the text is black.
        int rgbColor = getForeground().brighter().getRGB();
        String color = rgbColor == -1 ? "white" : "black";
        titleTextPane.setPreferredSize(new Dimension(182, 40));
        titleTextPane.setEditable(false);
        titleTextPane.setContentType("text/html");
        // The title is escaped, so any markup in it shows as literal text and its newlines become
        // line breaks.
        titleTextPane.setText("<html><span" +
                " style=\"font-size: 15pt; font-family: arial; font-weight: bold; color: " + color + "\"" + ">" +
                convertStringToHtml(taskInfo.title) +
                "</span></html>");

        JTextPane subTitleTextPane = new JTextPane();
        subTitleTextPane.setBackground(getBackground());
        subTitleTextPane.setPreferredSize(new Dimension(135, 35));
        subTitleTextPane.setEditable(false);
        subTitleTextPane.setContentType("text/html");
        // Only the quest title is escaped; level and lesson are appended as they are. Level 3 and
        // lesson 7 give a second line reading "3 уровень, 7 лекция".
        subTitleTextPane.setText("<html><span" +
                " style=\"font-size: 12pt; font-family: arial\">" +
                convertStringToHtml(taskInfo.quest.title) + "<br>" + taskInfo.quest.level + " уровень, " + taskInfo.quest.lesson + " лекция" +
                "</span></html>");

        JPanel starsPanel = new JPanel();
        JLabel starsLabel = new JLabel(new ImageIcon(getClass().getResource("/icons/common/stars.png")));
        starsPanel.setPreferredSize(new Dimension(90, 30));
        starsPanel.setBackground(getBackground());
        starsPanel.add(starsLabel);

        titleInfoPanel.add(titleTextPane);
        titleInfoPanel.add(subTitleTextPane);
        titleInfoPanel.add(starsPanel);
        return titleInfoPanel;
    }

    /**
     * The panel uses JPanel's default centered FlowLayout with 5-pixel gaps. That is why its size
     * is the text pane plus 10 in each direction: 285 + 2*5 = 295 and 140 + 2*5 = 150.
     */
    private JPanel getDescriptionPanel(String description) {
        JPanel descriptionPanel = new JPanel();
        descriptionPanel.setBackground(getBackground());
        JTextPane descriptionTextPane = new JTextPane();
        descriptionTextPane.setBackground(getBackground());
        descriptionTextPane.setEditable(false);
        descriptionTextPane.setPreferredSize(new Dimension(285, 140));
        descriptionTextPane.setContentType("text/html");
        // Same white-or-black choice as in the title panel. The inline color in the HTML decides
        // the text color, rather than the pane's own foreground.
        int rgbColor = getForeground().brighter().getRGB();
        String color = rgbColor == -1 ? "white" : "black";
        descriptionTextPane.setText("<html><span" +
                " style=\"font-size: 12pt; font-family: arial; color: " + color + "\">" + convertStringToHtml(description) +
                "</span></html>");
        descriptionPanel.add(descriptionTextPane);
        descriptionPanel.setPreferredSize(new Dimension(295, 150));
        return descriptionPanel;
    }

    private JPanel getDarkMatterPanel(Integer reward) {
        JPanel darkMatterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        darkMatterPanel.setBackground(getBackground());
        darkMatterPanel.setPreferredSize(new Dimension(60, 38));

        JTextPane darkMatterTextPane = new JTextPane();
        darkMatterTextPane.setBackground(getBackground());
        darkMatterTextPane.setEditable(false);
        darkMatterTextPane.setPreferredSize(new Dimension(35, 35));
        darkMatterTextPane.setContentType("text/html");
        // The resource URL is turned into a string so the HTML pane can load the picture through
        // an img tag, drawn at 30x30 inside a 35x35 pane.
        String darkMatterIconLocation = getClass().getResource("/icons/common/dark-matter.png").toString();
        darkMatterTextPane.setText("<html><span" +
                " style=\"font-size: 18pt; font-family: arial\">" +
                "<img src=" + darkMatterIconLocation + " height=\"30\" width=\"30\"></span></html>");

        JLabel rewardLabel = new JLabel();
        rewardLabel.setSize(20, 10);
        // The reward is appended after an "x", so a reward of 15 reads "x15".
        rewardLabel.setText("x" + reward);
        rewardLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        darkMatterPanel.add(darkMatterTextPane);
        darkMatterPanel.add(rewardLabel);
        return darkMatterPanel;
    }

    /**
     * Builds a one-line status badge. Each status gets its own text, colors, border color and
     * width. The widths differ per status so the border fits the text, from 75 for SOLVED to 110
     * for IN_PROGRESS.
     */
    private JPanel getStatusPanel(TaskStatus userStatus) {
        JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        statusPanel.setBackground(getBackground());
        statusPanel.setPreferredSize(new Dimension(205, 28));

        // Each case wraps this inside a 1-pixel colored matte line. The compound border draws the
        // line outside and keeps 2 pixels of padding on top and 5 on each side inside.
        Border emptyBorder = BorderFactory.createEmptyBorder(2, 5, 0, 5);
        JTextPane statusTextPane = new JTextPane();

        StyledDocument doc = statusTextPane.getStyledDocument();

        // Center alignment is set as a paragraph attribute on the pane's document before any text
        // is put in.
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        doc.setParagraphAttributes(0, doc.getLength(), center, false);
        statusTextPane.setFont(new Font("SansSerif", Font.BOLD, 12));

        // SOLVED and SOLVED_FINAL set no foreground, so they keep the pane's default text color.
        // Any status not listed falls to the red-bordered default.
        switch (userStatus) {
            case ASSIGNED -> {
                statusTextPane.setBackground(new Color(0x0EAF2B));
                statusTextPane.setForeground(Color.white);
                statusTextPane.setText("ДОСТУПНА");
                Border greenBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0x0EAF2B));
                statusTextPane.setBorder(BorderFactory.createCompoundBorder(greenBorder, emptyBorder));
                statusTextPane.setPreferredSize(new Dimension(90, 22));
            }
            case IN_PROGRESS -> {
                statusTextPane.setBackground(getBackground());
                statusTextPane.setForeground(Color.cyan);
                statusTextPane.setText("В ПРОГРЕССЕ");
                Border cyanBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.cyan);
                statusTextPane.setBorder(BorderFactory.createCompoundBorder(cyanBorder, emptyBorder));
                statusTextPane.setPreferredSize(new Dimension(110, 22));
            }
            case SOLVED -> {
                statusTextPane.setBackground(getBackground());
                statusTextPane.setText("РЕШЕНА");
                Border greyBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray.brighter());
                statusTextPane.setBorder(BorderFactory.createCompoundBorder(greyBorder, emptyBorder));
                statusTextPane.setPreferredSize(new Dimension(75, 22));
            }
            case SOLVED_FINAL -> {
                statusTextPane.setBackground(getBackground());
                statusTextPane.setText("ЗАКРЫТА");
                Border greyBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray.brighter());
                statusTextPane.setBorder(BorderFactory.createCompoundBorder(greyBorder, emptyBorder));
                statusTextPane.setPreferredSize(new Dimension(80, 22));
            }
            default -> {
                statusTextPane.setBackground(getBackground());
                statusTextPane.setText("НЕДОСТУПНА");
                Border redBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.red.darker());
                statusTextPane.setBorder(BorderFactory.createCompoundBorder(redBorder, emptyBorder));
                statusTextPane.setPreferredSize(new Dimension(105, 22));
            }
        }
        statusPanel.add(statusTextPane);
        return statusPanel;
    }

    /**
     * BONUS, BIG_PROJECT and PRACTIC each have an icon; any other type gets the home icon.
     */
    private JPanel getTaskTypePanel(TaskType type) {
        JPanel taskTypePanel = new JPanel();
        taskTypePanel.setBackground(getBackground());
        JLabel taskTypeLabel;
        switch (type) {
            case BONUS ->
                    taskTypeLabel = new JLabel(new ImageIcon(getClass().getResource("/icons/taskTypes/ico-star.png")));
            case BIG_PROJECT ->
                    taskTypeLabel = new JLabel(new ImageIcon(getClass().getResource("/icons/taskTypes/ico-folder.png")));
            case PRACTIC ->
                    taskTypeLabel = new JLabel(new ImageIcon(getClass().getResource("/icons/taskTypes/ico-file.png")));
            default ->
                    taskTypeLabel = new JLabel(new ImageIcon(getClass().getResource("/icons/taskTypes/ico-home.png")));
        }
        taskTypePanel.add(taskTypeLabel);
        return taskTypePanel;
    }

    private String convertStringToHtml(String original) {
        // Unescaping first keeps existing entities from being escaped twice: "a &lt; b" becomes "a
        // < b" and then "a &lt; b" again, not "a &amp;lt; b". Newlines turn into <br> only after
        // escaping, so the tag itself is not escaped.
        String unescaped = StringEscapeUtils.unescapeHtml(original);
        return StringEscapeUtils.escapeHtml(unescaped).replace("\n", "<br>");
    }

    /**
     * Returns the very object given to the constructor, so changes made through it are visible to
     * everything else holding it.
     */
    public TaskInfo getTaskInfo() {
        return taskInfo;
    }
}
