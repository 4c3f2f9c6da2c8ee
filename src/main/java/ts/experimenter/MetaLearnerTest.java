/*
 * Builds a two-level ensemble and writes its predictions. One LinearRegression per training file
 * scores a shared test set, and those scores go to an intermediate file. A GaussianProcesses model
 * with a Puk kernel, trained on a separate meta file, then turns each row of that file into the
 * final prediction. build runs the whole path; loadInstances reads every tab-separated input,
 * including the intermediate file it wrote, and normalize standardizes data when the norm flag is
 * set. main takes five arguments: colon-separated training paths, the meta file, the test file,
 * the output path and the norm flag.
 */
package ts.experimenter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import weka.classifiers.Classifier;
import weka.classifiers.functions.GaussianProcesses;
import weka.classifiers.functions.LinearRegression;
import weka.classifiers.functions.supportVector.Puk;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Standardize;

public class MetaLearnerTest {


	/**
	 * Reads a tab-separated file whose first line names the columns. The first column is skipped,
	 * so every later column becomes a numeric attribute and the last one is the class. It makes
	 * two passes, the first only counting rows to size the dataset. An empty file gives null from
	 * the first readLine, and the split throws NullPointerException; a non-numeric cell throws
	 * NumberFormatException.
	 */
	private static Instances loadInstances(File f) throws IOException {

		BufferedReader br = new BufferedReader(new FileReader(f));
		String line = br.readLine();
		String title[] = line.split("\t");
		FastVector v = new FastVector();
		for(int i = 1; i < title.length; i++) {
			v.addElement(new Attribute(title[i]));			
		}
		int numLines = 0;
		while(br.ready()) {
			br.readLine();
			numLines++;
		}
		br.close();
		Instances data = new Instances(f.getName(), v, numLines);

		br = new BufferedReader(new FileReader(f));
		br.readLine();
		numLines = 0;
		while(br.ready()) {
			line = br.readLine();
			String v1[] = line.split("\t");
			double vs[] = new double[v1.length - 1];
			for(int i = 1; i < v1.length; i++) {
				// v1[i] goes to vs[i - 1] because the first column is dropped. For the row 7, 0.4,
				// 3.1, 2.5 the instance holds 0.4, 3.1 and 2.5, with 2.5 as its class.
				vs[i - 1] = Double.parseDouble(v1[i]);		
			}
			data.add(new Instance(1.0, vs));
			numLines++;
		}
		br.close();
		data.setClassIndex(data.numAttributes() - 1);
		Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Loaded {0} instances.", numLines);
		return data;
	}

	/**
	 * Standardizes non-class attributes using statistics of the given data only, which the filter
	 * keeps for the data passed through it later. Returns null if setInputFormat returns false.
	 */
	private static Instances normalize(Instances dataOriginal, Standardize filter) throws Exception {
		Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Normalizing data...");
		if (filter.setInputFormat(dataOriginal)){
			return Filter.useFilter(dataOriginal, filter);
		}		
		return null;
	}
	
	public void build(File[] trains, File meta, File test, File output, boolean norm) throws Exception {
		long startTime = System.currentTimeMillis();
		Classifier classifiers[] = new Classifier[trains.length];
		Standardize filters[] = new Standardize[trains.length];
		// The intermediate file name is the output path plus .test.csv, so out.txt becomes
		// out.txt.test.csv. It is reread later in this method.
		BufferedWriter bwp = new BufferedWriter(new FileWriter(output + ".test.csv"));
		bwp.append("id\t");
		for(int i = 0; i < trains.length; i++) {
			bwp.append(trains[i].getName()).append("\t");
			Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Working on {0}", trains[i].getName());
			Instances dataTrain = loadInstances(trains[i]);
			filters[i] = new Standardize();
			if(norm)
				dataTrain = normalize(dataTrain, filters[i]);
			Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Building classifier: {0}", trains[i].getName());
			classifiers[i] = new LinearRegression();
			classifiers[i].buildClassifier(dataTrain);
		}
		bwp.append("score");
		bwp.newLine();
		
		Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Loading test: {0}", test.getName());
		Instances dataTest = loadInstances(test);
		// Each model gets the test data standardized with the statistics of its training file.
		Instances testSets[] = new Instances[classifiers.length];
		for(int j = 0; j < classifiers.length; j++)
			testSets[j] = norm ? Filter.useFilter(dataTest, filters[j]) : dataTest;
		
		
		Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Classifying...");
		for(int i = 0; i < dataTest.numInstances(); i++) {
			// Columns follow the header order: an id, one per training file, then the true score.
			bwp.append(String.valueOf(i)).append("\t");
			for(int j = 0; j < classifiers.length; j++) {
				double val = classifiers[j].classifyInstance(testSets[j].instance(i));
				// Predictions are clamped to the range 0 to 5, so 5.7 is written as 5.0 and -0.3
				// as 0.0.
				if(val < 0.0) val = 0.0;
				if(val > 5.0) val = 5.0;
				bwp.append(String.valueOf(val)).append("\t");
			}
			bwp.append(String.valueOf(dataTest.instance(i).classValue()));
			bwp.newLine();
		}
		// Closing flushes the intermediate file before loadInstances reads it back below.
		bwp.close();
		
		Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Classifying...");
		// The meta file trains the second-level model. When norm is true, its statistics set up
		// metaFilter.
		Instances metaModel = loadInstances(meta);
		Standardize metaFilter = new Standardize();
		if(norm)
			metaModel = normalize(metaModel, metaFilter);
		
		// Read with the same loader as the meta file, so both must share one column layout for the
		// meta-learner to apply. It is standardized with the meta file's statistics.
		dataTest = loadInstances(new File(output + ".test.csv"));
		if(norm)
			dataTest = Filter.useFilter(dataTest, metaFilter);
		
		// The Gaussian process uses the Puk kernel instead of its default. It is fit on the meta
		// data, standardized or not depending on norm.
		GaussianProcesses metaLearner = new GaussianProcesses();
		metaLearner.setKernel(new Puk());
		metaLearner.buildClassifier(metaModel);
		BufferedWriter bwo = new BufferedWriter(new FileWriter(output));
		for(int i = 0; i < dataTest.numInstances(); i++) {
			double val = metaLearner.classifyInstance(dataTest.instance(i));
			if(val < 0.0) val = 0.0;
			if(val > 5.0) val = 5.0;
			// Each output line holds the clamped meta prediction, a tab and the fixed text 100,
			// one line per test row in file order.
			bwo.append(String.valueOf(val)).append("\t").append("100");
			bwo.newLine();
		}
		bwo.close();
		
		Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Metalearning done in {0} sec.", (System.currentTimeMillis() - startTime) / 1000.0 );
	}
	
	public static void main(String[] args){
		// Any argument count other than five does nothing and prints nothing. Only the text true,
		// in any case, turns normalization on; anything else turns it off.
		if(args.length == 5) {
			try {
				MetaLearnerTest experimenter = new MetaLearnerTest();
				String trains[] = args[0].split(":");
				File train[] = new File[trains.length];
				for(int i = 0; i < trains.length; i++)
					train[i] = new File(trains[i]);
				Logger.getLogger(MetaLearnerTest.class.getName()).log(Level.INFO, "Working on {0} training sets.", trains.length);
				experimenter.build(train, new File(args[1]), new File(args[2]), new File(args[3]), Boolean.parseBoolean(args[4]));
			} catch (Exception ex) {
				Logger.getLogger(MetaLearnerTest.class.getName()).log(Level.SEVERE, null, ex);
			}		
		}
	}
	

}
