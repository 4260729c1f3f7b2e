/* Stand-in host's launcher (stubs/intellij): starts the LanraFen plug-in on the IntelliJ Platform stand-in. */
package com.intellij.stubhost;

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.startup.StartupActionScriptManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads the plug-in's META-INF/plugin.xml, creates its application components, file editor providers and actions,
 * and opens projects over folders, each in one window: the actions as buttons, the project's files, the open
 * editors. Tests use loadPlugin/openProject (without a window), which are the same code main() runs.
 */
public final class Launcher {
    private static LoadedPlugin plugin;
    private static volatile boolean showWindows;
    private static final List<HostProject> WINDOWS = new CopyOnWriteArrayList<>();

    private Launcher() {
    }

    /** args[0]: the project folder. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: Launcher <project folder>");
            System.exit(2);
        }
        loadPlugin();
        openProject(new File(args[0]), true);
    }

    /** The plug-in (loaded once): after the startup actions recorded by the last run are done. */
    public static synchronized LoadedPlugin loadPlugin() throws IOException, JDOMException, ReflectiveOperationException {
        // Only one plug-in is loaded, from the first META-INF/plugin.xml found, while IntelliJ
        // loads every installed plug-in as well as its bundled ones.
        if (plugin == null) {
            StartupActionScriptManager.executeActionScript();
            plugin = new LoadedPlugin();
            ProjectManager.getInstance().setOpener(folder -> openProject(folder, showWindows).getProject());
        }
        return plugin;
    }

    /** Opens a project over the folder: creates its components and fires projectOpened; a window if asked. */
    public static HostProject openProject(File folder, boolean showWindow) {
        try {
            showWindows = showWindow;
            return new HostProject(loadPlugin(), folder, showWindow);
        } catch (IOException | JDOMException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot open " + folder + ": " + e, e);
        }
    }

    /** The plug-in as its plugin.xml describes it, with the instances the host made. */
    public static final class LoadedPlugin {
        private final ClassLoader loader;
        private final IdeaPluginDescriptorImpl descriptor;
        private final List<ApplicationComponent> applicationComponents = new ArrayList<>();
        private final List<String> projectComponentClasses = new ArrayList<>();
        private final Map<String, AnAction> actions = new LinkedHashMap<>();
        private final Map<String, String> actionTexts = new LinkedHashMap<>();

        private LoadedPlugin() throws IOException, JDOMException, ReflectiveOperationException {
            ClassLoader loader = Launcher.class.getClassLoader();
            URL xml = loader.getResource("META-INF/plugin.xml");
            if (xml == null) {
                // All jars of the plug-ins folder share this one loader, unlike IntelliJ, which
                // gives each plug-in its own class loader.
                loader = pluginsFolderLoader(loader);
                xml = loader.getResource("META-INF/plugin.xml");
            }
            if (xml == null) {
                throw new IOException("No META-INF/plugin.xml on the class path or in " + PathManager.getPluginsPath());
            }
            this.loader = loader;
            Element root;
            try (InputStream in = xml.openStream()) {
                root = new SAXBuilder().build(in).getRootElement();
            }
            descriptor = new IdeaPluginDescriptorImpl(root, loadedFrom(xml));
            PluginManager.register(descriptor);

            Map<String, Object> instances = new LinkedHashMap<>();
            for (Element c : children(root, "application-components", "component")) {
                // Components are made through their no-argument constructor only, while IntelliJ
                // can also pass other components to a component's constructor.
                Object component = create(c.getChildTextTrim("implementation-class"));
                instances.put(component.getClass().getName(), component);
                if (component instanceof ApplicationComponent a) {
                    applicationComponents.add(a);
                }
            }
            for (Element c : children(root, "project-components", "component")) {
                projectComponentClasses.add(c.getChildTextTrim("implementation-class"));
            }
            for (Object o : root.getChildren("extensions")) {
                Element ext = (Element) o;
                // Of all extensions, only com.intellij fileEditorProvider entries take effect,
                // whereas IntelliJ registers every extension that plugin.xml declares.
                if ("com.intellij".equals(ext.getAttributeValue("defaultExtensionNs"))) {
                    for (Object p : ext.getChildren("fileEditorProvider")) {
                        String name = ((Element) p).getAttributeValue("implementation");
                        Object provider = instances.containsKey(name) ? instances.get(name) : create(name);
                        FileEditorManager.registerProvider((FileEditorProvider) provider);
                    }
                }
            }
            Element actionsElement = root.getChild("actions");
            if (actionsElement != null) {
                collectActions(actionsElement);
            }
            for (ApplicationComponent a : applicationComponents) {
                a.initComponent();
            }
        }

