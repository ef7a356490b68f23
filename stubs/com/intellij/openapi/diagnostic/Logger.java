// Stand-in for IntelliJ IDEA's Logger (no registry serves the IDE): writes warnings to standard error.
package com.intellij.openapi.diagnostic;

public class Logger {
    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getInstance(Class<?> type) {
        return new Logger(type.getName());
    }

    public void warn(String message) {
        System.err.println("WARN " + name + " - " + message);
    }
}
