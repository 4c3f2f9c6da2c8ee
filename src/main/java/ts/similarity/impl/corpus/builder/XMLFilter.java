package ts.similarity.impl.corpus.builder;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps the .xml files of a corpus directory
 */
public class XMLFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".xml");
    }
}
