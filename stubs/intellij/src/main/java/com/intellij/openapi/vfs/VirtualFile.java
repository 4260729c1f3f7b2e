/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.vfs;

import com.intellij.openapi.editor.EditorFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/** A file of the local disk; there is no cache, every call reads or writes the disk. Equal by path. */
public class VirtualFile {
    private final File file;
    /**
     * The charset starts as UTF-8 for every file and changes only through setCharset, unlike
     * IntelliJ, which takes it from the content and the encoding settings.
     */
    private Charset charset = StandardCharsets.UTF_8;

    VirtualFile(File file) {
        this.file = file.getAbsoluteFile().toPath().normalize().toFile();
    }

    public String getPath() {
        return file.getPath().replace(File.separatorChar, '/');
    }

    public String getName() {
        return file.getName();
    }

    public String getPresentableName() {
        return getName();
    }

    public VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new VirtualFile(parent);
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public VirtualFile[] getChildren() {
        File[] files = file.listFiles();
        if (files == null) {
            return new VirtualFile[0];
        }
        Arrays.sort(files, Comparator.comparing(File::getName));
        return Arrays.stream(files).map(VirtualFile::new).toArray(VirtualFile[]::new);
    }

    public VirtualFile findChild(String name) {
        File child = new File(file, name);
        return child.exists() ? new VirtualFile(child) : null;
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    /**
     * This writes straight to the disk with no check for a write action, which IntelliJ requires
     * for this and the other calls here that change files.
     */
    public OutputStream getOutputStream(Object requestor) throws IOException {
        return new FileOutputStream(file) {
            @Override
            public void close() throws IOException {
                super.close();
                EditorFactory.getInstance().fileWritten(VirtualFile.this);
            }
        };
    }

    public byte[] contentsToByteArray() throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public void setBinaryContent(byte[] content) throws IOException {
        Files.write(file.toPath(), content);
        EditorFactory.getInstance().fileWritten(this);
    }

    public VirtualFile createChildData(Object requestor, String name) throws IOException {
        File child = new File(file, name);
        if (!child.createNewFile()) {
            throw new IOException("File already exists or cannot be created: " + child);
        }
        return new VirtualFile(child);
    }

    public VirtualFile findOrCreateChildData(Object requestor, String name) throws IOException {
        VirtualFile child = findChild(name);
        return child != null ? child : createChildData(requestor, name);
    }

    public VirtualFile createChildDirectory(Object requestor, String name) throws IOException {
        File child = new File(file, name);
        if (!child.mkdir()) {
            throw new IOException("Directory already exists or cannot be created: " + child);
        }
        return new VirtualFile(child);
    }

    public void delete(Object requestor) throws IOException {
        delete(file);
    }

    private static void delete(File f) throws IOException {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        Files.deleteIfExists(f.toPath());
    }

    public Charset getCharset() {
        return charset;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public void refresh(boolean asynchronous, boolean recursive) {
        // Nothing is cached: every call already sees the disk.
    }

    /** Host side: the java.io.File behind this file. */
    public File toFile() {
        return file;
    }

    @Override
    public boolean equals(Object o) {
        // Each lookup makes a new instance, so identity comparison fails here even for one path,
        // unlike IntelliJ, which keeps one instance per file.
        return o instanceof VirtualFile v && v.file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return "file://" + getPath();
    }
}
