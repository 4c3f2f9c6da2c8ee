/*
 * Loads a comma-separated word-to-category dictionary into an exact map and a prefix map, then
 * tags each sentence token with a LIWC category. init must run before annotate, because annotate
 * reads maps that only init creates and destroy sets to null. Each token is looked up lowercased
 * first, and if nothing matches, the value of its first LEM annotation at that position is tried.
 * Dictionary entries ending in an asterisk become prefix entries matched with startsWith.
 */
package ts.annotator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.data.AnnotationPosition;
import ts.data.TSSentence;

/**
 * LIWC annotator
 */
public class LIWCAnnotator extends AbstractAnnotator {

    /**
     * Exact word to category, and prefix (asterisk stripped) to category; both are null before
     * init and after destroy.
     */
    private Map<String, String> exactEntries, prefixEntries;

    public LIWCAnnotator(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() {
        try {
            // Get properties
            String dictionaryFile = getProperties().getProperty("liwc.dictionaryFile");

            // Create word maps
            exactEntries = new HashMap<String, String>();
            prefixEntries = new HashMap<String, String>();

            // Init dictionary reader
            BufferedReader reader = new BufferedReader(new FileReader(dictionaryFile));
            String line;
            // Lines without exactly two comma-separated fields are skipped silently, and a later
            // duplicate key replaces the earlier one; e.g. "happ*, emotion" stores prefix "happ"
            // with category "emotion".
            while (reader.ready()) {
                line = reader.readLine();
                if (line.length() > 0) {
                    String[] tokens = line.split(",");
                    if (tokens.length == 2) {
                        tokens[0] = tokens[0].trim();
                        tokens[1] = tokens[1].trim();

                        if (tokens[0].endsWith("*")) {
                            prefixEntries.put(tokens[0].substring(0, tokens[0].length() - 1), tokens[1]);
                        } else {
                            exactEntries.put(tokens[0], tokens[1]);
                        }
                    }
                }
            }
            reader.close();
            return true;
        } catch (Exception ex) {
            Logger.getLogger(LIWCAnnotator.class.getName()).log(Level.SEVERE, "Error to load LIWC dictionary", ex);
        }
        return false;
    }

    @Override
    public boolean destroy() {
        if (exactEntries != null) {
            exactEntries.clear();
        }
        exactEntries = null;

        if (prefixEntries != null) {
            prefixEntries.clear();
        }
        prefixEntries = null;
        return true;
    }

    @Override
    public void annotate(TSSentence sentence) {
        for (int i = 0; i < sentence.getTokens().size(); i++) {
            // Search category
            String category = getCategory(sentence.getTokens().get(i).getValue().toLowerCase());
            // The lemma fallback passes the lemma value as it is, without lowercasing.
            if (category == null) {
                List<AnnotationPosition> ap = sentence.getAnnotationsPositionByType(i, i, "LEM");
                if (!ap.isEmpty()) {
                    category = getCategory(ap.get(0).getValue());
                }
            }

            if (category != null) {
                sentence.addAnnotationPosition(new AnnotationPosition("LIWC", category, i, i));
            }
        }
    }

    public String getCategory(String token) {
        String category;

        // Search in exacts categories
        category = exactEntries.get(token);

        // Search in prefixes
        if (category == null) {
            // Prefixes are visited in HashMap iteration order, so when several prefixes match a
            // token, which one wins is not defined; the first hit ends the loop.
            for (String prefix : prefixEntries.keySet()) {
                if (token.startsWith(prefix)) {
                    category = prefixEntries.get(prefix);
                    break;
                }
            }
        }
        return category;
    }
}
