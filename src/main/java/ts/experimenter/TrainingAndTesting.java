package ts.experimenter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.math.stat.StatUtils;

import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;
import weka.estimators.Estimator;

/**
 * Evaluates Weka classifiers by writing one prediction line per test instance and running an
 * external Perl script over the predictions and the gold values; the correlation is read from the
 * script's first output line.
 */
public class TrainingAndTesting {

	 /** The number of classes (or 1 for numeric classes) */
	 protected int m_NumClasses;
	  
	  
	  protected boolean m_NoPriors = false;
	 
	  /** The number of folds to use for cross-validation */
	  protected int m_NumFolds;
	  /** The weight of all incorrectly classified instances */
	  protected double m_Incorrect;
	  /** The weight of all correctly classified instances.  */
	  protected double m_Correct;
	  /** The weight of all unclassified instances */
	  protected double m_Unclassified;
	  /** The weight of all instances that had no class assigned to them.  */
	  protected double m_MissingClass;
	  /** The weight of all instances that had a class assigned to them.  */
	  protected double m_WithClass;
	  
	  protected double [][] m_ConfusionMatrix;
	  protected String [] m_ClassNames;
	  protected boolean m_ClassIsNominal;
	  /**
	   * For a nominal class, each entry starts at 1 and then adds the weight of every training
	   * instance of that class.
	   */
	  protected double [] m_ClassPriors;
	  /**
	   * Equals the number of classes plus the total weight of training instances that have a
	   * class, so it is the sum of m_ClassPriors.
	   */
	  protected double m_ClassPriorsSum;
	  /**
	   * Number of filled slots in m_TrainClassVals and m_TrainClassWeights; the arrays may be
	   * longer than this.
	   */
	  protected int m_NumTrainClassVals;
	  protected double [] m_TrainClassVals;
	  protected double [] m_TrainClassWeights;
	  protected Estimator m_PriorErrorEstimator;
	  protected Estimator m_ErrorEstimator;
	  
	 /**
	  * Gold files; predictionFiles and pearsonFiles are built parallel to this array, so index i
	  * in each refers to gold[i].
	  */
	 private File[] gold;
	 private File  perl;
	 private String resultDir;
	 private String systemName;
	 private String perlOutputFile;
	 private String[] predictionFiles;
	 private String[] pearsonFiles; 
	  
	  /**
	   * Constructor. It computes general statistics on training set.
	   * 
	   * @param train
	   *            training set
	   * @throws Exception
	   */
	  public TrainingAndTesting(Instances train, File perl, File[] gold, String result, String system) throws Exception {
		  	 this.perl = perl;
		  	 this.gold = gold;
		  	 this.systemName = system;
		     this.resultDir = result;
		     (new File(result)).mkdirs();
		    // Variables initialization with empty value
		    m_NumClasses = train.numClasses();
		    // Stays 1 until crossValidateModel completes all of its folds.
		    m_NumFolds = 1;
		    m_ClassIsNominal = train.classAttribute().isNominal();
		    // The confusion matrix and class names exist only for a nominal class and stay null
		    // for a numeric one.
		    if (m_ClassIsNominal) {
		      m_ConfusionMatrix = new double[m_NumClasses][m_NumClasses];
		      m_ClassNames = new String[m_NumClasses];
		      for (int i = 0; i < m_NumClasses; i++) {
		        m_ClassNames[i] = train.classAttribute().value(i);
		      }
		    }
		    
		    // Check for priors needed
		    m_ClassPriors = new double[m_NumClasses];
		    // Must run after m_ClassIsNominal and m_ClassPriors are set, because setPriors
		    // branches on the first and writes into the second.
		    setPriors(train);
		     
		   pearsonFiles = new String[gold.length];
		   predictionFiles = new String[gold.length];
		 
		   for(int i=0; i < gold.length; i++) {		   
		  	  // With result "res", system "sysA" and gold file "g.txt" this gives
		  	  // "res/sysA.g.txt.pearson" and "res/sysA.g.txt.out" where the separator is '/'.
		  	  pearsonFiles[i] = resultDir + File.separatorChar +  system + "." + gold[i].getName() + ".pearson";
			  predictionFiles[i] = resultDir + File.separatorChar +  system + "." + gold[i].getName() + ".out";
		   }
		   
		   // A single shared path, so every call to execute overwrites the previous script output.
		   perlOutputFile = resultDir + File.separatorChar + system + ".perl.out";
		
	 }

	  
	  
