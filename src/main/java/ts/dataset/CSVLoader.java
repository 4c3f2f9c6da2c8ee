/*
 * Builds Weka Instances from a tab-separated text file whose first line is a header and whose
 * first column is dropped. Every other field becomes a numeric attribute, and the last one is set
 * as the class. One loader reads the file twice: first to count rows for the dataset's capacity,
 * then to parse them. The other reads it once into per-column lists, z-standardizes the chosen
 * columns with commons-math statistics, and then rebuilds the rows. Both log the row count through
 * the Experimenter logger.
 */
package ts.dataset;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.math.stat.descriptive.SummaryStatistics;

import ts.experimenter.Experimenter;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Load a dataset from a tab-separated file
 */
public class CSVLoader {
    /**
     * Throws so that the class can't be instantiated; it offers only static loaders.
     */
    private CSVLoader() {
        throw new AssertionError();
    }

    public static Instances load(File f) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(f));

        String header = br.readLine();
        
        String[] splits = header.split("\t"); 
        FastVector attributes = new FastVector();
        // Starts at 1 so the first header field gets no attribute; e.g. header "id\ta\tb\tgold"
        // yields attributes a, b, gold.
        for (int i = 1; i < splits.length; i++) {
            
            attributes.addElement(new Attribute(splits[i]));
        }
        
        // counting the number of instances
        int ninstances = 0;
        // This first pass only counts the data lines after the header, and the count is used as
        // the initial capacity of the Instances.
        while (br.ready()) {
            br.readLine();
            ninstances++;
        }
        br.close();

        // reopen the file to read the data
        br = new BufferedReader(new FileReader(f));

        // create the dataset
        Instances insts = new Instances(f.getName(), attributes, ninstances);
        br.readLine(); // skip header

        // reading the data instance by instance
        int ii = 0;
        while (br.ready()) {
            String line = br.readLine();
            String[] features = line.split("\t");
            
            // Each row is expected to have as many fields as the header, and its first field is
            // skipped like the header's; Double.parseDouble throws NumberFormatException on any
            // non-numeric value.
            double[] values = new double[features.length - 1];
            for (int i = 1; i < features.length; i++) {
                values[i - 1] = Double.parseDouble(features[i]);
            }

            double weight = 1;
            Instance inst = new Instance(weight, values);
            insts.add(inst);
            ii ++;
        }
        br.close();

        // gold standard as the latest attribute
        int index = insts.numAttributes() - 1;
        // With the header example above the class index is 2, the gold attribute.
        insts.setClassIndex(index);

        Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Loaded {0} instances.", ii );
        
        return insts;
    }
    
    /**
     * Same layout as load(File), but toNonStandardize is a comma-separated list of 1-based
     * attribute positions to leave unscaled, e.g. "1,3" keeps a and gold raw for the header above.
     * All other columns, the last one included, are standardized. Values are held as columns,
     * since the mean and deviation need the whole column before any row can be built.
     */
    public static Instances load(File f, String toNonStandardize) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(f));
        List<List<Double>> features = new ArrayList<>();

        String header = br.readLine();

        String[] splits = header.split("\t"); 
        FastVector attributes = new FastVector();
        for (int i = 1; i < splits.length; i++) {
            attributes.addElement(new Attribute(splits[i]));
            features.add(new ArrayList<Double>());
        }
        
        // The empty check is needed because splitting an empty string yields one empty field,
        // which Integer.parseInt would reject.
        String[] nonEvaluatedFeatures = toNonStandardize.isEmpty() ? new String[0] : toNonStandardize.split(",");
        
        // 1-based indexes listed in toNonStandardize are excluded from standardization
        Set<Integer> featToevaluate = new HashSet<>();
        for (int i = 0; i < attributes.size(); i++) {
            featToevaluate.add(i);
        }
        for (String excluded : nonEvaluatedFeatures) {
            int index = Integer.parseInt(excluded);
            // Removing a position outside the attribute range leaves the set unchanged.
            featToevaluate.remove(index - 1);
        }
        
        
        int ninstances = 0;

        // reading the data instance by instance
        while (br.ready()) {
            String line = br.readLine();
            String[] feats = line.split("\t");
            
            double[] values = new double[feats.length - 1];
            for (int i = 1; i < feats.length; i++) {
                values[i - 1] = Double.parseDouble(feats[i]);
            }
            
            for (int i = 0; i < values.length; i++) {
                // A row longer than the header would make features.get(i) throw
                // IndexOutOfBoundsException.
                features.get(i).add(values[i]);
            }

            ninstances++;
        }
        
        br.close();
        
        features = standardizeColumns(features, featToevaluate);
        
        
        Instances insts = new Instances(f.getName(), attributes, ninstances);
        // The row count comes from the first column, and row i is rebuilt by reading position i
        // from every column.
        int nline = features.get(0).size();
        for (int i = 0; i < nline; i++) {
            double values[] = new double[features.size()];
            for (int j = 0; j < features.size(); j++) {
                values[j] = features.get(j).get(i);
            }
            
            Instance ins = new Instance(1, values);
            insts.add(ins);
        }


        // gold standard as the latest attribute
        int index = insts.numAttributes() - 1;
        insts.setClassIndex(index);

        Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Loaded {0} instances.", ninstances );
        return insts;
    }

    /**
     * Replaces, in place, each selected column by its z-score (val - mean) / standardDeviation.
     * SummaryStatistics gives the sample deviation, so column [1, 2, 3] has mean 2 and deviation 1
     * and becomes [-1, 0, 1]. Columns not in featToevaluate are left as read.
     */
    private static List<List<Double>> standardizeColumns(List<List<Double>> list, Set<Integer> featToevaluate) {
        for (int index : featToevaluate) {
            List<Double> orig = list.get(index);
            SummaryStatistics stats = new SummaryStatistics();
            for (int i = 0; i < orig.size(); i++) {
                stats.addValue(orig.get(i));
            }
            double mu = stats.getMean();
            double sigma = stats.getStandardDeviation();
            
            for (int i = 0; i < orig.size(); i++) {
                double val = orig.get(i);
                double newval = (val - mu) / sigma;
                orig.set(i, newval);
            }
            
            list.set(index, orig);
        }
        
        return list;
    }


}
