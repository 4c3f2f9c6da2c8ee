/*
 * Stand-in for the wordnetsim library, which no package registry serves: the
 * WordNet 3.0 files of the folder WordNetSimConfiguration names, read with
 * extJWNL and offered to ws4j. Synset ids are written "%08d-%s" (offset, POS
 * key n, v, a or r).
 */
package wordnetsim.data.impl;

import edu.cmu.lti.lexical_db.data.Concept;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Pointer;
import net.sf.extjwnl.data.PointerType;
import net.sf.extjwnl.data.Synset;
import net.sf.extjwnl.data.Word;
import net.sf.extjwnl.dictionary.Dictionary;

import wordnetsim.data.LexicalDatabase;
import wordnetsim.util.WordNetSimConfiguration;

public class WordNet implements LexicalDatabase {

    private static Dictionary dictionary;
    private static String dictionaryDirectory;

    public WordNet() {
        synchronized (WordNet.class) {
            String directory = WordNetSimConfiguration.getWordNetDirectory();
            if (dictionary == null || !directory.equals(dictionaryDirectory)) {
                try {
                    dictionary = Dictionary.getFileBackedInstance(directory);
                } catch (JWNLException ex) {
                    throw new IllegalStateException("Cannot open WordNet in " + directory, ex);
                }
                dictionaryDirectory = directory;
            }
        }
    }

    private static String id(Synset synset) {
        return String.format("%08d-%s", synset.getOffset(), synset.getPOS().getKey());
    }

    private static Concept concept(Synset synset) {
        return new Concept(id(synset), edu.cmu.lti.jawjaw.pobj.POS.valueOf(synset.getPOS().getKey()));
    }

    private static Synset synset(String id) {
        String[] parts = id.split("-");
        try {
            return dictionary.getSynsetAt(POS.getPOSForKey(parts[1]), Long.parseLong(parts[0]));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The synsets that the pointers of the given types lead to.
     */
    private static List<Synset> linked(Synset synset, PointerType... types) throws JWNLException {
        List<Synset> result = new ArrayList<Synset>();
        for (Pointer pointer : synset.getPointers()) {
            for (PointerType type : types) {
                if (pointer.getType() == type) {
                    result.add(pointer.getTargetSynset());
                }
            }
        }
        return result;
    }

    @Override
    public Concept getMostFrequentConcept(String word, String pos) {
        Collection<Concept> concepts = getAllConcepts(word, pos);
        return concepts.isEmpty() ? null : concepts.iterator().next();
    }

    @Override
    public Collection<Concept> getAllConcepts(String word, String pos) {
        List<Concept> concepts = new ArrayList<Concept>();
        try {
            IndexWord indexWord = dictionary.lookupIndexWord(POS.getPOSForKey(pos), word);
            if (indexWord != null) {
                for (Synset synset : indexWord.getSenses()) {
                    concepts.add(concept(synset));
                }
            }
        } catch (JWNLException ex) {
            throw new IllegalStateException(ex);
        }
        return concepts;
    }

    @Override
    public Collection<String> getHypernyms(String synsetId) {
        List<String> hypernyms = new ArrayList<String>();
        Synset synset = synset(synsetId);
        if (synset != null) {
            try {
                for (Synset hypernym : linked(synset, PointerType.HYPERNYM, PointerType.INSTANCE_HYPERNYM)) {
                    hypernyms.add(id(hypernym));
                }
            } catch (JWNLException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return hypernyms;
    }

    @Override
    public Concept findSynsetBySynset(String synsetId) {
        Synset synset = synset(synsetId);
        return synset == null ? null : concept(synset);
    }

    @Override
    public String conceptToString(String synsetId) {
        Synset synset = synset(synsetId);
        return synset == null ? synsetId : synset.getWords().get(0).getLemma() + "#" + synset.getPOS().getKey();
    }

    @Override
    public Collection<String> getGloss(Concept concept, String link) {
        List<String> glosses = new ArrayList<String>();
        Synset synset = synset(concept.getSynset());
        if (synset == null) {
            return glosses;
        }
        try {
            List<Synset> synsets;
            if (link == null || link.isEmpty()) {
                glosses.add(synset.getGloss());
                return glosses;
            } else if (link.equals("syns")) {
                StringBuilder words = new StringBuilder();
                for (Word word : synset.getWords()) {
                    words.append(word.getLemma()).append(" ");
                }
                glosses.add(words.toString().trim());
                return glosses;
            } else if (link.equals("hype")) {
                synsets = linked(synset, PointerType.HYPERNYM, PointerType.INSTANCE_HYPERNYM);
            } else if (link.equals("hypo")) {
                synsets = linked(synset, PointerType.HYPONYM, PointerType.INSTANCES_HYPONYM);
            } else if (link.equals("mero")) {
                synsets = linked(synset, PointerType.MEMBER_MERONYM, PointerType.SUBSTANCE_MERONYM, PointerType.PART_MERONYM);
            } else if (link.equals("holo")) {
                synsets = linked(synset, PointerType.MEMBER_HOLONYM, PointerType.SUBSTANCE_HOLONYM, PointerType.PART_HOLONYM);
            } else {
                return glosses;
            }
            for (Synset linked : synsets) {
                glosses.add(linked.getGloss());
            }
        } catch (JWNLException ex) {
            throw new IllegalStateException(ex);
        }
        return glosses;
    }
}
