/*
 * Holds one data line together with the gold line at the same position, so the two can be shuffled
 * or written as a unit.
 */
package ts.dataset;

public class DataGold {

    private String data;
    private String gold;

    public DataGold(String data, String gold) {
        this.data = data;
        this.gold = gold;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getData() {
        return data;
    }

    public String getGold() {
        return gold;
    }
    
}
