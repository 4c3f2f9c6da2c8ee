package ts.experimenter;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SemEvalExpBatch {
 
  private static final String labels[] = {
      "C1",
      "C2",
      "C3",
      "C4",
      "C5",
      "C6",
      "C7",
      "C8",
      "C9",
      "C10",
      "C11",
      "C12",
  };
  
  /**
   * ranges[i] pairs with labels[i] and is passed to test for that run. The first entry is null.
   */
  private static final String ranges[] = {
      null, 
      "3,25-31", 
      "4-10", 
      "11-17", 
      "48", 
      "18-24", 
      "45-47,49-51", 
      "42-43", 
      "38,44", 
      "1-2", 
      "32-37", 
      "1-3,11-51"
  };
  

  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) {
    if(args.length == 2 && args[1].matches("[0-9]+")) {
      try {
        Experimenter experimenter = new Experimenter();
        experimenter.loadTraining(new File(args[0]));
        experimenter.kfold(Integer.parseInt(args[1]), true);
      } catch (Exception ex) {
        Logger.getLogger(SemEvalExpBatch.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    else if(args.length == 3) {
      // The labels and ranges arrays run in parallel. Each label gets a new Experimenter, reloads
      // both files and writes to args[2] + "." + label, e.g. "out.C3". A failure is logged and the
      // next label still runs.
      for(int i = 0; i < labels.length; i++) {
        try {
        Experimenter experimenter = new Experimenter();
        experimenter.loadTraining(new File(args[0]));
        experimenter.loadTesting(new File(args[1]));
        experimenter.test(new File(args[2] + "." + labels[i]), true, ranges[i]);
        } catch (Exception ex) {
          Logger.getLogger(SemEvalExpBatch.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
    }
    else {
      System.err.println("Brguments not valid");
    }
  }



}
