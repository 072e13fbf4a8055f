package org.nutz.img;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.nutz.lang.util.Disks;

/**
 * Stand-in for the maker's library class, written from this project's calls.
 */
public abstract class Images {

    /**
     * Reads an image file; a leading "~" in the path is the user's home.
     */
    public static BufferedImage read(Object path) {
        File f = new File(Disks.normalize(path.toString()));
        try {
            BufferedImage im = ImageIO.read(f);
            if (null == im)
                throw new IOException("no reader for it");
            return im;
        }
        catch (IOException e) {
            throw new RuntimeException("Fail to read image " + f, e);
        }
    }

    /**
     * Writes the image in the format of the file's extension.
     */
    public static void write(RenderedImage im, File f) {
        String nm = f.getName();
        String fmt = nm.substring(nm.lastIndexOf('.') + 1);
        try {
            if (!ImageIO.write(im, fmt, f))
                throw new IOException("no writer for " + fmt);
        }
        catch (IOException e) {
            throw new RuntimeException("Fail to write image " + f, e);
        }
    }
}
