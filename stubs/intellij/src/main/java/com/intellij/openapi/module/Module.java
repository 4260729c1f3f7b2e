/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.LibraryTable;

import java.io.File;

/** A module is a top-level directory of the project folder; its libraries are kept in memory. */
public class Module {
    private final Project project;
    private final File dir;
    private final LibraryTable libraryTable = new LibraryTable();

    Module(Project project, File dir) {
        this.project = project;
        this.dir = dir;
    }

    public String getName() {
        return dir.getName();
    }

    public Project getProject() {
        return project;
    }

    /** Host side: the module's folder. */
    public File getDir() {
        return dir;
    }

    /** Host side: the module's library table (ModifiableRootModel gives the same table). */
    public LibraryTable getLibraryTable() {
        return libraryTable;
    }

    @Override
    public String toString() {
        return "Module '" + getName() + "'";
    }
}
