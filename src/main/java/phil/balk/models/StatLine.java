/*
 * Plain holder for one table row: a split label, eight stat values and the eight headers for those
 * values, filled and read through setters and getters that do no checks. Every field starts null
 * until it is set. The header setters are named setStatHeaderN while their getters are
 * getStatN_header, so search for both forms when changing one.
 */
package phil.balk.models;

public class StatLine {

    /**
     * Fields have package access, so other classes in phil.balk.models can read and write them
     * directly without the accessors.
     */
    String split;
    String stat1;
    String stat2;
    String stat3;
    String stat4;

    String stat5;

    String stat6;
    String stat7;
    String stat8;

    /**
     * A header pairs with a stat only by the shared number in their names; nothing in this class
     * ties the two together.
     */
    String stat1_header;
    String stat2_header;
    String stat3_header;
    String stat4_header;

    String stat5_header;

    String stat6_header;
    String stat7_header;
    String stat8_header;


    /**
     * The label is stored exactly as given, null included.
     */
    public void setSplit(String split){
        this.split = split;
    }

    public String getSplit(){
        return this.split;
    }

    public void setStatHeader1(String header){
        this.stat1_header = header;
    }

    public String getStat1_header(){
        return this.stat1_header;
    }

    public void setStatHeader2(String header){
        this.stat2_header = header;
    }

    public String getStat2_header(){
        return this.stat2_header;
    }

    public void setStatHeader3(String header){
        this.stat3_header = header;
    }

    public String getStat3_header(){
        return this.stat3_header;
    }

    public void setStatHeader4(String header){
        this.stat4_header = header;
    }

    public String getStat4_header(){
        return this.stat4_header;
    }

    public void setStatHeader5(String header){
        this.stat5_header = header;
    }

    public String getStat5_header(){
        return this.stat5_header;
    }

    public void setStatHeader6(String header){
        this.stat6_header = header;
    }

    public String getStat6_header(){
        return this.stat6_header;
    }

    public void setStatHeader7(String header){
        this.stat7_header = header;
    }

    public String getStat7_header(){
        return this.stat7_header;
    }

    public void setStatHeader8(String header){
        this.stat8_header = header;
    }

    public String getStat8_header(){
        return this.stat8_header;
    }

    /**
     * Values are kept as text, so numeric stats are stored as given, with no parsing or
     * formatting.
     */
    public void setStat1(String stat){
        this.stat1 = stat;
    }

    public String getStat1(){
        return this.stat1;
    }

    public void setStat2(String stat){
        this.stat2 = stat;
    }

    public String getStat2(){
        return this.stat2;
    }

    public void setStat3(String stat){
        this.stat3 = stat;
    }

    public String getStat3(){
        return this.stat3;
    }

    public void setStat4(String stat){
        this.stat4 = stat;
    }

    public String getStat4(){
        return this.stat4;
    }

    public void setStat5(String stat){
        this.stat5 = stat;
    }

    public String getStat5(){
        return this.stat5;
    }

    public void setStat6(String stat){
        this.stat6 = stat;
    }

    public String getStat6(){
        return this.stat6;
    }

    public void setStat7(String stat){
        this.stat7 = stat;
    }

    public String getStat7(){
        return this.stat7;
    }

    public void setStat8(String stat){
        this.stat8 = stat;
    }

    public String getStat8(){
        return this.stat8;
    }

}
