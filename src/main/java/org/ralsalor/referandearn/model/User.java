package org.ralsalor.referandearn.model;

import com.orm.SugarRecord;

/**
 * The signed-in user, whom the sign-in leaves as the first row. Points are kept as text.
 */
public class User extends SugarRecord {
    String mobile;
    /**
     * Points as text, e.g. "120". An accepted withdrawal of 20 leaves "100".
     */
    String points;

    /**
     * Sugar uses this constructor to build rows it reads back.
     */
    public User() {
    }

    public User(String mobile, String points) {
        this.mobile = mobile;
        this.points = points;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