	  /**
	   * Sets the class prior probabilities
	   * 
	   * @param train
	   *            the training instances used to determine the prior probabilities
	   * @throws Exception
	   *             if the class attribute of the instances is not set
	   */
	  public void setPriors(Instances train) throws Exception {
	    m_NoPriors = false;

	    // A numeric class keeps the raw values and weights instead of counts; the buffers are
	    // reset first so repeated calls, one per fold, start empty.
	    if (!m_ClassIsNominal) {

	      m_NumTrainClassVals = 0;
	      m_TrainClassVals = null;
	      m_TrainClassWeights = null;
	      m_PriorErrorEstimator = null;
	      m_ErrorEstimator = null;

	      for (int i = 0; i < train.numInstances(); i++) {
	        Instance currentInst = train.instance(i);
	        if (!currentInst.classIsMissing()) {
	          addNumericTrainClass(currentInst.classValue(), currentInst.weight());
	        }
	      }
	      return;
	    }
	    // Every class starts at 1 so a class absent from the training set still gets a nonzero
	    // prior. With 3 classes and total weight 2 in class 0, priors are {3, 1, 1} and the sum is
	    // 5.
	    for (int i = 0; i < m_NumClasses; i++) {
	      m_ClassPriors[i] = 1;
	    }
	    m_ClassPriorsSum = m_NumClasses;
	    for (int i = 0; i < train.numInstances(); i++) {
	      if (!train.instance(i).classIsMissing()) {
	        m_ClassPriors[(int) train.instance(i).classValue()] += train.instance(i).weight();
	        m_ClassPriorsSum += train.instance(i).weight();
	      }
	    }

	  }
	  
	  
	  /**
	   * Stores the class values and weights of the training set in two arrays,
	   * doubling their size when they are full.
	   * 
	   * @param classValue
	   *            class value
	   * @param weight
	   *            instance weight
	   */
	  protected void addNumericTrainClass(double classValue, double weight) {

	    // Buffers are allocated lazily with 100 slots.
	    if (m_TrainClassVals == null) {
	      m_TrainClassVals = new double[100];
	      m_TrainClassWeights = new double[100];
	    }
	    // When full, both arrays double together so they keep the same length and indexing; the
	    // 101st value grows them to 200.
	    if (m_NumTrainClassVals == m_TrainClassVals.length) {
	      double[] temp = new double[m_TrainClassVals.length * 2];
	      System.arraycopy(m_TrainClassVals, 0, temp, 0, m_TrainClassVals.length);
	      m_TrainClassVals = temp;

	      temp = new double[m_TrainClassWeights.length * 2];
	      System.arraycopy(m_TrainClassWeights, 0, temp, 0, m_TrainClassWeights.length);
	      m_TrainClassWeights = temp;
	    }
	    m_TrainClassVals[m_NumTrainClassVals] = classValue;
	    m_TrainClassWeights[m_NumTrainClassVals] = weight;
	    m_NumTrainClassVals++;
	  }
	  
	
	  
