/*
 * Turns a pair of texts into a set of named similarity features plus one stacked score. The
 * constructor loads a properties file and builds the NLP pipeline, two sentence annotators,
 * lexical, n-gram, corpus, WordNet-based, paraphrase and ESA scorers, and seven in-memory vector
 * stores. computeSimilarity drives each request: extractFeatures annotates both texts and records
 * over fifty features, writeInstance writes them to a two-line tab-separated file, and a Stacking
 * object reads that file back to give the "stacking" value. Three scorers are reused and
 * re-pointed with setVectorStore before each call, so the order of setVectorStore and similarity
 * calls decides which store each feature uses.
 */
package ts.evaluation.impl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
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
import ts.similarity.impl.WordNetSimilarity;
import ts.similarity.impl.corpus.PMICorpus;
import ts.similarity.impl.distributional.VectorStoreRAM;

/**
 * Builds every scorer and resource once in the constructor and keeps them as instance state, so
 * one instance can score many text pairs without reloading them. The vector stores are shared by
 * the greedy-lemma, head-dependency, distributional-text and compositional-sum features.
 */
public class VincenteTS {

    /////////////////////////////////////////////////
    ///////////// LINGUISTIC PROCESSORS /////////////
    /////////////////////////////////////////////////
    private NlpPipeline pipeline = null;

    /////////////////////////////////////////////////
    ///////////// TEXTUAL SIMILARITY - LEXICAL /////////////
    /////////////////////////////////////////////////
    private Similarity levenshteinSimilarity;
    private Similarity subsequenceSimilarity;
    private Similarity jaccardSimilarity;
    private MultiValueSimilarity wordNetSimilarity;
    private MultiValueSimilarity multiFeatureSimilarity;
    /**
     * The three n-gram scorers are the same class and differ only in the size given to setN in the
     * constructor: 2, 3 and 4.
     */
    private NgramSimilarity bigramSimilarity;
    private NgramSimilarity trigramSimilarity;
    private NgramSimilarity fourgramSimilarity;
    /**
     * Built from the properties and initialised in the constructor; it yields the single
     * "corpus-pmi" feature.
     */
    private PMICorpus pmiCorpus;
    /**
     * Obtained through getInstance from the corpus and field properties rather than constructed.
     * It is only called with compositionalSumSimilarity as its word-level scorer.
     */
    private GreedyLemmaAligning lemmaAligner;

    /////////////////////////////////////////////////
    ///////////// TEXTUAL SIMILARITY - DSMs /////////////
    /////////////////////////////////////////////////
    private DSMheadSimilarity headDependencySimilarity;
    /**
     * Each of the seven stores is filled from the file named by a "distributional.<name>.store"
     * property. Each store feeds one feature in each of four families (greedyLemma, headDep,
     * dsmText, dsmCompSUM), giving 7 × 4 = 28 features.
     */
    private VectorStoreRAM lsaVectorStore;
    private VectorStoreRAM riVectorStore;
    private VectorStoreRAM lsariVectorStore;
    private VectorStoreRAM permVectorStore;
    private VectorStoreRAM lsapermVectorStore;
    private VectorStoreRAM convVectorStore;
    private VectorStoreRAM lsaconvVectorStore;
    /**
     * Built from the properties here, but its init runs inside extractFeatures after a vector
     * store has been set.
     */
    private DistributionalTextSimilarity distributionalTextSimilarity;
    /**
     * Used two ways: as the word scorer handed to lemmaAligner, and directly for the dsmCompSUM
     * features. Both uses depend on whichever store was set last.
     */
    private DSMcompositionalitySUM compositionalSumSimilarity;

    /////////////////////////////////////////////////
    ///////////// TEXTUAL SIMILARITY - OTHERS /////////////
    /////////////////////////////////////////////////
    private ResnikTextSimilarity resnikTextSimilarity;
    /**
     * Shared instance from getInstance; extractFeatures scores it in both directions and averages
     * the two results.
     */
    private Paraphrase paraphrase;
    private ESASimilarity esaSimilarity;

