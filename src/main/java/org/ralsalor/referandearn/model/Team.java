package org.ralsalor.referandearn.model;

import com.orm.SugarRecord;

/**
 * A member of the signed-in user's team: their phone and the phone of the member who referred them.
 */
public class Team extends SugarRecord {
    String phone;
    /**
     * The referrer's phone. A level's members are the rows whose referral is a phone on the level
     * above.
     */
    String referral;
    String desc;

    /**
     * Sugar uses the no-argument constructor to build rows it reads back.
     */
    public Team() {
    }

    public Team(String phone, String referral, String desc) {
        this.phone = phone;
        this.referral = referral;
        this.desc = desc;
    }

    public String getPhone() {
        return phone;
    }

    public String getReferral() {
        return referral;
    }

    public String getDesc() {
        return desc;
    }
}
