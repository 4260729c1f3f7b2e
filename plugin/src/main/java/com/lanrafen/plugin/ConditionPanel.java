/*
 * Shows a task's condition page inside a Swing panel by embedding a JavaFX WebView. The static
 * taskKey must be set before construction. The constructor adds a spacer and a JFXPanel whose
 * scene is built later on the JavaFX application thread, where the page URL is formed from the key
 * and the current theme.
 */
package com.lanrafen.plugin;

import com.intellij.util.ui.UIUtil;

import java.awt.Color;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebView;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConditionPanel extends JPanel {
    /**
     * Package-private and read once per construction; a null value yields an empty panel.
     */
    static String taskKey;

    ConditionPanel() {
        if (taskKey == null) {
            return;
        }

        this.setAutoscrolls(true);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(Box.createVerticalStrut(10));
        this.add(getConditionInnerPanel(taskKey));

    }

    private JComponent getConditionInnerPanel(String taskKey) {
        JFXPanel jfxPanel = new JFXPanel();
        jfxPanel.setBackground(Color.RED);
        // The WebView is created on the JavaFX thread, so the scene is built asynchronously and
        // the returned JFXPanel stays blank until this runs.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    WebView webView = new WebView();
                    // The task key is substituted into the configured URL template, which has the
                    // host prepended.
                    StringBuilder conditionUrl = new StringBuilder(String.format(Configuration.getProperties().getStringWithAppendedHost("lanrafen.task.condition.url"), taskKey));
                    webView.getEngine().setUserStyleSheetLocation(getClass().getResource("/style.css").toString());
                    webView.setMinSize(100, 100);

                    // Outside the Darcula theme a light-mode query parameter is appended; under
                    // Darcula the URL is used unchanged.
                    if (!UIUtil.isUnderDarcula()) {
                        conditionUrl.append("?daynight=light");
                    }

                    webView.getEngine().load(conditionUrl.toString());
                    StackPane stackPane = new StackPane();
                    stackPane.getChildren().add(webView);

                    jfxPanel.setScene(new Scene(stackPane));
                    jfxPanel.setBackground(Color.MAGENTA);
                } catch (Throwable throwable) {
                    NotificationCenter.showErrorMessage("Ошибка во время загрузки html контента", throwable);
                }
            }
        });
        // Keeps the JavaFX runtime alive after its last window closes, so later embedded views can
        // still start.
        Platform.setImplicitExit(false);
        return jfxPanel;
    }
}
