/*
 * Holds location details for the user's IP address as eight strings. Each string starts empty
 * rather than null, so readers need no null check unless a setter stores null. Only country, city
 * and ip have getters; the other five fields can be set but not read here.
 */
package com.fenrovex.shortcut.model;

/**
 * Info negara dari alamat ip pengguna.
 */
public class CountryModel {
    private String country = "";
    private String countryCode = "";
    private String region = "";
    private String regionName = "";
    private String timezone = "";
    private String city = "";
    private String isp = "";
    private String ip = "";

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
