// Stand-in for the Groovy plugin's GroovyFile (no registry serves the IDE): a file of a project.
package org.jetbrains.plugins.groovy.lang.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class GroovyFile {
    private final Project project;
    private final VirtualFile virtualFile;

    public GroovyFile(Project project, VirtualFile virtualFile) {
        this.project = project;
        this.virtualFile = virtualFile;
    }

    public GroovyFile getOriginalFile() {
        return this;
    }

    public VirtualFile getVirtualFile() {
        return virtualFile;
    }

    public Project getProject() {
        return project;
    }

    public String getName() {
        return virtualFile.getName();
    }
}