        private void collectActions(Element parent) throws ReflectiveOperationException {
            for (Object o : parent.getChildren()) {
                Element e = (Element) o;
                // Groups serve only to reach the actions inside them. The group itself,
                // add-to-group and keyboard shortcuts are ignored, so no action is placed in an
                // IDE menu or toolbar as IntelliJ would place it.
                if (e.getName().equals("action")) {
                    String id = e.getAttributeValue("id");
                    actions.put(id, (AnAction) create(e.getAttributeValue("class")));
                    actionTexts.put(id, e.getAttributeValue("text") != null ? e.getAttributeValue("text") : id);
                } else if (e.getName().equals("group")) {
                    collectActions(e);
                }
            }
        }

        private Object create(String className) throws ReflectiveOperationException {
            return Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
        }

        public IdeaPluginDescriptorImpl getDescriptor() {
            return descriptor;
        }

        public List<ApplicationComponent> getApplicationComponents() {
            return Collections.unmodifiableList(applicationComponents);
        }

        /** The actions by id, in plugin.xml order (one instance each, shared by all projects). */
        public Map<String, AnAction> getActions() {
            return Collections.unmodifiableMap(actions);
        }

        public String getActionText(String id) {
            return actionTexts.get(id);
        }

        /** Ends the application: disposeComponent of the application components. */
        public void dispose() {
            for (ApplicationComponent a : applicationComponents) {
                a.disposeComponent();
            }
        }
    }

    /** One open project: its components, its actions, and its window if it has one. */
    public static final class HostProject {
        private final LoadedPlugin plugin;
        private final ProjectImpl project;
        private final List<Object> components = new ArrayList<>();
        private JFrame frame;
        private JTree tree;
        private JTabbedPane tabs;
        private final Map<VirtualFile, Component> tabOf = new LinkedHashMap<>();
        private boolean updatingTabs;
        private boolean closed;

        private HostProject(LoadedPlugin plugin, File folder, boolean showWindow) throws ReflectiveOperationException {
            this.plugin = plugin;
            this.project = new ProjectImpl(folder);
            if (showWindow) {
                project.getMessageBus().connect(project).subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new TabsUpdater());
                onEdt(this::buildWindow);
            }
            for (String name : plugin.projectComponentClasses) {
                Class<?> type = Class.forName(name, true, plugin.loader);
                Object component;
                try {
                    // Only a Project argument or none is supported, while IntelliJ also injects
                    // other components into a project component's constructor.
                    component = type.getDeclaredConstructor(Project.class).newInstance(project);
                } catch (NoSuchMethodException e) {
                    component = type.getDeclaredConstructor().newInstance();
                }
                project.addComponent(component);
                components.add(component);
            }
            for (Object c : components) {
                if (c instanceof ProjectComponent pc) {
                    pc.initComponent();
                }
            }
            for (Object c : components) {
                if (c instanceof ProjectComponent pc) {
                    pc.projectOpened();
                }
            }
            ProjectManager.getInstance().projectOpened(project);
        }

        public Project getProject() {
            return project;
        }

        public Map<String, AnAction> getActions() {
            return plugin.getActions();
        }

        public List<Object> getComponents() {
            return Collections.unmodifiableList(components);
        }

        /** The window, or null when the project was opened without one. */
        public JFrame getFrame() {
            return frame;
        }

        /** Runs the action on the event thread, as the IDE does, with the file as the selected VIRTUAL_FILE. */
        public void perform(String actionId, VirtualFile selected) {
            AnAction action = plugin.actions.get(actionId);
            if (action == null) {
                throw new IllegalArgumentException("No action " + actionId);
            }
            // The action's update is never called first, so an action that IntelliJ would disable
            // or hide still runs here.
            onEdt(() -> action.actionPerformed(new AnActionEvent(project, selected)));
        }

