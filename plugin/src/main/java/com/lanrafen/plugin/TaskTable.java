/*
 * Sets up a task list table with 64-pixel rows, one selectable at a time, and a renderer for each
 * shown column. Column 0 turns an integer type id into an icon, column 1 turns an integer id into
 * one of eight portrait icons, and column 4 shows a coin count next to an icon. String-class
 * columns get a stacked title, notice and description panel, which also reads model columns 5 and
 * 6, so the model needs at least seven columns. Icons are loaded once into static fields and
 * shared by every renderer.
 */
package com.lanrafen.plugin;

import com.intellij.ui.table.JBTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TaskTable extends JBTable {

    /**
     * Columns 0, 1, 2 and 4 get equal preferred, minimum and maximum widths, which locks them at
     * 80, 80, 100 and 130 pixels. The other columns keep default limits and take up any change in
     * width. A model with fewer than five columns makes getColumn throw.
     */
    TaskTable(TableModel model){
        super(model);
        this.setRowHeight(64);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setRowSelectionAllowed(true);


        this.getColumnModel().getColumn(0).setCellRenderer(new TypeCellRenderer());
        this.getColumnModel().getColumn(0).setPreferredWidth(80);
        this.getColumnModel().getColumn(0).setMinWidth(80);
        this.getColumnModel().getColumn(0).setMaxWidth(80);

        this.getColumnModel().getColumn(1).setCellRenderer(new TeacherCellRenderer());
        this.getColumnModel().getColumn(1).setPreferredWidth(80);
        this.getColumnModel().getColumn(1).setMinWidth(80);
        this.getColumnModel().getColumn(1).setMaxWidth(80);

        this.getColumnModel().getColumn(2).setCellRenderer(new DefaultTableCellRenderer());
        this.getColumnModel().getColumn(2).setPreferredWidth(100);
        this.getColumnModel().getColumn(2).setMaxWidth(100);
        this.getColumnModel().getColumn(2).setMinWidth(100);


        // Covers every column that has no renderer of its own and whose model reports String as
        // its class. The column-specific renderers set above take precedence.
        this.setDefaultRenderer(String.class, new DescriptionCellRenderer());

        this.getColumnModel().getColumn(4).setCellRenderer(new RewardCellRenderer());
        this.getColumnModel().getColumn(4).setPreferredWidth(130);
        this.getColumnModel().getColumn(4).setMaxWidth(130);
        this.getColumnModel().getColumn(4).setMinWidth(130);
    }

    public class TypeCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {

            // The superclass applies selection colors and sets the value's text. The text is then
            // cleared so only the icon shows, and the cast on the next line needs an Integer, so a
            // null value throws NullPointerException.
            JLabel label = (JLabel) super.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, column);

            label.setText(null);
            Icon icon = getTaskTypeIconById((int)value);
            label.setIcon(icon);

            return label;
        }

        /**
         * Only ids 2, 3 and 4 have icons. Any other id, including 0 and 1, yields null and leaves
         * the cell blank.
         */
        public Icon getTaskTypeIconById(int taskTypeId) {
            switch (taskTypeId) {
                case 2:
                    return iconPracticTask;
                case 3:
                    return iconHomeTask;
                case 4:
                    return iconBonusTask;
                default:
                    return null;
            }
        }
    }
    public class TeacherCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {

            JLabel label = (JLabel) super.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, column);
            label.setText(null);

            Icon icon = getTaskTeacherIconById((int) value);
            label.setIcon(icon);
            return label;
        }

        /**
         * Ids 1 through 8 each select one static icon. 0 or any id outside that range yields null,
         * which leaves an empty cell.
         */
        public Icon getTaskTeacherIconById(int teacherId) {
            switch (teacherId) {
                case 0:
                    return null;
                case 1:
                    return iconProfessorTeacher;
                case 2:
                    return iconLeelaTeacher;
                case 3:
                    return iconBenderTeacher;
                case 4:
                    return iconHermesTeacher;
                case 5:
                    return iconZoidbergTeacher;
                case 6:
                    return iconFryTeacher;
                case 7:
                    return iconZappTeacher;
                case 8:
                    return iconAmyTeacher;
                default:
                    return null;
            }
        }
    }
    public class DescriptionCellRenderer extends JPanel implements TableCellRenderer {

        private Font font = new Font("Verdana", Font.BOLD, 12);

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {

            // One panel instance paints every String cell, so its children are removed first.
            // Without this, labels from earlier rows would pile up.
            setLayout(new BorderLayout());
            removeAll();

            String description = value.toString();
            String title = table.getModel().getValueAt(row, 5).toString();

            JLabel titleLabel = new JLabel(title);
            titleLabel.setPreferredSize(new Dimension(500,16));
            titleLabel.setFont(font);
            this.add(titleLabel, BorderLayout.NORTH);

            JLabel subscriptionLabel = new JLabel("(задача доступна только по подписке)");
            subscriptionLabel.setPreferredSize(new Dimension(500,16));
            subscriptionLabel.setFont(font);
            subscriptionLabel.setForeground(Color.RED);

            // Column 6 must hold a Boolean; a null flag fails on unboxing in the if. The red
            // notice is built on every call but added only when the flag is true.
            Boolean isRestricted = (Boolean)table.getModel().getValueAt(row, 6);
            if(isRestricted) this.add(subscriptionLabel, BorderLayout.CENTER);

            JTextArea descriptionLabel = new JTextArea(description);
            // The heights keep the stack at 62 pixels inside the 64-pixel row: 16 title + 46 body,
            // or 16 title + 16 notice + 30 body.
            descriptionLabel.setPreferredSize(new Dimension(500,isRestricted ? 30 : 46));

            descriptionLabel.setLineWrap(true); // enable line wrap
            descriptionLabel.setWrapStyleWord(true); // enable word wrap
            descriptionLabel.setOpaque(true); // paint background

            this.add(descriptionLabel, BorderLayout.SOUTH);

            this.setToolTipText(value.toString());

            // Each child gets colors as well as the panel, because the children are new on each
            // call and the opaque text area paints its own background. The notice keeps its red
            // foreground in both branches.
            if (isSelected) {
                this.setForeground(table.getSelectionForeground());
                this.setBackground(table.getSelectionBackground());

                subscriptionLabel.setBackground(table.getSelectionBackground());

                titleLabel.setForeground(table.getSelectionForeground());
                titleLabel.setBackground(table.getSelectionBackground());

                descriptionLabel.setForeground(table.getSelectionForeground());
                descriptionLabel.setBackground(table.getSelectionBackground());
            } else {
                this.setForeground(table.getForeground());
                this.setBackground(table.getBackground());

                subscriptionLabel.setBackground(table.getBackground());

                titleLabel.setForeground(table.getForeground());
                titleLabel.setBackground(table.getBackground());

                descriptionLabel.setForeground(table.getForeground());
                descriptionLabel.setBackground(table.getBackground());
            }

            return this;
        }
    }

    public class RewardCellRenderer extends DefaultTableCellRenderer {

        private Font font = new Font("Verdana", Font.BOLD, 16);

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {

            JLabel label = (JLabel) super.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, column);

            // The model must hold an Integer here. A value of 5 shows as " x 5" beside the icon,
            // and null shows as " x null".
            Integer coins = (Integer) value;
            label.setText(" x "+ coins);
            label.setIcon(iconDarkMatter);
            label.setFont(font);

            return label;
        }
    }


    /**
     * The leading slash resolves the path from the classpath root through LanraFenTaskChooser's
     * class. A missing resource gives null, which setIcon accepts, so the cell just has no icon.
     */
    public static Icon getIconByPath(String path){
        URL imgURL = LanraFenTaskChooser.class.getResource(path);

        return imgURL != null ? new ImageIcon(imgURL) : null;
    }

    /**
     * These run once at class initialization, before any table is built. Each field stays null if
     * its image is absent.
     */
    private static Icon iconPracticTask = getIconByPath("/icons/java-task.png");
    private static Icon iconHomeTask = getIconByPath("/icons/intellij_idea.png");
    private static Icon iconBonusTask = getIconByPath("/icons/hard-task.png");

    private static Icon iconProfessorTeacher = getIconByPath("/icons/professor.png");
    private static Icon iconLeelaTeacher = getIconByPath("/icons/leela.png");
    private static Icon iconBenderTeacher = getIconByPath("/icons/bender.png");
    private static Icon iconHermesTeacher = getIconByPath("/icons/hermes.png");
    private static Icon iconZoidbergTeacher = getIconByPath("/icons/zoidberg.png");
    private static Icon iconFryTeacher = getIconByPath("/icons/fry.png");
    private static Icon iconZappTeacher = getIconByPath("/icons/zapp.png");
    private static Icon iconAmyTeacher = getIconByPath("/icons/amy.png");
    private static Icon iconDarkMatter = getIconByPath("/icons/dark-matter.png");

}
