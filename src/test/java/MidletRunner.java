import java.io.File;
import java.net.URL;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Test support: runs a test class with the suite's classes loaded the way MicroEmulator loads a
 * MIDlet, through its MIDletClassLoader. That loader rewrites the MIDP idiom
 * {@code "".getClass().getResourceAsStream("/r/...")} so that it reads the suite's resources,
 * as it does when the emulator starts a MIDlet (on Java 9+ the idiom alone finds nothing).
 */
public final class MidletRunner extends BlockJUnit4ClassRunner {
    private static MIDletClassLoader loader;

    public MidletRunner(Class testClass) throws InitializationError {
        super(reload(testClass));
    }

    private static synchronized Class reload(Class testClass) throws InitializationError {
        try {
            if (loader == null) {
                loader = new MIDletClassLoader(MidletRunner.class.getClassLoader()) {
                    public boolean classLoadByParent(String name) {
                        String file = name.replace('.', '/') + ".class";
                        return !new File("target/classes", file).exists() && !new File("target/test-classes", file).exists();
                    }
                };
                loader.addURL(new File("target/classes").toURI().toURL());
                loader.addURL(new File("target/test-classes").toURI().toURL());
                MIDletResourceLoader.classLoader = loader;
            }
            return loader.loadClass(testClass.getName());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }
}
