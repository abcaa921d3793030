/*
 * One home-page banner, with its id, url, type and content kept as strings; Type can be set but
 * has no getter.
 */
package com.dorrorix.dlibrary.Bean;

/** 首页轮播图 */
public class Cycle {

    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String value) {
        this.Id = value;
    }

    private String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String value) {
        this.Url = value;
    }

    private String Type;

    public void setType(String value) {
        this.Type = value;
    }

    private String Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String value) {
        this.Content = value;
    }

}
