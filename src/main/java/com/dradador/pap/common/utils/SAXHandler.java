/*
 * Builds the province list and the city and area maps in one pass as start tags arrive; end tags
 * are not handled. Each province or city start tag creates a new list and stores it under its
 * name. Child elements after it are added to that current list.
 */
package com.dradador.pap.common.utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析assets/Area.xml（省 → 市 → 区县）：
 * &lt;province name=""&gt;&lt;city name=""&gt;&lt;area name=""/&gt;&lt;/city&gt;&lt;/province&gt;。
 * 城市表以省名为键，区县表以市名为键，列表保持文件中的顺序。
 */
public class SAXHandler extends DefaultHandler {

    private final ArrayList<String> provinceList = new ArrayList<String>();
    private final Map<String, List<String>> cityMap = new HashMap<String, List<String>>();
    private final Map<String, List<String>> areaMap = new HashMap<String, List<String>>();

    /**
     * The list of the most recently opened province or city. A city or area element relies on its
     * enclosing province or city having opened first.
     */
    private List<String> currentCities;
    private List<String> currentAreas;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String name = attributes.getValue("name");
        if ("province".equals(qName)) {
            provinceList.add(name);
            currentCities = new ArrayList<String>();
            // Two provinces with the same name share one key. The later list replaces the earlier
            // one in the map, while the name appears twice in provinceList.
            cityMap.put(name, currentCities);
        } else if ("city".equals(qName)) {
            currentCities.add(name);
            currentAreas = new ArrayList<String>();
            areaMap.put(name, currentAreas);
        } else if ("area".equals(qName)) {
            currentAreas.add(name);
        }
    }

    public ArrayList<String> getProvinceList() {
        return provinceList;
    }

    public Map<String, List<String>> getCityMap() {
        return cityMap;
    }

    public Map<String, List<String>> getAreaMap() {
        return areaMap;
    }
}
