/*
 * Builds a province, city and district tree from an area XML document read by a SAX parser.
 * startElement creates a fresh node for each province, city or district tag and reads its
 * attributes by position, and endElement attaches the finished node to the node one level up, so
 * the result depends on districts nesting inside cities and cities inside provinces. All data
 * comes from attributes, so text content is ignored.
 */
package com.sylero.logistics.user.api;

import com.sylero.logistics.user.bean.CityModel;
import com.sylero.logistics.user.bean.DistrictModel;
import com.sylero.logistics.user.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 省市县解析XML<br>
 */
public class AreaXmlHandler extends DefaultHandler {

    private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
    /**
     * The current nodes are the most recently opened ones; each end tag adds the current node to
     * its parent's list.
     */
    ProvinceModel currentProvince = new ProvinceModel();
    CityModel currentCity = new CityModel();
    DistrictModel currentDistrict = new DistrictModel();

    public List<ProvinceModel> getProvinceList() {
        return provinces;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("district")) {
            currentCity.getDistrictList().add(currentDistrict);
        } else if (qName.equals("city")) {
            currentProvince.getCityList().add(currentCity);
        } else if (qName.equals("province")) {
            provinces.add(currentProvince);
        }
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (qName.equals("province")) {
            currentProvince= new ProvinceModel();
            // Attributes are read by index, not by name: index 0 is the name, and for a district
            // index 1 is the zip code.
            currentProvince.setName(attributes.getValue(0));
            currentProvince.setCityList(new ArrayList<CityModel>());
        } else if (qName.equals("city")) {
            currentCity = new CityModel();
            currentCity.setName(attributes.getValue(0));
            currentCity.setDistrictList(new ArrayList<DistrictModel>());
        } else if (qName.equals("district")) {
            currentDistrict = new DistrictModel();
            currentDistrict.setName(attributes.getValue(0));
            currentDistrict.setZipcode(attributes.getValue(1));
        }
    }
}
