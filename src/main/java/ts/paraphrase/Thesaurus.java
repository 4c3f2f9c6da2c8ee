/*
 * Loads a synonym thesaurus from a text file into memory and answers lookups by headword and
 * part-of-speech tag. load reads the file line by line and passes each non-empty line to
 * parseLine. parseLine recognises two line layouts, extracts a lowercase headword and its list of
 * alternative words, and stores the list in entries under the headword and one of the four tag
 * constants. getList reads that nested map, and destroy empties it and leaves the instance
 * unusable.
 */
package ts.paraphrase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Aims to load a thesaurus file considering just the subset of [N], [V], [ADJ] and [ADV]
 * 
 */
public class Thesaurus {

    /**
     * The four tags are both the markers searched for in the file text and the keys of the inner
     * maps, so getList must be passed one of these constants.
     */
    public static final String POS_NOUN = "[N]";
    public static final String POS_ADV = "[ADV]";
    public static final String POS_ADJ = "[ADJ]";
    public static final String POS_VERB = "[V]";
    /**
     * Maps a lowercase headword to its synonym lists, one list per tag; a headword seen with
     * several tags holds several lists.
     */
    private Map<String, Map<String, List<String>>> entries = new HashMap<>();

    public Thesaurus() {
    }

    /**
     * Load the thesaurus data file
     * 
     * @param ppdbFile Thesaurus data file
     */
    public void load(File ppdbFile) {
        // Any read or parse error is logged and swallowed, so entries loaded before the failure
        // are kept and the caller gets no exception; the logged count is of distinct headwords,
        // not lines.
        try {
            BufferedReader reader = new BufferedReader(new FileReader(ppdbFile));
            String line;
            while (reader.ready()) {
                line = reader.readLine();
                if (line.length() > 0) {
                    this.parseLine(line);
                }
            }
            reader.close();
            Logger.getLogger(Thesaurus.class.getName()).log(Level.INFO,
                    "Loaded " + this.entries.size() + " lemmas");
        } catch (Exception ex) {
            Logger.getLogger(Thesaurus.class.getName()).log(Level.SEVERE, "Error to load thesaurus", ex);
        }
    }

