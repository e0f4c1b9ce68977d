/*
 * Carries one reading as strings: the data value, timestamp, graph date, list date, an xAxis value
 * and an offset, each reached through its own getter/setter pair. It matches BPMDataModel field
 * for field, with offset added, and nothing converts or validates what is stored, so every field
 * reads as null until set.
 */
package com.lorverio.ivitalsdk.model;

public class DataModel {

    String data;
    String timestamp;
    String graphdate;
    String listdate;
    String xAxis;
    String offset;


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


    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getOffset() {
        return offset;
    }
}
