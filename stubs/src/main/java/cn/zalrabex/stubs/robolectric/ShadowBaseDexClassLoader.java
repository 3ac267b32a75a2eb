// Stand-in for dex loading under Robolectric: a DexClassLoader reads classes from the .class entries of its APK.
package cn.zalrabex.stubs.robolectric;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import dalvik.system.BaseDexClassLoader;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {
    private ApkClassLoader loader;

    @Implementation
    protected void __constructor__(String dexPath, String librarySearchPath, ClassLoader parent,
            ClassLoader[] sharedLibraryLoaders, ClassLoader[] sharedLibraryLoadersAfter, boolean isTrusted) {
        // Unlike BaseDexClassLoader, dexPath is taken as one zip rather than a separated list, and
        // every argument except parent is ignored.
        loader = new ApkClassLoader(dexPath, parent);
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Unlike BaseDexClassLoader's findClass, this asks the parent first.
        return loader.loadClass(name);
    }

    // Defines each class once from its entry in the APK (a zip)
    private static class ApkClassLoader extends ClassLoader {
        private final String apkPath;

        ApkClassLoader(String apkPath, ClassLoader parent) {
            super(parent);
            this.apkPath = apkPath;
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try (ZipFile zip = new ZipFile(apkPath)) {
                ZipEntry entry = zip.getEntry(name.replace('.', '/') + ".class");
                if (entry == null) {
                    throw new ClassNotFoundException(name);
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                }
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