    /**
     * Aims to parse a line of the thesaurus reading the POS tag and saving
     * in a map
     * 
     * @param line Line of the thesaurus
     */
    private void parseLine(String line) {

        // Layout with the tag first, e.g. "[N] (car) : auto, automobile": the headword is the text
        // inside the first parentheses, and the synonyms follow the first colon after the closing
        // parenthesis.
        if (line.startsWith("[ADJ]") || line.startsWith("[ADV]") || line.startsWith("[N]") || line.startsWith("[V]")) {

            int i = line.indexOf("(");
            int f = line.indexOf(")");

            // Lines without a well-formed "(...)" pair, or without a colon after it, are skipped
            // without any message.
            if (i > 0 && f > 0 && i < f) {
                String key = line.substring(i + 1, f).toLowerCase();
                i = line.indexOf(":", f);
                if (i > 0) {
                    // Commas, periods and colons all separate items, so " auto, automobile."
                    // yields " auto", " automobile" and an empty string.
                    String vec[] = line.substring(i + 1).split("[,\\.:]");
                    List<String> list = new ArrayList<>();
                    for (int j = 0; j < vec.length; j++) {
                        // Blank items and any item containing a brace are dropped whole; the rest
                        // are trimmed and lowercased.
                        if (vec[j].trim().length() > 0
                                && !vec[j].contains("{")) {
                            String word = vec[j].trim().toLowerCase();
                            // The headword is never kept as its own synonym.
                            if (!word.equals(key)) {
                                list.add(word);
                            }

                        }
                    }
                    // A later line for the same headword and tag replaces the earlier list rather
                    // than merging with it.
                    if (line.startsWith("[ADJ]")) {

                        Map<String, List<String>> map = this.entries.get(key);
                        if (map == null) {
                            map = new HashMap<>();
                            this.entries.put(key, map);
                        }
                        map.put(Thesaurus.POS_ADJ, list);

                    } else if (line.startsWith("[ADV]")) {

                        Map<String, List<String>> map = this.entries.get(key);
                        if (map == null) {
                            map = new HashMap<>();
                            this.entries.put(key, map);
                        }
                        map.put(Thesaurus.POS_ADV, list);

                    } else if (line.startsWith("[N]")) {

                        Map<String, List<String>> map = this.entries.get(key);
                        if (map == null) {
                            map = new HashMap<>();
                            this.entries.put(key, map);
                        }
                        map.put(Thesaurus.POS_NOUN, list);

                    } else if (line.startsWith("[V]")) {

                        Map<String, List<String>> map = this.entries.get(key);
                        if (map == null) {
                            map = new HashMap<>();
                            this.entries.put(key, map);
                        }
                        map.put(Thesaurus.POS_VERB, list);

                    }
                }
            }
        } else {
            // Layout with the tag after the headword, e.g. "run [V] : sprint, dash": the headword
            // is everything before the tag, trimmed and lowercased.
            String pos = null;
            // Tags are tried in the order [N], [V], [ADJ], [ADV], so a line containing several
            // tags takes the first one found in this order, not the leftmost in the line.
            int i = line.indexOf("[N]");
            if (i >= 0) {
                pos = Thesaurus.POS_NOUN;
            } else {
                i = line.indexOf("[V]");
                pos = Thesaurus.POS_VERB;
                if (i < 0) {
                    i = line.indexOf("[ADJ]");
                    pos = Thesaurus.POS_ADJ;
                }
                if (i < 0) {
                    i = line.indexOf("[ADV]");
                    pos = Thesaurus.POS_ADV;
                }
            }

            // pos is set in every branch, so it is non-null whenever a tag was found.
            if (i >= 0) {
                String key = line.substring(0, i).trim().toLowerCase();
                // Unlike the first layout, the synonyms here start after the last colon of the
                // line, so a colon inside the synonym text cuts the list short.
                int k = line.lastIndexOf(":");
                if (k >= 0) {
                    String vec[] = line.substring(k + 1).split("[,\\.:]");
                    List<String> list = new ArrayList<>();
                    for (int j = 0; j < vec.length; j++) {
                        if (vec[j].trim().length() > 0
                                && !vec[j].contains("{")) {
                            String word = vec[j].trim().toLowerCase();
                            if (!word.equals(key)) {
                                list.add(word);
                            }

                        }
                    }
                    // Same storage rule as in the first layout: one list per headword and tag, and
                    // the last line read wins.
                    if (pos.equals(Thesaurus.POS_ADJ)) {

                        Map<String, List<String>> map = this.entries.get(key);
                        if (map == null) {
                            map = new HashMap<>();
                            this.entries.put(key, map);
                        }
                        map.put(Thesaurus.POS_ADJ, list);

                    } else if (pos.equals(Thesaurus.POS_ADV)) {

                        Map<String, List<String>> map = this.entries.get(key);
                        if (map == null) {
                            map = new HashMap<>();
                            this.entries.put(key, map);
                        }
                        map.put(Thesaurus.POS_ADV, list);

                    } else if (pos.equals(Thesaurus.POS_NOUN)) {

                        Map<String, List<String>> map = this.entries.get(key);
                        if (map == null) {
                            map = new HashMap<>();
                            this.entries.put(key, map);
                        }
                        map.put(Thesaurus.POS_NOUN, list);

                    } else if (pos.equals(Thesaurus.POS_VERB)) {

                        Map<String, List<String>> map = this.entries.get(key);
                        if (map == null) {
                            map = new HashMap<>();
                            this.entries.put(key, map);
                        }
                        map.put(Thesaurus.POS_VERB, list);

                    }
                }
            }
        }
    }

    /**
     * Get the list of alternative words founds for the term and the POS tag
     * 
     * @param term Term to search for
     * @param posTag POS tag to check
     * @return list of alternative words 
     */
    public List<String> getList(String term, String posTag) {
        // Returns null both for an unknown headword and for a known one with no list under that
        // tag; a list that is found may be empty if every item was filtered out. Keys are stored
        // lowercased, so the term must already be lowercase to match.
        Map<String, List<String>> map = this.entries.get(term);
        if (map != null) {
            return map.get(posTag);
        }
        return null;
    }

    /**
     * Remove all entries
     */
    public void destroy() {
        // After this, entries is null, so any later load or getList call throws; System.gc only
        // requests a collection.
        this.entries.clear();
        this.entries = null;
        System.gc();
    }
}