    /////////////////////////////////////////////////
    ///////////// TEXTUAL SIMILARITY - WSD ENRICHING ///
    /////////////////////////////////////////////////
    private WNFirstSenseAnnotator firstSenseAnnotator;
    /**
     * Together with firstSenseAnnotator it tags every sentence of both documents before any
     * feature is computed.
     */
    private StopWordAnnotator stopWordAnnotator;
    
    /////////////////////////////////////////////////
    ///////////// OTHERS   //////////////////////////
    /////////////////////////////////////////////////
    private Properties properties;
    /**
     * Constructor argument that reaches Stacking only when the model file named by "staking_model"
     * does not exist.
     */
    private String stakingFile;
    
    /**
     * Initializes the NLP pipeline, the similarity modules and the
     * distributional components and language resources.
     */
    public VincenteTS(String configurationFile, String stakingPath)
            throws IOException, Exception {

        // ****************************** //
        // 1. Init language processors    //
        // ****************************** //
        pipeline = NlpPipeline.getInstance(false, true);

        // path of the stacking file
        this.stakingFile = stakingPath;
        
        // ****************************** //
        // 2. Instance both Text Similarity modules and the needed resources  //
        // ****************************** //
        properties = new Properties();
        // try-with-resources closes the reader even when load throws. The properties must be
        // loaded before the steps below, because most components take this Properties object or
        // read keys from it.
        try (FileReader configReader = new FileReader(configurationFile)) {
            properties.load(configReader);
        }

        // 2.a.1 first WN sense
        firstSenseAnnotator = new WNFirstSenseAnnotator(properties);
        stopWordAnnotator = new StopWordAnnotator(properties);
        // Both annotators are built first and initialised afterwards; extractFeatures annotates
        // sentences with them, so init must have completed before the first request.
        firstSenseAnnotator.init();
        stopWordAnnotator.init();

        // 2.a.2 Lexical similarity
        this.levenshteinSimilarity = new LevenshteinSimilarity(null);
        this.subsequenceSimilarity = new SubsequenceSimilarity(null);
        this.jaccardSimilarity = new JaccardSimilarity(null);
        this.wordNetSimilarity = new WordNetSimilarity(properties);
        this.wordNetSimilarity.init();
        // Initialised once here; its similarity call returns a map whose entries become the "mf-"
        // features.
        this.multiFeatureSimilarity = new MultiFeatureSimilarity(null);
        this.multiFeatureSimilarity.init();
        // setN fixes the n-gram size before the scorer is first used.
        bigramSimilarity = new NgramSimilarity(null);
        bigramSimilarity.setN(2);
        trigramSimilarity = new NgramSimilarity(null);
        trigramSimilarity.setN(3);
        fourgramSimilarity = new NgramSimilarity(null);
        fourgramSimilarity.setN(4);
        pmiCorpus = new PMICorpus(properties);
        pmiCorpus.init();

        // getProperty returns null for an absent key, so a missing "textSimilarity.corpus" or
        // "textSimilarity.field" entry reaches getInstance as null.
        lemmaAligner = GreedyLemmaAligning.getInstance(
        		properties.getProperty("textSimilarity.corpus"),properties.getProperty("textSimilarity.field"));
        // Receives no vector store here; every use in extractFeatures sets one immediately before
        // scoring.
        headDependencySimilarity = new DSMheadSimilarity(null);
        
        // 2.a.3 DSM similarity modules
        Logger.getLogger(VincenteTS.class.getName()).log(Level.INFO,
                "Init DSMs modules ..."); 
        // Each store starts empty and is filled by initFromFile. As with any getProperty call, a
        // missing key passes null as the path.
        lsaVectorStore = new VectorStoreRAM();
        lsaVectorStore.initFromFile(properties.getProperty("distributional.lsa.store"));
        
        riVectorStore = new VectorStoreRAM();
        riVectorStore.initFromFile(properties.getProperty("distributional.ri.store"));
        
        lsariVectorStore = new VectorStoreRAM();
        lsariVectorStore.initFromFile(properties.getProperty("distributional.lsari.store"));
        
        permVectorStore = new VectorStoreRAM();
        permVectorStore.initFromFile(properties.getProperty("distributional.perm.store"));
        
        lsapermVectorStore = new VectorStoreRAM();
        lsapermVectorStore.initFromFile(properties.getProperty("distributional.lsaperm.store"));
        
        convVectorStore = new VectorStoreRAM();
        convVectorStore.initFromFile(properties.getProperty("distributional.conv.store"));
        
        lsaconvVectorStore = new VectorStoreRAM();
        lsaconvVectorStore.initFromFile(properties.getProperty("distributional.lsaconv.store"));
        
        // No vector store is attached yet; extractFeatures sets the LSA store and then calls init.
        distributionalTextSimilarity = new DistributionalTextSimilarity(properties);
        
        compositionalSumSimilarity = new DSMcompositionalitySUM(properties);
        
    // 2.a.4 Resnik and others
        resnikTextSimilarity = new ResnikTextSimilarity(properties);
        resnikTextSimilarity.init();

        // Obtained through getInstance from the same properties rather than constructed.
        paraphrase = Paraphrase.getInstance(properties);
        esaSimilarity = new ESASimilarity(properties);
        esaSimilarity.init();
    }

