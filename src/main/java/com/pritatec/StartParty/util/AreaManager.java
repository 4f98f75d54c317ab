package com.pritatec.StartParty.util;

import android.content.Context;

import com.pritatec.StartParty.model.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the current province, city and county names and codes. Position i of a code list is the id
 * for name i of the matching name list.
 */
public class AreaManager {

    private Context context;

    private ArrayList<String> provinceNames = new ArrayList<String>();

    private ArrayList<String> cityNames = new ArrayList<String>();

    private ArrayList<String> countyNames = new ArrayList<String>();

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

    /**
     * Setters replace the list reference, so later load calls clear and fill the list passed in.
     */
    public void setCityCodes(ArrayList<String> city_list_code) {
        cityCodes = city_list_code;
    }

    public ArrayList<String> getCountyCodes() {
        return countyCodes;
    }

    public void setCountyCodes(ArrayList<String> couny_list_code) {
        countyCodes = couny_list_code;
    }

    public void setProvinceCodes(ArrayList<String> province_list_code) {
        provinceCodes = province_list_code;
    }

    /**
     * Created on first call with no synchronization; later calls return the same instance.
     */
    public static AreaManager getInstance() {
        if (instance == null) {
            instance = new AreaManager();
        }
        return instance;
    }

    /**
     * Returns the internal name list itself, so the next call clears and refills what earlier
     * callers hold. provice must not be null.
     */
    public ArrayList<String> loadProvinces(List<CityInfo> provice) {
        if (provinceCodes.size() > 0) {
            provinceCodes.clear();
        }
        if (provinceNames.size() > 0) {
            provinceNames.clear();
        }
        for (int i = 0; i < provice.size(); i++) {
            provinceNames.add(provice.get(i).getCityName());
            provinceCodes.add(provice.get(i).getId());
        }

        return provinceNames;
    }

    public ArrayList<String> loadCities(HashMap<String, List<CityInfo>> cityHashMap, String provicecode) {
        if (cityCodes.size() > 0) {
            cityCodes.clear();

        }
        if (cityNames.size() > 0) {
            cityNames.clear();
        }
        List<CityInfo> city = new ArrayList<CityInfo>();
        // provicecode must be a key of cityHashMap. A missing key leaves city null, and the
        // toString below throws NullPointerException.
        city = cityHashMap.get(provicecode);
        System.out.println("city--->" + city.toString());
        for (int i = 0; i < city.size(); i++) {
            cityNames.add(city.get(i).getCityName());
            cityCodes.add(city.get(i).getId());
        }
        return cityNames;
    }

    public ArrayList<String> loadCounties(HashMap<String, List<CityInfo>> cityHashMap, String citycode) {
        System.out.println("citycode" + citycode);
        int i = 0;
        List<CityInfo> couny = null;

        if (countyCodes.size() > 0) {
            countyCodes.clear();
        }
        if (countyNames.size() > 0) {
            countyNames.clear();
        }

        if (i == 0) {
            couny = new ArrayList<CityInfo>();
        } else {
            couny.clear();
        }
        // Same rule for citycode: a missing key throws NullPointerException below.
        couny = cityHashMap.get(citycode);
        System.out.println("couny--->" + couny.toString());
        for (int j = 0; j < couny.size(); j++) {
            countyNames.add(couny.get(j).getCityName());
            countyCodes.add(couny.get(j).getId());
        }
        return countyNames;
    }

}