	  /**
	   * Returns the unweighted mean of the per-fold correlations, each fold counting equally
	   * whatever its size. Needs at least one gold file, because the log goes to pearsonFiles[0].
	   */
	  public double crossValidateModel(Classifier classifier, Instances data, int numFolds) throws Exception {
		 
		    // Make a copy of the data we can reorder
		    data = new Instances(data);
		    
		    double[] correlationValues = new double[numFolds];
		    String results = "";
		    BufferedWriter wPearson = new BufferedWriter(new FileWriter(pearsonFiles[0]));
		 
		    String line = "";
		    // Header line listing every attribute as "[index] name".
		    for(int j = 0; j < data.numAttributes(); j++) {
		   	 line += "[" + data.attribute(j).index() + "] " + data.attribute(j).name() + " ";
		    }
		    wPearson.write(line);
		    wPearson.newLine();
		    
		   for (int i = 0; i < numFolds; i++) {

			   // Training part of the fold
			   Instances train = data.trainCV(numFolds, i);
			  
			   // Set the probabilities from the training set
			   setPriors(train);

			   // Build the classifier
			   Classifier copiedClassifier = Classifier.makeCopy(classifier);
			   copiedClassifier.buildClassifier(train);

			   // Determine the predictions

			   Instances sCrossTest = data.testCV(numFolds, i);

			   // Temporary names depend only on the system name, so each fold reuses them and
			   // deletes them at the end of the fold.
			   File writeTmpFile = new File(resultDir + File.separatorChar + systemName + ".tmpout");
			   BufferedWriter wTmp = new BufferedWriter(new FileWriter(writeTmpFile));
			   
			   File goldTmpFile = new File(resultDir + File.separatorChar + systemName + ".tmpgold");
			   BufferedWriter wgold= new BufferedWriter(new FileWriter(goldTmpFile));
			   
			   // The four-argument variant writes one prediction line and one gold line per
			   // instance in the same order, so line n of both files refers to the same instance.
			   evaluateModel(copiedClassifier, sCrossTest, wTmp, wgold);
			   // The writers must be closed before the script runs so their contents are on disk.
			   wTmp.close();
			   wgold.close();
			    
			   // Execute script and get output file
			   File outputScriptFile = execute(perl, goldTmpFile, writeTmpFile);
				
			   // Parse output file to get correlation coefficient
			   BufferedReader rPearson = new BufferedReader(new FileReader(outputScriptFile));
			   // Takes the second space-separated token of the script's first line; a line "x
			   // 0.83" gives 0.83. An empty output file makes readLine return null and this
			   // throws.
			   correlationValues[i] = Double.parseDouble(rPearson.readLine().split(" ")[1]);
				
			   results = "**** Classifier n. " + i + " ****";
			   wPearson.write(results);
			   wPearson.newLine();
			   results = copiedClassifier.toString();
			   wPearson.write(results);
			   wPearson.newLine();
				
			   rPearson.close();
			   goldTmpFile.delete();
			   writeTmpFile.delete();
			   outputScriptFile.delete();
				
		   }
		   m_NumFolds = numFolds;
		   wPearson.write("* * * * * * * * * * * * * * * * * *");
		   wPearson.newLine();
		   
		   // An empty array, as with zero folds, gives NaN.
		   double correlationMean = StatUtils.mean(correlationValues);
		   wPearson.write("Pearson correlation: " + correlationMean);
		   wPearson.close();
		   return correlationMean;
	  }
	  
	  
	  /**
	   * Builds the prediction line for one instance: the predicted score,
	   * clipped to the range [0, 5], followed by a tab and "100".
	   * 
	   * @param classifier
	   *            the classifier
	   * @param inst
	   * 			current test instance
	   * @param instNum
	   * 			number of current test instance
	   * @return the prediction line
	   * @throws Exception
	   *             if an error occurs
	   */
	  protected static String predictionText(Classifier classifier,Instance inst,int instNum) throws Exception {

	    StringBuffer text = new StringBuffer();
	    // The class value is set missing on a copy so the classifier never sees the true target
	    // and the caller's instance is left unchanged.
	    Instance withMissing = (Instance) inst.copy();
	    withMissing.setDataset(inst.dataset());
	    withMissing.setMissing(withMissing.classIndex());
	    double prediction = classifier.classifyInstance(withMissing);
	    
	    // Clips to [0, 5]: -0.3 becomes 0 and 5.7 becomes 5.
	    if (prediction < 0)
			 prediction=0;
		 if (prediction > 5)
			 prediction=5;
	    
	    text.append(String.valueOf(prediction) + "\t100\n");	    
	    return(text.toString());
	  }
	  
	  
	  
	 /**
	  * Evaluate the score of each instance and write the predictions to the given writer
	  * 
	  * @param classifier
	  * @param testSet
	  * @param sbuff
	  * @throws Exception
	  */
	  public void evaluateModel(Classifier classifier, Instances testSet, BufferedWriter sbuff) throws Exception {
	  
	    
	    // For each instance of test set
	  
	    for (int i = 0; i < testSet.numInstances(); i++) {   
	      // One line per instance in test-set order; the caller owns the writer and closes it.
	      sbuff.write(predictionText(classifier, testSet.instance(i), i));
	    }
	  
	    
	  }

	  
	  