    /**
     * Annotates both texts, then adds features to the instance's feature set in a fixed order of
     * tiers, and sets the score that writeInstance puts in the last column. Every feature name is
     * a fixed string, apart from the "mf-" keys, which come from the multi-feature scorer's map.
     */
    private TSinstance extractFeatures(String text1, String text2) throws Exception {
        
        // ****************************** //
        // 3. Compute the features
        // ****************************** //
        long initTimeMillis, endTimeMillis, instanceInitTimeMillis = System
                .currentTimeMillis();
        // The instance id is always "1". writeInstance writes it in the id column, and
        // computeSimilarity expects exactly one result back.
        TSinstance tsInst = new TSinstance("1", text1, text2);
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Annotating example: {0}", tsInst.getId());
        TSDocument doc1 = pipeline.annotate("1", tsInst.getT1());
        // Every sentence of the first document gets first-sense tags and then stop-word tags
        // before any scoring. The second document gets the same treatment below.
        for (int i = 0; i < doc1.getSentences().size(); i++) {
            firstSenseAnnotator.annotate(doc1.getSentences().get(i));
            stopWordAnnotator.annotate(doc1.getSentences().get(i));
        }
        TSDocument doc2 = pipeline.annotate("2", tsInst.getT2());
        for (int i = 0; i < doc2.getSentences().size(); i++) {
            firstSenseAnnotator.annotate(doc2.getSentences().get(i));
            stopWordAnnotator.annotate(doc2.getSentences().get(i));
        }
        // Taken here, initTimeMillis marks the end of annotation, so the logged time covers only
        // the pipeline and the two annotators.
        initTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Annotation done in {0}",
                TSUtils.getTimeString(instanceInitTimeMillis, initTimeMillis));

        // *** TIER 1. Baseline: word lenghts, textual lengths... *** //
        int numWords1 = doc1.getAllTokens().size();
        int numWords2 = doc2.getAllTokens().size();
        tsInst.getFeatureSet().setFeatures("wordLength1", numWords1);
        tsInst.getFeatureSet().setFeatures("wordLength2", numWords2);
        tsInst.getFeatureSet().setFeatures("wordLength-diff",
                Math.abs(numWords1 - numWords2));
        // The cast makes this a floating-point division by the longer count. For 10 and 6 tokens,
        // |10 − 6| / 10 = 0.4; two texts with no tokens give 0.0 / 0, which is NaN.
        tsInst.getFeatureSet().setFeatures("wordLength-diff-norm",
                (double) Math.abs(numWords1 - numWords2)
                / Math.max(numWords1, numWords2));
        // Lengths are raw character counts of the input strings, so spaces and punctuation count.
        // With the texts in main, 36 and 29 characters give a diff of 7 and a norm of 7 / 36 ≈
        // 0.194.
        tsInst.getFeatureSet().setFeatures("textLength1", tsInst.getT1().length());
        tsInst.getFeatureSet().setFeatures("textLength2", tsInst.getT2().length());
        tsInst.getFeatureSet().setFeatures("textLength-diff",
                Math.abs(tsInst.getT1().length() - tsInst.getT2().length()));
        tsInst.getFeatureSet().setFeatures("textLength-diff-norm",
                (double) Math.abs(tsInst.getT1().length() - tsInst.getT2().length())
                / Math.max(tsInst.getT1().length(), tsInst.getT2().length()));

