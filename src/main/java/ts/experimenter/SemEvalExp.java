/*
 * Command-line entry that drives an Experimenter. Two arguments with a numeric second run kfold on
 * the training file, while three load training and testing files and call test with the third path
 * as output.
 */
package ts.experimenter;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SemEvalExp {
  
	public static void main(String[] args){
    Experimenter experimenter = new Experimenter();
    // The digits check lets parseInt run, but a count too large for an int, such as 9999999999,
    // still throws and is only logged.
    if(args.length == 2 && args[1].matches("[0-9]+")) {
      try {
        experimenter.loadTraining(new File(args[0]));
        experimenter.kfold(Integer.parseInt(args[1]), true);
      } catch (Exception ex) {
        Logger.getLogger(SemEvalExp.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    else if(args.length == 3) {
      try {
        experimenter.loadTraining(new File(args[0]));
        experimenter.loadTesting(new File(args[1]));
        experimenter.test(new File(args[2]), true, null);
      } catch (Exception ex) {
        Logger.getLogger(SemEvalExp.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    else {
      System.err.println("Arguments not valid");
    }
  }
}
