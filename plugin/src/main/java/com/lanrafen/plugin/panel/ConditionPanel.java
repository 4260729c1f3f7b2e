/*
 * Shows a task's condition page inside a Swing panel by embedding a JavaFX WebView. The task key
 * comes from the static taskKey, which must be set before construction. The page is fetched
 * through the plugin's REST client and rendered on the JavaFX application thread, so the
 * constructor returns before any content appears. Link clicks reload the condition, and web links
 * open in the system browser.
 */
package com.lanrafen.plugin.panel;

import com.intellij.ide.BrowserUtil;
import com.intellij.util.ui.UIUtil;
import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.client.RestApiClientFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.io.InputStream;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConditionPanel extends JPanel {

    private static final Logger logger = LoggerFactory.getLogger(ConditionPanel.class);

    /**
     * Shared by all instances; when null the constructor returns early and leaves an empty panel.
     */
    public static String taskKey;

    public ConditionPanel(KeyAdapter keyAdapter, MouseAdapter mouseAdapter) {
        if (taskKey == null) return;

        setAutoscrolls(true);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(Box.createVerticalStrut(10));
        add(getConditionInnerPanel(taskKey));

        // передаём слушатели клавиатуры и мыши дочерним компонентам и самой панели
        for (Component component : getComponents()) {
            if (keyAdapter != null) component.addKeyListener(keyAdapter);
            if (mouseAdapter != null) component.addMouseListener(mouseAdapter);
        }
        if (keyAdapter != null) addKeyListener(keyAdapter);
        if (mouseAdapter != null) addMouseListener(mouseAdapter);
    }

    private JComponent getConditionInnerPanel(String taskKey) {
        //Create JFXPanel, this will also invoke JavaFx initialization.
        JFXPanel jfxPanel = new JFXPanel();
        jfxPanel.setBackground(Color.RED);

        // The body runs later on the JavaFX thread, after this method has returned the still-empty
        // panel. Any failure is logged and reported by notification, and the panel is left without
        // a scene.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    WebView webView = new WebView();

                    // String.format fills the configured template with the task key, so the
                    // property value needs a matching placeholder.
                    String conditionUrl = String.format(
                            Configuration.getProperties().getStringWithAppendedHost("lanrafen.task.condition.url"),
                            taskKey
                    );
                    StringBuilder conditionUrlBuilder = new StringBuilder(conditionUrl);
                    //set the style
                    webView.getEngine().setUserStyleSheetLocation(getClass().getResource("/style.css").toString());
                    webView.setMinSize(100, 100);
                    // The light flag is appended after "?", so the formatted address must not
                    // already carry a query; under the dark theme nothing is appended.
                    if (!UIUtil.isUnderDarcula()) {
                        conditionUrlBuilder.append("?daynight=light");
                    }

                    String conditionHtml;
                    // The HTML is downloaded and decoded as UTF-8 up front, then shown with
                    // loadContent rather than by navigation; try-with-resources closes the stream.
                    try (InputStream conditionInput = RestApiClientFactory.CLIENT.getWebResourceAsStream(conditionUrlBuilder.toString())) {
                        conditionHtml = IOUtils.toString(conditionInput, "UTF-8");
                    }
                    webView.getEngine().loadContent(conditionHtml);
                    // при переходе по ссылке возвращаем условие и открываем внешние ссылки в браузере
                    webView.getEngine().locationProperty().addListener(new ChangeListener<String>() {
                        @Override
                        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                            WebEngine engine = webView.getEngine();
                            engine.loadContent(conditionHtml);

                            if (newValue.startsWith("https:") || newValue.startsWith("http:")) {
                                BrowserUtil.browse(newValue);
                            }
                        }
                    });

                    StackPane stackPane = new StackPane();
                    stackPane.getChildren().add(webView);

                    jfxPanel.setScene(new Scene(stackPane));
                    jfxPanel.setBackground(Color.MAGENTA);
                } catch (Throwable e) {
                    String message = "Ошибка во время загрузки html контента.";
                    logger.error(message, e);
                    NotificationCenter.showErrorMessage(message, "Ошибка");
                }
            }
        });

        // Keeps the JavaFX runtime alive after its last window closes, so later JFXPanels can
        // still be created; once the runtime exits it cannot be restarted.
        Platform.setImplicitExit(false);

        return jfxPanel;
    }
}
