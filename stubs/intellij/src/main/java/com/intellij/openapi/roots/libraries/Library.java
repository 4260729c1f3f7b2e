/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

/** A library is a jar folder its module lists. */
public class Library {
    private final String name;
    private final List<VirtualFile> jarDirectories = new ArrayList<>();

    Library(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Host side: the jar folders of this library. */
    public synchronized List<VirtualFile> getJarDirectories() {
        return new ArrayList<>(jarDirectories);
    }

    public ModifiableModel getModifiableModel() {
        return new ModifiableModel();
    }

    public class ModifiableModel {
        private final List<VirtualFile> added = new ArrayList<>();

        public void addJarDirectory(VirtualFile dir, boolean recursive) {
            added.add(dir);
        }

        public void commit() {
            synchronized (Library.this) {
                jarDirectories.addAll(added);
            }
        }
    }
}
