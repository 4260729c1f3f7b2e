/*
 * Shows a task description read from a file. The HTML is rendered in a JavaFX WebView, or, when
 * the project's user properties turn HTML off or the content has no body tag, a Swing label shows
 * its text with the tags stripped. The file is read as UTF-8, and outside the Darcula theme its
 * dark-content body class is switched to light-content. A read or parse failure is logged and
 * leaves only the top spacer. Key and mouse listeners go on the panel and its direct children.
 */
package com.lanrafen.plugin.panel;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.FileIndexFacade;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.CharSequenceReader;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.NotificationCenter;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.io.IOException;
import java.util.Scanner;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebView;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoPanel extends JPanel {

    private static final Logger logger = LoggerFactory.getLogger(InfoPanel.class);

    public InfoPanel(KeyAdapter keyAdapter, MouseAdapter mouseAdapter, VirtualFile virtualFile, Project project) {

        // A null file returns before any layout is set, leaving an empty panel with no listeners.
        if (virtualFile == null) return;

        setAutoscrolls(true);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(Box.createVerticalStrut(10));
        try {
            final String questHtml = getQuestHtmlByVF(project, virtualFile);
            // Boolean.valueOf is false for null or any text other than "true" in any case, so a
            // missing property keeps HTML on. The "<body" test is case-sensitive.
            if (Boolean.valueOf(LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.html.disable", project)) || !questHtml.contains("<body")) {
                add(getJLabelWithoutHtml(questHtml));
            } else {
                add(getInfoInnerPanel(questHtml));
            }
        } catch (Exception exp) {
            logger.warn("Ошибка получения доступа к файлу " + virtualFile.getPath());
        }

        //attach listeners to all ui component
        Component [] components = getComponents();
        for (Component component : components) {
            if (keyAdapter != null)     component.addKeyListener(keyAdapter);
            if (mouseAdapter != null)   component.addMouseListener(mouseAdapter);
        }
        //attach listener to top-level panel
        if (keyAdapter != null)     addKeyListener(keyAdapter);
        if (mouseAdapter != null)   addMouseListener(mouseAdapter);
    }

    private JComponent getInfoInnerPanel(final String questHtml) {

        // Constructing a JFXPanel starts the JavaFX runtime, which Platform.runLater needs, so it
        // is created first.
        final JFXPanel jfxPanel = new JFXPanel();
        jfxPanel.setBackground(Color.RED);

        // The WebView is built on the JavaFX thread, so the panel is returned at once and gets its
        // scene later, when this runs.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    WebView webView = new WebView();
                    webView.getEngine().setUserStyleSheetLocation(getClass().getResource("/style.css").toString());
                    webView.setMinSize(100, 100);
                    webView.getEngine().loadContent(questHtml);

                    StackPane stackPane = new StackPane();
                    stackPane.getChildren().add(webView);
                    jfxPanel.setScene(new Scene(stackPane));
                } catch (Throwable th) {
                    String message = "Ошибка во время загрузки html контента.";
                    logger.error(message, th);
                    NotificationCenter.showErrorMessage(message, "Ошибка");
                }
            }
        });

        // Keeps the JavaFX runtime alive after its last content closes, so later panels can still
        // use runLater.
        Platform.setImplicitExit(false);

        return jfxPanel;
    }

    private JLabel getJLabelWithoutHtml(String questHtml) throws IOException {
        ParserDelegator parserDelegator = new ParserDelegator();
        final StringBuilder questText = new StringBuilder();
        questText.append("<html>");
        HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
            public void handleText(char[] data, int pos) {
                // Text is escaped so that characters such as < and & from the source show
                // literally inside the label's HTML.
                questText.append(StringEscapeUtils.escapeHtml(new String(data)));
            }

            public void handleEndTag(HTML.Tag t, int pos) {
                // End tags that break flow, such as paragraphs, become <br>, which keeps the block
                // breaks. Inline tags are dropped.
                if (t.breaksFlow()) questText.append("<br>");
            }
        };
        // Parsing starts at the body tag, so head text such as a title is never passed to
        // handleText.
        String body = questHtml.contains("<body") ? questHtml.substring(questHtml.indexOf("<body")) : questHtml;
        parserDelegator.parse(new CharSequenceReader(body), callback, false);
        questText.append("</html>");
        questHtml = questText.toString();

        JLabel label = new JLabel(questHtml);
        label.setBorder(JBUI.Borders.empty(0, 20));
        // Sized to its own text and border; the panel itself holds only the spacer at this point.
        label.setPreferredSize(label.getPreferredSize());

        return label;
    }

    private String getQuestHtmlByVF(Project project, VirtualFile virtualFile) throws IOException {
        StringBuilder questHtml = new StringBuilder();
        // Each line is appended with its line break, so words at line ends and preformatted text
        // stay apart.
        Scanner scanner = new Scanner(virtualFile.getInputStream(), "UTF-8").useDelimiter("\n");
        while (scanner.hasNext()) questHtml.append(scanner.nextLine()).append("\n");
        scanner.close();

        String questContent = questHtml.toString();

        // The theme swap runs only outside Darcula, and it matches the class prefix:
        // class="dark-content x" becomes class="light-content x", at every occurrence.
        if (!UIUtil.isUnderDarcula()) {
            String bodyDark = "<body class=\"dark-content";
            String bodyLight = "<body class=\"light-content";

            if (questContent.contains(bodyDark)) {
                questContent = questContent.replace(bodyDark, bodyLight);
            }
        }

        // The module is looked up only for the log line. When the file belongs to no module, the
        // file itself is logged instead.
        Module currentModule = FileIndexFacade.getInstance(project).getModuleForFile(virtualFile);
        logger.info("Создана панель для квеста " + (currentModule != null ? currentModule.getName() : virtualFile.toString()));
        return questContent;
    }

}
