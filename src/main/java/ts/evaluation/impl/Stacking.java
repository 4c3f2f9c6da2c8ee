/*
 * Trains a Weka stacking ensemble from an XML file and later uses it to score new rows. The first
 * constructor reads the configuration, which builds the meta-classifier, instantiates the filters
 * and loads shuffled CSV training data. It then runs the filters over the training set, trains,
 * and serializes the filter list and the model. The second constructor reads both back and builds
 * an empty header so that new data can be filtered and classified. The applyFilter overloads and
 * predictSimilarity pass data through the same filters in list order.
 */
package ts.evaluation.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.SubnodeConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

import ts.dataset.CSVLoader;
import ts.dataset.TakeAllRandomize;
import ts.evaluation.FeatureSet;

import weka.classifiers.Classifier;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.OptionHandler;
import weka.core.SerializationHelper;
import weka.core.Utils;
import weka.filters.Filter;

public class Stacking
{
	/**
	 * Filled by either constructor: from the XML configuration when training, or from serialized
	 * files when predicting.
	 */
	protected Classifier classifier;
	protected List<Filter> filters;
	
	protected Instances training;
	
	protected int kfold;
	
	protected Instance test;
	
	/**
	 * Order matters: loadConfiguration fills filters and training, which applyFilters and
	 * buildClassifier need. Filters are written after they have processed the training set, so the
	 * saved objects keep the input format they were set to.
	 */
	public Stacking(String xmlconfig, String serializeModel, String serializeFilters) throws ConfigurationException, Exception
	{	
		loadConfiguration(xmlconfig);
		
		applyFilters();
		
		this.classifier.buildClassifier(this.training);
		
		SerializationHelper.write(serializeFilters, this.filters);
		SerializationHelper.write(serializeModel, this.classifier);
	}
	
	/***
	 * Given a serialized classifier model and a serialized list of filters,
	 * and a FeatureSet that will be used as a base feature set to create new instances, this constructor loads 
	 * the classifier, the filters then creating the list of empty instances with only the same features and attributes.
	 * 
	 * @param serializedModel
	 * @param serializedFilters
	 * @param features
	 * @throws Exception
	 */
	public Stacking(String serializedModel, String serializedFilters, FeatureSet features) throws Exception
	{	
		//load filters and serialized classifier.
		this.filters = (List<Filter>) SerializationHelper.read(serializedFilters);
		this.classifier = (Classifier) SerializationHelper.read(serializedModel);
		
		List<String> keys = features.getSortedNames();
	    // Capacity is the feature count plus two, for the leading id and trailing score
	    // attributes. With three names there are five attributes and the class index is 4.
	    FastVector atts = new FastVector(keys.size() + 2);
	    atts.addElement(new Attribute("id")); 
	    
	    for(int i=0;i<keys.size();i++)
	    {
	    	atts.addElement(new Attribute(keys.get(i)));
	    }
	    
	    atts.addElement(new Attribute("score"));
		
	    // Zero capacity: only the header is kept, serving as the template for
	    // applyFilter(Instance).
	    this.training = new Instances("stakingfoo",atts,0); 
	    this.training.setClassIndex(this.training.numAttributes()-1);
	}
	
	protected void loadConfiguration(String xmlconf) throws ConfigurationException, Exception
	{
		// This changes the static default delimiter for every configuration created afterwards,
		// not just this one.
		AbstractConfiguration.setDefaultListDelimiter('|');

		XMLConfiguration xml = new XMLConfiguration(xmlconf);
		xml.setDelimiterParsingDisabled(true);
		
		this.classifier = this.loadStacking(xml.configurationAt("stacking"));
		
		this.filters = this.loadFilters(xml.configurationAt("filtering"));
		
		this.loadTraining(xml);
	}

	protected Classifier loadStacking(SubnodeConfiguration config) throws Exception
	{
		// Options are joined into one string and split at the end. Example: S=1, D=true, X=10, one
		// base classifier gives "-S 1 -D -X 10 -M <class> <opts> -B <class> <opts>".
		Classifier classifier = new weka.classifiers.meta.Stacking();
		
		String options = "";
		
		options += "-S ";
		options += config.getString("options.S") + " ";
	
		if(config.getBoolean("options.D"))
			options += "-D ";
		
		options += "-X ";
		options += config.getString("options.X") + " ";
		
		//metaclassifier.
		options += "-M ";
		options += config.getString("options.M.class") + " ";
		options += config.getString("options.M.m_option") + " ";		
		
		// Only the size of this list is used; each index i reads its own W entry's class and
		// w_option.
		List<?> basenames = config.getList("options.B.W.class");

		if(basenames instanceof Collection<?>)
		{
			for(int i=0;i<basenames.size();i++)
			{
				options += "-B ";
				options += config.getString("options.B.W("+i+").class") + " ";
				options += config.getString("options.B.W("+i+").w_option") + " ";
			}	
		}
		
		//setup options.
		classifier.setOptions(Utils.splitOptions(options));
		
		return classifier;
	}
	
