/*
 * Builds a Swing panel that reports a failed server compilation. It shows a fixed-size header,
 * then one row per compiler error, each row an icon beside a wrapped, read-only text area. The
 * data is read once from the static taskCompilationResult, so callers must assign it before
 * constructing the panel. The optional key and mouse adapters are attached only after all rows
 * exist.
 */
package com.lanrafen.plugin.panel;

import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.dto.task.compilation.TaskCompilationErrorInfo;
import com.lanrafen.plugin.dto.task.compilation.TaskCompilationResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
     * Shared by every instance; when null the constructor returns at once and leaves an empty
     * panel with the default layout.
     */
    public static TaskCompilationResult taskCompilationResult;

    public CompilationPanel(KeyAdapter keyAdapter, MouseAdapter mouseAdapter) {
        if (taskCompilationResult == null) return;

        setAutoscrolls(true);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // заголовок с результатом компиляции
        JLabel compilationResultLabel = new JLabel("Задача не компилируется на сервере!");
        compilationResultLabel.setFont(new Font(compilationResultLabel.getFont().getName(), Font.PLAIN, 20));
        // Preferred, minimum and maximum sizes are equal so BoxLayout cannot stretch or shrink the
        // header.
        compilationResultLabel.setPreferredSize(new Dimension(780, 30));
        compilationResultLabel.setMaximumSize(compilationResultLabel.getPreferredSize());
        compilationResultLabel.setMinimumSize(compilationResultLabel.getPreferredSize());

        // панель заголовка с нижней рамкой
        JPanel captionPanel = new JPanel();
        captionPanel.setPreferredSize(new Dimension(800, 40));
        captionPanel.add(compilationResultLabel);
        captionPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 3, 0, new Color(0x37607E)));
        captionPanel.setMaximumSize(captionPanel.getPreferredSize());
        captionPanel.setMinimumSize(captionPanel.getPreferredSize());
        add(captionPanel);

        add(Box.createVerticalStrut(10));

        // добавляем информацию об ошибках компиляции
        for (TaskCompilationErrorInfo errorInfo : taskCompilationResult.compilationErrors) {
            add(getCompilationErrorInfoPanel(errorInfo));
        }

        // передаём слушатели клавиатуры и мыши дочерним компонентам и самой панели
        for (Component component : getComponents()) {
            if (keyAdapter != null) component.addKeyListener(keyAdapter);
            if (mouseAdapter != null) component.addMouseListener(mouseAdapter);
        }
        if (keyAdapter != null) addKeyListener(keyAdapter);
        if (mouseAdapter != null) addMouseListener(mouseAdapter);
    }

    private JPanel getCompilationErrorInfoPanel(TaskCompilationErrorInfo errorInfo) {
        JPanel compilationErrorInfoPanel = new JPanel();
        // The darker fill inside a 10-pixel border in this panel's own colour makes each row look
        // like an inset card.
        compilationErrorInfoPanel.setBackground(getBackground().darker());
        compilationErrorInfoPanel.setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10, getBackground()));

        JTextArea jTextArea = new JTextArea("Ошибка в файле " + errorInfo.fileName
                + " в строке " + errorInfo.errorLine
                + "\n" + errorInfo.compilerMessage);
        jTextArea.setEditable(false);
        jTextArea.setLineWrap(true);
        jTextArea.setWrapStyleWord(true);
        // The height is read before the font and border are set, so it reflects the default font;
        // a starting preferred height of 40 gives a 680x80 area and an 800x110 row.
        jTextArea.setPreferredSize(new Dimension(680, jTextArea.getPreferredSize().height * 2));
        jTextArea.setBackground(compilationErrorInfoPanel.getBackground());
        jTextArea.setFont(new Font("SansSerif", Font.PLAIN, 14));
        jTextArea.setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10, jTextArea.getBackground()));
        jTextArea.setMaximumSize(jTextArea.getPreferredSize());
        jTextArea.setMinimumSize(jTextArea.getPreferredSize());

        // The configured property must name a classpath resource holding the icon.
        JLabel errorLabel = new JLabel(new ImageIcon(getClass().getResource(Configuration.getProperties().getString("lanrafen.cancel.icon"))));
        compilationErrorInfoPanel.add(errorLabel);
        compilationErrorInfoPanel.add(jTextArea);
        // The extra 30 covers the 10-pixel top and bottom borders plus FlowLayout's default
        // 5-pixel vertical gap above and below the components.
        compilationErrorInfoPanel.setPreferredSize(new Dimension(800, jTextArea.getPreferredSize().height + 30));
        compilationErrorInfoPanel.setMaximumSize(compilationErrorInfoPanel.getPreferredSize());
        compilationErrorInfoPanel.setMinimumSize(compilationErrorInfoPanel.getPreferredSize());

        return compilationErrorInfoPanel;
    }
}