        /**
         * Closes the project unless a listener refuses (canCloseProject): projectClosing, projectClosed, the
         * components' projectClosed and disposeComponent, then the project is disposed and its editors closed.
         * Ends the host when it was the last window.
         */
        public boolean close() {
            boolean[] done = new boolean[1];
            onEdt(() -> done[0] = doClose());
            return done[0];
        }

        private boolean doClose() {
            if (closed) {
                return true;
            }
            FileDocumentManager.getInstance().saveAllDocuments();
            if (!ProjectManager.getInstance().closeProject(project)) {
                return false;
            }
            closed = true;
            for (Object c : components) {
                if (c instanceof ProjectComponent pc) {
                    pc.projectClosed();
                }
            }
            for (Object c : components) {
                if (c instanceof ProjectComponent pc) {
                    pc.disposeComponent();
                }
            }
            project.dispose();
            FileEditorManager editors = FileEditorManager.getInstance(project);
            for (VirtualFile f : editors.getOpenFiles()) {
                editors.closeFile(f);
            }
            if (frame != null) {
                frame.dispose();
                WINDOWS.remove(this);
                if (WINDOWS.isEmpty()) {
                    plugin.dispose();
                    // The process ends when the last window closes, unlike IntelliJ, which stays
                    // open on its welcome screen.
                    System.exit(0);
                }
            }
            return true;
        }

