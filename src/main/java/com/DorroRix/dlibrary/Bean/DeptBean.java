/*
 * Holds one department node whose deptBeans list can contain further DeptBean objects, so
 * instances form a tree that Java serialization walks recursively. All other fields are Strings,
 * stored as given and null until set.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 科室信息，可包含下级科室
 */
public class DeptBean implements Serializable {
    private String DEPT_CODE;
    private String DEPT_NAME;
    private String DEPT_PY;
    private String DEPT_ENAME;
    private String SDEPT_CODE;
    /**
     * This is a String kept separate from deptBeans; the bean never builds either one from the
     * other.
     */
    private String ChildDeptList;
    private String type;
    private String Icon;
    private String hotdeptsort;
    /**
     * Starts as an empty list, so getDeptBeans() returns non-null unless setDeptBeans(null) is
     * called. The getter hands out the live list, so callers that add to it change this node
     * directly.
     */
    private ArrayList<DeptBean> deptBeans = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDEPT_CODE() {
        return DEPT_CODE;
    }

    public void setDEPT_CODE(String DEPT_CODE) {
        this.DEPT_CODE = DEPT_CODE;
    }

    public String getDEPT_NAME() {
        return DEPT_NAME;
    }

    public void setDEPT_NAME(String DEPT_NAME) {
        this.DEPT_NAME = DEPT_NAME;
    }

    public String getDEPT_PY() {
        return DEPT_PY;
    }

    public void setDEPT_PY(String DEPT_PY) {
        this.DEPT_PY = DEPT_PY;
    }

    public String getDEPT_ENAME() {
        return DEPT_ENAME;
    }

    public void setDEPT_ENAME(String DEPT_ENAME) {
        this.DEPT_ENAME = DEPT_ENAME;
    }

    public String getSDEPT_CODE() {
        return SDEPT_CODE;
    }

    public void setSDEPT_CODE(String SDEPT_CODE) {
        this.SDEPT_CODE = SDEPT_CODE;
    }

    public String getChildDeptList() {
        return ChildDeptList;
    }

    public void setChildDeptList(String childDeptList) {
        // The unqualified assignment reaches the capitalised field only because the parameter name
        // differs in case, and the same holds for setIcon.
        ChildDeptList = childDeptList;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getHotdeptsort() {
        return hotdeptsort;
    }

    public void setHotdeptsort(String hotdeptsort) {
        this.hotdeptsort = hotdeptsort;
    }

    public ArrayList<DeptBean> getDeptBeans() {
        return deptBeans;
    }

    public void setDeptBeans(ArrayList<DeptBean> deptBeans) {
        this.deptBeans = deptBeans;
    }
}
