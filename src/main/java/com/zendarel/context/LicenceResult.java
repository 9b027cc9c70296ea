/*
 * Holds a licence check result: a status code plus raw maps of licence entries and per-department
 * entries.
 */
package com.zendarel.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Entries in item are read by key, e.g. visitNumber, which LicenceStartChecker expects to be a
 * numeric String.
 */
public class LicenceResult {
    //1:授权许可成功 非1：各种超机出错信息
    int resultCode;
    //授权信息项
    Map item = new HashMap();

    Map deptItem = new HashMap();

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Map getItem() {
        return item;
    }

    public void setItem(Map item) {
        this.item = item;
    }

    public Map getDeptItem() {
        return deptItem;
    }

    public void setDeptItem(Map deptItem) {
        this.deptItem = deptItem;
    }
}
