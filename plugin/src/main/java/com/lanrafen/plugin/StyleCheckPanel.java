/*
 * Builds a vertical Swing panel listing the style-check remarks held in the static
 * taskStyleCheckResult, which the HTTP callback fills before the panel is created. The constructor
 * adds a caption saying whether remarks were found, then one row per error. Each row is made by
 * getStyleErrorInfoPanel, which pairs an icon column from getStatusCheckLabel with a message from
 * getStyleCheckMessage. Rows whose error requires PREMIUM_PRO show a subscription notice instead
 * of the file, line and message.
 */
package com.lanrafen.plugin;

import com.lanrafen.plugin.task.PremiumStatus;
import com.lanrafen.plugin.task.stylecheck.TaskStyleCheckErrorInfo;
import com.lanrafen.plugin.task.stylecheck.TaskStyleCheckResult;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

class StyleCheckPanel extends JPanel {

    /**
     * All instances share this field. It must be assigned before construction, since the
     * constructor reads it once and later changes do not rebuild an existing panel.
     */
    static TaskStyleCheckResult taskStyleCheckResult;


    StyleCheckPanel() {

        // With no result the panel is returned empty and keeps JPanel's default layout.
        if (taskStyleCheckResult == null) {
            return;
        }
        this.setAutoscrolls(true);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JLabel styleCheckResultLabel = new JLabel();
        styleCheckResultLabel.setFont(new Font(styleCheckResultLabel.getFont().getName(), Font.PLAIN, 20));
        styleCheckResultLabel.setPreferredSize(new Dimension(780, 30));
        // Setting max and min equal to the preferred size stops BoxLayout from stretching or
        // shrinking the caption. The same technique fixes the caption panel's size and every row's
        // size.
        styleCheckResultLabel.setMaximumSize(styleCheckResultLabel.getPreferredSize());
        styleCheckResultLabel.setMinimumSize(styleCheckResultLabel.getPreferredSize());

        // A true stylecheckStatus means a clean check. The error list is still iterated below, so
        // an empty list yields just the caption.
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


        this.add(captionPanel);
        this.add(Box.createVerticalStrut(10));

        // Each error adds its row plus a 10-pixel gap, so n errors add 2n children after the
        // caption and its strut.
        for (TaskStyleCheckErrorInfo error : taskStyleCheckResult.stylecheckErrors) {
            this.add(getStyleErrorInfoPanel(error));
            add(Box.createVerticalStrut(10));
        }
    }

    private JPanel getStyleErrorInfoPanel(TaskStyleCheckErrorInfo errorInfo) {
        // Zero gaps let the 78-pixel icon column and the 722-pixel message sit flush, together
        // filling exactly the 800-pixel row width.
        JPanel styleCheckInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JPanel leftPanel = new JPanel();
        JPanel rightPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.X_AXIS));
        leftPanel.setBackground(new Color(0x37607E));


        rightPanel.setBackground(getBackground().darker());
        rightPanel.setPreferredSize(new Dimension(722, 78));
        styleCheckInfoPanel.setBackground(getBackground().darker());


        JLabel statusCheckLabel = getStatusCheckLabel(errorInfo.premiumRequired);
        leftPanel.add(statusCheckLabel);

        rightPanel.add(getStyleCheckMessage(errorInfo));

        //подгоняем размер правой панели (message)
        LanraFenUtil.fitComponentHeightToInnerComponents(rightPanel);
        // Copying the fitted height to the icon column keeps both halves equally tall. For
        // example, a right panel fitted to 120 pixels gives the left panel 78 by 120.
        Dimension leftPanelSize = new Dimension(rightPanel.getPreferredSize());
        leftPanelSize.width = 78;
        leftPanel.setPreferredSize(leftPanelSize);

        styleCheckInfoPanel.add(leftPanel);
        styleCheckInfoPanel.add(rightPanel);

        //размер слоя styleCheckInfoPanel

        Dimension styleCheckInfoPanelSize = new Dimension(800, rightPanel.getPreferredSize().height);
        // The row's height follows whatever height the helper gave the right panel, and min and
        // max are pinned so BoxLayout keeps it.
        styleCheckInfoPanel.setPreferredSize(styleCheckInfoPanelSize);
        styleCheckInfoPanel.setMaximumSize(styleCheckInfoPanelSize);
        styleCheckInfoPanel.setMinimumSize(styleCheckInfoPanelSize);
        return styleCheckInfoPanel;
    }


    private JComponent getStyleCheckMessage(TaskStyleCheckErrorInfo errorInfo) {
        // Only PREMIUM_PRO hides the message. Other non-null statuses still show file, line and
        // message, though getStatusCheckLabel gives them the premium icon.
        if (errorInfo.premiumRequired == PremiumStatus.PREMIUM_PRO) {
            JTextPane premiumTextPane = new JTextPane();
            premiumTextPane.setBackground(getBackground().darker());
            premiumTextPane.setContentType("text/html");
            premiumTextPane.setEditable(false);
            premiumTextPane.setFont(new Font("SansSerif", Font.PLAIN, 18));
            premiumTextPane.setText(
                    "<html><br><span style=\"font-size: 14pt; font-family: arial\">Для получения доступа " +
                            "к рекомендации по стилю кода необходима <span style=\"color:F67C17\">PREMIUM-PRO " +
                            "</span>подписка</span></html>");
            return premiumTextPane;
        } else {
            JTextArea jTextArea = new JTextArea("Ошибка в файле " + errorInfo.fileName + " в строке " + errorInfo.line + "\n" + errorInfo.message);
            jTextArea.setEditable(false);
            jTextArea.setLineWrap(true);
            jTextArea.setWrapStyleWord(true);
            // The height is 2.2 times the area's current preferred height, truncated to int, so 40
            // pixels becomes 88. It is measured before the 14-point font below is set, so the
            // default font's metrics decide it.
            jTextArea.setPreferredSize(new Dimension(680, (int) (jTextArea.getPreferredSize().height * 2.2)));
            jTextArea.setBackground(getBackground().darker());
            jTextArea.setFont(new Font("SansSerif", Font.PLAIN, 14));
            // A matte border in the background colour acts as 10-pixel padding on every side.
            jTextArea.setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10, jTextArea.getBackground()));
            jTextArea.setMaximumSize(jTextArea.getPreferredSize());
            jTextArea.setMinimumSize(jTextArea.getPreferredSize());
            return jTextArea;
        }
    }

    /**
     * Any non-null status, not only PREMIUM_PRO, selects the premium icon. Both icon paths are
     * read from the configuration properties and loaded as class-path resources.
     */
    private JLabel getStatusCheckLabel(PremiumStatus premiumRequired) {
        JLabel jLabel = null;
        // если подписка не требуется
        if (premiumRequired == null) {
            // то покажем стандартную иконку (крестик)
            jLabel = new JLabel(new ImageIcon(
                    getClass().getResource(Configuration.getProperties().getString("lanrafen.cancel.icon"))));
        } else {
            jLabel = new JLabel(new ImageIcon(getClass()
                    .getResource(Configuration.getProperties().getString("lanrafen.premium.required.icon"))));
        }
        return jLabel;

    }


}
