/*
 * Holds one tip: its text from column 1 and maxTime parsed from column 2; column 0 is not read.
 */
package com.jalnetor.myclass;

public class TipElement {
    public int maxTime;
    public String string;

    public void readData(String[] paramArray){
        string=paramArray[1];
        maxTime=Integer.parseInt(paramArray[2]);
    }
}
