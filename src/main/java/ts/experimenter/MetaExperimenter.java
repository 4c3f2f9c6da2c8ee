/*
 * Turns an XML experiment configuration into a Weka meta classifier for the inherited experiment
 * code. loadClassifier picks the section from experiment[@type]: boosting configures
 * AdditiveRegression, bagging configures Bagging, and any other value is delegated to
 * loadStacking. Each branch concatenates flags and values into one string that Utils.splitOptions
 * breaks into tokens for setOptions. main expects the configuration path as args[0], constructs
 * the experimenter and calls runEvaluation.
 */
package ts.experimenter;

import java.util.Collection;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.SubnodeConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

import weka.classifiers.Classifier;
import weka.classifiers.meta.AdditiveRegression;
import weka.classifiers.meta.Bagging;
import weka.classifiers.meta.Stacking;
import weka.core.Utils;

public class MetaExperimenter extends WekaExperimenter {

	public MetaExperimenter(String config) throws ConfigurationException, Exception {
		super(config);
	}

	@Override
	public Classifier loadClassifier(XMLConfiguration config) throws Exception {
		Classifier classifier;
		String ctype;
		// If experiment[@type] is absent, getString gives null and equals throws
		// NullPointerException before any branch runs. Unknown type names are not rejected; they
		// build a Stacking classifier.
		if((ctype = config.getString("experiment[@type]")).equals("boosting")) {
			SubnodeConfiguration subconf = config.configurationAt("boosting");
			classifier = new AdditiveRegression();
			String options = "";
			options += "-S ";
			options += subconf.getString("options.S") + " ";
			options += "-I ";
			options += subconf.getString("options.I") + " ";
			if(subconf.getBoolean("options.D")) {
				options += "-D ";
			}
			options += "-W ";
			options += subconf.getString("options.W.class") + " ";
			options += subconf.getString("options.W.w_option");
			classifier.setOptions(Utils.splitOptions(options));
		}
		else if(ctype.equals("bagging")) {
			SubnodeConfiguration subconf = config.configurationAt("bagging");
			classifier = new Bagging();
			String options = "";
			options += "-S ";
			options += subconf.getString("options.S") + " ";
			options += "-I ";
			options += subconf.getString("options.I") + " ";
			if(subconf.getBoolean("options.D")) {
				options += "-D ";
			}
			options += "-P ";
			options += subconf.getString("options.P") + " ";
			// -D and -O are written only when their boolean keys are true, while S, I, P and the W
			// settings are added on every call.
			if(subconf.getBoolean("options.O")) {
				options += "-O ";
			}
			options += "-W ";
			options += subconf.getString("options.W.class") + " ";
			options += subconf.getString("options.W.w_option") + " ";
			classifier.setOptions(Utils.splitOptions(options));
		}
		else {
			classifier = loadStacking(config.configurationAt("stacking"));
		}
		return classifier;
	}
	
	protected Classifier loadStacking(SubnodeConfiguration subconf) throws Exception {
		Classifier classifier = new Stacking();
		String options = "";
		options += "-S ";
		options += subconf.getString("options.S") + " ";
		if(subconf.getBoolean("options.D")) {
			options += "-D ";
		}
		options += "-X ";
		options += subconf.getString("options.X") + " ";
		options += "-M ";
		options += subconf.getString("options.M.class") + " ";
		options += subconf.getString("options.M.m_option") + " ";
		List l;
		// The list holds one class value per W element, so the loop reads W(0), W(1) and so on up
		// to its size, adding a -B group for each. Three W entries give three -B groups.
		if((l = subconf.getList("options.B.W.class")) instanceof Collection) {
			for (int i = 0; i < l.size(); i++) {
				options += "-B ";
				options += subconf.getString("options.B.W(" + i + ").class") + " ";
				options += subconf.getString("options.B.W(" + i + ").w_option") + " ";					
			}

		}
		classifier.setOptions(Utils.splitOptions(options));
		return classifier;
	}
	
	public static void main(String[] args) throws Exception {
		String config = args[0];
		MetaExperimenter m = new MetaExperimenter(config);
		m.runEvaluation();
	}

}
