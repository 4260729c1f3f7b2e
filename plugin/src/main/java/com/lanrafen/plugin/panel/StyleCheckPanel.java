/*
 * Builds a Swing panel showing a code style check result that is read from a static field: a
 * caption saying whether any remarks were found, then one row per reported error. Each row pairs a
 * fixed-width icon strip with a message area. Rows whose error needs the PREMIUM_PRO tier show an
 * HTML upsell text instead of the file, line and message. Row heights come from the message text,
 * and the icon strip is stretched to match. The static result must be set before construction; key
 * and mouse adapters are attached to the panel and its direct children.
 */
package com.lanrafen.plugin.panel;

import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.dto.task.PremiumStatus;
import com.lanrafen.plugin.dto.task.stylecheck.TaskStyleCheckErrorInfo;
import com.lanrafen.plugin.dto.task.stylecheck.TaskStyleCheckResult;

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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

public class StyleCheckPanel extends JPanel {
    /**
     * Shared by every instance and read only in the constructor, so assigning a new result later
     * does not refresh a panel that already exists.
     */
    public static TaskStyleCheckResult taskStyleCheckResult;

    public StyleCheckPanel(KeyAdapter keyAdapter, MouseAdapter mouseAdapter) {
        // Without a result the constructor returns early, leaving an empty panel with JPanel's
        // default FlowLayout.
        if (taskStyleCheckResult == null)
            return;

        setAutoscrolls(true);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JLabel styleCheckResultLabel = new JLabel();
        styleCheckResultLabel.setFont(new Font(styleCheckResultLabel.getFont().getName(), Font.PLAIN, 20));
        styleCheckResultLabel.setPreferredSize(new Dimension(780, 30));
        // Pinning the minimum and maximum sizes to the preferred size stops BoxLayout from
        // stretching or shrinking the caption.
        styleCheckResultLabel.setMaximumSize(styleCheckResultLabel.getPreferredSize());
        styleCheckResultLabel.setMinimumSize(styleCheckResultLabel.getPreferredSize());

        // The caption depends only on the status flag; the error list below is still rendered, so
        // a true status with listed errors would still show rows.
        if (taskStyleCheckResult.stylecheckStatus) {
            styleCheckResultLabel.setText("Замечаний по стилю кода не найдено!");
        } else {
            styleCheckResultLabel.setText("Замечания по стилю кода");
        }

        JPanel captionPanel = new JPanel();
        captionPanel.setPreferredSize(new Dimension(800, 40));
        captionPanel.add(styleCheckResultLabel);
        captionPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 3, 0, new Color(0x37607E)));
        captionPanel.setMaximumSize(captionPanel.getPreferredSize());
        captionPanel.setMinimumSize(captionPanel.getPreferredSize());

        add(captionPanel);
        add(Box.createVerticalStrut(10));

        // Each row is followed by a 10px gap. A null error list throws NullPointerException in
        // this loop.
        for (TaskStyleCheckErrorInfo errorInfo : taskStyleCheckResult.stylecheckErrors) {
            add(getStyleErrorInfoPanel(errorInfo));
            add(Box.createVerticalStrut(10));
        }

        // Only direct children (caption, rows, struts) get the listeners; nested labels and text
        // areas do not.
        Component[] components = getComponents();

        for (Component component : components) {
            if (keyAdapter != null)
                component.addKeyListener(keyAdapter);
            if (mouseAdapter != null)
                component.addMouseListener(mouseAdapter);
        }

        if (keyAdapter != null)
            addKeyListener(keyAdapter);
        if (mouseAdapter != null)
            addMouseListener(mouseAdapter);
    }

    private JPanel getStyleErrorInfoPanel(TaskStyleCheckErrorInfo errorInfo) {
        JPanel styleCheckInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JPanel leftPanel = new JPanel();
        JPanel rightPanel = new JPanel();

        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.X_AXIS));
        leftPanel.setBackground(new Color(0x37607E));
        rightPanel.setBackground(getBackground().darker());

        Dimension rightPanelSize = rightPanel.getPreferredSize();
        // A width of 722 plus the 78-wide icon strip gives the 800px row width set below, and the
        // FlowLayout gaps are 0, so both fit on one line.
        rightPanelSize.width = 722;
        rightPanel.setPreferredSize(rightPanelSize);
        styleCheckInfoPanel.setBackground(getBackground().darker());

        JLabel statusCheckLabel = getStatusCheckLabel(errorInfo.premiumRequired);
        leftPanel.add(statusCheckLabel);
        rightPanel.add(getStyleCheckMessage(errorInfo));

        // This runs after the message is added, so rightPanel's preferred height reflects the text
        // area's computed rows.
        LanraFenUtil.fitComponentHeightToInnerComponents(rightPanel);

        leftPanel.setPreferredSize(new Dimension(78, 78));
        styleCheckInfoPanel.add(leftPanel);
        styleCheckInfoPanel.add(rightPanel);

        int styleCheckInfoPanelHeight = 0;

        // The row takes the taller side. For example, a right panel 120 high against the 78-high
        // strip stretches the strip to 120, giving an 800x120 row; a shorter message leaves the
        // row 78 high.
        if (leftPanel.getPreferredSize().height > rightPanel.getPreferredSize().height) {
            styleCheckInfoPanelHeight = leftPanel.getPreferredSize().height;
        } else {
            styleCheckInfoPanelHeight = rightPanel.getPreferredSize().height;
            Dimension newLeftPanelSize = leftPanel.getPreferredSize();
            newLeftPanelSize.height = styleCheckInfoPanelHeight;
            leftPanel.setPreferredSize(newLeftPanelSize);
        }

        Dimension styleCheckInfoPanelSize = new Dimension(800, styleCheckInfoPanelHeight);
        styleCheckInfoPanel.setPreferredSize(styleCheckInfoPanelSize);
        styleCheckInfoPanel.setMaximumSize(styleCheckInfoPanelSize);
        styleCheckInfoPanel.setMinimumSize(styleCheckInfoPanelSize);

        return styleCheckInfoPanel;
    }

    private JComponent getStyleCheckMessage(TaskStyleCheckErrorInfo errorInfo) {
        // Only PREMIUM_PRO triggers the upsell text; other non-null statuses still show the
        // message, although the icon switches to the premium one.
        if (errorInfo.premiumRequired == PremiumStatus.PREMIUM_PRO) {
            JTextPane premiumTextPane = new JTextPane();

            premiumTextPane.setBackground(getBackground().darker());
            premiumTextPane.setContentType("text/html");
            premiumTextPane.setEditable(false);
            premiumTextPane.setFont(new Font("SansSerif", Font.PLAIN, 18));
            premiumTextPane.setText("<html><br><span style=\"font-size: 14pt; font-family: arial\">" +
                    "Для получения доступа к рекомендации по стилю кода необходима " +
                    "<span style=\"color:F67C17\">" +
                    "PREMIUM-PRO " +
                    "</span>" +
                    "подписка" +
                    "</span></html>");

            return premiumTextPane;
        }

        StringBuilder text = new StringBuilder();
        text.append("Ошибка в файле ").append(errorInfo.fileName)
                .append(" в строке ").append(errorInfo.line).append("\n");
        text.append(errorInfo.message);

        JTextArea jTextArea = new JTextArea(text.toString());

        jTextArea.setEditable(false);
        jTextArea.setLineWrap(true);
        jTextArea.setWrapStyleWord(true);
        jTextArea.setBackground(getBackground().darker());
        jTextArea.setFont(new Font("SansSerif", Font.PLAIN, 14));

        FontMetrics metrics = getFontMetrics(jTextArea.getFont());

        // The column count is 680 divided by the width of 'm'. For example, a 12px 'm' gives 56
        // columns, which is 672px of wrap width.
        int columnWidth = metrics.charWidth('m');
        jTextArea.setColumns(680 / columnWidth);

        String[] lines = text.toString().split("\n");
        // Estimates rows: one spare row, plus one per explicit line, plus one per full wrap width
        // that line spans. With two lines where the second is 1500px wide and the wrap width is
        // 672px, the result is 1 + 1 + (1 + 2) = 5.
        int linesCount = 1;

        for (int i = 0; i < lines.length; i++) {
            linesCount++;
            linesCount += metrics.stringWidth(lines[i]) / (jTextArea.getColumns() * columnWidth);
        }

        jTextArea.setRows(linesCount);

        // The border, in the background colour, acts as padding. The preferred size is read after
        // the rows and border are set, so the pinned sizes include both.
        jTextArea.setBorder(BorderFactory.createMatteBorder(0, 10, 10, 10, jTextArea.getBackground()));
        jTextArea.setMaximumSize(jTextArea.getPreferredSize());
        jTextArea.setMinimumSize(jTextArea.getPreferredSize());

        return jTextArea;
    }

    private JLabel getStatusCheckLabel(PremiumStatus premiumRequired) {
        JLabel statusLabel;

        // A null status shows the cancel icon and any tier shows the premium icon; both paths come
        // from configuration and are loaded as classpath resources.
        if (premiumRequired == null) {
            statusLabel = new JLabel(new ImageIcon(getClass()
                    .getResource(Configuration.getProperties().getString("lanrafen.cancel.icon"))));
        } else {
            statusLabel = new JLabel(new ImageIcon(getClass()
                    .getResource(Configuration.getProperties().getString("lanrafen.premium.required.icon"))));
        }

        return statusLabel;
    }
}
