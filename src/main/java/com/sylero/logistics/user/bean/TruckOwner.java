/*
 * Truck owner profile holding a name, a 0/1 verification flag and driving experience, where the
 * flag and the experience are read-only strings.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 车主
 */
public class TruckOwner extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * The flag is a string, so compare it with "0" or "1" as text.
     */
    private String verificatoinFlag; // 认证标识 0/1
    private String experience; // 驾龄

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVerificatoinFlag() {
        return verificatoinFlag;
    }

    public String getExperience() {
        return experience;
    }
}
