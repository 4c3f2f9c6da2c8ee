/*
 * Reads a stop word list, one word per line, into a set and marks each sentence token found in
 * that set with an SW annotation of value Y. init must run before annotate; destroy empties the
 * set and sets it to null.
 */
package ts.annotator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.data.AnnotationPosition;
import ts.data.TSSentence;

/**
 * Stop word annotator
 */
public class StopWordAnnotator extends AbstractAnnotator {

    private Set<String> words;
    /**
     * Stored words are always lowercased, so when sw.useLowerCase turns this off, tokens are
     * compared as they are and tokens containing uppercase letters will not match.
     */
    private boolean lowerCase = true;

    public StopWordAnnotator(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() {
        try {
            words = new HashSet<String>();
            String fileName = getProperties().getProperty("sw.filename");

            String swUseLowerCase;
            if ((swUseLowerCase = getProperties().getProperty("sw.useLowerCase")) != null) {
                lowerCase = Boolean.parseBoolean(swUseLowerCase);
            }
            
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            while (reader.ready()) {
                words.add(reader.readLine().toLowerCase());
            }
            reader.close();
            return true;
        } catch (IOException ex) {
            Logger.getLogger(StopWordAnnotator.class.getName()).log(Level.SEVERE, "Error to init stop word.", ex);
        }
        return false;
    }

    @Override
    public boolean destroy() {
        if (words != null) {
            words.clear();
        }
        words = null;
        return true;
    }

    @Override
    public void annotate(TSSentence sentence) {
        for (int i = 0; i < sentence.getTokens().size(); i++) {
            String token = sentence.getTokens().get(i).getValue();
            if (lowerCase) token = token.toLowerCase();
            if (words.contains(token)) {
                sentence.addAnnotationPosition(new AnnotationPosition("SW", "Y", i, i));
            }
        }
    }
}
