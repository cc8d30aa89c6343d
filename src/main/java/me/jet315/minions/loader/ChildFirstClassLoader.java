/*
 * Loads classes and resources from its own URLs before asking its parent, and falls back to the
 * system class loader as a last resort. loadClass, getResource and getResources all use this
 * child-first order, and getResourceAsStream builds on getResource, so every kind of request takes
 * the same lookup path. Classes in an archive loaded this way win over same-named classes already
 * visible to the parent.
 */
package me.jet315.minions.loader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class ChildFirstClassLoader extends URLClassLoader {
    /**
     * Captured once at construction and consulted only after both the own URLs and parent
     * delegation have failed.
     */
    private ClassLoader system;

    public ChildFirstClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
        system = getSystemClassLoader();
    }

    /**
     * Synchronized on the loader, so two threads cannot define the same class twice. A class
     * already defined here is reused. Otherwise the own URLs are searched, then normal parent
     * delegation, then the system loader. If the system loader is present and also fails, its
     * ClassNotFoundException reaches the caller.
     */
    @Override
    protected synchronized Class<?> loadClass(String name, final boolean resolve) throws ClassNotFoundException {
        Class clazz = findLoadedClass(name);

        if (clazz == null) {
            try {
                clazz = findClass(name);
            }catch(ClassNotFoundException ex) {
                try {
                    clazz = super.loadClass(name, resolve);
                }catch(ClassNotFoundException ex1) {
                    if (system != null)
                        clazz = system.loadClass(name);
                }
            }
        }

        if (resolve)
            resolveClass(clazz);

        return clazz;
    }

    @Override
    public URL getResource(String name) {
        URL url = findResource(name);

        if (url == null)
            url = super.getResource(name);

        if (url == null && system != null)
            url = system.getResource(name);

        return url;
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        // The system lookup runs first, but its URLs are appended after this loader's own, so the
        // result order is own, system, parent. Nothing is de-duplicated, so a resource reachable
        // through both the system loader and the parent chain appears twice.
        Enumeration systemResources = null;
        if (system != null)
            systemResources = system.getResources(name);

        Enumeration foundResources = findResources(name);

        Enumeration parentResources = null;
        if (getParent() != null)
            parentResources = getParent().getResources(name);

        final List urls = new ArrayList();

        if (foundResources != null)
            while(foundResources.hasMoreElements())
                urls.add(foundResources.nextElement());

        if (systemResources != null)
            while(systemResources.hasMoreElements())
                urls.add(systemResources.nextElement());

        if (parentResources != null)
            while(parentResources.hasMoreElements())
                urls.add(parentResources.nextElement());

        // Iterates a list filled above, so later changes in the underlying loaders do not affect
        // an enumeration already returned.
        return new Enumeration<URL>() {
            Iterator<URL> iter = urls.iterator();

            public boolean hasMoreElements() {
                return iter.hasNext();
            }

            public URL nextElement() {
                return iter.next();
            }
        };
    }

    /**
     * Returns null both when the resource is missing and when opening it throws IOException.
     */
    @Override
    public InputStream getResourceAsStream(String name) {
        URL resource = getResource(name);
        try { return resource != null ? resource.openStream() : null; } catch(IOException ex) { return null; }
    }
}
