// Stand-in for IntelliJ IDEA's start (no registry serves the IDE): opens a project folder, makes the
// extensions that META-INF/plugin.xml registers and prints what they give for each file.
// Usage: java -cp target/classes host.Main <project folder> <file relative to it>...
package host;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;
import org.jetbrains.plugins.groovy.lang.resolve.ExpectedPackageNameProvider;
import org.jetbrains.plugins.groovy.lang.resolve.imports.GrImportContributor;
import org.w3c.dom.Element;

public class Main {
    public static void main(String[] args) throws Exception {
        var folder = Path.of(args[0]).toAbsolutePath().normalize();
        var project = new Project(folder.toString());
        var providers = extensions("expectedPackageNameProvider", ExpectedPackageNameProvider.class);
        var contributors = extensions("importContributor", GrImportContributor.class);
        for (var i = 1; i < args.length; i++) {
            var file = new GroovyFile(project, new VirtualFile(folder.resolve(args[i])));
            System.out.println(file.getName());
            for (var provider : providers) {
                System.out.println("  package: " + provider.inferPackageName(file));
            }
            for (var contributor : contributors) {
                for (var groovyImport : contributor.getFileImports(file)) {
                    System.out.println("  " + groovyImport);
                }
            }
        }
    }

    /** The attribute's value on each element of this tag in META-INF/plugin.xml. */
    public static List<String> registered(String tag, String attribute) throws Exception {
        try (var xml = Main.class.getResourceAsStream("/META-INF/plugin.xml")) {
            var elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName(tag);
            var values = new ArrayList<String>();
            for (var i = 0; i < elements.getLength(); i++) {
                values.add(((Element) elements.item(i)).getAttribute(attribute));
            }
            return values;
        }
    }

    /** One instance of each class registered under this tag. */
    public static <T> List<T> extensions(String tag, Class<T> type) throws Exception {
        var instances = new ArrayList<T>();
        for (var name : registered(tag, "implementation")) {
            instances.add(type.cast(Class.forName(name).getConstructor().newInstance()));
        }
        return instances;
    }
}