	protected List<Filter> loadFilters(SubnodeConfiguration config) throws InstantiationException, Exception
	{
		List<Filter> filters = new ArrayList<Filter>();
		
		// When the mode attribute is false, an empty list is returned and every later filter loop
		// is skipped.
		if(config.getBoolean("[@mode]"))
		{
			List<?> filterNames = config.getList("filter.class");
			
			if(filterNames instanceof Collection<?>)
			{
				for(int i=0;i<filterNames.size();i++)
				{
					filters.add((Filter)Class.forName(config.getString("filter("+i+").class.")).getConstructor().newInstance() );
					
					// Filters with an empty option string keep their defaults; options are only
					// applied to filters that implement OptionHandler.
					if(!config.getString("filter("+i+").option").isEmpty())
					{
						String options[] = Utils.splitOptions(config.getString("filter("+i+").option"));
						if(filters.get(i) instanceof OptionHandler)
							((OptionHandler) filters.get(i)).setOptions(options);
					}
				}
			}
			else
			{
				filters.add((Filter)Class.forName(config.getString("filter.class]")).getConstructor().newInstance(null) );
				
				String options[] = Utils.splitOptions(config.getString("filter().option]"));
				if(filters.get(0) instanceof OptionHandler)
					((OptionHandler) filters.get(0)).setOptions(options);
			}
		}		
		
		return filters;
	}
	
	/***
	 * Loads training file(s) created by the simple evaluator system. The multiple format
	 * is treated here.
	 * 
	 * @param config
	 * @throws IOException
	 * @throws Exception
	 */
	protected void loadTraining(XMLConfiguration config) throws IOException, Exception
	{
		// Lists one value per training element's filetraining attribute; entries with an empty
		// path are skipped below.
		List<?> list = config.getList( "train.training[@filetraining]" );
		
		List<File> trainingFiles = new ArrayList<File>();
		
		for( int i = 0; i < list.size(); i++ )
		{	
			if( !config.getString( "train.training(" + i + ")[@filetraining]" ).isEmpty() )
			{
				trainingFiles.add( new File( config.getString( "train.training(" + i + ")[@filetraining]" ) ) );
			}
		}
		
		// All listed files are merged in randomized order into one Instances set.
		this.training = CSVLoader.load( TakeAllRandomize.randomize( trainingFiles ) );
	}

	/***
	 * Sets each filter's input format on the training set and applies the filters to it in order.
	 * 
	 * @throws Exception
	 */
	protected void applyFilters() throws Exception
	{
		if(!this.filters.isEmpty())
		{
			for(int i=0;i<filters.size();i++)
			{	
				// setInputFormat must precede useFilter. Each filter receives the format produced
				// by the previous filter, so the list order defines the pipeline.
				filters.get(i).setInputFormat(this.training);
				this.training = Filter.useFilter(this.training, filters.get(i));
			}
		}
	}
	
	/***
	 * Applies the filters saved on test(Instance) and creates an Instances object.
	 * 
	 * @param test
	 * @return
	 * @throws Exception
	 */
	public Instances applyFilter(Instance test) throws Exception
	{
		// Copies the header of this.training with room for one row, so the instance must match
		// that attribute layout.
		Instances testset = new Instances(this.training, 1);
		testset.add(test);
		
		if(!this.filters.isEmpty())
		{
			for(int i=0;i<filters.size();i++)
			{	
				// Filters are reused in training order without setInputFormat being called again.
				testset = Filter.useFilter(testset, filters.get(i));
			}
		}
		
		return testset;
	}

	public Instances applyFilter(String file) throws IOException, Exception
	{
		// Loads the CSV and filters it in the same order used for training.
		Instances set = CSVLoader.load(new File(file));
		
		if(!this.filters.isEmpty())
		{
			for(int i=0;i<filters.size();i++)
			{	
				set = Filter.useFilter(set, filters.get(i));
			}
		}
		
		return set;
	}
	
	public Instances applyFilter(Instances test) throws IOException, Exception
	{
		Instances testset = test;
		
		if(!this.filters.isEmpty())
		{
			for(int i=0;i<filters.size();i++)
			{	
				testset = Filter.useFilter(testset, filters.get(i));
			}
		}
		
		return testset;
	}
	
	public double[] predictSimilarity(String csvFile) throws IOException, Exception
	{
		Instances inst = applyFilter(csvFile);
		
		// One prediction per row, in file order; classifyInstance returns the predicted class
		// value, the score.
		double[] predictions = new double[inst.numInstances()];
		
		for(int i=0;i<inst.numInstances();i++)
		{
			predictions[i] = this.classifier.classifyInstance(inst.instance(i));
		}
	
		return predictions;
	}
	
	public static void main(String[] args) throws Exception
	{
		// Trains from the sample configuration and writes the model and filters to files in the
		// working directory.
		new Stacking("./experiments/stacking_sample.xml", "sts_stacking_model","sts_stacking_filters");
	}
}
