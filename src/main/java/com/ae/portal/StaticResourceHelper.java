/*
 * Serves files under files/ec for WebView urls: a url path becomes a relative name, with directory
 * paths getting index.html, and content is returned only when that name is in an index of known
 * files. The index is built by walking the tree on first use and extended by putDocument, both
 * under the class lock. The ready flag is volatile so a write on one thread is seen on others;
 * landing clears it at start and sets it when it ends.
 */
package com.ae.portal;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

// The site's static package, unpacked under the app's files
public class StaticResourceHelper {
    private static Set<String> documents;
    private static volatile boolean ready = false;

    private static File getRoot() {
        return new File(AeApplication.instance().getFilesDir(), "ec");
    }

    public static File getDocumentFile(String name) {
        File file = new File(getRoot(), name);
        // Parent folders are created so a caller can write a nested name at once.
        file.getParentFile().mkdirs();
        return file;
    }

    public static synchronized void putDocument(String name) {
        // Files written after the first walk are served only once recorded here.
        getDocuments().add(name);
    }

    private static synchronized Set<String> getDocuments() {
        if (documents == null) {
            documents = new HashSet<>();
            // collect adds straight into documents, so it runs after the set is assigned and while
            // the lock is held.
            collect(getRoot(), "");
        }
        return documents;
    }

    private static void collect(File dir, String prefix) {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder is missing or unreadable; the index then stays
        // empty until putDocument adds to it.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) collect(file, prefix + file.getName() + "/");
            else documents.add(prefix + file.getName());
        }
    }

    private static String getDocumentName(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null || path.isEmpty() || path.endsWith("/")) path = (path == null ? "" : path) + "index.html";
        return path.startsWith("/") ? path.substring(1) : path;
    }

    public static InputStream getResourceContent(String url) {
        String name = getDocumentName(url);
        // Null for names not indexed, or for an indexed file that no longer opens.
        if (!getDocuments().contains(name)) return null;
        try {
            return new FileInputStream(getDocumentFile(name));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static String getMimeType(String url) {
        String name = getDocumentName(url);
        // "index.html" gives "html"; a name without a dot makes the index 0 and uses the whole
        // name; an unknown extension gets null from MimeTypeMap.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    // True once the landing has finished with the package
    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean isReady) {
        ready = isReady;
    }
}
