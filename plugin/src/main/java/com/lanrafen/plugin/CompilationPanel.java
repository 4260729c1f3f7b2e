/*
 * Builds a Swing panel listing a task's server-side compilation errors, read from the static
 * taskCompilationResult, which callers must assign before constructing the panel. The constructor
 * stacks a heading, a spacer and one block per error vertically. getCompilationErrorInfoPanel
 * formats each block as an icon beside a wrapped, read-only message naming the file and line. If
 * the static field is null at construction, the panel stays empty with its default layout.
 */
package com.lanrafen.plugin;

import com.lanrafen.plugin.task.compilation.TaskCompilationErrorInfo;
import com.lanrafen.plugin.task.compilation.TaskCompilationResult;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class CompilationPanel extends JPanel {
    /**
     * Shared by all instances and read only during construction, so assigning it later does not
     * change a panel that already exists.
     */
    public static TaskCompilationResult taskCompilationResult;

    public CompilationPanel() {
        // With no result, the constructor returns before any layout is set, which leaves an empty
        // panel.
        if (taskCompilationResult == null) {
            return;
        }
        this.setAutoscrolls(true);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JLabel compilationResultLabel = new JLabel("Задача не компилируется на сервере!");
        Font font = compilationResultLabel.getFont();
        compilationResultLabel.setFont(new Font(font.getName(), Font.PLAIN, 20));
        // Preferred, maximum and minimum sizes are pinned to the same value so the vertical
        // BoxLayout can neither stretch nor shrink the heading.
        compilationResultLabel.setPreferredSize(new Dimension(780, 30));
        compilationResultLabel.setMaximumSize(compilationResultLabel.getPreferredSize());
        compilationResultLabel.setMinimumSize(compilationResultLabel.getPreferredSize());

        JPanel compilationLabelPanel = new JPanel();
        compilationLabelPanel.setPreferredSize(new Dimension(800, 40));
        compilationLabelPanel.add(compilationResultLabel);
        compilationLabelPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 3, 0, new Color(0x37607E)));
        // The wrapper is pinned the same way; its border draws only a 3-pixel rule under the
        // heading.
        compilationLabelPanel.setMaximumSize(compilationLabelPanel.getPreferredSize());
        compilationLabelPanel.setMinimumSize(compilationLabelPanel.getPreferredSize());

        this.add(compilationLabelPanel);
        this.add(Box.createVerticalStrut(10));

        // One block is added per error, in list order; an empty list shows only the heading.
        for (TaskCompilationErrorInfo errorInfo : taskCompilationResult.compilationErrors) {
            add(getCompilationErrorInfoPanel(errorInfo));
        }
    }

    private JPanel getCompilationErrorInfoPanel(TaskCompilationErrorInfo errorInfo) {
        JPanel compilationErrorInfoInnerPanel = new JPanel();
        // The block background is darker than the panel's, and the 10-pixel border is painted in
        // the panel's own color, so it reads as a margin around the block.
        compilationErrorInfoInnerPanel.setBackground(this.getBackground().darker());
        compilationErrorInfoInnerPanel.setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10, this.getBackground()));

        JTextArea compilerMessageTextArea = new JTextArea("Ошибка в файле " + errorInfo.fileName + " в строке " + errorInfo.errorLine + "\n" + errorInfo.compilerMessage);
        compilerMessageTextArea.setEditable( false );
        compilerMessageTextArea.setLineWrap( true );
        compilerMessageTextArea.setWrapStyleWord( true );
        // The width is fixed at 680 and the height is doubled from the unconstrained preferred
        // height to leave room for wrapped lines; for example, a preferred height of 40 becomes
        // 80.
        compilerMessageTextArea.setPreferredSize(new Dimension(680, compilerMessageTextArea.getPreferredSize().height * 2));
        compilerMessageTextArea.setBackground(compilationErrorInfoInnerPanel.getBackground());
        compilerMessageTextArea.setFont(new Font("SansSerif", Font.PLAIN, 14));
        compilerMessageTextArea.setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10, compilerMessageTextArea.getBackground()));
        compilerMessageTextArea.setMaximumSize(compilerMessageTextArea.getPreferredSize());
        compilerMessageTextArea.setMinimumSize(compilerMessageTextArea.getPreferredSize());

        // The icon path comes from the lanrafen.cancel.icon property and is loaded as a classpath
        // resource relative to this class.
        JLabel errorIconLabel = new JLabel(new ImageIcon(getClass().getResource(Configuration.getProperties().getString("lanrafen.cancel.icon"))));
        compilationErrorInfoInnerPanel.add(errorIconLabel);

        compilationErrorInfoInnerPanel.add(compilerMessageTextArea);

        // The block height follows the text area's pinned height plus 30, so an 80-pixel text area
        // gives an 800x110 block.
        compilationErrorInfoInnerPanel.setPreferredSize(new Dimension(800, compilerMessageTextArea.getPreferredSize().height + 30));
        compilationErrorInfoInnerPanel.setMaximumSize(compilationErrorInfoInnerPanel.getPreferredSize());
        compilationErrorInfoInnerPanel.setMinimumSize(compilationErrorInfoInnerPanel.getPreferredSize());
        return compilationErrorInfoInnerPanel;
    }
}
