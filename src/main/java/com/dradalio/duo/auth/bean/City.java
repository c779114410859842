/*
 * Holds one city record with a code, name, letter, parent id, rank and a string id, built by
 * whichever constructor matches the fields a caller has. Only the fields a constructor takes are
 * set, and the rest stay null until a setter fills them. toString renders the name for display.
 */
package com.dradalio.duo.auth.bean;

/**
 * 城市类
 */

public class City {
    private Long cityCode;//城市编号
    private String cityName;//城市名称
    private String cityLetter;//城市字母
    private Integer cityParentId;//parent id
    private Integer cityRank;//城市层次
    /**
     * Set only by the String-id constructors and setCityId, independently of the numeric cityCode.
     */
    private String cityId;

    public City() {
    }

    public City(Long cityCode) {
        this.cityCode = cityCode;
    }

    public City(Long cityCode, String cityName, String cityLetter,
                Integer cityParentId, Integer cityRank) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cityLetter = cityLetter;
        this.cityParentId = cityParentId;
        this.cityRank = cityRank;
    }

    public City(String cityId) {
        this.cityId = cityId;
    }

    public City(String cityName, Long cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public City(String cityId, String cityName) {
        this.cityName = cityName;
        this.cityId = cityId;
    }

    public City(String cityId, String cityName, Integer cityParentId) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.cityParentId = cityParentId;
    }

    public Long getCityCode() {
        return cityCode;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityLetter() {
        return cityLetter;
    }

    public String getCityName() {
        return cityName;
    }

    public Integer getCityParentId() {
        return cityParentId;
    }

    public Integer getCityRank() {
        return cityRank;
    }

    public void setCityCode(Long cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityLetter(String cityLetter) {
        this.cityLetter = cityLetter;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityParentId(Integer cityParentId) {
        this.cityParentId = cityParentId;
    }

    public void setCityRank(Integer cityRank) {
        this.cityRank = cityRank;
    }

    /**
     * Caps the shown name at five characters plus an ellipsis. A seven-character name gives its
     * first five characters followed by …, while a name of five or fewer characters is returned
     * whole. cityName must be set first, because a null name throws NullPointerException at
     * length().
     */
    @Override
    public String toString() {
        if(cityName.length() > 5) {
            return cityName.substring(0,5)+"…";
        } else {
            return cityName;
        }
    }
}
