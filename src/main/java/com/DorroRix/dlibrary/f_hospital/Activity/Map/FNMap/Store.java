/*
 * Plain holder for a single public NAME field, with no behaviour.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap;

/**
 * 店铺
 */
public class Store {
    public String NAME;
}
