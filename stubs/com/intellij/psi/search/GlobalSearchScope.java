// Stand-in for IntelliJ IDEA's GlobalSearchScope (no registry serves the IDE): a project's folder.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

import java.nio.file.Path;

public class GlobalSearchScope {
    final Path folder;

    private GlobalSearchScope(Path folder) {
        this.folder = folder;
    }

    public static GlobalSearchScope projectScope(Project project) {
        return new GlobalSearchScope(Path.of(project.getBasePath()));
    }
}
