/*
 * Plain holder for the device's brand, model, OS, memory and platform; each getter returns what
 * its setter of the same name wrote.
 */
package com.fensatec.cache;

public class RecordInfo {

    private String memory;
    private String brand;
    private String model;
    private String os;
    private String platform;

    public String getModel() {
        return model;
    }

    public String getMemory() {
        return memory;
    }

    public String getOs() {
        return os;
    }

    public String getPlatform() {
        return platform;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

}
