package org.nutz.lang;

import java.io.File;
import java.io.IOException;

import org.nutz.lang.util.Disks;

/**
 * Stand-in for the maker's library class, written from this project's calls.
 */
public abstract class Files {

    /**
     * The file name without folder and extension, "a/frames/0071.png" gives "0071".
     */
    public static String getMajorName(String path) {
        String nm = new File(path).getName();
        int pos = nm.lastIndexOf('.');
        return pos < 0 ? nm : nm.substring(0, pos);
    }

    /**
     * Creates the file and its missing folders; a leading "~" is the user's home.
     */
    public static File createFileIfNoExists2(String path) {
        File f = new File(Disks.normalize(path));
        try {
            File dir = f.getAbsoluteFile().getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs())
                throw new IOException("Fail to create folder " + dir);
            f.createNewFile();
            return f;
        }
        catch (IOException e) {
            throw new RuntimeException("Fail to create file " + f, e);
        }
    }
}
