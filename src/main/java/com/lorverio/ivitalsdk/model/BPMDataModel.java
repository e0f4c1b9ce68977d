/*
 * Plain holder for one reading kept as text: a data value, its timestamp, a graph date, a list
 * date and an xAxis string. Each field is set and read unchanged through its own getter/setter
 * pair with no checks or conversion, and reads as null until set.
 */
package com.lorverio.ivitalsdk.model;

public class BPMDataModel {

    String data;
    String timestamp;
    String graphdate;
    String listdate;
    String xAxis;



    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setxAxis(String xAxis) {
        this.xAxis = xAxis;
    }

    public String getxAxis() {
        return xAxis;
    }

    public void setListdate(String listdate) {
        this.listdate = listdate;
    }

    public String getListdate() {
        return listdate;
    }

    public void setGraphdate(String graphdate) {
        this.graphdate = graphdate;
    }

    public String getGraphdate() {
        return graphdate;
    }

}
