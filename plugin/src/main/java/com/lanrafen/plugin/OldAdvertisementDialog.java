/*
 * Shows a small borderless, non-modal IntelliJ dialog that pairs a task label and an indeterminate
 * progress bar in the north panel with a 350x350 image, read from a configured resource path, in
 * the center panel. DialogWrapper calls both create methods during init(), so taskLabel has to be
 * set before init() runs. After that, the constructor disables and hides the built-in buttons,
 * leaving the dialog with no visible buttons.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jetbrains.annotations.Nullable;

public class OldAdvertisementDialog extends DialogWrapper {
    String taskLabel;

    protected OldAdvertisementDialog(@Nullable Project project, String taskLabel) {
        super(project, true);
        // This must come before init(), because init() builds the north panel, which reads
        // taskLabel.
        this.taskLabel = taskLabel;
        setModal(false);
        init();
        // 350x400 matches the 50-pixel-high north panel plus the 350-pixel-high center panel.
        setSize(350,400);
        myOKAction.setEnabled(false);
        myCancelAction.setEnabled(false);
        setUndecorated(true);
        // Hide the dialog's buttons through DialogWrapper's private fields
        try {
            // Each of these three blocks reads a private DialogWrapper field by name. If the field
            // is absent or has another type, the exception is swallowed and that block does
            // nothing, so the dialog still opens.
            Field myButtonsArray = DialogWrapper.class.getDeclaredField("myButtons");
            myButtonsArray.setAccessible(true);
            for (JButton jButton : (JButton[]) myButtonsArray.get(this))
                jButton.setVisible(false);
        } catch (Exception ignored) {}
        try {
            Field myOptionsButtonsList = DialogWrapper.class.getDeclaredField("myOptionsButtons");
            myOptionsButtonsList.setAccessible(true);
            for (JButton jButton : (List<JButton>) myOptionsButtonsList.get(this))
                jButton.setVisible(false);
        } catch (Exception ignored) {}
        try {
            Field myButtonMap = DialogWrapper.class.getDeclaredField("myButtonMap");
            myButtonMap.setAccessible(true);
            for (JButton jb : (Collection<JButton>) ((HashMap) myButtonMap.get(this)).values())
                jb.setVisible(false);
        } catch (Exception ignored) {}
    }

    @Nullable
    @Override
    protected JComponent createNorthPanel() {
        JPanel panel = new JPanel( new BorderLayout());
        JPanel innerPanel = new JPanel( new BorderLayout());
        panel.setPreferredSize(new Dimension(350, 50));
        JLabel titleLabel = new JLabel();
        titleLabel.setText( this.taskLabel );
        innerPanel.add( titleLabel, BorderLayout.NORTH);

        JProgressBar progressBar = new JProgressBar();
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        // Indeterminate mode animates without showing a value, so the 0 to 100 range set above is
        // never displayed.
        progressBar.setIndeterminate( true );
        innerPanel.add( progressBar, BorderLayout.CENTER);

        panel.add(innerPanel);
        return panel;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel( new BorderLayout());
        panel.setPreferredSize(new Dimension(350, 350));
        JLabel advertisementLabel = new JLabel();
        // The image is scaled to exactly 350x350 whatever its aspect ratio, and getResource
        // returns null when the configured path is not on the classpath.
        advertisementLabel.setIcon(new ImageIcon(
            new ImageIcon(OldAdvertisementDialog.class.getResource(Configuration.getProperties().getString("lanrafen.advertisement.icon"))).getImage().getScaledInstance(350, 350, java.awt.Image.SCALE_DEFAULT)));
        panel.add( advertisementLabel );
        return  panel;
    }

}
