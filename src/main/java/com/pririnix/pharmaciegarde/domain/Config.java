/*
 * Stores version, distance, legal notice and about text as a Sugar ORM record; extending
 * SugarRecord gives it save, find and delete, with its fields persisted as columns. It holds the
 * same four values as the first four of ConfigDto but has no ad settings.
 */
package com.pririnix.pharmaciegarde.domain;

import com.orm.SugarRecord;

/*
 * ##############################################################################
 * ############################# Donnees dynamiques pour l'application ##########ù
 * ##############################################################################
 *
 */
public class Config extends SugarRecord<Config> {

    private String version;
    private String distance;
    private String mentionLegale;
    private String aboutMe;

    /**
     * Sugar ORM builds the records it loads (find, listAll) with this constructor.
     */
    public Config() {
    }

    /**
     * Builds an unsaved record; it is written to the database only when save() is called on it.
     */
    public Config(String version, String distance,String mentionLegale, String aboutMe) {

        this.version = version;
        this.distance = distance;
        this.mentionLegale = mentionLegale;
        this.aboutMe = aboutMe;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getDistance() {
        return distance;
    }

    public String getMentionLegale() {
        return mentionLegale;
    }

    public String getVersion() {
        return version;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setMentionLegale(String mentionLegale) {
        this.mentionLegale = mentionLegale;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
