// Stand-in for the Groovy plugin's GroovyImport (no registry serves the IDE): prints as its statement.
package org.jetbrains.plugins.groovy.lang.resolve.imports;

public abstract class GroovyImport {
    private final String statement;

    protected GroovyImport(String statement) {
        this.statement = statement;
    }

    @Override
    public String toString() {
        return "import " + statement;
    }
}
