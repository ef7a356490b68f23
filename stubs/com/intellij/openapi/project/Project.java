// Stand-in for IntelliJ IDEA's Project (no registry serves the IDE): a project folder and the
// services that META-INF/plugin.xml registers as projectService, each made once.
package com.intellij.openapi.project;

import host.Main;

import java.util.HashMap;
import java.util.Map;

public class Project {
    private final String basePath;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public Project(String basePath) {
        this.basePath = basePath;
    }

    public String getBasePath() {
        return basePath;
    }

    public synchronized <T> T getService(Class<T> serviceClass) {
        try {
            if (!services.containsKey(serviceClass) && Main.registered("projectService", "serviceImplementation").contains(serviceClass.getName())) {
                services.put(serviceClass, serviceClass.getConstructor(Project.class).newInstance(this));
            }
            return serviceClass.cast(services.get(serviceClass));
        }
        catch (Exception e) {
            throw new IllegalStateException("can't make service " + serviceClass.getName(), e);
        }
    }
}
