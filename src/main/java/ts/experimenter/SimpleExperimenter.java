/*
 * Loads any Weka classifier named in the configuration and runs the inherited evaluation on it.
 * main takes the configuration path as args[0] and calls runEvaluation.
 */
package ts.experimenter;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

import weka.classifiers.Classifier;
import weka.core.Utils;

public class SimpleExperimenter extends WekaExperimenter {

	public SimpleExperimenter(String config) throws ConfigurationException, Exception {
		super(config);
	}

	@Override
	protected Classifier loadClassifier(XMLConfiguration config) throws Exception {
		// The class named by classifier.class is built by reflection through its public
		// no-argument constructor. A class that is not a Classifier fails with ClassCastException.
		Classifier classifier = (Classifier) (Class.forName(config.getString("classifier.class")).getConstructor().newInstance());
		String options = config.getString("classifier.option");
		classifier.setOptions(Utils.splitOptions(options));
		return classifier;
	}
	
	public static void main(String[] args) throws Exception {
		String config = args[0];
		SimpleExperimenter m = new SimpleExperimenter(config);
		m.runEvaluation();
	}

}
