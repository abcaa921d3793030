/*
 * Serializable holder for the current city name.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/** 当前城市 */
public class NowCity implements Serializable {

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

}
