// Stand-in for the Groovy plugin's StarImport (no registry serves the IDE).
package org.jetbrains.plugins.groovy.lang.resolve.imports;

public class StarImport extends GroovyImport {
    public StarImport(String packageFqn) {
        super(packageFqn + ".*");
    }
}
