/*
 * Builds a Weka meta classifier from an XML experiment configuration and hands it to the inherited
 * evaluation code. loadClassifier reads experiment[@type] and assembles a Weka option string from
 * the matching subsection: boosting gives AdditiveRegression, bagging gives Bagging, and every
 * other value goes to loadStacking. main takes the configuration path as its only argument, passes
 * it to the superclass constructor and then calls doTesting.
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

public class MetaEvaluator extends WekaEvaluator {

	public MetaEvaluator(String config) throws ConfigurationException, Exception {
		super(config);
	}

	@Override
	public Classifier loadClassifier(XMLConfiguration config) throws Exception {
		Classifier classifier;
		String ctype;
		// The type is read and compared in one step. A configuration without experiment[@type]
		// yields null here, and the equals call throws NullPointerException. Any value other than
		// boosting or bagging, including a misspelled one, falls into the stacking branch.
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
			// The w_option text follows the base class name directly, so whatever tokens it holds
			// come after the class in the array that splitOptions returns.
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
		// getList collects the class value of every W element under options.B, so its size is the
		// number of base learners, and index i then reads W(i). With two W entries the string
		// gains -B class0 options0 -B class1 options1, in configuration order.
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
		MetaEvaluator m = new MetaEvaluator(config);
		m.doTesting();
	}

}
