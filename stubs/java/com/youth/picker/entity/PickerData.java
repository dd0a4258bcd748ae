// Stand-in for the youth address picker (no registry serves it): the levels a PickerView offers and the texts picked.
package com.youth.picker.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * First level list, second level lists by first item, third level lists by second item; a level not picked reads "".
 */
public class PickerData {
    private String[] firstDatas = new String[0];
    private Map<String, String[]> secondDatas = new HashMap<>();
    private Map<String, String[]> thirdDatas = new HashMap<>();
    private int height;
    private String initSelectText = "";
    private String pickerTitleName = "";
    private String firstText = "";
    private String secondText = "";
    private String thirdText = "";

    public String[] getFirstDatas() {
        return firstDatas;
    }

    public void setFirstDatas(String[] firstDatas) {
        this.firstDatas = firstDatas == null ? new String[0] : firstDatas;
    }

    public String[] getSecondDatas(String first) {
        String[] datas = secondDatas.get(first);
        return datas == null ? new String[0] : datas;
    }

    public void setSecondDatas(Map<String, String[]> secondDatas) {
        this.secondDatas = secondDatas == null ? new HashMap<String, String[]>() : secondDatas;
    }

    public String[] getThirdDatas(String second) {
        String[] datas = thirdDatas.get(second);
        return datas == null ? new String[0] : datas;
    }

    public void setThirdDatas(Map<String, String[]> thirdDatas) {
        this.thirdDatas = thirdDatas == null ? new HashMap<String, String[]>() : thirdDatas;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getInitSelectText() {
        return initSelectText;
    }

    public void setInitSelectText(String initSelectText) {
        this.initSelectText = initSelectText == null ? "" : initSelectText;
    }

    public String getPickerTitleName() {
        return pickerTitleName;
    }

    public void setPickerTitleName(String pickerTitleName) {
        this.pickerTitleName = pickerTitleName == null ? "" : pickerTitleName;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }
}
