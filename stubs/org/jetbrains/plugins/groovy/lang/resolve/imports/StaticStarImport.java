// Stand-in for the Groovy plugin's StaticStarImport (no registry serves the IDE).
package org.jetbrains.plugins.groovy.lang.resolve.imports;

public class StaticStarImport extends GroovyImport {
    public StaticStarImport(String classFqn) {
        super("static " + classFqn + ".*");
    }
}
