// Stand-in for the Groovy plugin's StaticImport (no registry serves the IDE).
package org.jetbrains.plugins.groovy.lang.resolve.imports;

public class StaticImport extends GroovyImport {
    public StaticImport(String classFqn, String memberName) {
        super("static " + classFqn + "." + memberName);
    }
}
