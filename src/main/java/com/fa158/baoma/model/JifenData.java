/*
 * Data holder for one points record: its time text, description and type, all strings, with no
 * parsing or checks.
 */
package com.fa158.baoma.model;

public class JifenData {
    private String shijian;
    private String info;
    private String type;

    public String getShijian() {
        return shijian;
    }

    public void setShijian(String shijian) {
        this.shijian = shijian;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
