/*
 * Reads CLSS text pairs and their gold scores per comparison level, computes a large set of
 * similarity features for each pair, and writes them as a tab-separated training table. main first
 * fills the static fields with the NLP pipeline, two annotators, the similarity modules and seven
 * vector stores. It then loads each level's input and gold file and calls extractFeatures for
 * every pair. extractFeatures reads only these static fields, so it works only after main's setup
 * has run. Several modules are shared across feature groups and have their vector store switched
 * before each call, so each store swap must stay directly before the call it feeds.
 */
package ts.clss;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.TSUtils;
import ts.annotator.StopWordAnnotator;
import ts.annotator.WNFirstSenseAnnotator;
import ts.data.TSDocument;
import ts.evaluation.FeatureSet;
import ts.evaluation.TSinstance;
import ts.evaluation.impl.Semeval;
import ts.nlp.NlpPipeline;
import ts.paraphrase.Paraphrase;
import ts.similarity.MultiValueSimilarity;
import ts.similarity.Similarity;
import ts.similarity.impl.DSMcompositionalitySUM;
import ts.similarity.impl.DSMheadSimilarity;
import ts.similarity.impl.DistributionalTextSimilarity;
import ts.similarity.impl.ESASimilarity;
import ts.similarity.impl.GreedyLemmaAligning;
import ts.similarity.impl.JaccardSimilarity;
import ts.similarity.impl.LevenshteinSimilarity;
import ts.similarity.impl.MultiFeatureSimilarity;
import ts.similarity.impl.NgramSimilarity;
import ts.similarity.impl.ResnikTextSimilarity;
import ts.similarity.impl.SubsequenceSimilarity;
import ts.similarity.impl.corpus.PMICorpus;
import ts.similarity.impl.distributional.VectorStoreRAM;

/**
 * Build the training data for CLSS task
 */
public class BuildTrainingData {

    /**
     * Keys are level names matched against the base names of the .tsv files found in the input and
     * gold directories, and each key is also written as the simType column. Iteration over a
     * HashMap key set has no fixed order, so the order of level blocks in the output may vary.
     */
    private final static Map<String, Integer> levelCodes = new HashMap<String, Integer>();

    private final static Logger log = Logger.getLogger(BuildTrainingData.class.getName());

    /**
     * Chosen in main from the flags string; extractFeatures uses it to annotate both texts.
     */
    private static NlpPipeline pipeline;

    private static Similarity levenshteinSimilarity;
    private static Similarity subsequenceSimilarity;
    private static Similarity jaccardSimilarity;
    /**
     * The three n-gram modules are the same class and differ only in the n passed to setN in main
     * (2, 3 and 4).
     */
    private static NgramSimilarity ngram2Similarity;
    private static NgramSimilarity ngram3Similarity;
    private static NgramSimilarity ngram4Similarity;

    private static GreedyLemmaAligning greedyLemmaAligning;
    private static DSMheadSimilarity dsmHeadSimilarity;
    private static DistributionalTextSimilarity distributionalTextSimilarity;
    /**
     * Used both as the word scorer inside greedy lemma aligning and directly for the dsmCompSUM
     * features; its vector store is whichever one was set last.
     */
    private static DSMcompositionalitySUM dsmCompositionalitySum;

    private static ResnikTextSimilarity resnikTextSimilarity;
    private static WNFirstSenseAnnotator wnFirstSenseAnnotator;
    private static StopWordAnnotator stopWordAnnotator;

    // vector stores of the distributional models
    private static VectorStoreRAM lsaStore;
    /**
     * Each store is loaded in main from the file named by a distributional.*.store property and is
     * reused for every pair.
     */
    private static VectorStoreRAM riStore;
    private static VectorStoreRAM lsariStore;
    private static VectorStoreRAM permStore;
    private static VectorStoreRAM lsapermStore;
    private static VectorStoreRAM convStore;
    private static VectorStoreRAM lsaconvStore;

    /**
     * Returns a map of named scores rather than one value; each entry becomes a feature prefixed
     * with mf-.
     */
    private static MultiValueSimilarity multiFeatureSimilarity;

    private static PMICorpus pmiCorpus;
    private static Paraphrase paraphrase;
    private static ESASimilarity esaSimilarity;


    static {
        // Level codes keyed by level name; only the keys are read in this class.
        levelCodes.put("paragraph2sentence", 1);
        levelCodes.put("phrase2word",2);
        levelCodes.put("sentence2phrase",3);
    }

