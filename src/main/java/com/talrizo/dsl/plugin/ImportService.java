/*
 * Finds the project's GDSL script through the file-type index and keeps the first one found for
 * later calls from ImportContributor.
 */
package com.talrizo.dsl.plugin;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Iterator;

import org.jetbrains.plugins.groovy.GdslFileType;

/**
 * Project service that locates the project's GDSL script
 */
public class ImportService {
    private Logger log = Logger.getInstance(ImportService.class);
    private Project project;
    private VirtualFile gdslPath;

    public ImportService(Project project) {
        log.warn("service constr");
        this.project = project;
    }

    public VirtualFile getGdslScriptPath() {
        if (gdslPath != null) {
            return gdslPath;
        }
        GlobalSearchScope globalSearchScope = GlobalSearchScope.projectScope(project);
        Iterator<VirtualFile> iterator = FileTypeIndex.getFiles(GdslFileType.INSTANCE, globalSearchScope).iterator();
        // Only a found file is kept; a null result is not stored, so the index is searched again
        // on the next call.
        return gdslPath = iterator.hasNext() ? iterator.next() : null;
    }
}
