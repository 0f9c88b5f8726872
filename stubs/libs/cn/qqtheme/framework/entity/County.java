/* Stand-in for the unserved AndroidPicker 1.5.x library: a county or district. */
package cn.qqtheme.framework.entity;

public class County extends Area {

    public County(String areaId, String areaName) {
        super(areaId, areaName);
    }
}
