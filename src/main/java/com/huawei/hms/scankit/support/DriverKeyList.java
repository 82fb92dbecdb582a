package com.huawei.hms.scankit.support;

import java.util.ArrayList;

/**
 * The element ids of a driving licence's data (AAMVA), in the order of the licence fields: family name, given
 * name, middle name, sex, birth date, licence number, country, vehicle class, issue date, expiry date, state,
 * city, street, postal code.
 */
final class DriverKeyList extends ArrayList<String> {
    DriverKeyList() {
        super(14);
        add("DCS");
        add("DAC");
        add("DAD");
        add("DBC");
        add("DBB");
        add("DAQ");
        add("DCG");
        add("DCA");
        add("DBD");
        add("DBA");
        add("DAJ");
        add("DAI");
        add("DAG");
        add("DAK");
    }
}
