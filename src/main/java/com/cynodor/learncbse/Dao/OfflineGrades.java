/*
 * Maps one grade, the top of the offline hierarchy, to tbl_off_grades through ORMLite. Its
 * subjects point to it through a foreign column and come back here as a foreign collection. Unlike
 * the lower tables, every scalar column here is stored as text, including state and __v.
 */
package com.cynodor.learncbse.Dao;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = OfflineGrades.TABLE_NAME_OFF_GRADES)
public class OfflineGrades {

    public static final String TABLE_NAME_OFF_GRADES = "tbl_off_grades";

    public static final String FIELD_NAME = "name";
    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_NAME_NUMBER = "nameNumber";
    public static final String FIELD_FRIENDLY_NAME = "friendlyName";
    public static final String FIELD_STATE = "state";
    public static final String FIELD_CREATED_ON = "createdOn";
    public static final String FIELD_V = "_V";
    public static final String FIELD_NAME_LOWER = "namelower";


    /**
     * Populated by ORMLite with OfflineSubjects rows whose offlineGrades column equals this
     * grade's _id. On a grade built with new it stays null until set.
     */
    @ForeignCollectionField
    private ForeignCollection<OfflineSubjects> offlineSubjectses;


    public ForeignCollection<OfflineSubjects> getOfflineSubjectses() {
        return offlineSubjectses;
    }

    public void setOfflineSubjectses(ForeignCollection<OfflineSubjects> offlineSubjectses) {
        this.offlineSubjectses = offlineSubjectses;
    }


    /**
     * String primary key; each OfflineSubjects link to a grade stores this value.
     */
    @DatabaseField(id = true, columnName = FIELD_NAME_ID)
    private String _id;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    /**
     * Held as text rather than as a boolean, so callers compare strings when reading it.
     */
    @DatabaseField(columnName = FIELD_STATE)
    private String state;

    @DatabaseField(columnName = FIELD_V)
    private String __v;

    @DatabaseField(columnName = FIELD_CREATED_ON)
    private String createdOn;

    @DatabaseField(columnName = FIELD_FRIENDLY_NAME)
    private String friendlyName;

    /**
     * Mapped to the column namelower. The same-named field in OfflineChapters has no column at
     * all.
     */
    @DatabaseField(columnName = FIELD_NAME_LOWER)
    private String name_lower;

    @DatabaseField(columnName = FIELD_NAME_NUMBER)
    private String name_number;


    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getName_lower() {
        return name_lower;
    }

    public void setName_lower(String name_lower) {
        this.name_lower = name_lower;
    }

    public String getName_number() {
        return name_number;
    }

    public void setName_number(String name_number) {
        this.name_number = name_number;
    }

    /**
     * Builds a one-line dump of the scalar fields for logging, labelled ClassPojo. The subjects
     * collection is left out, so printing a grade does not touch its children. A null field prints
     * as the text null.
     */
    @Override
    public String toString() {
        return "ClassPojo [createdOn = " + createdOn + ", _id = " + _id + ", name = " + name + ", " +
                "state = " + state + ", __v = " + __v + ", friendlyName = " + friendlyName + ", " +
                "name_lower = " + name_lower + ", name_number = " + name_number + "]";
    }
}
