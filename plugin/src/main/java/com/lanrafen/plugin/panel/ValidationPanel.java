/*
 * Builds a Swing panel that shows the outcome of a task check held in the static
 * taskValidationResult. The panel holds an outcome icon, a centered HTML summary, a caption, and
 * then one row per validation requirement. The constructor calls the builder methods in that
 * top-to-bottom order and stacks their panels on a vertical BoxLayout. Each requirement row
 * combines a status icon stripe, an optional premium notice, the requirement text and an optional
 * mentor recommendation. Most widths are fixed pixel values that add up to 800, and heights are
 * either measured from the built children or estimated from text length. A passing result also
 * reports the completed task to GAService while the summary is built.
 */
package com.lanrafen.plugin.panel;

import com.intellij.openapi.project.Project;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.client.RestApiClientFactory;
import com.lanrafen.plugin.dto.task.PremiumStatus;
import com.lanrafen.plugin.dto.task.TaskInfo;
import com.lanrafen.plugin.dto.task.common.TaskJobResultStatus;
import com.lanrafen.plugin.dto.task.validation.Recommendation;
import com.lanrafen.plugin.dto.task.validation.TaskValidationRequirementInfo;
import com.lanrafen.plugin.dto.task.validation.TaskValidationRequirementStatus;
import com.lanrafen.plugin.dto.task.validation.TaskValidationResult;
import com.lanrafen.plugin.service.GAService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads all of its data from the static field below, so callers must assign taskValidationResult
 * before constructing a panel.
 */
public class ValidationPanel extends JPanel {
    private static final Logger logger = LoggerFactory.getLogger(ValidationPanel.class);

    /**
     * Shared static state read only by the constructor; its validationRequirements list is
     * iterated without a null check, so it must be non-null whenever the result is set.
     */
    public static TaskValidationResult taskValidationResult;

    public ValidationPanel(KeyAdapter keyAdapter, MouseAdapter mouseAdapter) {
        // With no result the constructor returns before setting a layout or adding children, which
        // leaves an empty panel.
        if (taskValidationResult == null) return;

        setAutoscrolls(true);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JPanel topIconResultPanel = getTopResultIconPanel(taskValidationResult);
        add(topIconResultPanel);

        JPanel topGeneralResultPanel = getTopGeneralResultPanel(taskValidationResult);
        add(topGeneralResultPanel);

        JPanel captionPanel = getCaptionPanel();
        add(captionPanel);
        add(Box.createVerticalStrut(10));

        // Each requirement becomes one row, followed by a 10-pixel gap; an empty list leaves only
        // the header, summary and caption.
        for (TaskValidationRequirementInfo requirementInfo : taskValidationResult.validationRequirements) {
            add(getValidationRequirementPanel(requirementInfo));
            add(Box.createVerticalStrut(10));
        }

        // Listeners go onto the panel's direct children and the panel itself, not onto components
        // nested inside those children; either adapter may be null and is then skipped.
        Component[] components = getComponents();
        for (Component component : components) {
            if (keyAdapter != null) component.addKeyListener(keyAdapter);
            if (mouseAdapter != null) component.addMouseListener(mouseAdapter);
        }

        if (keyAdapter != null) addKeyListener(keyAdapter);
        if (mouseAdapter != null) addMouseListener(mouseAdapter);
    }