	  /**
	   * Like the three-argument variant, but also writes each instance's true class value to
	   * wgold, one per line.
	   */
	  public void evaluateModel(Classifier classifier, Instances testSet, BufferedWriter sbuff, BufferedWriter wgold) throws Exception {

		    
		    // For each instance of test set
		  
		    for (int i = 0; i < testSet.numInstances(); i++) {   
		      sbuff.write(predictionText(classifier, testSet.instance(i), i));
		      wgold.write(String.valueOf(testSet.instance(i).value(testSet.instance(i).classIndex())));
		      wgold.newLine();
		    }
		  
		    
		  }
	  
	  
	 /**
	  * Build output from script evaluation
	  * @param perl
	  * @param gold
	  * @param output
	  * @throws IOException
	  * @throws InterruptedException
	  */
	  public File execute(File perl, File gold, File output) throws IOException,  InterruptedException {
		 
	    // This path is returned whichever branch runs; if the OS matches no branch, no script runs
	    // and the file holds whatever an earlier run left.
	    File outputScriptFile = new File(perlOutputFile);
		
		if (System.getProperty("os.name").equalsIgnoreCase("linux")) {
			// Run through "sh -c" so the shell handles the ">" redirection into perlOutputFile.
			String[] callAndArgs = {"sh","-c","perl " + perl + " " + gold + " " + output + " > " + perlOutputFile};
			Process checkOut = Runtime.getRuntime().exec(callAndArgs); 
			// Blocks until the script finishes, so the output file is complete before it is read.
			int res = checkOut.waitFor();
			if (res != 0) {
			   // Standard error is printed only on a nonzero exit, and only the part that is
			   // already available.
			   BufferedReader err = new BufferedReader(new InputStreamReader(checkOut.getErrorStream()));
			   while(err.ready())
				   System.out.println("\t\t" + err.readLine());
			}
		}   
		else if (System.getProperty("os.arch").equalsIgnoreCase("windows")) {
			String callAndArgs = "cmd /C" + "perl" + perl + " " + gold + " " + output + " > " + perlOutputFile;
			Process checkOut = Runtime.getRuntime().exec(callAndArgs); 
			int res = checkOut.waitFor();
			if (res != 0) {
			   BufferedReader err = new BufferedReader(new InputStreamReader(checkOut.getErrorStream()));
			   while(err.ready())
				   System.out.println("\t\t" + err.readLine());
			}
		}
		else if(System.getProperty("os.name").equalsIgnoreCase("mac os x")) {
			String[] callAndArgs = {"sh","-c","perl " + perl + " " + gold + " " + output + " > " + perlOutputFile};
			Process checkOut = Runtime.getRuntime().exec(callAndArgs); 
			int res = checkOut.waitFor();
			if (res != 0) {
			   BufferedReader err = new BufferedReader(new InputStreamReader(checkOut.getErrorStream()));
			   while(err.ready())
				   System.out.println("\t\t" + err.readLine());
			}
		}
		
		return outputScriptFile;
		
	  }
	  
	  /**
	   * Builds the classifier once, then scores testSet[i] against gold[i] for each gold file;
	   * testSet must be in the same order as gold and at least as long. Returns the correlation of
	   * the last gold file only, or 0 when trainSet or testSet is null.
	   */
	  public double validateModel(Classifier classifier, Instances trainSet, Instances[] testSet) throws IOException, Exception {
			
		    double correlationValue = 0;
			File writeFile, outputScriptFile;
			BufferedWriter wPearson, wPred;
			BufferedReader rPearson;
			if(trainSet != null && testSet != null) {
			  // Build classifier
			 
			  classifier.buildClassifier(trainSet);
			  for(int i=0; i < gold.length ; i++) {
				  
				  writeFile = new File(predictionFiles[i]);					    
				  wPred = new BufferedWriter(new FileWriter(writeFile));  
				  // Only predictions are written here; the gold values come from gold[i] itself.
				  evaluateModel(classifier, testSet[i], wPred);
				  wPred.close();
				   
				  // Execute script and get output file
				  outputScriptFile = execute(perl, gold[i], writeFile);   
				  
				  // Get output from script
				  rPearson = new BufferedReader(new FileReader(outputScriptFile));
				  String result = rPearson.readLine();
				  correlationValue = Double.parseDouble(result.split(" ")[1]);
				 	 
				  wPearson = new BufferedWriter(new FileWriter(pearsonFiles[i]));
				  String line = "";
				  for(int j = 0; j < trainSet.numAttributes(); j++)
					 line += "[" + trainSet.attribute(j).index() + "] " + trainSet.attribute(j).name() + " ";
				  wPearson.write(line);
				  wPearson.newLine();
				  line = classifier.toString();
				  wPearson.write(line);
				  wPearson.newLine();
				  wPearson.write("Pearson correlation: " + correlationValue);
				  wPearson.close();
				  rPearson.close();
				  // The prediction file is kept; only the script output is deleted.
				  outputScriptFile.delete();
					
			  }
					
		    }
			
		    return correlationValue;
	  }
}
