/*
 * Builds a vertical Swing panel reporting that a task does not compile on the server: a caption
 * bar, then one block per error taken from the static taskCompilationResult. That field must be
 * set before construction, or the panel stays empty. Each block pairs an icon column with a
 * wrapped, read-only text area, and its row count is estimated from font metrics. The given key
 * and mouse listeners go on the panel and its direct children.
 */
package com.lanrafen.plugin.panel;

import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.dto.task.compilation.TaskCompilationErrorInfo;
import com.lanrafen.plugin.dto.task.compilation.TaskCompilationResult;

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

public class CompilationPanel extends JPanel {

    /**
     * Public and static, so it is shared by all instances. It is read only in the constructor, so
     * changing it later does not update an existing panel.
     */
    public static TaskCompilationResult taskCompilationResult;

    public CompilationPanel (KeyAdapter keyAdapter, MouseAdapter mouseAdapter) {

        // Returns before the layout is set, leaving a default panel with no children and no
        // listeners.
        if (taskCompilationResult == null)  return;

        setAutoscrolls(true);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JLabel compilationResultLabel = new JLabel("Задача не компилируется на сервере!");
        compilationResultLabel.setFont(new Font(compilationResultLabel.getFont().getName(), Font.PLAIN, 20));
        compilationResultLabel.setPreferredSize(new Dimension(780, 30));
        // Maximum and minimum are pinned to the preferred size, because BoxLayout would otherwise
        // stretch the label. The 780x30 label sits inside an 800x40 caption.
        compilationResultLabel.setMaximumSize(compilationResultLabel.getPreferredSize());
        compilationResultLabel.setMinimumSize(compilationResultLabel.getPreferredSize());

        JPanel captionPanel = new JPanel();
        captionPanel.setPreferredSize(new Dimension(800, 40));
        captionPanel.add(compilationResultLabel);
        captionPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 3, 0, new Color(0x37607E)));
        captionPanel.setMaximumSize(captionPanel.getPreferredSize());
        captionPanel.setMinimumSize(captionPanel.getPreferredSize());
        add(captionPanel);
        add(Box.createVerticalStrut(10));

        // Adds one block per error, in list order.
        for (TaskCompilationErrorInfo errorInfo : taskCompilationResult.compilationErrors) {
            add(getCompilationErrorInfoPanel(errorInfo));
        }

        //attach listeners to all ui component
        Component[] components = getComponents();
        // Only direct children get the listeners: the caption, the strut and each error block.
        // Text areas and labels nested inside them do not.
        for (Component component : components) {
            if (keyAdapter != null)     component.addKeyListener(keyAdapter);
            if (mouseAdapter != null)   component.addMouseListener(mouseAdapter);
        }
        //attach listener to top-level panel
        if (keyAdapter != null)     addKeyListener(keyAdapter);
        if (mouseAdapter != null)   addMouseListener(mouseAdapter);
    }

    private JPanel getCompilationErrorInfoPanel(TaskCompilationErrorInfo errorInfo) {
        JPanel compilationErrorInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // The block uses a darker shade of the panel background. Its border is painted in the
        // normal background, which leaves 10 px gaps on the top, left and right between blocks.
        compilationErrorInfoPanel.setBackground(getBackground().darker());
        compilationErrorInfoPanel.setBorder(BorderFactory.createMatteBorder(10, 10, 0, 10, getBackground()));

        String content = "Ошибка в файле " + errorInfo.fileName + " в строке " + errorInfo.errorLine + "\n" + errorInfo.compilerMessage;
        JTextArea jTextArea = new JTextArea(content);
        jTextArea.setEditable(false);
        jTextArea.setLineWrap(true);
        jTextArea.setWrapStyleWord(true);
        jTextArea.setBackground(compilationErrorInfoPanel.getBackground());
        jTextArea.setFont(new Font("SansSerif", Font.PLAIN, 14));
        jTextArea.setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10, jTextArea.getBackground()));
        FontMetrics metrics = getFontMetrics(jTextArea.getFont());
        // The width of 'm' sets the column count: with 'm' 10 px wide, 680 / 10 gives 68 columns.
        int columnWidth = metrics.charWidth('m');
        jTextArea.setColumns(680 / columnWidth);
        String[] lines = content.split("\n");
        // The count starts at 1, and each source line adds one row plus its wrapped overflow. With
        // 68 columns of 10 px, a 1500 px line adds 1 + 1500 / 680 = 3 rows, while two short lines
        // give 1 + 1 + 1 = 3 rows in total.
        int linesCount = 1;
        for (int i=0; i<lines.length; i++) {
            linesCount++;
            linesCount += metrics.stringWidth(lines[i]) / (jTextArea.getColumns() * columnWidth);
        }
        jTextArea.setRows(linesCount);

        //add icon with left corner
        JLabel errorLabel = new JLabel(new ImageIcon(
                getClass().getResource(Configuration.getProperties().getString("lanrafen.cancel.icon")
                )));
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.X_AXIS));
        leftPanel.add(errorLabel);
        leftPanel.setBackground(new Color(0x37607E));
        leftPanel.setPreferredSize(new Dimension(78, 78));

        // The icon column is at least 78 px square and grows to the text area's height, so it
        // spans the whole block.
        if (jTextArea.getPreferredSize().height > 78) {
            leftPanel.setPreferredSize(new Dimension(78, jTextArea.getPreferredSize().height));
        }
        compilationErrorInfoPanel.add(leftPanel);

        compilationErrorInfoPanel.add(jTextArea);
        // Pinned to its preferred size so BoxLayout does not stretch the block across the panel.
        compilationErrorInfoPanel.setMaximumSize(compilationErrorInfoPanel.getPreferredSize());
        compilationErrorInfoPanel.setMinimumSize(compilationErrorInfoPanel.getPreferredSize());
        return compilationErrorInfoPanel;
    }

}