    /**
     * The row is a 78-pixel coloured icon stripe beside a 722-pixel content column, giving the
     * same 800-pixel width as the header panels.
     */
    private JPanel getValidationRequirementPanel(TaskValidationRequirementInfo requirementInfo) {
        JPanel validationRequirementPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JPanel leftPanel = new JPanel();

        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.X_AXIS));
        leftPanel.setBackground(new Color(0x37607E));
        // Rows use a darker shade of this panel's background, so the colours follow the current
        // look-and-feel.
        rightPanel.setBackground(this.getBackground().darker());
        rightPanel.setPreferredSize(new Dimension(722, 78));

        validationRequirementPanel.setBackground(this.getBackground().darker());
        JTextArea requirementTextArea = getRequirementTextArea(requirementInfo.description);

        JLabel requirementLabel = getRequirementLabel(requirementInfo);
        leftPanel.add(requirementLabel);

        //if requirement needs premium - show "premium required" message
        if (requirementInfo.premiumRequired != null && requirementInfo.premiumRequired != PremiumStatus.UNKNOWN) {
            rightPanel.add(getPremiumRequiredPanel());
        }

        // Order of adds sets the visual order in the right-hand FlowLayout: premium notice, then
        // requirement text, then recommendation.
        rightPanel.add(requirementTextArea);

        //if requirement is not success and its recommendation has text or premium status - show this recommendation
        if (requirementInfo.status != TaskValidationRequirementStatus.SUCCESS && requirementInfo.recommendation != null
                && (requirementInfo.recommendation.description != null || requirementInfo.recommendation.premiumRequired != null)) {
            // Replacing the border drops the text area's bottom padding and adds a 15-pixel top
            // margin, so the text sits closer to the recommendation below it.
            requirementTextArea.setBorder(BorderFactory.createMatteBorder(15, 10, 0, 10, this.getBackground().darker()));
            JPanel recommendationPanel = getRecommendationPanel(requirementInfo.recommendation);
            rightPanel.add(recommendationPanel);
        }

        //validation requirement should have its height according the inner text size
        LanraFenUtil.fitComponentHeightToInnerComponents(rightPanel);

        //make left panel same height as right text panel
        Dimension leftPanelSize = new Dimension(rightPanel.getPreferredSize());
        // Only the width is fixed; the height stays equal to the content column, so the coloured
        // stripe runs the full height of the row.
        leftPanelSize.width = 78;
        leftPanel.setPreferredSize(leftPanelSize);

        validationRequirementPanel.add(leftPanel);
        validationRequirementPanel.add(rightPanel);

        // Preferred, maximum and minimum are all set to the same size so the vertical BoxLayout of
        // the outer panel neither stretches nor shrinks the row.
        Dimension validationPanelSize = new Dimension(800, rightPanel.getPreferredSize().height);
        validationRequirementPanel.setPreferredSize(validationPanelSize);
        validationRequirementPanel.setMaximumSize(validationPanelSize);
        validationRequirementPanel.setMinimumSize(validationPanelSize);
        return validationRequirementPanel;
    }

    /**
     * Builds a fixed 712×20 strip with an HTML notice in which the word PREMIUM is coloured
     * orange.
     */
    private JPanel getPremiumRequiredPanel() {
        JPanel premiumRequiredPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        premiumRequiredPanel.setPreferredSize(new Dimension(712, 20));
        JTextPane premiumTextPane = new JTextPane();
        premiumRequiredPanel.setBackground(this.getBackground().darker());
        premiumTextPane.setBackground(this.getBackground().darker());
        premiumTextPane.setContentType("text/html");
        premiumTextPane.setEditable(false);
        premiumTextPane.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 18));
        premiumTextPane.setText("<html><span style=\"font-size: 14pt; font-family: arial\">Чтобы увидеть статус этого требования нужна <span style=\"color:F67C17\">PREMIUM</span> подписка</span></html>");
        premiumRequiredPanel.add(premiumTextPane);
        return premiumRequiredPanel;
    }

    /**
     * Builds the mentor icon beside a bordered text pane; its height is estimated from the
     * description length, because the pane's own preferred size does not account for wrapping at
     * the fixed width.
     */
    private JPanel getRecommendationPanel(Recommendation recommendation) {
        JPanel recommendationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JLabel teacherLabel = new JLabel(new ImageIcon(getClass().getResource("/icons/teachers/dark_grand_master.png")));

        recommendationPanel.add(teacherLabel);
        recommendationPanel.setBackground(this.getBackground().darker());

        //if content was only premium show message about it
        JTextPane recommendationTextPane = new JTextPane();
        // Only PREMIUM_PRO hides the text; any other premium value still shows the description as
        // plain text.
        if (recommendation.premiumRequired == PremiumStatus.PREMIUM_PRO) {
            recommendationTextPane.setContentType("text/html");
            recommendationTextPane.setText("<html><span style=\"font-size: 14pt; font-family: arial\">Рекомендация скрыта. Чтобы увидеть рекомендацию к этому требованию нужна подписка <span style=\"color:F67C17\">PREMIUM-PRO</span></span></html>");
            // The description is overwritten with a plain-text form of the notice so the line
            // estimate below measures the shown message; this modifies the Recommendation inside
            // the shared static result.
            recommendation.description = "Рекомендация скрыта. Чтобы увидеть рекомендацию к этому требованию нужна подписка PREMIUM PRO.";
        } else {
            recommendationTextPane.setText(recommendation.description);
        }
        recommendationTextPane.setMargin(JBUI.insets(15));

        recommendationTextPane.setEditable(false);
        recommendationTextPane.setBackground(recommendationPanel.getBackground());
        recommendationTextPane.setFont(new Font(Font.SANS_SERIF, Font.ITALIC, 14));
        Border titledBorder = new TitledBorder(
                BorderFactory.createMatteBorder(3, 3, 3, 3, this.getBackground().darker()),
                "рекомендация от ментора",
                TitledBorder.LEADING,
                TitledBorder.DEFAULT_POSITION,
                null,
                Color.yellow
        );

        //add inner padding
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 10, 5);
        recommendationTextPane.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));

        //calculate message height as lines count
        int additionalLinesCount = 0;
        if (recommendation.description != null) {
            // Assumes about 76 characters per wrapped line: for example a 200-character
            // description gives 200 / 76 = 2 extra lines, which adds 40 pixels through the step
            // below.
            additionalLinesCount += recommendation.description.length() / 76;
        }
        int heightIncrement = additionalLinesCount * 20;

        //resize text pane
        Dimension recommendationTextAreaSize = recommendationTextPane.getPreferredSize();
        // The width is pinned at 620 so the text wraps inside the 640-pixel wrapper next to the
        // mentor icon.
        recommendationTextAreaSize.width = 620;
        recommendationTextAreaSize.height += heightIncrement;
        recommendationTextPane.setPreferredSize(recommendationTextAreaSize);

        JPanel recommendationWrapper = new JPanel();
        recommendationWrapper.add(recommendationTextPane);
        recommendationWrapper.setBackground(this.getBackground().darker());
        Dimension wrapperSize = recommendationWrapper.getPreferredSize();
        wrapperSize.width = 640;
        recommendationWrapper.setPreferredSize(wrapperSize);
        recommendationPanel.add(recommendationWrapper);

        // The panel's preferred size is frozen at the size measured from its children now, so
        // later changes to the children do not resize it.
        Dimension recommendationPanelSize = recommendationPanel.getPreferredSize();
        recommendationPanel.setPreferredSize(recommendationPanelSize);
        return recommendationPanel;
    }

    /**
     * Estimates the rows needed to show the text at a width of about 700 pixels. The description
     * must be non-null, because split is called on it.
     */
    private JTextArea getRequirementTextArea(String description) {
        JTextArea requirementTextArea = new JTextArea(description);
        requirementTextArea.setEditable(false);
        requirementTextArea.setLineWrap(true);
        requirementTextArea.setWrapStyleWord(true);
        requirementTextArea.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
        requirementTextArea.setBackground(this.getBackground().darker());
        requirementTextArea.setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10, requirementTextArea.getBackground()));

        //fit text area height according the text length
        FontMetrics metrics = this.getFontMetrics(requirementTextArea.getFont());
        // The width of 'm' is used as the column width. For example, at 10 pixels it gives 700 /
        // 10 = 70 columns.
        int columnWidth = metrics.charWidth('m');
        int columnsCount = 700 / columnWidth;
        requirementTextArea.setColumns(columnsCount);
        // An empty description still splits into one element, so the result is at least two rows.
        String[] lines = description.split("\n");
        int linesCount = 1; //start from 1 because by default text area has one line even if it has no break line characters
        for (int i = 0; i < lines.length; i++) {
            linesCount++; //plus one line for every line of text
            // Adds the wrapped overflow of each line. In the 70-column example, a 1500-pixel line
            // adds 1500 / 700 = 2 rows on top of its own.
            linesCount += metrics.stringWidth(lines[i]) / (columnsCount * columnWidth); //calculate needed lines count because text length more than columns
        }
        requirementTextArea.setRows(linesCount);
        return requirementTextArea;
    }

    /**
     * Picks one of three icons from configuration in this priority: pass when the status is
     * exactly TRUE, timeout when the job timed out, and fail otherwise.
     */
    private JPanel getTopResultIconPanel(TaskValidationResult taskValidationResult) {
        // A null status is reported to the log and to the user, but building continues, and the
        // panel then falls through to the timeout or fail icon.
        if (taskValidationResult.validationStatus == null) {
            String message = "Статус проверки задания неизвестен.";
            logger.warn(message);
            NotificationCenter.showErrorMessage(message + " Пожалуйста, повторите запрос.", "Ошибка");
        }

        JPanel resultLabelPanelWrapper = new JPanel();
        resultLabelPanelWrapper.setPreferredSize(new Dimension(800, 80));
        JLabel resultLabel;
        // Boolean.TRUE.equals treats a null status as not passed without unboxing it.
        if (Boolean.TRUE.equals(taskValidationResult.validationStatus)) {
            resultLabel = new JLabel(new ImageIcon(getClass().getResource(Configuration.getProperties().getString("lanrafen.task.pass.icon"))));
        } else if (taskValidationResult.status == TaskJobResultStatus.TIMEOUT) {
            resultLabel = new JLabel(new ImageIcon(getClass().getResource(Configuration.getProperties().getString("lanrafen.task.timeout.icon"))));
        } else {
            resultLabel = new JLabel(new ImageIcon(getClass().getResource(Configuration.getProperties().getString("lanrafen.task.fail.icon"))));
        }

        // The icon's natural height is kept, and the wrapper is widened to 800 and locked at that
        // size; this replaces the 800×80 size set above.
        Dimension resultLabelSize = resultLabel.getPreferredSize();
        resultLabelSize.width = 800;
        resultLabelPanelWrapper.setPreferredSize(resultLabelSize);
        resultLabelPanelWrapper.setMaximumSize(resultLabelSize);
        resultLabelPanelWrapper.setMinimumSize(resultLabelSize);
        resultLabelPanelWrapper.add(resultLabel);

        return resultLabelPanelWrapper;
    }

    /**
     * Builds the centered summary text: statistics and an optional reward for a pass, or a short
     * timeout or failure message. It uses the same pass, timeout and fail priority as the icon
     * panel.
     */
    private JPanel getTopGeneralResultPanel(TaskValidationResult taskValidationResult) {
        JPanel topValidationPanel = new JPanel();
        JTextPane validationTextPane = new JTextPane();
        validationTextPane.setContentType("text/html");
        validationTextPane.setEditable(false);
        validationTextPane.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 18));
        // The icon is referenced by its resource URL string so the HTML img tag can load it.
        String darkMatterIconLocation = getClass().getResource("/icons/common/dark-matter.png").toString();

        if (Boolean.TRUE.equals(taskValidationResult.validationStatus)) {
            StringBuilder topPanelTextBuilder = new StringBuilder();
            topPanelTextBuilder
                    .append("<html><span style=\"font-size: 18pt; font-family: arial\">Задача успешно прошла тестирование!<br><br>")
                    .append("<span style=\"font-size: 14pt; font-family: arial\">Вы решили задачу лучше, чем <span style=\"color:F67C17\">")
                    .append(taskValidationResult.youBetterThen).append("</span>% учеников.<br>")
                    .append("<span style=\"font-size: 14pt; font-family: arial\">Вам удалось ее решить с <span style=\"color:F67C17\">").append(taskValidationResult.yourAttempts).append("</span> попытки.<br>")
                    .append("Среднее количество попыток для этой задачи <span style=\"color:F67C17\">").append(taskValidationResult.averageAttempts).append("</span>.<br>")
                    .append("Всего эту задачу решили <span style=\"color:F67C17\">").append(taskValidationResult.userSolvedCount).append("</span> учеников.");
            // Both branches close the spans opened above; the reward branch also adds the
            // dark-matter icon, 26 pixels square, and the reward amount.
            if (taskValidationResult.rewardDarkMatter == null) {
                topPanelTextBuilder.append("</span></html>");
            } else {
                topPanelTextBuilder.append("</span><br><br>")
                        .append("<span style=\"font-size: 18pt; font-family: arial\">Ваша награда: ")
                        .append("<img src=").append(darkMatterIconLocation).append(" height=\"26\" width=\"26\">")
                        .append(" x").append(taskValidationResult.rewardDarkMatter)
                        .append("</span></span></html>");
            }
            validationTextPane.setText(topPanelTextBuilder.toString());

            // Reporting happens on every build of a passing panel. Any missing project, task key,
            // task info or GAService skips the report silently, and any exception is logged by
            // class name only, so the panel is still returned.
            try {
                Project project = LanraFenUtil.getLanrafenProject();
                if (project != null) {
                    String taskKey = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.key", project);
                    if (taskKey != null) {
                        TaskInfo taskInfo = RestApiClientFactory.CLIENT.getTask(taskKey);
                        GAService gaService = GAService.get(project);
                        if (taskInfo != null && gaService != null) {
                            // The quest level and lesson of the fetched task are sent as strings
                            // together with the task key.
                            gaService.reportCompleteTask(project, String.valueOf(taskInfo.quest.level), String.valueOf(taskInfo.quest.lesson), taskKey);
                        }
                    }
                }
            } catch (Exception e) {
                String message = "Ошибка отправки события задача решена в GA!";
                logger.error(message + " : " + e.getClass().getName());
            }
        } else if (taskValidationResult.status == TaskJobResultStatus.TIMEOUT) {
            validationTextPane.setText("<html><span style=\"font-size: 18pt; font-family: arial\">Программа работала <span style=\"font-size: 22pt; color: #F61717; font-family: arial\">слишком долго</span> и была закрыта!</span></html>");
        } else {
            validationTextPane.setText("<html><span style=\"font-size: 18pt; font-family: arial\">Задача <span style=\"font-size: 22pt; color: #F61717; font-family: arial\">не прошла</span> тестирование!</span></html>");
        }

        // Centering is applied after setText, because setText replaces the document; it covers the
        // whole text, from offset 0 to its length.
        StyledDocument doc = validationTextPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        doc.setParagraphAttributes(0, doc.getLength(), center, false);

        topValidationPanel.add(validationTextPane);

        // The height is measured after the text pane is added, so it fits the HTML content; only
        // the width is forced to 800.
        Dimension panelSize = topValidationPanel.getPreferredSize();
        panelSize.width = 800;
        topValidationPanel.setPreferredSize(panelSize);

        // The size limits are taken from the preferred size set just above, so the vertical layout
        // keeps this panel at that exact size.
        topValidationPanel.add(validationTextPane);
        topValidationPanel.setMaximumSize(topValidationPanel.getPreferredSize());
        topValidationPanel.setMinimumSize(topValidationPanel.getPreferredSize());

        // Outside the Darcula theme the text pane gets the standard panel background, so it blends
        // with the panel around it.
        if (!UIUtil.isUnderDarcula()) {
            validationTextPane.setBackground(UIUtil.getPanelBackground());
        }
        return topValidationPanel;
    }

    /**
     * A fixed 800×40 header with a 3-pixel bottom rule in the same blue as the requirement icon
     * stripes.
     */
    private JPanel getCaptionPanel() {
        JLabel validationResultLabel = new JLabel();
        validationResultLabel.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
        validationResultLabel.setPreferredSize(new Dimension(800, 30));
        validationResultLabel.setMaximumSize(validationResultLabel.getPreferredSize());
        validationResultLabel.setMinimumSize(validationResultLabel.getPreferredSize());

        validationResultLabel.setText("Детальная информация о проверке вашей программы:");

        JPanel captionPanel = new JPanel();
        captionPanel.setPreferredSize(new Dimension(800, 40));
        captionPanel.add(validationResultLabel);
        captionPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 3, 0, new Color(0x37607E)));
        captionPanel.setMaximumSize(captionPanel.getPreferredSize());
        captionPanel.setMinimumSize(captionPanel.getPreferredSize());
        return captionPanel;
    }

    /**
     * Picks the requirement icon with UNKNOWN status checked first, so it wins over a premium
     * marker. Unlike the premium notice in the row builder, any non-null premiumRequired value,
     * UNKNOWN included, selects the premium icon here.
     */
    private JLabel getRequirementLabel(TaskValidationRequirementInfo requirementInfo) {
        JLabel requirementLabel;
        if (requirementInfo.status == TaskValidationRequirementStatus.UNKNOWN) {
            requirementLabel = new JLabel(new ImageIcon(getClass().getResource(Configuration.getProperties().getString("lanrafen.question.icon"))));
        } else if (requirementInfo.premiumRequired != null) {
            requirementLabel = new JLabel(new ImageIcon(getClass().getResource(Configuration.getProperties().getString("lanrafen.premium.required.icon"))));
        } else if (requirementInfo.status == TaskValidationRequirementStatus.SUCCESS) {
            requirementLabel = new JLabel(new ImageIcon(getClass().getResource(Configuration.getProperties().getString("lanrafen.checkmark.icon"))));
        } else {
            requirementLabel = new JLabel(new ImageIcon(getClass().getResource(Configuration.getProperties().getString("lanrafen.cancel.icon"))));
        }
        return requirementLabel;
    }
}
