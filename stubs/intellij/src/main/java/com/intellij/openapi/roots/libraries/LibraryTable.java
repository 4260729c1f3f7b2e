/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.roots.libraries;

import java.util.ArrayList;
import java.util.List;

public class LibraryTable {
    private final List<Library> libraries = new ArrayList<>();

    public synchronized Library getLibraryByName(String name) {
        for (Library l : libraries) {
            if (l.getName().equals(name)) {
                return l;
            }
        }
        return null;
    }

    public synchronized void removeLibrary(Library library) {
        libraries.remove(library);
    }

    public synchronized Library createLibrary(String name) {
        Library library = new Library(name);
        libraries.add(library);
        return library;
    }

    /** Host side: the libraries of the table. */
    public synchronized Library[] getLibraries() {
        return libraries.toArray(new Library[0]);
    }
}