        // *** TIER 2. Lexical Similarity *** //
        initTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Lexical similarity...");

        // Basic lexical similarity, compare the text
        // letter-by-letter, ignoring any syntactic and semantic analysis.
        // Levenshtein (a minimum number of edit operations) and subsequence.
        tsInst.getFeatureSet().setFeatures("lev",
                levenshteinSimilarity.similarity(doc1, doc2));
        // Both character-level scores take the annotated documents, not the raw strings.
        tsInst.getFeatureSet().setFeatures("subSeq",
                subsequenceSimilarity.similarity(doc1, doc2));
        // Word-based basic lexical similarity.
        tsInst.getFeatureSet().setFeatures("jac",
                jaccardSimilarity.similarity(doc1, doc2));
        // The same Jaccard object is called once with no tag string and five more times with
        // "POS", "LEM", "ENT", "SYN" and "SST". Each call becomes its own feature.
        tsInst.getFeatureSet().setFeatures("jacPOS",
                jaccardSimilarity.similarity(doc1, doc2, "POS"));
        tsInst.getFeatureSet().setFeatures("jacLEM",
                jaccardSimilarity.similarity(doc1, doc2, "LEM"));
        tsInst.getFeatureSet().setFeatures("jacENT",
                jaccardSimilarity.similarity(doc1, doc2, "ENT"));
        tsInst.getFeatureSet().setFeatures("jacSYN",
                jaccardSimilarity.similarity(doc1, doc2, "SYN"));
        tsInst.getFeatureSet().setFeatures("jacSST",
                jaccardSimilarity.similarity(doc1, doc2, "SST"));        
        // Lexical similarity by aligning lemmas in both texts greedily,
        // once for each vector store.
        compositionalSumSimilarity.setVectorStore(this.permVectorStore);
        // lemmaAligner scores with compositionalSumSimilarity, so the store set on the line above
        // decides this feature. The block walks all seven stores and leaves lsariVectorStore set
        // when it ends.
        tsInst.getFeatureSet().setFeatures("greedyLemma-perm",
                lemmaAligner.textSimilarity(doc1, doc2, compositionalSumSimilarity, "LEM"));
        compositionalSumSimilarity.setVectorStore(this.convVectorStore);
        tsInst.getFeatureSet().setFeatures("greedyLemma-conv",
                lemmaAligner.textSimilarity(doc1, doc2, compositionalSumSimilarity, "LEM"));
        compositionalSumSimilarity.setVectorStore(this.lsapermVectorStore);
        tsInst.getFeatureSet().setFeatures("greedyLemma-lsaperm",
                lemmaAligner.textSimilarity(doc1, doc2, compositionalSumSimilarity, "LEM"));
        compositionalSumSimilarity.setVectorStore(this.lsaconvVectorStore);
        tsInst.getFeatureSet().setFeatures("greedyLemma-lsaconv",
                lemmaAligner.textSimilarity(doc1, doc2, compositionalSumSimilarity, "LEM"));
        compositionalSumSimilarity.setVectorStore(this.lsaVectorStore);
        tsInst.getFeatureSet().setFeatures("greedyLemma-lsa",
                lemmaAligner.textSimilarity(doc1, doc2, compositionalSumSimilarity, "LEM"));
        compositionalSumSimilarity.setVectorStore(this.riVectorStore);
        tsInst.getFeatureSet().setFeatures("greedyLemma-ri",
                lemmaAligner.textSimilarity(doc1, doc2, compositionalSumSimilarity, "LEM"));
        compositionalSumSimilarity.setVectorStore(this.lsariVectorStore);
        tsInst.getFeatureSet().setFeatures("greedyLemma-lsari",
                lemmaAligner.textSimilarity(doc1, doc2, compositionalSumSimilarity, "LEM"));
        
        endTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Lexical similarity done in {0}",
                TSUtils.getTimeString(initTimeMillis, endTimeMillis));

        // *** TIER 2. Dependency's BOW: Dependency paths between head-dep, and head-sub... *** //
        initTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Dependency similarity...");
        // First, similarity between syntactic heads and nominal subjects.
        headDependencySimilarity.setVectorStore(this.permVectorStore);
        // Each headDep feature is preceded by its own setVectorStore call, so reordering a pair
        // would attach a score to the wrong feature name.
        tsInst.getFeatureSet().setFeatures("headDep-perm",
        headDependencySimilarity.similarity(doc1, doc2));
        headDependencySimilarity.setVectorStore(this.convVectorStore);
        tsInst.getFeatureSet().setFeatures("headDep-conv",
        headDependencySimilarity.similarity(doc1, doc2));
        headDependencySimilarity.setVectorStore(this.lsapermVectorStore);
        tsInst.getFeatureSet().setFeatures("headDep-lsaperm",
        headDependencySimilarity.similarity(doc1, doc2));
        headDependencySimilarity.setVectorStore(this.lsaconvVectorStore);
        tsInst.getFeatureSet().setFeatures("headDep-lsaconv",
        headDependencySimilarity.similarity(doc1, doc2));
        headDependencySimilarity.setVectorStore(this.lsaVectorStore);
        tsInst.getFeatureSet().setFeatures("headDep-lsa",
        headDependencySimilarity.similarity(doc1, doc2));
        headDependencySimilarity.setVectorStore(this.riVectorStore);
        tsInst.getFeatureSet().setFeatures("headDep-ri",
        headDependencySimilarity.similarity(doc1, doc2));
        headDependencySimilarity.setVectorStore(this.lsariVectorStore);
        tsInst.getFeatureSet().setFeatures("headDep-lsari",
        headDependencySimilarity.similarity(doc1, doc2));
        
        endTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Dependency similarity done in {0}",
                TSUtils.getTimeString(initTimeMillis, endTimeMillis));

        // *** TIER 2. Multi-features similarity *** //
        initTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Multi-features similarity...");
        // One feature is added per map entry, under the entry's key prefixed with "mf-"; a key "x"
        // becomes "mf-x". An empty map adds nothing, so the number of features in the set can vary
        // with what this scorer returns.
        Map<String, Double> multiFet = multiFeatureSimilarity.similarity(doc1,
                doc2);
        for (String key4MultiFet : multiFet.keySet()) {
            tsInst.getFeatureSet().setFeatures("mf-" + key4MultiFet,
                    multiFet.get(key4MultiFet));
        }
        endTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Multi-features similarity done in {0}",
                TSUtils.getTimeString(initTimeMillis, endTimeMillis));

        // *** TIER 2. N-Gram similarity *** //
        initTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Ngram similarity...");
        // Each size gives one feature, named after its n.
        tsInst.getFeatureSet().setFeatures("ngram-2",
                bigramSimilarity.similarity(doc1, doc2));
        tsInst.getFeatureSet().setFeatures("ngram-3",
                trigramSimilarity.similarity(doc1, doc2));
        tsInst.getFeatureSet().setFeatures("ngram-4",
                fourgramSimilarity.similarity(doc1, doc2));
        endTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Ngram similarity done in {0}",
                TSUtils.getTimeString(initTimeMillis, endTimeMillis));

        // *** TIER 2. Corpus *** //
        initTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Corpus similarity...");
        // Scores the two annotated documents against the corpus that the constructor initialised.
        tsInst.getFeatureSet().setFeatures("corpus-pmi",
                pmiCorpus.similarity(doc1, doc2));

        endTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Corpus similarity done in {0}",
                TSUtils.getTimeString(initTimeMillis, endTimeMillis));

        // *** TIER 2. Distributional similarity *** //
        initTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "DSM text similarity...");
        // The store must be set before init. Because init runs on every call to extractFeatures,
        // each request re-initialises this scorer with the LSA store before its first similarity.
        distributionalTextSimilarity.setVectorStore(this.lsaVectorStore);
        distributionalTextSimilarity.init();
        // All seven dsmText features compare the documents on "LEM", changing only the store.
        tsInst.getFeatureSet().setFeatures("dsmText-lsa",
                distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        distributionalTextSimilarity.setVectorStore(this.riVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmText-ri",
                distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        distributionalTextSimilarity.setVectorStore(this.lsariVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmText-lsari",
                distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        distributionalTextSimilarity.setVectorStore(this.permVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmText-perm",
                distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        distributionalTextSimilarity.setVectorStore(this.convVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmText-conv",
                distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        distributionalTextSimilarity.setVectorStore(this.lsapermVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmText-lsaperm",
                distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        distributionalTextSimilarity.setVectorStore(this.lsaconvVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmText-lsaconv",
                distributionalTextSimilarity.similarity(doc1, doc2, "LEM"));
        endTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "DSM text similarity done in {0}",
                TSUtils.getTimeString(initTimeMillis, endTimeMillis));

        // *** TIER 2. Distributional compositional similarity (SUM) *** //
        initTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "DSM compositional similarity (SUM)...");
        // Setting the LSA store first means this block does not depend on lsariVectorStore, the
        // store left over from the greedy-lemma block.
        compositionalSumSimilarity.setVectorStore(this.lsaVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmCompSUM-lsa",
                compositionalSumSimilarity.similarity(doc1, doc2, "LEM"));
        compositionalSumSimilarity.setVectorStore(this.riVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmCompSUM-ri",
                compositionalSumSimilarity.similarity(doc1, doc2, "LEM"));
        compositionalSumSimilarity.setVectorStore(this.lsariVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmCompSUM-lsari",
                compositionalSumSimilarity.similarity(doc1, doc2, "LEM"));
        compositionalSumSimilarity.setVectorStore(this.permVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmCompSUM-perm",
                compositionalSumSimilarity.similarity(doc1, doc2, "LEM"));
        compositionalSumSimilarity.setVectorStore(this.lsapermVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmCompSUM-lsaperm",
                compositionalSumSimilarity.similarity(doc1, doc2, "LEM"));
        compositionalSumSimilarity.setVectorStore(this.convVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmCompSUM-conv",
                compositionalSumSimilarity.similarity(doc1, doc2, "LEM"));
        compositionalSumSimilarity.setVectorStore(this.lsaconvVectorStore);
        tsInst.getFeatureSet().setFeatures("dsmCompSUM-lsaconv",
                compositionalSumSimilarity.similarity(doc1, doc2, "LEM"));
        endTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "DSM compositional similarity (SUM) done in {0}",
                TSUtils.getTimeString(initTimeMillis, endTimeMillis));

        // *** TIER 3. Other similarity metrics *** //
        initTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Resnik text similarity...");
        // Compares the two documents on the "LEM" tag.
        tsInst.getFeatureSet().setFeatures("resnik-sim",
                resnikTextSimilarity.similarity(doc1, doc2, "LEM"));
        endTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Resnik text similarity done in {0}",
                TSUtils.getTimeString(initTimeMillis, endTimeMillis));

        initTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Paraphrasing...");
        // scoreParaphrase takes its documents in order, so it is run both ways and the two scores
        // averaged. For example, 0.6 and 0.8 give 0.7.
        double similarity1 = paraphrase.scoreParaphrase(doc1, doc2);
        double similarity2 = paraphrase.scoreParaphrase(doc2, doc1);
        double paraSimilarity = (similarity1 + similarity2) / 2;
        tsInst.getFeatureSet().setFeatures("paraphrasing",
                paraSimilarity);
        endTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "Paraphrasing done in {0}",
                TSUtils.getTimeString(initTimeMillis, endTimeMillis));
        
        initTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "ESA similarity...");
        // Passes null as the third argument, where the other three-argument calls pass a tag
        // string.
        tsInst.getFeatureSet().setFeatures("esa-sim",
                esaSimilarity.similarity(doc1, doc2, null));        
        endTimeMillis = System.currentTimeMillis();
        Logger.getLogger(Semeval.class.getName()).log(Level.INFO,
                "ESA similarity done in {0}",
                TSUtils.getTimeString(initTimeMillis, endTimeMillis));
        
        // ****************************** //
        // 4. Set a fixed placeholder score
        // ****************************** //
        tsInst.setScore(2.5f);
        
        return tsInst;
    }

    /**
     * Extracts the features, chooses how to build the Stacking object, writes the instance to a
     * temporary file, and asks Stacking for a prediction from that file. It returns the feature
     * set with one extra "stacking" entry holding the prediction.
     */
    public FeatureSet computeSimilarity(String text1, String text2) throws IOException, Exception{
        
        // A relative path, resolved against the working directory. Every call writes to and
        // deletes this same file name.
        File fileInstances = new File("instance4stacking");
        
        // ***** feature extration and similarity computation *** //
        TSinstance tsInst = extractFeatures(text1, text2);
        
        // ***** Stacking regression - compute similarity *** //
        Stacking stack;
        // "staking_model" names the model file whose existence selects the Stacking constructor;
        // "staking_filters" is passed to both constructors.
        String model = properties.getProperty("staking_model");
        String features = properties.getProperty("staking_filters");        
        // existing stacking model?
        File stacking = new File(model);
        // When the model file exists, Stacking receives the model, the filters and this instance's
        // feature set. Otherwise it receives the stakingFile given to this class's constructor,
        // the model path and the filters.
        if (stacking.exists() == true){
            // run stacking
            stack = new Stacking(model, features, tsInst.getFeatureSet());
        }
        else{
            // create stacking model and get similarity
            stack = new Stacking(this.stakingFile, model, features);
        }        
        // The instance must be fully written and the writer closed before predictSimilarity reads
        // the file. writeInstance closes this writer, so the file holds exactly one instance per
        // call.
        BufferedWriter stackingWriter = new BufferedWriter(new FileWriter(fileInstances));
        // The "stacking" feature is added only after this write, so the file read by
        // predictSimilarity never contains it.
        writeInstance(stackingWriter, tsInst);
        double[] stackingResult = stack.predictSimilarity(fileInstances.getAbsolutePath());
        // More than one result means the file held more than the single instance written above, so
        // the call fails instead of picking one.
        if (stackingResult.length>1){
            throw new Exception("Invalid number of instances, it should be just one.");
        }        
        // Stores the prediction in the same feature set that is returned, next to the features it
        // was computed from.
        tsInst.getFeatureSet().setFeatures("stacking", stackingResult[0]);

        // ***** Clean *** //
        fileInstances.delete();
        
        return tsInst.getFeatureSet();
    }
        
    /**
     * Writes one header row and one value row, tab-separated, with columns in getSortedNames
     * order. For features a = 0.5 and b = 1, with id "1" and score 2.5, the rows are "id a b
     * score" and "1 0.5 1 2.5" with tabs between the fields. Each value is written as its string
     * form.
     */
    private static void writeInstance(BufferedWriter writer, TSinstance semevalInst)
            throws IOException {
        String headerLine = "id" + "\t";
        String instanceLine = semevalInst.getId() + "\t";
        // Both rows are built from the same sorted name list, so each header column lines up with
        // its value.
        List<String> featNames = semevalInst.getFeatureSet().getSortedNames();
        for (int i = 0; i < featNames.size(); i++) {
            headerLine += featNames.get(i) + "\t";
            instanceLine += semevalInst.getFeatureSet().getValue(featNames.get(i)) + "\t";
        }
        headerLine += "score";
        // The score is the last column with no tab after it, matching the "score" header.
        instanceLine += semevalInst.getScore();
        writer.write(headerLine);
        writer.newLine();
        writer.write(instanceLine);
        // Closes the writer passed in, which also flushes it, so the caller must not write to it
        // again. No line break follows the value row.
        writer.close();        
    }
    
    /**
     * Loads the configuration and model paths relative to the working directory, scores one fixed
     * pair of texts, and prints the resulting feature set.
     */
    public static void main(String[] args) throws Exception {

        String configurationFile = "./config/config.properties";
        String modelFile = "./experiments/stacking_vincente.xml";
        // Construction loads every resource and vector store before any text is scored, so this
        // single call does most of the start-up work.
        VincenteTS simEstimator = new VincenteTS(configurationFile, modelFile);
        
        String text1 = "measure the depth of a body of water";
        String text2 = "any large deep body of water.";
        // Because the model path is passed as the stacking path too, it only reaches Stacking if
        // the model file named in the properties is absent.
        FeatureSet fSet = simEstimator.computeSimilarity(text1, text2);
        System.out.println(fSet.toString());
    }
}
