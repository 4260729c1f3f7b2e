/*
 * Shows a borderless, non-modal advertisement dialog with a label at the top and either a static
 * image or a web page in the centre. The constructor sizes the dialog, disables OK and Cancel, and
 * uses reflection to hide DialogWrapper's own buttons. createCenterPanel picks static or HTML
 * content from the project's lanrafen.html.disable property. For the HTML view, the REST client's
 * JSESSIONID cookie is copied into a new default CookieManager so the WebView loads in that
 * session, and navigation to pricing URLs is sent to the system browser.
 */
package com.lanrafen.plugin.dialog;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.client.RestApiClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebView;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import org.apache.http.cookie.Cookie;
import org.jetbrains.annotations.Nullable;

public class AdvertisementDialog extends DialogWrapper {
    private String taskLabel;
    private Project project;

    public AdvertisementDialog(@Nullable Project project, String taskLabel) {
        super(project, true);
        this.project = project;
        this.taskLabel = taskLabel;
        setModal(false);
        // init() builds the north and centre panels through the overrides below, so project and
        // taskLabel must be assigned before it.
        init();
        setSize(600, 430);
        myOKAction.setEnabled(false);
        myCancelAction.setEnabled(false);
        setUndecorated(true);
        JRootPane rootPane = this.getRootPane();
        rootPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, rootPane.getBackground().darker()));
        /*Весь этот try-catch код необходим для того, чтобы скрыть те кнопки, которые имеются по умолчанию
        * в DialogWrapper и убрать тем самым рамку вокруг ACTION кнопки.
        * */

        // NOTE! by using reflections, your code may stop working if you upgrade the IDEA
        Field myButtonsArrayField;
        // Each reflective lookup is wrapped separately, so a missing or differently typed field
        // skips only that group of buttons.
        try {
            myButtonsArrayField = DialogWrapper.class.getDeclaredField("myButtons");
            myButtonsArrayField.setAccessible(true);
            for (JButton jButton : (JButton[]) myButtonsArrayField.get(this)) {
                jButton.setVisible(false);
            }
        } catch (Exception ignored) {
        }

        try {
            Field myOptionsButtonsListField = DialogWrapper.class.getDeclaredField("myOptionsButtons");
            myOptionsButtonsListField.setAccessible(true);
            for (JButton jButton : (List<JButton>) myOptionsButtonsListField.get(this)) {
                jButton.setVisible(false);
            }
        } catch (Exception ignored) {
        }

        try {
            Field myButtonMapField = DialogWrapper.class.getDeclaredField("myButtonMap");
            myButtonMapField.setAccessible(true);
            for (JButton jButton : ((HashMap<String, JButton>) myButtonMapField.get(this)).values()) {
                jButton.setVisible(false);
            }
        } catch (Exception ignored) {
        }
    }

    @Nullable
    @Override
    protected JComponent createNorthPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel infoPanel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(600, 40));

        JLabel label = new JLabel();
        label.setText(taskLabel);
        infoPanel.add(label, BorderLayout.NORTH);

        panel.add(infoPanel);
        return panel;
    }


    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(600, 400));

        // Boolean.valueOf returns false for null or for any value other than "true" (ignoring
        // case), so only that value selects the static image.
        boolean isHtmlDisabled = false;
        try {
            isHtmlDisabled = Boolean.valueOf(
                    LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.html.disable", project));
        } catch (Exception ignored) {
        }

        if (isHtmlDisabled) {
            panel.add(getStaticAdvertisementPanel());
        } else {
            panel.add(getHtmlAdvertisementPanel());
        }
        return panel;
    }

    private JComponent getStaticAdvertisementPanel() {
        JPanel panel = new JPanel();
        // The configured image is scaled to 600x400, the same size as the centre panel.
        JLabel jLabel = new JLabel(
                new ImageIcon((new ImageIcon(getClass().getResource(Configuration.getProperties().getString("lanrafen.advertisement.icon")))).getImage().getScaledInstance(600, 400, Image.SCALE_DEFAULT))
        );

        panel.add(jLabel);
        return panel;
    }

    private JComponent getHtmlAdvertisementPanel() {
        // The value starts empty, so if the store holds no JSESSIONID, an empty cookie is still
        // registered below.
        HttpCookie cookie = new HttpCookie("JSESSIONID", "");
        Collection<Cookie> cookies = RestApiClient.cookieStore.getCookies();

        // Only the first cookie named JSESSIONID is copied, with its version, domain and path.
        for (Cookie c : cookies) {
            if (c.getName().equals("JSESSIONID")) {
                cookie.setValue(c.getValue());
                cookie.setVersion(c.getVersion());
                cookie.setDomain(c.getDomain());
                cookie.setPath(c.getPath());
                break;
            }
        }
        final CookieManager cm = new CookieManager();
        // Replaces the JVM-wide default cookie handler, which the WebView uses for its requests;
        // the change also affects any other code in the process that relies on the default
        // handler.
        CookieHandler.setDefault(cm);
        // The cookie is registered under the URI given by the lanrafen.ru property.
        cm.getCookieStore().add(URI.create(Configuration.getProperties().getString("lanrafen.ru")), cookie);

        final JFXPanel jfxPanel = new JFXPanel();
        jfxPanel.setPreferredSize(new Dimension(600, 400));
        jfxPanel.setAutoscrolls(false);
        // Keeps the JavaFX runtime alive after the dialog's scene goes away, so later embedded
        // views can still start.
        Platform.setImplicitExit(false);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    WebView webView = new WebView();
                    webView.setPrefSize(600, 400);
                    webView.getEngine().setUserStyleSheetLocation(getClass().getResource("/style.css").toString());
                    webView.getEngine().load(Configuration.getProperties().getStringWithAppendedHost("lanrafen.advertisement.url"));
                    webView.getEngine().locationProperty().addListener(new ChangeListener<String>() {
                        @Override
                        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                            // When the WebView moves to a different URL containing "prices", it
                            // reloads the previous URL and opens the new one in the system
                            // browser. Both steps are deferred with runLater rather than run
                            // inside the listener callback.
                            if (!newValue.equals(oldValue) && newValue.contains("prices")) {
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.getEngine().load(oldValue);
                                        BrowserUtil.browse(newValue);
                                    }
                                });
                            }
                        }
                    });
                    jfxPanel.setScene(new Scene(webView));
                } catch (Throwable throwable) {
                    NotificationCenter.showErrorMessage("Ошибка во время загрузки html контента", throwable);
                }
            }
        });
        return jfxPanel;
    }


}
