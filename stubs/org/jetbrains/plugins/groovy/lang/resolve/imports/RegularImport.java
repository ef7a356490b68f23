// Stand-in for the Groovy plugin's RegularImport (no registry serves the IDE).
package org.jetbrains.plugins.groovy.lang.resolve.imports;

public class RegularImport extends GroovyImport {
    public RegularImport(String classFqn) {
        super(classFqn);
    }
}