    /**
     * Extract a list of features.
     *
     * @param sentence1 first sentence
     * @param sentence2 second sentence
     * @return a TSinstance containing the features
     * @throws Exception if some error has occurred
     */
    private static TSinstance extractFeatures(String sentence1, String sentence2) throws Exception {

        // Every extracted instance gets id 1; main keeps the loaded instance for id, level and
        // gold score and uses this one only for its features.
        TSinstance instance = new TSinstance("1", sentence1, sentence2);

        // annotate texts --------------------------------------------------------------------
        long start = System.currentTimeMillis();
        // These progress messages go to the Semeval class's logger, not this class's log field, so
        // that logger's settings control them.
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Annotating example: {0}", instance.getId());
        // Each text is annotated as its own document, then every sentence also gets the WordNet
        // first-sense and stop-word annotations before any feature is computed.
        TSDocument doc1 = pipeline.annotate("1-1", sentence1);
        // WNFirstSense and StopWord annotator for doc1
        for (int j = 0; j < doc1.getSentences().size(); j++) {
            wnFirstSenseAnnotator.annotate(doc1.getSentences().get(j));
            stopWordAnnotator.annotate(doc1.getSentences().get(j));
        }

        TSDocument doc2 = pipeline.annotate("1-2", sentence2);
        // WNFirstSense and StopWord annotator for doc2
        for (int j = 0; j < doc2.getSentences().size(); j++) {
            wnFirstSenseAnnotator.annotate(doc2.getSentences().get(j));
            stopWordAnnotator.annotate(doc2.getSentences().get(j));
        }

        log.log(Level.INFO, "Annotation done in {0}", TSUtils.getTimeString(start, System.currentTimeMillis()));


        // word length
        int length1 = doc1.getAllTokens().size();
        int length2 = doc2.getAllTokens().size();
        instance.getFeatureSet().setFeatures("wordLength1", length1);
        instance.getFeatureSet().setFeatures("wordLength2", length2);
        instance.getFeatureSet().setFeatures("wordLength-diff", Math.abs(length1 - length2));
        // Absolute difference divided by the longer length, e.g. 10 and 6 tokens give 4 / 10 =
        // 0.4; if both have zero tokens the double division yields NaN.
        instance.getFeatureSet().setFeatures("wordLength-diff-norm", (double) Math.abs(length1 - length2) / Math.max(length1, length2));

        // text length
        instance.getFeatureSet().setFeatures("textLength1", instance.getT1().length());
        instance.getFeatureSet().setFeatures("textLength2", instance.getT2().length());
        instance.getFeatureSet().setFeatures("textLength-diff", Math.abs(instance.getT1().length() - instance.getT2().length()));
        // Same normalisation on characters, e.g. 40 and 25 characters give 15 / 40 = 0.375.
        instance.getFeatureSet().setFeatures("textLength-diff-norm", (double) Math.abs(instance.getT1().length() - instance.getT2().length()) / Math.max(instance.getT1().length(), instance.getT2().length()));

        // Lexical similarity
        long init = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Lexical similarity...");

        instance.getFeatureSet().setFeatures("lev", levenshteinSimilarity.similarity(doc1, doc2));
        instance.getFeatureSet().setFeatures("subSeq", subsequenceSimilarity.similarity(doc1, doc2));
        instance.getFeatureSet().setFeatures("jac", jaccardSimilarity.similarity(doc1, doc2));
        // The same Jaccard module is run again with each key passed as the third argument, giving
        // one feature per key.
        instance.getFeatureSet().setFeatures("jacPOS", jaccardSimilarity.similarity(doc1, doc2, "POS"));
        instance.getFeatureSet().setFeatures("jacLEM", jaccardSimilarity.similarity(doc1, doc2, "LEM"));
        instance.getFeatureSet().setFeatures("jacENT", jaccardSimilarity.similarity(doc1, doc2, "ENT"));
        instance.getFeatureSet().setFeatures("jacSYN", jaccardSimilarity.similarity(doc1, doc2, "SYN"));
        instance.getFeatureSet().setFeatures("jacSST", jaccardSimilarity.similarity(doc1, doc2, "SST"));


        // greedy lemma aligning, DSM perm
        dsmCompositionalitySum.setVectorStore(permStore);
        instance.getFeatureSet().setFeatures("greedyLemma-perm", greedyLemmaAligning.textSimilarity(doc1, doc2, dsmCompositionalitySum, "LEM"));
        // greedy lemma aligning, DSM conv
        dsmCompositionalitySum.setVectorStore(convStore);
        instance.getFeatureSet().setFeatures("greedyLemma-conv", greedyLemmaAligning.textSimilarity(doc1, doc2, dsmCompositionalitySum, "LEM"));
        // greedy lemma aligning, DSM lsaperm
        dsmCompositionalitySum.setVectorStore(lsapermStore);
        instance.getFeatureSet().setFeatures("greedyLemma-lsaperm", greedyLemmaAligning.textSimilarity(doc1, doc2, dsmCompositionalitySum, "LEM"));
        // greedy lemma aligning, DSM lsaconv
        dsmCompositionalitySum.setVectorStore(lsaconvStore);
        instance.getFeatureSet().setFeatures("greedyLemma-lsaconv", greedyLemmaAligning.textSimilarity(doc1, doc2, dsmCompositionalitySum, "LEM"));
        // greedy lemma aligning, DSM lsa
        dsmCompositionalitySum.setVectorStore(lsaStore);
        instance.getFeatureSet().setFeatures("greedyLemma-lsa", greedyLemmaAligning.textSimilarity(doc1, doc2, dsmCompositionalitySum, "LEM"));
        // greedy lemma aligning, DSM ri
        dsmCompositionalitySum.setVectorStore(riStore);
        instance.getFeatureSet().setFeatures("greedyLemma-ri", greedyLemmaAligning.textSimilarity(doc1, doc2, dsmCompositionalitySum, "LEM"));
        // greedy lemma aligning, DSM lsari
        dsmCompositionalitySum.setVectorStore(lsariStore);
        instance.getFeatureSet().setFeatures("greedyLemma-lsari", greedyLemmaAligning.textSimilarity(doc1, doc2, dsmCompositionalitySum, "LEM"));

        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Lexical similarity done in {0}", TSUtils.getTimeString(init, System.currentTimeMillis()));

        // Dependency similarity
        long dependencyIn = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Dependency similarity...");
        // Same pattern as above: set one store, compute, record under the matching suffix; the
        // last store set stays on the module.
        dsmHeadSimilarity.setVectorStore(permStore);
        instance.getFeatureSet().setFeatures("headDep-perm", dsmHeadSimilarity.similarity(doc1, doc2));
        dsmHeadSimilarity.setVectorStore(convStore);
        instance.getFeatureSet().setFeatures("headDep-conv", dsmHeadSimilarity.similarity(doc1, doc2));
        dsmHeadSimilarity.setVectorStore(lsapermStore);
        instance.getFeatureSet().setFeatures("headDep-lsaperm", dsmHeadSimilarity.similarity(doc1, doc2));
        dsmHeadSimilarity.setVectorStore(lsaconvStore);
        instance.getFeatureSet().setFeatures("headDep-lsaconv", dsmHeadSimilarity.similarity(doc1, doc2));
        dsmHeadSimilarity.setVectorStore(lsaStore);
        instance.getFeatureSet().setFeatures("headDep-lsa", dsmHeadSimilarity.similarity(doc1, doc2));
        dsmHeadSimilarity.setVectorStore(riStore);
        instance.getFeatureSet().setFeatures("headDep-ri", dsmHeadSimilarity.similarity(doc1, doc2));
        dsmHeadSimilarity.setVectorStore(lsariStore);
        instance.getFeatureSet().setFeatures("headDep-lsari", dsmHeadSimilarity.similarity(doc1, doc2));
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Dependency similarity done in {0}", TSUtils.getTimeString(dependencyIn, System.currentTimeMillis()));

        // multi-features similarity
        long multi = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Multi-features similarity...");
        Map<String, Double> similarity;
        // Every key the module returns becomes a column, so the header built from the first pair
        // only lines up if each pair yields the same keys.
        similarity = multiFeatureSimilarity.similarity(doc1, doc2);
        for (String key : similarity.keySet()) {
            instance.getFeatureSet().setFeatures("mf-" + key, similarity.get(key));
        }
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Multi-features similarity done in {0}", TSUtils.getTimeString(multi, System.currentTimeMillis()));

        // ngram similarity
        long ngramTime = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Ngram similarity...");
        // One feature per n, taken from the three separately configured instances.
        instance.getFeatureSet().setFeatures("ngram-2", ngram2Similarity.similarity(doc1, doc2));
        instance.getFeatureSet().setFeatures("ngram-3", ngram3Similarity.similarity(doc1, doc2));
        instance.getFeatureSet().setFeatures("ngram-4", ngram4Similarity.similarity(doc1, doc2));
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Ngram similarity done in {0}", TSUtils.getTimeString(ngramTime, System.currentTimeMillis()));

        // corpus similarity
        long refSimIn = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Corpus similarity...");
        // Corpus-based score computed from the annotated documents with the PMICorpus module set
        // up in main.
        instance.getFeatureSet().setFeatures("corpus-pmi", pmiCorpus.similarity(doc1, doc2));

        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Corpus similarity done in {0}", TSUtils.getTimeString(refSimIn, System.currentTimeMillis()));

        // distributionalTextSimilarity
        long disrtI = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "DSM text similarity...");
        // Seven stores in turn on the lemma layer; the store must be set before each call because
        // the module keeps the last one.
        distributionalTextSimilarity.setVectorStore(lsaStore);
        instance.getFeatureSet().setFeatures("dsmText-lsa", distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        distributionalTextSimilarity.setVectorStore(riStore);
        instance.getFeatureSet().setFeatures("dsmText-ri", distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        distributionalTextSimilarity.setVectorStore(lsariStore);
        instance.getFeatureSet().setFeatures("dsmText-lsari", distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        distributionalTextSimilarity.setVectorStore(permStore);
        instance.getFeatureSet().setFeatures("dsmText-perm", distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        distributionalTextSimilarity.setVectorStore(convStore);
        instance.getFeatureSet().setFeatures("dsmText-conv", distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        distributionalTextSimilarity.setVectorStore(lsapermStore);
        instance.getFeatureSet().setFeatures("dsmText-lsaperm", distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        distributionalTextSimilarity.setVectorStore(lsaconvStore);
        instance.getFeatureSet().setFeatures("dsmText-lsaconv", distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "DSM text similarity done in {0}", TSUtils.getTimeString(disrtI, System.currentTimeMillis()));

        //dsmCompositionalitySum
        long dsmCompSum = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "DSM compositional similarity (SUM)...");
        // After this block the module still holds lsaconvStore; the next pair's greedy block sets
        // permStore before using it.
        dsmCompositionalitySum.setVectorStore(lsaStore);
        instance.getFeatureSet().setFeatures("dsmCompSUM-lsa", dsmCompositionalitySum.similarity(doc1, doc2, "LEM"));
        dsmCompositionalitySum.setVectorStore(riStore);
        instance.getFeatureSet().setFeatures("dsmCompSUM-ri", dsmCompositionalitySum.similarity(doc1, doc2, "LEM"));
        dsmCompositionalitySum.setVectorStore(lsariStore);
        instance.getFeatureSet().setFeatures("dsmCompSUM-lsari", dsmCompositionalitySum.similarity(doc1, doc2, "LEM"));
        dsmCompositionalitySum.setVectorStore(permStore);
        instance.getFeatureSet().setFeatures("dsmCompSUM-perm", dsmCompositionalitySum.similarity(doc1, doc2, "LEM"));
        dsmCompositionalitySum.setVectorStore(lsapermStore);
        instance.getFeatureSet().setFeatures("dsmCompSUM-lsaperm", dsmCompositionalitySum.similarity(doc1, doc2, "LEM"));
        dsmCompositionalitySum.setVectorStore(convStore);
        instance.getFeatureSet().setFeatures("dsmCompSUM-conv", dsmCompositionalitySum.similarity(doc1, doc2, "LEM"));
        dsmCompositionalitySum.setVectorStore(lsaconvStore);
        instance.getFeatureSet().setFeatures("dsmCompSUM-lsaconv", dsmCompositionalitySum.similarity(doc1, doc2, "LEM"));
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "DSM compositional similarity (SUM) done in {0}", TSUtils.getTimeString(dsmCompSum, System.currentTimeMillis()));

        // resnikTextSimilarity
        long resnik = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Resnik text similarity...");
        // WordNet-based score on the lemma layer, set up from the shared properties.
        instance.getFeatureSet().setFeatures("resnik-sim", resnikTextSimilarity.similarity(doc1, doc2, "LEM"));
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Resnig text similarity done in {0}", TSUtils.getTimeString(resnik, System.currentTimeMillis()));

        // paraphrase
        long paraphraseTime = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Paraphrasing...");
        // Scored in both directions and averaged so the feature does not depend on argument order,
        // e.g. 0.8 and 0.6 give 0.7.
        double paraphraseScore = paraphrase.scoreParaphrase(doc1, doc2);
        double paraphraseScore2 = paraphrase.scoreParaphrase(doc2, doc1);
        double averagePharaphrase = (paraphraseScore + paraphraseScore2) / 2;
        instance.getFeatureSet().setFeatures("paraphrasing", averagePharaphrase);
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Paraphrasing done in {0}", TSUtils.getTimeString(paraphraseTime, System.currentTimeMillis()));

        // ESA similarity
        long esaTime = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "ESA similarity...");
        // The third argument is passed as null for this module, unlike the lemma-layer calls
        // above.
        instance.getFeatureSet().setFeatures("esa-sim", esaSimilarity.similarity(doc1, doc2, null));
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "ESA similarity done in {0}", TSUtils.getTimeString(esaTime, System.currentTimeMillis()));

        // The returned instance holds the features only; no gold score is set on it.
        return instance;
    }

    /**
     * Expects args[0] as the input directory, args[1] as the gold directory and args[2] as the
     * output file path. An error anywhere in the outer try is logged and ends the run, and the
     * finally block still closes the writer if it was opened.
     */
    public static void main(String[] args) {
        BufferedWriter bw = null;
        try {

            // Both maps are keyed by file base name, so every level key needs a .tsv file with
            // that name in both directories.
            Map<String, File> inputFile = ClssUtils.buildFileMap(new File(args[0]));
            Map<String, File> goldFile = ClssUtils.buildFileMap(new File(args[1]));
            // FileWriter without append truncates any existing output file.
            bw = new BufferedWriter(new FileWriter(args[2]));
            // True until the header row has been written, so the header appears once, before the
            // first data row.
            boolean first = true;
            // Fixed to -n here, so the second branch below is the one taken.
            String flags = "-n"; // "-k", "-n", "-kn"/"-nk"; other: standard pipeline


            log.info("Init Textul similarity - test - 0.10...");
            // An exception in any step below is logged here and does not stop main; the fields
            // from the failing step onward keep their earlier values.
            try {
                if (flags.equals("-k")) {
                    pipeline = NlpPipeline.getInstance(true, false);
                } else if (flags.equals("-n")) {
                    pipeline = NlpPipeline.getInstance(false, true);
                } else if (flags.equals("-kn") || flags.equals("-nk")) {
                    pipeline = NlpPipeline.getInstance(true, true);
                } else {
                    Logger.getLogger(Semeval.class.getName()).log(Level.WARNING, "NLP pipeline flags not valid, init standard pipeline...");
                    pipeline = NlpPipeline.getInstance();
                }

                // init annotators
                Properties properties = new Properties();
                // The path is relative, so the program must be started from the directory that
                // holds config; try-with-resources closes the reader after loading.
                try (FileReader configReader = new FileReader("./config/config.properties")) {
                    properties.load(configReader);
                }
                wnFirstSenseAnnotator = new WNFirstSenseAnnotator(properties);
                stopWordAnnotator = new StopWordAnnotator(properties);
                // Each annotator is built from the properties and then initialised with init
                // before its first annotate call.
                wnFirstSenseAnnotator.init();
                stopWordAnnotator.init();

                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Init similarity modules ...");

                // These lexical modules are built with null properties and need no init call here.
                levenshteinSimilarity = new LevenshteinSimilarity(null);

                subsequenceSimilarity = new SubsequenceSimilarity(null);

                jaccardSimilarity = new JaccardSimilarity(null);

                multiFeatureSimilarity = new MultiFeatureSimilarity(null);
                multiFeatureSimilarity.init();

                ngram2Similarity = new NgramSimilarity(null);
                ngram2Similarity.setN(2);

                ngram3Similarity = new NgramSimilarity(null);
                ngram3Similarity.setN(3);

                ngram4Similarity = new NgramSimilarity(null);
                ngram4Similarity.setN(4);

                pmiCorpus = new PMICorpus(properties);
                pmiCorpus.init();

                // Greedy lemma aligning is obtained through getInstance with the corpus and field
                // read from the properties.
                String textSimilarityCorpus = properties.getProperty("textSimilarity.corpus");
                String textSimilarityField = properties.getProperty("textSimilarity.field");
                greedyLemmaAligning = GreedyLemmaAligning.getInstance(textSimilarityCorpus, textSimilarityField);

                dsmHeadSimilarity = new DSMheadSimilarity(null);

                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Init DSMs modules ...");
                // Each store is created empty and filled from its file before any feature
                // extraction uses it.
                lsaStore = new VectorStoreRAM();
                lsaStore.initFromFile(properties.getProperty("distributional.lsa.store"));
                riStore = new VectorStoreRAM();
                riStore.initFromFile(properties.getProperty("distributional.ri.store"));
                lsariStore = new VectorStoreRAM();
                lsariStore.initFromFile(properties.getProperty("distributional.lsari.store"));

                permStore = new VectorStoreRAM();
                permStore.initFromFile(properties.getProperty("distributional.perm.store"));
                lsapermStore = new VectorStoreRAM();
                lsapermStore.initFromFile(properties.getProperty("distributional.lsaperm.store"));
                convStore = new VectorStoreRAM();
                convStore.initFromFile(properties.getProperty("distributional.conv.store"));
                lsaconvStore = new VectorStoreRAM();
                lsaconvStore.initFromFile(properties.getProperty("distributional.lsaconv.store"));

                // These modules take the shared properties and need init; their vector stores are
                // set per call in extractFeatures.
                distributionalTextSimilarity = new DistributionalTextSimilarity(properties);
                distributionalTextSimilarity.init();

                dsmCompositionalitySum = new DSMcompositionalitySUM(properties);
                dsmCompositionalitySum.init();

                resnikTextSimilarity = new ResnikTextSimilarity(properties);
                resnikTextSimilarity.init();

                paraphrase = Paraphrase.getInstance(properties);

                esaSimilarity = new ESASimilarity(properties);
                esaSimilarity.init();

            } catch (Exception e) {
                log.log(Level.SEVERE, "Error to init main component.", e);
            }

            // for each level
            for (String level : levelCodes.keySet()) {

                // load data for one level
                List<TSinstance> clssInstances = ClssUtils.loadTrainingFile(inputFile.get(level), goldFile.get(level));

                // loadTrainingFile pairs each valid three-column input line with the next gold
                // line, taking the id from the third column.
                for (TSinstance instance : clssInstances) {

                    log.log(Level.INFO, "Compute similarity: {0}", instance.getId());
                    // Features are computed from the two raw texts only; the loaded instance
                    // supplies id and gold score below.
                    TSinstance newInstance = extractFeatures(instance.getT1(), instance.getT2());

                    // Sorted names fix the column order, and the same order is used for the header
                    // and for every row.
                    List<String> sortedNames = newInstance.getFeatureSet().getSortedNames();
                    if (first) {
                        // header row
                        bw.append("id\tdataset\tsimType\t");
                        for (String featureName : sortedNames) {
                            bw.append(featureName).append("\t");
                        }
                        bw.append("score");
                        bw.newLine();
                        first = false;
                    }

                    bw.append(instance.getId()).append("\t");
                    // The dataset column is the id up to its first hyphen, e.g. ab-12 gives ab; an
                    // id without a hyphen makes substring throw, which ends the run through the
                    // outer catch.
                    bw.append(instance.getId().substring(0, instance.getId().indexOf("-"))).append("\t");
                    bw.append(level).append("\t");

                    FeatureSet set = newInstance.getFeatureSet();
                    for (String featureName : sortedNames) {
                        // Each feature value is written with its toString form, followed by a tab.
                        bw.append(set.getValue(featureName).toString()).append("\t");
                    }
                    // The gold score comes from the loaded instance, not from the feature
                    // instance.
                    bw.append(String.valueOf(instance.getScore()));
                    bw.newLine();

                }

            }

        } catch (IOException ex) {
            // Logged with a null message; processing stops at the first such error.
            log.log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            log.log(Level.SEVERE, null, ex);
        } finally {
            // The rows written before a failure stay in the file.
            if (bw != null) {
                // Closing flushes the BufferedWriter; without it, rows still in the buffer would
                // not reach the file.
                try {
                    bw.close();
                } catch (IOException ex) {
                    log.log(Level.SEVERE, null, ex);
                }
            }
        }

    }

}
