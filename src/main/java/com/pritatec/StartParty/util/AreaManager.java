/*
 * Turns region data held as CityInfo lists into parallel name and code lists for a three-level
 * province, city and county choice. A caller loads provinces first, then passes a chosen province
 * code to loadCities and a chosen city code to loadCounties, and each looks up its list in a map
 * keyed by the parent code. Every load clears and refills the same singleton lists, so the name at
 * index i pairs with the code at index i of the matching code list. A load at one level leaves the
 * other levels' lists untouched.
 */
package com.pritatec.StartParty.util;

import android.content.Context;

import com.pritatec.StartParty.model.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaManager {

    private Context context;

    private ArrayList<String> provinceNames = new ArrayList<String>();

    private ArrayList<String> cityNames = new ArrayList<String>();

    private ArrayList<String> countyNames = new ArrayList<String>();

    /**
     * Public, and replaceable through the setters. Each load clears and refills whichever list the
     * field points to at that moment, so a list a caller set is overwritten.
     */
    public ArrayList<String> provinceCodes = new ArrayList<String>();

    public ArrayList<String> cityCodes = new ArrayList<String>();

    public ArrayList<String> countyCodes = new ArrayList<String>();

    public static AreaManager instance;

    private AreaManager() {
    }

    public ArrayList<String> getProvinceCodes() {
        return provinceCodes;
    }

    public ArrayList<String> getCityCodes() {
        return cityCodes;
    }

    public void setCityCodes(ArrayList<String> cityCodes) {
        this.cityCodes = cityCodes;
    }

    public ArrayList<String> getCountyCodes() {
        return countyCodes;
    }

    public void setCountyCodes(ArrayList<String> countyCodes) {
        this.countyCodes = countyCodes;
    }

    public void setProvinceCodes(ArrayList<String> provinceCodes) {
        this.provinceCodes = provinceCodes;
    }

    /**
     * Creates the single shared instance on the first call and returns that same one afterwards,
     * so all callers share these lists.
     */
    public static AreaManager getInstance() {
        if (instance == null) {
            instance = new AreaManager();
        }
        return instance;
    }

    /**
     * Returns the internal name list itself, so the next call clears and refills what earlier
     * callers hold. provinces must not be null.
     */
    public ArrayList<String> loadProvinces(List<CityInfo> provinces) {
        if (provinceCodes.size() > 0) {
            provinceCodes.clear();
        }
        if (provinceNames.size() > 0) {
            provinceNames.clear();
        }
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.get(i).getCityName());
            provinceCodes.add(provinces.get(i).getId());
        }

        return provinceNames;
    }

    /**
     * Returns the internal cityNames list, which the next call clears and refills, as
     * loadProvinces does. Example: a province code mapped to two CityInfo entries yields two names
     * and two codes in the same order.
     */
    public ArrayList<String> loadCities(HashMap<String, List<CityInfo>> cityHashMap, String provinceCode) {
        if (cityCodes.size() > 0) {
            cityCodes.clear();

        }
        if (cityNames.size() > 0) {
            cityNames.clear();
        }
        List<CityInfo> city = new ArrayList<CityInfo>();
        // provinceCode must be a key of cityHashMap. A missing key leaves city null, and the
        // toString below throws NullPointerException.
        city = cityHashMap.get(provinceCode);
        System.out.println("city--->" + city.toString());
        for (int i = 0; i < city.size(); i++) {
            cityNames.add(city.get(i).getCityName());
            cityCodes.add(city.get(i).getId());
        }
        return cityNames;
    }

    /**
     * Works like loadCities one level down, filling countyNames and countyCodes from the list
     * stored under cityCode.
     */
    public ArrayList<String> loadCounties(HashMap<String, List<CityInfo>> cityHashMap, String cityCode) {
        System.out.println("citycode" + cityCode);
        int i = 0;
        List<CityInfo> counties = null;

        if (countyCodes.size() > 0) {
            countyCodes.clear();
        }
        if (countyNames.size() > 0) {
            countyNames.clear();
        }

        if (i == 0) {
            counties = new ArrayList<CityInfo>();
        } else {
            counties.clear();
        }
        // Same rule for cityCode: a missing key throws NullPointerException below.
        counties = cityHashMap.get(cityCode);
        System.out.println("couny--->" + counties.toString());
        for (int j = 0; j < counties.size(); j++) {
            countyNames.add(counties.get(j).getCityName());
            countyCodes.add(counties.get(j).getId());
        }
        return countyNames;
    }

}
