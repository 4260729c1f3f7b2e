/*
 * Builds a fixed-size card of Swing components that describes one task: a teacher picture, the
 * title and quest position, an escaped description, the reward, a status badge, a task-type icon
 * and a premium tag. The constructor darkens its own background and then calls one helper per
 * part. Each helper creates a sub-panel painted with that darkened background, and the constructor
 * adds the sub-panels in a fixed order so the left-aligned FlowLayout wraps them into rows. Last,
 * one mouse listener built from the project is attached to every nested component, and the task
 * stays readable through getTaskInfo.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.project.Project;
import com.lanrafen.plugin.task.PremiumStatus;
import com.lanrafen.plugin.task.TaskInfo;
import com.lanrafen.plugin.task.TaskStatus;
import com.lanrafen.plugin.task.TaskType;
import com.lanrafen.plugin.teacher.Teacher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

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

class TaskInfoPanel extends JPanel {
    /**
     * Kept so getTaskInfo can hand back the task this card was built from.
     */
    private TaskInfo taskInfo;

    TaskInfoPanel(TaskInfo taskInfo, Project project) {
        this.taskInfo = taskInfo;

        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // 305 wide minus the 5-pixel border on each side leaves 295 for content, which is exactly
        // the width the description panel claims, so the description fills a whole row.
        setPreferredSize(new Dimension(305, 295));
        // Must run before the helper calls below, because each helper copies getBackground() when
        // it is called; moving this later would leave the sub-panels in the lighter colour.
        setBackground(getBackground().darker());

        JPanel teacherImagePanel = getTeacherImagePanel(taskInfo.teacher);
        JPanel titleInfoPanel = getTitleInfoPanel(taskInfo);
        JPanel descriptionPanel = getDescriptionPanel(taskInfo.description);
        JPanel darkMatterPanel = getDarkMatterPanel(taskInfo.reward);
        JPanel statusPanel = getStatusPanel(taskInfo.userStatus);
        JPanel taskTypePanel = getTaskTypePanel(taskInfo.type);
        JPanel emptyPanel = getEmptyPanel();
        JPanel premiumPanel = getPremiumPanel(taskInfo.premiumRequired);
        // Add order is layout order: FlowLayout places components left to right and starts a new
        // row when the next preferred width no longer fits.
        add(teacherImagePanel);
        add(titleInfoPanel);
        add(descriptionPanel);
        add(darkMatterPanel);
        add(statusPanel);
        add(taskTypePanel);
        add(emptyPanel);
        add(premiumPanel);

        // Runs last so every component the helpers created is already a child and receives the
        // listener; anything added afterwards would not get it.
        setMouseListenerRecursively(this, new TaskInfoSelectorMouseListener(project));
    }

    /**
     * A 120-pixel-wide, 5-pixel-high spacer that takes up room ahead of the premium tag in the
     * flow.
     */
    private JPanel getEmptyPanel() {
        JPanel emptyPanel = new JPanel();
        emptyPanel.setPreferredSize(new Dimension(120, 5));
        emptyPanel.setBackground(getBackground());
        return emptyPanel;
    }

    /**
     * For any status other than the two premium values the label stays empty, but the 125x20 panel
     * still reserves its space, so the card layout is the same for every task.
     */
    private JPanel getPremiumPanel(PremiumStatus premiumRequired) {
        JPanel premiumPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        premiumPanel.setBackground(getBackground());
        premiumPanel.setPreferredSize(new Dimension(125, 20));
        JLabel premiumLabel = new JLabel();
        premiumLabel.setForeground(new Color(0xF77204));
        premiumLabel.setFont(new Font("SansSerif", Font.BOLD, 10));
        if (premiumRequired == PremiumStatus.PREMIUM) {
            // Leading spaces shift the text rightward, since this panel's FlowLayout aligns its
            // content to the left.
            premiumLabel.setText("     PREMIUM");
        } else if (premiumRequired == PremiumStatus.PREMIUM_PRO) {
            premiumLabel.setText("  PREMIUM-PRO");
        }
        premiumPanel.add(premiumLabel);
        return premiumPanel;
    }

    /**
     * Walks the component tree depth-first: a nested JPanel recurses, and any other component,
     * such as a label or text pane, gets the listener directly; one listener instance is shared by
     * all of them.
     */
    private void setMouseListenerRecursively(JPanel jPanel, TaskInfoSelectorMouseListener taskInfoMouseListener) {
        // Each panel attaches the listener to itself here, and its other children get it in the
        // loop below, so every component has it once.
        if (jPanel == null) {
            return;
        }
        jPanel.addMouseListener(taskInfoMouseListener);
        for (Component component : jPanel.getComponents()) {
            if (component instanceof JPanel) {
                setMouseListenerRecursively((JPanel) component, taskInfoMouseListener);
            } else {
                component.addMouseListener(taskInfoMouseListener);
            }
        }
    }

    /**
     * Picks an icon resource by teacher; the first assignment is the fallback for enum values
     * without a case, and a null teacher throws NullPointerException at the switch.
     */
    private JPanel getTeacherImagePanel(Teacher teacher) {
        JPanel teacherImagePanel = new JPanel();
        teacherImagePanel.setBackground(getBackground());
        ImageIcon teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/kim.png"));
        switch (teacher) {
            case ZOIDBERG:
                teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/zoidberg.png"));
                break;
            case BENDER:
                teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/diego.png"));
                break;
            case PROFESSOR:
                teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/professor.png"));
                break;
            case HERMES:
                teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/risha.png"));
                break;
            case LEELA:
                teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/elly.png"));
                break;
            case FRY:
                teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/julio.png"));
                break;
            case EMY:
                teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/kim.png"));
                break;
            case ZAPP:
                teacherIcon = new ImageIcon(getClass().getResource("/icons/teachers/zapp.png"));
                break;
        }
        teacherImagePanel.add(new JLabel(teacherIcon));
        return teacherImagePanel;
    }

    /**
     * Stacks a bold title over a subtitle and a stars image: the 224-wide title pane fills the
     * first row of this 224-wide panel, and the 134-wide subtitle and 90-wide stars panel share
     * the second row (134 + 90 = 224).
     */
    private JPanel getTitleInfoPanel(TaskInfo taskInfo) {
        JPanel titleInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        titleInfoPanel.setBackground(getBackground());
        titleInfoPanel.setPreferredSize(new Dimension(224, 80));

        // Color.brighter scales each channel by about 1/0.7, capped at 255, and getRGB is -1 only
        // for opaque pure white. So a light foreground such as (180,180,180) becomes (255,255,255)
        // and picks white text, while (100,100,100) becomes (142,142,142) and picks black.
        final int rgbColor = getForeground().brighter().getRGB();
        String color = (rgbColor == -1) ? "white" : "black";

        JTextPane titleTextPane = new JTextPane();
        titleTextPane.setBackground(getBackground());
        titleTextPane.setPreferredSize(new Dimension(224, 40));
        titleTextPane.setEditable(false);
        titleTextPane.setContentType("text/html");
        // The title is escaped before it goes into the HTML, so characters such as < show
        // literally instead of being read as markup.
        titleTextPane.setText("<html><span style=\"font-size: 15pt; font-family: arial; font-weight: bold; color: " + color + "\">" + convertStringToHtml(taskInfo.title) + "</span></html>");

        JTextPane subTitleTextPane = new JTextPane();
        subTitleTextPane.setBackground(getBackground());
        subTitleTextPane.setPreferredSize(new Dimension(134, 35));
        subTitleTextPane.setEditable(false);
        subTitleTextPane.setContentType("text/html");
        // Renders two lines, the quest title and then its position; for example, level 3 and
        // lesson 5 give the second line "3 уровень, 5 лекция".
        subTitleTextPane.setText("<html><span style=\"font-size: 12pt; font-family: arial\">" + taskInfo.quest.title + "<br>" + taskInfo.quest.level + " уровень, " + taskInfo.quest.lesson + " лекция</span></html>");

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

    private JPanel getDescriptionPanel(String description) {
        JPanel descriptionPanel = new JPanel();
        descriptionPanel.setBackground(getBackground());

        JTextPane descriptionTextPane = new JTextPane();
        descriptionTextPane.setBackground(getBackground());
        descriptionTextPane.setEditable(false);
        descriptionTextPane.setPreferredSize(new Dimension(285, 140));
        descriptionTextPane.setContentType("text/html");

        // Same light-foreground test as for the title, so the description text matches the title
        // colour.
        final int rgbColor = getForeground().brighter().getRGB();
        String color = (rgbColor == -1) ? "white" : "black";
        descriptionTextPane.setText("<html><span style=\"font-size: 12pt; font-family: arial; color: " + color + "\">" + convertStringToHtml(description) + "</span></html>");
        descriptionPanel.add(descriptionTextPane);
        // The 285x140 text pane sits inside a 295x150 panel because the panel's default FlowLayout
        // leaves a 5-pixel gap on each side: 285 + 10 = 295 and 140 + 10 = 150.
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
        // The icon is shown through an HTML img tag that points at the resource URL, scaled to
        // 30x30 inside the 35x35 pane.
        final String darkMatterIconLocation = getClass().getResource("/icons/common/dark-matter.png").toString();
        darkMatterTextPane.setText("<html><span style=\"font-size: 18pt; font-family: arial\"><img src=" + darkMatterIconLocation + " height=\"30\" width=\"30\"></span></html>");
        JLabel rewardLabel = new JLabel();
        rewardLabel.setSize(20, 10);
        // The reward is concatenated, so 12 gives "x12" and a null Integer would give "xnull".
        rewardLabel.setText("x" + reward);
        rewardLabel.setFont(new Font("SansSerif", Font.BOLD, 12));

        darkMatterPanel.add(darkMatterTextPane);
        darkMatterPanel.add(rewardLabel);
        return darkMatterPanel;
    }

    /**
     * Badge text and colours depend on the status: ASSIGNED is filled green, IN_PROGRESS gets cyan
     * text and a cyan frame, both solved states get a grey frame, and every other value falls
     * through to the red-framed default; a null status throws NullPointerException at the switch.
     */
    private JPanel getStatusPanel(TaskStatus userStatus) {
        JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        statusPanel.setBackground(getBackground());
        statusPanel.setPreferredSize(new Dimension(205, 28));

        // Inner padding that each compound border below places inside its coloured 1-pixel matte
        // frame.
        final Border emptyBorder = BorderFactory.createEmptyBorder(2, 5, 0, 5);

        JTextPane statusTextPane = new JTextPane();
        StyledDocument doc = statusTextPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        doc.setParagraphAttributes(0, doc.getLength(), center, false);
        statusTextPane.setFont(new Font("SansSerif", Font.BOLD, 12));

        switch (userStatus) {
            case ASSIGNED:
                statusTextPane.setBackground(new Color(0x0EAF2B));
                statusTextPane.setForeground(Color.white);
                statusTextPane.setText("ДОСТУПНА");

                final Border greenBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0x0EAF2B));
                statusTextPane.setBorder(BorderFactory.createCompoundBorder(greenBorder, emptyBorder));
                // Each branch sets its own width, from 75 to 110, to fit its label; the height
                // stays 22 in every case.
                statusTextPane.setPreferredSize(new Dimension(90, 22));
                break;
            case IN_PROGRESS:
                statusTextPane.setBackground(getBackground());
                statusTextPane.setForeground(Color.cyan);
                statusTextPane.setText("В ПРОГРЕССЕ");

                final Border cyanBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.cyan);
                statusTextPane.setBorder(BorderFactory.createCompoundBorder(cyanBorder, emptyBorder));
                statusTextPane.setPreferredSize(new Dimension(110, 22));
                break;
            case SOLVED:
                statusTextPane.setBackground(getBackground());
                statusTextPane.setText("РЕШЕНА");

                final Border greyBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray.brighter());
                statusTextPane.setBorder(BorderFactory.createCompoundBorder(greyBorder, emptyBorder));
                statusTextPane.setPreferredSize(new Dimension(75, 22));
                break;
            case SOLVED_FINAL:
                statusTextPane.setBackground(getBackground());
                statusTextPane.setText("ЗАКРЫТА");

                final Border greyBorder1 = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray.brighter());
                statusTextPane.setBorder(BorderFactory.createCompoundBorder(greyBorder1, emptyBorder));
                statusTextPane.setPreferredSize(new Dimension(80, 22));
                break;
            default:
                statusTextPane.setBackground(getBackground());
                statusTextPane.setText("НЕДОСТУПНА");

                final Border redBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.red.darker());
                statusTextPane.setBorder(BorderFactory.createCompoundBorder(redBorder, emptyBorder));
                statusTextPane.setPreferredSize(new Dimension(105, 22));
        }

        statusPanel.add(statusTextPane);
        return statusPanel;
    }

    /**
     * Chooses the icon by task type; any value other than the three listed gets the default icon,
     * and a null type throws NullPointerException at the switch.
     */
    private JPanel getTaskTypePanel(TaskType type) {
        JPanel taskTypePanel = new JPanel();
        taskTypePanel.setBackground(getBackground());

        JLabel taskTypeLabel;
        switch (type) {
            case BONUS:
                taskTypeLabel = new JLabel(new ImageIcon(getClass().getResource("/icons/taskTypes/ico-star.png")));
                break;
            case BIG_PROJECT:
                taskTypeLabel = new JLabel(new ImageIcon(getClass().getResource("/icons/taskTypes/ico-folder.png")));
                break;
            case PRACTIC:
                taskTypeLabel = new JLabel(new ImageIcon(getClass().getResource("/icons/taskTypes/ico-file.png")));
                break;
            default:
                taskTypeLabel = new JLabel(new ImageIcon(getClass().getResource("/icons/taskTypes/ico-home.png")));
        }

        taskTypePanel.add(taskTypeLabel);
        return taskTypePanel;
    }

    /**
     * Escapes first and only then converts newlines, so the inserted <br> tags are not escaped
     * themselves; for example, "a<b\nc" becomes "a&lt;b<br>c".
     */
    private String convertStringToHtml(String original) {
        return StringEscapeUtils.escapeHtml(original).replace("\n", "<br>");
    }

    /**
     * Returns the same TaskInfo instance that was passed to the constructor.
     */
    TaskInfo getTaskInfo() {
        return taskInfo;
    }
}