        private void buildWindow() {
            frame = new JFrame(project.getName() + " - " + project.getBasePath());
            JToolBar toolbar = new JToolBar();
            toolbar.setFloatable(false);
            for (String id : plugin.actions.keySet()) {
                JButton button = new JButton(plugin.getActionText(id));
                button.addActionListener(e -> {
                    // Toolbar buttons likewise skip update and stay enabled at all times, unlike
                    // IntelliJ toolbar buttons.
                    plugin.actions.get(id).actionPerformed(new AnActionEvent(project, selectedFile()));
                    refreshTree();
                });
                toolbar.add(button);
            }
            toolbar.addSeparator();
            JButton refresh = new JButton("Refresh");
            refresh.addActionListener(e -> refreshTree());
            toolbar.add(refresh);

            tree = new JTree(new DefaultTreeModel(node(project.getDir())));
            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    VirtualFile file = selectedFile();
                    if (e.getClickCount() == 2 && file != null && !file.isDirectory()) {
                        FileEditorManager.getInstance(project).openFile(file, true);
                    }
                }
            });
            tabs = new JTabbedPane();
            tabs.addChangeListener(e -> {
                if (!updatingTabs && tabs.getSelectedComponent() != null) {
                    fileOfTab(tabs.getSelectedComponent()).ifPresent(f -> FileEditorManager.getInstance(project).openFile(f, true));
                }
            });
            tabs.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int i = tabs.indexAtLocation(e.getX(), e.getY());
                    if (i >= 0 && !SwingUtilities.isLeftMouseButton(e)) {
                        fileOfTab(tabs.getComponentAt(i)).ifPresent(f -> FileEditorManager.getInstance(project).closeFile(f));
                    }
                }
            });
            tabs.setToolTipText("Right or middle click closes a tab");
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), tabs);
            split.setDividerLocation(300);
            frame.add(toolbar, BorderLayout.NORTH);
            frame.add(split, BorderLayout.CENTER);
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    doClose();
                }
            });
            frame.setSize(1200, 800);
            frame.setLocationByPlatform(true);
            WINDOWS.add(this);
            frame.setVisible(true);
        }

        private Optional<VirtualFile> fileOfTab(Component c) {
            return tabOf.entrySet().stream().filter(en -> en.getValue() == c).map(Map.Entry::getKey).findFirst();
        }

        /** The file of the tree's selected node (the VIRTUAL_FILE of the actions), or null. */
        private VirtualFile selectedFile() {
            TreePath path = tree.getSelectionPath();
            if (path == null) {
                return null;
            }
            File file = (File) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            return LocalFileSystem.getInstance().findFileByIoFile(file);
        }

        private static DefaultMutableTreeNode node(File file) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(file) {
                @Override
                public String toString() {
                    return file.getName();
                }
            };
            File[] children = file.listFiles();
            if (children != null) {
                Arrays.sort(children, (a, b) -> a.getName().compareTo(b.getName()));
                for (File c : children) {
                    node.add(node(c));
                }
            }
            return node;
        }

        /** Rebuilds the tree from the disk, keeping the expanded folders and the selection. */
        private void refreshTree() {
            if (tree == null) {
                return;
            }
            Set<File> expanded = new HashSet<>();
            for (int i = 0; i < tree.getRowCount(); i++) {
                if (tree.isExpanded(i)) {
                    expanded.add(fileAt(tree.getPathForRow(i)));
                }
            }
            VirtualFile selected = selectedFile();
            tree.setModel(new DefaultTreeModel(node(project.getDir())));
            for (int i = 0; i < tree.getRowCount(); i++) {
                if (expanded.contains(fileAt(tree.getPathForRow(i)))) {
                    tree.expandRow(i);
                }
            }
            if (selected != null) {
                select(selected.toFile());
            }
        }

        private static File fileAt(TreePath path) {
            return (File) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        }

        /** Selects (and shows) the file's node. */
        private void select(File file) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (var e = root.depthFirstEnumeration(); e.hasMoreElements(); ) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                if (n.getUserObject().equals(file)) {
                    TreePath path = new TreePath(n.getPath());
                    tree.setSelectionPath(path);
                    tree.scrollPathToVisible(path);
                    return;
                }
            }
        }

        /** Keeps the tabs in step with the project's editors (events come on the event thread). */
        private final class TabsUpdater implements FileEditorManagerListener {
            @Override
            public void fileOpened(FileEditorManager source, VirtualFile file) {
                FileEditor editor = source.getEditor(file);
                if (editor == null || tabs == null) {
                    return;
                }
                updatingTabs = true;
                try {
                    tabs.addTab(file.getName(), editor.getComponent());
                    tabOf.put(file, editor.getComponent());
                } finally {
                    updatingTabs = false;
                }
                refreshTree();
            }

            @Override
            public void fileClosed(FileEditorManager source, VirtualFile file) {
                Component c = tabOf.remove(file);
                if (c != null && tabs != null) {
                    updatingTabs = true;
                    try {
                        tabs.remove(c);
                    } finally {
                        updatingTabs = false;
                    }
                }
            }

            @Override
            public void selectionChanged(FileEditorManagerEvent event) {
                VirtualFile file = event.getNewFile();
                Component c = file == null ? null : tabOf.get(file);
                if (c != null && tabs != null) {
                    updatingTabs = true;
                    try {
                        tabs.setSelectedComponent(c);
                    } finally {
                        updatingTabs = false;
                    }
                    select(file.toFile());
                }
            }
        }
    }

    private static void onEdt(Runnable r) {
        ApplicationManager.getApplication().invokeAndWait(r, ModalityState.defaultModalityState());
    }

    /** Where plugin.xml was read from: the jar, or the class folder holding META-INF. */
    private static File loadedFrom(URL xml) throws IOException {
        if (xml.getProtocol().equals("jar")) {
            return new File(((JarURLConnection) xml.openConnection()).getJarFileURL().getPath());
        }
        try {
            return new File(xml.toURI()).getParentFile().getParentFile();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** A class loader over the plug-ins folder: its *.jar files and the lib/*.jar of its sub-folders. */
    private static ClassLoader pluginsFolderLoader(ClassLoader parent) throws IOException {
        List<URL> urls = new ArrayList<>();
        File[] entries = new File(PathManager.getPluginsPath()).listFiles();
        if (entries != null) {
            Arrays.sort(entries);
            for (File f : entries) {
                if (f.getName().endsWith(".jar")) {
                    urls.add(f.toURI().toURL());
                }
                File[] libs = new File(f, "lib").listFiles((d, n) -> n.endsWith(".jar"));
                if (libs != null) {
                    for (File lib : libs) {
                        urls.add(lib.toURI().toURL());
                    }
                }
            }
        }
        return new URLClassLoader(urls.toArray(new URL[0]), parent);
    }

    private static List<Element> children(Element root, String group, String name) {
        List<Element> result = new ArrayList<>();
        Element g = root.getChild(group);
        if (g != null) {
            for (Object o : g.getChildren(name)) {
                result.add((Element) o);
            }
        }
        return result;
    }
}
