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
import weka.classifiers.functions.LinearRegression;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Standardize;

/**
 * Trains one LinearRegression per training file and writes each model's prediction on a shared
 * test set, as input for a meta-learner: an id column, one column per model and then the true
 * score, the layout loadInstances reads.
 */
public class MetaLearnerBuilder {


	/**
	 * Reads a tab-separated file with a header row. The first column of every row is skipped, the
	 * rest are numeric, and the last is the class. Example: header "id\ta\tb\tscore" gives
	 * attributes a, b, score with class index 2.
	 */
	private static Instances loadInstances(File f) throws IOException {

		BufferedReader br = new BufferedReader(new FileReader(f));
		String line = br.readLine();
		// An empty file makes readLine return null, and split then throws NullPointerException.
		String title[] = line.split("\t");
		FastVector v = new FastVector();
		for(int i = 1; i < title.length; i++) {
			v.addElement(new Attribute(title[i]));			
		}
		int numLines = 0;
		// The first pass only counts rows to size the Instances capacity. The file is then
		// reopened for parsing.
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
				// Any non-numeric cell throws NumberFormatException and aborts the load.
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
	 * Standardizes every non-class attribute with statistics from the data passed in, which the
	 * filter keeps for the data passed through it later. The class stays unchanged. Returns null
	 * if setInputFormat reports false.
	 */
	private static Instances normalize(Instances dataOriginal, Standardize filter) throws Exception {
		Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Normalizing data...");
		if (filter.setInputFormat(dataOriginal)){
			return Filter.useFilter(dataOriginal, filter);
		}		
		return null;
	}
	
	public void build(File[] trains, File test, File output, boolean norm) throws Exception {
		long startTime = System.currentTimeMillis();
		Classifier classifiers[] = new Classifier[trains.length];
		Standardize filters[] = new Standardize[trains.length];
		BufferedWriter bwp = new BufferedWriter(new FileWriter(output));
		bwp.append("id\t");
		for(int i = 0; i < trains.length; i++) {
			// The header gets "id", one column per training file name, then "score", in the same
			// order as the columns written below.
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
			bwp.append(String.valueOf(i)).append("\t");
			for(int j = 0; j < classifiers.length; j++) {
				// Every model classifies the same test instance, so the test file needs the same
				// column layout as each training file.
				double val = classifiers[j].classifyInstance(testSets[j].instance(i));
				// Predictions are clamped to [0, 5], e.g. -0.3 becomes 0.0 and 5.7 becomes 5.0.
				if(val < 0.0) val = 0.0;
				if(val > 5.0) val = 5.0;
				bwp.append(String.valueOf(val)).append("\t");
			}
			bwp.append(String.valueOf(dataTest.instance(i).classValue()));
			bwp.newLine();
		}
		bwp.close();
		Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Metalearning done in {0} sec.", (System.currentTimeMillis() - startTime) / 1000.0 );
	}
	
	public static void main(String[] args){
		// Expects colon-separated training files, a test file, an output file and a normalize
		// flag. Any other count does nothing. parseBoolean treats everything but "true" as false.
		if(args.length == 4) {
			try {
				MetaLearnerBuilder experimenter = new MetaLearnerBuilder();
				String trains[] = args[0].split(":");
				File train[] = new File[trains.length];
				for(int i = 0; i < trains.length; i++)
					train[i] = new File(trains[i]);
				Logger.getLogger(MetaLearnerBuilder.class.getName()).log(Level.INFO, "Working on {0} training sets.", trains.length);
				experimenter.build(train, new File(args[1]), new File(args[2]), Boolean.parseBoolean(args[3]));
			} catch (Exception ex) {
				Logger.getLogger(MetaLearnerBuilder.class.getName()).log(Level.SEVERE, null, ex);
			}		
		}
	}
	

}
