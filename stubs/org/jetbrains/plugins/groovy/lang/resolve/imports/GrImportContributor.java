// Stand-in for the Groovy plugin's extension point (no registry serves the IDE).
package org.jetbrains.plugins.groovy.lang.resolve.imports;

import java.util.List;

import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;

public interface GrImportContributor {
    List<GroovyImport> getFileImports(GroovyFile groovyFile);
}
